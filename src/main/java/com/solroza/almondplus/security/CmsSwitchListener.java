/*
 * Handles a user toggling a device's CMS alert switch. It logs an analytics event, then lets the
 * change through only when the current Almond label is "P", the Almond's MAC has a CMS plan and
 * Dashboard.isModeRestricted() returns true. In that case it stores the new value on the owning
 * toggle view and asks that view to send the notification mode. Every other case shows a toast and
 * sets the switch to the opposite of the new value.
 */
package com.solroza.almondplus.security;

import android.util.Log;
import android.widget.CompoundButton;
import android.widget.Switch;

import com.solroza.almondplus.dashboard.Dashboard;
import com.solroza.almondplus.request.CurrentAlmond;
import com.solroza.almondplus.sdk.AlmondPlusSDK;
import com.solroza.almondplus.util.Analytics;
import com.solroza.almondplus.util.AppUtils;

final class CmsSwitchListener implements CompoundButton.OnCheckedChangeListener {
    final Switch cmsSwitch;
    final DeviceNotificationToggleView settings;

    CmsSwitchListener(DeviceNotificationToggleView localcontrols_notificationtype, Switch cmSwitch) {
        this.settings = localcontrols_notificationtype;
        this.cmsSwitch = cmSwitch;
    }

    @Override
    public final void onCheckedChanged(CompoundButton compoundbutton, boolean flag) {
        boolean flag1 = true;
        Analytics.sendEvent("DEVICE_CMS_ALERT_COMPONENT", "DEVICE_ACTION_DEVICEDETAIL_CMS",
                "DEVICE_ACTION_DEVICEDETAIL_CMS");
        if (CurrentAlmond.almondLabel.equals("P")) {
            if (!AlmondPlusSDK.hasCmsPlan(CurrentAlmond.almondMac)) {
                // Puts the switch back to its state before the toggle; which toast text follows
                // depends on whether the MAC has an IoT plan instead.
                cmsSwitch.setChecked(flag ? false : flag1);
                int i;
                if (AlmondPlusSDK.hasIotPlan(CurrentAlmond.almondMac)) {
                    i = 2131232733;
                } else {
                    i = 2131232732;
                }
                AppUtils.showToast(settings.getResources().getString(i), settings.context);
                return;
            }
            if (Dashboard.isModeRestricted()) {
                Log.e("switchCheck", "onCheckedChanged: " + flag);
                settings.shareEnabled = flag;
                settings.sendNotificationMode();
                return;
            } else {
                cmsSwitch.setChecked(flag ? false : flag1);
                AppUtils.showToast(settings.getResources().getString(2131231722), settings.context);
                return;
            }
        } else {
            AppUtils.showToast("Secondary User Can't edit this", settings.context);
            cmsSwitch.setChecked(flag ? false : flag1);
            return;
        }
    }
}
