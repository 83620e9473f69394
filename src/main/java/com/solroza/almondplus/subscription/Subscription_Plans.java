/*
 * Activity that lists subscription plans for one Almond and starts the purchase flow. onCreate
 * reads the intent extras and chooses the plan maps from the screen source and from whether the
 * Almond's CMS provider is SCSI. It then shows either the pro-monitoring summary or the plan list
 * built by showPlans. Tapping a plan stores planId, cost and months in fields. forward then either
 * opens FinalAmountPage at once or, when a previous plan exists, sends a PaymentDetails request
 * whose reply arrives in notify. notify also reacts to cloud status and connection commands by
 * rerunning the connection process used when the activity is launched with intent data.
 */
package com.solroza.almondplus.subscription;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.util.Pair;
import android.text.Html;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solroza.almondplus.AlmondPlusActivity;
import com.solroza.almondplus.R;
import com.solroza.almondplus.cloud.CloudCommandRouter;
import com.solroza.almondplus.cloud.CloudListener;
import com.solroza.almondplus.cloud.CloudLogin;
import com.solroza.almondplus.cloud.SendRequestTask;
import com.solroza.almondplus.cloud.request.CloudStatusRequest;
import com.solroza.almondplus.connection.ConnectionManager;
import com.solroza.almondplus.customObjects.customizedUIComponents.ActionDialog;
import com.solroza.almondplus.customObjects.customizedUIComponents.NKTextView;
import com.solroza.almondplus.dashboard.Dashboard;
import com.solroza.almondplus.model.Almond;
import com.solroza.almondplus.model.AlmondListParser;
import com.solroza.almondplus.model.PlanEntry;
import com.solroza.almondplus.progress.AlmondProgressDialog;
import com.solroza.almondplus.request.CloudRequest;
import com.solroza.almondplus.request.CurrentAlmond;
import com.solroza.almondplus.sdk.AlmondPlusSDK;
import com.solroza.almondplus.subscription2.PagerHolder;
import com.solroza.almondplus.subscription2.SubscriptionInfo;
import com.solroza.almondplus.subscription2.SubscriptionRequest;
import com.solroza.almondplus.subscription2.SubscriptionResponse;
import com.solroza.almondplus.util.AppUtils;
import com.solroza.almondplus.util.Logger;
import com.solroza.almondplus.util.StringUtils;
import com.solroza.almondplus.util.UIModifiers.ImageSliderAdapter;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

