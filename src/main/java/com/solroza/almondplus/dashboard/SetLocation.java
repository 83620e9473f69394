/*
 * Lists the known location names with checkboxes, preselects those reported as armed in
 * CurrentAlmond.routerSummary, and sends the selection as a SettingCommand. The row listeners and
 * the two arm buttons change selectedNames and armRequested directly, then call
 * refreshLocationList or sendModeChange. sendModeChange joins the names with "|", shows a progress
 * dialog and runs SendRequestTask. Responses of type 1050 arrive through notify and connection
 * states through onConnectionStatusChanged, and both are passed to the UI thread. onResume and
 * onPause toggle AlmondPlusSDK.offline and call dispatchCommand with "add" and with null.
 */
package com.solroza.almondplus.dashboard;

import android.app.Activity;
import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solroza.almondplus.R;
import com.solroza.almondplus.almondproperties.AlmondPropertiesResponse;
import com.solroza.almondplus.almondproperties.SettingCommand;
import com.solroza.almondplus.cloud.CloudListener;
import com.solroza.almondplus.cloud.SendRequestTask;
import com.solroza.almondplus.connection.ConnectionStatusListener;
import com.solroza.almondplus.customObjects.customizedUIComponents.NKButton;
import com.solroza.almondplus.customObjects.customizedUIComponents.NKTextView;
import com.solroza.almondplus.devices.NetworkAdapter;
import com.solroza.almondplus.progress.AlmondProgressDialog;
import com.solroza.almondplus.request.CloudRequest;
import com.solroza.almondplus.request.CurrentAlmond;
import com.solroza.almondplus.sdk.AlmondPlusSDK;
import com.solroza.almondplus.util.Analytics;
import com.solroza.almondplus.util.AppUtils;
import com.solroza.almondplus.util.Logger;
import com.solroza.almondplus.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Lets the user choose the armed locations of the almond and arm or disarm it.
 */
