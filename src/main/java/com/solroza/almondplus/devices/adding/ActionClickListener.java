/*
 * Logs which device action a manage-devices row triggered, then either opens AddingDeviceFragment
 * in the parent container or shows a no-permission toast.
 * ManageDevicesFragment.createClickListener builds one per row, so each instance carries a fixed
 * action and screen type.
 */
package com.solroza.almondplus.devices.adding;

import android.os.Bundle;
import android.view.View;

import com.solroza.almondplus.R;
import com.solroza.almondplus.dashboard.Dashboard;
import com.solroza.almondplus.util.AppUtils;
import com.solroza.almondplus.util.Analytics;
import com.solroza.almondplus.util.StringUtils;
import com.solroza.almondplus.container.ContainerFragment;

final class ActionClickListener implements View.OnClickListener {
        private final ManageDevicesFragment screen;
        /**
         * Compared against "Add", "Remove" and "RemoveAll" ignoring case, and also passed on
         * unchanged as ScreenOperation.
         */
        private final String action;
        private final String screenType;

        ActionClickListener(ManageDevicesFragment screen1, String action1, String screenType1) {
            this.screen = screen1;
            this.action = action1;
            this.screenType = screenType1;
        }

        @Override
        public void onClick(View v) {
            // Only these three actions send an analytics event; any other value, including null,
            // goes straight to the permission check.
            if (StringUtils.equalsIgnoreCaseNullSafe(action, "Add")) {
                Analytics.sendEvent("MANAGE_DEVICES", "DEVICE_ACTION_ADD_ZIGBEE_ZWAVE_SENSOR", "DEVICE_ACTION_ADD_ZIGBEE_ZWAVE_SENSOR");
            } else if (StringUtils.equalsIgnoreCaseNullSafe(action, "Remove")) {
                Analytics.sendEvent("MANAGE_DEVICES", "DEVICE_ACTION_REMOVE_SENSOR", "DEVICE_ACTION_REMOVE_SENSOR");
            } else if (StringUtils.equalsIgnoreCaseNullSafe(action, "RemoveAll")) {
                Analytics.sendEvent("MANAGE_DEVICES", "DEVICE_ACTION_REMOVE_ALL_SENSORS", "DEVICE_ACTION_REMOVE_ALL_SENSORS");
            }
            // Navigation happens only when isModeRestricted returns true; otherwise the toast is
            // shown instead. The parent fragment must be a ContainerFragment or the cast below
            // throws.
            if (Dashboard.isModeRestricted()) {
                AddingDeviceFragment fragment = new AddingDeviceFragment();

                Bundle b1 = new Bundle();
                b1.putSerializable("ScreenType", screenType);
                b1.putSerializable("ScreenOperation", action);
                fragment.setArguments(b1);
                (((ContainerFragment) screen.getParentFragment())).switchFragment(fragment, false);
            } else {
                AppUtils.showToast(screen.getResources().getString(R.string.no_permission_to_screen), screen.getContext());
            }
        }
}
