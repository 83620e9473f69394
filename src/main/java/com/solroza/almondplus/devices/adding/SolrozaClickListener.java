package com.solroza.almondplus.devices.adding;

import android.view.View;

/**
 * Shows the Solroza panel in place. Back from there returns to the Add panel.
 */
final class SolrozaClickListener implements View.OnClickListener {
        private final ManageDevicesFragment screen;

        SolrozaClickListener(ManageDevicesFragment screen1) {
            this.screen = screen1;
        }

        @Override
        public void onClick(View v) {
            screen.screenState = "Solroza";
            screen.refreshView();
        }
}
