/*
 * Task for PaymentPage that closes the loading dialog and then starts the intent it was built
 * with, in that order.
 */
package com.solroza.almondplus.subscription;

import android.content.Intent;

import com.solroza.almondplus.progress.AlmondProgressDialog;

final class LaunchIntentTask implements Runnable {
    final Intent intent;
    final PaymentPage page;

    LaunchIntentTask(PaymentPage paymentPage, Intent intent) {
        this.page = paymentPage;
        this.intent = intent;
    }

    public final void run() {
        AlmondProgressDialog.dismissProgress(this.page.loadingDialog);
        this.page.startActivity(this.intent);
    }
}
