/*
 * Runs on the UI thread after the fragment receives command 30008, and always closes the shared
 * progress dialog first. With a response, it reloads the client states and icons. If
 * TabClickListener set usageResetPending for DataUsage, it clears the flag and opens a
 * non-cancelable day picker whose OK button goes to DataUsageResetListener. Without a response, it
 * shows a short failure toast.
 */
package com.solroza.almondplus.wifiTab;

import android.app.Dialog;
import android.view.Window;
import android.widget.NumberPicker;
import android.widget.Toast;

import com.solroza.almondplus.AlmondPlusActivity;
import com.solroza.almondplus.R;
import com.solroza.almondplus.customObjects.customizedUIComponents.NKTextView;
import com.solroza.almondplus.customObjects.customizedUIComponents.NumberPickerLayout;
import com.solroza.almondplus.devices.client.ClientCommand;
import com.solroza.almondplus.progress.AlmondProgressDialog;
import com.solroza.almondplus.util.Logger;

final class UsageResetPopupRunnable implements Runnable {
    final WifiTabFragment fragment;
    final ClientCommand response;

    UsageResetPopupRunnable(final WifiTabFragment wifiTabFragment, final ClientCommand response) {
        this.fragment = wifiTabFragment;
        this.response = response;
    }

    @Override
    public void run() {

        AlmondProgressDialog.dismissProgress(AlmondPlusActivity.progressDialog);

        if (response.hasResponse) {
            fragment.loadDeviceStates();
            fragment.updateIcons();

            if (this.fragment.usageResetPending) {
                // The flag is cleared before the dialog is built, so a later response opens no
                // second popup.
                fragment.usageResetPending = false;

                Logger.d("InternetSettings", "came into setUsageDateResetPopup method");

                final Dialog usageDialog = new Dialog(fragment.activity);
                usageDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                usageDialog.setContentView(R.layout.popup_for_reseting_date);
                NumberPicker datePicker = (NumberPicker) usageDialog.findViewById(R.id.datePicker);
                NKTextView okButton = (NKTextView) usageDialog.findViewById(R.id.okButton);
                // With cancelable off, back presses and outside taps leave the popup open, so the
                // OK handler, which receives the dialog, is its only way out.
                usageDialog.setCancelable(false);

                // The picker covers days 1 to 31 and wraps around, so scrolling past 31 returns to
                // 1.
                datePicker.setMaxValue(31);
                datePicker.setMinValue(1);
                datePicker.setWrapSelectorWheel(true);
                NumberPickerLayout.setPickerDividerColor(datePicker, fragment.activity.getResources().getColor(R.color.white));
                okButton.setOnClickListener(new DataUsageResetListener(fragment,datePicker,usageDialog));
                usageDialog.show();
            }
        } else if (!response.hasResponse) {
            // Reached when hasResponse is false; no states are reloaded and the pending flag is
            // kept.
            String reason = this.fragment.getResources().getString(R.string.wifiTab_dataUsageResetFailed);
            Toast toast = Toast.makeText(fragment.activity, reason, Toast.LENGTH_SHORT);
            toast.show();
        }
    }
}
