/*
 * Runs the main tabbed screen and reacts to connection and cloud events. The six tabs are built on
 * the first onResumeFragments call. onResume registers the activity with AlmondPlusSDK and onPause
 * dispatches the same command again with null. Cloud events arrive in notify, and connection
 * changes arrive in onConnectionStatusChanged; both hand view work to the UI thread through
 * runnables. The almond picker, the client filter and the connection popups share one static
 * popupWindow and dim foregroundLayout while open. The static helpers showProgressDialog,
 * getAppContext and updateTitleView read currentActivity, so they need onCreate to have run first.
 */
package com.solroza.almondplus;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTabHost;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

import com.solroza.almondplus.affiliation.CloudAffiliation;
import com.solroza.almondplus.affiliation.LocalAffiliation;
import com.solroza.almondplus.connection.ConnectionManager;
import com.solroza.almondplus.connection.ConnectionStatusListener;
import com.solroza.almondplus.cloud.CloudLogin;
import com.solroza.almondplus.cloud.CloudCommandRouter;
import com.solroza.almondplus.cloud.CloudListener;
import com.solroza.almondplus.cloud.request.CloudStatusRequest;
import com.solroza.almondplus.cloud.request.PingTask;
import com.solroza.almondplus.customObjects.customizedUIComponents.ActionDialog;
import com.solroza.almondplus.customObjects.customizedUIComponents.NKButton;
import com.solroza.almondplus.customObjects.customizedUIComponents.NKTextView;
import com.solroza.almondplus.dashboard.Dashboard;
import com.solroza.almondplus.dashboard.DummyDashFragment;
import com.solroza.almondplus.dashboard.ItemViewFactory;
import com.solroza.almondplus.devices.SensorFragment;
import com.solroza.almondplus.devices.SensorLogResponse;
import com.solroza.almondplus.devices.adding.ManageDevicesFragment;
import com.solroza.almondplus.devicedata.IndexLoader;
import com.solroza.almondplus.model.Almond;
import com.solroza.almondplus.progress.AlmondProgressDialog;
import com.solroza.almondplus.progress.Cancellable;
import com.solroza.almondplus.progress.ProgressListener;
import com.solroza.almondplus.progress.TimeoutListener;
import com.solroza.almondplus.request.AlmondHardwareRequest;
import com.solroza.almondplus.request.AlmondResponse;
import com.solroza.almondplus.request.CloudRequest;
import com.solroza.almondplus.request.ColorOption;
import com.solroza.almondplus.request.CurrentAlmond;
import com.solroza.almondplus.rules.RuleListFragment;
import com.solroza.almondplus.scenes.ScenesFragment;
import com.solroza.almondplus.container.ContainerFragment;
import com.solroza.almondplus.container.MoreContainerFragment;
import com.solroza.almondplus.container.RulesContainerFragment;
import com.solroza.almondplus.container.SensorContainerFragment;
import com.solroza.almondplus.container.TabOneContainerFragment;
import com.solroza.almondplus.container.WifiContainerFragment;
import com.solroza.almondplus.notification.NotificationActivity;
import com.solroza.almondplus.sdk.AlmondPlusSDK;
import com.solroza.almondplus.sdk.LocalAlmondStore;
import com.solroza.almondplus.util.Analytics;
import com.solroza.almondplus.util.Logger;
import com.solroza.almondplus.util.ParseUtils;
import com.solroza.almondplus.util.StringUtils;
import com.solroza.almondplus.util.AppUtils;
import com.splunk.mint.Mint;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Implements ConnectionStatusListener through onConnectionStatusChanged, CloudListener through
 * getCodes and notify, and ProgressListener through onResult and onCancel, which keep the cancel
 * delegate that onBackPressed consults.
 */
