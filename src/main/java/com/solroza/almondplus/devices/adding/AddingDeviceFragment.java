/*
 * Drives a multi-screen wizard for adding, removing and refreshing devices. Each screen's icon,
 * text, colours and buttons come from a JSON asset keyed by screen name, and entering a screen can
 * send a matching device command through SendRequestTask. Replies arrive in notify, which either
 * picks the next screen name and calls refreshScreen again, or hands off to the naming, setup or
 * help fragments inside the parent ContainerFragment. A main-looper Handler holds PollRunnable
 * timeouts that startTimer posts and stopTimer clears, lasting 15, 60 or 120 seconds depending on
 * the step. screenType, sensorName and screenOperation are state that most steps read, so they
 * must be set before refreshScreen runs.
 */
package com.solroza.almondplus.devices.adding;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Html;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solroza.almondplus.AlmondPlusActivity;
import com.solroza.almondplus.BaseFragment;
import com.solroza.almondplus.R;
import com.solroza.almondplus.cloud.CloudListener;
import com.solroza.almondplus.cloud.SendRequestTask;
import com.solroza.almondplus.container.ContainerFragment;
import com.solroza.almondplus.connection.ConnectionManager;
import com.solroza.almondplus.dashboard.Dashboard;
import com.solroza.almondplus.devicedata.IndexLoader;
import com.solroza.almondplus.devices.bridge.AddDeviceRequest;
import com.solroza.almondplus.devices.bridge.DeviceResult;
import com.solroza.almondplus.devices.bridge.HueAddDeviceRequest;
import com.solroza.almondplus.progress.AlmondProgressDialog;
import com.solroza.almondplus.request.CloudRequest;
import com.solroza.almondplus.request.CurrentAlmond;
import com.solroza.almondplus.util.Analytics;
import com.solroza.almondplus.util.AppUtils;
import com.solroza.almondplus.util.Logger;
import com.solroza.almondplus.util.StringUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public final class AddingDeviceFragment extends BaseFragment implements CloudListener {
    /**
     * Returned by getCodes; notify treats code 502 like a dropped connection and shows the
     * ConnectivityLost screen.
     */
    private static final int[] resultCodes = {1002, 502};
    Animation iconAnimation;

    Handler handler;
    Runnable timeoutRunnable;

    /**
     * sensorName and commandType start empty so the contains and equals checks below work before
     * any argument or reply sets them; sensorName picks both the config asset and the kind of
     * request sent.
     */
    String screenType, screenOperation, sensorName = "", commandType = "", hueOption;
    TextView titleView, descriptionView;
    ImageView iconView;
    View rootView;
    RelativeLayout backgroundLayout;
    LinearLayout contentLayout;
    Button continueButton, cancelButton;
    Context context;

    /**
     * Static, so each onCreateView replaces the config that every instance sees; refreshScreen
     * looks up the current screenType in it.
     */
    public static JSONObject screenConfig;
    /**
     * forceBack lets goBack leave a busy screen; hueBulbToggle alternates the timeout length for
     * successful HueBulb replies.
     */
    boolean timerRunning = false, forceBack = false, waitingForResponse = false, hueBulbToggle = false;
    DeviceResult currentCommand;
    AlmondProgressDialog loader;
    /**
     * While screenType is one of these, goBack does nothing unless forceBack is set, so the user
     * cannot leave mid-operation.
     */
    private List busyScreens = new ArrayList<>(Arrays
            .asList("GettingInfo", "AddingDevice", "RemovingSensor", "RemovingAllSensors", "DeviceAdded"));


    /**
     * Counts CheckAssociation sends made through sendCommand; notify retries a failed check only
     * while this is below 3. The count belongs to this instance and only grows.
     */
    private int associationChecks = 0;

    // Returns to the dashboard, clearing the activities above it.
    void openDashboard() {
        Intent intent = new Intent(getActivity(), Dashboard.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(intent);
        if (getActivity() != null) {
            getActivity().finish();
        }
    }

    @Override
    public final void onAttach(Activity activity) {
        super.onAttach(activity);
        // Kept from attach because refreshScreen resolves resources, labels and colours through
        // it.
        this.context = activity;
    }

    @Override
    public final int[] getCodes() {
        return resultCodes;
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        boolean sensor = false;

        AppUtils.hideKeyboard(getActivity());

        rootView = inflater.inflate(R.layout.fragment_device_add, container, false);

        backgroundLayout = (RelativeLayout) rootView.findViewById(R.id.rl_device_add);

        Bundle bundle = getArguments();
        if (bundle != null) {
            // Defaults apply only when a key is missing from the arguments; with no arguments at
            // all the fields keep their initial values.
            screenType = bundle.getString("ScreenType", "InitialZigbee");
            screenOperation = bundle.getString("ScreenOperation", "Add");
            sensorName = bundle.getString("sensorName", "");
            hueOption = bundle.getString("hueOption", "");
        }

        // Kept on while the wizard waits for replies; onDestroyView clears the flag again.
        getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        if (!StringUtils.isBlank(sensorName)) {
            sensor = true;
        }

        // A named sensor reads its own entry from SolrozaDevicesJson; otherwise the whole
        // AddingDeviceLayoutJson is the config.
        final String json = AppUtils.readAssetFile(sensor ? "SolrozaDevicesJson" :
                "AddingDeviceLayoutJson", context);

        try {
            // For a sensor, the config is that sensor's object inside the asset, and optJSONObject
            // gives null when the name is absent. On a parse error screenConfig keeps its earlier
            // value.
            screenConfig = sensor ? new JSONObject(json).optJSONObject(sensorName) : new JSONObject(json);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        iconView = (ImageView) rootView.findViewById(R.id.item_icon_id);
        titleView = (TextView) rootView.findViewById(R.id.title_view);
        descriptionView = (TextView) rootView.findViewById(R.id.description_view);
        continueButton = (Button) rootView.findViewById(R.id.continue_setup_button);
        continueButton.setOnClickListener(new StepClickListener(this));
        cancelButton = (Button) rootView.findViewById(R.id.cancel_setup_button);
        cancelButton.setOnClickListener(new NextStepClickListener(this));
        rootView.findViewById(R.id.back).setOnClickListener(new BackClickListener(this));
        contentLayout = (LinearLayout) rootView.findViewById(R.id.waiting_linear_layout);

        // Bound to the main looper so PollRunnable, posted by startTimer, runs on the UI thread.
        handler = new Handler(Looper.getMainLooper());

        timeoutRunnable = new PollRunnable(this);

        // The first refresh may already send a command, since refreshScreen ends with
        // startCommand.
        refreshScreen();

        return rootView;
    }

    @Override
    public final void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (getActivity() != null)
            getActivity().findViewById(R.id.header_logo).setVisibility(View.GONE);
    }

    @Override
    public void onDestroyView() {
        if (getActivity() != null)
            getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        super.onDestroyView();
    }

    @Override
    public final void cancel() {
        // On the three home-security screens cancel does nothing.
        if (!screenType.equals("HomeSecuritySuccess") && !screenType.equals("DIYSetup")
                && !screenType.equals("ProfessionalMonitoring")) {
            Logger.d("goback override check", "came into goBack method of AddingDeviceFragment");
            // From the DeviceRange screen, cancel moves to PairingFailed instead of leaving.
            if (StringUtils.equalsIgnoreCaseNullSafe(screenType, "DeviceRange")) {
                screenType = "PairingFailed";
                refreshScreen();
            } else {
                // Case-sensitive check for lowercase "hue"; that path forces a full back-stack pop
                // even from a busy screen.
                if (sensorName.contains("hue")) {
                    forceBack = true;
                    goBack(true);
                } else {
                    goBack(false);
                }
            }
        }
    }

    public final void goBack(boolean popBackStackFully) {
        Logger.d("goback check", "came into goBack method of AddingDeviceFragment");
        // Skipped entirely on busy screens unless forceBack is set, so the timeout keeps running
        // there.
        if (!busyScreens.contains(screenType) || forceBack) {

            // Clears any pending timeout so PollRunnable does not fire after the wizard is left.
            stopTimer();

            if (popBackStackFully) {
                // The wizard's steps replace each other off the back stack, so the pop alone would leave this view over the list.
                getFragmentManager().beginTransaction().remove(this).commit();
                getFragmentManager().popBackStack();
            } else {
                ManageDevicesFragment fragment = new ManageDevicesFragment();
                Bundle bundle = new Bundle();
                // Hue from the InitialZigbee screen reopens the device list with sensorName "hue",
                // and any name containing Nest with "Add"; other sensors pass an empty bundle.
                if (sensorName.contains("Hue") && screenType.equals("InitialZigbee")) {
                    bundle.putSerializable("sensorName", "hue");
                } else if (sensorName.contains("Nest")) {
                    bundle.putSerializable("sensorName", "Add");
                }
                fragment.setArguments(bundle);

                ((ContainerFragment) getParentFragment()).switchFragment(fragment, false);
            }
        }
    }

    @Override
    public final void onResume() {
        super.onResume();

        // AlmondPlusActivity has no title, so it has no action bar to hide
        if (getActivity().getActionBar() != null) {
            getActivity().getActionBar().hide();
        }

        Logger.e("adding device fragment", "on resume " + sensorName + " - " + screenType + " " + screenOperation);

        if (StringUtils.equalsIgnoreCaseNullSafe(screenType, "ProfessionalMonitoring")) {
            Analytics.sendScreen("HS_STATUS_SCREEN");
        }
    }

    final void refreshScreen() {
        int drawableId;
        String title, description;
        boolean continueButtonVisible, cancelButtonVisible;
        int buttonColorId, childRotation;

        try {
            // Throws when screenType has no entry, which skips the rest of this method, including
            // startCommand, and leaves the view unchanged.
            JSONObject screenJson = screenConfig.getJSONObject(screenType);
            Logger.d("Check", screenJson.toString());
            // Resource names from the JSON are resolved to ids at runtime; getIdentifier returns 0
            // for an unknown name.
            drawableId = context.getResources().getIdentifier(screenJson.optString("icon"), "drawable", context
                    .getPackageName());
            title = IndexLoader.getLabel(context, screenJson.optString("title"));
            // A missing description key also hides the view, since optString returns an empty
            // string for it.
            if (screenJson.optString("description").equals("")) {
                descriptionView.setVisibility(View.GONE);
                description = "";
            } else {
                descriptionView.setVisibility(View.VISIBLE);
                description = IndexLoader.getLabel(context, screenJson.optString("description"));
            }
            continueButtonVisible = screenJson.optBoolean("showContinue");
            cancelButtonVisible = screenJson.optBoolean("showCancel");
            buttonColorId = context.getResources().getIdentifier(screenJson.optString("color"), "color",
                    context.getPackageName());
            childRotation = screenJson.optInt("rotate");

            // Every screen except DeviceRange gets a centred, white-on-colour layout; DeviceRange
            // gets grey text, no icon, and shows the back control and settings text.
            if (!StringUtils.equalsIgnoreCaseNullSafe(screenType, "DeviceRange")) {
                iconView.setImageDrawable(context.getResources().getDrawable(drawableId));
                iconView.setVisibility(View.VISIBLE);
                titleView.setText(title);
                titleView.setTextColor(getResources().getColor(R.color.background_white));
                iconView.setRotation(childRotation);
                descriptionView.setTextColor(getResources().getColor(R.color.background_white));
                descriptionView.setText(Html.fromHtml(description));
                rootView.findViewById(R.id.back).setVisibility(View.GONE);
                rootView.findViewById(R.id.setting_text).setVisibility(View.GONE);
                LinearLayout layout = (LinearLayout) rootView.findViewById(R.id.waiting_linear_layout);
                layout.setGravity(Gravity.CENTER_VERTICAL);
            } else {
                iconView.setVisibility(View.GONE);
                titleView.setText(title);
                titleView.setTextColor(getResources().getColor(R.color.background_grey));
                descriptionView.setText(Html.fromHtml(description));
                descriptionView.setTextColor(getResources().getColor(R.color.background_grey));
                rootView.findViewById(R.id.back).setVisibility(View.VISIBLE);
                rootView.findViewById(R.id.setting_text).setVisibility(View.VISIBLE);
                LinearLayout layout = (LinearLayout) rootView.findViewById(R.id.waiting_linear_layout);
                layout.setGravity(Gravity.START);
            }

            if (StringUtils.equalsIgnoreCaseNullSafe(screenType, "PairingFailed")) {
                // Only on PairingFailed does tapping the description get a listener.
                descriptionView.setOnClickListener(new DeviceRangeClickListener(this));
            }

            if (continueButtonVisible) {
                String continueButtonLabel = IndexLoader.getLabel(context, screenJson.optString("continueText"));
                // On DIYSetup the button reads "Done" unless the region is SCSI; with region SCSI
                // it shows the continueText label like other screens.
                if (StringUtils.equalsIgnoreCaseNullSafe(screenType, "DIYSetup")) {
                    if (!StringUtils.equalsIgnoreCaseNullSafe(CurrentAlmond.almondRegion, "SCSI")) {
                        continueButton.setText("Done");
                    } else {
                        continueButton.setText(continueButtonLabel);
                    }
                } else {
                    continueButton.setText(continueButtonLabel);
                }
                continueButton.setTextColor(context.getResources().getColor(buttonColorId));
                continueButton.setVisibility(View.VISIBLE);
            } else {
                continueButton.setVisibility(View.GONE);
            }

            if (cancelButtonVisible) {
                String cancelLabel = IndexLoader.getLabel(context, screenJson.optString("cancelText"));
                cancelButton.setVisibility(View.VISIBLE);
                cancelButton.setText(cancelLabel);
                cancelButton.setBackground(getResources().getDrawable(R.drawable.bootstrap_ghost_btn_xs));
                cancelButton.setTextColor(getResources().getColor(R.color.background_white));
            } else {
                cancelButton.setVisibility(View.GONE);
            }

            // These screens spin the icon while a reply is awaited; other screens clear the
            // animation.
            ArrayList<String> loadingScreens = new ArrayList<>(Arrays
                    .asList("Searching", "GettingInfo", "RemovingAllSensors", "AddingDevice", "RemovingSensor"));
            if (!StringUtils.isBlank(screenType) && loadingScreens.contains(screenType)) {
                iconAnimation = AnimationUtils.loadAnimation(context, R.anim.animate_rotation);
                iconAnimation.setFillAfter(true);
                iconView.startAnimation(iconAnimation);
            } else {
                iconView.setAnimation(null);
            }

            // The one color key tints the background, the content area and the continue button
            // text.
            backgroundLayout.setBackgroundColor(context.getResources().getColor(buttonColorId));
            contentLayout.setBackgroundColor(context.getResources().getColor(buttonColorId));

            // Entering a screen may send its matching command; an empty argument lets startCommand
            // derive it.
            startCommand("");

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void startCommand(String command) {

        // An empty argument means the command is derived from screenType and sensorName; screens
        // not matched here, such as DeviceAdded, leave it blank and nothing is sent.
        if (StringUtils.isBlank(command)) {
            if (StringUtils.equalsIgnoreCaseNullSafe(screenType, "RemovingSensor")) {
                command = "RemoveDevice";
            } else if (StringUtils.equalsIgnoreCaseNullSafe(screenType, "RemovingAllSensors")) {
                command = "RemoveAllDevices";
            } else if (StringUtils.equalsIgnoreCaseNullSafe(screenType, "Searching")) {
                if (sensorName.equals("Hue")) {
                    command = "SearchDevice";
                } else if (sensorName.equals("RefreshHue")) {
                    command = "RefreshDevice";
                } else {
                    command = "AddDevice";
                }
            } else if (StringUtils.equalsIgnoreCaseNullSafe(screenType, "PairingFailed") ||
                    StringUtils.equalsIgnoreCaseNullSafe(screenType, "AllSensorsRemoved") ||
                    StringUtils.equalsIgnoreCaseNullSafe(screenType, "DeviceRemoved")) {
                // Nest screens that end in failure or removal send no CancelProcess.
                if (!sensorName.equals("Nest")) {
                    command = "CancelProcess";
                }
            } else if (screenType.equals("AddingDevice") && (sensorName.equals("Hue") || sensorName.equals("Nest"))) {
                command = "AddIPDevice";
            }
        }

        if (!StringUtils.isBlank(command)) {

            // Example: screenType Searching with sensorName HueBulb maps to AddDevice above, then
            // sends a HueBulb request carrying hueOption and that bridge's stored user name. Hue
            // requests start no timeout here.
            if (sensorName.contains("Hue")) {
                HueAddDeviceRequest addDeviceRequest = new HueAddDeviceRequest(null, null, null, null);
                if (screenType.equals("Searching")) {

                    // RefreshHue goes out as a HueHub request naming the selected bridge and its
                    // user name.
                    if (sensorName.equals("RefreshHue")) {
                        sendDeviceCommand(command, "HueHub", hueOption, DeviceSetupFragment.bridgeUserNames.get
                                (hueOption));
                        return;
                    } else {
                        //Hue Add
                        addDeviceRequest = sensorName.equals("HueBulb") ?
                                new HueAddDeviceRequest("HueBulb", hueOption, DeviceSetupFragment.bridgeUserNames.get
                                        (hueOption), command) :
                                new HueAddDeviceRequest("HueHub", null, null, command);
                    }
                } else {
                    // Outside Searching, for example AddIPDevice on AddingDevice, the request
                    // names the chosen bridge but carries no user name.
                    addDeviceRequest = new HueAddDeviceRequest("HueHub", hueOption, null, command);
                }
                new SendRequestTask().execute(addDeviceRequest);
            } else if (sensorName.equals("RemoveNest")) {
                sendDeviceCommand(command, "Nest", null, null);
            } else {
                // All other sensors get a two-minute (120000 ms) timeout before the request is
                // sent.
                startTimer(120000);

                AddDeviceRequest addDeviceRequest = new AddDeviceRequest(command, 0);
                new SendRequestTask().execute(addDeviceRequest);
            }
        }

    }

    /**
     * Sends one typed request without a timeout; being static, it touches no fragment state.
     */
    static void sendDeviceCommand(String command, String type, String option, String userName) {
        HueAddDeviceRequest addDeviceRequest = new HueAddDeviceRequest(type, option, userName, command);
        new SendRequestTask().execute(addDeviceRequest);
    }

    public final void sendCommand(String command) {
        // Adds a two-minute timeout without clearing earlier ones.
        startTimer(120000);
        // Example: a first send brings the count to 1; notify resends after failures at 1 and 2,
        // and the third failure, at 3, forces a cancel.
        if (StringUtils.equalsIgnoreCaseNullSafe(command, "CheckAssociation")) {
            associationChecks++;
        }
        AddDeviceRequest addDeviceRequest = new AddDeviceRequest(command, 0);
        new SendRequestTask().execute(addDeviceRequest);
    }

    void openDeviceHelp(String sensorName, String options) {
        Logger.d("CheckFragmentChange", "In calling device help " + sensorName + " " + options);
        DeviceAddHelpFragment fragment = new DeviceAddHelpFragment();

        Bundle bundle = new Bundle();
        bundle.putSerializable("sensorName", sensorName);
        bundle.putSerializable("option", options);
        // Error help opens at screen 4, or at 0 for PeanutPlug; other options set no screen
        // number.
        if (options.equals("Error") && !sensorName.equals("PeanutPlug")) {
            bundle.putSerializable("screenNumber", 4);
        } else if (options.equals("Error") && sensorName.equals("PeanutPlug")) {
            bundle.putSerializable("screenNumber", 0);
        }
        fragment.setArguments(bundle);

        ((ContainerFragment) getParentFragment()).switchFragment(fragment, false);
    }

    public final void openNewFragment(DeviceResult currentCommand, String commandName) {

        Logger.d("checkScreen", "came into open new fragment with command type name as " + commandName);

        Bundle bundle = new Bundle();
        bundle.putSerializable("commandObject", currentCommand);
        bundle.putSerializable("sensorName", sensorName);
        bundle.putSerializable("hueOption", hueOption);

        // AddedDeviceDefaultName goes to the naming screen with the timeout still pending; every
        // other name, including null, stops the timeout and opens the setup fragment. The bundle
        // may carry a null command object.
        if (StringUtils.equalsIgnoreCaseNullSafe(commandName, "AddedDeviceDefaultName")) {
            DeviceNameFragment deviceNameFragment = new DeviceNameFragment();
            deviceNameFragment.setArguments(bundle);
            ((ContainerFragment) getParentFragment()).switchFragment(deviceNameFragment, false);
        } else {
            stopTimer();
            DeviceSetupFragment setup = new DeviceSetupFragment();
            setup.setArguments(bundle);
            ((ContainerFragment) getParentFragment()).switchFragment(setup, false);
        }

    }

    final void showErrorToast() {
        // Needs currentCommand set by notify. A blank reason gives the contact-support text after
        // a CheckAssociation and the generic error otherwise; a non-blank reason is shown as is.
        String errorMessage = StringUtils.isBlank(currentCommand.getReason()) ?
                StringUtils.equalsIgnoreCaseNullSafe(commandType, "CheckAssociation") ? getResources()
                        .getString(R.string.common_contact_support) : getResources().getString(R.string
                        .common_err_something_went_wrong) : currentCommand.getReason();

        AppUtils.showToast(errorMessage, context);
    }

    private void startTimer(long milisecond) {
        Logger.d("Timer adding", "In start timer : " + milisecond);
        // Does not cancel earlier posts, so callers that want a single timeout call stopTimer
        // first.
        timerRunning = true;
        handler.postDelayed(timeoutRunnable, milisecond);
    }

    final void stopTimer() {
        Logger.d("Timer adding", "In stop timer");
        timerRunning = false;
        // Removes every pending post on this handler, so all queued timeouts go, not only the
        // latest.
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public final void notify(int responseCode, CloudRequest request) {
        // replies come on the connection's thread; the screens change on the main thread
        if (Looper.myLooper() != Looper.getMainLooper()) {
            new Handler(Looper.getMainLooper()).post(() -> notify(responseCode, request));
            return;
        }
        // Replies with no request object are ignored.
        if (request != null) {

            AlmondProgressDialog.dismissProgress(loader);

            // Code 502 or a connection status other than 1 sends the user to ConnectivityLost.
            if (responseCode != 502 && ConnectionManager.status == 1) {

                try {
                    // A reply of any other type fails the cast and is dropped without changing the
                    // screen.
                    currentCommand = (DeviceResult) request;
                } catch (Exception ex) {
                    return;
                }

                commandType = currentCommand.getCommandType();

                String reason = currentCommand.getReason();

                Logger.d("checkScreen", "came into OndataAvailable of AddingDeviceFragment " + responseCode +
                        " " + commandType);

                // The timeout survives only successful AddDevice and RemoveDevice replies, which
                // are progress steps; any other reply, and any failure, stops it.
                if (!(StringUtils.equalsIgnoreCaseNullSafe(commandType, "AddDevice") ||
                        StringUtils.equalsIgnoreCaseNullSafe(commandType, "RemoveDevice")) ||
                        !currentCommand.success) {
                    stopTimer();
                }

                if (!currentCommand.success) {
                    if (sensorName.contains("Hue")) {
                        // A missing bridge hands off to setup with sensorName set to noBridge; a
                        // failed or unpressed-button pairing shows PairingFailed except while
                        // refreshing; any other Hue reason only shows a toast.
                        if (reason.equals("HueBridgeNotFound")) {
                            sensorName = "noBridge";
                            openNewFragment(currentCommand, commandType);
                        } else if ((reason.equals("HueFailed") || reason.equals("HueButtonNotPressed")) &&
                                !sensorName.equals("RefreshHue")) {
                            screenType = "PairingFailed";
                            refreshScreen();
                        } else {
                            showErrorToast();
                        }
                    } else {

                        // Nest failures show PairingFailed, then still fall through to the command
                        // checks below.
                        if (sensorName.equals("Nest")) {
                            screenType = "PairingFailed";
                            refreshScreen();
                        }
                        if (StringUtils.equalsIgnoreCaseNullSafe(commandType, "AddDevice") ||
                                StringUtils.equalsIgnoreCaseNullSafe(commandType, "CancelProcess")) {
                            // A failed CancelProcess changes nothing; a failed AddDevice shows
                            // PairingFailed.
                            if (!StringUtils.equalsIgnoreCaseNullSafe(commandType, "CancelProcess")) {
                                stopTimer();
                                screenType = "PairingFailed";
                                refreshScreen();
                            }
                        } else {

                            // Any other failure runs DeviceCheckRunnable on the UI thread, then
                            // either retries CheckAssociation under the count limit or forces a
                            // cancel.
                            getActivity().runOnUiThread(new DeviceCheckRunnable(this));

                            if (associationChecks < 3 &&
                                    StringUtils.equalsIgnoreCaseNullSafe(commandType, "CheckAssociation")) {
                                waitingForResponse = false;
                                sendCommand("CheckAssociation");
                            } else {
                                // forceBack lets the goBack inside cancel leave even a busy
                                // screen.
                                forceBack = true;
                                cancel();
                            }
                        }
                    }
                } else {
                    if (StringUtils.equalsIgnoreCaseNullSafe(commandType, "RemoveAllDevices")) {
                        screenType = "AllSensorsRemoved";
                        screenOperation = "";
                        refreshScreen();
                    } else if (StringUtils.equalsIgnoreCaseNullSafe(commandType, "RemoveDevice")
                            && StringUtils.equalsIgnoreCaseNullSafe(reason, "Completed") ||
                            StringUtils.equalsIgnoreCaseNullSafe(commandType, "RemoveIPDevice")) {
                        screenType = "DeviceRemoved";
                        screenOperation = "";
                        refreshScreen();
                    } else if (StringUtils.equalsIgnoreCaseNullSafe(commandType, "CheckAssociation")) {
                        waitingForResponse = false;
                        if (StringUtils.isBlank(sensorName)) {
                            // With no sensor, the operation chooses the next screen, whose refresh
                            // sends the command. "RemoveAll" gives RemovingAllSensors, which sends
                            // RemoveAllDevices under a two-minute timeout; "Remove" gives
                            // RemovingSensor and RemoveDevice; anything else gives Searching.
                            screenType = StringUtils.equalsIgnoreCaseNullSafe(screenOperation, "Remove") ?
                                    "RemovingSensor" : StringUtils.equalsIgnoreCaseNullSafe(screenOperation,
                                    "RemoveAll") ? "RemovingAllSensors" : "Searching";

                            refreshScreen();
                        } else if (sensorName.equals("RefreshHue") || sensorName.equals("RemoveHue")) {
                            // Refreshing or removing a Hue bridge skips help and goes straight to
                            // setup with no command object.
                            openNewFragment(null, null);
                        } else {
                            if (sensorName.equals("Nest"))
                                openDeviceHelp("Nest", "Initial");
                            else {
                                Logger.d("CheckFragmentChange", "Before initial");
                                openDeviceHelp(sensorName, "Initial");
                            }
                        }
                    } else if (StringUtils.equalsIgnoreCaseNullSafe(commandType, "AddingDevice") ||
                            StringUtils.equalsIgnoreCaseNullSafe(commandType, "GettingInfo")) {
                        // The reply's command name becomes the screen name, so the config needs
                        // entries named AddingDevice and GettingInfo.
                        startTimer(120000);

                        screenType = commandType;
                        refreshScreen();
                    } else if (StringUtils.equalsIgnoreCaseNullSafe(commandType, "SelectDevicetype")
                            || StringUtils.equalsIgnoreCaseNullSafe(commandType, "AddedDeviceDefaultName")) {
                        // DeviceAdded is a busy screen and sends no command, so the user waits
                        // here for up to one minute.
                        startTimer(60000);

                        screenType = "DeviceAdded";
                        refreshScreen();
                    } else if (StringUtils.equalsIgnoreCaseNullSafe(commandType, "CancelProcess")) {
                        Logger.d("Displayoption", screenType);
                        // A successful cancel only leaves the wizard when it came from the
                        // Searching screen.
                        if (StringUtils.equalsIgnoreCaseNullSafe(screenType, "Searching")) {
                            cancel();
                        }
                    } else if (StringUtils.equalsIgnoreCaseNullSafe(commandType, "SearchDevice")) {
                        openNewFragment(currentCommand, commandType);
                    } else if (StringUtils.equalsIgnoreCaseNullSafe(commandType, "AddIPDevice")) {
                        // Once the bridge reports HueAdded, the pending timeout is replaced by a
                        // 15-second one.
                        if (reason.equals("HueAdded")) {
                            stopTimer();
                            startTimer(15000);
                        }
                    } else if (StringUtils.equalsIgnoreCaseNullSafe(commandType, "RefreshDevice") ||
                            StringUtils.equalsIgnoreCaseNullSafe(commandType, "AddDevice")) {
                        stopTimer();
                        Logger.e("ondata 1", String.valueOf(hueBulbToggle) + sensorName + commandType);
                        // HueBulb alternates: the first such reply sets a 60-second timeout, the
                        // next a 15-second one, then 60 again, and so on.
                        if (sensorName.equals("HueBulb")) {
                            if (!hueBulbToggle) {
                                hueBulbToggle = true;
                                startTimer(60000);
                            } else {
                                hueBulbToggle = false;
                                startTimer(15000);
                            }
                            Logger.e("ondata 2", String.valueOf(hueBulbToggle) + sensorName + commandType);
                        } else {
                            // Other sensors restart the two-minute timeout on each progress reply.
                            startTimer(120000);
                        }

                    }
                }
            } else {
                // Needs a ConnectivityLost entry in the config, or refreshScreen leaves the screen
                // as it was.
                screenType = "ConnectivityLost";
                refreshScreen();
            }
        }
    }
}
