/*
 * Timeout listener that shows a long toast with the request-failed message on the activity's
 * currentActivity. It keeps that toast in the activity's toast field.
 */
package com.solroza.almondplus;

import android.widget.Toast;

import com.solroza.almondplus.progress.TimeoutListener;

final class ToastCallback implements TimeoutListener {
    final BaseActivity activity;

    ToastCallback(BaseActivity baseActivity) {
        activity = baseActivity;
    }

    @Override
    public final void onTimeout() {
        String textError = activity.getResources().getString(R.string.request_failed);
        activity.toast = Toast.makeText(activity.currentActivity, textError, Toast.LENGTH_LONG);
        activity.toast.show();
    }
}
