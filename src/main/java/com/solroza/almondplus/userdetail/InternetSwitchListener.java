/*
 * Applies a tap on the internet switch to every client of the user by sending a Schedule property
 * through setUserProperty. It does so only when the switch's state differs from the one derived
 * from stateMap. If no client takes the change, the progress dialog is dismissed and an error
 * dialog is shown.
 */
package com.solroza.almondplus.userdetail;

import android.view.View;
import android.widget.Switch;

import com.solroza.almondplus.R;
import com.solroza.almondplus.devices.DeviceTextHelper;
import com.solroza.almondplus.progress.AlmondProgressDialog;

final class InternetSwitchListener implements View.OnClickListener {
    final NetworkAdapter fragment;
    final Switch internetSwitch;

    InternetSwitchListener(NetworkAdapter fragment, Switch internetSwitch) {
        this.fragment = fragment;
        this.internetSwitch = internetSwitch;
    }

    @Override
    public final void onClick(View v) {
        boolean checking = internetSwitch.isChecked();
        // Internet 0, all clients unblocked, or 2, mixed, counts as on; only 1, all blocked,
        // counts as off. For example stateMap Internet 2 gives checkNow true.
        boolean checkNow = ((Integer) fragment.stateMap.get("Internet")) == 0 || ((Integer) fragment.stateMap.get("Internet")) == 2;
        if (checking != checkNow) {
            internetSwitch.setChecked(checkNow);
            fragment.renderPage();
            // This value is read after renderPage, so the value sent is whatever stateMap
            // holds at that point.
            int value = ((Integer) fragment.stateMap.get("Internet"));
            int result = UserUtil.setUserProperty("Schedule", fragment.deviceMapKey, value, false);
            // A result of 0 means no client accepted the schedule, for example because none has
            // canBlock.
            if (result == 0) {
                AlmondProgressDialog.dismissProgress(fragment.loadingDialog);
                DeviceTextHelper.showInfoDialog(fragment.resources.getString(R.string.blockDeviceNotApplied), fragment.activity);
            }
        }
    }
}
