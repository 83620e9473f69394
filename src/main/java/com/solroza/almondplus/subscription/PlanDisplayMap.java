/*
 * Maps plan keys to (duration, price) pairs in insertion order, for example "$50" → ("6 Months",
 * "$60"). The keys are the same as PlanIdMap's.
 */
package com.solroza.almondplus.subscription;

import java.util.LinkedHashMap;

final class PlanDisplayMap extends LinkedHashMap {
    final Subscription_Plans plans;

    PlanDisplayMap(Subscription_Plans subscription_plans) {
        this.plans = subscription_plans;
        put("Plan", new android.support.v4.util.Pair("1 Month", "$10"));
        put("$50", new android.support.v4.util.Pair("6 Months", "$60"));
        put("$100", new android.support.v4.util.Pair("1 Year", "$120"));
    }
}
