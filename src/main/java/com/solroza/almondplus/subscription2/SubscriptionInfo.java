package com.solroza.almondplus.subscription2;

/**
 * Subscription info at almond level
 *
 */
public final class SubscriptionInfo
{
    /**
     * Cached per almond MAC in AlmondPlusSDK.subscriptionByMac; every value is held as a string.
     */
    public String planId, renewalEpoch, services;
}
