/*
 * Launcher activity that routes the user after a connection status change or a 1234 status
 * notification. It goes to CloudLogin when no UserID is stored, and otherwise to Dashboard or to
 * AlmondPlusActivity on the tab chosen by the saved "Dashboard" preference. The static
 * dashboardOpened flag is read here, in startDashboard and by DashboardLaunchRunnable, and stops
 * notify and the fallback from opening screens again. onResume asks for the preferred connection,
 * handles the current status with loginRequired false and posts the six-second dashboard fallback.
 * Later changes arrive through ConnectionStatusRunnable with loginRequired true.
 */
package com.solroza.almondplus;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.ImageView;

import com.solroza.almondplus.cloud.CloudLogin;
import com.solroza.almondplus.connection.ConnectionManager;
import com.solroza.almondplus.dashboard.Dashboard;
import com.solroza.almondplus.devicedata.IndexLoader;
import com.solroza.almondplus.helpScreens.HelpCenterFragment;
import com.solroza.almondplus.progress.AlmondProgressDialog;
import com.solroza.almondplus.request.CloudRequest;
import com.solroza.almondplus.request.CurrentAlmond;
import com.solroza.almondplus.request.NameCountParser;
import com.solroza.almondplus.request.StatusRequest;
import com.solroza.almondplus.sdk.AlmondPlusSDK;
import com.solroza.almondplus.util.AppUtils;
import com.solroza.almondplus.util.Logger;
import com.solroza.almondplus.util.StringUtils;
import com.splunk.mint.Mint;

public class MainActivity extends BaseActivity {

    /**
     * notify below replaces BaseActivity.notify without calling it and acts only on 1234, so the
     * other codes are returned but have no handling in this class.
     */
    private static final int[] connectionEvents =
            new int[]{
                    30007,
                    1,
                    30006,
                    30003,
                    30004,
                    171,
                    1234
            };

    /**
     * Tells if the dashboard has opened or not.
     */
    public static boolean dashboardOpened;

    /**
     * Gets the notification codes which should be handled by the app.
     *
     * @return An array of notification codes which should be handled by the app.
     */
    @Override
    public final int[] getCodes() {
        return connectionEvents;
    }

    /**
     * Handles any change in connection status, takes specific action based on the type of change.
     *
     * @param current       The connection status that had change.
     * @param loginRequired The complete login is required and treated this call
     */
    void handleConnectionStatus(int current, boolean loginRequired) {

        // An empty string, the default when no UserID is saved, counts as logged out in each
        // branch below.
        final String currentUserID = PreferenceManager.getDefaultSharedPreferences(currentActivity).getString("UserID", "");

        if (current == 1) {

            Logger.e("ABC", " STATUS IS CONNECTED   ");

            AlmondProgressDialog.dismissProgress(progressDialog);

            // Only connectionType 0 without a user opens CloudLogin; connectionType 0 with a user
            // starts nothing here.
            if ((currentUserID.length() <= 0) && ConnectionManager.connectionType == 0) {
                HelpCenterFragment.resetWifiTrigger(this);
                startActivity(new Intent(currentActivity,
                        CloudLogin.class));

            } else if (ConnectionManager.connectionType == 1) {
                // The preference defaults to "Dashboard". For other values, "Devices" in any
                // letter case picks tab 1 and anything else picks tab 2, and AlmondPlusActivity is
                // then launched with CurrentAlmond.loading as the update flag.
                String currentDashboard = PreferenceManager.getDefaultSharedPreferences(currentActivity).getString("Dashboard", "Dashboard");
                if (StringUtils.equalsIgnoreCaseNullSafe(currentDashboard, "Dashboard")) {
                    AlmondProgressDialog.dismissProgress(progressDialog);
                    startDashboard(false);
                } else {
                    Dashboard.selectedTab = StringUtils.equalsIgnoreCaseNullSafe(currentDashboard, "Devices") ?
                            1 : 2;
                    launchAlmondPlus(true, CurrentAlmond.loading);
                }
            }

        } else if (loginRequired && ((current == 0) || (current == 4))) {
            AlmondProgressDialog.dismissProgress(progressDialog);
            if (currentUserID.length() <= 0) {
                startActivity(new Intent(currentActivity,
                        CloudLogin.class));

            } else {
                startDashboard(false);
            }
        } else if (current == 3) {
            showProgress(getResources().getString(R.string.disconnecting));
            Logger.d("ABC", "In main Activity Disconnecting");
        } else if (current == 6) {
            // Re-reads the live ConnectionManager.status, so a 6 handled after the connection is
            // back at status 1 changes nothing.
            if (ConnectionManager.status != 1) {
                AlmondProgressDialog.dismissProgress(progressDialog);
                if (currentUserID.length() <= 0) {
                    startActivity(new Intent(currentActivity,
                            CloudLogin.class));
                } else {
                    startDashboard(false);
                }
            }
        } else {
            // Status 2 and any unlisted value go to the base handling; statuses 0 and 4 reach it
            // only when loginRequired is false.
            onConnectionStatus(current);
        }
    }


