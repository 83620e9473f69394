/*
 * Maps each shown paid price label to its plan id, in insertion order: "$3.99" → Paid1M, "$39.99"
 * → Paid1Y, Free → Free.
 */
package com.solroza.almondplus.subscription;

import java.util.LinkedHashMap;

final class PaidPlanIdMap extends LinkedHashMap {
    final Subscription_Plans plans;

    PaidPlanIdMap(Subscription_Plans subscription_plans) {
        this.plans = subscription_plans;
        put("$3.99", "Paid1M");
        put("$39.99", "Paid1Y");
        put("Free", "Free");
    }
}
