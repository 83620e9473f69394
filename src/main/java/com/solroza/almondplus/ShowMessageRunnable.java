/*
 * Runnable that shows the shared progress dialog with the SDK request status message, passing null
 * and 0 as the remaining arguments.
 */
package com.solroza.almondplus;

final class ShowMessageRunnable implements Runnable {
    final AlmondPlusActivity activity;

    ShowMessageRunnable(AlmondPlusActivity almondPlusActivity) {
        activity = almondPlusActivity;
    }

    @Override
    public final void run() {
        AlmondPlusActivity.showProgressDialog(activity.getResources().getString(R.string.sdk_request_status_message), null, 0);
    }
}
