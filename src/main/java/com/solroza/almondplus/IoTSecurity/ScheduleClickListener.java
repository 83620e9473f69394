/*
 * Sends action -19 with a schedule and a mode chosen by the device's block value: 1 gives all-zero
 * parts and "always", any other value gives all-ff parts and "never".
 */
package com.solroza.almondplus.IoTSecurity;

import android.view.View;

final class ScheduleClickListener implements View.OnClickListener {
    final IOTDetailPage page;

    ScheduleClickListener(IOTDetailPage detailPage) {
        page = detailPage;
    }

    @Override
    public final void onClick(View view) {
        if(page.result.device != null && page.result.device.canBlock) {
            String schedule;
            String mode;
            if(page.result.device.block == 1) {
                schedule = "000000,000000,000000,000000,000000,000000,000000";
                mode = "always";
            } else {
                schedule = "ffffff,ffffff,ffffff,ffffff,ffffff,ffffff,ffffff";
                mode = "never";
            }

            // Keeping loading false stops RefreshRunnable from showing the saved toast after this
            // change.
            page.loading = false;
            page.sendAction(-19, schedule, mode);
        }
    }
}
