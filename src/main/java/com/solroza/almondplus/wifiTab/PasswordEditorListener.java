/*
 * Checks a password typed into a Wi-Fi row when the keyboard's Done action fires, and passes an
 * accepted entry to the owner's updateNameOrPassword. The trimmed entry goes through these checks
 * in order: unchanged, blank, WPA length, WEP length. The first check that stops it either does
 * nothing, restores the stored text or shows an info dialog. Every path returns false, so the
 * action is never reported as consumed.
 */
package com.solroza.almondplus.wifiTab;

import android.app.Activity;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.solroza.almondplus.R;
import com.solroza.almondplus.customObjects.customizedUIComponents.NKEditText;
import com.solroza.almondplus.devices.DeviceTextHelper;
import com.solroza.almondplus.router.WifiNetwork;
import com.solroza.almondplus.util.StringUtils;

final class PasswordEditorListener implements TextView.OnEditorActionListener {
    final WifiListView owner;
    final WifiNetwork settings;

    PasswordEditorListener(final WifiListView wifiListView, final WifiNetwork settings) {
        owner = wifiListView;
        this.settings = settings;
    }

    @Override
    public boolean onEditorAction(TextView passwordView, int actionId, KeyEvent event) {
        // Other editor actions, such as Next, are ignored.
        if (actionId != EditorInfo.IME_ACTION_DONE) {
            return false;
        }

        // The cast requires the listener to be attached only to NKEditText views. Surrounding
        // spaces are dropped before any comparison.
        String newPassword = ((NKEditText) passwordView).getText().toString().trim();
        // An entry equal to settings.password counts as unchanged, and nothing is saved.
        if (StringUtils.equalsNullSafe(newPassword, settings.password)) {
            return false;
        }

        // a blank entry is replaced by the stored value
        if (StringUtils.isBlank(newPassword)) {
            ((NKEditText) passwordView).setText(settings.password);
            return false;
        }

        // Applies to any security string containing "WPA". A length outside 8 to 63 stops the
        // save; for example, a 7-character entry shows the WPA dialog with 7 filled in.
        if (!StringUtils.isBlank(settings.security) && settings.security.contains("WPA")) {
            if (newPassword.length() < 8 || newPassword.length() > 63) {
                String msg = String.format(owner.context.getResources().getString(R.string.wifiTab_WPAPassword), newPassword.length());
                DeviceTextHelper.showInfoDialog(msg, (Activity) owner.context);
                return false;
            }
        }
        if (StringUtils.equalsIgnoreCaseNullSafe(settings.security, "WEP")) {

            boolean isValidHEXEntered;

            // An all-hex entry must be 10 or 26 characters long, and any other entry 5 or 13. For
            // example, "abc12" is hex with length 5, so the flag becomes true and the dialog shows
            // "abc12" and 5.
            if (newPassword.matches("[0-9A-Fa-f]+")) {
                if (newPassword.length() != 10 && newPassword.length() != 26) {
                    isValidHEXEntered = true;
                } else {
                    isValidHEXEntered = false;
                }
            } else {
                if (newPassword.length() != 5 && newPassword.length() != 13) {
                    isValidHEXEntered = true;
                } else {
                    isValidHEXEntered = false;
                }
            }
            // The flag is true when the length did not fit the entry's kind.
            if (isValidHEXEntered) {
                String msg = String.format(owner.context.getResources().getString(R.string.wifitab_wep_password), newPassword, newPassword.length());
                DeviceTextHelper.showInfoDialog(msg, (Activity) owner.context);
                return false;
            }
        }

        // A security value of "Unsecure" (case ignored) never saves a password. Every other type
        // that passed the checks above reaches updateNameOrPassword with true as its third
        // argument.
        if (!(StringUtils.equalsIgnoreCaseNullSafe(settings.security, "Unsecure"))) {
            owner.updateNameOrPassword(settings, newPassword, true);
        }
        return false;
    }
}
