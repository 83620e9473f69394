/*
 * Handles a failed cancel from MySubscription: it closes that screen's progress dialog and shows a
 * fixed retry toast on the static MySubscription activity.
 */
package com.solroza.almondplus.subscription;

import com.solroza.almondplus.progress.AlmondProgressDialog;
import com.solroza.almondplus.util.AppUtils;

final class SubscriptionCancelFailureTask implements Runnable {
    final MySubscription subscription;

    SubscriptionCancelFailureTask(MySubscription mySubscription) {
        this.subscription = mySubscription;
    }

    public final void run() {
        AlmondProgressDialog.dismissProgress(this.subscription.progressDialog);
        AppUtils.showToast("Unable to cancel subscription try again", MySubscription.activity);
    }
}
