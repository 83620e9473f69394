/*
 * Shows the final price of a chosen plan and lets the user either subscribe directly or go on to
 * payment. onCreate reads the plan, cost, months, signed cost and device MAC from the launching
 * intent, finds the device in the cloud almond list and in MySubscription.subscriptionsByMac, and
 * picks the title, visible sections and amounts from three things: whether the plan is free,
 * whether the device has CMS (VAT) details, and whether this is an upgrade. setCouponCode and
 * startPayment either start PaymentPage with the same extras or send a "SubscribeMe"
 * SubscriptionRequest in the background. The cloud reply comes back through notify, which stores
 * the subscription on success and opens PaymentCompletePage on the UI thread. onResume and onPause
 * pair up calls to AlmondPlusSDK.dispatchCommand around the time the page is visible.
 */
package com.solroza.almondplus.subscription;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.solroza.almondplus.R;
import com.solroza.almondplus.customObjects.customizedUIComponents.NKEditText;
import com.solroza.almondplus.customObjects.customizedUIComponents.NKTextView;
import com.solroza.almondplus.dashboard.Dashboard;
import com.solroza.almondplus.cloud.CloudListener;
import com.solroza.almondplus.cloud.CloudCommandRouter;
import com.solroza.almondplus.cloud.SendRequestTask;
import com.solroza.almondplus.model.Almond;
import com.solroza.almondplus.model.AlmondListParser;
import com.solroza.almondplus.progress.AlmondProgressDialog;
import com.solroza.almondplus.request.CloudRequest;
import com.solroza.almondplus.request.CurrentAlmond;
import com.solroza.almondplus.subscription2.SubscriptionRequest;
import com.solroza.almondplus.subscription2.SubscriptionResponse;
import com.solroza.almondplus.sdk.AlmondPlusSDK;
import com.solroza.almondplus.util.Logger;
import com.solroza.almondplus.util.ParseUtils;
import com.solroza.almondplus.util.StringUtils;
import com.solroza.almondplus.util.TimeUtils;

public class FinalAmountPage extends Activity implements CloudListener {

