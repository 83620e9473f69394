/*
 * Wraps a call to MySubscription's refreshSubscriptionView in a Runnable, so the redraw can be
 * posted to run later.
 */
package com.solroza.almondplus.subscription;

final class SubscriptionRefreshTask implements Runnable {
    final MySubscription subscription;

    SubscriptionRefreshTask(MySubscription mySubscription) {
        this.subscription = mySubscription;
    }

    public final void run() {
        this.subscription.refreshSubscriptionView();
    }
}
