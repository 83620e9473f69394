/*
 * Application subclass that holds process-wide static state: connection and login flags, device
 * and subscription maps, and the list of cloud listeners. dispatchCommand either delivers a
 * TRIGGER CloudRequest to each registered listener whose codes include the command code, or adds
 * or removes a listener. hasIotPlan, hasCmsPlan and hasPaidPlan combine subscriptionByMac with
 * CloudCommandRouter.almondList to decide plan access per MAC. The static initializer creates the
 * listener list and the subscription map at class load. onCreate creates the device caches and
 * sets the instance returned by getAppContext and used by getTracker, so those are null before
 * onCreate runs.
 */
package com.solroza.almondplus.sdk;

import android.annotation.SuppressLint;
import android.app.Application;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.support.multidex.MultiDex;
import android.util.SparseArray;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.solroza.almondplus.cloud.CloudCommandRouter;
import com.solroza.almondplus.cloud.CloudListener;
import com.solroza.almondplus.connection.ConnectionManager;
import com.solroza.almondplus.connection.ConnectionStatusListener;
import com.solroza.almondplus.model.Almond;
import com.solroza.almondplus.model.AlmondListParser;
import com.solroza.almondplus.model.PlanEntry;
import com.solroza.almondplus.request.CloudRequest;
import com.solroza.almondplus.request.CurrentAlmond;
import com.solroza.almondplus.subscription2.SubscriptionInfo;
import com.solroza.almondplus.util.Logger;
import com.solroza.almondplus.util.StringUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

@SuppressLint("NewApi")
public class AlmondPlusSDK extends Application {

    public static boolean almondModeActive;
    public static boolean connected;
    public static boolean loggedIn;
    public static boolean cloudEnabled;
    public static boolean almondReady;
    public static List pendingCommands;
    public static boolean initialized;
    public static SparseArray deviceCache;
    public static Set knownMacs;
    public static Map subscriptionByMac;
    public static SparseArray devicesById;
    /**
     * Read and modified in dispatchCommand, which is synchronized on the class.
     */
    static List commandListeners;

    private static AlmondPlusSDK instance;
    public List almonds;

    public static boolean offline;

    /**
     * A connectionType of "TRIGGER" (any case) fans data out as a CloudRequest. "add" registers
     * data as a CloudListener and, when isStatusListener is also true, as
     * ConnectionManager.statusListener. Any other value removes data from the listeners.
     */
    public static synchronized void dispatchCommand(int code, Object data,
                                       String connectionType, boolean isStatusListener) {
        Logger.log("AlmondPlusSDK", "came into commandListener with commandtype " + code);
        if (StringUtils.equalsIgnoreCaseNullSafe(connectionType, "TRIGGER")) {
            CloudRequest gcm = data == null ? null : (CloudRequest) data;

            if (AlmondPlusSDK.commandListeners == null
                    || AlmondPlusSDK.commandListeners.isEmpty() || gcm == null) {
                return;
            } else {
                // The loop iterates over a snapshot, so a listener that registers or unregisters
                // from inside notify does not disturb it; that call re-enters this synchronized
                // method on the same thread.
                List<CloudListener> commandListeners2 = new ArrayList<CloudListener>(
                        AlmondPlusSDK.commandListeners);
                Collections.copy(commandListeners2,
                        AlmondPlusSDK.commandListeners);
                for (CloudListener cloudListener : commandListeners2) {
                    AlmondPlusSDK.notifyListener(cloudListener, code, gcm);
                }
            }
        } else {
            boolean isAdd = StringUtils.equalsIgnoreCaseNullSafe(
                    connectionType, "add");
            // Removals and adds without isStatusListener keep the existing statusListener, so
            // removing a listener never clears it.
            ConnectionManager.statusListener = isAdd
                    && isStatusListener ? (ConnectionStatusListener) data
                    : ConnectionManager.statusListener;
            if (isAdd) {
                AlmondPlusSDK.commandListeners.add((CloudListener) data);
            } else {

                AlmondPlusSDK.commandListeners.remove(data);
            }
        }
    }

