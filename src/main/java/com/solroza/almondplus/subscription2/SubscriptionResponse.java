/*
 * Parses a cloud subscription message into public fields, keeps the shared
 * AlmondPlusSDK.subscriptionByMac map up to date, and dispatches itself to the SDK. For source
 * 1011 or 1010 the constructor handles SubscribeMe, Subscriptions, DeleteSubscription,
 * CheckSubscriptionStatus and PaymentDetails. These read Success plus a Reason or result values,
 * and most dispatch under 1011. For any other source only SubscribeMe and DeleteSubscription are
 * handled; both store the result without checking Success and then dispatch under 1012.
 * storeSubscription writes one map entry, while applyAlmondSubscriptions rebuilds the whole map
 * from an Almonds object.
 */
package com.solroza.almondplus.subscription2;

import com.solroza.almondplus.request.CloudRequest;
import com.solroza.almondplus.sdk.AlmondPlusSDK;
import com.solroza.almondplus.util.Logger;
import com.solroza.almondplus.util.StringUtils;

import java.util.Iterator;

import org.json.JSONObject;

/**
 * Subscription response handler
 *
 */
@SuppressWarnings("WeakerAccess")
public final class SubscriptionResponse extends CloudRequest
{
    public String amount;
    public String planId;
    public String renewalEpoch;
    public String commandType;
    public String almondMac;
    public String reasonCode; // stores the reason why a request failed, if any
    public String couponDuration;
    public String services;

    @Override
    public int getType()
    {
        return 1011;
    }

    public SubscriptionResponse(JSONObject object, int source)
    {
        if (object != null) {
            // optString returns an empty string for a missing key, so a message without
            // CommandType matches no branch and leaves every field unset.
            commandType = object.optString("CommandType");

            if (commandType != null) {
                if (source == 1011 || source == 1010) {
                    Logger.d("UpgradeSubs", "came here 1 " + source + " command : " + commandType);
                    if ("SubscribeMe".equals(commandType)) {
                        // optBoolean yields false when Success is absent, so a reply missing it is
                        // handled as a failure.
                        hasResponse = object.optBoolean("Success");
                        if (!hasResponse) {
                            // Without a ReasonCode the code falls back to "404". The
                            // human-readable reason goes into the inherited commandName field.
                            reasonCode = object.optString("ReasonCode", "404");
                            commandName = object.optString("Reason");
                        } else {
                            // couponDuration stays null unless the reply carries a non-empty
                            // value.
                            if (!object.optString("couponDuration").isEmpty()) {
                                couponDuration = object.optString("couponDuration");
                            }
                            renewalEpoch = object.optString("RenewalEpoch");
                        }

                        // Dispatched under 1011 for success and failure alike, so hasResponse
                        // shows which of the fields above were filled.
                        AlmondPlusSDK.dispatchCommand(1011,
                                                      this,
                                                      "TRIGGER",
                                                      false);

                    } else if ("Subscriptions".equals(commandType)) {
                        // This reply is not dispatched. On success it replaces the whole
                        // subscription map, and on failure the map is left as it was.
                        hasResponse = object.optBoolean("Success");
                        if (hasResponse) {
                            applyAlmondSubscriptions(object);
                        }
                    } else if (commandType.equals("DeleteSubscription")) {
                        hasResponse = object.optBoolean("Success");
                        if (!hasResponse) {
                            commandName = object.optString("Reason");
                        } else {
                            // A successful delete records "Cancelled" with a null renewal epoch
                            // and empty services for that MAC.
                            storeSubscription(object.optString("AlmondMAC"), "Cancelled", null, "");
                        }

                        AlmondPlusSDK.dispatchCommand(1011,
                                                      this,
                                                      "TRIGGER",
                                                      false);

                    } else if (commandType.equals("CheckSubscriptionStatus")) {
                        almondMac = object.optString("AlmondMAC");
                        planId = object.optString("Status");
                        services = object.optString("Services", "");

                        // optString never returns null here, so only the two status words stop
                        // processing. For example, Status "None" returns before any store or
                        // dispatch, leaving the map and renewalEpoch untouched.
                        if (planId == null || planId.equals("Available") || planId.equals("None")) {
                            return;
                        }

                        // "1234" is used when RenewalEpoch is missing; it is stored as is.
                        renewalEpoch = object.optString("RenewalEpoch", "1234");
                        storeSubscription(object.optString("AlmondMAC"),
                                          planId,
                                          renewalEpoch,
                                          services);

                        // This reply is dispatched under 1012, not 1011, and only after the map
                        // has been updated.
                        AlmondPlusSDK.dispatchCommand(1012,
                                                      this,
                                                      "TRIGGER",
                                                      false);

                    } else if (StringUtils.equalsIgnoreCaseNullSafe("PaymentDetails", commandType)) {

                        // Unlike the other commands, PaymentDetails is matched case-insensitively.
                        // It updates only fields on this object, never the shared map.
                        hasResponse = object.optBoolean("Success");
                        if (!hasResponse) {
                            commandName = object.optString("Reason");
                        } else {
                            amount = object.optString("Amount");
                            planId = object.optString("PlanID");
                            services = object.optString("Services", "");
                        }

                        AlmondPlusSDK.dispatchCommand(1011,
                                                      this,
                                                      "TRIGGER",
                                                      false);
                    }


                } else {
                    // Messages from other sources carry no Success check: every field is read and
                    // stored as received, with missing strings becoming "".
                    Logger.d("UpgradeSubs", "came here 2 " + source + " command : " + commandType);
                    if ("SubscribeMe".equals(commandType)) {
                        almondMac = object.optString("AlmondMAC");
                        renewalEpoch = object.optString("RenewalEpoch");
                        planId = object.optString("PlanID");
                        services = object.optString("Services");

                        storeSubscription(object.optString("AlmondMAC"),
                                          planId,
                                          renewalEpoch,
                                          services);

                        AlmondPlusSDK.dispatchCommand(1012,
                                                      this,
                                                      "TRIGGER",
                                                      false);
                    } else if (commandType.equals("DeleteSubscription")) {
                        // hasResponse is never set on this path, and the entry is marked
                        // "Cancelled" with null renewal and empty services before dispatch under
                        // 1012.
                        storeSubscription(object.optString("AlmondMAC"), "Cancelled", null, "");
                        AlmondPlusSDK.dispatchCommand(1012,
                                                      this,
                                                      "TRIGGER",
                                                      false);
                    }
                }
            }
        }
    }

