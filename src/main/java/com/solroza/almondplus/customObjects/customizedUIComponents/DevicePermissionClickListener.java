/*
 * Decides whether a tap on a scene entry may activate it. Nothing happens unless
 * ConnectionManager.status is 1. In restricted mode the scene is always activated. Outside
 * restricted mode, activation is refused with a toast only when ScenesFragment reports the scene
 * as device-triggered.
 */
package com.solroza.almondplus.customObjects.customizedUIComponents;

import android.view.View;

import com.solroza.almondplus.connection.ConnectionManager;
import com.solroza.almondplus.dashboard.Dashboard;
import com.solroza.almondplus.rules.ScheduleConfig;
import com.solroza.almondplus.scenes.ScenesFragment;
import com.solroza.almondplus.util.AppUtils;

final class DevicePermissionClickListener implements View.OnClickListener {
    final DeviceHeaderComponent header;
    final ScheduleConfig item;

    DevicePermissionClickListener(DeviceHeaderComponent header, ScheduleConfig item) {
        this.header = header;
        this.item = item;
    }

    @Override
    public final void onClick(View v) {
        if (ConnectionManager.status == 1) {
            if (Dashboard.isModeRestricted()) {
                DeviceHeaderComponent.activateScene(header, item);
            } else if (!ScenesFragment.isDeviceTriggered(item)) {
               DeviceHeaderComponent.activateScene(header, item);
            } else {
                AppUtils.showToast(header.getResources().getString(2131231719),
                        header.context);
            }
        } else {
            AppUtils.showToast("Network Down", header.context);
        }
    }
}
