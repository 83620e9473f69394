/*
 * When the switch state differs from the device's stored iotEnable, resets the switch to the
 * stored value, marks the page as loading and sends the new state as text with action -26.
 */
package com.solroza.almondplus.IoTSecurity;

import android.widget.CompoundButton;

final class IoTToggleListener implements CompoundButton.OnCheckedChangeListener {
    final IOTDetailPage page;

    IoTToggleListener(IOTDetailPage detailPage) {
        page = detailPage;
    }

    @Override
    public final void onCheckedChanged(CompoundButton button, boolean isChecked) {
        if(isChecked != page.result.device.iotEnable) {
            page.enableSwitch.setChecked(page.result.device.iotEnable);
            page.loading = true;
            page.sendAction(-26, String.valueOf(isChecked), null);
        }
    }
}
