/*
 * Lists the user's owned devices that have active subscriptions and shows the plan state of one
 * selected device, with actions to add, change or cancel its plan. The static loadSubscriptions
 * fills subscriptionsByMac from CloudCommandRouter.almondList and picks currentSubscription.
 * refreshSubscriptionView then renders that device's SubscriptionInfo from
 * AlmondPlusSDK.subscriptionByMac. getSubscriptionDetails opens a bottom popup listing the
 * devices, each tagged with its MAC. changePlan either opens Subscription_Plans or shows a
 * cancellation dialog. Cloud replies arrive in notify: code 1012 posts a refresh task, and
 * DeleteSubscription replies post success or failure tasks on the UI thread. The static map,
 * currentSubscription and activity are read by other classes such as FinalAmountPage.
 */
package com.solroza.almondplus.subscription;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solroza.almondplus.R;
import com.solroza.almondplus.customObjects.customizedUIComponents.ActionDialog;
import com.solroza.almondplus.customObjects.customizedUIComponents.NKTextView;
import com.solroza.almondplus.dashboard.Dashboard;
import com.solroza.almondplus.cloud.CloudListener;
import com.solroza.almondplus.cloud.CloudCommandRouter;
import com.solroza.almondplus.model.Almond;
import com.solroza.almondplus.model.PlanEntry;
import com.solroza.almondplus.progress.AlmondProgressDialog;
import com.solroza.almondplus.request.CloudRequest;
import com.solroza.almondplus.request.CurrentAlmond;
import com.solroza.almondplus.subscription2.SubscriptionInfo;
import com.solroza.almondplus.subscription2.SubscriptionResponse;
import com.solroza.almondplus.sdk.AlmondPlusSDK;
import com.solroza.almondplus.util.AppUtils;
import com.solroza.almondplus.util.Logger;
import com.solroza.almondplus.util.ParseUtils;
import com.solroza.almondplus.util.StringUtils;
import com.solroza.almondplus.util.TimeUtils;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class MySubscription extends Activity implements CloudListener {

    /**
     * Raw map from MAC string to Almond; LinkedHashMap keeps almond-list order, which is the order
     * of the rows in the popup.
     */
    public static Map subscriptionsByMac = new LinkedHashMap();

    /**
     * Maps plan IDs to display names for the Paid and Pro plan branches of
     * refreshSubscriptionView.
     */
    Map planNames = new SubscriptionPlanNameMap(this);
    /**
     * Device whose plan is shown; chosen by loadSubscriptions and read by refreshSubscriptionView,
     * openPlans, changePlan and the popup's tick marks.
     */
    public static Almond currentSubscription;
    boolean detailsExpanded;
    PopupWindow detailsPopup; // maintain the reference for dismiss()
    /**
     * Its foreground drawable dims the screen: alpha 150 while the device popup opens, reset to 0
     * in onResume.
     */
    FrameLayout foregroundLayer;
    AlmondProgressDialog progressDialog;
    Resources resources;
    SubscriptionInfo almondSubscription;
    boolean proDevice;
    /**
     * Set to the most recently created instance; notify posts its UI tasks through it.
     */
    public static Activity activity;
    /**
     * Sizes the popup's name and MAC arrays, so it must equal the number of entries in
     * subscriptionsByMac.
     */
    private static int subscriptionCount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_my_almond_subscription);

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        MySubscription.this.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);

        activity = this;

        resources = getResources();

        Intent intent = getIntent();
        // Loads unless the caller passes callSizeOfAL3 as false; the static map, selection and
        // count from an earlier load are then reused.
        if(intent.getBooleanExtra("callSizeOfAL3", true)){
            subscriptionCount = loadSubscriptions(false);
        }

        foregroundLayer = (FrameLayout) findViewById(R.id.frameLayout_subscription_foreground);
    }

    @Override
    public void onResume() {
        super.onResume();

        Logger.e("ForegroundCheck", "MySubcription : on Resume "+AlmondPlusSDK.offline);
        AlmondPlusSDK.offline = true;

        // Clears any dimming left from the device popup when the screen returns.
        foregroundLayer.getForeground().setAlpha( 0);

        // Renders the current device before registering with the SDK below.
        refreshSubscriptionView();

        AlmondPlusSDK.dispatchCommand(0, this, "add", false);

    }


    @Override
    public void onPause() {
        super.onPause();

        Logger.e("ForegroundCheck", "MySubcription : on Pause "+AlmondPlusSDK.offline);
        AlmondPlusSDK.offline = false;

        AlmondPlusSDK.dispatchCommand(0, this, null, true);
    }

    public void addAlmond(View view){

    }

    /**
     * Does nothing until a current device is chosen. proDevice needs both an active security plan
     * and "SCSI" as the CMS provider. The rest branches first on whether SubscriptionInfo exists
     * for the device, then on its plan ID.
     */
    final void refreshSubscriptionView() {
        if (currentSubscription != null) {
            almondSubscription =(SubscriptionInfo)AlmondPlusSDK.subscriptionByMac.get(currentSubscription.getMac());
            proDevice = Dashboard.hasActiveSecurityPlan(currentSubscription.firmwareVersion) && StringUtils.equalsIgnoreCaseNullSafe(currentSubscription.cmsProvider, "SCSI");

            int subscriptionType = (proDevice) ? R.string.protectedDevice : R.string.almondPlus;
            NKTextView tv_subscription_type = (NKTextView) findViewById(R.id.tv_subscription_type);
            tv_subscription_type.setText(getResources().getString(subscriptionType));
            NKTextView tv_almond_name = (NKTextView) findViewById(R.id.tv_almond_name);
            NKTextView tv_subscription_details = (NKTextView) findViewById(R.id.tv_subscription_details);
            NKTextView tv_plan_name = (NKTextView) findViewById(R.id.tv_plan_name);
            NKTextView details = (NKTextView) findViewById(R.id.tv_add_devie_detail);
            NKTextView action = (NKTextView) findViewById(R.id.textView_action);
            tv_almond_name.setText(currentSubscription.getName());

            findViewById(R.id.tv_tos);

            // A CMS image is drawn at 30% opacity in a 100dp square, converted to pixels with
            // rounding: at density 2.0, 200 + 0.5 gives 200 px. Without an image the background
            // colour is used and the image view is hidden.
            if (currentSubscription.cmsDetails != null && currentSubscription.cmsDetails.imagePath != null) {
                Logger.d("CMSDetails", "image url path : "+currentSubscription.cmsDetails.imagePath);
                Drawable image_path_drawable = Drawable.createFromPath(currentSubscription.cmsDetails.imagePath);
                findViewById(R.id.relative_mysub).setVisibility(View.VISIBLE);
                ((ImageView) findViewById(R.id.relative_mysub)).setImageDrawable(image_path_drawable);
                findViewById(R.id.relative_mysub).setAlpha(0.30f);
                int Width = (int) ((getResources().getDisplayMetrics().density * 100) + 0.5f);
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) findViewById(R.id.relative_mysub).getLayoutParams();
                layoutParams.height = Width;
                layoutParams.width = Width;
            } else {
                findViewById(R.id.subscription_relative).setBackgroundColor(getResources().getColor(R.color.subscription_image_background));
                findViewById(R.id.relative_mysub).setVisibility(View.GONE);
            }


            // Default visibility; the branches below hide parts of it.
            action.setVisibility(View.VISIBLE);
            tv_subscription_details.setVisibility(View.VISIBLE);
            details.setVisibility(View.VISIBLE);

            // No SubscriptionInfo: a pro device with no CMS plans gets a disabled expired action,
            // and one with plans gets only the details link; any other device shows Expired with
            // an enabled Add plan action.
            if(almondSubscription == null){
                if (proDevice) {
                    tv_subscription_details.setText("");
                    tv_plan_name.setText("");
                    if(currentSubscription.cmsDetails == null || currentSubscription.cmsDetails.plans == null || currentSubscription.cmsDetails.plans.length <= 0) {
                        action.setVisibility(View.VISIBLE);
                        details.setVisibility(View.GONE);
                        action.setText(getResources().getString(R.string.expired_subscription));
                        action.setEnabled(false);
                    } else{
                        details.setVisibility(View.VISIBLE);
                        details.setText(resources.getString(R.string.details));
                        action.setVisibility(View.GONE);
                    }
                } else {
                    action.setVisibility(View.VISIBLE);
                    tv_subscription_details.setText(resources.getString(R.string.expired));
                    tv_plan_name.setText("");
                    details.setText(resources.getString(R.string.details));
                    action.setText(resources.getString(R.string.add_plan));
                    action.setEnabled(true);
                }
            } else{
                // Checked in order: exact "Free", exact "FreeExpired", then IDs containing "Paid",
                // "Pro" or "Cancelled"; anything else is matched against the CMS plans. An ID
                // containing both "Paid" and "Cancelled" therefore takes the Paid branch.
                if (almondSubscription.planId.equalsIgnoreCase("Free")) {
                    // A 13-digit value is kept as milliseconds; any other value gets "000"
                    // appended, so "1234567890" becomes "1234567890000". The result is written
                    // back to the shared SubscriptionInfo, and since 13 digits are left alone, a
                    // second refresh does not append again.
                    almondSubscription.renewalEpoch = (String.valueOf(almondSubscription.renewalEpoch).length() == 13) ? (String.valueOf(almondSubscription.renewalEpoch)) : (almondSubscription.renewalEpoch + "000");

                    tv_subscription_details.setText(String.format(resources.getString(R.string.free_expiry), TimeUtils.formatDate(activity, almondSubscription.renewalEpoch, "dd/MM/yyyy")));
                    tv_plan_name.setText(almondSubscription.planId);
                    details.setText(resources.getString(R.string.tos));

                    action.setVisibility(View.VISIBLE);
                    action.setText(resources.getString(R.string.cancel_subscription));
                    action.setEnabled(true);


                } else if (almondSubscription.planId.equalsIgnoreCase("FreeExpired")) {

                    tv_subscription_details.setText(resources.getString(R.string.free_plan_expired));
                    tv_plan_name.setText(resources.getString(R.string.free_plan_expired));
                    details.setText(resources.getString(R.string.details));
                    action.setVisibility(View.GONE);
                } else if (almondSubscription.planId.contains("Paid")) {
                    almondSubscription.renewalEpoch = (String.valueOf(almondSubscription.renewalEpoch).length() == 13) ? (String.valueOf(almondSubscription.renewalEpoch)) : (almondSubscription.renewalEpoch + "000");
                    tv_subscription_details.setText(String.format(resources.getString(R.string.paid_subscription_date), TimeUtils.formatDate(activity, almondSubscription.renewalEpoch, "dd/MM/yyyy")));
                    // Display name comes from planNames, keyed by the raw plan ID.
                    tv_plan_name.setText((CharSequence) planNames.get(almondSubscription.planId));
                    action.setVisibility(View.VISIBLE);
                    action.setText(resources.getString(R.string.cancel_subscription));
                    action.setEnabled(true);
                    details.setVisibility(View.VISIBLE);

                    // The yearly paid plan hides the details link; other paid plans show the
                    // terms-of-service link.
                    if (StringUtils.equalsIgnoreCaseNullSafe(almondSubscription.planId, "Paid1Y")) {
                        details.setVisibility(View.GONE);
                    } else {
                        details.setVisibility(View.VISIBLE);
                        details.setText(resources.getString(R.string.tos));
                    }
                } else if (almondSubscription.planId.contains("Pro")) {
                    almondSubscription.renewalEpoch = (String.valueOf(almondSubscription.renewalEpoch).length() == 13) ? (String.valueOf(almondSubscription.renewalEpoch)) : (almondSubscription.renewalEpoch + "000");
                    tv_subscription_details.setText(String.format(resources.getString(R.string.paid_subscription_date), TimeUtils.formatDate(activity, almondSubscription.renewalEpoch, "dd/MM/yyyy")));
                    tv_plan_name.setVisibility(View.VISIBLE);
                    tv_plan_name.setText((CharSequence) planNames.get(almondSubscription.planId));
                    details.setVisibility(View.VISIBLE);
                    details.setText(resources.getString(R.string.tos));
                    action.setVisibility(View.VISIBLE);
                    action.setText(resources.getString(R.string.cancel_subscription));
                    action.setEnabled(true);

                } else if (almondSubscription.planId.contains("Cancelled")) {
                    tv_subscription_details.setText(resources.getString(R.string.cancelled));
                    tv_plan_name.setText(resources.getString(R.string.cancelled));
                    details.setText(resources.getString(R.string.details));
                    action.setVisibility(View.GONE);
                } else {
                    // For a plan ID outside the fixed set, without CMS plans the action shows as
                    // disabled and expired. Otherwise the first CMS plan with a matching ID
                    // (case-insensitive) sets the name as period, space, amount and "$", e.g. "12
                    // Months 99$". Here the renewal time is formatted without the 13-digit
                    // normalisation. If no plan matches, the views keep the visibility set above
                    // and their earlier text.
                    if(currentSubscription.cmsDetails == null || currentSubscription.cmsDetails.plans == null || currentSubscription.cmsDetails.plans.length <= 0) {
                        action.setVisibility(View.VISIBLE);
                        details.setVisibility(View.GONE);
                        action.setText(getResources().getString(R.string.expired_subscription));
                        action.setEnabled(false);
                    } else{
                        for(PlanEntry planEntry: currentSubscription.cmsDetails.plans){
                            if(StringUtils.equalsIgnoreCaseNullSafe(almondSubscription.planId, planEntry.planId)){
                                tv_plan_name.setVisibility(View.VISIBLE);
                                tv_subscription_details.setText(String.format(resources.getString(R.string.paid_subscription_date), TimeUtils.formatDate(activity, almondSubscription.renewalEpoch, "dd/MM/yyyy")));
                                tv_plan_name.setText(planEntry.period + " "+ planEntry.planAmount + "$");
                                details.setVisibility(View.VISIBLE);
                                details.setText(resources.getString(R.string.information));
                                action.setVisibility(View.GONE);
                                action.setVisibility(View.VISIBLE);
                                action.setText(resources.getString(R.string.cancel_subscription));
                                action.setEnabled(true);
                                break;
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Dims the screen and shows a bottom popup with one row per subscribed device. Each row is
     * built from the names and MACs collected in map order, gets a green tick when its MAC is the
     * current device's and a circle otherwise, and carries the MAC as its tag for
     * PlanSelectClickListener.
     */
    public void getSubscriptionDetails(View view) {

        View my_almond_subcription = findViewById(R.id.subscription_relative);

        foregroundLayer.getForeground().setAlpha(150);

        LayoutInflater inflater = getLayoutInflater();
        View popupView = inflater.inflate(R.layout.subscription_details_almond_list, null);

        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);


        // The initial size is replaced below by explicit pixels: full screen width and half its
        // height, e.g. 1080 x 1920 gives 1080 x 960.
        detailsPopup = new PopupWindow(popupView, FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT, true);
        detailsPopup.setAnimationStyle(android.R.style.Animation_Dialog);

        detailsPopup.setWidth(dm.widthPixels);
        detailsPopup.setHeight(dm.heightPixels / 2);

        // Replaces the dialog animation style set just above.
        detailsPopup.setAnimationStyle(R.style.PopupDetailsAnimation);

        detailsPopup.setBackgroundDrawable(new ColorDrawable(Color.BLACK));
        //This content is used to add the list of "names of almonds" in the popup
        LinearLayout parentLayout = (LinearLayout) popupView.findViewById(R.id.list_layout_container);

        // Arrays are sized from subscriptionCount, and the loop below fills one slot per map
        // entry.
        int length = subscriptionCount;
        String[] values = new String[length];
        String[] values_mac = new String[length];
        int i = 0;

        Set<String> keys = subscriptionsByMac.keySet();


        for (String key: keys) {
            Almond temp_almond = (Almond) MySubscription.subscriptionsByMac.get(key);
            values[i] = new String();
            // Names are cut to 18 characters by ParseUtils.truncate so rows stay on one line.
            values[i] = ParseUtils.truncate(temp_almond.getName(),18);
            values_mac[i] = new String();
            values_mac[i] = temp_almond.getMac();
            i++;
        }

        SubscriptionHolder holder = new SubscriptionHolder(this);

        for (int j = 0; j < values.length; j++) {


            LayoutInflater layoutInflater = this.getLayoutInflater();
            View listViewItem = layoutInflater.inflate(R.layout.subscription_details_almond_list_item, null, true);
            // The row index is used as the view id, and the MAC is stored separately as the tag.
            int buttontag = j;
            listViewItem.setId(buttontag);
            //get object of layout and perform opreration
            ImageView imageView_IconAlmondList = (ImageView) listViewItem.findViewById(R.id.imageView_IconAlmondList);
            ImageView imageView_rightTickAlmondList = (ImageView) listViewItem.findViewById(R.id.imageView_rightTickAlmondList);
            TextView textView_almondNameAlmondList = (TextView) listViewItem.findViewById(R.id.textView_almondNameAlmondList);

            imageView_IconAlmondList.setImageDrawable(AppUtils.getScaledDrawable(R.drawable.icon_almond_dashboard, 35, 35, this));
            imageView_IconAlmondList.setColorFilter(getResources().getColor(R.color.font_color_1), PorterDuff.Mode.SRC_ATOP);

            textView_almondNameAlmondList.setText(values[j]);

            // Needs currentSubscription to be set, as loadSubscriptions does whenever it keeps at
            // least one device.
            if(currentSubscription.getMac().equals(values_mac[j])){
                imageView_rightTickAlmondList.setImageDrawable(holder.subscription.resources.getDrawable(R.drawable.image_green_tick));
            } else{
                imageView_rightTickAlmondList.setImageDrawable(holder.subscription.resources.getDrawable(R.drawable.image_border_circle));
            }

            listViewItem.setTag(values_mac[j]);

            listViewItem.setOnClickListener(new PlanSelectClickListener(holder,this));

            parentLayout.addView(listViewItem);
        }
        detailsPopup.setOutsideTouchable(true);
        detailsPopup.setFocusable(true);

        ((View) popupView.findViewById(R.id.textView_popup_title)).setVisibility(View.INVISIBLE);
        popupView.findViewById(R.id.relativeLayout_action_bar_back_button).setOnClickListener(new DismissClickListener(this));

        detailsPopup.showAtLocation(popupView, Gravity.BOTTOM, 0, 0);

        // The dismiss listener is attached after the popup is shown.
        detailsPopup.setOnDismissListener(new PopupDismissListener(this));
    }


    /* For dismmising the popup*/
    public void close(View view) {
        if (detailsPopup != null)
            detailsPopup.dismiss();
    }

    public void showDetails(View view) {
        RelativeLayout layout = (RelativeLayout) findViewById(R.id.rl_details);
        ImageView img = (ImageView) findViewById(R.id.iv_details_toggle);
        // Toggles the details section; the arrow points -90 degrees when collapsed and 90 when
        // expanded, and the flag is flipped afterwards.
        if (detailsExpanded) {
            layout.setVisibility(View.GONE);
            img.setRotation(-90);
        } else {
            layout.setVisibility(View.VISIBLE);
            img.setRotation(90);
        }
        detailsExpanded = !detailsExpanded;
    }

    public void changePlan(View view) {
        if (currentSubscription != null) {
            // An active security plan blocks changes unless the device mode is 2.
            if(Dashboard.hasActiveSecurityPlan(currentSubscription.firmwareVersion) && currentSubscription.getMode() != 2){
                AppUtils.showToast(getResources().getString(R.string.disable_upgrade), activity);
            } else {
                NKTextView tv = (NKTextView) view;
                // The details link and an Add plan action both open the plan list; any other
                // action text, such as Cancel subscription, opens the confirmation dialog.
                if (tv.getId() == R.id.tv_add_devie_detail) {
                    openPlans();
                } else if (tv.getText().toString().equalsIgnoreCase(resources.getString(R.string.add_plan))) {
                    openPlans();
                } else {
                    if (currentSubscription != null) {
                        ActionDialog dialog = new ActionDialog(this);
                        dialog.setActionButton(resources.getString(R.string.cancel_subscription), true, new DeleteSubscriptionClickListener(this, dialog));
                        dialog.setOptionButton(resources.getString(R.string.dont_cancel), true, null);
                        // The default message is the IoT-only one. A services string with only
                        // "CMS" switches to the CMS message, and one with both switches to the
                        // combined message.
                        String message = resources.getString(R.string.cancel_subscription_message_IOT_alone);
                        if (almondSubscription != null && !StringUtils.isBlank(almondSubscription.services)) {
                            if (almondSubscription.services.contains("IoT") && !almondSubscription.services.contains("CMS")) {
                                message = resources.getString(R.string.cancel_subscription_message_IOT_alone);
                            } else if (almondSubscription.services.contains("CMS") && !almondSubscription.services.contains("IoT")) {
                                message = resources.getString(R.string.cancel_subscription_message_CMS_alone);
                            } else if (almondSubscription.services.contains("IoT") && almondSubscription.services.contains("CMS")) {
                                message = resources.getString(R.string.cancel_subscription_message_IOT_CMS);
                            }

                        }
                        Logger.info("checkServices", " service :" + almondSubscription.services);

                        // The chosen template gets the device name and is shown as HTML.
                        dialog.setHtmlMessage(String.format(message, currentSubscription.getName()));
                        dialog.setIcon(0);
                        dialog.show();
                    }
                }
            }
        }
    }

    private void openPlans() {
        if (currentSubscription != null) {
            Intent intent = new Intent(this, Subscription_Plans.class);
            intent.putExtra("AlmondMAC", currentSubscription.getMac());

            // FreeAvailed is true whenever any SubscriptionInfo exists for the device, whatever
            // its plan.
            SubscriptionInfo lAlmondSubscription =( SubscriptionInfo)AlmondPlusSDK.subscriptionByMac.get(currentSubscription.getMac());
            intent.putExtra("PRODEVICE", proDevice);
            intent.putExtra("ProfessionalMonitoring", "FromMySubscription");

            if (lAlmondSubscription != null) {
                intent.putExtra("FreeAvailed", true);
            } else {
                intent.putExtra("FreeAvailed",false);
            }
            startActivity(intent);
        }
    }

    public void actionbar_close(View view) {

        finish();

    }

    /**
     * Rebuilds subscriptionsByMac from the cloud list, keeping owned devices (ownership "P") whose
     * subscription is not expired. With mode true it returns 1 at the first such device, leaving
     * the map empty and the selection unchanged. Otherwise the first kept device becomes current,
     * and a later one matching CurrentAlmond.almondMac replaces it: for kept devices A, B, C with
     * B's MAC current, the result is B and 3. A null list gives 0 and an empty map.
     */
    public static int loadSubscriptions(boolean mode) { //false mean full, true means only 1
        int size = 0;

        subscriptionsByMac.clear();
        List<Almond> almonds =CloudCommandRouter.almondList;
        if (almonds != null) {
            for (Almond almond : almonds) {
                if (!Dashboard.isSubscriptionExpired(almond.firmwareVersion) && almond.ownership.equals("P")) {
                    if (mode)
                        return 1;

                    if (size == 0) {
                        currentSubscription = almond;
                    } else if (CurrentAlmond.almondMac.equals(almond.getMac())) {
                        currentSubscription = almond;
                    }
                    size++;
                    subscriptionsByMac.put(almond.getMac(), almond);
                }
            }
        }
        return size;
    }

    /**
     * Returned by getCodes; notify handles 1012 and treats any other code as a subscription reply.
     */
    private int[] requestCodes = {1011, 1012};

    @Override
    public final int[] getCodes() {
        return requestCodes;
    }

    @Override
    public final void notify(final int code, final CloudRequest request) {
        // Any code other than 1012 is cast to SubscriptionResponse, and only DeleteSubscription
        // replies act, with success and failure each posting their own task to the UI thread.
        if (code == 1012){
            activity.runOnUiThread(new SubscriptionRefreshTask(this));

        } else {
            SubscriptionResponse subscriptionResponse = (SubscriptionResponse) request;
            if (subscriptionResponse.commandType.equals("DeleteSubscription")) {
                if (subscriptionResponse.hasResponse) {
                    activity.runOnUiThread(new CancelPaymentSuccessTask(this));
                } else {
                    activity.runOnUiThread(new SubscriptionCancelFailureTask(this));
                }
            }
        }
    }
}