public class Subscription_Plans extends Activity implements CloudListener {
    /**
     * Static, so it outlives this instance. It is set from the launching intent's data and cleared
     * when the link flow ends in actionbar_close, in the Almond-not-found dialog or in notify for
     * command 7005.
     */
    static Uri deepLinkUri;
    /**
     * Timeout handed to showProgress when deleting a subscription; every other progress dialog
     * here passes 0.
     */
    private static final int TIME = 25000;
    Resources resources;
    private LinearLayout containerLayout;
    /**
     * Returned from getCodes as the command ids this listener declares.
     */
    private int[] requiredIds = new int[]{30007, 1, 7005, 1011, 1050};
    RelativeLayout planLayout;
    Activity activity;
    NKTextView actionButton;
    private LinearLayout innerLayout;
    AlmondProgressDialog progressDialog;
    Almond planData;
    String cost;
    String months;
    /**
     * Count of filtered device ids. It is computed at construction and again in onCreate, and
     * shown on the pro-monitoring page.
     */
    private int planCount = AppUtils.getFilteredDeviceIds(false).size();
    private HorizontalScrollView plansScroll;
    /**
     * Tracks which view is showing. showPlans sets it to ShowPlans, and back and close use it to
     * return from the plan list to the pro-monitoring page instead of leaving.
     */
    private String screenName = "StartWizard";
    String almondMac;
    /**
     * Sent as the UPGRADE extra to FinalAmountPage, except when previousPlanId contains Free.
     */
    private boolean hasIotPlan = false;
    /**
     * Key of the tapped plan. It stays "none" until a plan view is clicked.
     */
    String planId = "none";
    /**
     * Plan id of the Almond's current subscription, read in onCreate only when it has an IoT or
     * CMS plan. showPlans hides the matching plan, and forward uses this value to choose between
     * opening FinalAmountPage directly and fetching PaymentDetails first.
     */
    private String previousPlanId = "none";
    /**
     * planMap maps a plan key to a (period, price) pair and sets the order of the rows. onCreate
     * replaces it unless the plan is pro, and loadPlanList replaces it for pro plans.
     */
    Map planMap = new PlanPricesMap(Subscription_Plans.this);
    /**
     * Maps a plan key to a string that showPlans compares with previousPlanId for non-pro plans.
     */
    Map planStatusMap = new PlanOptionsMap(Subscription_Plans.this);
    String screenSource = "";
    /**
     * Picks forward's branch: when true, forward shows the leave-subscription popup instead of
     * continuing the purchase.
     */
    boolean popupShown = false;
    PopupWindow popup = null;
    /**
     * True when the Almond's cmsProvider equals SCSI, ignoring case. It switches rendering to
     * pro_plan cards whose keys are CMS plan ids.
     */
    private boolean isProPlan = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.subscription_plans);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        activity = this;
        resources = activity.getResources();
        Intent intent = getIntent();
        almondMac = intent.getStringExtra("AlmondMAC");
        // A missing or blank ScreenName falls back to StartWizard.
        screenName = StringUtils.isBlank(intent.getStringExtra("ScreenName")) ? "StartWizard" : intent.getStringExtra("ScreenName");
        boolean isFromSubs = intent.getBooleanExtra("PRODEVICE", false);
        screenSource = intent.getStringExtra("ProfessionalMonitoring");
        // Only the FromMySubscription source keeps the MAC from the intent; every other source
        // uses the current Almond's MAC.
        if (!StringUtils.equalsIgnoreCaseNullSafe(screenSource, "FromMySubscription")) {
            almondMac = CurrentAlmond.almondMac;
        }
        Logger.d("checkMac", "mac : " + almondMac + "pro : " + screenSource);

        // Intent data marks a link launch, and the connection process starts before the plan data
        // is looked up.
        deepLinkUri = intent.getData();
        if (deepLinkUri != null) {
            Logger.d("Subscription_plans", "in oncreate " + deepLinkUri);
            startTheConnectionProcess();
        }
        // Falls back to the current Almond's MAC when almondMac is blank. planData stays null when
        // no Almond in the cloud list matches, so later reads of planData are guarded.
        planData = AlmondListParser.findAlmondByMac((StringUtils.isBlank(almondMac)) ? CurrentAlmond.almondMac : almondMac, CloudCommandRouter.almondList);
        planCount = AppUtils.getFilteredDeviceIds(false).size();
        //slider

        PagerHolder pagerHolder = new PagerHolder();
        pagerHolder.layout = findViewById(R.id.my_awesome_pagerTitleStrip);
        pagerHolder.pager = findViewById(R.id.pager);
        pagerHolder.resources = getResources();
        pagerHolder.context = this;
        pagerHolder.label = almondMac;
        String firmwarevereion = "";
        if(planData != null){
            firmwarevereion = planData.firmwareVersion;
        }
        Logger.d("checkVer", "version : " + firmwarevereion + " security : " + Dashboard.hasActiveSecurityPlan(firmwarevereion));
        // The slider is set up according to whether the firmware version reports an active
        // security plan.
        ImageSliderAdapter.setupSlider(pagerHolder, Dashboard.hasActiveSecurityPlan(firmwarevereion));

        findViewById(R.id.purchaseButton).setVisibility(View.VISIBLE);
        actionButton = findViewById(R.id.actionButton);
        // Tints the button background blue while keeping its shape (SRC_ATOP).
        actionButton.getBackground().setColorFilter(resources.getColor(R.color.onboarding_blue), PorterDuff.Mode.SRC_ATOP);
        actionButton.setOnClickListener(v -> forward(v));
        containerLayout = findViewById(R.id.proPlanLayout);
        innerLayout = containerLayout.findViewById(R.id.proPlan);
        plansScroll = findViewById(R.id.plansScroll);

        if(planData != null){
            isProPlan = StringUtils.equalsIgnoreCaseNullSafe(planData.cmsProvider, "SCSI");
        }
        hasIotPlan = AlmondPlusSDK.hasIotPlan(almondMac);
        boolean iotPlan = AlmondPlusSDK.hasCmsPlan(almondMac);
        // Either plan type means an existing subscription, so its plan id is read from
        // subscriptionByMac. The cast and field read expect an entry for almondMac in that case.
        if (hasIotPlan || iotPlan) {
            previousPlanId = ((SubscriptionInfo) AlmondPlusSDK.subscriptionByMac.get(almondMac)).planId;
        }
        // Pro plans take their list from the CMS data. Otherwise the display map and the id map
        // replace the defaults.
        if (isProPlan) {
            loadPlanList();
        } else {
            planMap = new PlanDisplayMap(Subscription_Plans.this);
            planStatusMap = new PlanIdMap(Subscription_Plans.this);
        }
        // FromDashboard goes to the details screen when a CMS plan exists, and to the
        // pro-monitoring summary otherwise. Details, DIY and renew sources list plans directly,
        // and FromDetails also adds a Cancel entry that showPlans puts first.
        if (StringUtils.equalsIgnoreCaseNullSafe(screenSource, "FromDashboard")) {
            if (iotPlan) {
                redirectToScreen("HomeSecurityDetails");
            } else {
                showProMonitoringPage();
            }

        } else if (StringUtils.equalsIgnoreCaseNullSafe(screenSource, "FromDetails") || StringUtils.equalsIgnoreCaseNullSafe(screenSource, "FromDIY") || StringUtils.equalsIgnoreCaseNullSafe(screenSource, "ForRenew")) {
            if (StringUtils.equalsIgnoreCaseNullSafe(screenSource, "FromDetails")) {
                planMap.put("Cancel", new Pair("", ""));
            }
            showPlans();
        } else {
            // The trial maps apply unless the source is FromMySubscription with PRODEVICE set. The
            // Trial entry is then dropped when FreeAvailed is true or the screen was launched with
            // intent data.
            if (!StringUtils.equalsIgnoreCaseNullSafe(screenSource, "FromMySubscription") || !isFromSubs) {
                planMap = new TrialPlanDisplayMap(Subscription_Plans.this);
                planStatusMap = new PaidPlanIdMap(Subscription_Plans.this);
                if (intent.getBooleanExtra("FreeAvailed", false) || deepLinkUri != null) {
                    planMap.remove("Trial");
                }
            }
            showPlans();
        }

    }

    /**
     * Rebuilds planMap as a LinkedHashMap so plans appear in CMS order, for example planId "P1"
     * with planAmount "9.99" becomes "P1" -> (period, "$9.99"). A repeated planId keeps its first
     * position and takes the later value. With no plans the current map is left unchanged.
     */
    private void loadPlanList() {
        // isProPlan is tested first, so planData is dereferenced only after onCreate found it
        // non-null with an SCSI provider, or after notify replaced it with a found Almond.
        if(isProPlan && planData.cmsDetails != null && planData.cmsDetails.plans != null && planData.cmsDetails.plans.length > 0) {
            planMap = new LinkedHashMap<String, Pair<String, String>>();
            for (PlanEntry planEntry : planData.cmsDetails.plans) {
                planMap.put(planEntry.planId, new Pair<String, String>(planEntry.period, "$" + planEntry.planAmount));
            }
        }
    }

    /**
     * Hides the plan list, the device list and the purchase button, and shows the pro-monitoring
     * summary with its device count.
     */
    private void showProMonitoringPage() {
        findViewById(R.id.surePlans).setVisibility(View.GONE);
        findViewById(2131689871).setVisibility(View.GONE);
        findViewById(R.id.deviceLayout).setVisibility(View.GONE);
        findViewById(R.id.purchaseButton).setVisibility(View.GONE);
       // The pro device row shows only for an SCSI region whose Almond info is missing or lists at
       // least one plan. Otherwise the no-device message from HTML is shown in its place.
       if(StringUtils.equalsIgnoreCaseNullSafe(CurrentAlmond.almondRegion, "SCSI") &&
               (CurrentAlmond.almondInfo == null || (CurrentAlmond.almondInfo.plans != null && CurrentAlmond.almondInfo.plans.length > 0)))
           findViewById(R.id.proDeviceLayout).setVisibility(View.VISIBLE);
            else{
                    findViewById(2131689855).setVisibility(View.GONE);
                    findViewById(R.id.proDeviceLayout).setVisibility(View.GONE);
                findViewById(R.id.noDeviceInfo).setVisibility(View.VISIBLE);
                NKTextView labelMessage = (NKTextView) findViewById(R.id.messageLabel);
                labelMessage.setText(Html.fromHtml(getResources().getString(R.string.noDeviceInfo)));
            }
        containerLayout.setVisibility(View.VISIBLE);

        NKTextView selectProPlan = (NKTextView) findViewById(R.id.proPlanSelect);
        selectProPlan.getBackground().setColorFilter(resources.getColor(R.color.onboarding_green), PorterDuff.Mode.SRC_ATOP);
        // Switches to the plan list in place. showPlans sets screenName to ShowPlans, so back and
        // close come back to this page.
        selectProPlan.setOnClickListener(
                v -> {
                    showPlans();
                });
        innerLayout.getBackground().setColorFilter(resources.getColor(R.color.white), PorterDuff.Mode.SRC_ATOP);
        RelativeLayout proDevice = (RelativeLayout) findViewById(R.id.proDevice);
        NKTextView deviceEntry = (NKTextView) proDevice.findViewById(R.id.entryText);
        NKTextView helpLabel = (NKTextView) innerLayout.findViewById(R.id.helpText);
        NKTextView noOfDevices = (NKTextView) findViewById(R.id.noOfDevices);
        noOfDevices.setText(String.valueOf(planCount));
        // Opens the Almond list in AlmondPlusActivity with clear-top and single-top flags and an
        // empty AlmondMAC, then finishes this screen.
        innerLayout.setOnClickListener(v -> {
            String drawerIntent = "AlmondList";
            Intent devicesIntent = new Intent(Subscription_Plans.this, AlmondPlusActivity.class);
            devicesIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            devicesIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            devicesIntent.putExtra("CloudClicked", drawerIntent);
            devicesIntent.putExtra("FromPlanSelection", true);
            devicesIntent.putExtra("AlmondMAC", "");
            devicesIntent.putExtra("FirmwareV", "");
            startActivity(devicesIntent);
            finish();
        });
        // With zero devices the row asks to add devices and offers help. Otherwise it shows the
        // formatted count; for example, planCount 3 fills the devices format string with 3.
        if(planCount == 0) {
            deviceEntry.setText(resources.getString(R.string.add_devices_to_plan));
            helpLabel.setText(resources.getString(R.string.need_help));
        } else {
            helpLabel.setText(resources.getString(R.string.view_device));
            deviceEntry.setText(String.format(resources.getString(R.string.devices), planCount));
        }

    }


    /**
     * Fills one plan container from planMap: non-pro plans go into layoutPlans through
     * createPlanView, and pro plans go into the other container through createProPlanView. The
     * screen then switches from the pro-monitoring summary to the purchase controls.
     */
    public final void showPlans() {
        screenName = "ShowPlans";
        plansScroll.setVisibility(View.VISIBLE);
        LinearLayout parentLayout;
        if (!isProPlan) {
            parentLayout = findViewById(R.id.layoutPlans);
            findViewById(R.id.surePlans).setVisibility(View.VISIBLE);
            findViewById(2131689871).setVisibility(View.GONE);
            plansScroll.setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.surePlans).setVisibility(View.GONE);
            parentLayout = findViewById(2131689871);
            findViewById(2131689871).setVisibility(View.VISIBLE);
            plansScroll.setVisibility(View.GONE);
        }
        // Cleared first because showPlans runs again from the pro-monitoring button and from
        // notify; without this the rows would be added twice.
        parentLayout.removeAllViews();
        // Cancel is added ahead of the loop so it is always the first row, and the loop skips it.
        if (planMap.keySet().contains("Cancel")) {
            Pair<String, String> planPair = (Pair<String, String>) planMap.get("Cancel");
            parentLayout.addView(createPlanView("Cancel", planPair));
        }
        for (String planIdValue : (Set<String>) planMap.keySet()) {
            if (!StringUtils.equalsIgnoreCaseNullSafe(planIdValue, "Cancel")) {
                // Non-pro plans are hidden when their planStatusMap value equals the current plan
                // id. Pro plans compare the key itself, because their keys are CMS plan ids; for
                // example, previousPlanId P1 hides the P1 card.
                if (!isProPlan && !StringUtils.equalsIgnoreCaseNullSafe((String) planStatusMap.get(planIdValue), previousPlanId)) {
                    Pair<String, String> planPair = (Pair<String, String>) planMap.get(planIdValue);
                    parentLayout.addView(createPlanView(planIdValue, planPair));
                }
                if(isProPlan && !StringUtils.equalsIgnoreCaseNullSafe(planIdValue, previousPlanId)) {
                    Pair<String, String> planPair = (Pair<String, String>) planMap.get(planIdValue);
                    parentLayout.addView(createProPlanView(planIdValue, planPair));
                }
            }
        }
        findViewById(R.id.proDeviceLayout).setVisibility(View.GONE);
        findViewById(R.id.deviceLayout).setVisibility(View.VISIBLE);
        findViewById(R.id.purchaseButton).setVisibility(View.VISIBLE);
        findViewById(R.id.proPlanLayout).setVisibility(View.GONE);
        NKTextView priceText = (NKTextView) findViewById(R.id.price);
        // The price is cleared and fills in again when a plan is tapped.
        priceText.setText("");
    }


    /**
     * Restarts AlmondPlusActivity in a fresh task with a RedirectTo extra naming the target
     * screen, then finishes this activity.
     */
    final void redirectToScreen(String redirectTo) {
        Intent i = new Intent(Subscription_Plans.this, AlmondPlusActivity.class);
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        i.putExtra("RedirectTo", redirectTo);
        startActivity(i);
        finish();
    }

    @Override
    public void onResume() {
        super.onResume();
        Logger.e("ForegroundCheck", "SubscriptionPlans : on Resume " + AlmondPlusSDK.offline);
        // Sets the SDK offline flag while this screen is in front and dispatches command 0 with
        // this activity and "add". onPause clears the flag and dispatches the same command with
        // null.
        AlmondPlusSDK.offline = true;
        AlmondPlusSDK.dispatchCommand(0, this, "add", false);
        RelativeLayout logoLayout  = (RelativeLayout) findViewById(R.id.logoLayout);
        // The partner logo is decoded from the CMS image path only for pro plans with CMS details;
        // otherwise the logo layout is hidden.
        if( isProPlan && planData != null && planData.cmsDetails != null && planData.cmsDetails.imagePath != null) {
            logoLayout.setVisibility(View.VISIBLE);
            ImageView partnerLogo = (ImageView) findViewById(R.id.logoImage);
            Bitmap b = BitmapFactory.decodeFile(planData.cmsDetails.imagePath);
            partnerLogo.setImageBitmap(b);
        } else {
            logoLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        Logger.e("ForegroundCheck", "SubscriptionPlans : on Pause " + AlmondPlusSDK.offline);
        AlmondPlusSDK.offline = false;
        AlmondPlusSDK.dispatchCommand(0, this, null, false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // Back from the plan list returns to the pro-monitoring page for a dashboard entry and to
        // the details screen for a details entry. Every other case goes through actionbar_close.
        if (StringUtils.equalsIgnoreCaseNullSafe(screenSource, "FromDashboard") && StringUtils.equalsIgnoreCaseNullSafe(screenName, "ShowPlans")) {
            screenName = "ProMonitoring";
            showProMonitoringPage();
        } else if (StringUtils.equalsIgnoreCaseNullSafe(screenSource, "FromDetails") && StringUtils.equalsIgnoreCaseNullSafe(screenName, "ShowPlans")) {
            redirectToScreen("HomeSecurityDetails");
        } else {
            if (StringUtils.equalsIgnoreCaseNullSafe(screenSource, "FromDIY")) {
                finish();
            }
            actionbar_close(findViewById(R.id.close));
        }
    }

    /**
     * Builds one non-pro plan row from inner_plan_item, showing the period, the price and the key.
     * Pro plans are handed to createProPlanView instead.
     */
    private View createPlanView(String planIdKey, Pair<String, String> planPair) {
        if(isProPlan) {
           return createProPlanView(planIdKey, planPair);
        }

        NKTextView planCover = (NKTextView) findViewById(R.id.price);
        View planView = LayoutInflater.from(activity).inflate(R.layout.inner_plan_item, null);
        LinearLayout planLayout = (LinearLayout) planView;
        NKTextView planDay = (NKTextView) planLayout.findViewById(R.id.planDays);
        NKTextView displayCost = (NKTextView) planLayout.findViewById(R.id.displayCost);
        NKTextView gotOption = (NKTextView) planLayout.findViewById(R.id.gotOption);
        ImageView optionCross = (ImageView) planLayout.findViewById(R.id.cancelOption);
        optionCross.setVisibility(View.GONE);
        planDay.setText(planPair.first);
        displayCost.setText(planPair.second);
        gotOption.setText(planIdKey);
        // Every price except Trial is struck through, and the Plan key then has the strike removed
        // again. For example, key "Plan" gets the flag set and then cleared, so it ends unstruck.
        if (!planIdKey.equals("Trial")) {
            displayCost.setPaintFlags(displayCost.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        }
        if (StringUtils.equalsIgnoreCaseNullSafe(planIdKey, "Plan")) {
            displayCost.setPaintFlags(displayCost.getPaintFlags() & ~Paint.STRIKE_THRU_TEXT_FLAG);
        }
        Logger.d("checkPlan", "click check" + planId + " map : " + (String) planStatusMap.get(planIdKey));
        // The Cancel row is centred vertically and shows only the upgrade text, with no price or
        // key.
        if (StringUtils.equalsIgnoreCaseNullSafe(planIdKey, "Cancel")) {
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) planDay.getLayoutParams();
            params.addRule(RelativeLayout.ALIGN_PARENT_TOP, 0);
            params.addRule(RelativeLayout.CENTER_VERTICAL);
            planDay.setLayoutParams(params);
            planDay.setText(getResources().getString(R.string.upgrade_now));
            displayCost.setVisibility(View.GONE);
            gotOption.setVisibility(View.GONE);
        }

        // Tapping records planId, cost and months, which forward reads, and shows the price. The
        // highlight is applied to the period text's parent layout.
        planView.setOnClickListener(v -> {
            highlightLayout((RelativeLayout) planDay.getParent(), true);
            planId = planIdKey;
            cost = planPair.second;
            months = planPair.first;
            Logger.d("checkSubs", "plan : " + planId + " cost : " + cost);
            planCover.setText(planPair.second);
        });
        return planView;
    }

    /**
     * Builds a pro plan card from pro_plan. It shows price per period, so ("month", "$9.99") gives
     * "$9.99/month", along with the description, id and services that getPlanDetail looks up for
     * the key.
     */
    private View createProPlanView(String planIdKey, Pair<String, String> planPair) {
        NKTextView planCover = (NKTextView) findViewById(R.id.price);
        View planView = LayoutInflater.from(activity).inflate(R.layout.pro_plan, null);
        LinearLayout planLayout = (LinearLayout) planView;
        NKTextView displayCost = (NKTextView) planLayout.findViewById(2131690582);
        NKTextView planDay = (NKTextView) planLayout.findViewById(2131690583);
        displayCost.setText(planPair.second + "/" + planPair.first);
        planDay.setText(getPlanDetail(planIdKey, 1));
        NKTextView planName = (NKTextView) planLayout.findViewById(R.id.planName);
        planName.setText(getPlanDetail(planIdKey, 2));
        NKTextView features = (NKTextView) planLayout.findViewById(R.id.planFeatures);
        features.setText(getPlanDetail(planIdKey, 3));

        Logger.d("checkPlan", "click check " + planId + " map : " + planIdKey);
        // The Cancel card hides its name, features and price and shows only the upgrade text.
        if (StringUtils.equalsIgnoreCaseNullSafe(planIdKey, "Cancel")) {
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) planDay.getLayoutParams();
            params.addRule(RelativeLayout.ALIGN_PARENT_TOP, 0);
            params.addRule(RelativeLayout.CENTER_VERTICAL);
            planLayout.findViewById(R.id.planName).setVisibility(View.GONE);
            planDay.setText(getResources().getString(R.string.upgrade_now));
            planLayout.findViewById(R.id.planFeatures2).setVisibility(View.GONE);
            planLayout.findViewById(R.id.planFeatures).setVisibility(View.GONE);
            displayCost.setVisibility(View.GONE);
        }
        // Uses highlightIconLayout because the pro card's parent layout starts with an icon; the
        // chosen values then feed forward the same way as non-pro rows.
        planView.setOnClickListener( v -> {
            highlightIconLayout((RelativeLayout) planDay.getParent(), true);
            planId = planIdKey;
            cost = planPair.second;
            months = planPair.first;
            Logger.d("checkSubs", "plan : " + planId + " cost : " + planPair.second);
            planCover.setText(planPair.second);
        });
        return planView;
    }



    /**
     * Selected rows get a blue background with white text; unselected rows get the plan drawable
     * with blue text. Every child is cast to NKTextView, so the layout must hold only those.
     */
    public final void highlightLayout(RelativeLayout planLayout, boolean selected) {
        if (planLayout != null) {
            if (selected) {
                planLayout.setBackgroundColor(resources.getColor(R.color.onboarding_blue));
            } else {
                planLayout.setBackground(resources.getDrawable(R.drawable.plan));
            }
            for (int i = 0; i < planLayout.getChildCount(); i++) {
                NKTextView textView = (NKTextView) planLayout.getChildAt(i);
                if (selected) {
                    textView.setTextColor(resources.getColor(R.color.white));
                } else {
                    textView.setTextColor(resources.getColor(R.color.onboarding_blue));
                }
            }
        }
    }

    /**
     * count selects the field: 1 is planDescription, 2 is planId and 3 is services. Returns "" when plans is
     * null or no id matches. Needs non-null planData and cmsDetails.
     */
    private String getPlanDetail(String planIdKey, int count) {
        String data = "";
        if(planData.cmsDetails.plans != null) {
            for (int i = 0; i < planData.cmsDetails.plans.length; i++) {
                if (StringUtils.equalsIgnoreCaseNullSafe(planData.cmsDetails.plans[i].planId, planIdKey)) {
                    switch (count) {
                        case 1:
                            data = planData.cmsDetails.plans[i].planDescription;
                            break;
                        case 2:
                            data = planData.cmsDetails.plans[i].planId;
                            break;
                        case 3:
                            data = planData.cmsDetails.plans[i].services;
                            // Services become a readable list; for example, "CMS_Video" turns into
                            // "CMS, Video" and then "Pro-Monitoring, Video".
                            data = data.replace("_", ", ");
                            data = data.replace("CMS", "Pro-Monitoring");

                    }
                    // Stops at the first plan whose id matches, ignoring case.
                    break;
                }
            }
        }
        return data;
    }

    /**
     * Works like highlightLayout, except that child 0 is cast to ImageView and tinted, and the
     * remaining children are cast to NKTextView and recoloured.
     */
    public final void highlightIconLayout(RelativeLayout planLayout, boolean selected) {
        if (planLayout != null) {
            if (selected) {
                planLayout.setBackgroundColor(resources.getColor(R.color.onboarding_blue));
            } else {
                planLayout.setBackground(resources.getDrawable(R.drawable.pro_plan));
            }
            for (int i = 0; i < planLayout.getChildCount(); i++) {
                if (i == 0) {
                    ImageView imageView = (ImageView) planLayout.getChildAt(0);
                    if (selected) {
                        imageView.setColorFilter(resources.getColor(R.color.white));

                    } else {
                        imageView.setColorFilter(resources.getColor(R.color.onboarding_blue));
                    }
                } else {
                    NKTextView textView = (NKTextView) planLayout.getChildAt(i);
                    if (selected) {
                        textView.setTextColor(resources.getColor(R.color.white));

                    } else {
                        textView.setTextColor(resources.getColor(R.color.onboarding_blue));
                    }
                }
            }
        }
    }

    /**
     * A link launch is ended first: deepLinkUri is cleared, Almond mode is reset and all
     * connections are dropped. The method then returns to the pro-monitoring page, goes to the
     * details screen or finishes, depending on the screen source.
     */
    public void actionbar_close(View actionbar) {
        if (deepLinkUri != null) {
            deepLinkUri = null;
            AlmondPlusSDK.resetAlmondMode(false);
            Logger.e("Subscription_plans", "onDestroy: Subscription_plans disconnecting");
            ConnectionManager.disconnectAll(true);
        }
        if (StringUtils.equalsIgnoreCaseNullSafe(screenSource, "FromDashboard") && StringUtils.equalsIgnoreCaseNullSafe(screenName, "ShowPlans")) {
            screenName = "ProMonitoring";
            showProMonitoringPage();
        } else if (StringUtils.equalsIgnoreCaseNullSafe(screenSource, "FromDetails") || StringUtils.equalsIgnoreCaseNullSafe(screenSource, "ForRenew")) {
            redirectToScreen("HomeSecurityDetails");
        } else {
            if (StringUtils.equalsIgnoreCaseNullSafe(screenSource, "FromDIY")) {
                finish();
            }
            finish();
        }
    }


    public void forward(View actionbar) {
        // Shows a full-screen leave-subscription popup. Confirm deletes the current subscription,
        // and both buttons dismiss the popup.
        if (popupShown) {
            View layout = getLayoutInflater().inflate(R.layout.leave_subscription,
                    null);
            DisplayMetrics metrics = new DisplayMetrics();

// Get the current window manager and grab the metrics
            WindowManager windowManager = getWindowManager();
            windowManager.getDefaultDisplay().getMetrics(metrics);

            popup = new PopupWindow(layout, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                    true);
            popup.setAnimationStyle(android.R.style.Animation_Dialog);
            // Sized to the display's pixel metrics, replacing the MATCH_PARENT and WRAP_CONTENT
            // sizes given to the constructor.
            popup.setWidth(metrics.widthPixels);
            popup.setHeight(metrics.heightPixels);
            popup.setAnimationStyle(R.style.PopupAnimation);
            popup.setOutsideTouchable(true);
            popup.setFocusable(true);
            popup.showAtLocation(layout, Gravity.BOTTOM, 0, 0);
            NKTextView description = (NKTextView) layout.findViewById(R.id.additionalDetails);
            description.setText(R.string.subscription_additional_info);
            TextView confirm = layout.findViewById(R.id.confirm);
            confirm.setOnClickListener(v -> {
                deleteSubscription();
                popup.dismiss();
            });
            TextView cancel = layout.findViewById(R.id.cancel);
            cancel.setOnClickListener(v -> popup.dismiss());
        } else {
            Logger.d("checkSub", "Plan id : " + planId + " prev : " + previousPlanId + " iot :" + hasIotPlan + " pro : " + screenSource);
            // cost is set only by tapping a plan, so a blank cost means no plan was chosen and
            // only a toast is shown.
            if (StringUtils.isBlank(cost)) {
                AppUtils.showToast(resources.getString(R.string.select_plan), activity);
            } else {
                // For these sources the Almond is cached in MySubscription.subscriptionsByMac
                // under almondMac, falling back to the current Almond's MAC when almondMac is
                // blank.
                if (StringUtils.equalsIgnoreCaseNullSafe(screenSource, "FromDashboard") || StringUtils.equalsIgnoreCaseNullSafe(screenSource, "FromDetails") || StringUtils.equalsIgnoreCaseNullSafe(screenSource, "FromDIY") || StringUtils.equalsIgnoreCaseNullSafe(screenSource, "ForRenew")) {
                    if (almondMac == null || StringUtils.isBlank(almondMac)) {
                        almondMac = CurrentAlmond.almondMac;
                    }
                    MySubscription.subscriptionsByMac.put(almondMac, (AlmondListParser.findAlmondByMac(almondMac, CloudCommandRouter.almondList)));
                }
                // With no previous plan, or a Free one, FinalAmountPage opens at once. Otherwise
                // PaymentDetails is requested first and notify opens the page on reply; for
                // example, "none" goes direct and a paid plan id goes through the request.
                if (StringUtils.isBlank(previousPlanId) || StringUtils.equalsIgnoreCaseNullSafe(previousPlanId, "none") || previousPlanId.contains("Free")) {
                    Intent finalAmount = new Intent(Subscription_Plans.this, FinalAmountPage.class);
                    finalAmount.putExtra("MONTHS", months);
                    finalAmount.putExtra("ProfessionalMonitoring", screenSource);
                    finalAmount.putExtra("COST", cost);
                    finalAmount.putExtra("UCOST", cost);
                    finalAmount.putExtra("PLANID", planId);
                    // UPGRADE is false after a Free plan; otherwise it follows hasIotPlan.
                    if (previousPlanId.contains("Free")) {
                        finalAmount.putExtra("UPGRADE", false);
                    } else {
                        finalAmount.putExtra("UPGRADE", hasIotPlan);
                    }
                    Logger.d("AlmondMac", "Mac subscription plans " + almondMac);
                    finalAmount.putExtra("AlmondMAC", almondMac);
                    startActivity(finalAmount);
                } else {
                    // The progress dialog stays up until notify handles the PaymentDetails reply.
                    progressDialog = AlmondProgressDialog.showProgress(Subscription_Plans.this, resources.getString(R.string.fetchingSubscriptionDetailsWait), null, progressDialog, 0);
                    SendRequestTask sendRequestTask = new SendRequestTask();
                    sendRequestTask.execute(new SubscriptionRequest("PaymentDetails", planId, null, almondMac, null, true));
                }
            }
        }
    }

    /**
     * Asks the cloud to delete previousPlanId on the current Almond behind a progress dialog with
     * the TIME timeout. A successful reply in notify then requests PaymentDetails for the chosen
     * planId.
     */
    public final void deleteSubscription() {
        progressDialog = AlmondProgressDialog.showProgress(Subscription_Plans.this, resources.getString(R.string.pleasewait), null, progressDialog, TIME);
        String cmd = CurrentAlmond.almondMac;
        SendRequestTask sendRequestTask = new SendRequestTask();
        sendRequestTask.execute(new SubscriptionRequest("DeleteSubscription", previousPlanId, null, cmd, null, false));
    }

    public final void startTheConnectionProcess() {
        boolean isConnected = ConnectionManager.connectPreferred();
        Logger.d("Subscription_plans", "in startTheConnectionProcess " + isConnected + deepLinkUri);
        // Connected with connection type 0: subscriptions are loaded and the mac query parameter
        // is read. If that MAC has no subscription entry, a dialog resets Almond mode, clears the
        // URI and opens cloud login.
        if (isConnected && ConnectionManager.connectionType == 0) {
            MySubscription.loadSubscriptions(false);
            almondMac = deepLinkUri.getQueryParameter("mac");
            Logger.d("AlmondMac", "AlmondMac " + almondMac);
            if (MySubscription.subscriptionsByMac.get(almondMac) == null) {
                String s = resources.getString(R.string.almond_not_found);
                Logger.d("Subscription_plans", "AlmondNotFound");
                ActionDialog almondDialog = new ActionDialog(activity);
                almondDialog.setActionButton(resources.getString(R.string.ok), false, v -> {
                    almondDialog.dismiss();
                    AlmondPlusSDK.resetAlmondMode(true);
                    deepLinkUri = null;
                    openCloudLogin();
                });
                almondDialog.setIcon(0);
                almondDialog.setHtmlMessage(s);
                almondDialog.show();
            }
        } else if (ConnectionManager.connectionType != 0) {
            AlmondPlusSDK.resetAlmondMode(true);
            String userEmail = PreferenceManager.getDefaultSharedPreferences(this).getString("UserID", "");
            if (StringUtils.isBlank(userEmail)) {
                openCloudLogin();
            } else {
                progressDialog = AlmondProgressDialog.showProgress(Subscription_Plans.this, resources.getString(R.string.pleasewait), null, progressDialog, 0);
                ConnectionManager.reconnect(0);
            }

        } else {
            // When not connected on type 0, only a progress dialog is shown. notify runs this
            // method again on command 30007 or on an inactive status from command 1.
            progressDialog = AlmondProgressDialog.showProgress(Subscription_Plans.this, resources.getString(R.string.pleasewait), null, progressDialog, 0);
        }

    }

    /**
     * Passes the link URI on to CloudLogin so the link flow can continue there, then drops
     * connections without the flag used in actionbar_close and finishes.
     */
    final void openCloudLogin() {
        Intent main = new Intent(this, CloudLogin.class);
        main.setData(deepLinkUri);
        startActivity(main);
        ConnectionManager.disconnectAll(false);
        finish();
    }

    @Override
    public final int[] getCodes() {
        return requiredIds;
    }

    /**
     * Each branch wraps its work in runOnUiThread because it touches views, dialogs or activities.
     */
    @Override
    public final void notify(int cmdID, CloudRequest object) {
        Logger.d("Subscription_plans", "in on DataAvailable");
        switch (cmdID) {
            case 1:
            case 30007: {
                // Command 1 restarts the connection process only when its status reports inactive;
                // command 30007 always restarts it.
                if (cmdID == 30007 || !((CloudStatusRequest) object).getActive()) {
                    activity.runOnUiThread(() -> startTheConnectionProcess());
                }
            }

            break;
            // Command 7005 leaves the link flow: it clears deepLinkUri, resets Almond mode, opens
            // AlmondPlusActivity and finishes.
            case 7005: {
                activity.runOnUiThread(() -> {
                    progressDialog = AlmondProgressDialog.showProgress(Subscription_Plans.this, resources.getString(R.string.pleasewait), null, progressDialog, 0);
                    deepLinkUri = null;
                    AlmondPlusSDK.resetAlmondMode(true);
                    startActivity(new Intent(Subscription_Plans.this, AlmondPlusActivity.class));
                    finish();
                });

            }

            break;
        }
        if (cmdID == 1011) {
            final SubscriptionResponse subscriptionResponse = (SubscriptionResponse) object;
            // A successful delete is followed by a PaymentDetails request for the newly chosen
            // planId, and that reply is handled below. A failure dismisses the progress dialog and
            // shows an error toast.
            if (subscriptionResponse.commandType.equals("DeleteSubscription")) {
                if (subscriptionResponse.hasResponse) {
                    activity.runOnUiThread(() -> {
                        String cmd = CurrentAlmond.almondMac;
                        SubscriptionRequest sendRequestTask = new SubscriptionRequest("PaymentDetails", planId, null, cmd, null, false);
                        new SendRequestTask().execute(sendRequestTask);
                    });

                } else {
                    activity.runOnUiThread(() -> {
                        AlmondProgressDialog.dismissProgress(progressDialog);
                        AppUtils.showToast(resources.getString(R.string.error_occured), Subscription_Plans.this);
                    });
                }
            }
            if (StringUtils.equalsIgnoreCaseNullSafe(subscriptionResponse.commandType, "PaymentDetails")) {
                if (subscriptionResponse.hasResponse) {
                    // Sends the same extras as the direct path in forward, now that the payment
                    // details have arrived.
                    activity.runOnUiThread(() -> {
                        AlmondProgressDialog.dismissProgress(progressDialog);
                        Intent finalAmount = new Intent(Subscription_Plans.this, FinalAmountPage.class);
                        finalAmount.putExtra("MONTHS", months);
                        finalAmount.putExtra("ProfessionalMonitoring", screenSource);
                        finalAmount.putExtra("COST", cost);
                        finalAmount.putExtra("UCOST", cost);
                        finalAmount.putExtra("PLANID", planId);
                        if (previousPlanId.contains("Free")) {
                            finalAmount.putExtra("UPGRADE", false);
                        } else {
                            finalAmount.putExtra("UPGRADE", hasIotPlan);
                        }
                        finalAmount.putExtra("AlmondMAC", almondMac);
                        startActivity(finalAmount);
                    });
                } else {
                    activity.runOnUiThread(() -> {
                        AlmondProgressDialog.dismissProgress(progressDialog);
                        AppUtils.showToast(resources.getString(R.string.error_occured), Subscription_Plans.this);
                    });
                }
            }

        }
        // Command 300011 reloads planData for the current Almond and redraws the plans. Nothing
        // changes if that Almond is no longer in the list.
        if (cmdID == 300011) {
            activity.runOnUiThread(() -> {
                Almond almond1 = AlmondListParser.findAlmondByMac(CurrentAlmond.almondMac, CloudCommandRouter.almondList);
                if (almond1 != null) {
                    planData = almond1;
                    loadPlanList();
                    showPlans();
                }
            });
        }
    }

}