    /**
     * Gets the connection status and shows appropriate messages to the user.
     *
     * @param connectionStatus The connection status.
     */
    @Override
    public final void onConnectionStatusChanged(int connectionStatus) {
        runOnUiThread(new ConnectionStatusRunnable(this, connectionStatus));
    }


    /**
     * Override for onCreate.
     *
     * @param savedInstanceState Saved instance state of the app.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // A launcher start of an instance that is not the task root finishes at once, so tapping
        // the icon while the app's task exists does not stack a second MainActivity.
        if (!isTaskRoot()
                && getIntent().hasCategory(Intent.CATEGORY_LAUNCHER)
                && getIntent().getAction() != null
                && getIntent().getAction().equals(Intent.ACTION_MAIN)) {

            finish();
            return;
        }

        setContentView(R.layout.activity_main);

        // Set a generic splash screen
        try {
            PackageManager pm = getPackageManager();
            ActivityInfo info = pm.getActivityInfo(this.getComponentName(), PackageManager.GET_META_DATA);
            Bundle metaData = info.metaData;

            if (metaData == null) {
                Logger.d("MainActivity", "metaData is null. Unable to get meta data for ");
            } else {
                Resources res = getResources();
                ImageView im = (ImageView) findViewById(R.id.image);
                // The meta-data int splashscreenId is a string resource id, and that string names
                // a drawable that getIdentifier looks up. Without meta-data, the layout's own
                // image stays.
                im.setImageResource(res.getIdentifier("drawable/" + res.getString(metaData.getInt("splashscreenId")), null, getPackageName()));
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        Mint.setApplicationEnvironment("Staging");
        Mint.initAndStartSession(getApplication(), "YOUR_MINT_API_KEY");

        Mint.startANRMonitoring(5000, true);

        HelpCenterFragment.loadHelpItems(getApplicationContext());
        getActionBar().hide();
        currentActivity = this;

    }

    /**
     * Notifies various actions based on the type.
     *
     * @param type    Type of action notification.
     * @param request Cloud request.
     */
    @Override
    public final void notify(int type, CloudRequest request) {
        Logger.d("MainActivity", "in data Availabale type=" + type);
        // For type 1234 the request must be a StatusRequest. Its flag picks the dynamic path or
        // the plain path, and nothing opens once dashboardOpened is true.
        if (type == 1234) {

            Boolean isDynamic = ((StatusRequest) request).flag;
            String currentDashboard = PreferenceManager.getDefaultSharedPreferences(currentActivity).getString("Dashboard", "Dashboard");

            if (isDynamic) {
                if (!dashboardOpened) {
                    if (StringUtils.equalsIgnoreCaseNullSafe(currentDashboard, "Dashboard")) {
                        // With the "Dashboard" preference and no firmware version, nothing is
                        // launched for this notification.
                        if (null != CurrentAlmond.firmwareVersion) {
                            // Sets CurrentAlmond.loading, which the next line reads; true means
                            // the firmware is older than the model's listed version.
                            checkUpdateRequired(CurrentAlmond.firmwareVersion);
                            if (CurrentAlmond.loading) {
                                Logger.d("AlmondXYZ", "yes, the update is available");
                                dashboardOpened = false;
                                launchAlmondPlus(true, CurrentAlmond.loading);
                            } else {
                                Logger.d("AlmondXYZ", "no, the update is not available");
                                // The Activity returned by AlmondPlusActivity.getAppContext, when
                                // non-null, is finished before Dashboard starts.
                                Activity almondPlusActivity = (Activity) AlmondPlusActivity.getAppContext();
                                if (almondPlusActivity != null)
                                    almondPlusActivity.finish();
                                Logger.d("MainActivity", "c calling dashboard dfd=" + dashboardOpened);
                                Logger.d("AlmondXYZ", "calling dashboard.");
                                startDashboard(true);
                                dashboardOpened = true;
                            }
                        }
                    } else {
                        Dashboard.selectedTab = StringUtils.equalsIgnoreCaseNullSafe(currentDashboard, "Devices") ?
                                1 : 2;
                        launchAlmondPlus(true, CurrentAlmond.loading);

                    }
                }
            } else {

                if (!dashboardOpened) {
                    // The plain path always opens tab 1 and never passes an update flag.
                    Dashboard.selectedTab = 1;
                    launchAlmondPlus(false, false);
                }
            }

            // Here the default is "0", not the empty string used elsewhere, so Mint receives "0"
            // when no user is saved.
            final String currentUserID = PreferenceManager.getDefaultSharedPreferences(currentActivity).getString("UserID", "0");
            Mint.setUserIdentifier(currentUserID);
            Mint.getMintUUID();
        }
    }

