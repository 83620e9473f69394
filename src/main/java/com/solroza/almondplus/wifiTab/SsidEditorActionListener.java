/*
 * Commits an edited SSID when the keyboard's Done action fires. The text is trimmed and compared
 * with the stored ssid: a blank entry puts the old name back, and any other change goes to
 * WifiListView.updateNameOrPassword as an SSID update.
 */
package com.solroza.almondplus.wifiTab;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.solroza.almondplus.customObjects.customizedUIComponents.NKEditText;
import com.solroza.almondplus.router.WifiNetwork;
import com.solroza.almondplus.util.Logger;
import com.solroza.almondplus.util.StringUtils;

final class SsidEditorActionListener implements TextView.OnEditorActionListener {
    final WifiListView owner;
    final WifiNetwork settings;

    SsidEditorActionListener(WifiListView parent, WifiNetwork wifiData) {
        this.owner = parent;
        this.settings = wifiData;
    }

    @Override
    public final boolean onEditorAction(TextView editText, int actionId, KeyEvent keyEvent) {
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            String newSsid = ((NKEditText) editText).getText().toString().trim();

            Logger.debug("CheckSSID", "new : " + newSsid + " old : " + this.settings.ssid);

            // E.g. with the stored name "Home", typing " Home " trims to "Home" and sends no
            // request.
            if (!StringUtils.equalsNullSafe(newSsid, this.settings.ssid)) {
                if (StringUtils.isBlank(newSsid)) {
                    ((NKEditText) editText).setText(this.settings.ssid);

                } else {
                    this.owner.updateNameOrPassword(this.settings, newSsid, false);
                }
            }
        }
        // Returning false leaves the event unconsumed, so the editor's default Done handling still
        // runs.
        return false;
    }
}
