/*
 * Maps plan keys to plan ids in insertion order: "Plan" → Pro1M, "$50" → Pro6M, "$100" → Pro1Y.
 */
package com.solroza.almondplus.subscription;

import java.util.LinkedHashMap;

final class PlanIdMap extends LinkedHashMap {
    final Subscription_Plans plans;

    PlanIdMap(Subscription_Plans subscription_plans) {
        this.plans = subscription_plans;
        put("Plan", "Pro1M");
        put("$50", "Pro6M");
        put("$100", "Pro1Y");
    }
}
