/*
 * Closes the almond-type popup from its close image without sending any Nest request or changing
 * the product type.
 */
package com.solroza.almondplus.devices.adding;

import android.view.View;

final class PopupDismissListener implements View.OnClickListener {
        private final ManageDevicesFragment screen;

        PopupDismissListener(ManageDevicesFragment screen1) {
            this.screen = screen1;
        }

        @Override
        public void onClick(View v) {
            screen.popup.dismiss();
        }
}