    /**
     * Does nothing while AlmondPlusActivity.isActive. RECONNECT is always true, and AlmondUpdate
     * is added only when both arguments are true, as in launchAlmondPlus(true, true) from notify.
     */
    private void launchAlmondPlus(boolean isDynamic, boolean updateRequired) {
        if (!AlmondPlusActivity.isActive) {
            Intent intent = new Intent(currentActivity, AlmondPlusActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
            intent.putExtra("RECONNECT", true);

            if (isDynamic && updateRequired)
                intent.putExtra("AlmondUpdate", CurrentAlmond.loading);
            startActivity(intent);
        }
    }

    @Override
    public void onPause() {

        super.onPause();

        Logger.e("MainActivity", "onPause DeRegistering All Listeners");

    }

    /**
     * Returns nothing; the answer is left in CurrentAlmond.loading, which is forced false for
     * connectionType 1 or a null version. Otherwise NameCountParser splits the version into a
     * model name and a suffix. The suffix is compared with the model's listed version, which is
     * R001 for any model not in the switch.
     */
    public static void checkUpdateRequired(String current_version) {
        if (ConnectionManager.connectionType == 1) {
            CurrentAlmond.loading = false;
            return;
        }
        if (current_version == null) {
            CurrentAlmond.loading = false;
            return;
        }
        String latest_version = null;

        NameCountParser almondMobileVersion = new NameCountParser(current_version);
        String mobileVersion = almondMobileVersion.suffix;

        NameCountParser almondName = new NameCountParser(current_version);

        Logger.e("MainActivity", "firmware version is " + mobileVersion + " " + almondName.name);

        switch (almondName.name) {

            case "AL2":
                latest_version = "R091";
                break;

            case "AP2":

                latest_version = "R085";
                break;
            case "A1A":
                latest_version = "R006";
                break;
            default:
                latest_version = "R001";
                break;
        }

        // Plain String order, so only an older version is due. For AL2, R090 gives true, while
        // R091 and R092 give false.
        CurrentAlmond.loading = mobileVersion.compareTo(latest_version) < 0;
    }

    @Override
    public void onResume() {
        super.onResume();
        Logger.e("MainActivity", "OnResume ");
        // connectPreferred runs before the status is read, and loginRequired false keeps statuses
        // 0 and 4 out of the login and dashboard branch on this call.
        ConnectionManager.connectPreferred();
        MainActivity.this.handleConnectionStatus(ConnectionManager.status,
                false);

        AlmondPlusSDK.dispatchCommand(0, this, "add", true);

        AppUtils.isPlayServicesAvailable(this);
        Handler handler = new Handler(Looper.getMainLooper());

        Logger.d("MainActivity", "starting handler");

        // The runnable re-reads its conditions when it fires six seconds later, and each resume
        // posts another one on a new main-looper Handler.
        handler.postDelayed(new DashboardLaunchRunnable(this), 6000);

        IndexLoader.loadAsync(currentActivity);

        Logger.e("MainActivity", "after starting redirector ");
    }

    /**
     * When dashboardOpened is already true, Dashboard is restarted without the RECONNECT extra.
     * Otherwise the flag is set first and RECONNECT carries checkDynamic. Both paths add
     * SINGLE_TOP with NEW_TASK.
     */
    void startDashboard(boolean checkDynamic) {
        Logger.d("MainActivity", "in startDashboard");
        if (dashboardOpened) {
            Logger.d("MainActivity", "calling Dashboard rearrange stack");
            Intent t = new Intent(getApplicationContext(),
                    Dashboard.class);
            if (dashboardOpened) {
                t.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP
                        | Intent.FLAG_ACTIVITY_NEW_TASK);
            } else {
                t.addFlags(
                        Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK
                );
            }
            startActivity(t);
        } else {
            Logger.d("MainActivity", "calling Dashboard ");

            dashboardOpened = true;
            Intent intent = new Intent(currentActivity, Dashboard.class);
            intent.putExtra("RECONNECT", checkDynamic);
            if (dashboardOpened) {
                intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP
                        | Intent.FLAG_ACTIVITY_NEW_TASK);
            } else {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                        | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            }
            startActivity(intent);
        }
    }

}
