/*
 * Switches the manage-devices screen to its Add panel in place; cancel later takes that state back
 * to the initial panel.
 */
package com.solroza.almondplus.devices.adding;

import android.view.View;

final class AddClickListener implements View.OnClickListener {
        private final ManageDevicesFragment screen;

        AddClickListener(ManageDevicesFragment screen1) {
            this.screen = screen1;
        }

        @Override
        public void onClick(View v) {
            screen.screenState = "Add";
            screen.refreshView();
        }
}
