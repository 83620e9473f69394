/*
 * Runs a multi-page home security setup flow inside one fragment. The static layoutName picks the
 * page, and the matching entry in the "SecurityJson" asset supplies that page's title, description
 * and which buttons show. onCreateView reads the arguments, collects sensor ids and armed
 * locations, and parses the asset. refreshLayout then sets the header and buttons and calls
 * populateLayout, which fills the list with country, location, sensor or client rows. Listeners
 * and onNextClicked either change layoutName and call refreshLayout again, or hand off to another
 * fragment through the parent ContainerFragment. Cloud responses for the codes from getCodes reach
 * notify, which passes them to UI-thread tasks.
 */
package com.solroza.almondplus.security;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.support.v4.app.FragmentTabHost;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.solroza.almondplus.AlmondPlusActivity;
import com.solroza.almondplus.BaseFragment;
import com.solroza.almondplus.R;
import com.solroza.almondplus.accounts.AccountsResponseParser;
import com.solroza.almondplus.almondproperties.AlmondProperties;
import com.solroza.almondplus.almondproperties.AlmondPropertiesResponse;
import com.solroza.almondplus.almondproperties.SettingCommand;
import com.solroza.almondplus.cloud.CloudListener;
import com.solroza.almondplus.cloud.SendRequestTask;
import com.solroza.almondplus.container.ContainerFragment;
import com.solroza.almondplus.request.CloudRequest;
import com.solroza.almondplus.request.CurrentAlmond;
import com.solroza.almondplus.customObjects.customizedUIComponents.NKTextView;
import com.solroza.almondplus.devicedata.DeviceDisplayHelper;
import com.solroza.almondplus.devicedata.DeviceInfo;
import com.solroza.almondplus.devicedata.DisplayStrings;
import com.solroza.almondplus.devicedata.ElementRow;
import com.solroza.almondplus.devicedata.ValueOption;
import com.solroza.almondplus.devices.DeviceRequestFactory;
import com.solroza.almondplus.devices.NetworkAdapter;
import com.solroza.almondplus.devices.DeviceDetailFragment;
import com.solroza.almondplus.devices.adding.AddingDeviceFragment;
import com.solroza.almondplus.devices.adding.ItemViewHolder;
import com.solroza.almondplus.devices.client.ClientInfo;
import com.solroza.almondplus.devices.info.DeviceState;
import com.solroza.almondplus.notification.request.PreferenceRequest;
import com.solroza.almondplus.sdk.AlmondPlusSDK;
import com.solroza.almondplus.subscription.Subscription_Plans;
import com.solroza.almondplus.util.AppUtils;
import com.solroza.almondplus.util.Analytics;
import com.solroza.almondplus.util.Logger;
import com.solroza.almondplus.util.ParseUtils;
import com.solroza.almondplus.util.StringUtils;
import com.solroza.almondplus.wifiTab.advancedProperties.AdvancedPropertiesFragment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public final class HomeSecurityFragment extends BaseFragment implements CloudListener {
    /**
     * Location names picked to be armed. collectLocations fills it, and armSelectedLocations joins
     * it with "|" and compares it against savedArmedLocations.
     */
    List armedLocations = new ArrayList();
    List locationList = new ArrayList();
    /**
     * Key of the page being shown. It selects the securityJson entry and drives the branches in
     * refreshLayout, populateLayout, goBack, onResume and onNextClicked. Being static, it is
     * shared by all instances and outlives any one of them.
     */
    public static String layoutName = "SelectLocationPage";
    /**
     * Value of the "From" argument. goBack acts on "DetailsFragment" and "settings". It is static
     * and is only overwritten when arguments exist, so without arguments it keeps the previous
     * value.
     */
    public static String fromScreen = "";
    Context context;
    /**
     * Chosen country. populateLayout loads it from the profile's "Country" field, onNextClicked
     * requires it to be non-blank, and a country row's radio button is checked when its name
     * equals it.
     */
    String country;
    boolean needsRefresh = true;
    AlmondProperties currentAlmond;
    private View rootView;
    /**
     * Set in onCreateView and returned by getCodes. It stays null until the view has been created.
     */
    private int[] cloudRequestCodes;
    private LinearLayout headerLayout;
    private LinearLayout bodyLayout;
    private NKTextView nextButton;
    private ImageView backButton;
    /**
     * Static, so one parsed copy is shared. When the asset text is blank or fails to parse, it
     * keeps its earlier value, which is null the first time, and refreshLayout then only logs.
     */
    public static JSONObject securityJson;
    /**
     * Ids of the sensors that are selected. buildSensorRow checks rows against this field,
     * CheckSensors lists exactly these ids, and onNextClicked passes them on as "DeviceIdList".
     */
    public ArrayList sensorIds = new ArrayList();
    /**
     * Snapshot of the armed locations taken when the page is built. It supplies the initial
     * checkbox states, and armSelectedLocations uses it to detect whether anything changed.
     */
    private List savedArmedLocations = new ArrayList();
    private FragmentTabHost tabHost;
    /**
     * On SelectLocationPage the list shows one row per entry here, each built by buildLocationRow.
     */
    private List locationViews = new CountryList(this);
    /**
     * This array is indexed by ClientInfo.security in the ClientList page, so security must
     * be between 0 and 3.
     */
    private int[] sensorIconIds = {2131232557, 2131231711, 2131232005, 2131231763};

    /**
     * Sends the preference update only when the device's mode is 0. Any other mode sends nothing.
     */
    static void updateDevicePreference(DeviceState device) {
        if (device.mode == 0) {
            new SendRequestTask().execute(new PreferenceRequest("UpdateDevicePreference",
                    CurrentAlmond.almondMac, String.valueOf(device.id), "3"));
        }
    }

    /**
     * Builds the element row for attribute 118 of the device, turns it and the value into a
     * request through DeviceRequestFactory, and sends it asynchronously.
     */
    static void sendDeviceValue(DeviceState device, String value) {
        ElementRow row = DeviceDisplayHelper.buildItemForAttribute(118, device, false);
        new SendRequestTask().execute(DeviceRequestFactory.buildDeviceRequest(row, value));
    }

    static void sendHomeSecurityRequest(String key, String value) {
        // Sends the key and value as a single asynchronous profile update.
        new SendRequestTask().execute(new UserProfileUpdateRequest(key, value));
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Kept so that collectLocations and the row builders have a Context, including during
        // onCreateView.
        context = activity;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Hides a view in the host activity. The null check covers a fragment that is already
        // detached.
        if (getActivity() != null) {
            getActivity().findViewById(2131689661).setVisibility(View.GONE);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(2130903130, null);
        // These are the only codes notify handles: the first three go to ResponseErrorTask and
        // 1050 goes to ArmedLocationsTask.
        cloudRequestCodes = new int[]{11106, 11108, 30002, 1050};
        Bundle bundle = getArguments();
        currentAlmond = CurrentAlmond.routerSummary;
        if (bundle != null) {
            // Arguments choose the starting page. With no arguments the flow starts at
            // "SelectLocationPage", and fromScreen keeps its old static value.
            layoutName = bundle.getString("layoutName", "SelectLocationPage");
            fromScreen = bundle.getString("From", "");

        } else {
            layoutName = "SelectLocationPage";
        }
        // The filter flag is true only on the pro settings and CheckSensors pages.
        sensorIds = AppUtils.getFilteredDeviceIds(layoutName.contains("SelectSensorsProSettings") || layoutName.contains("CheckSensors"));
        // Both lists come from the same source, so they start out equal. Because of this,
        // armSelectedLocations skips sending when the user made no change.
        armedLocations = collectLocations();
        savedArmedLocations = collectLocations();
        locationList = NetworkAdapter.getLocationNames(context, true);
        // The cast requires the host activity to be an AlmondPlusActivity, and otherwise throws
        // ClassCastException.
        tabHost = ((AlmondPlusActivity) getActivity()).tabHost;
        // The tab host is hidden here and again in onResume() and onPause(), so it stays hidden whenever those
        // are called.
        tabHost.setVisibility(View.GONE);
        headerLayout = (LinearLayout) rootView.findViewById(R.id.security_header_layout);
        bodyLayout = (LinearLayout) rootView.findViewById(R.id.security_body_layout);
        headerLayout.findViewById(R.id.screen_heading).setVisibility(View.GONE);
        nextButton = (NKTextView) headerLayout.findViewById(R.id.reset);
        backButton = (ImageView) headerLayout.findViewById(R.id.hamburger);
        // The asset is read on every view creation. A parse failure is only printed, and any
        // earlier securityJson stays in use.
        String jsonText = AppUtils.readAssetFile("SecurityJson", context);
        if (!StringUtils.isBlank(jsonText)) {
            try {
                securityJson = new JSONObject(jsonText);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        // Must run after the header and body layouts are looked up above, because refreshLayout
        // reads them.
        refreshLayout();
        nextButton.setOnClickListener(new RetryClickListener(this));
        // Tints the back icon with a color resource before wiring the click listener.
        backButton.setColorFilter(getResources().getColor(2131558422));
        backButton.setOnClickListener(new RefreshClickListener(this));
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        tabHost.setVisibility(View.GONE);
        if (StringUtils.equalsNullSafe(layoutName, "SelectLocationPage")) {
            Analytics.sendScreen("HS_SELECT_COUNTRY_SCREEN");

        } else if (StringUtils.equalsNullSafe(layoutName, "SelectSensorsPage") || StringUtils.equalsNullSafe(layoutName, "NoSensorsPage")) {
            Analytics.sendScreen("HS_SELECT_SECURITY_SENSORS_SCREEN");

        } else if (StringUtils.equalsNullSafe(layoutName, "SelectArmedLocations")) {
            Analytics.sendScreen("HS_SELECT_ARMED_LOCATION_SCREEN_SETUP_FLOW");

        } else if (StringUtils.equalsNullSafe(layoutName, "CheckSensors")) {
            Analytics.sendScreen("HS_DISPLAY_SECURITY_SENSORS_SCREEN");

        }
    }

    @Override
    public void onPause() {
        super.onPause();
        tabHost.setVisibility(View.GONE);

    }

    final void armSelectedLocations() {
        // Unchanged means both lists are empty, or they have the same size and every current entry
        // is in the saved list. Example: saved [Home, Away] and current [Away, Home] count as
        // unchanged, so the flow goes straight to the entry/exit delay page and nothing is sent.
        // Saved [Home] and current [Home, Away] differ in size, so the setting is sent. If either
        // list is null, the comparison is skipped and the setting is sent.
        if (savedArmedLocations != null && armedLocations != null) {
            boolean isEqual = true;
            isEqual = savedArmedLocations.size() == 0 && armedLocations.size() == 0;
            if (!isEqual) {
                if (savedArmedLocations.size() == armedLocations.size()) {
                    for (Object o : armedLocations) {
                        isEqual = savedArmedLocations.contains((String) o);
                        if (!isEqual) {
                            break;
                        }
                    }
                }
            }
            if (isEqual) {
                ExitEntryDelayFragment exitEntryDelay = new ExitEntryDelayFragment();
                Bundle arg = new Bundle();
                arg.putString("ScreenName", "EntryExitDelay");
                exitEntryDelay.setArguments(arg);
                ((ContainerFragment) getParentFragment()).switchFragment(exitEntryDelay, false);
                return;
            }
        }
        // Shows a progress dialog before sending the changed locations.
        AlmondPlusActivity.showProgressDialog(context.getResources().
                getString(2131231237), null, LinearLayout.VISIBLE);
        String param = "";
        // Joins the names with "|" and no trailing separator, so [Home, Away] becomes "Home|Away"
        // and an empty list becomes "".
        for (int i = 0; i < armedLocations.size(); i++) {
            param = param + (String) armedLocations.get(i);
            if (i != armedLocations.size() - 1) {
                param = param + "|";
            }
        }
        SettingCommand cmd = new SettingCommand("ArmedLocations", param, null);
        new SendRequestTask().execute(cmd);
    }

    @Override
    public void cancel() {
        // The framework's back action is routed to goBack so that each page can choose its own
        // destination.
        Logger.d("checkBack", "In goback");
        goBack();
    }

    final void goBack() {
        Logger.d("checkBack", "layoutname : " + layoutName + " from : " + fromScreen);
        // SelectLocationPage returns to SecurityHomeFragment when the user came from
        // "DetailsFragment". Otherwise it opens the subscription plans activity with CLEAR_TOP,
        // passing the current Almond MAC, and finishes this activity.
        if (StringUtils.equalsNullSafe(layoutName, "SelectLocationPage")) {
            if (StringUtils.equalsNullSafe(fromScreen, "DetailsFragment")) {
                SecurityHomeFragment securityHome = new SecurityHomeFragment();
                ContainerFragment parent = (ContainerFragment) getParentFragment();
                parent.switchFragment(securityHome, false);
            } else {
                Intent subscription_intent = new Intent(getActivity(), Subscription_Plans.class);
                subscription_intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                subscription_intent.putExtra("ProfessionalMonitoring", "FromDashboard");
                subscription_intent.putExtra("AlmondMAC", CurrentAlmond.almondMac);
                startActivity(subscription_intent);
                if (getActivity() != null) {
                    getActivity().finish();
                }
            }
        } else if (StringUtils.equalsNullSafe(layoutName, "SelectSensorsPage") || StringUtils.equalsNullSafe(layoutName, "NoSensorsPage")) {
            // The sensor pages go back within this same fragment by resetting the page key and
            // rebuilding.
            layoutName = "SelectLocationPage";
            refreshLayout();
        } else if (StringUtils.equalsNullSafe(layoutName, "CheckSensors")) {
            AddingDeviceFragment addingFragment = new AddingDeviceFragment();
            Bundle args = new Bundle();
            args.putString("ScreenType", "ProfessionalMonitoring");
            addingFragment.setArguments(args);
            ContainerFragment parent = (ContainerFragment) getParentFragment();
            parent.switchFragment(addingFragment, false);
        } else if (StringUtils.equalsNullSafe(layoutName, "SelectArmedLocations")) {
            DeviceDetailFragment homeFragment = new DeviceDetailFragment();
            Bundle arg = new Bundle();
            arg.putBoolean("Start", false);
            arg.putBoolean("FromHomeSecurity", true);
            homeFragment.setArguments(arg);
            ContainerFragment parent = (ContainerFragment) getParentFragment();
            parent.switchFragment(homeFragment, false);
        } else if (StringUtils.equalsNullSafe(fromScreen, "settings")) {
            AdvancedPropertiesFragment advancedPropertiesFragment = new AdvancedPropertiesFragment();
            Bundle arg = new Bundle();
            arg.putString("listName", "HomeSecurity");
            advancedPropertiesFragment.setArguments(arg);
            ContainerFragment parent = (ContainerFragment) getParentFragment();
            parent.switchFragment(advancedPropertiesFragment, false);
        }
    }

    final void refreshLayout() {
        // Every call recomputes sensorIds, armedLocations and savedArmedLocations from current
        // device and router data, so selections made on the previous page are not carried over.
        needsRefresh = true;
        if (securityJson == null) {
            Logger.d("checkjson", "json is null here");
        } else {

            sensorIds = AppUtils.getFilteredDeviceIds(layoutName.contains("SelectSensorsProSettings") || layoutName.contains("CheckSensors"));
            armedLocations = collectLocations();
            savedArmedLocations = collectLocations();
            locationList = NetworkAdapter.getLocationNames(context, true);
            NKTextView locationText = (NKTextView) bodyLayout.findViewById(R.id.screen_heading);
            bodyLayout.findViewById(R.id.individual_item__transparent_btn).setVisibility(LinearLayout.VISIBLE);
            NKTextView message = (NKTextView) bodyLayout.findViewById(R.id.page_message);
            LinearLayout buttonLayout = (LinearLayout) rootView.findViewById(R.id.button_layout);

            NKTextView subHeaderText = (NKTextView) headerLayout.findViewById(R.id.screen_heading);
            // The header subtitle shows only on the two settings sensor pages and on ClientList,
            // each with its own string. On every other page it is hidden.
            if (StringUtils.equalsNullSafe(layoutName, "SelectSensorAlertSettings") || StringUtils.equalsNullSafe(layoutName, "SelectSensorsProSettings")) {
                subHeaderText.setVisibility(View.VISIBLE);
                if (StringUtils.equalsNullSafe(layoutName, "SelectSensorAlertSettings")) {
                    subHeaderText.setText(getResources().getString(2131231674));
                } else {
                    subHeaderText.setText(getResources().getString(2131232745));

                }
            } else if (StringUtils.equalsNullSafe(layoutName, "ClientList")) {
                subHeaderText.setVisibility(View.VISIBLE);
                subHeaderText.setText(getResources().getString(2131231876));
            } else {
                subHeaderText.setVisibility(View.GONE);
            }
            // Looks up this page's entry, keyed by layoutName. The flags read below
            // (showDescription, showContinue, showNext) are false when missing.
            JSONObject json = securityJson.optJSONObject(layoutName);
            Logger.e("checkjson", "json is " + json.toString() + " for key " + layoutName);

            locationText.setText(DisplayStrings.getIoTVulnerabilityData(context, json.optString("title")));
            if (json.optBoolean("showDescription")) {
                message.setVisibility(View.VISIBLE);
                message.setText(DisplayStrings.getIoTVulnerabilityData(context, json.optString("description")));
            } else {
                message.setVisibility(View.GONE);
            }


            if (json.optBoolean("showContinue")) {
                buttonLayout.setVisibility(View.VISIBLE);
                NKTextView button = (NKTextView) buttonLayout.findViewById(R.id.button);
                button.getBackground().setColorFilter(getResources().getColor(2131558531), PorterDuff.Mode.MULTIPLY);
                button.setText(DisplayStrings.getIoTVulnerabilityData(context, json.optString("continueText")));
                // The continue button's click handling is delegated to HomeSecurityClickListener.
                button.setOnClickListener(new HomeSecurityClickListener(this));
            } else {
                buttonLayout.setVisibility(View.GONE);
            }
            boolean showNext = json.optBoolean("showNext");
            Logger.d("checkLayout", "Layout name : " + layoutName + " from : " + fromScreen + " - " +showNext);
            if (showNext) {
                nextButton.setVisibility(View.VISIBLE);
                // The header's next button appears only when the entry sets showNext, and its
                // clicks go to RetryClickListener, wired in onCreateView.
                nextButton.setTextColor(getResources().getColor(2131558591));
            } else {
                nextButton.setVisibility(View.GONE);
            }
            // Runs last, after the headings are set, because the CheckSensors branch may overwrite
            // the heading text.
            populateLayout();
        }
    }


    private void populateLayout() {
        LinearLayout list = (LinearLayout) bodyLayout.findViewById(R.id.list_layout);
        // Clears old rows first, since every refresh rebuilds the list from scratch.
        list.removeAllViews();
        if (StringUtils.equalsNullSafe(layoutName, "SelectLocationPage")) {
            rootView.findViewById(R.id.list_header).setVisibility(View.VISIBLE);

            rootView.findViewById(R.id.book1).setVisibility(View.VISIBLE);
            if (AccountsResponseParser.profileJson != null) {
                // Country is refreshed from the account profile only when a profile has been
                // parsed; otherwise the previous value stays.
                country = AccountsResponseParser.profileJson.optString("Country");
            }
            list.setVisibility(View.VISIBLE);
            for (int index = 0; index < locationViews.size(); index++) {
                View v = buildLocationRow(index, locationViews);
                // A row that already has a parent is detached first, because addView would throw
                // on a child that has one.
                if (v.getParent() != null) {
                    ((ViewGroup) v.getParent()).removeView(v);
                }
                list.addView(v);
            }
        } else if (StringUtils.equalsNullSafe(layoutName, "SelectSensorsPage") || StringUtils.equalsNullSafe(layoutName, "SelectSensorsProSettings") || StringUtils.equalsNullSafe(layoutName, "SelectSensorAlertSettings")) {

            list.removeAllViews();
            rootView.findViewById(R.id.list_header).setVisibility(View.VISIBLE);

            rootView.findViewById(R.id.book1).setVisibility(View.VISIBLE);
            list.setVisibility(View.VISIBLE);
            // This local list shadows the field. The local list holds every candidate sensor to
            // display, while the field holds the selected ids that buildSensorRow uses for
            // checkbox state. It is unfiltered on SelectSensorsPage and SelectSensorAlertSettings,
            // and excludes some device types on SelectSensorsProSettings.
            ArrayList sensorIds = collectSensorIds(StringUtils.equalsNullSafe(layoutName, "SelectSensorsProSettings"));
            if (sensorIds.size() != 0) {
                for (int index = 0; index < sensorIds.size(); index++) {
                    View v = buildSensorRow(index, sensorIds);
                    if (v.getParent() != null) {
                        ((ViewGroup) v.getParent()).removeView(v);
                    }
                    list.addView(v);
                }
            } else {
                // With no candidate sensors, the page key switches to a "no sensors" page and the
                // layout is rebuilt. Example: SelectSensorsPage with zero security sensors becomes
                // NoSensorsPage, whose branch below only hides the list, so the recursion stops
                // after one level.
                if (StringUtils.equalsNullSafe(layoutName, "SelectSensorsProSettings") || StringUtils.equalsNullSafe(layoutName, "SelectSensorAlertSettings")) {
                    layoutName = "NoSensorsPageSettings";
                } else {
                    layoutName = "NoSensorsPage";
                }


                refreshLayout();
            }
        } else if (StringUtils.equalsNullSafe(layoutName, "NoSensorsPage") || StringUtils.equalsNullSafe(layoutName, "NoSensorsPageSettings")) {
            rootView.findViewById(R.id.list_header).setVisibility(View.GONE);

            rootView.findViewById(R.id.book1).setVisibility(View.GONE);
            list.setVisibility(View.GONE);
        } else if (StringUtils.equalsNullSafe(layoutName, "CheckSensors")) {
            rootView.findViewById(R.id.list_header).setVisibility(View.VISIBLE);

            rootView.findViewById(R.id.book1).setVisibility(View.VISIBLE);
            list.setVisibility(View.VISIBLE);
            // Unlike the selection pages, CheckSensors lists the field's filtered ids directly,
            // and its rows are read-only.
            if (sensorIds.size() != 0) {
                for (int index = 0; index < sensorIds.size(); index++) {
                    View v = buildSensorRow(index, sensorIds);
                    if (v.getParent() != null) {
                        ((ViewGroup) v.getParent()).removeView(v);
                    }
                    list.addView(v);
                }
            } else {
                rootView.findViewById(R.id.list_header).setVisibility(View.GONE);

                rootView.findViewById(R.id.book1).setVisibility(View.GONE);
                list.setVisibility(View.GONE);
                // When there is nothing to check, the list is hidden and the body heading is
                // replaced with a fixed string.
                NKTextView locationText = (NKTextView) bodyLayout.findViewById(R.id.screen_heading);
                locationText.setText(context.getResources().getString(2131232530));
            }
        } else if (StringUtils.equalsNullSafe(layoutName, "SelectArmedLocations")) {
            rootView.findViewById(R.id.list_header).setVisibility(View.VISIBLE);

            rootView.findViewById(R.id.book1).setVisibility(View.VISIBLE);
            list.setVisibility(View.VISIBLE);
            // Armed location rows come from the full location name list. Which rows start checked
            // is decided against savedArmedLocations in buildLocationRow.
            for (int index = 0; index < locationList.size(); index++) {
                View v = buildLocationRow(index, locationList);
                if (v.getParent() != null) {
                    ((ViewGroup) v.getParent()).removeView(v);
                }
                list.addView(v);
            }
        } else if (StringUtils.equalsNullSafe(layoutName, "ClientList")) {
            // Client rows are built inline, each with an edit icon and a click listener that opens
            // that client's details. With no clients, nothing is shown.
            if (CurrentAlmond.clientsById != null && CurrentAlmond.clientsById.size() > 0) {
                list.setVisibility(View.VISIBLE);
                rootView.findViewById(R.id.list_header).setVisibility(View.VISIBLE);

                rootView.findViewById(R.id.book1).setVisibility(View.VISIBLE);
                for (int index = 0; index < CurrentAlmond.clientsById.size(); index++) {

                    // Walks the map by position and fetches each entry through its key, so rows
                    // follow the map's key order.
                    ClientInfo client = (ClientInfo) CurrentAlmond.clientsById.get(CurrentAlmond.clientsById.keyAt(index));
                    View v = ((Activity) getContext()).getLayoutInflater().inflate(2130903155, null);
                    ElementRow row = DeviceDisplayHelper.buildItemForAttribute(-10, client, false);
                    ValueOption value = DeviceDisplayHelper.buildValueFor(-12, client.type);
                    ItemViewHolder holder = new ItemViewHolder();
                    holder.layout = (LinearLayout) v.findViewById(2131689979);
                    holder.layout.setTag(index);
                    v.setTag(holder);
                    ImageView deviceIcon = (ImageView) holder.layout.findViewById(R.id.device_icon);
                    TextView extra = (TextView) holder.layout.findViewById(R.id.label_extra_info);
                    TextView sensorType = (TextView) holder.layout.findViewById(R.id.sensor_type);
                    ImageView edit = (ImageView) holder.layout.findViewById(R.id.button_type);
                    holder.layout.findViewById(R.id.individual_item__select_btn).setVisibility(View.GONE);
                    edit.setVisibility(View.VISIBLE);
                    holder.layout.findViewById(R.id.individual_item__transparent_btn).setVisibility(View.GONE);
                    edit.setImageDrawable(getResources().getDrawable(2130837632));
                    edit.setColorFilter(getResources().getColor(2131558493));
                    sensorType.setVisibility(View.VISIBLE);
                    deviceIcon.setImageDrawable(getResources().getDrawable(value.iconRes));
                    extra.setText(client.name);
                    // security picks one of the four sensorIconIds entries. A value outside 0
                    // to 3 throws ArrayIndexOutOfBoundsException.
                    sensorType.setText(getResources().getString(sensorIconIds[client.security]));
                    holder.layout.setOnClickListener(new DeviceDetailClickListener(this, client, row));
                    // The last row hides its divider.
                    if (index == CurrentAlmond.clientsById.size() - 1) {
                        holder.layout.findViewById(R.id.book2).setVisibility(View.GONE);
                    }
                    if (v.getParent() != null) {
                        ((ViewGroup) v.getParent()).removeView(v);
                    }
                    list.addView(v);
                }
            }
        }
    }

    private static ArrayList collectSensorIds(boolean isSettings) {
        // Keeps a device id only when its type is known to AlmondPlusSDK and marked as a security
        // sensor. Unknown types are dropped.
        ArrayList sensorIds = new ArrayList();
        if (CurrentAlmond.devicesById != null && CurrentAlmond.devicesById.size() > 0) {
            for (int index = 0; index < CurrentAlmond.devicesById.size(); index++) {
                int clientId = CurrentAlmond.devicesById.keyAt(index);
                DeviceState client = (DeviceState) CurrentAlmond.devicesById.get(clientId);
                if (client != null) {
                    // Device types left out of the professional settings list
                    List testLis = new ArrayList(Arrays.asList(63, 42, 55, 21, 6));
                    // The excluded types apply only when isSettings is true; otherwise every type
                    // is considered.
                    if (!isSettings || !testLis.contains(client.type)) {
                        DeviceInfo propertiesItem = (DeviceInfo) AlmondPlusSDK.devicesById.get(client.type);
                        boolean isIoTDevice;
                        if (propertiesItem == null) {
                            isIoTDevice = false;
                        } else {
                            isIoTDevice = propertiesItem.isSecuritySensor;
                        }
                        if (isIoTDevice) {
                            sensorIds.add(clientId);
                        }
                    }
                }
            }
        }
        return sensorIds;
    }

    private List collectLocations() {
        // Returns the router's armed locations that still match a current location name, in the
        // router's order. Example: armed [Home, Old] and names [Home, Away] give [Home]. An absent
        // router summary or armed list gives an empty list.
        List locations = new ArrayList();
        List geoLocations = NetworkAdapter.getLocationNames(context, true);
        if (CurrentAlmond.routerSummary != null && CurrentAlmond.routerSummary.armedLocations != null) {
            for (int i = 0; i < CurrentAlmond.routerSummary.armedLocations.size(); i++) {
                boolean isValid = false;
                for (int j = 0; j < geoLocations.size(); j++) {
                    // The match is OR-ed across every name instead of stopping early, so any one
                    // equal name marks the entry as valid.
                    isValid = StringUtils.equalsNullSafe((String) geoLocations.get(j), (String) CurrentAlmond.routerSummary.armedLocations.get(i)) || isValid;
                }
                if (isValid) {
                    locations.add(CurrentAlmond.routerSummary.armedLocations.get(i));
                }
            }
        }
        return locations;
    }

    /**
     * The list parameter holds location or country name strings, despite its name. Each row is
     * either a checkbox row for SelectArmedLocations or a radio row for choosing a country on any
     * other page.
     */
    private View buildLocationRow(final int pos, List sensorIds) {
        View v = ((Activity) getContext()).getLayoutInflater().inflate(2130903155, null);
        ItemViewHolder holder = new ItemViewHolder();
        holder.layout = (LinearLayout) v.findViewById(2131689979);
        holder.layout.setTag(pos);
        v.setTag(holder);
        String location = (String) sensorIds.get(pos);
        TextView extra = (TextView) holder.layout.findViewById(R.id.label_extra_info);
        RadioButton countrySelected = (RadioButton) holder.layout.findViewById(R.id.individual_item__select_btn);
        CheckBox locationSelected = (CheckBox) holder.layout.findViewById(R.id.location_check);
        ImageView deviceIcon = (ImageView) holder.layout.findViewById(R.id.device_icon);
        holder.layout.findViewById(R.id.button_type).setVisibility(View.GONE);
        extra.setText(location);
        holder.layout.findViewById(R.id.book2).setVisibility(View.GONE);
        if (StringUtils.equalsNullSafe(layoutName, "SelectArmedLocations")) {
            countrySelected.setVisibility(View.GONE);
            deviceIcon.setVisibility(View.VISIBLE);
            locationSelected.setVisibility(View.VISIBLE);
            locationSelected.setTag(location);
            deviceIcon.setImageDrawable(getResources().getDrawable(2130837942));
            if (savedArmedLocations != null && savedArmedLocations.size() > 0) {
                if (savedArmedLocations.contains(location)) {
                    // The check state is set before the listener is attached, so this initial
                    // state does not fire ToggleSelectionListener.
                    locationSelected.setChecked(true);
                }
            }
            locationSelected.setOnCheckedChangeListener(new ToggleSelectionListener(this, pos));
            holder.layout.setOnClickListener(new SelectionClickListener(this, pos));
        } else {
            deviceIcon.setVisibility(View.GONE);
            locationSelected.setVisibility(View.GONE);
            countrySelected.setVisibility(View.VISIBLE);
            countrySelected.setTag(location);
            // The checked state is set before the listener is attached for the same reason. Only
            // the row equal to country starts checked.
            countrySelected.setChecked(StringUtils.equalsNullSafe(location, country));
            countrySelected.setOnCheckedChangeListener(new CountryCheckedListener(this, location));
            holder.layout.setOnClickListener(new CountryClickListener(this, location));
        }

        // The last row hides individual_item__transparent_btn, and every other row shows it.
        if (pos == sensorIds.size() - 1) {
            holder.layout.findViewById(R.id.individual_item__transparent_btn).setVisibility(View.GONE);
        } else {
            holder.layout.findViewById(R.id.individual_item__transparent_btn).setVisibility(View.VISIBLE);
        }
        return v;
    }

    private View buildSensorRow(int pos, ArrayList sensorIds) {
        View v = ((Activity) getContext()).getLayoutInflater().inflate(2130903155, null);
        ItemViewHolder holder = new ItemViewHolder();
        holder.layout = (LinearLayout) v.findViewById(2131689979);
        holder.layout.setTag(pos);
        v.setTag(holder);
        // The list holds boxed Integers, and the cast unboxes them. A non-Integer element would
        // throw ClassCastException.
        int sensorId = (int) sensorIds.get(pos);
        ImageView deviceIcon = (ImageView) holder.layout.findViewById(R.id.device_icon);
        TextView extra = (TextView) holder.layout.findViewById(R.id.label_extra_info);
        holder.layout.findViewById(R.id.individual_item__select_btn).setVisibility(View.GONE);
        holder.layout.findViewById(R.id.button_type).setVisibility(View.GONE);
        holder.layout.findViewById(R.id.individual_item__transparent_btn).setVisibility(View.GONE);
        DeviceState sensor = null;
        if (CurrentAlmond.devicesById != null) {
            sensor = (DeviceState) CurrentAlmond.devicesById.get(sensorId);
        }
        // If the id is no longer in devicesById, the row is returned with no label, icon or
        // listeners.
        if (sensor != null) {
            // The name is shortened by ParseUtils.truncate with a limit of 18 before display.
            String sensorName = ParseUtils.truncate(sensor.name, 18);

            extra.setText(sensorName);
            deviceIcon.setVisibility(View.VISIBLE);
            DeviceInfo deviceItem;
            deviceItem = (DeviceInfo) AlmondPlusSDK.devicesById.get(sensor.type);
            // Device types unknown to AlmondPlusSDK fall back to a fixed drawable.
            int deviceImage = deviceItem == null ? 2130838243 : deviceItem.iconRes;
            deviceIcon.setImageDrawable(context.getResources().getDrawable(deviceImage));
            CheckBox selectSensor = (CheckBox) holder.layout.findViewById(R.id.location_check);
            // CheckSensors rows show no checkbox and get no listeners, so that page cannot change
            // the selection.
            if (layoutName.equals("CheckSensors")) {
                selectSensor.setVisibility(View.GONE);
            } else {
                selectSensor.setVisibility(View.VISIBLE);
                // Checked state comes from the field of selected ids, not from the parameter list
                // of displayed ids. It is set before the listener is attached so it does not fire
                // the listener.
                selectSensor.setChecked(this.sensorIds.contains(sensorId));
                selectSensor.setOnCheckedChangeListener(new DeviceCheckListener(this, sensorId, sensor));
                holder.layout.setOnClickListener(new DeviceToggleClickListener(this, selectSensor, sensorId, sensor));
            }
            // Only the last displayed row hides its divider.
            if (pos == sensorIds.size() - 1) {
                holder.layout.findViewById(R.id.book2).setVisibility(View.GONE);
            } else {
                holder.layout.findViewById(R.id.book2).setVisibility(View.VISIBLE);

            }
        }
        return v;
    }

    @Override
    public int[] getCodes() {
        // Null until onCreateView has run.
        return cloudRequestCodes;

    }

    @Override
    public void notify(final int responseCode, final CloudRequest cloudCampaignRequest) {
        // The handlers touch views, so they are posted to the UI thread. If getActivity() returns null here,
        // this throws NullPointerException.
        if (responseCode == 11106 || responseCode == 11108 || responseCode == 30002) {
            getActivity().runOnUiThread(new ResponseErrorTask(this, cloudCampaignRequest, responseCode));
        }
        if (responseCode == 1050) {
            // The request for code 1050 must be an AlmondPropertiesResponse, or this cast throws
            // ClassCastException.
            AlmondPropertiesResponse response = (AlmondPropertiesResponse) cloudCampaignRequest;
            getActivity().runOnUiThread(new ArmedLocationsTask(this, cloudCampaignRequest, response));
        }

    }

    // Moves the setup flow on from the page currently shown.
    static void onNextClicked(HomeSecurityFragment fragment) {
        // Static, so it reads the static layoutName and reaches instance state through the
        // fragment argument. Pages not handled here do nothing on next.
        if (StringUtils.equalsNullSafe(layoutName, "SelectLocationPage")) {
            // Leaving the country page requires a chosen country; otherwise a toast is shown.
            if (StringUtils.isBlank(fragment.country)) {
                AppUtils.showToast(fragment.getResources().getString(2131232697), fragment.getContext());
            } else {
                // Uses the unfiltered sensor set to choose between the sensor page and the "no
                // sensors" page.
                if (collectSensorIds(false).isEmpty()) {
                    layoutName = "NoSensorsPage";
                } else {
                    layoutName = "SelectSensorsPage";
                }
                fragment.refreshLayout();
            }
        } else if (StringUtils.equalsNullSafe(layoutName, "SelectSensorsPage")) {
            // At least one selected sensor is required before moving to the device details flow.
            if (fragment.sensorIds.isEmpty()) {
                AppUtils.showToast(fragment.getResources().getString(2131232917), fragment.getContext());
            } else {
                DeviceDetailFragment detailFragment = new DeviceDetailFragment();
                Bundle arg = new Bundle();
                arg.putBoolean("FromHomeSecurity", true);
                arg.putBoolean("Start", true);
                // Hands over the selected ids. The raw list is passed where an Integer list is
                // expected, which works because it holds only Integers.
                arg.putIntegerArrayList("DeviceIdList", fragment.sensorIds);
                detailFragment.setArguments(arg);
                ((ContainerFragment) fragment.getParentFragment()).switchFragment(detailFragment, false);
            }
        } else if (StringUtils.equalsNullSafe(layoutName, "CheckSensors")) {
            AccessListFragment checkedFragment = new AccessListFragment();
            checkedFragment.setArguments(new Bundle());
            ((ContainerFragment) fragment.getParentFragment()).switchFragment(checkedFragment, false);
        } else if (StringUtils.equalsNullSafe(layoutName, "SelectArmedLocations")) {
            // Either goes on to the delay page when nothing changed, or sends the new armed
            // locations.
            fragment.armSelectedLocations();
        }
    }
}