    /**
     * Returns true at the first MAC that has an IoT or CMS plan, whose almond is in
     * CloudCommandRouter.almondList with ownership exactly "P", and whose planId is not "Free" in
     * any case. Example: planId "Free" passes hasIotPlan but is excluded here, so on its own it
     * yields false.
     */
    public static boolean hasPaidPlan() {
        for (final Iterator<String> iter = AlmondPlusSDK.subscriptionByMac
                .keySet().iterator(); iter.hasNext(); ) {
            final String mac = iter.next();
            final SubscriptionInfo info = (SubscriptionInfo) AlmondPlusSDK.subscriptionByMac
                    .get(mac);
            Almond almond = AlmondListParser.findAlmondByMac(mac,
                    CloudCommandRouter.almondList);

            if ((AlmondPlusSDK.hasIotPlan(mac) || AlmondPlusSDK.hasCmsPlan(mac))
                    && almond != null) {
                if (almond.ownership.equals("P")
                        && !StringUtils.equalsIgnoreCaseNullSafe(info.planId,
                        "Free")) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Grants IoT when a subscription has a non-blank planId other than "Cancelled" or
     * "FreeExpired", and either its services contain "IoT", its planId contains "Paid" or "Pro",
     * or its planId equals "Free". The contains checks are case-sensitive and the equality checks
     * are not. Example: planId "ProMonthly" gives true through "Pro".
     */
    public static boolean hasIotPlan(final String mac) {

        final SubscriptionInfo info = (SubscriptionInfo) AlmondPlusSDK.subscriptionByMac.get(mac);

        if (info == null || StringUtils.isBlank(info.planId)
                || StringUtils.equalsIgnoreCaseNullSafe(info.planId, "Cancelled")
                || StringUtils.equalsIgnoreCaseNullSafe(info.planId, "FreeExpired")
                || !((!StringUtils.isBlank(info.services) && info.services
                .contains("IoT")) || info.planId.contains("Paid")
                || StringUtils.equalsIgnoreCaseNullSafe(info.planId, "Free") || info.planId
                .contains("Pro"))) {
            Almond almond = AlmondListParser.findAlmondByMac(mac,
                    CloudCommandRouter.almondList);
            // The outer branch is also entered when no subscription exists, so this null check
            // makes that case return false. Otherwise, an almond with cmsProvider "SCSI" can still
            // grant IoT through a CMS plan entry that has the same planId and "IoT" in its
            // services.
            if (info != null && almond != null
                    && StringUtils.equalsIgnoreCaseNullSafe(almond.cmsProvider,
                    "SCSI")) {
                if (almond.cmsDetails != null
                        && almond.cmsDetails.plans.length > 0) {
                    for (PlanEntry p : almond.cmsDetails.plans) {
                        if (StringUtils.equalsIgnoreCaseNullSafe(p.planId,
                                info.planId)) {
                            if (p.services.contains("IoT")) {
                                return true;
                            }
                        }
                    }

                }
            }
            return false;
        }

        return true;
    }

    /**
     * Same structure as hasIotPlan, but it accepts "CMS" in services or "Pro" in planId; "Free"
     * and "Paid" plans do not qualify. Example: planId "Paid" with services "IoT" is true in
     * hasIotPlan, but false here unless the SCSI plan fallback matches.
     */
    public static boolean hasCmsPlan(final String mac) {

        final SubscriptionInfo info = (SubscriptionInfo) AlmondPlusSDK.subscriptionByMac.get(mac);
        if (info == null || StringUtils.isBlank(info.planId)
                || StringUtils.equalsIgnoreCaseNullSafe(info.planId, "Cancelled")
                || StringUtils.equalsIgnoreCaseNullSafe(info.planId, "FreeExpired")

                || !((!StringUtils.isBlank(info.services) && info.services
                .contains("CMS")) || info.planId.contains("Pro"))) {
            Almond almond = AlmondListParser.findAlmondByMac(mac,
                    CloudCommandRouter.almondList);
            if (info != null && almond != null
                    && StringUtils.equalsIgnoreCaseNullSafe(almond.cmsProvider,
                    "SCSI")) {
                if (almond.cmsDetails != null
                        && almond.cmsDetails.plans.length > 0) {
                    for (PlanEntry p : almond.cmsDetails.plans) {
                        if (StringUtils.equalsIgnoreCaseNullSafe(p.planId,
                                info.planId)) {
                            if (p.services.contains("CMS")) {
                                return true;
                            }
                        }
                    }
                }
            }
            return false;
        }
        return true;
    }

    /**
     * Returns the Application set in onCreate, which is null until then.
     */
    public static Context getAppContext() {
        return instance;
    }

    synchronized public static GoogleAnalytics getTracker() {
        return GoogleAnalytics.getInstance(instance);
    }

    /**
     * Drops the current Almond list and session in CloudCommandRouter. clearSettings chooses
     * CurrentAlmond.clearState over resetSession.
     */
    public static void resetAlmondMode(boolean clearSettings) {
        Logger.log("AlmondPlusSDK", " RESET almondMode 0");
        almondModeActive = false;
        almondReady = false;
        CloudCommandRouter.almondList = null;
        CloudCommandRouter.loginSuccessful = true;
        CloudCommandRouter.userRole = 0;
        CloudCommandRouter.currentAlmondKey = null;
        CloudCommandRouter.pendingRequests = null;
        CloudCommandRouter.autoLoginPending = false;
        if (clearSettings) {
            CurrentAlmond.clearState();
        } else {
            CurrentAlmond.resetSession();
        }
    }

    /**
     * notify is called once per matching entry, so a code listed twice in getCodes is delivered
     * twice; a listener with null codes receives nothing.
     */
    private static void notifyListener(CloudListener cloudListener, int code, CloudRequest gcm) {

        if (cloudListener.getCodes() != null) {
            for (Integer i : cloudListener.getCodes()) {
                if (i == code)
                    cloudListener.notify(code, gcm);
            }
        }

    }

    /**
     * MultiDex.install runs here, before onCreate, so that classes in secondary dex files can be
     * loaded by anything onCreate uses.
     */
    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        MultiDex.install(this);
    }

    @Override
    public void onCreate() {
        super.onCreate();

        AlmondPlusSDK.instance = this;
        Logger.log("AlmondPlusSDK", "in onCreate, initializing meta data");

        AlmondPlusSDK.initialized = false;
        // The device caches and knownMacs are only created here, so they stay null until the
        // Application object is created.
        AlmondPlusSDK.deviceCache = new SparseArray<>();
        AlmondPlusSDK.devicesById = new SparseArray<>();
        AlmondPlusSDK.knownMacs = new HashSet<String>();

        PackageManager manager = AlmondPlusSDK.instance.getPackageManager();
        PackageInfo info = null;
        try {
            info = manager.getPackageInfo(
                    AlmondPlusSDK.instance.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // Writing this field first runs SdkConfig's static initializer, so its empty default is
        // overwritten by the package versionName, not the other way round.
        String version = info.versionName;
        SdkConfig.serverUrl = version;

    }

    static {
        // Runs at class load, before onCreate, so commandListeners and subscriptionByMac already
        // exist if dispatchCommand or the plan checks run before the Application is created.
        AlmondPlusSDK.almondModeActive = false;
        AlmondPlusSDK.connected = false;
        AlmondPlusSDK.loggedIn = false;
        AlmondPlusSDK.cloudEnabled = false;
        AlmondPlusSDK.almondReady = false;
        AlmondPlusSDK.pendingCommands = new ArrayList();
        AlmondPlusSDK.initialized = false;
        AlmondPlusSDK.subscriptionByMac = new LinkedHashMap<String, SubscriptionInfo>();
        AlmondPlusSDK.commandListeners = new ArrayList<CloudListener>();
        AlmondPlusSDK.offline = false;

    }
}
