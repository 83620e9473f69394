/*
 * Insertion-ordered map tied to a plans screen; its constructor adds no entries.
 */
package com.solroza.almondplus.subscription;

import java.util.LinkedHashMap;

final class PlanPricesMap extends LinkedHashMap {
    final Subscription_Plans plans;

    PlanPricesMap(Subscription_Plans subscription_plans) {
        this.plans = subscription_plans;
    }
}