    private String cost;
    Activity activity;
    private String months;
    private String couponCode;
    /**
     * Replaced in onCreate by the PLANID extra, which must be present because later code calls
     * equals on it.
     */
    private String planId = "none";
    private String almondMac;
    Resources resources;
    Almond subscription;
    AlmondProgressDialog progressDialog;
    private String professionalMonitoring;
    private String upgradeCost = "";
    /**
     * Signed price difference text from the UCOST extra, or empty; its sign picks the upgrade note
     * and it is shown as the final amount.
     */
    private String unsignedCost = "";
    private boolean upgrade = false;
    /**
     * True when the device has CMS details; drives the VAT-code layout and whether startPayment
     * goes to PaymentPage for a paid-plan account.
     */
    private boolean hasVatInfo = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.premium_plan_finalamount);

        final ActionBar actionBar = getActionBar();
        if(actionBar != null){
            actionBar.hide();
        }
        Window windowTop = getWindow();
        windowTop.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

        activity = this;

        resources = getResources();

        Intent intent = getIntent();
        months = intent.getStringExtra("MONTHS");
        cost = intent.getStringExtra("COST");
        planId = intent.getStringExtra("PLANID");
        // Defaulting to an empty string lets the later replace and contains calls run without a
        // null check.
        unsignedCost = intent.getStringExtra("UCOST") == null ? "" : intent.getStringExtra("UCOST");
        professionalMonitoring = intent.getStringExtra("ProfessionalMonitoring");
        upgrade = intent.getBooleanExtra("UPGRADE", false);

        NKTextView title = (NKTextView) findViewById(R.id.title);
        RelativeLayout cvCode = (RelativeLayout) findViewById(R.id.cv_vatcode);

        almondMac = intent.getStringExtra("AlmondMAC");
        // Null when no almond in the cloud list has this MAC; hasVatInfo then stays false and the
        // VAT branch is never taken.
        subscription = AlmondListParser.findAlmondByMac(almondMac, CloudCommandRouter.almondList);

        if(subscription != null){
            hasVatInfo = subscription.cmsDetails != null;
        }

        // The free-plan check comes first, so a free plan always gets the coupon box even if VAT
        // details exist; the VAT branch also needs a non-blank CMS code.
        if(planId.equals(resources.getString(R.string.freePlanCode))){
            title.setText(resources.getString(R.string.freeplan));
            cvCode.setVisibility(View.VISIBLE);
            findViewById(R.id.cv_toscheck).setVisibility(View.VISIBLE);
        } else if(hasVatInfo && !StringUtils.isBlank((subscription.cmsDetails).code)){
            cvCode.setVisibility(View.VISIBLE);
            findViewById(R.id.cv_toscheck).setVisibility(View.VISIBLE);
            title.setText(resources.getString(R.string.warranty_term));

            final NKEditText et = (NKEditText) cvCode.findViewById(R.id.et_coupon);
            // The coupon field and its button are relabelled for VAT entry, so the button text no
            // longer matches apply_coupon and setCouponCode takes its VAT branch.
            et.setHint("Enter VAT Code");

            final NKTextView tv = (NKTextView) cvCode.findViewById(R.id.tv_apply_coupon);
            tv.setText("Subscribe");


        } else if(AlmondPlusSDK.hasPaidPlan() && !hasVatInfo){
            title.setText(resources.getString(R.string.paid_plan));
        }

        // Runs after the branches above, so an upgrade to a non-free plan always ends with the
        // paid-plan title.
        if(upgrade && !planId.equals(resources.getString(R.string.freePlanCode))){
            title.setText(resources.getString(R.string.paid_plan));
        }

        findViewById(R.id.title).getBackground().setColorFilter(resources.getColor(R.color.actionbar_dashboard_bg), PorterDuff.Mode.SRC_ATOP);

        ((ImageView)findViewById(R.id.imageView_action_bar_back)).setImageDrawable(resources.getDrawable(R.drawable.image_action_bar_back_button_dashboard));
        ((NKTextView)findViewById(R.id.textView_title)).setText(resources.getString(R.string.payemail));
        ((NKEditText)findViewById(R.id.et_coupon)).setHintTextColor(resources.getColor(R.color.text_grey_dark));

        NKTextView tv_plan_rate = (NKTextView) findViewById(R.id.tv_plan_rate);
        NKTextView tv_plan_description = (NKTextView) findViewById(R.id.tv_plan_description);
        NKTextView tv_total_amount = (NKTextView) findViewById(R.id.tv_total_amount);
        NKTextView tv_final_amount = (NKTextView) findViewById(R.id.tv_final_amount);
        NKTextView tv_ugrade_note = (NKTextView) findViewById(R.id.tv_upgrade_note);

        if (planId.equals(resources.getString(R.string.freePlanCode))) {
            // The free-plan template takes only the cost; the paid template takes months then
            // cost.
            tv_plan_rate.setText(String.format(resources.getString(R.string.freePlan), cost));
        } else {
            tv_plan_rate.setText(String.format(resources.getString(R.string.final_cost_text), months, cost));
        }

        if (upgrade) {
            // Upgrade mode expects the device to be in subscriptionsByMac, as filled by
            // MySubscription.loadSubscriptions.
            Almond lSubscription = (Almond) MySubscription.subscriptionsByMac.get(almondMac);
            tv_plan_description.setText(String.format(resources.getString(R.string.almond_subscription), lSubscription.getName()));
            tv_ugrade_note.setVisibility(View.VISIBLE);

            // A positive difference means the user pays more and gets the larger_amount text; zero
            // or negative gets smaller_amount. For "-$5.00" this parses -5.0, picks smaller_amount
            // and shows "$5.00" with the minus removed.
            double costToSend = ParseUtils.toDouble(unsignedCost.replace("$", ""));

            tv_ugrade_note.setText(Html.fromHtml(String.format((costToSend > 0) ?
                            getResources().getString(R.string.larger_amount) :
                            getResources().getString(R.string.smaller_amount),
                    unsignedCost.replace("-", ""))));
        } else if ((MySubscription.subscriptionsByMac.get(almondMac) != null) && !StringUtils.isBlank(((Almond) MySubscription.subscriptionsByMac.get(almondMac)).firmwareVersion) && Dashboard.hasActiveSecurityPlan(((Almond) MySubscription.subscriptionsByMac.get(almondMac)).firmwareVersion)) {
            // Devices in the "SCSI" region get the device wording instead of the almond wording.
            if (StringUtils.equalsIgnoreCaseNullSafe(CurrentAlmond.almondRegion, "SCSI")) {
                tv_plan_description.setText(String.format(resources.getString(R.string.device_subscription), ((Almond) MySubscription.subscriptionsByMac.get(almondMac)).getName()));
            } else {
                tv_plan_description.setText(String.format(resources.getString(R.string.almond_subscription), ((Almond) MySubscription.subscriptionsByMac.get(almondMac)).getName()));
            }
        } else {
            tv_plan_description.setText(String.format(resources.getString(R.string.almond_subscription), ((Almond) MySubscription.subscriptionsByMac.get(almondMac)).getName()));

        }

        tv_total_amount.setText(cost);

        // Compares the cost text, not the plan ID, with the free-plan code; a match shows a fixed
        // zero amount.
        if (!cost.equalsIgnoreCase(resources.getString(R.string.freePlanCode))) {

            // Moves any minus sign to the front: "$-5.00" loses its minus to become "$5.00" and
            // then "-$5.00".
            if (unsignedCost.contains("-")) {
                unsignedCost = unsignedCost.replace("-", "");
                unsignedCost = "-" + unsignedCost;
            }
            tv_final_amount.setText(unsignedCost);
        } else
            tv_final_amount.setText("$0.00");
    }

    @Override
    public void onResume() {
        super.onResume();

        Logger.e("ForegroundCheck", "FinalAmountPage : on Resume "+AlmondPlusSDK.offline);
        // Flag is set while this page is in the foreground and cleared again in onPause.
        AlmondPlusSDK.offline = true;

        AlmondPlusSDK.dispatchCommand(0, this, "add", false);
    }

    @Override
    public void onPause() {
        super.onPause();

        Logger.e("ForegroundCheck", "FinalAmountPage : on Pause "+AlmondPlusSDK.offline);
        AlmondPlusSDK.offline = false;

        AlmondPlusSDK.dispatchCommand(0, this, null, true);
    }

    public void actionbar_close(View view){
        finish();
    }

    /**
     * The button's own text picks the mode: apply_coupon means coupon entry, which only changes
     * the months shown locally; any other text means VAT entry, which subscribes only when the
     * typed code exactly matches the device's CMS code (case-sensitive).
     */
    public void setCouponCode(View view) {

        NKEditText et = (NKEditText) findViewById(R.id.et_coupon);

        couponCode = et.getText().toString();


        NKTextView tv = (NKTextView) view;

        String text = tv.getText().toString();

        if (StringUtils.equalsIgnoreCaseNullSafe(text, getResources().getString(R.string.apply_coupon))) {

            // Two fixed codes set 1 Year and 3 Months; any other non-blank code sets 1 Month, and
            // a blank code leaves months unchanged.
            if (StringUtils.equalsIgnoreCaseNullSafe(couponCode, "1yabc")) {
                months = "1 Year";
            } else if (StringUtils.equalsIgnoreCaseNullSafe(couponCode, "3mabc")) {
                months = "3 Months";
            } else if (!StringUtils.isBlank(couponCode)) {
                months = "1 Month";
            }

            if(!StringUtils.isBlank(couponCode)) {
                Toast.makeText(activity, getResources().getString(R.string.shopping_voucher), Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(activity, getResources().getString(R.string.enter_coupon), Toast.LENGTH_SHORT).show();
            }
        } else if(StringUtils.equalsNullSafe(couponCode, subscription.cmsDetails.code)){
            // The progress dialog stays up while SendRequestTask sends the request; the reply
            // arrives in notify with code 1011.
            progressDialog = AlmondProgressDialog.showProgress(activity, resources.getString(R.string.progressdialog), null, progressDialog, 20000);
            SendRequestTask sendRequestTask = new SendRequestTask();
            sendRequestTask.execute(new SubscriptionRequest("SubscribeMe", planId, null, almondMac, couponCode, upgrade));
        } else{
            Toast.makeText(activity, "Invalid VAT Code", Toast.LENGTH_SHORT).show();
        }

    }

    public void startPayment(View view) {
        // A free cost, an account that already has a paid plan, or an upgrade skips straight
        // payment; inside that, a non-upgrade device with VAT details still goes to PaymentPage
        // and the rest subscribe directly. For example, a paid-plan account without VAT details
        // that is not upgrading sends SubscribeMe at once.
        if (cost.equalsIgnoreCase(resources.getString(R.string.freePlanCode)) || AlmondPlusSDK.hasPaidPlan() || upgrade){
            if(hasVatInfo && !upgrade) {
                Intent intent = new Intent(FinalAmountPage.this, PaymentPage.class);
                intent.putExtra("MONTHS", months);
                intent.putExtra("COST", cost);
                intent.putExtra("PLANID", planId);
                intent.putExtra("ProfessionalMonitoring", professionalMonitoring);
                intent.putExtra("UPGRADE", upgrade);
                intent.putExtra("AlmondMAC", almondMac);
                startActivity(intent);
            } else{
                progressDialog = AlmondProgressDialog.showProgress(activity, resources.getString(R.string.progressdialog), null, progressDialog, 20000);
                SendRequestTask sendRequestTask = new SendRequestTask();
                sendRequestTask.execute(new SubscriptionRequest("SubscribeMe", planId, null, almondMac, couponCode, upgrade));
            }
        } else {
            Intent intent = new Intent(FinalAmountPage.this, PaymentPage.class);
            intent.putExtra("MONTHS", months);
            intent.putExtra("COST", cost);
            intent.putExtra("PLANID", planId);
            intent.putExtra("ProfessionalMonitoring", professionalMonitoring);
            intent.putExtra("UPGRADE", upgrade);
            intent.putExtra("AlmondMAC", almondMac);
            startActivity(intent);
        }
    }

    /**
     * Returned by getCodes to say which cloud replies this listener wants.
     */
    private int[] requestCodes = {1011, 1050};

    @Override
    public final int[] getCodes() {
        return requestCodes;
    }

    @Override
    public final void notify(final int code, final CloudRequest request) {
        // On success the plan and renewal time are stored for this MAC; on failure the reason code
        // is passed on. A non-blank coupon duration from the reply replaces the months text in
        // both cases.
        if (code == 1011) {
            SubscriptionResponse subscriptionResponse = (SubscriptionResponse) request;
            Intent intent = new Intent(activity, PaymentCompletePage.class);

            if (subscriptionResponse.hasResponse) {
                SubscriptionResponse.storeSubscription(almondMac, planId, subscriptionResponse.renewalEpoch, upgradeCost);
            } else {
                intent.putExtra("ReasonCode", subscriptionResponse.reasonCode);
            }
            if(!StringUtils.isBlank(subscriptionResponse.couponDuration)){
                months = TimeUtils.getSubscriptionDisplayString(subscriptionResponse.couponDuration);
                Logger.d("check1", "after getting display text , months is "+months);
            }
            intent.putExtra("ProfessionalMonitoring", professionalMonitoring);
            intent.putExtra("Success", subscriptionResponse.hasResponse);
            intent.putExtra("MONTHS", months);
            intent.putExtra("COST", cost);
            intent.putExtra("AlmondMAC", almondMac);
            Runnable runner = new IntentLauncher(FinalAmountPage.this, intent);
            // The activity start is posted to the UI thread instead of being run in the callback.
            activity.runOnUiThread(runner);
        } else if (code == 300011){
            activity.runOnUiThread(new FinalAmountOfflineTask(this, request));
        }
    }


}
