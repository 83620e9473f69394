/*
 * Handles the first option of the almond-type popup: records the product type as AP2, closes the
 * popup, then starts the same Nest check with progress dialog that checkNestAccount sends when the
 * firmware version contains AP2.
 */
package com.solroza.almondplus.devices.adding;

import android.view.View;

import com.solroza.almondplus.AlmondPlusActivity;
import com.solroza.almondplus.R;
import com.solroza.almondplus.devices.bridge.NestRequests;
import com.solroza.almondplus.request.CurrentAlmond;

final class Ap2ClickListener implements View.OnClickListener {
        private final ManageDevicesFragment screen;

        Ap2ClickListener(ManageDevicesFragment screen1) {
            this.screen = screen1;
        }

        @Override
        public void onClick(View v) {
            CurrentAlmond.productType = "AP2";
            screen.popup.dismiss();
            AlmondPlusActivity.showProgressDialog(screen.getString(R.string.connecting_to_device), null, 10000);
            NestRequests.sendRequest(false, "CHECK", "");
        }
}
