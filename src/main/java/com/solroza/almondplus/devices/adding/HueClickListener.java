/*
 * Shows the hue panel of the manage-devices screen in place; from there, cancel returns to the Add
 * panel.
 */
package com.solroza.almondplus.devices.adding;

import android.view.View;

final class HueClickListener implements View.OnClickListener {
        private final ManageDevicesFragment screen;

        HueClickListener(ManageDevicesFragment screen1) {
            this.screen = screen1;
        }

        @Override
        public void onClick(View v) {
            screen.screenState = "hue";
            screen.refreshView();
        }
}
