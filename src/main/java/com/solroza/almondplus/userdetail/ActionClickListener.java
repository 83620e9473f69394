/*
 * Routes a click on a user-detail action row by the action string given at construction, matched
 * case-insensitively: Period opens a bandwidth period picker, Show Device toggles the device
 * picker, WebHistory opens the history screen, and Delete DataUsage opens a confirm dialog. The
 * client comes from the static UserDetailFragment.selectedClient in user view and from the
 * adapter's selectedDevice otherwise. Both new screens are pushed through the adapter's
 * fragmentHost as the adapter's switchFragment call with true, and each gets the adapter's mode as
 * Color.
 */
package com.solroza.almondplus.userdetail;

import android.os.Bundle;
import android.view.View;

import com.solroza.almondplus.devices.client.ClientInfo;
import com.solroza.almondplus.history.BandwidthSelectionFragment;
import com.solroza.almondplus.history.HistoryFragment;
import com.solroza.almondplus.util.StringUtils;

final class ActionClickListener implements View.OnClickListener {
    final NetworkAdapter fragment;
    final String action;

    ActionClickListener(NetworkAdapter fragment, String action) {
        this.fragment = fragment;
        this.action = action;
    }

    @Override
    public final void onClick(View view) {
        ClientInfo device;
        // The client is picked once, before the action is matched, so each branch works on the
        // same object.
        if (fragment.isUserView) {
            device = UserDetailFragment.selectedClient;
        } else {
            device = fragment.selectedDevice;
        }
        if (StringUtils.equalsIgnoreCaseNullSafe(this.action, "Period")) {
            Bundle fragmentBundle = new Bundle();
            fragmentBundle.putString("selected", fragment.periodExtra);
            fragmentBundle.putString("displayText", fragment.periodNavigation);
            fragmentBundle.putSerializable("WifiClient", device);
            fragmentBundle.putBoolean("isFromUser", fragment.isUserView);
            fragmentBundle.putInt("Color", fragment.mode);
            BandwidthSelectionFragment periodFragment = new BandwidthSelectionFragment();
            periodFragment.setArguments(fragmentBundle);
            fragment.fragmentHost.switchFragment(periodFragment, true);
        } else if (StringUtils.equalsIgnoreCaseNullSafe(this.action, "Show Device")) {
            fragment.toggleDevicePicker(view);
        } else if (StringUtils.equalsIgnoreCaseNullSafe(this.action, "WebHistory")) {
            HistoryFragment historyFragment = new HistoryFragment();
            Bundle fragmentBundle = new Bundle();
            // The history screen is keyed by deviceMapKey under UserName; a ClientID is added only
            // outside user view, where device is selectedDevice and must then be non-null.
            fragmentBundle.putSerializable("UserName", fragment.deviceMapKey);
            fragmentBundle.putBoolean("sendRequest", true);
            fragmentBundle.putBoolean("fromIOT", false);
            fragmentBundle.putBoolean("isFromUser", fragment.isUserView);
            if (!fragment.isUserView) {
                fragmentBundle.putSerializable("ClientID", device.id);
            }
            fragmentBundle.putInt("Color", fragment.mode);
            historyFragment.setArguments(fragmentBundle);
            fragment.fragmentHost.switchFragment(historyFragment, true);
        } else if (StringUtils.equalsIgnoreCaseNullSafe(this.action, "Delete DataUsage")) {
            UserUtil.showClearDialog("Delete DataUsage", fragment.context, device);
        }
    }
}
