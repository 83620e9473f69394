/*
 * Maps each plan id to a readable plan name, in insertion order, for example Pro6M → "6 Months $50
 * Plan"; Free maps to itself.
 */
package com.solroza.almondplus.subscription;

import java.util.LinkedHashMap;

final class SubscriptionPlanNameMap extends LinkedHashMap {
    final MySubscription subscription;

    SubscriptionPlanNameMap(MySubscription mySubscription) {
        this.subscription = mySubscription;
        put("Paid1M", "1 Month $3.99 Plan");
        put("Paid1Y", "1 Year $39.99 Plan");
        put("Free", "Free");
        put("Pro1M", "1 Month $10 Plan");
        put("Pro6M", "6 Months $50 Plan");
        put("Pro1Y", "1 Year $100 Plan");
    }
}
