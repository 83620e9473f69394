/*
 * onCreateView inflates the layout, picks the starting panel from its arguments and wires each row
 * to a small listener class that rewrites screenState and calls refreshView, calls cancel, or
 * starts navigation. refreshView shows the panel for the current state and, for the Add, Solroza
 * and hue panels, resets icons, titles and row listeners every time it runs. Add and remove
 * actions pass the Dashboard mode check and then replace this fragment with AddingDeviceFragment
 * in the ContainerFragment parent. The Nest row runs checkNestAccount, which sends a check request
 * at once or shows a popup whose option listeners send it, and notify answers a CheckNestExist
 * result by opening the Nest add or remove screen.
 */
package com.solroza.almondplus.devices.adding;

import android.app.Activity;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.support.v4.app.FragmentTabHost;
import android.text.Html;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.solroza.almondplus.AlmondPlusActivity;
import com.solroza.almondplus.BaseFragment;
import com.solroza.almondplus.R;
import com.solroza.almondplus.cloud.SendRequestTask;
import com.solroza.almondplus.connection.ConnectionManager;
import com.solroza.almondplus.container.ContainerFragment;
import com.solroza.almondplus.customObjects.customizedUIComponents.NKTextView;
import com.solroza.almondplus.dashboard.Dashboard;
import com.solroza.almondplus.devices.bridge.DeviceResult;
import com.solroza.almondplus.devices.bridge.HueAddDeviceRequest;
import com.solroza.almondplus.devices.bridge.NestRequests;
import com.solroza.almondplus.helpScreens.ScreenSlidePageFragment;
import com.solroza.almondplus.request.CloudRequest;
import com.solroza.almondplus.request.CurrentAlmond;
import com.solroza.almondplus.util.AppUtils;
import com.solroza.almondplus.util.Analytics;
import com.solroza.almondplus.util.Logger;
import com.solroza.almondplus.util.StringUtils;

/**
 * Device manager screen. One fragment holds four panels: initial, Add, Solroza and hue. It
 * switches between them in place by setting screenState and calling refreshView, so no fragment is
 * pushed.
 */
public final class ManageDevicesFragment extends BaseFragment {

    /**
     * getCodes returns this static array itself, so all instances share one array rather than each
     * getting a copy.
     */
    private static final int[] requiredIds = {1002};
    /**
     * While true, refreshView hides the hue tooltip; because the field is static it stays set for
     * every later instance in the same process.
     */
    public static boolean hueHintDismissed = false;
    /**
     * Null until onResume fetches it from the activity; onPause depends on that having happened.
     */
    FragmentTabHost tabHost;
    /**
     * Chooses the visible panel: "initial", "Add", "Solroza" or "hue". refreshView ignores case,
     * but goBack compares exactly, so keep these spellings. Any other value leaves the panels as
     * they were.
     */
    public String screenState = "initial";
    /**
     * Set from the "from" argument; when it equals "HomeSecurity" ignoring case, back on the
     * initial panel shows a toast and finishes the whole activity instead of popping.
     */
    public String fromScreen = "";
    TextView titleText;
    View rootView;
    LinearLayout addRow, cameraRow, removeRow, removeAllRow, zigbeeRow, zigbeeAddRow;
    LinearLayout initialPanel, addPanel, solrozaPanel, huePanel;
    NKTextView emptyText;
    /**
     * Null until checkNestAccount shows the almond-type popup; PopupDismissListener,
     * Ap2ClickListener and NestCheckClickListener dismiss it through this field and are attached
     * only after it has been assigned.
     */
    PopupWindow popup = null;

    @Override
    public int[] getCodes() {
        return requiredIds;
    }

