/*
 * Handles a user toggling a device's siren alert switch. After logging an analytics event, it
 * applies the change only when Dashboard.isModeRestricted() returns true. In that case the new
 * value goes to the toggle view's alertEnabled, the restricted container is shown in place of the
 * switch, and the notification mode is sent. Otherwise it only shows a toast.
 */
package com.solroza.almondplus.security;

import android.util.Log;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.Switch;

import com.solroza.almondplus.R;
import com.solroza.almondplus.dashboard.Dashboard;
import com.solroza.almondplus.util.Analytics;
import com.solroza.almondplus.util.AppUtils;

final class SirenSwitchListener implements CompoundButton.OnCheckedChangeListener {
    final View container;
    final DeviceNotificationToggleView settings;
    final Switch sirenSwitch;

    SirenSwitchListener(DeviceNotificationToggleView localcontrols_notificationtype,
                        View view, Switch siren) {
        this.settings = localcontrols_notificationtype;
        this.container = view;
        this.sirenSwitch = siren;
    }

    @Override
    public final void onCheckedChanged(CompoundButton compoundbutton, boolean flag) {
        Analytics.sendEvent("DEVICE_CMS_ALERT_COMPONENT", "DEVICE_ACTION_DEVICEDETAIL_SIREN",
                "DEVICE_ACTION_DEVICEDETAIL_SIREN");
        if (Dashboard.isModeRestricted()) {
            Log.e("switchCheck", "onCheckedChanged: siren: " + flag);
            settings.alertEnabled = flag;
            // After an applied change, the switch is hidden and the restricted container is shown
            // instead, before the mode is sent.
            container.findViewById(R.id.restricted_fourth_container).setVisibility(View.VISIBLE);
            sirenSwitch.setVisibility(View.GONE);
            settings.sendNotificationMode();
            return;
        } else {
            AppUtils.showToast(settings.getResources().getString(2131231722), settings.context);
            return;
        }
    }
}
