/*
 * Runs after a subscription is cancelled from MySubscription: it closes the progress dialog and
 * opens PaymentCompletePage flagged as cancelled, passing the MAC of the selected subscription.
 */
package com.solroza.almondplus.subscription;

import android.content.Intent;

import com.solroza.almondplus.progress.AlmondProgressDialog;

final class CancelPaymentSuccessTask implements Runnable {
    final MySubscription subscription;

    CancelPaymentSuccessTask(MySubscription mySubscription) {
        this.subscription = mySubscription;
    }

    public final void run() {
        AlmondProgressDialog.dismissProgress(this.subscription.progressDialog);
        Intent intent = new Intent(MySubscription.activity, PaymentCompletePage.class);
        intent.putExtra("CANCELLED", true);
        // Reads the static currentSubscription, which PlanSelectClickListener sets, so it must be
        // non-null when this runs.
        intent.putExtra("AlmondMAC", MySubscription.currentSubscription.getMac());
        this.subscription.startActivity(intent);
    }
}
