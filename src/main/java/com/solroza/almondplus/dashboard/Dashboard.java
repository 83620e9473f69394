/*
 * Runs the main dashboard screen. It reacts to connection status changes and cloud events, and
 * redraws the header, mode switch, summary line, counters and a short recent-activity list from
 * the static state held in CurrentAlmond and AlmondPlusSDK. onResume registers the activity with
 * AlmondPlusSDK.dispatchCommand and a badge broadcast receiver, and onPause undoes both. When the
 * screen is not connected, onResume also replays cached JSON from shared preferences through the
 * same parsers used for live responses. Cloud events arrive in notify, keyed by the codes returned
 * from getCodes, and most are handed to small Runnable classes on the UI thread. Plan and firmware
 * checks are static helpers that compare the firmware version against AppUtils.firmwareVersions
 * and ConnectionManager.connectionType.
 */
package com.solroza.almondplus.dashboard;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.util.Pair;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.solroza.almondplus.AlmondPlusActivity;
import com.solroza.almondplus.IoTSecurity.IOTDescriptionPage;
import com.solroza.almondplus.MainActivity;
import com.solroza.almondplus.R;
import com.solroza.almondplus.accounts.AccountsResponseParser;
import com.solroza.almondplus.affiliation.CloudAffiliation;
import com.solroza.almondplus.affiliation.LocalAffiliation;
import com.solroza.almondplus.almondproperties.AlmondPropertiesResponse;
import com.solroza.almondplus.cloud.CloudCommandRouter;
import com.solroza.almondplus.cloud.CloudListener;
import com.solroza.almondplus.cloud.CloudLogin;
import com.solroza.almondplus.cloud.RecentActivityTask;
import com.solroza.almondplus.cloud.SendRequestTask;
import com.solroza.almondplus.cloud.request.CloudStatusRequest;
import com.solroza.almondplus.cloud.request.PingTask;
import com.solroza.almondplus.connection.ConnectionManager;
import com.solroza.almondplus.connection.ConnectionStatusListener;
import com.solroza.almondplus.customObjects.customizedUIComponents.ActionDialog;
import com.solroza.almondplus.customObjects.customizedUIComponents.NKButton;
import com.solroza.almondplus.customObjects.customizedUIComponents.NKTextView;
import com.solroza.almondplus.devicedata.DeviceDisplayHelper;
import com.solroza.almondplus.devicedata.DeviceInfo;
import com.solroza.almondplus.devicedata.Element;
import com.solroza.almondplus.devicedata.IndexLoader;
import com.solroza.almondplus.devicedata.ValueFormatter;
import com.solroza.almondplus.devicedata.ValueOption;
import com.solroza.almondplus.devices.NetworkAdapter;
import com.solroza.almondplus.devices.SensorFragment;
import com.solroza.almondplus.devices.SensorLogResponse;
import com.solroza.almondplus.devices.client.ClientInfo;
import com.solroza.almondplus.devices.client.ClientResponseProcessor;
import com.solroza.almondplus.devices.info.DeviceResponseProcessor;
import com.solroza.almondplus.devices.info.DeviceState;
import com.solroza.almondplus.helpScreens.HelpCenterFragment;
import com.solroza.almondplus.iotscan.IotScanRequest;
import com.solroza.almondplus.iotscan.IotScanResponse;
import com.solroza.almondplus.iotscan.ScanDevice;
import com.solroza.almondplus.iotscan.ScanResult;
import com.solroza.almondplus.model.Almond;
import com.solroza.almondplus.model.AlmondListParser;
import com.solroza.almondplus.model.AlmondResponseHandler;
import com.solroza.almondplus.notification.NotificationActivity;
import com.solroza.almondplus.notification.NotificationEntry;
import com.solroza.almondplus.notification.NotificationItem;
import com.solroza.almondplus.notification.NotificationStore;
import com.solroza.almondplus.progress.AlmondProgressDialog;
import com.solroza.almondplus.recentActivity.RecentActivity1;
import com.solroza.almondplus.request.CommandRequest;
import com.solroza.almondplus.request.AlmondResponse;
import com.solroza.almondplus.request.CloudRequest;
import com.solroza.almondplus.request.CurrentAlmond;
import com.solroza.almondplus.request.NameCountParser;
import com.solroza.almondplus.rules.RuleResponseProcessor;
import com.solroza.almondplus.rules.ScheduleConfig;
import com.solroza.almondplus.rules.RuleListView;
import com.solroza.almondplus.scenes.SceneUpdateHandler;
import com.solroza.almondplus.sdk.AlmondPlusSDK;
import com.solroza.almondplus.sdk.LocalAlmondStore;
import com.solroza.almondplus.sdk.SdkConfig;
import com.solroza.almondplus.subscription.MySubscription;
import com.solroza.almondplus.subscription.Subscription_Plans;
import com.solroza.almondplus.subscription2.SubscriptionResponse;
import com.solroza.almondplus.util.Analytics;
import com.solroza.almondplus.util.AppUtils;
import com.solroza.almondplus.util.DeviceIcons;
import com.solroza.almondplus.util.Logger;
import com.solroza.almondplus.util.ParseUtils;
import com.solroza.almondplus.util.StringUtils;
import com.solroza.almondplus.util.TimeUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements ConnectionStatusListener for onConnectionStatusChanged and CloudListener for getCodes
 * and notify. Both callbacks do their UI work through runOnUiThread.
 */
public class Dashboard extends Activity implements ConnectionStatusListener, CloudListener {
    /**
     * These are the codes this screen receives as a CloudListener through getCodes. Each one needs
     * a case in notify.
     */
    private static final int[] handledEventCodes = new int[]{1, 30007, 30006, 1234, 300014, 64, 30001, 30002, 30008,
            7006, 7005, 85, 1013, 1050, 1113, 806, 30003, 503};
    /**
     * Name of the almond last shown in the header; refreshHeaderTitle copies
     * CurrentAlmond.almondName here.
     */
    static String currentAlmond;
    /**
     * Set in onCreate and again in refreshToolbarIcons. Many methods here and the helper listeners
     * reach the activity through it, so code that passes Dashboard.instance needs onCreate to have
     * run first.
     */
    public static Dashboard instance;
    /**
     * selectedTab is set by tabhostclicked, openDevice and startIotPage just before
     * AlmondPlusActivity is started. selectedAlmondIndex marks the row matching the current MAC in
     * selectAlmond, or -1 when only the add row is shown.
     */
    public static int selectedTab = 1, selectedAlmondIndex = 0;
    /**
     * Lets requestDashboardData run only one recent-activity request at a time. It is set when the
     * task starts and cleared when notify receives code 1 or 30007.
     */
    public static boolean requestInFlight = false;
    public static Boolean pendingRefresh = false;
    ImageButton firstModeButton, secondModeButton;
    ImageView modeIcon;
    private Toast backToast;
    TextView titleText;
    FrameLayout mainFrame;
    View popWindow;
    /**
     * Holds the last response of event 806 that reported success.
     */
    CloudRequest pendingResponse;
    Resources resources;
    private RelativeLayout cntLayout;
    private LinearLayout footerLayout, mainPanel, cardPanel, dropPanel, listPanel, statusBar;
    private Handler cloudHandler;
    AlmondProgressDialog pgDialog;
    /**
     * False while a recent-activity request is pending. When the list is empty,
     * refreshNotificationsView uses it to choose between the slow-internet text and the
     * no-activities text.
     */
    public boolean dbLoaded = false;
    /**
     * Single popup slot shared by cloudClicked and selectAlmond. addAlmond, close and
     * switchConnection dismiss whatever is in it, so they expect a popup to be showing.
     */
    PopupWindow pwindo = null;
    /**
     * Replaced by showNotificationList on each call and read by refreshNotificationsView.
     */
    private List notificationItems = new ArrayList<>();
    /**
     * Registered in onResume for CHANGE_BADGE broadcasts, then unregistered and set to null in
     * onPause.
     */
    private BroadcastReceiver receiverOfBadge = null;
    /**
     * Taken from the RECONNECT intent extra, with true when the extra is absent. It is passed on
     * as RECONNECT whenever AlmondPlusActivity is started from this screen.
     */
    private boolean appRestart = true;
    /**
     * Becomes true once refreshHeaderTitle reveals the main panels and false after
     * hideDashboardPanels; refreshAlmondState reads it to decide whether to redraw.
     */
    private boolean isVisible;

    @Override
    @TargetApi(Build.VERSION_CODES.M)
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        Logger.logInfo("ForegroundCheck", "on Create");

        // requestWindowFeature must come before setContentView, because Android throws once the
        // content has been added.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);

        // The translucent status flag, combined with the stable fullscreen layout flags below,
        // lets the layout draw under the status bar.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);

        setContentView(R.layout.activity_dashboard);
        // Marks the dashboard as open; onDestroy and event 1234 clear the flag again.
        MainActivity.dashboardOpened = true;
        // instance must be assigned before updateModeIcons, which passes Dashboard.instance to
        // AppUtils.getScaledDrawable.
        instance = this;
        resources = getResources();

        appRestart = getIntent().getBooleanExtra("RECONNECT", true);

