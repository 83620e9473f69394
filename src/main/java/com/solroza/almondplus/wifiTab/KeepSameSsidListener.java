/*
 * Reacts to the keep-same-SSID switch by sending a KeepSameSSID setting command through
 * ActionBackgroundTask while a progress dialog is shown. When CurrentAlmond.routerSummary is
 * known, a switch value equal to its stored keepSameSsid is dropped, e.g. stored true and
 * isChecked true sends nothing.
 */
package com.solroza.almondplus.wifiTab;

import android.widget.CompoundButton;

import com.solroza.almondplus.AlmondPlusActivity;
import com.solroza.almondplus.R;
import com.solroza.almondplus.cloud.ActionBackgroundTask;
import com.solroza.almondplus.request.CloudRequest;
import com.solroza.almondplus.request.CurrentAlmond;
import com.solroza.almondplus.almondproperties.SettingCommand;

final class KeepSameSsidListener implements CompoundButton.OnCheckedChangeListener {
    final WifiListView owner;

    KeepSameSsidListener(WifiListView parent) {
        this.owner = parent;
    }

    @Override
    public final void onCheckedChanged(CompoundButton button, boolean isChecked) {
        // With no router summary there is nothing to compare against, so every change is sent.
        if (CurrentAlmond.routerSummary != null) {
            // Check if there is any change
            if (CurrentAlmond.routerSummary.keepSameSsid == isChecked) {
                // No change so return
                return;
            }
        }

        // The dialog opens before the request; when its 40000 timeout runs out,
        // KeepSameSsidCallback shows the toast. The value is sent as the text of isChecked, "true"
        // or "false".
        AlmondPlusActivity.showProgressDialog(this.owner.resources.getString(R.string.operation_in_progress_text), new KeepSameSsidCallback(this), 40000);
        new ActionBackgroundTask(null, null).execute(new CloudRequest[]{
                new SettingCommand("KeepSameSSID"
                        , String.valueOf(isChecked), null)});
    }
}
