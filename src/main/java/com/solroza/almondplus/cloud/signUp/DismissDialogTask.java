/*
 * Runnable posted to the UI thread that dismisses the host activity's progress dialog, skipping
 * the call when no dialog exists.
 */
package com.solroza.almondplus.cloud.signUp;

final class DismissDialogTask implements Runnable {

    final SignUp signUp;

    DismissDialogTask(SignUp dispatcher) {
        super();
        this.signUp = dispatcher;
    }

    @Override
    public final void run() {
        if (signUp.host.progressDialog != null) {
            signUp.host.progressDialog.dismiss();
        }
    }

}
