/*
 * Holds a reference to the MySubscription screen, which PlanSelectClickListener reads.
 */
package com.solroza.almondplus.subscription;

final class SubscriptionHolder {
    final MySubscription subscription;

    SubscriptionHolder(MySubscription mySubscription) {
        this.subscription = mySubscription;
    }
}