public class SetLocation extends Activity implements
        ConnectionStatusListener, CloudListener {
    /**
     * getCodes reports only response type 1050, which matches the single case handled in notify.
     */
    private static final int[] responseTypes = new int[]{
            1050
    };
    /**
     * Set to the latest instance in onCreate and cleared in onDestroy.
     */
    public static SetLocation instance;
    /**
     * Same object as this activity; the listeners use it for toasts and the row builder uses it as
     * an Activity.
     */
    Context context;
    NKTextView titleText;
    // Container for the location rows
    LinearLayout locationList;
    RelativeLayout emptyLayout;
    NKButton offButton, onButton;
    /**
     * Replaced in onCreate by NetworkAdapter.getLocationNames. The row indexes held by
     * LocationToggleListener point into this list.
     */
    List deviceNames = new ArrayList();
    /**
     * Name of the last row tapped, written by LocationToggleListener.
     */
    String selectedName = "";
    /**
     * Names chosen for arming, in the order they were added, using the spelling from deviceNames;
     * sendModeChange joins them with "|".
     */
    public List selectedNames = new ArrayList();
    /**
     * Set by sendModeChange to "Mode" or "ArmedLocations", matching the command it builds.
     */
    String modeName;
    /**
     * Seconds sent when arming; it is 30 unless routerSummary gives a non-zero value.
     */
    int exitDelay;
    /**
     * Reused across showProgress calls and dismissed by handleStatus on statuses 0, 1, 4 and 6.
     */
    AlmondProgressDialog progressDialog;
    /**
     * True after the arm button and false after the disarm button; sendModeChange reads it only
     * when changeMode is true.
     */
    boolean armRequested = false;

    /**
     * Initializes the activity
     * @param savedInstanceState
     * Sets up the UI, marks the locations that are currently armed and shows the location list.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        context = this;
        instance = this;
        // requestWindowFeature must be called before setContentView, or Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.setContentView(R.layout.activity_set_location_screen);

        titleText = (NKTextView) findViewById(R.id.action_label);
        titleText.setText(R.string.armed_location);

        //action bar back
        View backButton = findViewById(R.id.hamburger_button);
        backButton.setOnClickListener(
                new BackClickListener(this));

        locationList = (LinearLayout) findViewById(R.id.myLocationlist);
        locationList.setVisibility(View.VISIBLE);
        emptyLayout = (RelativeLayout) findViewById(R.id.empty_layout_almond_mode);

        offButton = (NKButton) findViewById(R.id.button);
        // MULTIPLY tints the background pink while keeping its shading.
        offButton.getBackground().setColorFilter(
                getResources().getColor(R.color.pink_color),
                PorterDuff.Mode.MULTIPLY);
        offButton.setOnClickListener(
                new ModeOffClickListener(this));

        onButton = (NKButton) findViewById(R.id.button_2);
        exitDelay = 30;
        if(CurrentAlmond.routerSummary!=null && CurrentAlmond.routerSummary.exitDelay!=0){
            exitDelay = CurrentAlmond.routerSummary.exitDelay;
        }
        // For example, an exitDelay of 45 puts 45 seconds into the arm button label.
        onButton.setText(String.format(getResources().getString(R.string.arm_for_exitdelay_seconds), exitDelay));
        onButton.getBackground().setColorFilter(getResources().getColor(R.color.pink_color), PorterDuff.Mode.MULTIPLY);

        onButton.setOnClickListener(
                new ModeOnClickListener(this));

        View diyButton = findViewById(R.id.button_3);
        diyButton.getBackground().setColorFilter(getResources().getColor(R.color.pink_color), PorterDuff.Mode.MULTIPLY);

        deviceNames = NetworkAdapter.getLocationNames(context, true);

        // Keeps only armed locations that match a known name ignoring case. The known name's
        // spelling is added.
        if(CurrentAlmond.routerSummary!=null && CurrentAlmond.routerSummary.armedLocations!=null && CurrentAlmond.routerSummary.armedLocations.size()>0){
            // Example: armed ["home"] with names ["Home", "Office"] selects "Home". The inner loop
            // keeps the last match, and an armed list holding "home" and "HOME" adds "Home" twice.
            for(int i=0 ; i<CurrentAlmond.routerSummary.armedLocations.size() ; i++){
                boolean hasLocation = false;
                Object matchedName = null;
                for(int j=0 ; j<deviceNames.size() ; j++){
                    if(StringUtils.equalsIgnoreCaseNullSafe((String) deviceNames.get(j),(String) CurrentAlmond.routerSummary.armedLocations.get(i))){
                        hasLocation = true;
                        matchedName = deviceNames.get(j);
                    }
                }
                if(hasLocation)
                    selectedNames.add(matchedName);
            }
        }

        refreshLocationList();
    }

    /**
     *  This method populates the location list in layout
     */
    final void refreshLocationList() {
        // Every row is rebuilt on each call, so a toggle redraws all rows from selectedNames.
        locationList.removeAllViews();
        if (deviceNames != null && deviceNames.size() > 0) {
            // emptyLayout is shown when there are names and hidden when there are none.
            emptyLayout.setVisibility(View.VISIBLE);

            for (int i = 0; i < deviceNames.size(); i++) {
                LinearLayout parent = locationList;
                Activity act = ((Activity) this.context);
                View child = act.getLayoutInflater().inflate(
                        R.layout.list_element, null);
                LayoutHolder holder = new LayoutHolder();

                holder.layout = (LinearLayout) child
                        .findViewById(R.id.list_element_layout);
                // The row index is stored as a tag, but the click listener receives the index
                // directly instead.
                holder.layout.setTag(i);
                child.setTag(holder);
                String deviceId = (String) deviceNames.get(i);
                ImageView imageView = (ImageView) holder.layout
                        .findViewById(R.id.device_image);
                imageView.setVisibility(View.VISIBLE);
                Drawable imageDrawable = getResources().getDrawable(
                        R.drawable.location);
                imageView.setImageDrawable(imageDrawable);

                imageView.setColorFilter(getResources().getColor(
                        R.color.nav_drawer_icon_color));

                TextView name = (TextView) holder.layout
                        .findViewById(R.id.device_name);
                Logger.d("check", "string for device type is "
                        + deviceId);
                name.setText(deviceId);
                View desc = holder.layout
                        .findViewById(R.id.desc_image_section);
                desc.setVisibility(View.GONE);

                ImageView settings = (ImageView) holder.layout
                        .findViewById(R.id.settings_image);
                // The checkbox view carries the row's name as its tag.
                settings.setTag(deviceId);
                settings.setVisibility(View.VISIBLE);

                // Membership in selectedNames picks the pink checked styling; contains uses
                // equals, so case matters here.
                if (selectedNames.contains(deviceNames.get(i))) {
                    name.setTextColor(getResources().getColor(R.color.pink_color));
                    settings.setImageDrawable(getResources().getDrawable(R.drawable.checkbox_selected));
                    settings.setColorFilter(getResources().getColor(R.color.pink_color));
                    imageView.setColorFilter(getResources().getColor(R.color.pink_color));

                } else {
                    settings.setImageDrawable(getResources().getDrawable(R.drawable.checkbox_unselected));
                    settings.setColorFilter(getResources().getColor(R.color.nav_drawer_icon_color));
                    imageView.setColorFilter(getResources().getColor(R.color.nav_drawer_icon_color));
                }

                holder.layout
                        .setOnClickListener(new LocationToggleListener(
                                this, i));

                View parentLayout = holder.layout.findViewById(R.id.image_layout);
                // The last row hides its image_layout section.
                if (i == deviceNames.size() - 1) {
                    parentLayout.setVisibility(View.INVISIBLE);
                }

                parent.addView(child);
            }
        } else {
            // With no names, the title switches to the mode_diy text and no row can be selected.
            emptyLayout.setVisibility(View.GONE);
            titleText.setText(R.string.mode_diy);

        }

    }

    /**
     * Saves the selected armed locations if the user may change the almond mode.
     * @param view
     */
    public void actionbar_close(View view) {
        // The selection is saved only when Dashboard.isModeRestricted returns true; otherwise a
        // no-permission toast is shown.
        if (Dashboard.isModeRestricted()) {
            sendModeChange(false);
        } else {
            AppUtils.showToast(getResources().getString(R.string.no_permission_for_change_almond_mode), context);
        }
    }

    // Sends the selected locations; with changeMode the almond mode is changed as well
    void sendModeChange(boolean changeMode) {
        SettingCommand req;
        String modes = "";
        // Example: ["Home", "Office"] becomes "Home|Office", and an empty selection gives an empty
        // string.
        for (int i = 0; i < selectedNames.size(); i++) {

            modes = modes.concat((String) selectedNames.get(i));

            if (i != selectedNames.size() - 1) {
                modes = modes.concat("|");
            }
        }
        // A selection holding the same names as armedLocations, in any order, is sent as
        // "noChange". Without a loaded armed list the selection is sent as is.
        if (CurrentAlmond.routerSummary != null && CurrentAlmond.routerSummary.armedLocations != null
                && CurrentAlmond.routerSummary.armedLocations.containsAll(selectedNames) && selectedNames.containsAll(CurrentAlmond.routerSummary.armedLocations)) {
            // An empty selection compared with an empty armed list also counts as unchanged.
            modes = "noChange";
        }
        if (changeMode) {
            // Disarming sends delay "0" and arming sends exitDelay, for example "30".
            String delayToSet = "0";
            if (armRequested) {
                delayToSet = String.valueOf(exitDelay);
            }
            modeName = "Mode";
            // The email comes from the default shared preferences and is empty when it is not set.
            String email = PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).getString("email", "");
            // The mode command passes the fixed value "3" with the locations, the email and the
            // delay.
            req = new SettingCommand(modeName, "3", modes, email, delayToSet);

        } else {
            // When only locations are saved and they are unchanged, nothing is sent and no
            // progress dialog appears.
            if (StringUtils.equalsIgnoreCaseNullSafe(modes, "noChange"))
                return;

            modeName = "ArmedLocations";
            req = new SettingCommand(modeName, modes, null);
        }
        // The dialog is shown before the task starts and stays up until it is dismissed.
        progressDialog = AlmondProgressDialog.showProgress(SetLocation.this, getResources().getString(R.string.sending_data_to_cloud), null, progressDialog, 0);
        new SendRequestTask().execute(new CloudRequest[]{req});
    }

    @Override
    public void onResume() {
        super.onResume();
        Logger.e("ForegroundCheck", "SetLocation : on Resume " + AlmondPlusSDK.offline);
        // offline stays true while this screen is in front; handleStatus shows unreachable toasts
        // only while it is true.
        AlmondPlusSDK.offline = true;
        // Paired with the dispatchCommand call with null in onPause.
        AlmondPlusSDK.dispatchCommand(0, this, "add", true);
        Analytics.sendScreen("HS_SELECT_ARMED_LOCATION_SCREEN_FROM_DASHBOARD");
    }

    @Override
    public void onPause() {
        super.onPause();
        Logger.e("ForegroundCheck", "SetLocation : on Pause " + AlmondPlusSDK.offline);
        AlmondPlusSDK.offline = false;
        AlmondPlusSDK.dispatchCommand(0, this, null, true);
    }

    @Override
    protected void onDestroy() {
        // The static is cleared only if it still points here, so a newer instance created before
        // this one is destroyed keeps its reference.
        if (instance == this) {
            instance = null;
        }
        super.onDestroy();
    }

    @Override
    public final int[] getCodes() {
        return responseTypes;
    }

    @Override
    public final void onConnectionStatusChanged(int status) {
        // Connection callbacks are wrapped in SetLocationIndexRunnable and run on the UI thread.
        this.runOnUiThread(
                new SetLocationIndexRunnable(this, status));
    }

    /**
     * Statuses 2 and 3 show a loading or reaching-cloud progress, and 0, 1, 4 and 6 dismiss it.
     * Statuses 4 and 6 also show a toast while offline is set, and any other value does nothing.
     */
    public final void handleStatus(int statusId) {
        if (statusId == 2) {
            progressDialog = AlmondProgressDialog.showProgress(context, getResources().getString(R.string.local_loading), null, progressDialog, 0);
        } else if (statusId == 0) {
            AlmondProgressDialog.dismissProgress(progressDialog);

        } else if (statusId == 4) {
            AlmondProgressDialog.dismissProgress(progressDialog);
            if (AlmondPlusSDK.offline) {
                AppUtils.showToast(getResources().getString(R.string.internet_unreachable_text), this);
            }
        } else if (statusId == 3) {
            progressDialog = AlmondProgressDialog.showProgress(context, getResources().getString(R.string.reaching_cloud), null, progressDialog, 0);
        } else if (statusId == 1) {
            AlmondProgressDialog.dismissProgress(progressDialog);

        } else if (statusId == 6) {
            AlmondProgressDialog.dismissProgress(progressDialog);
            if (AlmondPlusSDK.offline) {
                AppUtils
                        .showToast(getResources().getString(R.string.internet_unreachable_text), this);
            }
        }
    }

    /**
     * Hands the almond properties response over to the UI thread.
     */
    @Override
    public final void notify(int type, CloudRequest response) {
        Logger.d("check", "came here into OnDataAvailable of select Location");
        // Any type other than 1050 is ignored.
        switch (type) {
            case 1050:
                // The cast assumes that type 1050 always carries an AlmondPropertiesResponse.
                final AlmondPropertiesResponse propertiesResponse = (AlmondPropertiesResponse) response;
                // Both the raw response and the cast one are handed to ActionTestRunnable, which
                // runs on the UI thread.
                SetLocation.this.runOnUiThread(
                        new ActionTestRunnable(this, response,propertiesResponse)
                );
                break;
        }
    }
}
