/*
 * Runs on the UI thread for command 64 and reports the outcome as a toast. The reply is cast to
 * AlmondResponse. On failure its errorMessage is shown, or the generic retry text when that is
 * null, and on success the Activity_mood string resource is shown.
 */
package com.solroza.almondplus.accounts;

import com.solroza.almondplus.R;
import com.solroza.almondplus.request.AlmondResponse;
import com.solroza.almondplus.request.CloudRequest;
import com.solroza.almondplus.util.AppUtils;

final class ErrorDialogRunnable implements Runnable {
    final Accounts accounts;
    final CloudRequest response;

    ErrorDialogRunnable(Accounts accounts, CloudRequest response) {
        this.accounts = accounts;
        this.response = response;
    }

    @Override
    public final void run() {
        AlmondResponse cloudResponse = (AlmondResponse) response;
        if (!cloudResponse.success) {

            String message = (cloudResponse.errorMessage != null) ? cloudResponse.errorMessage : accounts.getResources().getString(R.string.something_went_wrong_please_try_again);
            AppUtils.showToast(message, accounts.currentActivity);
        } else {
            AppUtils.showToast(accounts.getResources().getString(R.string.Activity_mood), accounts.currentActivity);
        }
    }
}
