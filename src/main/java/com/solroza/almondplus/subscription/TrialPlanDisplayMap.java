/*
 * Maps trial-screen keys to (duration, price) pairs in insertion order, for example Trial → ("1
 * Month", "Free"); "$3.99" and "$39.99" are also keys in PaidPlanIdMap.
 */
package com.solroza.almondplus.subscription;

import java.util.LinkedHashMap;

final class TrialPlanDisplayMap extends LinkedHashMap {
    final Subscription_Plans plans;

    TrialPlanDisplayMap(Subscription_Plans subscription_plans) {
        this.plans = subscription_plans;
        put("Trial", new android.support.v4.util.Pair("1 Month", "Free"));
        put("$3.99", new android.support.v4.util.Pair("1 Month", "$9.99"));
        put("$39.99", new android.support.v4.util.Pair("1 Year", "$48"));
    }
}