    @Override
    public View onCreateView(final LayoutInflater layoutInflater, final ViewGroup viewGroup, final Bundle bundle) {


        // Inflated with no parent, so the layout params of the root in the XML are not resolved
        // against a container.
        this.rootView = layoutInflater.inflate(R.layout.manage_devices_new_ui, null);

        Bundle b = this.getArguments();
        if (b != null) {
            // The "sensorName" argument holds the starting panel, so a caller can open straight on
            // Add, Solroza or hue. Without arguments the screen starts on initial.
            screenState = b.getString("sensorName", "initial");
            fromScreen = b.getString("from", "");
        }
        titleText = (TextView) rootView.findViewById(R.id.text_device_header);


        addRow = (LinearLayout) rootView.findViewById(R.id.layout_add_camera_normal);
        cameraRow = (LinearLayout) rootView.findViewById(R.id.layout_camera_disconnect_visible);
        emptyText = (NKTextView) rootView.findViewById(R.id.text_empty_message);
        removeRow = (LinearLayout) rootView.findViewById(R.id.layout_remove_a_sensor);
        removeAllRow = (LinearLayout) rootView.findViewById(R.id.layout_remove_all_sensors);
        addPanel = (LinearLayout) rootView.findViewById(R.id.layout_add_panel);
        initialPanel = (LinearLayout) rootView.findViewById(R.id.layout_initial_panel);
        solrozaPanel = (LinearLayout) rootView.findViewById(R.id.layout_solroza_panel);
        // zigbeeRow is looked up inside addPanel, so addPanel has to be found first.
        zigbeeRow = (LinearLayout) addPanel.findViewById(R.id.layout_zigbee_zwave_sensors);
        zigbeeAddRow = (LinearLayout) rootView.findViewById(R.id.layout_add_zwave_zigbee_sensor);
        huePanel = (LinearLayout) rootView.findViewById(R.id.layout_hue_panel);

        Logger.d("check", "came into onCreateView of manage Devices and screen is " + screenState);

        // refreshView reads every view field found above, so it must run after these lookups; the
        // listeners attached afterwards do not depend on which panel is shown.
        refreshView();

        cameraRow.setOnClickListener(new AddCameraClickListener(this));
        addRow.setOnClickListener(new AddClickListener(this));
        zigbeeRow.setOnClickListener(new SolrozaClickListener(this));
        // Each of these three rows gets an ActionClickListener with a fixed screen type and
        // action, which it forwards to AddingDeviceFragment as ScreenType and ScreenOperation.
        zigbeeAddRow.setOnClickListener(createClickListener("InitialZigbee", "Add"));
        removeRow.setOnClickListener(createClickListener("RemoveASensor", "Remove"));
        removeAllRow.setOnClickListener(createClickListener("RemoveAllSensors", "RemoveAll"));

        ImageView backImage = (ImageView) rootView.findViewById(R.id.image_back);
        backImage.setOnClickListener(new BackClickListener2(this));
        return rootView;
    }

    /**
     * Takes screenType before action, while the ActionClickListener constructor takes action
     * first; this call reorders them so each lands in the right field.
     */
    private View.OnClickListener createClickListener(final String screenType, final String action) {
        return new ActionClickListener(this, action, screenType);
    }

