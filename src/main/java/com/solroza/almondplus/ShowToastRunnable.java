/*
 * Runnable that passes the SDK request status message to BaseActivity.showProgress.
 */
package com.solroza.almondplus;

final class ShowToastRunnable implements Runnable {
    final BaseActivity activity;

    ShowToastRunnable(BaseActivity baseActivity) {
        activity = baseActivity;
    }

    @Override
    public final void run() {
        activity.showProgress(activity.getResources().getString(R.string.sdk_request_status_message));
    }
}