public class AlmondPlusActivity extends FragmentActivity implements ConnectionStatusListener,
        CloudListener,
        ProgressListener {

    /**
     * Set true in onCreate and back to false in onDestroy.
     */
    public static boolean isActive;
    /**
     * Read by the home button in onOptionsItemSelected and by the devices action in
     * actionIconClicked. When it is null, the home press does nothing and the devices action falls
     * back to SensorFragment's instance.
     */
    public static BaseFragment currentFragment;
    // command types this activity listens for
    private static final int[] commandTypes = new int[]{
            284,
            85,
            18,
            1900,
            64,
            300014,
            30007,
            30006,
            30003,
            99,
            7005,
            1113,
            503};

    /**
     * Only logged, in onOptionsItemSelected.
     */
    public static int fragmentIndex = 0;
    /**
     * Null until the first onResumeFragments builds it. onPause and updateTitle dereference it
     * without a check, so they depend on that first build.
     */
    public FragmentTabHost tabHost;
    /**
     * Passed into AlmondProgressDialog.showProgress along with each new message and replaced by
     * what it returns. It is dismissed on statuses 0, 1, 4 and 6, on pause, on destroy and on
     * logout, and cleared to null in onCreate.
     */
    public static AlmondProgressDialog progressDialog;
    /**
     * Set by onResult and cleared by onCancel. While it is non-null, the back button cancels it or
     * asks for a second press instead of simply finishing.
     */
    public Cancellable delegate;
    /**
     * Taken from the "RedirectTo" intent extra in onCreate. When it is not blank, the first tab
     * build opens index 5 instead of the saved tab.
     */
    public static String redirectTo = "";
    public static AlmondPlusActivity instance;
    /**
     * The fragment container, whose foreground alpha is raised to 150 when a popup opens and set
     * back to 0 in onResume.
     */
    FrameLayout foregroundLayout;
    static Activity currentActivity;
    public static boolean connectedState = false;
    /**
     * One popup slot shared by all the bottom sheets. Each opener dismisses or drops the previous
     * popup before assigning its own.
     */
    public static PopupWindow popupWindow = null;
    /**
     * Holds the inflated client filter or connection layout. populateFilterOptions looks up views
     * in it, so it only works after showClientFilter has inflated the filter layout.
     */
    static View popupContentView;
    /**
     * Holds the digits "0", "1" and "2" for the selected Active, Inactive and Blocked rows.
     * populateFilterOptions checks each digit as a substring.
     */
    String statusFilter;
    /**
     * Chooses which of the two icons is tinted green: 2 for blocked, 1 for active, anything else
     * leaves both gray.
     */
    int statusFilterMode;
    boolean loggedOut = true;
    /**
     * A new receiver is created and registered in each onResume, and that same instance is
     * unregistered in onPause.
     */
    private BroadcastReceiver badgeReceiver;
    private Handler timeoutHandler;
    /**
     * The first qualifying back press stores and shows this toast. After that, any such press
     * finishes the activity, because the field stays non-null.
     */
    private Toast backToast;
    /**
     * Read from the "RECONNECT" extra with a default of true. When it is true, onResume calls
     * ConnectionManager.connectPreferred.
     */
    public boolean reconnect = true ;

    /**
     * Uses the static currentActivity as the host, so static callers need an activity that has
     * already been created. The listener and retry value are passed through unchanged.
     */
    public static void showProgressDialog(String message, TimeoutListener listener, int retry) {
        Logger.e("AlmondPlusActivity","Who is calling this method");
        progressDialog = AlmondProgressDialog.showProgress(currentActivity, message, listener, progressDialog, retry);
    }

    /**
     * Returns the activity last stored in currentActivity, not the application context. It is null
     * until the first onCreate.
     */
    public static Context getAppContext() {
        return currentActivity;
    }

    /**
     * Builds one ColorOption from hue, saturation and brightness and appends it. onCreate uses it
     * to assemble the seven presets it serializes to the "colors" file.
     */
    private static void addColorOption(ArrayList options, float x, float y, float z, String color) {
        ColorOption option = new ColorOption();
        option.setHue(x);
        option.setSaturation(y);
        option.setBrightness(z);
        option.setName(color);
        options.add(option);
    }

    /**
     * Does not set the title text. It tints the connected_cross background green and shows
     * connected_button only when the almond name counts as welcome and the current tab is not 4.
     * For example, name "Home" on tab 0 hides the button, a null name on tab 0 shows it, and a
     * null name on tab 4 hides it.
     */
    public final void updateTitle(String almondName) {

        // A null name counts as welcome, and the comparison with the welcome title ignores case.
        boolean currentAlmondIsWelcome = almondName == null || StringUtils.equalsIgnoreCaseNullSafe(almondName, getResources().getString(R.string.title_welcome));

        Logger.e("AlmondPlusActivity", "TITLE VALUE test" + currentAlmondIsWelcome);

        NKButton cross = (NKButton) findViewById(R.id.connected_cross);
        Drawable dr = cross.getBackground();
        int id;

        id = R.color.green_text;

        int greenCol = getResources().getColor(id);
        // MULTIPLY blends the green into the existing background drawable rather than replacing
        // it.
        dr.setColorFilter(greenCol, PorterDuff.Mode.MULTIPLY);

        // Index 4 is the "More" tab, given the order in which onResumeFragments adds the tabs:
        // Dashboard, rules, scenes, devices, More, sensors.
        if (!currentAlmondIsWelcome || tabHost.getCurrentTab() == 4) {
            findViewById(R.id.connected_button).setVisibility(View.GONE);
        } else {
            findViewById(R.id.connected_button).setVisibility(View.VISIBLE);
        }
    }

    @Override
    public final int[] getCodes() {
        return commandTypes;
    }


    /**
     * connectionType 0 opens CloudAffiliation and any other value opens LocalAffiliation. Both get
     * the extra "from" set to "Affiliation".
     */
    public void goToAffiliation(View view) {
        boolean affiliationState = (ConnectionManager.connectionType == 0) ? true : false;
        Class firstClass = (affiliationState) ? CloudAffiliation.class : LocalAffiliation.class;
        Intent affiliationIntent = new Intent(this, firstClass);
        affiliationIntent.putExtra("from", "Affiliation");
        startActivity(affiliationIntent);
    }

    @Override
    public final void onConnectionStatusChanged(final int status) {
        runOnUiThread(new RefreshMenuRunnable(this, status));
    }

    /**
     * Statuses 2 and 3 show the progress dialog with two different messages, and statuses 0, 4 and
     * 6 dismiss it. Status 1 also closes any popup and dispatches command 3333. Statuses not
     * listed change nothing in the dialog.
     */
    public final void handleConnectionStatus(int status) {

        Logger.d("AlmondPlusActivity", "in handleConnectionStatus " + status);
        if (status == 2) {
            showProgressDialog(getResources().getString(R.string.connecting_msg), null, 0);
        } else if (status == 3) {
            showProgressDialog(getResources().getString(R.string.loading_data), null, 0);
        } else if (status == 4) {
            AlmondProgressDialog.dismissProgress(progressDialog);
        } else if (status == 0) {
            AlmondProgressDialog.dismissProgress(progressDialog);
        } else if (status == 6) {
            AlmondProgressDialog.dismissProgress(progressDialog);

        } else if (status == 1) {
            AlmondProgressDialog.dismissProgress(progressDialog);
            // The popup is dismissed but the field keeps the reference; later openers dismiss or
            // replace it.
            if (popupWindow != null)
                popupWindow.dismiss();
            AlmondPlusSDK.dispatchCommand(3333, null, "TRIGGER", true);
        }

        // Runs after every branch, including unlisted statuses, so each status change sends a
        // hardware request.
        AlmondPlusSDK.dispatchCommand(502, new AlmondHardwareRequest(), "TRIGGER", true);
    }

    @Override
    public void onBackPressed() {
        Logger.e("BackPressed", "AlmondPlusActivity on BackPressed");
        View slider = findViewById(R.id.slider);
        if (slider.getVisibility() == View.VISIBLE) {
            findViewById(R.id.slidermenuicon).setVisibility(View.INVISIBLE);
            if (ConnectionManager.connectionType != 1) {
                findViewById(R.id.wrong_connection).setVisibility(View.VISIBLE);
            }
            slider.setVisibility(View.GONE);
        } else {
            try {
                if (delegate != null) {
                    Logger.e("BackPressed", "I have the delegate");
                    // The welcome name is matched ignoring case; a null almond name takes the
                    // exit-toast branch.
                    if (CurrentAlmond.almondName != null && !StringUtils.equalsIgnoreCaseNullSafe(CurrentAlmond.almondName, getResources().getString(R.string.title_welcome))) {
                        delegate.cancel();
                    } else {
                        if (backToast != null) {
                            finish();
                            // Also finishes Dashboard when MainActivity reports it as opened, so
                            // exiting leaves neither screen behind.
                            if (MainActivity.dashboardOpened) {
                                Dashboard.instance.finish();
                            }
                        } else {
                            backToast = Toast.makeText(currentActivity, R.string.toast_name, Toast.LENGTH_SHORT);
                            backToast.show();
                        }
                    }
                } else {
                    Logger.e("BackPressed", "AlmondPlusActivity is killing itself ");
                    super.onBackPressed();
                    finish();
                }
            } catch (IllegalStateException e) {
            }
        }
    }

    public void close(View view) {
        if (popupWindow != null) {
            popupWindow.dismiss();
        }
    }

    /**
     * From connectionType 0 it tries a local connection. A selected local almond is pinged at its
     * "_ip" with a progress dialog. With no local almond but a cloud list, a current MAC that is
     * not blank and not "welcome" leads to applyConnectionMode(1, 0); otherwise the no-almond
     * dialog appears. From any other type it switches toward the cloud, sending the user to
     * CloudLogin when no "UserID" is saved.
     */
    public void switchConnection(final View view) {
        Logger.e("ABC", "onChange ");

        // Requires popupWindow to be non-null; there is no check before dismiss.
        popupWindow.dismiss();
        boolean changeTo = ConnectionManager.connectionType == 0;
        if (changeTo) {
            JSONObject almond = LocalAlmondStore.getSelectedAlmond();
            if (almond != null) {
                showProgressDialog(getResources().getString(R.string.connecting_msg), null, 0);
                // THREAD_POOL_EXECUTOR lets the ping run alongside other AsyncTasks instead of
                // queuing behind them on the default serial executor.
                new PingTask(almond.optString("_ip")).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            } else {
                if (CloudCommandRouter.almondList != null && CloudCommandRouter.almondList.size() > 0 && !StringUtils
                        .isBlank(CurrentAlmond.almondMac) && !StringUtils
                        .equalsIgnoreCaseNullSafe(CurrentAlmond.almondMac, "welcome")) {
                    applyConnectionMode(1, 0);
                } else {
                    showMessageDialog(getResources().getString(R.string.no_almond_found));
                }
            }
        } else {
            AlmondPlusSDK.resetAlmondMode(true);
            CurrentAlmond.connected = false;

            final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
            // An absent "UserID" comes back as the default and is treated as blank by the check
            // below, which leads to the login screen.
            String cloudEmail = prefs.getString("UserID", "");

            if (StringUtils.isBlank(cloudEmail)) {
                Intent loginIntent = new Intent(this, CloudLogin.class);
                loginIntent.putExtra("from", "AlmondPlusActivity");
                startActivity(loginIntent);
                Logger.d("Connection", "calling disconnectAll method from 1");
                // Disconnects after starting the login activity, so the user is signed in again
                // from scratch.
                ConnectionManager.disconnectAll(false);
            } else {
                applyConnectionMode(0, 0);
            }

        }
    }

    /**
     * Builds a dialog with icon id 0 and an HTML message. The affiliation button runs
     * AffiliationClickListener, and the dismiss button has no listener beyond closing.
     */
    private void showMessageDialog(String message) {
        final Resources res = currentActivity.getResources();
        ActionDialog dialog = new ActionDialog(currentActivity);
        dialog.setIcon(0);
        dialog.setHtmlMessage(message);
        dialog.setActionButton(res.getString(R.string.affiliation_label), true, new AffiliationClickListener(this, dialog));
        dialog.setOptionButton(res.getString(R.string.dismiss_label), true, null);
        dialog.show();
    }

    /**
     * With retry 1, connection 0 resets the almond mode and hides the slider before reconnecting.
     * Connection 1 only shows the no-almond dialog and returns without reconnecting. Any retry
     * other than 1 goes straight to reconnect; switchConnection passes 0, the ping's answer 1.
     */
    void applyConnectionMode(int connection, int retry) {
        if (retry == 1 && connection == 0) {
            AlmondPlusSDK.resetAlmondMode(true);
            CurrentAlmond.connected = false;
            Analytics.sendScreen("Switch to Local Connection");
            findViewById(R.id.slider).setVisibility(View.GONE);
            findViewById(R.id.wrong_connection).setVisibility(View.GONE);
        } else if (retry == 1 && connection == 1) {
            showMessageDialog(getResources().getString(R.string.no_almond_found));
            return;
        }
        // Reached for every combination except retry 1 with connection 1; the retry value goes to
        // ConnectionManager unchanged.
        ConnectionManager.reconnect(retry);
    }


    @Override
    public void onConfigurationChanged(final Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    /**
     * Branches on the tapped view's id. The connection icon opens the connection popup, and the
     * notification icon sets almondModeActive before opening NotificationActivity; onResume clears
     * it again. Any other view acts on the action bar title tag.
     */
    public void actionIconClicked(View view) {
        if (view.getId() == R.id.connection_image) {
            showConnectionPopup();
        } else if (view.getId() == R.id.notification_image) {
            AlmondPlusSDK.almondModeActive = true;
            Intent intentMain = new Intent(currentActivity, NotificationActivity.class);
            startActivity(intentMain);
        } else {
            // The title view must carry a tag, because getTag().toString() is called without a
            // null check.
            String currentTag = ((TextView) findViewById(R.id.action_bar_title)).getTag().toString();

            // While connected, this tap closes the slider and resets its icon instead of opening
            // any editor.
            if (CurrentAlmond.connected) {
                findViewById(R.id.slider).setVisibility(View.GONE);
                ImageView logoutImageView = (ImageView) findViewById(R.id.slidermenuicon);
                logoutImageView.setImageDrawable(getResources().getDrawable(R.drawable.slidermenui));
                logoutImageView.setVisibility(View.INVISIBLE);
                if (ConnectionManager.connectionType != 1) {
                    findViewById(R.id.wrong_connection).setVisibility(View.VISIBLE);
                }
            } else {
                if (currentTag.equals(getString(R.string.rules))) {
                    // The editors are opened with a null item, index 0 and the source "plus".
                    RuleListFragment.getInstance().openRuleEditor(null, 0,false,"plus");
                } else if (currentTag.equals(getString(R.string.scenes))) {
                    ScenesFragment.getInstance().openSceneEditor(null, 0,"plus");
                } else if (currentTag.equals(getString(R.string.sensors))) {
                    ScenesFragment.getInstance().openSceneEditor(null, 0,"plus");
                } else if (currentTag.equals(getString(R.string.devicesText))) {
                    // Falls back to SensorFragment's instance, so the parent lookup below has a
                    // fragment to start from.
                    if (currentFragment == null) {
                        currentFragment = SensorFragment.getInstance();
                    }
                    // ManageDevicesFragment opens only when isModeRestricted returns true;
                    // otherwise a toast is shown. The parent of currentFragment must be a
                    // ContainerFragment for the cast to succeed.
                    if(Dashboard.isModeRestricted()) {
                        ManageDevicesFragment manage = new ManageDevicesFragment();
                        ((ContainerFragment) currentFragment.getParentFragment()).switchFragment(manage, true);
                    } else {
                        AppUtils.showToast(getResources().getString(R.string.option_restrict), currentActivity);
                    }
                }

            }
        }
    }

    /**
     * Replaces any open popup with the client filter sheet. It then loads the saved filter, builds
     * the three rows, shows the sheet at the bottom, and wires the two buttons and the two mode
     * icons.
     */
    public void showClientFilter(View view) {


        if (popupWindow != null) {
            popupWindow.dismiss();
            popupWindow = null;
        }

        Analytics.sendEvent("ALMONDPLUSACTIVITY", "DEVICE_ACTION_CLIENTFILTER", "DEVICE_ACTION_CLIENTFILTER");

        // Drawable alpha runs from 0 to 255, so 150 dims the content behind the popup to roughly
        // 59 percent.
        foregroundLayout.getForeground().setAlpha(150);
        LayoutInflater layoutInflater = (LayoutInflater) currentActivity.getSystemService(currentActivity.LAYOUT_INFLATER_SERVICE);
        popupContentView = layoutInflater.inflate(R.layout.client_filter_options, null);

        final Resources res = currentActivity.getResources();
        DisplayMetrics dm = res.getDisplayMetrics();

        popupWindow = new PopupWindow(popupContentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setAnimationStyle(android.R.style.Animation_Dialog);
        popupWindow.setWidth(dm.widthPixels);
        // The sheet is screen-wide and half the screen tall; a 1920-pixel-high display gives 960.
        popupWindow.setHeight(dm.heightPixels / 2);
        // This second animation call replaces the first, so R.style.mystyle is the animation
        // actually used.
        popupWindow.setAnimationStyle(R.style.mystyle);

        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(
                currentActivity);

        // The default "All" contains none of "0", "1" or "2", so with no saved value every row
        // starts unchecked.
        statusFilter = sharedPreferences.getString("All", "All");
        // With the default of 0, both mode icons start gray.
        statusFilterMode = sharedPreferences.getInt("0", 0);

        // Must come after popupContentView is inflated and statusFilter is loaded, since the
        // method reads both.
        populateFilterOptions();

        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.BLACK));

        popupWindow.showAtLocation(popupContentView, Gravity.BOTTOM, 0, 0);

        popupContentView.findViewById(R.id.field_scb).setVisibility(View.VISIBLE);
        popupContentView.findViewById(R.id.field_refresh);

        NKTextView cancelButton1 = (NKTextView) popupContentView.findViewById(R.id.field_refresh1);
        NKTextView setFilter1 = (NKTextView) popupContentView.findViewById(R.id.ok1);

        cancelButton1.setOnClickListener(new LogoutClickListener(this));
        setFilter1.setOnClickListener(new SaveSelectionClickListener(this));

        ImageView blocked = (ImageView) popupContentView.findViewById(R.id.blocked_image);
        ImageView active = (ImageView) popupContentView.findViewById(R.id.active_image);

        blocked.setOnClickListener(new FilterAllClickListener(this));
        active.setOnClickListener(new FilterClickListener(this));

        // The dismiss listener is attached only when Context.isRestricted() returns false.
        if (!currentActivity.isRestricted()) {
            popupWindow.setOnDismissListener(new SdkDismissListener(this));
        }

    }

    /**
     * Clears the list and rebuilds the three rows, so calling it again redraws the current state.
     * Each row's index as a string is its status value, and a row is checked when statusFilter
     * contains that digit. For example, "02" checks Active and Blocked and leaves Inactive
     * unchecked.
     */
    final void populateFilterOptions() {
        LinearLayout filterList = (LinearLayout) popupContentView.findViewById(R.id.list);
        filterList.removeAllViews();

        String[] labels = {"Active", "Inactive", "Blocked"};

        for (int i = 0, size = labels.length; i < size; ++i) {
            String label = labels[i];

            String statusValue = String.valueOf(i);

            View item = currentActivity.getLayoutInflater().inflate(R.layout.single_filter_item, null, true);

            ImageView check = (ImageView) item.findViewById(R.id.check);
            NKTextView name = (NKTextView) item.findViewById(R.id.filter_name);

            if (statusFilter.contains(statusValue)) {
                check.setBackgroundResource(R.drawable.tick_box);
                check.setColorFilter(currentActivity.getResources().getColor(R.color.green), PorterDuff.Mode.MULTIPLY);
            } else {
                check.setBackgroundResource(R.drawable.tick_box_initial);
                check.setColorFilter(currentActivity.getResources().getColor(R.color.gray), PorterDuff.Mode.MULTIPLY);
            }

            name.setText(label);
            // Each row's listener receives that row's status digit, so taps toggle exactly that
            // status.
            item.setOnClickListener(new ToggleFilterClickListener(this, statusValue));


            filterList.addView(item);
        }

        ImageView blocked = (ImageView) popupContentView.findViewById(R.id.blocked_image);
        ImageView active = (ImageView) popupContentView.findViewById(R.id.active_image);
        // Mode 2 turns blocked green, mode 1 turns active green, and any other mode leaves both
        // gray.
        if (statusFilterMode == 2) {
            blocked.setColorFilter(currentActivity.getResources().getColor(R.color.green));
            active.setColorFilter(currentActivity.getResources().getColor(R.color.gray));
        } else if (statusFilterMode == 1) {
            active.setColorFilter(currentActivity.getResources().getColor(R.color.green));
            blocked.setColorFilter(currentActivity.getResources().getColor(R.color.gray));
        } else {
            active.setColorFilter(currentActivity.getResources().getColor(R.color.gray));
            blocked.setColorFilter(currentActivity.getResources().getColor(R.color.gray));
        }

    }

    /**
     * Does nothing when the title tag equals the sensors label. Otherwise it builds parallel name
     * and status arrays from the cloud almond list and shows them in a half-height bottom popup
     * with an add-almond button.
     */
    public void selectAlmond(View view) {
        TextView title = (TextView) findViewById(R.id.action_bar_title);
        String[] almondNames = null;
        String[] almondStatus = null;

        if (!title.getTag().toString().equals(getString(R.string.sensors))) {
            List<Almond> almondList = CloudCommandRouter.almondList;
            if (almondList != null && almondList.size() > 0) {
                almondNames = new String[almondList.size()];
                almondStatus = new String[almondList.size()];

                for (int i = 0; i < almondList.size(); i++) {
                    Almond almond = almondList.get(i);
                    almondNames[i] = "";
                    // Names are cut to 18 characters, and every almond is listed with the online
                    // status text.
                    almondNames[i] = ParseUtils.truncate(almond.getName(), 18);
                    almondStatus[i] = "";
                    almondStatus[i] = getResources().getString(R.string.status_online);
                    // Only a non-null MAC equal to the current one updates selectedAlmondIndex. If
                    // none matches, the index keeps its previous value.
                    if (almond.getMac() != null && almond.getMac().equals((CurrentAlmond.getCurrentMac()))) {
                        Dashboard.selectedAlmondIndex = i;
                    }
                }
            } else {
                // With status 1 and an empty but non-null list, one "searching" row is shown and
                // the selected index is set to -1.
                if (ConnectionManager.status == 1 && almondList != null && almondList
                        .size() == 0) {
                    almondNames = new String[1];
                    almondStatus = new String[1];
                    almondNames[0] = getResources().getString(R.string.almond_searching);
                    almondStatus[0] = getResources().getString(R.string.status_online);
                    Dashboard.selectedAlmondIndex = -1;
                } else if (ConnectionManager.status == 4 || ConnectionManager.status == 0) {
                    AppUtils.showToast(getResources().getString(R.string.no_network_toast_msg), currentActivity);
                    return;
                } else {
                    // Any other status with an empty list returns silently; only a null list gets
                    // the no-almond toast.
                    if (almondList == null) {
                        AppUtils.showToast(getResources().getString(R.string.no_almond_toast_msg), currentActivity);
                    }
                    return;
                }
            }

            // From here on the arrays are non-null, because every path that leaves them unfilled
            // has already returned.
            popupWindow = null;
            foregroundLayout.getForeground().setAlpha(150);

            DisplayMetrics displayMetrics = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
            View layout = this.getLayoutInflater().inflate(R.layout.almond_select, null);

            popupWindow = new PopupWindow(layout, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
            popupWindow.setAnimationStyle(android.R.style.Animation_Dialog);
            popupWindow.setWidth(displayMetrics.widthPixels);
            popupWindow.setHeight(displayMetrics.heightPixels / 2);
            popupWindow.setAnimationStyle(R.style.mystyle);

            LinearLayout list = (LinearLayout) layout.findViewById(R.id.list);


            ItemViewFactory factory = new ItemViewFactory();

            for (int i = 0; i < almondNames.length; i++) {
                // ItemViewFactory builds row i from the two parallel arrays, so they must have the
                // same length.
                View item = factory.createView(i, currentActivity, almondNames, almondStatus, false);
                list.addView(item);
            }

            popupWindow.setOutsideTouchable(true);
            popupWindow.setFocusable(true);
            popupWindow.setBackgroundDrawable(new ColorDrawable(Color.BLACK));
            popupWindow.showAtLocation(layout, Gravity.BOTTOM, 0, 0);

            NKButton addAlmond = (NKButton) layout.findViewById(R.id.add_almond);
            // Replaces the button background with the ripple drawable and then tints that new
            // drawable green.
            Drawable dr = getResources().getDrawable(R.drawable.ripple_for_side_menu_light);
            addAlmond.setBackground(dr);
            Drawable background = addAlmond.getBackground();
            int id;

            id = R.color.green_text;

            int greenCol = getResources().getColor(id);
            background.setColorFilter(greenCol, PorterDuff.Mode.MULTIPLY);

            popupWindow.setOnDismissListener(new DashboardDismissListener(this));

        }
    }

    /**
     * Closes the almond picker before opening the same affiliation screen that goToAffiliation
     * chooses by connectionType.
     */
    public void addAlmond(View view) {
        if (popupWindow != null) {
            popupWindow.dismiss();
        }
        boolean affiliationState = (ConnectionManager.connectionType == 0) ? true : false;
        Class firstClass = (affiliationState) ? CloudAffiliation.class : LocalAffiliation.class;
        Intent affiliationIntent = new Intent(this, firstClass);
        affiliationIntent.putExtra("from", "Affiliation");
        startActivity(affiliationIntent);
    }

    /**
     * Replaces any popup with a sheet describing the current link. With status 1, the button is
     * unclickable and gray and states the cloud or local connection. Otherwise it is green and
     * offers to switch to the other mode. The title defaults to cloud and changes to local
     * whenever connectionType is not 0.
     */
    public final void showConnectionPopup() {
        if (popupWindow != null) {
            popupWindow.dismiss();
            popupWindow = null;
        }

        popupContentView = currentActivity.getLayoutInflater().inflate(R.layout.connection_point, null);

        foregroundLayout.getForeground().setAlpha(150);

        popupWindow = new PopupWindow(popupContentView,ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setAnimationStyle(android.R.style.Animation_Dialog);
        // Converts 150 dp to pixels and rounds to the nearest pixel. A density of 2.0 gives 300.5,
        // which becomes 300.
        int popupHeight = (int) (currentActivity.getResources().getDisplayMetrics().density * 150f + 0.5f);
        popupWindow.setHeight(popupHeight);
        popupWindow.setAnimationStyle(R.style.mystyle);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.BLACK));


        NKTextView title = (NKTextView) popupContentView.findViewById(R.id.title1);
        NKTextView button = (NKTextView) popupContentView.findViewById(R.id.switch_button);

        int titleId = R.string.currently_cloud_connection;
        int buttonId;
        if (ConnectionManager.status == 1) {
            if (ConnectionManager.connectionType == 0) {
                buttonId = R.string.connected_to_cloud;
            } else {
                buttonId = R.string.connected_to_local;
                titleId = R.string.currently_local_connection;
            }

            button.setClickable(false);
            button.setTextColor(currentActivity.getResources().getColor(R.color.grey_dull));
        } else {
            if (ConnectionManager.connectionType == 0) {
                buttonId = R.string.switch_to_local_connection;
            } else {
                buttonId = R.string.switch_to_cloud_connection;
                titleId = R.string.currently_local_connection;
            }

            button.setClickable(true);
            button.setTextColor(currentActivity.getResources().getColor(R.color.green_text));
        }
        title.setText(currentActivity.getResources().getString(titleId));
        button.setText(currentActivity.getResources().getString(buttonId));

        if (!isFinishing()) {
            // onResume sets offline true and onPause sets it false, so the sheet appears only
            // while the activity is resumed.
            if (AlmondPlusSDK.offline) {
                popupWindow.showAtLocation(popupContentView, Gravity.BOTTOM, 0, 0);
                popupWindow.setOnDismissListener(new PopupDismissClearListener(this));
            }
        }

    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Logger.e("AlmondPlusActivity", "on  Create");

        // A window feature has to be requested before setContentView, or Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.almondplusactivity);

        isActive = true;

        AppUtils.setActionBar(this, "");
        currentActivity = this;
        AppUtils.updateActionBarState(this);
        // Dropping the previous activity's dialog makes the first showProgressDialog here start
        // from null.
        progressDialog = null;
        ArrayList options = new ArrayList();
        // The presets are written in this order, so anything reading the file back gets blue first
        // and yellow last.
        addColorOption(options, 196, 1, 0.8f, "blue");
        addColorOption(options, 154, 1, 0.8f, "green");
        addColorOption(options, 19, 1, 0.8f, "red");
        addColorOption(options, 349, 0.77f, 0.8f, "pink");
        addColorOption(options, 284, 0.85f, 1.0f, "purple");
        addColorOption(options, 69, 1.0f, 0.7f, "lime");
        addColorOption(options, 45, 0.85f, 0.85f, "yellow");
        Context context = currentActivity;
        try {
            // MODE_PRIVATE replaces any previous contents, so each onCreate rewrites the full
            // preset list.
            FileOutputStream e = context.openFileOutput("colors", Context.MODE_PRIVATE);
            ObjectOutputStream stream = new ObjectOutputStream(e);
            stream.writeObject(options);
            stream.close();
        } catch (FileNotFoundException e) {
            Logger.d("", "FileNotFoundException" + e.toString());
        } catch (IOException e) {
            Logger.d("", "IOException" + e.toString());
        }

        instance = this;

        // Without the extra, reconnect stays true and onResume connects.
        reconnect = getIntent().getBooleanExtra("RECONNECT",true);
        redirectTo = getIntent().getStringExtra("RedirectTo");

        foregroundLayout = (FrameLayout) findViewById(R.id.fragment_container);

        Logger.e("checkTabHost", "On Create " + CurrentAlmond.almondName + " almondlist : " + ((CloudCommandRouter
                .almondList != null) ? CloudCommandRouter
                .almondList.size() : "no list"));

    }

    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {
        super.onCreateOptionsMenu(menu);
        currentActivity = this;
        AppUtils.updateActionBarState(this);
        View slider = findViewById(R.id.slider);
        if (slider.getVisibility() == View.VISIBLE) {
            ImageView imageView = (ImageView) findViewById(R.id.slidermenuicon);
            imageView.setImageDrawable(getResources().getDrawable(R.drawable.slidermenuholder));
            findViewById(R.id.root).setVisibility(View.VISIBLE);
        }
        return true;


    }


    @Override
    public final void notify(final int commandType, CloudRequest cloudResponse) {

        Logger.e("AlmondPlusActivity", "came into onDataAvailable with commandType " + commandType);

        switch (commandType) {
            // Clears the user data and the cloud almond list, then sends the user to login; any
            // exception from clearing the list is only logged.
            case 1900:
                Logger.d("AlmondPlusActivity", "After commiting remove of current almond.");
                AppUtils.clearUserData(currentActivity);
                try {
                    if (CloudCommandRouter.almondList != null) {
                        CloudCommandRouter.almondList.clear();
                    }
                } catch (Exception e) {
                    Logger.d("AlmondPlusActivity", "Could not clear the almond list " + e);
                }
                logout();
                finish();
                break;

            case 1:
            case 30007:
                Dashboard.requestInFlight = false;
                // Case 30007 always clears state. Case 1 clears only when the CloudStatusRequest
                // reports inactive, so for that code cloudResponse must be a CloudStatusRequest.
                if (commandType == 30007 || !((CloudStatusRequest) cloudResponse).getActive()) {
                    runOnUiThread(new ClearStateRunnable(this));
                }
                break;

            case 99:
            case 300014:

                Logger.e("HELLO", "" + CurrentAlmond.selectedIndex);

                // Both codes lead to the same offline handling.
                runOnUiThread(new OfflineRunnable(this));
                break;

            case 85:
                runOnUiThread(new StatusUpdateRunnable(this));
                break;
            case 64:
                Logger.e("AlmondPlusActivity","Did not come here");
                AlmondResponse cloudResponse1 = (AlmondResponse) cloudResponse;
                // Only a response whose type is "AlmondModeChangeResponse" is handled; other
                // code-64 responses are ignored.
                if (cloudResponse1 != null && StringUtils.equalsIgnoreCaseNullSafe(cloudResponse1.getResponseType(), "AlmondModeChangeResponse")) {
                    AlmondProgressDialog.dismissProgress(progressDialog);
                    if (cloudResponse1.success) {

                        // Toggles the selected index between 2 and 3. 2 becomes 3, and 3 or any
                        // other value becomes 2.
                        CurrentAlmond.selectedIndex = CurrentAlmond.selectedIndex == 2 ? 3 : 2;
                    }
                    runOnUiThread(new InvalidateMenuRunnable(this, cloudResponse1));
                }
                break;

            case 503:
                // Code 503 always carries a SensorLogResponse here; another type would fail this
                // cast.
                final SensorLogResponse sensorLogResponse = (SensorLogResponse) cloudResponse;
                runOnUiThread(new ShowDeviceRunnable(this, sensorLogResponse));
                break;

            case 7005:
                Logger.e("AlmondPlusActivity", "Device list updated");
                // Reloads the device index in the background and requests status 30006 before
                // sharing that case's tab refresh.
                IndexLoader.loadAsync(this);
                AlmondPlusSDK.dispatchCommand(30006, new CloudStatusRequest(), "TRIGGER", false);
                // falls through to refresh the tabs

            case 30006:
                Logger.e("AlmondPlusActivity", "NON_CLOUD_DEVICE_LIST_UPDATED");
                runOnUiThread(new CheckTabHostRunnable(this));
                break;


            case 1113:
                runOnUiThread(new MenuRefreshRunnable(this));
                break;

            case 30003:
                runOnUiThread(new RefreshViewRunnable(this));
                break;

        }

    }

    @Override
    protected void onDestroy() {
        Logger.d("AlmondPlusActivity", "in OnDestroy");
        super.onDestroy();

        if (popupWindow != null) {
            Mint.leaveBreadcrumb("dimissing before destroying");
            popupWindow.dismiss();
            popupWindow = null;
        }
        isActive = false;
        AlmondProgressDialog.dismissProgress(progressDialog);
        AppUtils.cancelCurrentToast();

    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean returnValue;

        Logger.d("SDK1", "in option ItemSelcted AL+ with fragment " + fragmentIndex);
        switch (item.getItemId()) {
            case android.R.id.home:
                Logger.d("AlmondPlusActivity", "current fragment is " + currentFragment);
                if (currentFragment != null) {
                    Logger.d("AlmondPlusActivity", "current fragment is " + String.valueOf(currentFragment.getClass()));
                    currentFragment.onHomePressed();
                }
                returnValue = true;
                break;
            default:
                returnValue = super.onOptionsItemSelected(item);
                break;
        }

        return returnValue;
    }

    @Override
    protected void onPause() {
        super.onPause();

        Logger.e("ForegroundCheck", "AlmondPlusActivity on Pause " + AlmondPlusSDK.offline);
        AlmondPlusSDK.offline = false;

        Logger.e("AlmondPlusActivity", "On Pause");


        tabHost.getTabWidget().setEnabled(false);

        AlmondProgressDialog.dismissProgress(progressDialog);
        AppUtils.cancelCurrentToast();

        // unregisterReceiver throws when the receiver is not registered, and that is ignored here.
        try {
            unregisterReceiver(badgeReceiver);
        } catch (Exception ignored) {
        }

        AlmondPlusSDK.dispatchCommand(0, this, null, true);

    }

    @Override
    protected void onPostCreate(final Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
    }

    @Override
    public boolean onPrepareOptionsMenu(final Menu menu) {
        super.onPrepareOptionsMenu(menu);
        AppUtils.updateActionBarState(currentActivity);


        return true;
    }

    @Override
    protected void onResume() {
        super.onResume();

        Logger.e("ForegroundCheck", "AlmondPlusActivity on Resume " + AlmondPlusSDK.offline);
        AlmondPlusSDK.offline = true;
        Logger.e("AlmondPlusActivity", "OnResume");

        currentActivity = this;

        // Dispatches command 0 with "add"; onPause sends the same command with null.
        AlmondPlusSDK.dispatchCommand(0, this, "add", true);

        if (!AlmondPlusSDK.loggedIn || !AlmondPlusSDK.cloudEnabled) {
            IndexLoader.loadAsync(currentActivity);
        }

        foregroundLayout.getForeground().setAlpha(0);
        invalidateOptionsMenu();

        MainActivity.checkUpdateRequired(CurrentAlmond.firmwareVersion);

        // The title tag must be non-null here too. The slider layout applies only when connected
        // to a named almond.
        if (CurrentAlmond.connected && !findViewById(R.id.action_bar_title).getTag().toString().equals(getString(R.string.welcome))) {
            findViewById(R.id.connected_button).setVisibility(View.GONE);
            findViewById(R.id.slider).setVisibility(View.VISIBLE);
            findViewById(R.id.wrong_connection).setVisibility(View.GONE);
            findViewById(R.id.dnone).setVisibility(View.VISIBLE);
        }

        AppUtils.updateActionBarState(currentActivity);

        badgeReceiver = new BadgeChangeReceiver(this);
        registerReceiver(badgeReceiver, new IntentFilter("CHANGE_BADGE"));

        AlmondPlusSDK.almondModeActive = false;
        Logger.e("SDK", "onResume: AlmondPlusActivity reconnect value is " +reconnect);
        if(reconnect){
            ConnectionManager.connectPreferred();
        }
        // Runs after connectPreferred, so the banner reflects the status at that point.
        updateConnectionView();

    }

    @Override
    protected final void onResumeFragments() {
        super.onResumeFragments();

        if (tabHost == null) {
            tabHost = (FragmentTabHost) findViewById(android.R.id.tabhost);
            tabHost.setup(this, getSupportFragmentManager(), R.id.realtabcontent);

            Typeface font = Typeface.createFromAsset(currentActivity.getAssets(), "Avenir/AvenirLTStd-Roman.otf");

            View tabIndicator = getLayoutInflater().inflate(R.layout.rules_indicator, tabHost.getTabWidget(), false);
            ((TextView) tabIndicator.findViewById(R.id.rulesText)).setTypeface(font);
            String rules = getResources().getString(R.string.rules_tab);
            TabHost.TabSpec rule = tabHost.newTabSpec(rules).setIndicator(tabIndicator);

            View tabIndicator2 = getLayoutInflater().inflate(R.layout.scenes_indicator, tabHost.getTabWidget(), false);
            ((TextView) tabIndicator2.findViewById(R.id.sceneText)).setTypeface(font);
            String scenes = getResources().getString(R.string.scenes_tab);
            TabHost.TabSpec scene = tabHost.newTabSpec(scenes).setIndicator(tabIndicator2);

            View tabIndicator3 = getLayoutInflater().inflate(R.layout.devices_indicator, tabHost.getTabWidget(), false);
            ((TextView) tabIndicator3.findViewById(R.id.devicesText)).setTypeface(font);
            String devices = getResources().getString(R.string.devices_tab);
            TabHost.TabSpec deviceSensors = tabHost.newTabSpec(devices).setIndicator(tabIndicator3);

            View tabIndicator4 = getLayoutInflater().inflate(R.layout.sd_tab, tabHost.getTabWidget(), false);
            TabHost.TabSpec smartDevice;

            View tabIndicator5 = getLayoutInflater().inflate(R.layout.more_indicator, tabHost.getTabWidget(), false);
            TabHost.TabSpec more = tabHost.newTabSpec("More").setIndicator(tabIndicator5);


            // Created after the others but added first, so it becomes tab 0.
            smartDevice = tabHost.newTabSpec("Dashboard").setIndicator(tabIndicator4);

            View tabIndicator6 = getLayoutInflater().inflate(R.layout.sensors_indicator, tabHost.getTabWidget(), false);
            ((TextView) tabIndicator6.findViewById(R.id.devicesText)).setTypeface(font);
            TabHost.TabSpec sensors = tabHost.newTabSpec(getResources().getString(R.string.sensor_tab)).setIndicator(tabIndicator6);

            // The resulting indices are 0 Dashboard, 1 rules, 2 scenes, 3 devices, 4 More and 5
            // sensors. updateTitle uses 4 and the redirect uses 5.
            tabHost.addTab(smartDevice, DummyDashFragment.class, null);
            tabHost.addTab(rule, RulesContainerFragment.class, null);
            tabHost.addTab(scene, TabOneContainerFragment.class, null);
            tabHost.addTab(deviceSensors, WifiContainerFragment.class, null);
            tabHost.addTab(more, MoreContainerFragment.class, null);
            tabHost.addTab(sensors, SensorContainerFragment.class, null);
            // Opens the saved tab, then resets the saved value to 1, which is the rules tab in the
            // order added below. The next build starts there unless Dashboard.selectedTab is
            // changed again. A pending RedirectTo opens the sensor tab, whose SensorFragment
            // takes the redirect.
            tabHost.setCurrentTab(StringUtils.isBlank(redirectTo) ? Dashboard.selectedTab : 5);
            Dashboard.selectedTab = 1;
            for (int i = 0; i < tabHost.getTabWidget().getChildCount(); i++) {
                tabHost.getTabWidget().setBackgroundColor(Color.parseColor("#F7F7F7"));

            }
        }
        // Undoes the disable done in onPause, on every call and not only the first.
        tabHost.getTabWidget().setEnabled(true);
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        String savedMac = prefs.getString("AlmondMAC", "");
        String savedName = prefs.getString("AlmondName", "");
        if (CloudCommandRouter.almondList != null) {
            // Every almond must have a non-null MAC, since equals is called on it directly. A
            // match writes that almond's name under "AlmondName".
            for (Almond almond : (List<Almond>) CloudCommandRouter.almondList){
                if (almond.getMac().equals(savedMac)) {
                    prefs.edit().putString("AlmondName", almond.getName()).apply();
                }
            }
        }

        // updateTitle handles the connection button, and updateTitleView then sets the displayed
        // name.
        updateTitle(CurrentAlmond.almondName);

        updateTitleView();

        if(AppUtils.isUserLoggedIn()) {
            findViewById(R.id.notification_image).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.notification_image).setVisibility(View.GONE);
        }

    }

    final void showTab(int index) {
        tabHost.setCurrentTab(index);
    }

    /**
     * The banner is hidden for statuses 1, 6 and 2 and shown for any other. For cloud
     * (connectionType 0), the text is connectToInternet when the network is up and the error
     * message otherwise. Local connections always show no_local_connection. For example, status 0,
     * type 0 with the network up shows connectToInternet.
     */
    final void updateConnectionView() {
        if (ConnectionManager.status != 1 && ConnectionManager.status != 6 && ConnectionManager.status != 2) {
            findViewById(R.id.no_connection_active).setVisibility(View.VISIBLE);
            NKTextView connection = (NKTextView) findViewById(R.id.no_connection_tv);
            int id = R.string.connection_error_message;
            if (AppUtils.isNetworkConnected(currentActivity)) {
                id = R.string.connectToInternet;
            }

            int label = ConnectionManager.connectionType == 0 ? id : R.string.no_local_connection;

            connection.setText(currentActivity.getResources().getString(label));
            // The listener gets the cloud message id even when the banner shows the local text.
            connection.setOnClickListener(new ConnectionClickListener(this, id));

        } else {
            findViewById(R.id.no_connection_active).setVisibility(View.GONE);
        }
    }

    /**
     * Resets the almond mode and asks for the preferred connection. When that returns false,
     * status is 6, and the screen is resumed and not finishing, a "Connection Timeout!" message is
     * queued for two seconds later.
     */
    public void wayOfConnection(View view) {
        AlmondPlusSDK.resetAlmondMode(false);
        boolean failure = ConnectionManager.connectPreferred();

        if (!failure) {
            if (ConnectionManager.status == 6 && AlmondPlusSDK.offline && !isFinishing() &&
                    AlmondPlusSDK.offline) {
                Message message = new Message();
                message.obj = "Connection Timeout!";

                // A new ActivityHandler is created for each attempt, and the message goes to that
                // one.
                timeoutHandler = new ActivityHandler(this);
                timeoutHandler.sendMessageDelayed(message, 2000L);
            }

        }
    }

    /**
     * Static, so it works through currentActivity rather than this. It writes the current almond
     * name, cut to 20 characters, into the title view and returns that view.
     */
    public static TextView updateTitleView() {
        TextView title = (TextView) currentActivity.findViewById(R.id.title);


        String almondName = CurrentAlmond.almondName;

        almondName = ParseUtils.truncate(almondName, 20);

        Logger.d("checkTabHost", "title " + almondName);

        title.setText(almondName);
        return title;
    }

    @Override
    public final void onResult(Cancellable cancelDelegate) {
        delegate = cancelDelegate;
    }

    @Override
    public final void onCancel() {
        delegate = null;
    }

    /**
     * Opens CloudLogin with NEW_TASK and CLEAR_TASK, which removes the existing task's activities.
     * It also finishes Dashboard when it was opened, closes the progress dialog and finishes this
     * activity.
     */
    final void logout() {
        Intent loginActivity = new Intent(currentActivity, CloudLogin.class);
        if (MainActivity.dashboardOpened) {
            Dashboard.instance.finish();
        }
        Logger.e("showLogin", "LOGOUT PRESSED");
        loginActivity.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        AlmondProgressDialog.dismissProgress(progressDialog);
        startActivity(loginActivity);
        finish();
        loggedOut = true;

    }
}
