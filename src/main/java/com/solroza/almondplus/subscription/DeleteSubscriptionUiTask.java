/*
 * Runnable that DeleteSubscriptionClickListener posts to the UI thread, so its confirmation dialog
 * is dismissed on the main thread.
 */
package com.solroza.almondplus.subscription;

final class DeleteSubscriptionUiTask implements Runnable {
    final DeleteSubscriptionClickListener parent;

    DeleteSubscriptionUiTask(DeleteSubscriptionClickListener deleteSubscriptionClickListener) {
        this.parent = deleteSubscriptionClickListener;
    }

    public final void run() {
        this.parent.dialog.dismiss();
    }
}
