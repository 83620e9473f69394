/*
 * Dismisses the given FinalAmountPage's progress dialog and then starts the stored intent from
 * that page. Both steps happen together each time run is called.
 */
package com.solroza.almondplus.subscription;

import android.content.Intent;

import com.solroza.almondplus.progress.AlmondProgressDialog;

final class IntentLauncher implements Runnable {
    final FinalAmountPage page;
    final Intent intent;

    IntentLauncher(FinalAmountPage finalAmountPage, Intent intent) {
        page = finalAmountPage;
        this.intent = intent;
    }

    @Override
    public final void run() {
        AlmondProgressDialog.dismissProgress(page.progressDialog);
        page.startActivity(intent);
    }
}