    /**
     * Steps back one panel: Add goes to initial, and Solroza or hue go to Add. Only the initial
     * panel leaves the screen. Any other state does nothing.
     */
    @Override
    public void cancel() {
        Logger.e("SDK", "in go back");

        // screenState must not be null here because equals is called on it. A value in other case,
        // such as "add", matches none of these branches, so back does nothing even though
        // refreshView would show the Add panel for it.
        if (screenState.equals("Add")) {
            screenState = "initial";
            refreshView();
        } else if (screenState.equals("Solroza") || screenState.equals("hue")) {
            screenState = "Add";
            refreshView();
        } else if (screenState.equals("initial")) {
            if (StringUtils.equalsIgnoreCaseNullSafe(fromScreen, "HomeSecurity")) {
                AppUtils.showToast("Switch to Cloud Connection to complete Pro monitoring Wizard.", getContext());
                getActivity().finish();
            } else {
                // The wizard's steps replace each other off the back stack, so the pop alone would leave this view over the list.
                getFragmentManager().beginTransaction().remove(this).commit();
                getFragmentManager().popBackStack();
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // tabHost was assigned in onResume, which the lifecycle runs before onPause, so it is not
        // null here.
        tabHost.setVisibility(View.GONE);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The hosting activity must be an AlmondPlusActivity or this cast throws; the tab host is
        // fetched again on every resume.
        AlmondPlusActivity actvity = (AlmondPlusActivity) getActivity();
        tabHost = actvity.tabHost;
        tabHost.setVisibility(View.GONE);
    }

    @Override
    public void onActivityCreated(Bundle bundle) {
        super.onActivityCreated(bundle);
        if (getActivity() != null) {
            // Hides the activity's wifi indicator once the activity exists; nothing in this
            // fragment shows it again.
            getActivity().findViewById(R.id.text_wifi_indicator).setVisibility(View.GONE);
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
    }

    public void refreshView() {
        // Add and Solroza report their own screen names; initial, hue and any other state are all
        // reported as MANAGE_DEVICES.
        if (StringUtils.equalsIgnoreCaseNullSafe(screenState, "Add")) {
            Analytics.sendScreen("SELECT_DEVICE_TYPE_TO_ADD_SCREEN");
        } else if (StringUtils.equalsIgnoreCaseNullSafe(screenState, "Solroza")) {
            Analytics.sendScreen("ADD_SOLROZA_DEVICE_SCREEN");
        } else {
            Analytics.sendScreen("MANAGE_DEVICES");
        }

        // Each of the four branches below makes exactly one of the four panels visible and hides
        // the other three.
        if (StringUtils.equalsIgnoreCaseNullSafe(screenState, "Add")) {
            addPanel.setVisibility(View.VISIBLE);
            initialPanel.setVisibility(View.GONE);
            solrozaPanel.setVisibility(View.GONE);
            huePanel.setVisibility(View.GONE);

            // The Add panel resets the Solroza row's icon and label on every refresh; its click
            // listener was set once in onCreateView.
            ImageView zigbeeImage = (ImageView) zigbeeRow.findViewById(R.id.image_Tick);
            zigbeeImage.setImageDrawable(getResources().getDrawable(R.drawable.tick));
            TextView zigbeeText = (TextView) zigbeeRow.findViewById(R.id.text_settings_item);
            zigbeeText.setText(getResources().getString(R.string.solroza_devices));

            // The product code compared here is the fixed string "AP2": it differs from "A1A", so
            // this branch runs and both rows stay visible, and since it matches neither "AL2" nor
            // "AL3" the label resolves to add_zwave_zigbee_sensor.
            if (!StringUtils.equalsIgnoreCaseNullSafe("AP2", "A1A")) {
                ImageView image = (ImageView) zigbeeAddRow.findViewById(R.id.image_Tick);
                image.setImageDrawable(getResources().getDrawable(R.drawable.plus_icon));
                image.setRotation(45);
                TextView text = (TextView) zigbeeAddRow.findViewById(R.id.text_settings_item);
                int res;
                if (StringUtils.equalsIgnoreCaseNullSafe("AP2", "AL2")) {
                    res = R.string.add_solroza_devices;
                } else if (StringUtils.equalsIgnoreCaseNullSafe("AP2", "AL3")) {
                    res = R.string.add_solroza_devices;
                } else {
                    res = R.string.add_zwave_zigbee_sensor;
                }
                text.setText(getResources().getString(res));
            } else {
                zigbeeAddRow.setVisibility(View.GONE);
                zigbeeRow.setVisibility(View.GONE);
            }

            // Made visible explicitly before styling; no other branch touches the help row.
            LinearLayout firstRow = (LinearLayout) rootView.findViewById(R.id.layout_help);
            firstRow.setVisibility(View.VISIBLE);
            setupStyledItem(firstRow, R.drawable.help_icon, R.string.device_help, R.color.orange_1, R.color.orange_2);
            firstRow.setOnClickListener(new DeviceHelpClickListener(this));

            // The hue row opens the hue panel in place through HueClickListener rather than
            // navigating.
            LinearLayout secondRow = (LinearLayout) rootView.findViewById(R.id.layout_philips_hue);
            setupStyledItem(secondRow, R.drawable.hue_plus_icon, R.string.hue_devices, R.color.blue_1, R.color.blue_2);

            secondRow.setBackgroundDrawable(makeCorneredRectangle(
                getResources().getColor(R.color.blue_1), getResources().getColor(R.color.blue_2)));

            ImageView im = (ImageView) secondRow.findViewById(R.id.image_Tick);
            im.setImageDrawable(getResources().getDrawable(R.drawable.hue_plus_icon));
            TextView tv = (TextView) secondRow.findViewById(R.id.text_settings_item);
            tv.setText(getResources().getString(R.string.hue_devices));
            secondRow.setOnClickListener(new HueClickListener(this));

            LinearLayout thirdRow = (LinearLayout) rootView.findViewById(R.id.layout_nest_thermostat);
            thirdRow.setBackgroundDrawable(makeCorneredRectangle(getResources().getColor(R.color.light_orange), getResources().getColor(R.color.light_orange_2)));
            ImageView im3 = (ImageView) thirdRow.findViewById(R.id.image_Tick);
            im3.setImageDrawable(getResources().getDrawable(R.drawable.add_nest_device_icon));
            TextView tv3 = (TextView) thirdRow.findViewById(R.id.text_settings_item);
            tv3.setText(getResources().getString(R.string.nest_devices));
            // The Nest row does not switch panels; checkNestAccount chooses between a direct
            // request and the almond-type popup.
            thirdRow.setOnClickListener(v -> checkNestAccount());

            titleText.setText(getResources().getString(R.string.device_manager_add_devices_title));

        } else if (StringUtils.equalsIgnoreCaseNullSafe(screenState, "Solroza")) {
            addPanel.setVisibility(View.GONE);
            initialPanel.setVisibility(View.GONE);
            solrozaPanel.setVisibility(View.VISIBLE);
            huePanel.setVisibility(View.GONE);

            // Each Solroza row gets its icon, label and a DeviceActionClickListener carrying the
            // action string beside it; for example the window row carries "SercommDoorSensor".
            LinearLayout lrow = (LinearLayout) solrozaPanel.findViewById(R.id.layout_switchAlmondMood);
            setupActionItem(lrow, "AlmondClick", R.drawable.switch_almond_mood_icon, R.string.switch_almond_mode);
            lrow = (LinearLayout) solrozaPanel.findViewById(R.id.layout_peanutPlug);
            setupActionItem(lrow, "PeanutPlug", R.drawable.plug_peanut_icon, R.string.peanut_plug);
            lrow = (LinearLayout) solrozaPanel.findViewById(R.id.layout_doorSensor);
            setupActionItem(lrow, "DoorSensor", R.drawable.door_sensor_icon, R.string.door_sensor);
            lrow = (LinearLayout) solrozaPanel.findViewById(R.id.layout_windowSensor);
            setupActionItem(lrow, "SercommDoorSensor", R.drawable.window_sensor_icon, R.string.window_sensor);
            lrow = (LinearLayout) solrozaPanel.findViewById(R.id.layout_motionSensor);
            setupActionItem(lrow, "MotionSensor", R.drawable.motion_sensor_icon, R.string.motion_sensor);
            lrow = (LinearLayout) solrozaPanel.findViewById(R.id.layout_motion_sensor2);
            setupActionItem(lrow, "SercommMotionSensor", R.drawable.motion_sensor_2_icon, R.string.motion_sensor_2);
            lrow = (LinearLayout) solrozaPanel.findViewById(R.id.layout_waterSensor);
            setupActionItem(lrow, "WaterSensor", R.drawable.water_sensor_icon, R.string.water_sensor);

            titleText.setText(getResources().getString(R.string.solroza_devices));

        } else if (StringUtils.equalsIgnoreCaseNullSafe(screenState, "initial")) {
            // Only a connectionType of 1 shows the add, remove and remove-all rows; any other
            // value leaves just the camera row and shows the empty message.
            if (ConnectionManager.connectionType == 1) {
                addPanel.setVisibility(View.GONE);
                initialPanel.setVisibility(View.VISIBLE);
                solrozaPanel.setVisibility(View.GONE);
                huePanel.setVisibility(View.GONE);

                addRow.setVisibility(View.VISIBLE);
                removeRow.setVisibility(View.VISIBLE);
                removeAllRow.setVisibility(View.VISIBLE);
                cameraRow.setVisibility(View.VISIBLE);
                emptyText.setVisibility(View.GONE);

                ImageView image = (ImageView) cameraRow.findViewById(R.id.image_Tick);
                image.setImageDrawable(getResources().getDrawable(R.drawable.add_icon));
                TextView text = (TextView) cameraRow.findViewById(R.id.text_settings_item);
                text.setText(getResources().getString(R.string.nestcam_log));

                image = (ImageView) addRow.findViewById(R.id.image_Tick);
                image.setImageDrawable(getResources().getDrawable(R.drawable.add_icon));
                text = (TextView) addRow.findViewById(R.id.text_settings_item);
                text.setText(getResources().getString(R.string.device_manager_add_nest_device_title));

                image = (ImageView) removeRow.findViewById(R.id.image_Tick);
                image.setImageDrawable(getResources().getDrawable(R.drawable.red_remove));
                text = (TextView) removeRow.findViewById(R.id.text_settings_item);
                text.setText(getResources().getString(R.string.device_manager_remove_nest_device_title));

                image = (ImageView) removeAllRow.findViewById(R.id.image_Tick);
                image.setImageDrawable(getResources().getDrawable(R.drawable.ic_remove_all_devices));
                text = (TextView) removeAllRow.findViewById(R.id.text_settings_item);
                text.setText(getResources().getString(R.string.device_manager_remove_all_nest_devices_title));

                titleText.setText(getResources().getString(R.string.device_manager_nest_title));
            } else {
                addPanel.setVisibility(View.GONE);
                initialPanel.setVisibility(View.VISIBLE);
                solrozaPanel.setVisibility(View.GONE);
                huePanel.setVisibility(View.GONE);

                addRow.setVisibility(View.GONE);
                removeRow.setVisibility(View.GONE);
                removeAllRow.setVisibility(View.GONE);
                cameraRow.setVisibility(View.VISIBLE);

                ImageView image = (ImageView) cameraRow.findViewById(R.id.image_Tick);
                // This branch reads its drawable and string through the application context rather
                // than the fragment's resources.
                image.setImageDrawable(AlmondPlusActivity.getAppContext().getResources().getDrawable(R.drawable.add_icon));
                TextView text = (TextView) cameraRow.findViewById(R.id.text_settings_item);
                text.setText(AlmondPlusActivity.getAppContext().getResources().getString(R.string.nestcam_log));

                emptyText.setVisibility(View.VISIBLE);
            }
        } else if (StringUtils.equalsIgnoreCaseNullSafe(screenState, "hue")) {
            addPanel.setVisibility(View.GONE);
            initialPanel.setVisibility(View.GONE);
            huePanel.setVisibility(View.VISIBLE);
            solrozaPanel.setVisibility(View.GONE);

            titleText.setText(getResources().getString(R.string.hue));
            // Hue rows are bound the same way as the Solroza rows, with the actions "Hue",
            // "HueBulb", "RefreshHue" and "RemoveHue".
            LinearLayout lrow = (LinearLayout) huePanel.findViewById(R.id.layout_add_Hue);
            setupActionItem(lrow, "Hue", R.drawable.add_hue_icon, R.string.add_device);
            lrow = (LinearLayout) huePanel.findViewById(R.id.layout_addHueBulb);
            setupActionItem(lrow, "HueBulb", R.drawable.add_hue_bulb_icon, R.string.add_bulb);
            lrow = (LinearLayout) huePanel.findViewById(R.id.layout_hue_Refresh);
            setupActionItem(lrow, "RefreshHue", R.drawable.refresh_hue_icon, R.string.refresh_device_list);
            lrow = (LinearLayout) huePanel.findViewById(R.id.layout_hue_Remove);
            setupActionItem(lrow, "RemoveHue", R.drawable.red_remove, R.string.remove_device_list);

            LinearLayout huePrompt = (LinearLayout) huePanel.findViewById(R.id.layout_hue_tooltip);
            // The tooltip appears on every refresh of the hue panel until hueHintDismissed is
            // true; its message is HTML from resources, the cancel image is handled by
            // HideLayoutClickListener and a tap on the message by HueHelpClickListener.
            if (!hueHintDismissed) {
                huePrompt.setVisibility(View.VISIBLE);
                ImageView cancelButton = (ImageView) huePrompt.findViewById(R.id.imgbutton_cancel);
                TextView helpMessage = (NKTextView) huePrompt.findViewById(R.id.text_hue_message);
                helpMessage.setText(Html.fromHtml(getResources().getString(R.string.offline_hue_device_message)));
                cancelButton.setOnClickListener(new HideLayoutClickListener(this, huePrompt));
                helpMessage.setOnClickListener(new HueHelpClickListener(this));
            } else {
                huePrompt.setVisibility(View.GONE);
            }
        }
    }

    /**
     * The icon is decoded as a bitmap through decodeSampledBitmap with 50 and 50, unlike
     * setupStyledItem, which sets the drawable directly; every row layout must contain image_Tick
     * and text_settings_item or these lookups return null.
     */
    private void setupActionItem(final LinearLayout layout, final String action, int res, int txt) {
        ImageView image = (ImageView) layout.findViewById(R.id.image_Tick);

        TextView text = (TextView) layout.findViewById(R.id.text_settings_item);

        image.setImageBitmap(ScreenSlidePageFragment.decodeSampledBitmap(getResources(), res, 50, 50));
        text.setText(getResources().getString(txt));
        layout.setOnClickListener(new DeviceActionClickListener(this, action));
    }

    /**
     * action must not be null, because contains() is called on it. Any action containing "Hue" is
     * logged as a Hue action. Everything else, including "Nest" and "RemoveNest", is logged as
     * adding a Solroza sensor.
     */
    void openSensorScreen(String action) {
        if (action.contains("Hue")) {
            Analytics.sendEvent("MANAGE_DEVICES", "DEVICE_ACTION_HUE", "DEVICE_ACTION_HUE");
        } else {
            Analytics.sendEvent("MANAGE_DEVICES", "DEVICE_ACTION_ADD_SOLROZA_SENSOR", "DEVICE_ACTION_ADD_SOLROZA_SENSOR");
        }

        // Because ScreenType and ScreenOperation are fixed, every action, Nest and Hue included,
        // reaches AddingDeviceFragment as an InitialZigbee AddSolroza operation, and only
        // sensorName tells them apart. The parent must be a ContainerFragment.
        if (Dashboard.isModeRestricted()) {
            AddingDeviceFragment fragment = new AddingDeviceFragment();
            Bundle b1 = new Bundle();
            b1.putSerializable("ScreenType", "InitialZigbee");
            b1.putSerializable("ScreenOperation", "AddSolroza");
            b1.putSerializable("sensorName", action);
            fragment.setArguments(b1);
            (((ContainerFragment) this.getParentFragment())).switchFragment(fragment, false);
        } else {
            AppUtils.showToast(getResources().getString(R.string.no_permission_to_screen), getContext());
        }
    }

    @Override
    public void notify(final int command, final CloudRequest data) {
        // Null data is ignored; any non-null data must be a DeviceResult or the cast throws. The
        // command argument is not used, only the result's command type.
        if (data != null) {

            DeviceResult res1 = (DeviceResult) data;

            if (StringUtils.equalsIgnoreCaseNullSafe(res1.getCommandType(), "CheckNestExist")) {

                // May be null, since the CheckNestExist senders in this code do not open a
                // progress dialog themselves.
                if (AlmondPlusActivity.progressDialog != null) {
                    AlmondPlusActivity.progressDialog.dismiss();
                }

                // success picks the sensorName: true leads to "RemoveNest", false to "Nest".
                if (res1.success) {
                    openSensorScreen("RemoveNest");
                } else {
                    openSensorScreen("Nest");
                }
            }

        }

    }

    /**
     * Sets the gradient background, icon drawable and label; the layout must contain image_Tick
     * and text_settings_item.
     */
    private void setupStyledItem(LinearLayout layout, int res, int txt, int startColor, int endColor) {
        layout.setBackgroundDrawable(makeCorneredRectangle(getResources().getColor(startColor), getResources().getColor(endColor)));

        ImageView im2 = (ImageView) layout.findViewById(R.id.image_Tick);
        TextView tv2 = (TextView) layout.findViewById(R.id.text_settings_item);
        im2.setImageDrawable(getResources().getDrawable(res));
        tv2.setText(getResources().getString(txt));
    }

    /**
     * Builds a two-colour gradient running from top left to bottom right, and a radius of 0 keeps
     * the corners square; each call returns a new drawable, so rows never share one.
     */
    private static GradientDrawable makeCorneredRectangle(int startColor, int endColor) {
        GradientDrawable gd = new GradientDrawable(GradientDrawable.Orientation.TL_BR,
            new int[]{startColor, endColor});
        gd.setCornerRadius(0f);
        return gd;
    }

    // Without a known almond version, asks the user which almond type to check the Nest account with
    void checkNestAccount() {
        Analytics.sendEvent("MANAGE_DEVICES", "DEVICE_ACTION_ADD_REMOVE_NEST_ACCOUNT", "DEVICE_ACTION_ADD_REMOVE_NEST_ACCOUNT");

        // Like the other actions, the Nest check only goes ahead when isModeRestricted returns
        // true; otherwise the no-permission toast is shown.
        if (Dashboard.isModeRestricted()) {
            Logger.e("NestRequest", "version : " + CurrentAlmond.firmwareVersion);
            // With a blank firmware version the user picks the almond type in the popup; a version
            // containing "AP2" goes to NestRequests with a progress dialog, and any other
            // non-blank version sends CheckNestExist through SendRequestTask.
            if (StringUtils.isBlank(CurrentAlmond.firmwareVersion)) {
                View popupView = getLayoutInflater().inflate(R.layout.popup_nest_almond_type, null);
                DisplayMetrics metrics = new DisplayMetrics();
                if (getActivity() != null) {
                    getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
                }
                popup = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
                popup.setAnimationStyle(android.R.style.Animation_Dialog);
                // The MATCH_PARENT and WRAP_CONTENT sizes from the constructor are replaced here
                // by the full display size.
                popup.setWidth(metrics.widthPixels);
                popup.setHeight(metrics.heightPixels);
                popup.setAnimationStyle(R.style.PopupAnimation);
                popup.setOutsideTouchable(true);
                popup.setFocusable(true);
                // Shown before its texts and listeners are set; the option listeners read
                // this.popup, which is already assigned above.
                popup.showAtLocation(popupView, Gravity.BOTTOM, 0, 0);

                ((NKTextView) popupView.findViewById(R.id.text_popup_title))
                    .setText(AlmondPlusActivity.getAppContext().getResources().getString(R.string.nest_select_almond_title));
                ((NKTextView) popupView.findViewById(R.id.text_popup_option_one))
                    .setText(AlmondPlusActivity.getAppContext().getResources().getString(R.string.almond_plus_2));
                ((NKTextView) popupView.findViewById(R.id.text_popup_option_two))
                    .setText(AlmondPlusActivity.getAppContext().getResources().getString(R.string.other_almonds));
                // Option two is made visible explicitly, so both almond choices are offered.
                popupView.findViewById(R.id.text_popup_option_two).setVisibility(View.VISIBLE);

                popupView.findViewById(R.id.image_popup_close).setOnClickListener(new PopupDismissListener(this));
                popupView.findViewById(R.id.text_popup_option_one).setOnClickListener(new Ap2ClickListener(this));
                popupView.findViewById(R.id.text_popup_option_two).setOnClickListener(new NestCheckClickListener(this));
            } else if (!StringUtils.isBlank(CurrentAlmond.firmwareVersion)
                    && CurrentAlmond.firmwareVersion.contains("AP2")) {
                // Same request Ap2ClickListener sends after the user picks AP2 in the popup.
                AlmondPlusActivity.showProgressDialog(getString(R.string.connecting_to_device), null, 10000);
                NestRequests.sendRequest(false, "CHECK", "");
            } else {
                // Same CheckNestExist request NestCheckClickListener sends; notify acts on results
                // carrying that command type.
                HueAddDeviceRequest nestReq = new HueAddDeviceRequest(null, null, null, "CheckNestExist");
                new SendRequestTask().execute(nestReq);
            }
        } else {
            AppUtils.showToast(getResources().getString(R.string.no_permission_to_screen), getContext());
        }
    }
}