        titleText = (TextView) (findViewById(R.id.titleText));
        mainPanel = (LinearLayout) findViewById(R.id.mainPanel);
        listPanel = (LinearLayout) findViewById(R.id.listPanel);
        cntLayout = (RelativeLayout) findViewById(R.id.cntLayout);
        statusBar = (LinearLayout) findViewById(R.id.statusBar);
        dropPanel = (LinearLayout) findViewById(R.id.dropPanel);
        footerLayout = (LinearLayout) findViewById(R.id.footerLayout);
        cardPanel = (LinearLayout) findViewById(R.id.cardPanel);
        firstModeButton = (ImageButton) findViewById(R.id.firstModeButton);
        secondModeButton = (ImageButton) findViewById(R.id.secondModeButton);
        modeIcon = (ImageView) findViewById(R.id.modeicon);
        mainFrame = (FrameLayout) findViewById(R.id.mainFrame);
        // The icons are set first, then the recent-activity request is started.
        // requestDashboardData returns at once while a request is in flight or when no real almond
        // MAC is set.
        updateModeIcons();
        requestDashboardData();

    }

    /**
     * Chooses the pair of 30 by 30 icons for the two mode buttons. When hasSecurityPlan is true
     * for CurrentAlmond.firmwareVersion, it uses the security and grey icons; otherwise the shield
     * and small security icons. A null firmware version counts as no plan.
     */
    private void updateModeIcons() {

        int firstMode = R.drawable.almond_security_icon;
        int secondMode = R.drawable.almond_icon_grey;
        if (!Dashboard.hasSecurityPlan(CurrentAlmond.firmwareVersion)) {
            firstMode = R.drawable.ic_shield_white;
            secondMode = R.drawable.security_icon_small;

        }

        firstModeButton.setImageDrawable(AppUtils.getScaledDrawable(firstMode, 30, 30, Dashboard.instance));
        secondModeButton.setImageDrawable(AppUtils.getScaledDrawable(secondMode, 30, 30, Dashboard.instance));


    }

    @Override
    protected void onPause() {
        super.onPause();
        Logger.logInfo("ForegroundCheck", "Dashboard : on pause " + AlmondPlusSDK.offline);
        // onResume sets this flag to true. Clearing it here limits the timeout check in
        // wayOfConnection to while the screen is in front.
        AlmondPlusSDK.offline = false;
        // unregisterReceiver throws if the receiver is not registered, so the call is wrapped and
        // the error is ignored.
        try {
            if (receiverOfBadge != null) {
                unregisterReceiver(receiverOfBadge);
                receiverOfBadge = null;
            }
        } catch (Exception e) {
        }
        // Drops any delayed timeout message posted by wayOfConnection, so it cannot reach a paused
        // screen.
        if (cloudHandler != null)
            cloudHandler.removeCallbacksAndMessages(null);
        AppUtils.cancelToast(backToast);
        AppUtils.cancelCurrentToast();
        // unregister with cloud command router
        AlmondPlusSDK.dispatchCommand(0, this, null, true);
    }


    @Override
    protected void onResume() {

        super.onResume();
        Logger.logInfo("ForegroundCheck", "Dashboard : on resume " + AlmondPlusSDK.offline);
        AlmondPlusSDK.offline = true;
        // Clears the dim overlay that cloudClicked and selectAlmond set to alpha 150 while their
        // popup is open.
        mainFrame.getForeground().setAlpha(0);

        // Applies the current ConnectionManager.status straight away, as if a status change had
        // just arrived, so the progress dialog and network banner match it.
        onConnectionStatus(ConnectionManager.status);
        //set screen name for the dashboard
        Analytics.sendScreen("DASHBOARD");
        // Registers this listener with the command router so notify receives the codes from
        // getCodes; the null action in onPause removes it again.
        AlmondPlusSDK.dispatchCommand(0, this, "add", true);
        // Resets the two-step exit, so the next back press only shows the toast.
        backToast = null;
        // register receiver of badge
        receiverOfBadge = new ChangeBadgeReceiver(this);
        IntentFilter changeCounter = new IntentFilter("CHANGE_BADGE");
        registerReceiver(receiverOfBadge, changeCounter);


        // Cleared on each return to this screen. notificationClicked sets it so that leaving for
        // NotificationActivity does not make onDestroy disconnect.
        AlmondPlusSDK.almondModeActive = false;

        if (AppUtils.isUserLoggedIn()) {
            // Opens the quick-tips help topic the first time a logged-in user reaches this screen,
            // that is when checkFirstVisit returns 0 for help_dashboard.
            if (HelpCenterFragment.checkFirstVisit("help_dashboard", this) == 0) {
                HelpCenterFragment.openHelpTopic(this, "Quick Tips", "Welcome");
            }
        }

        IndexLoader.loadAsync(Dashboard.instance);
        refreshToolbarIcons();

        refreshSubscriptionState();

        // A fresh IoT scan is requested only when isSubscriptionExpired is false and the current
        // MAC has an IoT plan.
        if (!Dashboard.isSubscriptionExpired(CurrentAlmond.firmwareVersion) && AlmondPlusSDK.hasIotPlan(CurrentAlmond.almondMac)) {
            new SendRequestTask().execute(new IotScanRequest());
        }


        if (ConnectionManager.status != 4 && ConnectionManager.status != 0)
            refreshAlmondState();

        // With status 4, 0 or 6, the panels are hidden and only the toolbar is refreshed.
        if (ConnectionManager.status != 4 && ConnectionManager.status != 0 && ConnectionManager.status != 6)
            refreshAlmondState();
        else {
            refreshToolbarIcons();
            hideDashboardPanels();
        }
        refreshSummary();

        // connectPreferred runs before the status test below, so the cached replay happens
        // whenever the status is still not 1 right after the connect attempt.
        ConnectionManager.connectPreferred();
        // restore the cached data while not connected
        if (ConnectionManager.status != 1) {
            // Each cached payload is parsed in its own try block, so a corrupt entry skips only
            // that entry. Blank entries are skipped without parsing.
            SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
            String almonds = sharedPreferences.getString("AlmondList", "");
            if (!StringUtils.isBlank(almonds)) {
                try {
                    Logger.logInfo("OfflineData", "populating list");
                    // Replays the stored almond list through the handler used for live responses,
                    // with code 1112.
                    new AlmondResponseHandler(new JSONObject(almonds), 1112);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            String subscriptions = sharedPreferences.getString("Subscriptions", "");
            if (!StringUtils.isBlank(subscriptions)) {
                Logger.logInfo("OfflineData", "Populating subscriptions");
                try {
                    new SubscriptionResponse(new JSONObject(subscriptions), 1010);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            String account = sharedPreferences.getString("Account", "");

            if (!StringUtils.isBlank(account)) {
                Logger.logInfo("OfflineData", "populating Accout details");
                try {
                    new AccountsResponseParser(new JSONObject(account), 1110);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            // Per-almond caches are keyed by the MAC plus a suffix. The MAC is read from
            // CurrentAlmond.almondMac as it stands after the list replay above.
            String devices = sharedPreferences.getString(CurrentAlmond.almondMac + "_devices", "");

            if (!StringUtils.isBlank(devices)) {
                try {
                    Logger.logInfo("OfflineData", "populating device list");
                    new DeviceResponseProcessor(new JSONObject(devices));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            String clients = sharedPreferences.getString(CurrentAlmond.almondMac + "_clients", "");

            if (!StringUtils.isBlank(clients)) {
                try {
                    Logger.logInfo("OfflineData", "Populating client list");
                    new ClientResponseProcessor(new JSONObject(clients), 1500);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            String properties = sharedPreferences.getString(CurrentAlmond.almondMac + "_properties", "");

            if (!StringUtils.isBlank(properties)) {
                try {
                    Logger.logInfo("OfflineData", "Populating properties");
                    new AlmondPropertiesResponse(new JSONObject(properties));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            String rules = sharedPreferences.getString(CurrentAlmond.almondMac + "_rules", "");
            if (!StringUtils.isBlank(rules)) {
                Logger.logInfo("OfflineData", "populating rules");
                try {
                    // The trailing false is passed to both the rules processor and the scenes
                    // processor when they parse cached data.
                    new RuleResponseProcessor(new JSONObject(rules), 1400, false);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            String scenes = sharedPreferences.getString(CurrentAlmond.almondMac + "_scenes", "");

            if (!StringUtils.isBlank(scenes)) {
                Logger.logInfo("OfflineData", "populating scenes");
                try {
                    new SceneUpdateHandler(new JSONObject(scenes), 1300, false);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            String scanResult = sharedPreferences.getString(CurrentAlmond.almondMac + "_scanResult", "");

            if (!StringUtils.isBlank(scanResult)) {
                Logger.logInfo("OfflineData", "populating scan result");
                try {
                    new IotScanResponse(new JSONObject(scanResult));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

        }
        IndexLoader.loadAsync(this);
        // Starts the notification load and the recent-activity request; both return early when
        // there is no usable MAC.
        loadRemoteData();
        requestDashboardData();
        Logger.logInfo("CheckRequest", "in resume");

    }


    /**
     * Runs NotificationLoadTask on the thread pool so it can overlap with other AsyncTasks. It is
     * skipped when the MAC is blank or is the Welcome value, which this screen treats as no almond
     * selected.
     */
    final void loadRemoteData() {
        if (!StringUtils.isBlank(CurrentAlmond.almondMac) && !StringUtils.equalsIgnoreCaseNullSafe(CurrentAlmond.almondMac, "Welcome")) {
            NotificationLoadTask task = new NotificationLoadTask(this);
            task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }

    /**
     * Builds a command JSON holding CommandType and, under the key Android, the SDK server URL. If
     * a put fails, the error is logged and the partly filled object is still returned.
     */
    private static JSONObject buildCommandRequest(String command) {
        JSONObject json = new JSONObject();
        try {
            json.put("CommandType", command);
            json.put("Android", SdkConfig.serverUrl);
        } catch (Exception e) {
            Logger.logDebug("Dashboard", "Not able to create json object for user profile request " + e);
        }
        return json;
    }

    /**
     * Tears down the connection only when almondModeActive is false. notificationClicked sets that
     * flag so the link stays up while NotificationActivity is open.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();

        Logger.logInfo("ForegroundCheck", "on destroy");

        MainActivity.dashboardOpened = false;
        if (!AlmondPlusSDK.almondModeActive) {
            AlmondPlusSDK.resetAlmondMode(false);
            AlmondProgressDialog.dismissProgress(pgDialog);
            AppUtils.cancelCurrentToast();
            Logger.logInfo("Dashboard", "onDestroy: Dashboard disconnecting");
            ConnectionManager.disconnectAll(true);
        }
    }

    /**
     * Dismisses the open popup, then opens CloudAffiliation when connectionType is 0 and
     * LocalAffiliation otherwise. The intent carries from=Affiliation.
     */
    public void addAlmond(View v) {
        pwindo.dismiss();
        Class cls = CloudAffiliation.class;
        if (ConnectionManager.connectionType != 0)
            cls = LocalAffiliation.class;

        Intent intent = new Intent(this, cls);
        intent.putExtra("from", "Affiliation");
        startActivity(intent);
    }

    /**
     * Restyles the two-button mode switch, action bar, footer and status bar for
     * CurrentAlmond.selectedIndex. With index 2 the first button is filled and its label shown;
     * with any other non-zero index the second button is; index 0 changes neither button. A button
     * bounces only when its label was hidden, which happens when the highlight moves to it.
     */
    public void changemode(View view) {
        final TextView firstModeText = (TextView) findViewById(R.id.firstModeText);
        final TextView secondModeText = (TextView) findViewById(R.id.secondModeText);
        int arrayId = R.string.home_security_setting_title;
        int secondArrayId = R.string.mobile_access_setting_title;
        // With a security plan, the labels switch to the pro and personal wording.
        if (Dashboard.hasSecurityPlan(CurrentAlmond.firmwareVersion)) {
            arrayId = R.string.almond_pro;
            secondArrayId = R.string.personal_almond;
        }

        String firstModeName = getResources().getString(arrayId);
        String secondModeName = getResources().getString(secondArrayId);
        firstModeText.setText(firstModeName);
        secondModeText.setText(secondModeName);
        Animation anim;
        final LinearLayout actionBarLayout = (LinearLayout) findViewById(R.id.actionBarLayout);
        final LinearLayout switchLayout = (LinearLayout) findViewById(R.id.switchLayout);
        anim = AnimationUtils.loadAnimation(getApplicationContext(),
                R.anim.bounce);
        updateModeIcons();
        if (CurrentAlmond.selectedIndex == 2) {
            if (firstModeText.getVisibility() == View.INVISIBLE)
                firstModeButton.startAnimation(anim);
            // The fill starts as the inactive security color, or currentModeColor for a security
            // almond. It is then darkened to 70 percent brightness for the filled circle.
            int color = R.color.almond_security_mode_inact_color;
            if (Dashboard.isSecurityAlmond()) {
                color = Dashboard.currentModeColor();
            }
            int darkerColor = darkenColor(color);
            firstModeButton.setBackground(getResources().getDrawable(R.drawable.roundshape));
            firstModeButton.getBackground().setColorFilter(darkerColor, PorterDuff.Mode.SRC_ATOP);
            firstModeButton.setColorFilter(getResources().getColor(R.color.white), PorterDuff.Mode.SRC_IN);


            secondModeButton.setBackground(getResources().getDrawable(R.drawable.right_circle_bg));
            secondModeButton.setColorFilter(getResources().getColor(R.color.fab_primary), PorterDuff.Mode.SRC_IN);

            secondModeText.setVisibility(View.INVISIBLE);
            firstModeText.setVisibility(View.VISIBLE);
            int switchDrawable = R.drawable.toggle_bg_secondary;
            // Non-security almonds get a plain toggle background and a gradient action bar instead
            // of the mode tint.
            if (!Dashboard.isSecurityAlmond()) {
                switchDrawable = R.drawable.toggle_bg_tertiary;
            }
            switchLayout.setBackground(getResources().getDrawable(switchDrawable));
            if (isSecurityAlmond()) {
                switchLayout.getBackground().setColorFilter(getResources().getColor(color), PorterDuff.Mode.SRC_ATOP);
                actionBarLayout.setBackgroundColor(getResources().getColor(color));
            } else {
                actionBarLayout.setBackground(getResources().getDrawable(R.drawable.accent_gradient_background));
            }

        } else if (CurrentAlmond.selectedIndex != 0) {

            if (secondModeText.getVisibility() == View.INVISIBLE)
                secondModeButton.startAnimation(anim);
            int color = R.color.almond_broadcast_mode_inact_color;
            if (Dashboard.isSecurityAlmond()) {
                color = Dashboard.currentModeColor();
            }
            int darkerColor = darkenColor(color);


            secondModeButton.setBackground(getResources().getDrawable(R.drawable.roundshape));
            firstModeButton.setColorFilter(getResources().getColor(R.color.fab_primary), PorterDuff.Mode.SRC_ATOP);
            secondModeButton.getBackground().setColorFilter(darkerColor, PorterDuff.Mode.SRC_ATOP);
            secondModeButton.setColorFilter(getResources().getColor(R.color.white), PorterDuff.Mode.SRC_IN);

            firstModeButton.setBackground(getResources().getDrawable(R.drawable.right_circle_bg));
            firstModeText.setVisibility(View.INVISIBLE);
            secondModeText.setVisibility(View.VISIBLE);

            int switchDrawable = R.drawable.toggle_bg_secondary;
            if (!Dashboard.isSecurityAlmond()) {
                switchDrawable = R.drawable.toggle_bg_quaternary;
            }
            switchLayout.setBackground(getResources().getDrawable(switchDrawable));
            if (isSecurityAlmond()) {
                switchLayout.getBackground().setColorFilter(getResources().getColor(color), PorterDuff.Mode.SRC_ATOP);
                actionBarLayout.setBackgroundColor(getResources().getColor(color));
            } else {
                actionBarLayout.setBackground(getResources().getDrawable(R.drawable.blue_gradient_background));
            }


        }

        // For any status other than 1, 2 or 6, the switch and action bar are greyed out, replacing
        // the mode colors set above.
        if (ConnectionManager.status != 1 && ConnectionManager.status != 2 && ConnectionManager.status != 6) {
            actionBarLayout.setBackgroundResource(R.drawable.black_gradient_background);
            switchLayout.setBackgroundResource(R.drawable.toggle_bg_disabled);
        }

        // Index 2 and 3 hide the footer. Index 5 shows an expired-subscription button, and index 4
        // shows a why-security button whose clicks OnBtnClick handles.
        if (CurrentAlmond.selectedIndex == 2) {
            footerLayout.setVisibility(View.GONE);
            statusBar.setBackgroundColor(getResources().getColor(R.color.almond_security_mode_color));
            modeIcon.setColorFilter(resources.getColor(R.color.white));
        } else if (CurrentAlmond.selectedIndex == 3) {
            footerLayout.setVisibility(View.GONE);
            statusBar.setBackgroundColor(getResources().getColor(R.color.almond_broadcast_mode_color));
            modeIcon.setColorFilter(resources.getColor(R.color.almond_broadcast_mode_color));
        } else {
            NKButton onlyAlmond = (NKButton) findViewById(R.id.onlyAlmond);
            NKButton fakeView = (NKButton) findViewById(R.id.fakeView);
            if (CurrentAlmond.selectedIndex == 5) {
                footerLayout.setVisibility(View.VISIBLE);
                onlyAlmond.setVisibility(View.VISIBLE);
                fakeView.setVisibility(View.GONE);
                modeIcon.setColorFilter(getResources().getColor(R.color.fab_complete));
                statusBar.setBackgroundColor(getResources().getColor(R.color.fab_complete));
                onlyAlmond.setText(R.string.expired_subscription);
                onlyAlmond.getBackground().setColorFilter(getResources().getColor(R.color.fab_complete), PorterDuff.Mode.MULTIPLY);
            } else if (CurrentAlmond.selectedIndex == 4) {
                footerLayout.setVisibility(View.VISIBLE);
                onlyAlmond.setVisibility(View.GONE);
                fakeView.setVisibility(View.GONE);
                modeIcon.setColorFilter(getResources().getColor(R.color.fab_complete_dark));
                statusBar.setBackgroundColor(getResources().getColor(R.color.fab_complete_dark));
                onlyAlmond.setVisibility(View.GONE);
                fakeView.setVisibility(View.VISIBLE);
                fakeView.setText(R.string.why_security);
                fakeView.setOnClickListener(new OnBtnClick(this));
                fakeView.setTextColor(getResources().getColor(R.color.fab_complete_dark));
                fakeView.setBackground(getResources().getDrawable(R.drawable.attractive_border_other));
                fakeView.getBackground().setColorFilter(getResources().getColor(R.color.fab_complete_dark), PorterDuff.Mode.MULTIPLY);
            }
        }
        modeIcon.setColorFilter(resources.getColor(R.color.white));

    }

    /**
     * Takes a color resource id, converts the color to HSV and scales the value channel by 0.7.
     * For example, a color with value 1.0 comes back with value 0.7 and the same hue and
     * saturation. HSVToColor returns an opaque color, so any alpha in the resource is dropped.
     */
    private int darkenColor(int color) {
        float[] hsv = new float[3];
        Color.colorToHSV(resources.getColor(color), hsv);
        hsv[2] *= 0.7f;
        return Color.HSVToColor(hsv);
    }

    /**
     * Maps selectedIndex to a color resource id, not a color value: 2 gives the inactive security
     * color, 5 complete, 4 complete-dark, 3 broadcast, and any other value the security mode
     * color.
     */
    private static int currentModeColor() {
        int color;
        if (CurrentAlmond.selectedIndex == 2) {
            color = R.color.almond_security_mode_inact_color;
        } else if (CurrentAlmond.selectedIndex == 5) {
            color = R.color.fab_complete;
        } else if (CurrentAlmond.selectedIndex == 4) {
            color = R.color.fab_complete_dark;
        } else if (CurrentAlmond.selectedIndex == 3) {
            color = R.color.almond_broadcast_mode_color;
        } else {
            color = R.color.almond_security_mode_color;

        }
        return color;

    }

    /**
     * With connectionType 0, the almond counts as security when the router summary lists a
     * Security capability or when hasActiveSecurityPlan is true. Because && binds tighter than ||,
     * the plan check alone is enough even with a null summary. With any other connection type only
     * the plan check is used, and hasActiveSecurityPlan returns false unless connectionType is 0.
     */
    public static boolean isSecurityAlmond() {
        boolean apiCheck = false;
        if (ConnectionManager.connectionType == 0) {
            if (CurrentAlmond.routerSummary != null && CurrentAlmond.routerSummary.capabilities.size() > 0 && CurrentAlmond.routerSummary.capabilities.contains("Security") || hasActiveSecurityPlan(CurrentAlmond.firmwareVersion)) {
                apiCheck = true;
            }
        } else {
            if (Dashboard.hasActiveSecurityPlan(CurrentAlmond.firmwareVersion)) {
                apiCheck = true;
            }
        }
        return apiCheck;
    }

    /**
     * Returns true when selectedIndex is 2 or the plan check fails. connectionType 1 uses
     * hasSecurityPlan and any other type uses hasActiveSecurityPlan. setLocation and
     * startHomesecurity branch on this result.
     */
    public static boolean isModeRestricted() {
        boolean apiCheck = false;
        if (ConnectionManager.connectionType == 1) {
            if (!hasSecurityPlan(CurrentAlmond.firmwareVersion) || CurrentAlmond.selectedIndex == 2) {
                apiCheck = true;
            }
        } else {
            if (!hasActiveSecurityPlan(CurrentAlmond.firmwareVersion) || CurrentAlmond.selectedIndex == 2) {
                apiCheck = true;
            }
        }
        return apiCheck;
    }

    /**
     * Fills the drop panel from CurrentAlmond.routerSummary, with a message and icon chosen by
     * triggerType plus the trigger time. Without a trigger summary, it shows mode text for index 2
     * and 3 and hides the panel for other indexes.
     */
    final void refreshSummary() {
        NKTextView anotherText = (NKTextView) findViewById(R.id.anotherText);
        NKTextView anotherSummaryText = (NKTextView) findViewById(R.id.anotherSummaryText);
        // The location counts feed the "in X out of Y locations" text used in mode 3.
        // armedLocations stays an empty list when there is no router summary.
        List almondLocations = NetworkAdapter.getLocationNames(this, true);
        List selectedLocations = new ArrayList();
        if (CurrentAlmond.routerSummary != null)
            selectedLocations = CurrentAlmond.routerSummary.armedLocations;
        if (CurrentAlmond.routerSummary != null && !(StringUtils.isBlank(CurrentAlmond.routerSummary.triggerSummary))) {
            dropPanel.setVisibility(View.VISIBLE);
            String message;
            // Type 1 summaries have the form deviceId,attributeId,value. For example, "12,3,1"
            // looks up device 12 and describes attribute 3 with value 1. Any other number of parts
            // gives the generic Device Updated text.
            if (CurrentAlmond.routerSummary.triggerType == 1) {
                String completeMessage = CurrentAlmond.routerSummary.triggerSummary;
                String parts[] = completeMessage.split(",");
                String deviceId;
                String attributeId;
                String value;
                if (parts.length == 3) {
                    deviceId = parts[0];
                    attributeId = parts[1];
                    value = parts[2];
                    message = buildStatusText(deviceId, attributeId, value);
                } else {
                    message = "Device Updated";
                }
            } else if (CurrentAlmond.routerSummary.triggerType == 7) {
                String completeMessage = CurrentAlmond.routerSummary.triggerSummary;
                String parts[] = completeMessage.split(",");
                // Type 7 also expects three parts but uses only the device id, to name the device
                // in the message.
                DeviceState namedDevice = parts.length == 3 ? (DeviceState) CurrentAlmond.devicesById.get(ParseUtils.toInt(parts[0])) : null;
                if (namedDevice != null) {
                    message = namedDevice.name + resources.getString(R.string.name_updated_successfully);
                } else {
                    message = "Device Updated";
                }
            } else {
                // The other trigger types change only the icon, and the summary text is shown as
                // it is. Type 2 picks broadcast or router by mode, type 3 picks by whether the
                // summary mentions mobile, LCD or WebUI, and types 4, 5, 6 and 0 have fixed icons.
                modeIcon.setImageDrawable(
                        CurrentAlmond.routerSummary.triggerType == 2 ?
                                (
                                        CurrentAlmond.selectedIndex == 3 ?
                                                getResources().getDrawable(R.drawable.almond_mode_broadcast_status) :
                                                getResources().getDrawable(R.drawable.almond_mode_router_status)

                                )
                                : (CurrentAlmond.routerSummary.triggerType == 3 ?
                                (
                                        CurrentAlmond.routerSummary.triggerSummary.contains("mobile") ? getResources().getDrawable(R.drawable.web_new) :
                                                CurrentAlmond.routerSummary.triggerSummary.contains("LCD") ? getResources().getDrawable(R.drawable.local_new) :
                                                        CurrentAlmond.routerSummary.triggerSummary.contains("WebUI") ? getResources().getDrawable(R.drawable.cloud_status_icon) : getResources().getDrawable(R.drawable.alert_icon)

                                )
                                :
                                (CurrentAlmond.routerSummary.triggerType == 4 ? getResources().getDrawable(R.drawable.broadcast_new) :
                                        (CurrentAlmond.routerSummary.triggerType == 5 ? getResources().getDrawable(R.drawable.ic_malicious_attack) :
                                                (CurrentAlmond.routerSummary.triggerType == 6 ? getResources().getDrawable(R.drawable.ic_pause_status) :
                                                        (CurrentAlmond.routerSummary.triggerType == 0 ? getResources().getDrawable(R.drawable.almond_security_icon) : getResources().getDrawable(CurrentAlmond.routerSummary.triggerType)))

                                        )
                                )
                        )
                );
                if (CurrentAlmond.routerSummary != null) {
                    message = CurrentAlmond.routerSummary.triggerSummary;
                } else {
                    message = "";
                }
            }

            // Mode 3 appends the armed-location count; 2 armed locations out of 5 gives "message
            // in 2 out of 5 locations."
            if (CurrentAlmond.selectedIndex == 3) {
                anotherText.setText(message + " in " + selectedLocations.size() + " out of " + (almondLocations.size()) + " locations.");
            } else {
                anotherText.setText(message);
            }
            if (CurrentAlmond.routerSummary != null) {
                String name = CurrentAlmond.routerSummary.triggerEpoch;
                if (!StringUtils.isBlank(name)) {
                    TimeUtils.formatTimeParts(Dashboard.instance, CurrentAlmond.routerSummary.triggerEpoch, TimeUtils.getDateCategory(CurrentAlmond.routerSummary.triggerEpoch));
                    name = CurrentAlmond.routerSummary.triggerEpoch;
                    TimeUtils obj = new TimeUtils();

                    // triggerEpoch is normalized by TimeUtils and parsed to milliseconds. The same
                    // instant drives both the Date and the Calendar used for the same-day test
                    // below.
                    Date datetime = new Date(ParseUtils.toLong(TimeUtils.normalizeTimestamp(name)));
                    Calendar currentTime = Calendar.getInstance();
                    Calendar viaTime = Calendar.getInstance();
                    viaTime.setTimeInMillis(ParseUtils.toLong(TimeUtils.normalizeTimestamp(name)));
                    SimpleDateFormat format;

                    // show only the time for events of today
                    if (currentTime.get(Calendar.YEAR) != viaTime.get(Calendar.YEAR) || currentTime.get(Calendar.MONTH) != viaTime.get(Calendar.MONTH) || currentTime.get(Calendar.DATE) != viaTime.get(Calendar.DATE))
                        format = new SimpleDateFormat("MMM dd, HH:mm");
                    else
                        format = new SimpleDateFormat("HH:mm");


                    String dateStr = format.format(datetime);


                    anotherSummaryText.setText(dateStr);
                } else {
                    anotherSummaryText.setText("");
                }
            } else {
                anotherSummaryText.setText("");
            }
        } else {
            anotherSummaryText.setText("");
            if (CurrentAlmond.selectedIndex == 2) {
                modeIcon.setImageDrawable(getResources().getDrawable(R.drawable.almond_security_icon));
                anotherText.setText(getResources().getString(R.string.working_as_router));
            } else if (CurrentAlmond.selectedIndex == 3) {
                anotherText.setText(getResources().getString(R.string.broadcast_in) + " " + selectedLocations.size() + " out of " + (almondLocations.size()) + " locations.");
                modeIcon.setImageDrawable(getResources().getDrawable(R.drawable.almond_broadcast_icon));
            } else {
                dropPanel.setVisibility(View.GONE);
            }
        }
        // This runs last, so a local connection hides the panel even after the branches above
        // showed it.
        if (ConnectionManager.connectionType == 1) {
            dropPanel.setVisibility(View.GONE);
        }
    }


    /**
     * Looks up the device by id in CurrentAlmond.devicesById, maps its type and attribute to a
     * generic attribute, and turns the raw value into a ValueOption. It then sets the mode icon
     * from that option and returns the device name cut to 10 characters followed by the option's
     * notification text. It returns null when the map is empty, the device is unknown or no option
     * matches.
     */
    private String buildStatusText(String deviceId, String attributeId, String value) {
        if (CurrentAlmond.devicesById != null && CurrentAlmond.devicesById.size() > 0) {
            for (int index = 0; index < CurrentAlmond.devicesById.size(); index++) {
                DeviceState device = (DeviceState) CurrentAlmond.devicesById.get(ParseUtils.toInt(deviceId));
                if (device != null && device.id == ParseUtils.toInt(deviceId)) {
                    String genericValue = DeviceDisplayHelper.getAttributeLabel(device.type, ParseUtils.toInt(attributeId));
                    ValueOption option;
                    if (genericValue != null) {
                        option = DeviceDisplayHelper.buildValueFor(ParseUtils.toInt(genericValue), value);
                    } else {
                        option = null;
                    }

                    if (option != null) {
                        ImageView modeIcon = (ImageView) findViewById(R.id.modeicon);
                        modeIcon.setImageDrawable(getResources().getDrawable(option.iconRes));
                        return ParseUtils.truncate(device.name, 10) + option.notification;
                    }
                }
            }
        }
        return null;
    }

    /**
     * Works out the target mode from the tapped view. The mode buttons ask for 3, or for 2 when
     * the current index is 3 or 4, and index 5 only shows the offline toast. onlyAlmond asks for 2
     * and any other view asks for 0. For example, index 2 and a tap on secondModeButton send "3".
     */
    public void changeModeOnClick(View view) {
        int targetMode = 3;
        if (view.getId() == R.id.firstModeButton || view.getId() == R.id.secondModeButton) {
            if (CurrentAlmond.selectedIndex == 3 || CurrentAlmond.selectedIndex == 4) {
                targetMode = 2;
            } else if (CurrentAlmond.selectedIndex == 5) {
                AppUtils.showToast(resources.getString(R.string.offline), this);
                return;
            }

        } else if (view.getId() == R.id.onlyAlmond) {
            targetMode = 2;
        } else {
            targetMode = 0;
        }
        // The command is sent only when the target differs from the current index and the status
        // is 1. The reply comes back to notify as event 64. A progress message whose text depends
        // on the plan and on whether the current mode is 2 is shown first.
        if (CurrentAlmond.selectedIndex != targetMode && ConnectionManager.status == 1) {
            int target;
            if (hasSecurityPlan(CurrentAlmond.firmwareVersion)) {
                target = CurrentAlmond.selectedIndex == 2 ? R.string.security_inactive_full : R.string.security_inactive_complete;
            } else {
                target = CurrentAlmond.selectedIndex == 2 ? R.string.broadcast_mode : R.string.router_mode;
            }

            Analytics.sendEvent("DASHBOARD", "DEVICE_ACTION_CHANGE_MODE", "DEVICE_ACTION_CHANGE_MODE");
            showMessage(this, resources.getString(target));

            SendRequestTask myTask = new SendRequestTask();
            // The mode goes out as a string together with the stored email, or an empty string if
            // none is stored.
            AlmondModeCommand command = new AlmondModeCommand(String.valueOf(targetMode), PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).getString("email", ""));
            myTask.execute(command);

        } else if (ConnectionManager.status != 1) {
            AppUtils.showToast("network down", getApplicationContext());
        }
    }

    public void close(View view) {
        pwindo.dismiss();
    }

    /**
     * Replaces any open popup with the sign-in view, dims the frame and shows the popup at the
     * bottom with a height of 150 dp. At density 2.0 that is 150 × 2 + 0.5, truncated to 300
     * pixels. Any exception is logged instead of thrown.
     */
    public void cloudClicked(View view) {
        try {
            mainFrame.getForeground().setAlpha(150);
            if (pwindo != null) {
                pwindo.dismiss();
                pwindo = null;
            }
            // refreshToolbarIcons must run first, because it inflates popWindow while that view is
            // still null.
            refreshToolbarIcons();
            int height = (int) (getResources().getDisplayMetrics().density * 150 + 0.5f);
            pwindo = new PopupWindow(popWindow, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, true);
            pwindo.setAnimationStyle(android.R.style.Animation_Dialog);
            pwindo.setHeight(height);
            // This second setAnimationStyle call replaces the dialog animation set two lines
            // above.
            pwindo.setAnimationStyle(R.style.Popup_window_anim);
            pwindo.setOutsideTouchable(true);
            pwindo.setFocusable(true);
            // An opaque background drawable is set so the popup can be closed by touching outside
            // it.
            ColorDrawable cd = new ColorDrawable(0xff000000);
            pwindo.setBackgroundDrawable(cd);

            pwindo.showAtLocation(popWindow, Gravity.BOTTOM, 0, 0);
            pwindo.setOnDismissListener(new PopupDismissListener(this));
        } catch (Exception e) {
            Logger.logDebug("ABC", "Exception occured while making pop up window" + e);
        }
    }

    /**
     * Inflates the sign-in popup view once and keeps it in popWindow. It then points instance back
     * at this activity and lets DashUtil.updateDashboardButtons restyle the toolbar.
     */
    public final void refreshToolbarIcons() {
        Logger.logDebug("Dashboard", "customising toolbar icons");
        if (popWindow == null) {
            LayoutInflater inflater = getLayoutInflater();
            popWindow = inflater.inflate(R.layout.almond_view_sign_in, null);
        }

        instance = this;

        DashUtil.updateDashboardButtons(this);
    }

    /**
     * Keeps only entries whose title equals the current MAC, ignoring case, and stops at 10 items.
     * Kinds other than TYPE_DEFAULT and TYPE_ALERT are dropped. The list is replaced, not
     * appended to, on every call.
     */
    public final void showNotificationList(NotificationEntry[] values) {
        // A new list is created on each call, so items from earlier calls never mix with the new
        // ones.
        notificationItems = new ArrayList();
        if (values != null && values.length > 0) {
            for (int j = 0; j < values.length; j++) {
                NotificationEntry next = values[j];
                if (StringUtils.equalsIgnoreCaseNullSafe(next.title, CurrentAlmond.almondMac)) {
                    // The limit is checked before an item is built, so the list never grows past
                    // 10 items. Entries of other kinds are never added, so scanning continues past
                    // them.
                    if (notificationItems.size() == 10) {
                        break;
                    }
                    NotificationItem item = new NotificationItem();
                    // The title starts as the sourceId. TYPE_ALERT items keep it, and TYPE_DEFAULT
                    // items replace it below.
                    item.title = next.sourceId;
                    Logger.logDebug("checkTime", "time dash : " + next.date);
                    int dateCategory = TimeUtils.getDateCategory(next.date);
                    String[] dateTime = TimeUtils.formatTimeParts(Dashboard.instance, next.date, dateCategory);
                    // link carries the display date and the two time parts, joined by spaces.
                    item.link = TimeUtils.formatDatePart(getApplicationContext(), next.date, dateCategory) + " " + dateTime[0] + " " + dateTime[1];
                    if (next.kind == NotificationStore.TYPE_DEFAULT) {
                        item.baseUrl = next.name;
                        // The device type and attribute index map to a generic attribute id. When
                        // there is none, element and valueOption both stay null and the later
                        // fallbacks apply.
                        String genericAttributeID = DeviceDisplayHelper.getAttributeLabel(ParseUtils.toInt(next.deviceType), ParseUtils.toInt(next.index));
                        Logger.logDebug("checkRecent", "generic id : " + genericAttributeID);
                        Element element;
                        ValueOption valueOption;
                        if (genericAttributeID != null) {
                            element = DeviceDisplayHelper.getDefinitionById(ParseUtils.toInt(genericAttributeID));
                            valueOption = DeviceDisplayHelper.buildValueFor(ParseUtils.toInt(genericAttributeID), next.value);
                        } else {
                            valueOption = null;
                            element = null;
                        }
                        item.deviceType = next.deviceType;
                        // Index 0 is treated as on or off: the value "0" means off and anything
                        // else means on.
                        if (StringUtils.equalsIgnoreCaseNullSafe(next.index, "0")) {
                            if (StringUtils.equalsIgnoreCaseNullSafe(next.value, "0")) {
                                item.title = next.name + getResources().getString(R.string.turned_off);
                                item.iconResId = R.drawable.off_state;
                            } else {
                                item.title = next.name + getResources().getString(R.string.turned_on);
                                item.iconResId = R.drawable.on_state;
                            }
                        } else if (StringUtils.equalsIgnoreCaseNullSafe(next.deviceType, "60")) {
                            // Device type 60 uses NotificationActivity.formatValue for the value
                            // text and a sensor icon.
                            item.title = next.name + " " + next.attribute + " " + NotificationActivity.formatValue(next);
                            item.iconResId = R.drawable.xd_sensor;
                        } else if (element != null && element.formatter == null && valueOption != null) {
                            // A blank notification text with an app label gives " <label>
                            // <appLabel>". Otherwise the notification text follows after a space.
                            item.title = next.name + ((StringUtils.isBlank(valueOption.notification) && (!StringUtils.isBlank(valueOption.appLabel)) ? (" " + element.label + " " + valueOption.appLabel) : " " + valueOption.notification));

                            // The option's icon is used unless it is 0 or 1, in which case the
                            // element's icon is used.
                            item.iconResId = (valueOption.iconRes != 1 && valueOption.iconRes != 0) ? valueOption.iconRes : element.iconRes;
                        } else if (element != null && element.formatter != null) {
                            item.iconResId = element.iconRes;
                            // Attributes 30 and 31 are color values, bucketed by addColorOption
                            // over the ranges 0 to 65535 and 0 to 255.
                            if (ParseUtils.toInt(genericAttributeID) == 30) {
                                item.title = next.name + " " + addColorOption(next.value, 0xffff);
                            } else if (ParseUtils.toInt(genericAttributeID) == 31) {
                                item.title = next.name + " " + addColorOption(next.value, 255);
                            } else {
                                String value;
                                // Attribute 98 shows a brightness percentage derived from the
                                // option key.
                                if (ParseUtils.toInt(genericAttributeID) == 98) {
                                    value = RuleListView.hueToBrightness(valueOption.key) + " %";
                                } else if (ParseUtils.toInt(genericAttributeID) == 99) {
                                    // Attribute 99 uses a fridge icon for device type 63 and a
                                    // camera icon otherwise. The value "0" is spelled out as door
                                    // closed or no motion.
                                    item.iconResId = (ParseUtils.toInt(next.deviceType) == 63) ? R.drawable.ic_fridge_icon : R.drawable.xb_camera_large;
                                    if (StringUtils.equalsIgnoreCaseNullSafe(next.value, "0")) {
                                        value = "0 (" + getResources().getString((ParseUtils.toInt(next.deviceType) == 63) ? R.string.door_closed : R.string.no_motion) + ")";
                                    } else
                                        value = valueOption.appLabel;
                                } else {
                                    value = valueOption.appLabel;
                                }
                                // Formatted attributes read as the name, then the formatter
                                // prefix, then the value.
                                item.title = next.name + element.formatter.prefix + " " + value;
                            }

                        } else if (element != null) {
                            Logger.logDebug("checkRecent", "message 1: " + next.sourceId + " item mess : " + item.title + " deviceType : " + next.deviceType);
                            item.title = next.name + " " + next.attribute + ", " + next.value;
                            item.iconResId = element.iconRes;

                        } else {
                            Logger.logDebug("checkRecent", "message 2: " + next.sourceId + " item mess : " + item.title + " deviceType : " + next.deviceType);
                            item.title = next.name + " " + next.attribute + ", " + next.value;

                            DeviceInfo deviceInfo = (DeviceInfo) AlmondPlusSDK.devicesById.get(ParseUtils.toInt(next.deviceType));
                            if (deviceInfo != null) {
                                item.iconResId = deviceInfo.iconRes;
                            } else {
                                item.iconResId = R.drawable.ic_device_wifi;
                            }

                        }
                        // convert the temperature to the unit chosen on the almond
                        if (element != null && element.formatter != null && CurrentAlmond.routerSummary != null && !StringUtils.isBlank(CurrentAlmond.routerSummary.temperatureUnit)) {
                            // Only °F formatters that have a prefix are rewritten. For a °C almond
                            // the value is converted with fahrenheitToCelsiusFloat; for a °F
                            // almond the raw value is kept. Float.valueOf throws on a non-numeric
                            // value.
                            if (StringUtils.equalsIgnoreCaseNullSafe(element.formatter.unit, "\u00b0F") && !StringUtils.isBlank(element.formatter.prefix) && StringUtils.equalsIgnoreCaseNullSafe(CurrentAlmond.routerSummary.temperatureUnit, "\u00b0C")) {
                                item.title = next.name + element.formatter.prefix + " " + ValueFormatter.fahrenheitToCelsiusFloat(Float.valueOf(next.value)) + CurrentAlmond.routerSummary.temperatureUnit;
                            } else if (StringUtils.equalsIgnoreCaseNullSafe(element.formatter.unit, "\u00b0F") && !StringUtils.isBlank(element.formatter.prefix) && StringUtils.equalsIgnoreCaseNullSafe(CurrentAlmond.routerSummary.temperatureUnit, "\u00b0F")) {
                                item.title = next.name + element.formatter.prefix + " " + next.value + CurrentAlmond.routerSummary.temperatureUnit;
                            }
                        }
                        // Index 50 with a value containing http is shown as a captured image,
                        // replacing any title set above.
                        if (StringUtils.equalsIgnoreCaseNullSafe(next.index, "50") && !StringUtils.isBlank(next.value) && next.value.contains("http")) {
                            item.title = next.name + " " + "Captured Image";
                        }
                        // The color is resolved from the device type, index, value and
                        // notification id for every default item.
                        item.colorResId = RecentActivity1.resolveRecentColor(next.deviceType, next.index, next.value, next.notificationId);
                        notificationItems.add(item);
                        Logger.logDebug("AdapterCheck", "message : " + next.sourceId + " item mess : " + item.title + " deviceType : " + next.deviceType);

                    } else if (next.kind == NotificationStore.TYPE_ALERT) {
                        // Alert items keep the sourceId title and take their icon from the device
                        // type and their color from the sourceId.
                        item.iconResId = DeviceIcons.getDeviceIcon(next.deviceType);
                        item.colorResId = RecentActivity1.colorForState(next.sourceId);
                        notificationItems.add(item);
                    }

                }
            }
        }
        // The view is redrawn even when nothing matched, which shows the empty-list message.
        refreshNotificationsView();
    }


    /**
     * Splits 0..max into steps of max / 8 (integer division) and names a color band. With max 255
     * the step is 31: 0 to 31 is red, 32 to 62 orange, and anything above 217 reddish. With max
     * 65535 the step is 8191. An empty value gives an empty string, a negative value falls through
     * to "Color set" plus the value, and a non-numeric value makes Integer.valueOf throw.
     */
    private static String addColorOption(String value, int max) {
        String option = "";
        if (value.isEmpty()) {
            return "";
        } else {
            int intValue = Integer.valueOf(value);
            int oneStep = (max) / 8;
            if (intValue >= 0 && intValue <= (oneStep)) {
                option = " Color set in red shades";
            } else if (intValue > (oneStep) && intValue <= (oneStep * 2)) {
                option = " Color set in orange shades ";
            } else if (intValue > (oneStep * 2) && intValue <= (oneStep * 3)) {
                option = " Color set in  yellow shades ";
            } else if (intValue > (oneStep * 3) && intValue <= (oneStep * 4)) {
                option = " Color set in  green shades ";
            } else if (intValue > (oneStep * 4) && intValue <= (oneStep * 5)) {
                option = " Color set in  blue shades ";
            } else if (intValue > (oneStep * 5) && intValue <= (oneStep * 6)) {
                option = " Color set in indigo  shades ";
            } else if (intValue > (oneStep * 6) && intValue <= (oneStep * 7)) {
                option = " Color set in  violet shades ";
            } else if (intValue > (oneStep * 7)) {
                option = "Color set in reddish shades";
            } else
                option = " Color set " + value;

        }
        return option;
    }

    @Override
    public final int[] getCodes() {
        return handledEventCodes;
    }

    /**
     * Shows or dismisses the progress dialog for a status code, then shows the network banner only
     * for status 0 or 4. The banner text is the mobile-network message for connectionType 0 and
     * the local message otherwise. When the device has no network, it becomes the offline-local
     * message instead.
     */
    public final void onConnectionStatus(int statusCode) {
        Logger.logInfo("ABC", "In Dashboard Connection Status is " + statusCode);
        Logger.logInfo("Dashboard", "Connection Status is " + statusCode);
        if (statusCode == 2) {
            showLoadingDialog(resources.getString(R.string.connecting_almond));
        } else if (statusCode == 0) {
            AlmondProgressDialog.dismissProgress(pgDialog);
        } else if (statusCode == 4) {
            AlmondProgressDialog.dismissProgress(pgDialog);
            Logger.logInfo("CheckConnection", "handleConnectionStatus : Network down");
        } else if (statusCode == 3) {
            showLoadingDialog(getResources().getString(R.string.disconnecting));
            Logger.logDebug("ABC", "In Dashboard Disconnecting");
        } else if (statusCode == 6) {
            // Status 6 dismisses the dialog only while ConnectionManager.status is not 1.
            if (ConnectionManager.status != 1) {
                AlmondProgressDialog.dismissProgress(pgDialog);
                Logger.logInfo("CheckConnection", "handleConnectionStatus : in between and not connected");
            }
        } else if (statusCode == 1) {
            Logger.logInfo("Dashboard", "Connection Status is Comming here " + statusCode + " Connected ");
            AlmondProgressDialog.dismissProgress(pgDialog);
            // The open popup is dismissed on connect; any failure is only logged.
            try {
                if (pwindo != null)
                    pwindo.dismiss();
            } catch (Exception e) {
                Logger.logDebug("ABC", "Exception while dismissing the pop ip on conneted in dashboard");
            }
        }
        int connectionMessageId = 0;
        if (statusCode == 0 || statusCode == 4) {
            connectionMessageId = (ConnectionManager.connectionType == 0) ? R.string.connected_mobile_network : R.string.connected_local;
            if (!AppUtils.isNetworkConnected(instance)) {
                connectionMessageId = R.string.connected_local_offline;
            }
        }
        if (connectionMessageId == 0) {
            findViewById(R.id.networkAvl).setVisibility(View.GONE);
        } else {
            findViewById(R.id.networkAvl).setVisibility(View.VISIBLE);
            final NKTextView midMsg = (NKTextView) findViewById(R.id.midMsg);
            midMsg.setText(Dashboard.instance.getResources().getString(connectionMessageId));
            // The listener receives both the shown message id and the text view.
            midMsg.setOnClickListener(new ConnectionClickListener(this, connectionMessageId, midMsg));
        }
    }

    /**
     * The current dialog is passed in, and the returned one replaces it in pgDialog, which the
     * dismiss calls elsewhere use.
     */
    private void showLoadingDialog(String message) {
        pgDialog = AlmondProgressDialog.showProgress(this, message, null, pgDialog, 0);
    }

    /**
     * Redraws the header for a real almond: the mode switch through changemode, the title cut to
     * 10 characters, and either the card layout or the plain layout. Without a name, or with the
     * name Welcome, only the sign-in title is set.
     */
    public final void refreshHeaderTitle() {
        if (!(CurrentAlmond.almondName == null || CurrentAlmond.almondName.equals("Welcome"))) {

            changemode(findViewById(R.id.firstModeButton));
            titleText.setText(ParseUtils.truncate(CurrentAlmond.almondName, 10));

            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT
            );
            final NKTextView numberOfDevices = (NKTextView) findViewById(R.id.numberOfDevices);
            ImageView summaryTextImageView = (ImageView) findViewById(R.id.summaryTextImageView);
            NKTextView number1 = (NKTextView) findViewById(R.id.number1);
            NKTextView endText = (NKTextView) findViewById(R.id.endText);
            final NKTextView summaryText = (NKTextView) findViewById(R.id.summary);
            // Non-security almonds, a null cloud list or the name Welcome get the plain layout: no
            // cards, a top margin of 25 and the device count shown.
            if (!isSecurityAlmond() || CloudCommandRouter.almondList == null || StringUtils.equalsIgnoreCaseNullSafe(CurrentAlmond.almondName, "Welcome")) {
                cardPanel.setVisibility(View.INVISIBLE);
                params.setMargins(0, 25, 0, 0);
                dropPanel.setVisibility(View.GONE);
                footerLayout.setVisibility(View.GONE);
                summaryTextImageView.setVisibility(View.GONE);
                number1.setVisibility(View.VISIBLE);
                endText.setText(getResources().getString(R.string.all_devices));
                summaryText.setText(getResources().getString(R.string.want_to_know));
            } else {
                cardPanel.setVisibility(View.VISIBLE);
                summaryTextImageView.setVisibility(View.VISIBLE);
                dropPanel.setVisibility(View.VISIBLE);

                // A CMS plan swaps in the summary icon with 2 px padding and its own end text.
                if (AlmondPlusSDK.hasCmsPlan(CurrentAlmond.almondMac)) {
                    summaryTextImageView.setImageDrawable(getResources().getDrawable(R.drawable.summary_icon));
                    summaryTextImageView.setPadding(2, 2, 2, 2);
                    endText.setText(getResources().getString(R.string.endtext));
                } else {
                    summaryTextImageView.setPadding(0, 0, 0, 0);
                    summaryTextImageView.setImageDrawable(getResources().getDrawable(R.drawable.almond_security_icon));
                    endText.setText(getResources().getString(R.string.end));
                }
                number1.setVisibility(View.GONE);
                summaryText.setText(getResources().getString(R.string.mayBeAttack));
            }

            numberOfDevices.setText(getResources().getString(R.string.check_activity));
            listPanel.setLayoutParams(params);


            Dashboard.currentAlmond = CurrentAlmond.almondName;
            // updateCounters already catches its own exceptions. If anything still escapes, the
            // method returns, but the finally block runs first and reveals the panels when
            // mainPanel is invisible.
            try {
                updateCounters();
            } catch (Exception e) {
                return;
            }
            finally {
                if (mainPanel.getVisibility() == View.INVISIBLE) {
                    mainPanel.setVisibility(View.VISIBLE);
                    listPanel.setVisibility(View.VISIBLE);
                    cntLayout.setVisibility(View.VISIBLE);
                    isVisible = true;
                }

            }
        } else {
            titleText.setText(ParseUtils.truncate(getString(R.string.sign_in_title), 10));
        }

    }

    /**
     * Opens SetLocation only when isModeRestricted is true; otherwise a toast asks the user to
     * update.
     */
    public void setLocation(View view) {
        if (isModeRestricted())
            startActivity(new Intent(Dashboard.instance, SetLocation.class));
        else {
            AppUtils.showToast(getResources().getString(R.string.update_to_set_location), Dashboard.instance);
        }
    }

    /**
     * Type "all" adds isFromDashb=NotDashB. Type "device" on a security almond adds the
     * comma-separated ids of the security sensors. Other types are passed on alone.
     */
    public final void openRecentActivity(String type) {

        Intent intent = new Intent(instance, RecentActivity1.class);
        intent.putExtra("type", type);
        if (type.equals("all"))
            intent.putExtra("isFromDashb", "NotDashB");
        if (type.equals("device") && isSecurityAlmond()) {
            Logger.logDebug("checkHistory", "security sensor size list : " + collectSecurityDeviceIds());
            intent.putExtra("idList", collectSecurityDeviceIds());
        }
        startActivity(intent);
    }

    /**
     * Walks CurrentAlmond.clientsById and joins, with commas, the ids of entries whose type maps
     * to a DeviceInfo with isSecuritySensor set. Ids 3 and 7 give "3,7", and no matches give an
     * empty string.
     */
    private static String collectSecurityDeviceIds() {

        final SparseArray devices = CurrentAlmond.clientsById;
        String idList = "";

        if (devices != null && devices.size() > 0) {

            for (int index = 0; index < devices.size(); index++) {
                int deviceId = devices.keyAt(index);
                DeviceState element = (DeviceState) devices.get(deviceId);
                DeviceInfo info = (DeviceInfo) AlmondPlusSDK.devicesById.get(element.type);
                if (info != null && info.isSecuritySensor) {
                    if (!StringUtils.isBlank(idList))
                        idList = idList + ",";
                    idList = idList + element.id;
                }
            }
        }
        return idList;
    }

    /**
     * Hides the main, card, count, drop and footer panels and clears isVisible; refreshHeaderTitle
     * reverses this later.
     */
    public final void hideDashboardPanels() {
        isVisible = false;
        cardPanel.setVisibility(View.INVISIBLE);
        mainPanel.setVisibility(View.INVISIBLE);
        cntLayout.setVisibility(View.INVISIBLE);
        dropPanel.setVisibility(View.GONE);
        footerLayout.setVisibility(View.GONE);
    }

    /**
     * Same pattern as showLoadingDialog but with the caller's context: the returned dialog
     * replaces pgDialog.
     */
    private void showMessage(Context context, String message) {
        pgDialog = AlmondProgressDialog.showProgress(context, message, null, pgDialog, 0);
    }

    /**
     * Sets almondModeActive so onDestroy keeps the connection while NotificationActivity is in
     * front.
     */
    public void notificationClicked(View view) {
        AlmondPlusSDK.almondModeActive = true;
        startActivity(new Intent(this, NotificationActivity.class));
    }

    /**
     * Two-step exit. The first press stores and shows a toast, and any later press while backToast
     * is set finishes the activity. onResume clears backToast, so each return to the screen starts
     * over.
     */
    @Override
    public void onBackPressed() {
        if (backToast != null) {
            super.onBackPressed();
            Dashboard.instance.finish();
        } else {
            backToast = Toast.makeText(this, R.string.back_pressed_txt, Toast.LENGTH_SHORT);
            backToast.show();
        }
    }

    @Override
    public final void onConnectionStatusChanged(final int statusCode) {
        // The runnable handles the new status on the UI thread.
        runOnUiThread(new ConnectionStatusRunnable(this, statusCode));
    }

    /**
     * Handles each code in handledEventCodes. UI work goes through runOnUiThread, so it runs on
     * the main thread whatever thread calls notify. Codes not listed reach the default case and
     * are ignored.
     */
    @Override
    public final void notify(final int eventCode, CloudRequest response) {

        Logger.logInfo("Dashboard", "In Data Available" + eventCode);
        switch (eventCode) {
            case 1:
            case 30007:
                // Codes 1 and 30007 end the in-flight recent-activity request and start another
                // one right away.
                requestInFlight = false;
                requestDashboardData();
                // For code 1 the response is a CloudStatusRequest. When it is active nothing else
                // happens; otherwise CloudLoginRunnable runs.
                if (eventCode != 30007) {
                    if (((CloudStatusRequest) response).getActive()) {
                        return;
                    }
                }

                runOnUiThread(new CloudLoginRunnable(this));
                break;
            case 64: {
                AlmondResponse response2 = (AlmondResponse) response;
                if (response2 != null && StringUtils.equalsIgnoreCaseNullSafe(response2.getResponseType(), "AlmondModeChangeResponse")) {
                    if (response2.success) {
                        // A successful mode change swaps 2 and 3, and any other current value
                        // becomes 2. The switch is redrawn whether or not the change succeeded.
                        CurrentAlmond.selectedIndex = (CurrentAlmond.selectedIndex == 2) ? 3 : 2;
                    }
                    runOnUiThread(new ShowModeRunnable(this));
                }
                break;
            }
            case 85:
                runOnUiThread(new StartupCheckRunnable(this));
                break;
            case 503: {
                SensorLogResponse sensorResponse = (SensorLogResponse) response;
                runOnUiThread(new DeviceSelectRunnable(this, sensorResponse));
                break;
            }
            case 806:
                // Event 806 carries the recent-activity load result. Only success:true marks
                // dbLoaded, starts the notification load and keeps the response.
                if (response != null) {
                    JSONObject jsonObject = ((SensorLogResponse) response).json;

                    if (jsonObject != null) {
                        Logger.logDebug("checkDB", "came here into OnDataAvailable of RecentActivity1 " + jsonObject.toString());
                        if (jsonObject.optBoolean("success")) {
                            dbLoaded = true;
                            loadRemoteData();
                            this.pendingResponse = response;
                        }

                    }

                }

                break;
            case 1013:
                runOnUiThread(new DashboardTaskRunnable(this));
                break;
            case 1050: {
                AlmondPropertiesResponse properties = (AlmondPropertiesResponse) response;
                runOnUiThread(new OfflineCheckRunnable(this, properties));
                // The progress dialog is dismissed once the properties arrive.
                AlmondProgressDialog.dismissProgress(pgDialog);
                break;
            }
            case 1113:
                runOnUiThread(new TitleUpdateRunnable(this));
                break;
            case 1234: {
                // With a firmware version, MainActivity checks whether an update is needed. If
                // CurrentAlmond.loading is true after that check, AlmondPlusActivity is started in
                // a cleared task with AlmondUpdate set. Otherwise only the name is refreshed.
                if (CurrentAlmond.firmwareVersion != null) {
                    MainActivity.checkUpdateRequired(CurrentAlmond.firmwareVersion);
                    if (CurrentAlmond.loading) {
                        Logger.logDebug("AlmondXYZ", "in dashboard upaddate Available");
                        MainActivity.dashboardOpened = false;
                        Intent i = new Intent(instance, AlmondPlusActivity.class);
                        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        i.putExtra("RECONNECT", true);
                        i.putExtra("AlmondUpdate", CurrentAlmond.loading);
                        startActivity(i);
                        return;
                    } else
                        runOnUiThread(new DashboardNameUpdater(this));
                }
                break;
            }
            case 7005:
                // Event 7005 reloads the index and dispatches a CloudStatusRequest under code
                // 30006 with the TRIGGER action.
                IndexLoader.loadAsync(this);
                Logger.logDebug("checkRecentDash", "device : sending device request in device list update");
                AlmondPlusSDK.dispatchCommand(30006, new CloudStatusRequest(), "TRIGGER", false);
                break;
            case 7006:
                runOnUiThread(new ChangeModeRunnable(this));
                break;
            case 30001:
            case 30002:
                runOnUiThread(new DashboardRefreshRunnable(this));
                break;
            case 30003:
                runOnUiThread(new UpdateRunnable(this));
                Logger.logInfo("checkDB", "in dashboard list retrieving");
                // Event 30003 also asks for the recent activity again, still subject to the
                // requestInFlight guard.
                requestDashboardData();
                break;
            case 30006:
                runOnUiThread(new DashboardRedrawRunnable(this));
                break;
            case 30008:
                IndexLoader.loadAsync(this);
                runOnUiThread(new DashboardRefreshRunnable(this));
                break;
            case 300014: {
                runOnUiThread(new RefreshDevicesRunnable(this));
                break;
            }
            default:
                break;
        }

    }

    /**
     * Three cases. When status is not 1, a connection is started. When connected, with either
     * hidden panels and a non-empty cloud list, or a real MAC (&& binds before ||), the user
     * profile is fetched once and the header is redrawn. When connected with an empty list and no
     * real MAC, the panels are hidden. A null list with no MAC does nothing.
     */
    private void refreshAlmondState() {
        // connect first if not connected yet
        if (ConnectionManager.status != 1)
            ConnectionManager.connectPreferred();
        else if (!isVisible && CloudCommandRouter.almondList != null && CloudCommandRouter.almondList.size() != 0
                || CurrentAlmond.almondMac != null && !CurrentAlmond.almondMac.equals("Welcome")) {
            // The profile request, code 1110, is sent only while
            // AccountsResponseParser.profileJson is null. 1110 is also the code used when onResume
            // replays the cached account JSON.
            if (AccountsResponseParser.profileJson == null) {
                JSONObject profileJson = buildCommandRequest("UserProfileRequest");
                CommandRequest request = new CommandRequest(1110, profileJson);
                SendRequestTask myTask = new SendRequestTask();
                myTask.execute(request);
            }
            refreshHeaderTitle();
        } else if (CloudCommandRouter.almondList != null && CloudCommandRouter.almondList.size() == 0
                && (CurrentAlmond.almondMac == null || CurrentAlmond.almondMac.equals("Welcome"))) {
            hideDashboardPanels();
        }

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {


        switch (item.getItemId()) {
            case R.id.forgotpassword:
                AppUtils.showToast(resources.getString(R.string.forgot_password_dummy), Dashboard.instance);
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Starts one RecentActivityTask for "all" on the thread pool and marks the request as in
     * flight. It does nothing while a request is pending or when no real MAC is set. dbLoaded is
     * reset, so the empty list shows the slow-internet text until event 806 reports success.
     */
    private void requestDashboardData() {
        Logger.logInfo("checkDBRequest", "request sent : " + requestInFlight + " mac : " + CurrentAlmond.almondMac);
        if (requestInFlight || StringUtils.isBlank(CurrentAlmond.almondMac) || StringUtils.equalsIgnoreCaseNullSafe(CurrentAlmond.almondMac, "welcome")) {
            return;
        }
        final RecentActivityTask requestTask = new RecentActivityTask("all", null, null, true, true, instance);
        requestTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        this.dbLoaded = false;
        requestInFlight = true;
    }

    /**
     * For an empty list, it shows the message text: the offline text for connectionType 1 or
     * status 4, otherwise slow internet until dbLoaded, then no recent activities. For a non-empty
     * list, it shows one row per item, built by NotificationAdapter.
     */
    private void refreshNotificationsView() {
        LinearLayout allNotifications = (LinearLayout) findViewById(R.id.allNotifications);
        NKTextView message = (NKTextView) findViewById(R.id.message);
        if (notificationItems.size() == 0) {
            LinearLayout LLThree = (LinearLayout) findViewById(R.id.LLThree);
            LLThree.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            allNotifications.setVisibility(View.GONE);
            message.setVisibility(View.VISIBLE);
            if (ConnectionManager.connectionType == 1 || ConnectionManager.status == 4) {
                message.setText(resources.getString(R.string.offline_activities));
            } else {
                if (!dbLoaded) {
                    message.setText(resources.getString(R.string.slow_internet));
                } else
                    message.setText(resources.getString(R.string.no_recent_activities));
            }
        } else {
            NotificationAdapter mAdapter = new NotificationAdapter(this, notificationItems, "smarthome");

            allNotifications.setVisibility(View.VISIBLE);
            message.setVisibility(View.GONE);

            // Old rows are removed first, so repeated refreshes do not stack rows.
            allNotifications.removeAllViews();
            allNotifications.setOnClickListener(new AllDevicesClickListener(this));
            for (int iCount = 0; iCount < notificationItems.size(); iCount++)
                allNotifications.addView(mAdapter.createItemView(iCount));
        }

    }


    /**
     * Builds the almond picker popup at half the screen height from CloudCommandRouter.almondList.
     * Each almond gets one row with its name cut to 18 characters, and the row matching the
     * current MAC is remembered. A connected empty list shows a single add-almond row with index
     * -1. Status 4 or 0 with a view only shows the wait toast. A null list shows a toast when a
     * view is given and returns.
     */
    public void selectAlmond(View view) {

        View itemView = null;
        List malist = CloudCommandRouter.almondList;
        String almondHeading[] = null;
        String almondsContent[] = null;
        String smallMsg = "";
        if (malist != null && malist.size() > 0) {
            almondHeading = new String[malist.size()];
            almondsContent = new String[malist.size()];
            for (int i = 0; i < malist.size(); i++) {
                Almond almond = (Almond) malist.get(i);
                almondHeading[i] = new String();
                almondHeading[i] = ParseUtils.truncate(almond.getName(), 18);
                almondsContent[i] = new String();
                almondsContent[i] = resources.getString(R.string.home_router_mode);

                if (almond != null && almond.getMac() != null && almond.getMac().equals(CurrentAlmond.getCurrentMac())) {
                    selectedAlmondIndex = i;
                }
            }


        } else {
            if (ConnectionManager.status == 1 && (malist != null && malist.size() == 0)) {
                smallMsg = resources.getString(R.string.json_work);
                almondHeading = new String[1];
                almondsContent = new String[1];
                almondHeading[0] = resources.getString(R.string.add_almond);
                almondsContent[0] = resources.getString(R.string.home_router_mode);
                selectedAlmondIndex = -1;

            } else if ((ConnectionManager.status == 4 || ConnectionManager.status == 0) && view != null) {
                AppUtils.showToast(resources.getString(R.string.wait), instance);
                return;
            } else {
                if (malist == null && view != null) {
                    AppUtils.showToast(resources.getString(R.string.no_almond_list), instance);
                }
                return;
            }

        }
        // Any popup already open is closed and the slot cleared, so the block below always builds
        // a new one.
        if (pwindo != null)
            pwindo.dismiss();
        pwindo = null;

        if (pwindo == null) {
            mainFrame.getForeground().setAlpha(150);
            DisplayMetrics metrics = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(metrics);
            LayoutInflater inflater = getLayoutInflater();
            View almondLayout = inflater.inflate(R.layout.layout_two_tabs, null);
            pwindo = new PopupWindow(almondLayout, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, true);
            pwindo.setAnimationStyle(android.R.style.Animation_Dialog);
            pwindo.setWidth(metrics.widthPixels);
            pwindo.setHeight(metrics.heightPixels / 2);
            pwindo.setAnimationStyle(R.style.Popup_window_anim);
            LinearLayout list = (LinearLayout) almondLayout.findViewById(R.id.list);
            ItemViewFactory facToryItem = new ItemViewFactory();
            for (int i = 0; i < almondHeading.length; i++) {
                itemView = facToryItem.createView(i, Dashboard.instance, almondHeading, almondsContent, true);
                list.addView(itemView);

            }
            pwindo.setOutsideTouchable(true);
            pwindo.setFocusable(true);
            ColorDrawable cd = new ColorDrawable(0xff000000);
            pwindo.setBackgroundDrawable(cd);
            pwindo.showAtLocation(almondLayout, Gravity.BOTTOM, 0, 0);
            if (!StringUtils.isBlank(smallMsg)) {
                final NKTextView text = (NKTextView) almondLayout.findViewById(R.id.msg);
                text.setText(smallMsg);
            }
            NKButton button = (NKButton) almondLayout.findViewById(R.id.button);
            button.setBackground(getResources().getDrawable(R.drawable.round_shape_transparent));
            button.getBackground().setColorFilter(getResources().getColor(R.color.fab_transparent_grey), PorterDuff.Mode.MULTIPLY);
            button.setText(getResources().getString(R.string.json_work));
            pwindo.setOnDismissListener(new SelectionDismissListener(this));
        }

    }

    /**
     * For a non-security almond, AlmondPlusActivity is opened in a cleared task, and a view tagged
     * with the sensor tab string sets SensorFragment.scrollPending. For a security almond, a
     * restricted mode opens the subscription plans when status is 1 and shows a network toast
     * otherwise. An unrestricted mode only shows the update toast.
     */
    public void startHomesecurity(View view) {
        if (!Dashboard.isSecurityAlmond()) {
            if (view != null && view.getTag() != null)
                if (StringUtils.equalsIgnoreCaseNullSafe(view.getTag().toString(), getResources().getString(R.string.sensor_tab))) {
                    SensorFragment.scrollPending = true;
                }
            Intent intent = new Intent(Dashboard.instance, AlmondPlusActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
            intent.putExtra("RECONNECT", appRestart);
            startActivity(intent);
        } else {
            if (isModeRestricted()) {
                if (ConnectionManager.status == 1) {
                    Intent intent = new Intent(Dashboard.instance, Subscription_Plans.class);
                    intent.putExtra("AlmondMAC", CurrentAlmond.almondMac);
                    intent.putExtra("ProfessionalMonitoring", "FromDashboard");
                    startActivity(intent);
                } else {
                    AppUtils.showToast("Network Down", Dashboard.instance);
                }
            } else {
                AppUtils.showToast(getResources().getString(R.string.update_to_proceed), Dashboard.instance);
            }

        }
    }

    /**
     * Opens AlmondPlusActivity on the tab with this index.
     */
    final void openDevice(int index) {
        // startAlPlus is given null, so no sensor-tab scroll flag is set.
        selectedTab = index;
        startAlPlus(null);
    }

    /**
     * Starts AlmondPlusActivity as a new task with the back stack cleared, and forwards appRestart
     * as RECONNECT. A view tagged with the sensor tab string sets SensorFragment.scrollPending,
     * but only for non-security almonds.
     */
    public void startAlPlus(View view) {
        if (view != null && view.getTag() != null && StringUtils.equalsIgnoreCaseNullSafe(view.getTag().toString(), getResources().getString(R.string.sensor_tab)) && !isSecurityAlmond())
            SensorFragment.scrollPending = true;
        Intent intent = new Intent(Dashboard.instance, AlmondPlusActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.putExtra("RECONNECT", appRestart);
        startActivity(intent);
    }

    /**
     * With a non-empty cloud list and status 1, an IoT plan opens the description page, but only
     * when CurrentAlmond.cloudState is set; no plan opens MySubscription. A null or empty list
     * opens AlmondPlusActivity on tab 2 instead.
     */
    public void startIotPage(View view) {
        if (CloudCommandRouter.almondList != null && CloudCommandRouter.almondList.size() > 0) {
            if (ConnectionManager.status == 1) {
                if (AlmondPlusSDK.hasIotPlan(CurrentAlmond.almondMac)) {
                    if (CurrentAlmond.cloudState != null)
                        startActivity(new Intent(Dashboard.instance, IOTDescriptionPage.class));
                } else {
                    startActivity(new Intent(Dashboard.instance, MySubscription.class));
                }
            } else {
                AppUtils.showToast("Network Down", Dashboard.instance);
            }
        } else {
            selectedTab = 2;
            startAlPlus(view);
        }
    }

    /**
     * With connectionType 0, it pings the stored local almond's _ip if there is one. Otherwise it
     * reconnects when a cloud list and a real MAC exist, or prompts for setup. With any other
     * type, it resets the almond mode and reconnects when a UserID is stored; otherwise it opens
     * CloudLogin and disconnects.
     */
    public void switchConnection(View view) {
        Logger.logInfo("ABC", "onChange ");
        pwindo.dismiss();

        if (ConnectionManager.connectionType == 0) {
            JSONObject localAlmond = LocalAlmondStore.getSelectedAlmond();
            if (localAlmond != null) {
                showMessage(this, resources.getString(R.string.connecting_almond));
                PingTask myTask = new PingTask(localAlmond.optString("_ip"));
                myTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            } else if (CloudCommandRouter.almondList != null && CloudCommandRouter.almondList.size() > 0 && !StringUtils.isBlank(CurrentAlmond.almondMac) && !StringUtils.equalsIgnoreCaseNullSafe(CurrentAlmond.almondMac, "welcome")) {
                applyConnectionChange(1, 0);
            } else {
                showPromptDialog(getResources().getString(R.string.no_universal_setup));
            }
        } else {
            AlmondPlusSDK.resetAlmondMode(true);
            CurrentAlmond.loading = false;
            if (!StringUtils.isBlank(PreferenceManager.getDefaultSharedPreferences(this).getString("UserID", "")))
                applyConnectionChange(0, 0);
            else {
                Intent intent = new Intent(this, CloudLogin.class);
                intent.putExtra("from", "AlmondPlusActivity");
                startActivity(intent);
                Logger.logDebug("Connection", "calling disconnectAll method from 1");
                ConnectionManager.disconnectAll(false);
            }
        }

    }

    /**
     * Only connectionType 1 has extra steps. With toConnection 0 it resets the mode and logs a
     * screen; with toConnection 1 it shows the setup prompt and returns without reconnecting. Both
     * callers here pass 0, which goes straight to ConnectionManager.reconnect(0).
     */
    void applyConnectionChange(int toConnection, int connectionType) {
        if (connectionType == 1 && toConnection == 0) {
            AlmondPlusSDK.resetAlmondMode(true);
            CurrentAlmond.loading = false;
            Analytics.sendScreen("Switch to Local Connection");
        } else if (connectionType == 1 && toConnection == 1) {
            showPromptDialog(getResources().getString(R.string.no_universal_setup));
            return;
        }
        ConnectionManager.reconnect(connectionType);
    }


    /**
     * Shows an HTML message with an affiliate action handled by AffiliationClickListener and an OK
     * button that has no listener.
     */
    private void showPromptDialog(String message1) {
        Resources resources = Dashboard.instance.getResources();
        final ActionDialog dialog = new ActionDialog(Dashboard.instance);
        dialog.setIcon(0);
        dialog.setHtmlMessage(message1);
        dialog.setActionButton(resources.getString(R.string.affiliate_now), true, new AffiliationClickListener(this, dialog));
        dialog.setOptionButton(resources.getString(R.string.ok), true, null);
        dialog.show();
    }

    /**
     * Maps the tab views one to four to selectedTab 1 to 4 and opens AlmondPlusActivity.
     * semicircle returns without opening, and any other id opens it with the previous selectedTab.
     * The cast requires v to be a LinearLayout.
     */
    public void tabhostclicked(View v) {

        switch (((LinearLayout) v).getId()) {
            case R.id.one:
                selectedTab = 1;
                break;
            case R.id.two:
                selectedTab = 2;
                break;
            case R.id.three:
                selectedTab = 3;
                break;
            case R.id.four:
                selectedTab = 4;
                break;

            default:
                break;
        }
        if ((v.getId() == R.id.semicircle))
            return;
        startAlPlus(null);

    }

    /**
     * number1 shows the size of CurrentAlmond.clientsById. number2 shows the filtered device count
     * for a security almond, and otherwise countActiveDevices, which is only called when
     * clientsById is not null. An expired subscription with pendingItems fills the rules card; an
     * expired one with null pendingItems falls back to the plan view. Any exception is swallowed.
     */
    public final void updateCounters() {
        int totalRules = 0;
        SparseArray devices = CurrentAlmond.clientsById;
        SparseArray clients = CurrentAlmond.devicesById;
        try {
            NKTextView number1 = (NKTextView) findViewById(R.id.number1);
            number1.setText(String.valueOf(devices != null ? devices.size() : 0));

            int activeClients = devices != null ? countActiveDevices() : 0;
            NKTextView number2 = (NKTextView) findViewById(R.id.number2);
            number2.setText(isSecurityAlmond() ? "" + AppUtils.getFilteredDeviceIds(false).size() : String.valueOf(activeClients));

            if (isSubscriptionExpired(CurrentAlmond.firmwareVersion) && CurrentAlmond.pendingItems != null) {
                for (int i = 0; i < CurrentAlmond.pendingItems.size(); i++) {
                    // Only active ScheduleConfig entries count; three entries of which two are
                    // active give 2.
                    if (((ScheduleConfig) CurrentAlmond.pendingItems.get(i)).active)
                        totalRules = totalRules + 1;
                }
                updateSummaryCards(false, totalRules);
            } else {
                updateSummaryCards(true, 0);
            }
        }
        catch (Exception e) {
            // Do nothing.
        }

    }


    /**
     * Looks up the minimum version for ("security", name) in AppUtils.firmwareVersions, where name
     * is what NameCountParser extracts. It returns true when isOlderVersion says the firmware
     * reaches that version. Unlike hasActiveSecurityPlan, it ignores the connection type. A null
     * version or a missing or empty entry gives false.
     */
    public static boolean hasSecurityPlan(String firmwareVersion) {
        if (firmwareVersion != null) {
            final NameCountParser nameCountParser1 = new NameCountParser(firmwareVersion);
            final String name = nameCountParser1.name;
            String secureVersion = (String) AppUtils.firmwareVersions.get(new Pair<>("security", name));
            if (secureVersion != null && !secureVersion.isEmpty() && isOlderVersion(firmwareVersion, secureVersion)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Same lookup as hasSecurityPlan, but it also requires connectionType 0 and goes through
     * isAllowedVersion, which repeats that connection check.
     */
    public static boolean hasActiveSecurityPlan(String firmwareVersion) {
        if (firmwareVersion != null) {
            final NameCountParser nameCountParser1 = new NameCountParser(firmwareVersion);
            final String name = nameCountParser1.name;
            String secureVersion = (String) AppUtils.firmwareVersions.get(new Pair<>("security", name));
            if (secureVersion != null && !secureVersion.isEmpty() && ConnectionManager.connectionType == 0
                    && isAllowedVersion(firmwareVersion, secureVersion)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns the inverse: false (not expired) only when a "subscriptions" entry exists,
     * connectionType is 0 and isAllowedVersion passes. A null version or a local connection always
     * counts as expired.
     */
    public static boolean isSubscriptionExpired(String firmwareVersion) {
        if (firmwareVersion != null) {
            final NameCountParser nameCountParser1 = new NameCountParser(firmwareVersion);
            final String name = nameCountParser1.name;
            String secureVersion = (String) AppUtils.firmwareVersions.get(new Pair<>("subscriptions", name));
            if (secureVersion != null && !secureVersion.isEmpty() && ConnectionManager.connectionType == 0
                    && isAllowedVersion(firmwareVersion, secureVersion)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Only the valid-plan cards are drawn here. An expired subscription leaves the cards as they
     * are until updateCounters runs.
     */
    public final void refreshSubscriptionState() {
        if (!Dashboard.isSubscriptionExpired(CurrentAlmond.firmwareVersion)) {
            updateSummaryCards(true, 0);
        }
    }

    /**
     * connectionType 1 always fails; any other type defers to isOlderVersion.
     */
    public static boolean isAllowedVersion(String currentVersion, String allowedVersion) {
        if (ConnectionManager.connectionType == 1) {
            return false;
        }
        return isOlderVersion(currentVersion, allowedVersion);
    }

    // true when the firmware suffix is at least the given version
    public static boolean isOlderVersion(String currentVersion, String matchingVersion) {
        // When the lengths are equal, the suffixes are compared lexicographically, so "AB12"
        // against "AB13" is false. When they differ, the first four characters are compared
        // ignoring case: if they match, the longer suffix wins, so "AB12x" against "AB12" is true;
        // if not, a plain lexicographic compare decides. Null or empty inputs give false.
        if (currentVersion != null && !currentVersion.isEmpty() && matchingVersion != null && !matchingVersion.isEmpty()) {

            final NameCountParser nameCountParser1 = new NameCountParser(currentVersion);
            final String suffix = nameCountParser1.suffix;
            if (matchingVersion.length() == suffix.length())
                return suffix.compareTo(matchingVersion) >= 0;
            return StringUtils.equalsIgnoreCaseNullSafe(suffix.length() > 4 ? suffix.substring(0, 4) : suffix, matchingVersion.length() > 4 ?
                    matchingVersion.substring(0, 4) : matchingVersion)
                    ?
                    (suffix.length() > matchingVersion.length() ? true : (suffix.length() < matchingVersion.length() ? false : suffix.compareTo(matchingVersion) >= 0))
                    : suffix
                    .compareTo(matchingVersion) >= 0;
        }
        return false;
    }

    /**
     * Fills the two summary boxes. With a valid plan, an IoT plan and a scan result, they show the
     * threat count and link to the IoT page; with a valid plan but no IoT plan or no scan result,
     * they show the connect prompt; with an invalid plan, they show the rule count and link to
     * AlmondPlusActivity.
     */
    private void updateSummaryCards(boolean planValid, int totalRules) {

        LinearLayout box1 = (LinearLayout) findViewById(R.id.box_1);
        NKTextView threatCount = (NKTextView) findViewById(R.id.threatCount);
        LinearLayout noMessageFirst = (LinearLayout) findViewById(R.id.noMessageFirst);

        LinearLayout box2 = (LinearLayout) findViewById(R.id.box_2);
        NKTextView textBox = (NKTextView) findViewById(R.id.box2);


        if (planValid) {
            final ScanResult scanResult = CurrentAlmond.cloudState;
            if (!(!AlmondPlusSDK.hasIotPlan(CurrentAlmond.almondMac) || scanResult == null)) {

                box1.setOnClickListener(new IotClickListener(this));
                threatCount.setVisibility(View.VISIBLE);
                box2.setVisibility(View.VISIBLE);
                noMessageFirst.setVisibility(View.GONE);
                // More than one scanned device shows the count. A single device shows 1 unless its
                // fallback flag is set, in which case it shows 0, as do no devices or a null list.
                threatCount.setText(String.valueOf((scanResult.devices != null && scanResult.devices.size() > 1) ? scanResult.devices.size() : ((scanResult.devices != null && scanResult.devices.size() == 1 && !((ScanDevice) scanResult.devices.get(0)).fallback) ? 1 : 0)));
                textBox.setText(getResources().getString(R.string.txt_threats_found));

            } else {
                threatCount.setVisibility(View.GONE);
                box2.setVisibility(View.GONE);
                noMessageFirst.setVisibility(View.VISIBLE);
                textBox.setText(getResources().getString(R.string.connect_almond_using_iot));
                box1.setOnClickListener(new ToggleClickListener(this));
            }

        } else {
            threatCount.setVisibility(View.VISIBLE);
            box2.setVisibility(View.VISIBLE);
            noMessageFirst.setVisibility(View.GONE);

            threatCount.setText(String.valueOf(totalRules));
            box1.setOnClickListener(new AlmondPlusClickListener(this));
            textBox.setText(getResources().getString(R.string.rules));
        }
    }


    /**
     * Acts only when the tapped banner text is change-network, no-internet or
     * connected-mobile-network. If connectPreferred returns false while the status is 6 and the
     * offline flag is set, a "Connection Timeout!" message is posted to a new CloudHandler after
     * 2000 ms, unless the activity is finishing. Any open popup is then dismissed.
     */
    public void wayOfConnection(View view) {

        String name = ((NKTextView) view).getText().toString();
        if (name.equals(resources.getString(R.string.change_network)) || name.equals(resources.getString(R.string.no_internet_connection)) || name.equals(resources.getString(R.string.connected_mobile_network))) {
            AlmondPlusSDK.resetAlmondMode(false);
            if (!ConnectionManager.connectPreferred() && (ConnectionManager.status == 6 && AlmondPlusSDK.offline)) {
                if (!isFinishing()) {
                    Message ms = new Message();
                    ms.obj = "Connection Timeout!";
                    cloudHandler = new CloudHandler(this);
                    cloudHandler.sendMessageDelayed(ms, 2000);
                }
            }
            if (pwindo != null && pwindo.isShowing())
                pwindo.dismiss();
        }
    }

    // counts the clients that are currently active
    public static int countActiveDevices() {
        // The Wi-Fi clients are kept in CurrentAlmond.clientsById, which must not be null. Null
        // entries are skipped.
        SparseArray clients = CurrentAlmond.clientsById;
        int totalDevices = 0;
        for (int index = 0; index < clients.size(); index++) {
            int key = clients.keyAt(index);
            // Values in clientsById must be ClientInfo, or this cast throws.
            ClientInfo device = (ClientInfo) clients.get(key);
            if (device != null) {
                if (device.active) {
                    totalDevices = totalDevices + 1;
                }

            }
        }
        return totalDevices;
    }

    /**
     * Opens only when the current almond's ownership contains "P"; otherwise a toast is shown.
     */
    void openMySubscription() {
        // The almond is looked up by the current MAC in the cloud list; no match leads to the
        // unavailable toast.
        Almond almond = AlmondListParser.findAlmondByMac(CurrentAlmond.almondMac, CloudCommandRouter.almondList);
        if (almond != null && almond.ownership.contains("P")) {
            startActivity(new Intent(instance, MySubscription.class));
        } else {
            AppUtils.showToast(getResources().getString(R.string.subscription_unavailable), instance);
        }
    }


}