    /**
     * Removes any existing entry for the MAC and reuses its object, or creates one, then
     * overwrites all three fields. A second call for the same MAC therefore replaces the earlier
     * values, and anyone holding the old object sees the change.
     */
    public static void storeSubscription(String almondMac,
                                         String planId,
                                         String renewalEpoch,
                                         String services)
    {
        SubscriptionInfo info = (SubscriptionInfo) AlmondPlusSDK.subscriptionByMac.remove(almondMac);
        if (info == null) {
            info = new SubscriptionInfo();
        }

        info.planId = planId;
        info.renewalEpoch = renewalEpoch;
        info.services = services;

        AlmondPlusSDK.subscriptionByMac.put(almondMac, info);
    }

    private static void applyAlmondSubscriptions(final JSONObject message)
    {
        if (message == null) {
            return;
        }

        // The map is cleared before Almonds is checked, so a successful reply without an Almonds
        // object leaves no subscriptions at all.
        AlmondPlusSDK.subscriptionByMac.clear(); // clear up all previous subscription info before updating it
        JSONObject almonds = message.optJSONObject("Almonds");
        if (almonds == null) {
            return;
        }

        // Each key of Almonds is taken as an Almond MAC and becomes one map entry.
        Iterator<String> almondKeys = almonds.keys(); // list of almond macs
        if (almondKeys == null) {
            return;
        }

        while (almondKeys.hasNext()) {
            String almondMac = almondKeys.next();
            JSONObject subscriptionJson = almonds.optJSONObject(almondMac);
            String refPlanID = subscriptionJson.optString("PlanID");
            // A missing PlanID is stored as "", a missing RenewalEpoch as "-1", and missing
            // Services as "".
            String renewalEpoch = subscriptionJson.optString("RenewalEpoch", "-1");
            String services = subscriptionJson.optString("Services", "");

            storeSubscription(almondMac, refPlanID, renewalEpoch, services);
        }
    }

}
