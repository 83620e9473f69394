/*
 * Builds the JSON body of a subscription cloud command from the values given to the constructor.
 * The constructor looks up the Almond with the given MAC in CloudCommandRouter.almondList. toJson
 * adds fields by command type, and when that Almond has cmsDetails it calls resolveServicePlan to
 * fill services and duration from the matching plan. toRequestString serializes that JSON, and
 * getType reports 1011, the same type SubscriptionResponse uses.
 */
package com.solroza.almondplus.subscription2;

import com.solroza.almondplus.cloud.CloudCommandRouter;
import com.solroza.almondplus.model.Almond;
import com.solroza.almondplus.model.AlmondListParser;
import com.solroza.almondplus.request.CloudRequest;
import com.solroza.almondplus.sdk.AlmondPlusSDK;
import com.solroza.almondplus.sdk.SdkConfig;
import com.solroza.almondplus.util.Logger;
import com.solroza.almondplus.util.StringUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Subscription request handler
 *
 */
@SuppressWarnings("WeakerAccess")
public final class SubscriptionRequest extends CloudRequest
{
    Almond almond;
    String planId;
    String stripeToken;
    String almondMac;
    String coupon;
    String commandType;
    boolean upgrade;

    String services = "";
    String duration = "";


    public SubscriptionRequest(String commandType, String planId, String stripeToken, String
            almondMac, String coupon, boolean upgrade)
    {
        this.commandType = commandType;
        this.planId = planId;
        this.stripeToken = stripeToken;
        this.almondMac = almondMac;
        this.coupon = coupon;
        this.upgrade = upgrade;
        // The almond list is searched only here, and the result may be null; toJson treats a null
        // Almond the same as one without cmsDetails.
        this.almond = AlmondListParser.findAlmondByMac(almondMac, CloudCommandRouter.almondList);
    }

    @Override
    public String toRequestString()
    {
        JSONObject rootJson = toJson();
        return rootJson.toString();
    }

    /**
     * Builds the JSON payload for the subscription command
     */
    @Override
    public JSONObject toJson()
    {
        JSONObject content = new JSONObject();

        try {
            content.put("CommandType", commandType);
            content.put("AlmondMAC", almondMac);
            content.put("Android", SdkConfig.serverUrl);

            // commandType must be non-null, because equals is called on it directly and a
            // NullPointerException is not caught below.
            if (commandType.equals("SubscribeMe")) {
                content.put("PlanID", planId);
                content.put("Coupon", coupon);
                content.put("StripeToken", stripeToken);
                // savedCard is sent only when the SDK reports a paid plan, the Almond has no CMS
                // details, and planId lacks "Free". For example, "PaidMonthly" on a non-CMS Almond
                // gets savedCard true. planId must be non-null to reach contains.
                if (AlmondPlusSDK.hasPaidPlan() && (almond == null || almond.cmsDetails == null) && !planId.contains(
                        "Free")) {
                    content.put("savedCard", true);
                }
                // Upgrade is added only when true, so a non-upgrade request omits the key rather
                // than sending false.
                if (upgrade)
                    content.put("Upgrade", upgrade);
            }

            // For CMS Almonds a non-blank coupon is replaced by a VATCode flag; for commands other
            // than SubscribeMe, Coupon was never added, so the remove does nothing. Services and
            // Duration stay "" when no plan matches.
            if (almond != null && almond.cmsDetails != null) {
                resolveServicePlan();

                if (!StringUtils.isBlank(coupon)) {
                    content.put("VATCode", true);
                    content.remove("Coupon");
                }
                content.put("Services", services);
                content.put("CMSCode", almond.cmsDetails.code);
                content.put("Duration", duration);
            }

            // These checks run after the CMS block, so they overwrite its Services value. "Pro" is
            // tested first, so a planId such as "ProPaid" sends "IoT_CMS", not "IoT".
            if (!StringUtils.isBlank(planId) && planId.contains("Pro")) {
                content.put("Services", "IoT_CMS");
            } else if (!StringUtils.isBlank(planId) && (planId.contains(
                    "Paid") || planId.contains("Free"))) {
                content.put("Services", "IoT");
            }


            // PaymentDetails is matched case-insensitively and always sends Upgrade true, whatever
            // the constructor's upgrade flag was.
            if (StringUtils.equalsIgnoreCaseNullSafe(commandType, "PaymentDetails")) {
                content.put("PlanID", planId);
                content.put("Upgrade", true);
            }

            Logger.d("RequestWriter", content.toString());

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return content;
    }

    @Override
    public int getType()
    {
        return 1011;
    }

    /**
     * Scans every plan and matches planId case-insensitively; a later match overwrites an earlier
     * one. A "yearly" period gives duration "12" and "Monthly" gives "1". Any other period leaves
     * duration unchanged, which is "" unless an earlier match set it.
     */
    private void resolveServicePlan()
    {
        Logger.d("GetServices", "mac : " + almondMac);
        if (almond != null && almond.cmsDetails != null && almond.cmsDetails.plans != null && almond.cmsDetails.plans.length > 0) {
            for (int i = 0; i < almond.cmsDetails.plans.length; i++) {
                if (StringUtils.equalsIgnoreCaseNullSafe(planId, almond.cmsDetails.plans[i].planId)) {

                    if (StringUtils.equalsIgnoreCaseNullSafe(almond.cmsDetails.plans[i].period, "Yearly")) {
                        duration = "12";
                    }
                    if (StringUtils.equalsIgnoreCaseNullSafe(almond.cmsDetails.plans[i].period, "Monthly")) {
                        duration = "1";
                    }

                    services = almond.cmsDetails.plans[i].services;
                }
            }
        }
    }

}
