/*
 * Routes the header back image to cancel, which steps back one panel or leaves the screen from
 * initial.
 */
package com.solroza.almondplus.devices.adding;

import android.view.View;

final class BackClickListener2 implements View.OnClickListener {
        private final ManageDevicesFragment screen;

        BackClickListener2(ManageDevicesFragment screen1) {
            this.screen = screen1;
        }

        @Override
        public void onClick(View v) {
            screen.cancel();
        }
}
