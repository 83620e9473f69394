/*
 * Finishes the activity held by LocationSelectionActivity when a dialog is dismissed, so closing
 * that dialog also closes the location screen.
 */
package com.solroza.almondplus.wifiTab.advancedProperties;

import android.content.DialogInterface;

final class LocationDismissListener implements DialogInterface.OnDismissListener {

    final LocationSelectionActivity activity;

    LocationDismissListener(LocationSelectionActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onDismiss(DialogInterface dialog) {

        activity.activity.finish();
    }

}
