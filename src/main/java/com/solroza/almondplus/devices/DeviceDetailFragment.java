/*
 * Builds a detail screen for one device or client inside a container fragment, and rebuilds it
 * whenever it resumes or new data arrives. onCreateView reads the arguments (a single id, super
 * type and color, or an id list when opened from home security) and inflates the layout.
 * populateDetailView then loads the entry, binds the colored header and action bar, and appends
 * one section per attribute group with a row per attribute. notify receives responses for the
 * codes from getCodes, settles pending commands and posts redraws or toasts to the UI thread. The
 * busy, selectedValue, snapshotBitmap and snapshotPending fields link the snapshot panel drawing
 * to the 1003 response that delivers the image.
 */
package com.solroza.almondplus.devices;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.FragmentTabHost;
import android.util.Pair;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solroza.almondplus.AlmondPlusActivity;
import com.solroza.almondplus.BaseFragment;
import com.solroza.almondplus.R;
import com.solroza.almondplus.almondproperties.AlmondProperties;
import com.solroza.almondplus.cloud.CommandResponsePair;
import com.solroza.almondplus.cloud.ImageLoadTask;
import com.solroza.almondplus.connection.ConnectionManager;
import com.solroza.almondplus.container.ContainerFragment;
import com.solroza.almondplus.customObjects.callbacks.DeviceUpdateListener;
import com.solroza.almondplus.customObjects.customizedUIComponents.DeviceHeaderComponent;
import com.solroza.almondplus.customObjects.customizedUIComponents.NKButton;
import com.solroza.almondplus.dashboard.Dashboard;
import com.solroza.almondplus.devicedata.DeviceDisplayHelper;
import com.solroza.almondplus.devicedata.DeviceInfo;
import com.solroza.almondplus.devicedata.Element;
import com.solroza.almondplus.devicedata.ElementRow;
import com.solroza.almondplus.devicedata.IndexLoader;
import com.solroza.almondplus.devicedata.LayoutType;
import com.solroza.almondplus.devices.client.ClientCommand;
import com.solroza.almondplus.devices.client.ClientInfo;
import com.solroza.almondplus.devices.client.ClientResponseProcessor;
import com.solroza.almondplus.devices.info.DeviceResponseProcessor;
import com.solroza.almondplus.devices.info.DeviceState;
import com.solroza.almondplus.helpScreens.ScreenSlidePageFragment;
import com.solroza.almondplus.history.DateHelper;
import com.solroza.almondplus.progress.AlmondProgressDialog;
import com.solroza.almondplus.request.AlmondResponse;
import com.solroza.almondplus.request.CloudRequest;
import com.solroza.almondplus.request.CurrentAlmond;
import com.solroza.almondplus.request.NameCountParser;
import com.solroza.almondplus.request.StatusRequest;
import com.solroza.almondplus.scenes.SceneItems;
import com.solroza.almondplus.sdk.AlmondPlusSDK;
import com.solroza.almondplus.security.DeviceNotificationToggleView;
import com.solroza.almondplus.security.HomeSecurityFragment;
import com.solroza.almondplus.userdetail.UserUtil;
import com.solroza.almondplus.util.Analytics;
import com.solroza.almondplus.util.AppUtils;
import com.solroza.almondplus.util.Logger;
import com.solroza.almondplus.util.StringUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public final class DeviceDetailFragment extends DeviceSettingsFragment {
    /**
     * Taken from the "Color" argument and used only for client entries, where it is passed to the
     * group header binding and to the usage component.
     */
    private int deviceColor;
    /**
     * Period selection from the "selectedValue" argument, defaulting to "7", handed to the usage
     * component's period arguments. It is kept apart from the inherited selectedValue, which here
     * holds the snapshot reference.
     */
    String selectedValue2;
    /**
     * Entry looked up by loadDevice() only so its state can be copied into deviceSuperType.
     */
    private DeviceState deviceData2;
    private LinearLayout actionLayout;
    /**
     * The activity's tab host, which is hidden when this screen is created, resumed or paused.
     */
    private FragmentTabHost tabHost;
    private RelativeLayout headerLayout;
    /**
     * Image delivered directly in a 1003 response. It is reset to null when that response carries
     * neither JSON nor an image, and it is drawn in the expanded snapshot panel while busy is set.
     */
    public Bitmap snapshotBitmap = null;
    /**
     * Id of the shown entry, taken from "DeviceID" or, in home security mode, from deviceIdList at
     * deviceIndex.
     */
    int deviceId;
    /**
     * State of the shown entry. populateDetailView compares it with 1 to enable the tripped action
     * bar, the snapshot refreshes and the notification toggle, each of which casts the device to
     * DeviceState.
     */
    private int deviceSuperType;
    View rootView;
    String cloudUser;
    /**
     * Usage periods, filled by getDate() right before the usage component reads them through
     * setPeriodArgs.
     */
    private String firstPeriod;
    private String secondPeriod;
    /**
     * Usage window passed unchanged to setUsageValues. Both start at "0".
     */
    String fromTime = "0";
    String toTime = "0";
    DeviceHeaderComponent headerComponent;
    String selectedDate;
    /**
     * Set from the "FromHomeSecurity" argument. It switches on id-list navigation, the compact
     * attribute set, the green header, the Next button and the return path to sensor selection.
     */
    boolean fromHomeSecurity = false;
    /**
     * Lets the "Start" argument set deviceIndex only on the first onCreateView, so a recreated
     * view keeps the index that navigation has reached.
     */
    boolean firstLoad = true;
    int deviceIndex = 0;
    /**
     * Set on create and resume. While it is true, the usage component is asked to reload its data
     * usage before rendering.
     */
    boolean refreshPending;
    AlmondProperties dataStore;
    /**
     * Cleared by every 1003 response. If it is still set while busy for a type 67 device,
     * populateDetailView clears busy and requests the refresh again.
     */
    boolean snapshotPending = false;
    /**
     * Raw list of Integer ids, cast back to int in loadDevice.
     */
    public ArrayList deviceIdList = new ArrayList();
    /**
     * Action listener given to the header when a non-client entry is bound.
     */
    private final DeviceUpdateListener deviceActionListener = new ImageUploadCallback(this);

    @Override
    public final void onActivityCreated(Bundle savedInstance) {
        super.onActivityCreated(savedInstance);
        // Records index 6 as the activity's current fragment. The arrow lookup is guarded because
        // getActivity() is null once the fragment is detached.
        AlmondPlusActivity.fragmentIndex = 6;

        if (getActivity() != null) {
            getActivity().findViewById(R.id.ic_arrow_image).setVisibility(View.GONE);
        }

    }

    /**
     * A resume discards displayedStates, flags usage for a refresh and redraws everything, so each
     * return to this screen reflects current data.
     */
    @Override
    public final void onResume() {
        super.onResume();
        displayedStates = new SparseArray<>();
        tabHost.setVisibility(View.GONE);
        refreshPending = true;
        if (fromHomeSecurity) {
            Analytics.sendScreen("HS_CONFIGURE_SECURITY_SENSORS_SCREEN");
        }
        populateDetailView();
    }

    @Override
    public final void onPause() {
        // Hiding the keyboard and dropping displayedStates keeps typed input and pending row
        // states from carrying over to the next resume.
        super.onPause();
        AppUtils.hideKeyboard(getActivity());
        displayedStates = new SparseArray<>();
        tabHost.setVisibility(View.GONE);
    }

    // Reads the stored usage periods for this client from the preferences
    private void getDate() {
        // The set is stored under the client's MAC. A missing or empty set falls back to two "Last
        // Week" entries.
        Set<String> existingValue = PreferenceManager.getDefaultSharedPreferences(getActivity()).getStringSet(((ClientInfo) device).mac, null);
        List<String> values;
        if (existingValue == null || existingValue.size() == 0) {
            values = new ArrayList<>();
            values.add("Last Week");
            values.add("Last Week");
        } else {
            values = new ArrayList<>(existingValue);
        }
        List<String> dates = new ArrayList<>(Arrays.asList(new String[]{"Today", "Last Week", "Last Month"}));

        // A preset name ("Today", "Last Week", "Last Month") in the first slot means a single
        // period, so both fields get it. For example, {"Today"} gives first = second = "Today".
        // Any other first value is read as a pair, which needs values.get(1) to exist.
        if (dates.contains(values.get(0))) {
            firstPeriod = values.get(0);
            secondPeriod = firstPeriod;
        } else {
            firstPeriod = values.get(0);
            secondPeriod = values.get(1);
        }
    }

    /**
     * Rebuilds the screen from scratch each call. It clears the container, reloads the device and
     * its display state, and leaves through cancel() if either is missing. It then binds the
     * header and action bar, may trigger a snapshot refresh, and appends the grouped sections.
     */
    final void populateDetailView() {
        clearExistingView();
        loadDevice(deviceId, deviceSuperType);

        // A device that can no longer be found sends the user back instead of drawing an empty
        // page.
        if (device == null) {
            cancel();
        } else {
            rootView.findViewById(R.id.lock_image).setVisibility(View.GONE);
            if (fromHomeSecurity) {
                NKButton nextButton = (NKButton) rootView.findViewById(R.id.next_button);
                nextButton.setVisibility(View.VISIBLE);
                nextButton.setText(getResources().getString(R.string.homesecurity_nextbtn_text));
                // In home security mode a Next button is shown, and its listener receives this
                // fragment so it can move through the id list.
                nextButton.setOnClickListener(new NextButtonListener(this));
            }
            rootView.findViewById(R.id.backArrow_layout).setOnClickListener(new BackButtonListener(this));

            loadDeviceData();

            // binding is read below by the header and the tripped action, so the screen closes if
            // it is absent.
            if (deviceData == null || deviceData.binding == null) {
                cancel();
                return;
            }
            if (headerComponent != null) {
                // Non-client entries are bound by NetworkAdapter from the DeviceState, using the
                // header's settings and status buttons. Types 7 and 62 additionally color the
                // header with extraA.
                if (!DeviceTextHelper.isActiveEntry(device)) {
                    if (deviceData != null && deviceData.binding.value != null) {
                        if (headerComponent != null) {
                            ImageButton settingBtn = (ImageButton) headerLayout.findViewById(R.id.setting_settings_btn);
                            ImageButton statusBtn = (ImageButton) headerLayout.findViewById(R.id.setting_status_btn);

                            deviceData = NetworkAdapter.bindDeviceState(deviceData, (DeviceState) device, position, context, settingBtn, statusBtn);
                            headerComponent.bindDevice(deviceData, deviceActionListener, null, false, true);
                            if (((DeviceState) device).type == 7 || ((DeviceState) device).type == 62) {
                                headerComponent.setBackgroundColor(deviceData.extraA);
                            }
                        }
                    }
                } else {
                    if (deviceData != null) {
                        if (headerComponent != null) {
                            // Client entries get a group header binding, with settings shown only
                            // when block is 2.
                            deviceData = NetworkAdapter.bindGroupHeader((ClientInfo) device, context, headerComponent, deviceData, position, deviceColor);
                            boolean showSettings = ((ClientInfo) device).block == 2;
                            headerComponent.bindDevice(deviceData, null, null, showSettings, true);
                        }
                    }
                }
                headerComponent.statusIcon.setVisibility(View.GONE);

                // Header color is green in home security mode and otherwise extraA. For clients,
                // extraA is first reset: red when block is 1, the wifi color when active, grey
                // otherwise. Blocking therefore wins over being active.
                int color;
                if (fromHomeSecurity) {
                    color = getResources().getColor(R.color.material_green_a700);
                } else {
                    if (DeviceTextHelper.isActiveEntry(device)) {
                        if (((ClientInfo) device).block == 1) {
                            deviceData.extraA = getResources().getColor(R.color.material_red);
                        } else if (((ClientInfo) device).active) {
                            deviceData.extraA = getResources().getColor(R.color.wifi_color);
                        } else {
                            deviceData.extraA = getResources().getColor(R.color.light_grey_white_color);
                        }
                    }
                    color = deviceData.extraA;
                }
                rootView.findViewById(R.id.headerComponent).setBackgroundColor(color);
            }

            // Rows and sections below are inflated with the activity's inflater, taken from the
            // context stored in onAttach.
            inflater = ((Activity) context).getLayoutInflater();
            // The action bar appears only for super type 1 devices that are currently tripped. The
            // bar and its button text each get their own DeviceActionClickListener with the same
            // device and binding.
            if (deviceSuperType == 1) {
                DeviceState sdevice = (DeviceState) device;
                ElementRow trippedElement = deviceData.binding;
                if (sdevice != null && sdevice.tripped) {
                    actionLayout.setVisibility(View.VISIBLE);
                    actionLayout.setOnClickListener(createClickListener(sdevice, trippedElement));
                    rootView.findViewById(R.id.button_text).setOnClickListener(createClickListener(sdevice, trippedElement));
                } else {
                    actionLayout.setVisibility(View.GONE);
                }
            } else {
                actionLayout.setVisibility(View.GONE);
            }

            // On a type 66 or 67 device with no snapshot reference yet, and when not busy, a
            // refresh is requested. The first flag is true only for type 66.
            if (deviceSuperType == 1 && (((DeviceState) device).type == 66 || ((DeviceState) device).type == 67) && StringUtils.isBlank(selectedValue) && !busy) {
                refreshDevice((((DeviceState) device).type == 66), true);
            }
            // A type 67 refresh still pending while busy is retried with both flags false after
            // busy is cleared, so the next response is handled as a fresh load.
            if (deviceSuperType == 1 && ((DeviceState) device).type == 67 && snapshotPending && busy) {
                busy = false;
                refreshDevice(false, false);
            }
            int[] deviceStatesToShow;
            // Choice of attribute ids. Clients tagged "hikvision" or "camera" (ignoring case) get
            // the extended set, other clients the thermostat set, home security the compact set,
            // and everything else the default set.
            if (DeviceTextHelper.isActiveEntry(device)) {
                if (StringUtils.equalsIgnoreCaseNullSafe(((ClientInfo) device).tag, "hikvision") || StringUtils.equalsIgnoreCaseNullSafe(((ClientInfo) device).tag, "camera")) {
                    deviceStatesToShow = DeviceDisplayHelper.extendedThermostatAttributeIds;
                } else {
                    deviceStatesToShow = DeviceDisplayHelper.thermostatAttributeIds;
                }
            } else if (fromHomeSecurity) {
                deviceStatesToShow = DeviceDisplayHelper.compactAttributeIds;
            } else {
                deviceStatesToShow = DeviceDisplayHelper.defaultAttributeIds;
            }
            // The map keeps insertion order, so sections appear in the order
            // collectAttributeGroups produced the groups.
            LinkedHashMap<Element, ArrayList<ElementRow>> map = DeviceDisplayHelper.collectAttributeGroups(device, deviceStatesToShow, false);

            if (map != null) {
                for (Element element : map.keySet()) {
                    // Group -17 on a client (state 2) whose almond has an IoT plan adds a usage
                    // component before any rows of this group. The component is loaded, given the
                    // usage window and periods, refreshed if refreshPending is set, rendered and
                    // then added.
                    if (element.elementId == -17) {
                        if (device != null && device.state == 2) {
                            ClientInfo clientInfo = ((ClientInfo) device);
                            if (AlmondPlusSDK.hasIotPlan(CurrentAlmond.almondMac)) {
                                com.solroza.almondplus.userdetail.NetworkAdapter userIotDetailComponent = new com.solroza.almondplus.userdetail.NetworkAdapter(context, clientInfo.group, false, clientInfo.id, (ContainerFragment) getParentFragment(), deviceColor);
                                userIotDetailComponent.loadDevice();
                                userIotDetailComponent.setUsageValues(toTime, fromTime, cloudUser);
                                // getDate() must run before setPeriodArgs so the component
                                // receives the stored periods rather than the previous ones.
                                getDate();
                                userIotDetailComponent.setPeriodArgs(selectedDate, selectedValue2, secondPeriod, firstPeriod);
                                if (refreshPending) {
                                    userIotDetailComponent.refreshDataUsage();
                                }
                                userIotDetailComponent.renderPage();

                                container.addView(userIotDetailComponent);
                            }
                        }
                    }
                    // Group -10 is drawn only when the almond is a security almond.
                    if (element.elementId == -10) {
                        if (!Dashboard.isSecurityAlmond()) {
                            continue;
                        }
                    }
                    // Any entry whose state isn't 2 is handled as a DeviceState. Its metadata
                    // comes from the SDK catalog keyed by type and stays null when the catalog is
                    // empty or null.
                    boolean isSolrozaDevice = (device.state != 2);
                    DeviceInfo metadata = null;

                    if (isSolrozaDevice && AlmondPlusSDK.devicesById != null && AlmondPlusSDK.devicesById.size() > 0) {
                        metadata = (DeviceInfo) AlmondPlusSDK.devicesById.get(((DeviceState) device).type);
                    }

                    ArrayList<ElementRow> rows = map.get(element);
                    // For devices, group -42 is skipped when the type can neither be used in a
                    // scene nor act as a rule trigger. Client entries always keep it.
                    if (element.elementId == -42) {
                        if (isSolrozaDevice) {
                            boolean sceneEnabled = SceneItems.isEnabledFor(((DeviceState) device).type, "Scene");
                            boolean ruleEnabled = metadata != null && SceneItems.doesNotContain(metadata.excludeFrom, "rule") && metadata.isTrigger;
                            if (!sceneEnabled && !ruleEnabled) {
                                continue;
                            }
                        }
                    }

                    // Rows of group -45 lose blank-labelled entries (type 7 only). A group left
                    // empty is dropped entirely.
                    if (isSolrozaDevice && element.elementId == -45) {
                        rows = removeBlankItems((DeviceState) device, rows);
                        if (rows.size() == 0) {
                            continue;
                        }
                    }

                    // Groups with no rows get no section. Each section gets a 30x30 group icon and
                    // a header, plus a footer except when group -44 has exactly one row.
                    if (rows.size() > 0) {
                        View layoutView = inflater.inflate(R.layout.details_page_layout, null);
                        Bitmap groupBitmap = ScreenSlidePageFragment.decodeSampledBitmap(context.getResources(), R.drawable.group_icon, 30, 30);
                        ImageView group_imageView = (ImageView) layoutView.findViewById(R.id.icon);
                        group_imageView.setImageBitmap(groupBitmap);

                        container.addView(layoutView);

                        LinearLayout itemLayout = (LinearLayout) layoutView.findViewById(R.id.items_layout);
                        DeviceTextHelper.setHeaderText(layoutView, element.headerText);
                        if (element.elementId != -44 || rows.size() != 1) {
                            DeviceTextHelper.setFooterText(layoutView, element.footerText);
                        }

                        for (int i = 0; i < rows.size(); i++) {
                            ElementRow data = rows.get(i);

                            // Under connectionType 1, rows of element -3 are not shown.
                            if (ConnectionManager.connectionType == 1) {
                                if (data.element.elementId == -3) {
                                    continue;
                                }
                            }

                            // The -53 row is hidden when the firmware version is unknown. It is
                            // also hidden when isFeatureEnabled returns true for "staticCloud"
                            // (connectionType 0) or "staticLocal" (any other type). The parsed
                            // name is used as the version key.
                            if (data.element.elementId == -53) {

                                if (StringUtils.isBlank(CurrentAlmond.firmwareVersion)) {
                                    continue;
                                }
                                NameCountParser nameCountParser = new NameCountParser(CurrentAlmond.firmwareVersion);
                                String firmwareversion = nameCountParser.name;

                                if (ConnectionManager.connectionType == 0) {
                                    if (isFeatureEnabled(firmwareversion, "staticCloud")) {
                                        continue;
                                    }
                                } else {
                                    if (isFeatureEnabled(firmwareversion, "staticLocal")) {
                                        continue;
                                    }
                                }
                            }

                            // The -54 row is hidden without a firmware version, on connectionType
                            // 1, or when the "portForwarding" check returns true. Otherwise its
                            // label depends on whether the client found by colNo has a static IP
                            // and a non-blank port forward.
                            if (data.element.elementId == -54) {
                                if (StringUtils.isBlank(CurrentAlmond.firmwareVersion)) {
                                    continue;
                                }
                                NameCountParser nameCountParser = new NameCountParser(CurrentAlmond.firmwareVersion);
                                String firmwareversion = nameCountParser.name;

                                if (ConnectionManager.connectionType == 1 || isFeatureEnabled(firmwareversion, "portForwarding")) {
                                    continue;
                                }
                                ClientInfo clientDevice = NetworkSettingsFragment.findDeviceById(data.colNo);
                                if (clientDevice != null && clientDevice.staticIp && !StringUtils.isBlank(clientDevice.portForward)) {
                                    data.value.appLabel = context.getResources().getString(R.string.ip_forward_settings_staticipport);
                                } else {
                                    data.value.appLabel = context.getResources().getString(R.string.ip_address_decl);
                                }
                            }

                            // Device-only row filters. Type 48 drops rows 4 and 5, and type 32
                            // drops rows 4 and 1. Row -37 is replaced by the not-capable footer
                            // when scenes don't apply (type 60 without a controllable device, or a
                            // type not enabled for "Scene"). Row -38 is dropped, with the group
                            // footer restored, when metadata is missing or excludes "Rule".
                            if (isSolrozaDevice) {
                                if (((DeviceState) device).type == 48 && (data.rowNo == 4 || data.rowNo == 5) || ((DeviceState) device).type == 32 && (data.rowNo == 4 || data.rowNo == 1)) {
                                    continue;
                                } else if (data.element.elementId == -37) {
                                    if (((DeviceState) device).type == 60 && !SceneItems.hasControllableDevice((DeviceState) device) || !SceneItems.isEnabledFor(((DeviceState) device).type, "Scene")) {
                                        DeviceTextHelper.setFooterText(layoutView, getResources().getString(R.string.scene_notcapable_footertext));
                                        continue;
                                    }
                                } else if (data.element.elementId == -38) {
                                    if (metadata == null || !SceneItems.doesNotContain(metadata.excludeFrom, "Rule")) {
                                        DeviceTextHelper.setFooterText(layoutView, element.footerText);
                                        continue;
                                    }
                                }
                            }

                            // The row view is added and tagged with its element id before it is
                            // filled, so later lookups by tag can find it.
                            View successView = createItemView();
                            successView.setTag(data.element.elementId);

                            itemLayout.addView(successView);

                            // Title and value are computed from the row, and from its siblings for
                            // the value, before the row is bound.
                            String label = getItemTitle(data);
                            String status = getItemValue(data, rows);

                            // Camera snapshot row
                            if ((data.flags == 66 || data.flags == 67) && data.element.elementId == 126) {

                                RelativeLayout snapshot_relativeLayout = (RelativeLayout) successView.findViewById(R.id.snapshot_layout);
                                TextView statusView = (TextView) snapshot_relativeLayout.findViewById(R.id.media_status_textview);
                                ImageView snapshot_imageView = (ImageView) snapshot_relativeLayout.findViewById(R.id.snapshot_imageView);
                                RelativeLayout snapshot_collapse_layout = (RelativeLayout) successView.findViewById(R.id.snapshot_collapsed_layout);
                                ImageView ic_plus_minus_image = (ImageView) successView.findViewById(R.id.ic_plus_minus_image);
                                TextView bandwidthStatusView = (TextView) successView.findViewById(R.id.update_status);

                                snapshot_relativeLayout.setVisibility(View.VISIBLE);
                                // Only collapsable snapshot rows are drawn here. While busy, a
                                // reference plus a bitmap shows the image, a 35x35 plus icon and a
                                // tap-for-full-view hint. The icon expands the panel, the hint
                                // collapses it and the image opens full screen.
                                if (data.element.layoutType == LayoutType.COLLAPSABLE_LAYOUT) {
                                    if (busy) {
                                        if (!StringUtils.isBlank(selectedValue) && snapshotBitmap != null) {
                                            snapshot_imageView.setVisibility(View.VISIBLE);
                                            snapshot_collapse_layout.setVisibility(View.GONE);
                                            snapshot_imageView.setImageBitmap(snapshotBitmap);
                                            ic_plus_minus_image.setVisibility(View.VISIBLE);
                                            ic_plus_minus_image.setImageDrawable(getResources().getDrawable(R.drawable.ic_plus_white));
                                            ic_plus_minus_image.setColorFilter(getResources().getColor(R.color.black_color), PorterDuff.Mode.MULTIPLY);
                                            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) ic_plus_minus_image.getLayoutParams();
                                            params.width = 35;
                                            params.height = 35;
                                            ic_plus_minus_image.setLayoutParams(params);
                                            bandwidthStatusView.setVisibility(View.VISIBLE);
                                            bandwidthStatusView.setText(getResources().getString(R.string.tap_fullview_textlabel));
                                            ic_plus_minus_image.setOnClickListener(new ExpandPanelListener(this, ic_plus_minus_image, bandwidthStatusView, statusView, snapshot_imageView, snapshot_collapse_layout));
                                            bandwidthStatusView.setOnClickListener(new CollapsePanelListener(this, ic_plus_minus_image, bandwidthStatusView, statusView, snapshot_imageView, snapshot_collapse_layout));
                                            snapshot_imageView.setOnClickListener(new FullScreenImageClickListener(this, snapshot_imageView));
                                        } else {
                                            // With no image available, status text invites a
                                            // snapshot request. For flags 66 the wording depends
                                            // on whether a reference already exists. Tapping the
                                            // text goes through DeviceToggleListener.
                                            snapshot_imageView.setVisibility(View.GONE);
                                            snapshot_collapse_layout.setVisibility(View.GONE);
                                            statusView.setVisibility(View.VISIBLE);
                                            if (data.flags == 66) {
                                                statusView.setText(getResources().getString(!StringUtils.isBlank(selectedValue) ? R.string.snapshot_statue : R.string.new_instantsnapshot_status));
                                            } else {
                                                statusView.setText(getResources().getString(R.string.instantsnapshot_statue));
                                            }

                                            statusView.setOnClickListener(new DeviceToggleListener(this, data, statusView, snapshot_imageView, snapshot_collapse_layout));

                                        }
                                    } else {
                                        // When not busy, only the collapsed panel is shown.
                                        // showSnapshot starts its image load only while busy.
                                        showSnapshot(statusView, snapshot_imageView, snapshot_collapse_layout);

                                    }

                                }

                            }

                            // Element 99 rows show an info icon whose tap is handled by
                            // InfoClickListener.
                            if (data.element.elementId == 99) {
                                successView.findViewById(R.id.icon).setVisibility(View.VISIBLE);
                                successView.findViewById(R.id.icon).setOnClickListener(new InfoClickListener(this));
                            }

                            // A flags 19, element 10 row whose label is "OK" (any case) has its
                            // element marked read-only, so it is drawn as static text below.
                            if (data.flags == 19 && data.element.elementId == 10 && StringUtils.equalsIgnoreCaseNullSafe(data.value.appLabel, "OK")) {
                                data.element.readOnly = true;
                            }
                            // Editable rows are bound through bindItemView. Read-only rows only
                            // get status and navigation text, with no edit handling.
                            if (!data.element.readOnly) {

                                bindItemView(successView, data, isSolrozaDevice, label, status, rootView);
                            } else {
                                DeviceTextHelper.setStatusText(successView, label, data.element.property, isSolrozaDevice, context, -1);
                                DeviceTextHelper.setNavigationText(successView, status, data.element.readOnly, context, isSolrozaDevice, data.element.property);
                            }

                            // The last row of a section hides its bottom divider.
                            if (i == rows.size() - 1) {
                                successView.findViewById(R.id.bottomBar).setVisibility(View.GONE);
                            }
                        }
                    }

                    // In group -2, a super type 1 device reached over connectionType 0 gets a
                    // notification toggle appended after the group. The catalog must mark it as a
                    // security sensor and the almond must have an active security plan.
                    if (element.elementId == -2) {
                        if (deviceSuperType == 1 && ConnectionManager.connectionType == 0) {
                            DeviceInfo info = AlmondPlusSDK.devicesById == null ? null : (DeviceInfo) AlmondPlusSDK.devicesById.get(((DeviceState) device).type);
                            if (info != null && info.isSecuritySensor && Dashboard.hasActiveSecurityPlan(CurrentAlmond.firmwareVersion)) {
                                DeviceNotificationToggleView deviceNotificationToggleView = new DeviceNotificationToggleView(context, device.id);
                                container.addView(deviceNotificationToggleView);
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Each call makes a new listener, so the action bar and its text hold separate instances.
     */
    private View.OnClickListener createClickListener(DeviceState sdevice, ElementRow trippedElement) {
        return new DeviceActionClickListener(this, trippedElement, sdevice);
    }

    /**
     * Replaces this screen in the parent container with HomeSecurityFragment showing
     * "SelectSensorsPage". The parent must be a ContainerFragment.
     */
    final void openSensorSelection() {
        AppUtils.hideKeyboard(getActivity());
        HomeSecurityFragment selectSensorsPage = new HomeSecurityFragment();
        Bundle bundle = new Bundle();
        bundle.putString("layoutName", "SelectSensorsPage");
        selectSensorsPage.setArguments(bundle);
        ((ContainerFragment) getParentFragment()).switchFragment(selectSensorsPage, false);
    }

    @Override
    public final void onAttach(Activity activity) {
        super.onAttach(activity);
        // The activity is kept as context for inflation and resources throughout
        // populateDetailView.
        context = activity;
    }

    // Command codes this screen listens for
    @Override
    public final int[] getCodes() {
        // Clients, or a screen with no device loaded yet, use the first set. Devices use the
        // second, which includes 1003, the snapshot response handled in notify.
        if (device == null || DeviceTextHelper.isActiveEntry(device)) {
            return new int[]{300011, 30008, 7012, 504};
        } else {
            return new int[]{300011, 301, 1003, 300015, 300016, 1002};
        }
    }


    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        // handle item selection
        switch (item.getItemId()) {
            // The toolbar home button leaves the screen the same way cancel() does.
            case android.R.id.home:
                cancel();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public final void cancel() {
        if (fromHomeSecurity) {
            openSensorSelection();
        } else {
            AppUtils.hideKeyboard(getActivity());
            Bundle bundle = new Bundle();
            bundle.putInt("position", position);
            BaseFragment sensorFragment = new SensorFragment();
            sensorFragment.setArguments(bundle);
            ((ContainerFragment) getParentFragment()).switchFragment(sensorFragment, false);
        }
    }

    @Override
    protected final View createItemView() {
        // Rows are inflated without a parent, so they take their layout params from the section
        // they are added to.
        return inflater.inflate(R.layout.details_page_layout_row, null);
    }

    /**
     * Resolves the id at deviceIndex into deviceId and deviceSuperType. It returns early when the
     * id list or the almond's device map is empty.
     */
    void loadDevice() {
        if (deviceIdList.isEmpty() || deviceIdList.size() <= 0) {
            return;
        }

        if (CurrentAlmond.devicesById == null || CurrentAlmond.devicesById.size() <= 0) {
            return;
        }
        // An index outside the list leaves deviceId and deviceSuperType unchanged. Both devices
        // and clients are looked up in devicesById, and the super type comes from the entry's
        // state.
        if (deviceIndex < deviceIdList.size()) {
            deviceId = (int) deviceIdList.get(deviceIndex);
            deviceData2 = (DeviceState) CurrentAlmond.devicesById.get(deviceId);
            if (deviceData2 != null) {
                deviceSuperType = deviceData2.state;
            }
        }
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        setHasOptionsMenu(true);
        dataStore = CurrentAlmond.routerSummary;
        Bundle bundle = getArguments();
        if (bundle != null) {
            fromHomeSecurity = bundle.getBoolean("FromHomeSecurity", false);
            if (fromHomeSecurity) {
                // With no list in the arguments, the filtered device id list is used instead.
                deviceIdList = bundle.getIntegerArrayList("DeviceIdList");
                if (deviceIdList == null) {
                    deviceIdList = AppUtils.getFilteredDeviceIds(false);
                }
                if (firstLoad) {
                    boolean start = bundle.getBoolean("Start");
                    // "Start" true begins at the first id, otherwise at the last. For example, 5
                    // ids with Start false give index 4. An empty list gives -1, and loadDevice
                    // then returns early because the list is empty.
                    deviceIndex = start ? 0 : deviceIdList.size() - 1;
                    firstLoad = false;
                }
                loadDevice();
            } else {
                // Outside home security mode the id, super type and color come straight from the
                // arguments.
                deviceId = bundle.getInt("DeviceID");
                deviceSuperType = bundle.getInt("DeviceSuperType");
                deviceColor = bundle.getInt("Color");
            }
            position = bundle.getInt("position");
            // A missing "selectedDate" defaults to the resolved "today", and a missing
            // "selectedValue" defaults to "7".
            selectedDate = bundle.getString("selectedDate", DateHelper.resolveRelativeDate("today"));
            selectedValue2 = bundle.getString("selectedValue", "7");
        }

        rootView = inflater.inflate(R.layout.list_page_layout, null);
        // All sections and usage components are appended to this layout, which populateDetailView
        // clears on each rebuild.
        this.container = (LinearLayout) rootView.findViewById(R.id.repeated_items_layout);
        // The activity must be an AlmondPlusActivity for its tab host to be read.
        tabHost = ((AlmondPlusActivity) getActivity()).tabHost;
        headerLayout = (RelativeLayout) rootView.findViewById(R.id.header_layout);

        actionLayout = (LinearLayout) rootView.findViewById(R.id.action_layout);
        headerComponent = (DeviceHeaderComponent) headerLayout.findViewById(R.id.headerComponent);
        tabHost.setVisibility(View.GONE);
        refreshPending = true;
        return rootView;
    }

    /**
     * Shows the collapsed panel and hides the status text and image. An image load with the stored
     * reference starts only when that reference is non-blank and busy is set.
     */
    void showSnapshot(TextView statusView, ImageView snapshotImageView, RelativeLayout snapshot_collapse_layout) {
        statusView.setVisibility(View.GONE);
        snapshotImageView.setVisibility(View.GONE);
        snapshot_collapse_layout.setVisibility(View.VISIBLE);
        if (!StringUtils.isBlank(selectedValue)) {
            if (busy) {
                new ImageLoadTask(selectedValue).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }

        }
    }

    @Override
    public final void notify(int command, CloudRequest msg) {
        Logger.e("Test_DeviceDetails", "came into on data available of device detail frag");
        if (AlmondPlusActivity.progressDialog != null) {
            AlmondProgressDialog.dismissProgress(AlmondPlusActivity.progressDialog);
        }
        if (msg == null) {
            Logger.e("Test_DeviceDetails", "commandObject is null");
            return;
        }
        // The 30008 branch reloads the index asynchronously, posts a device refresh and posts a
        // toast with an empty string.
        if (command == 30008) {
            Logger.e("Test_DeviceDetails", "NON_CLOUD_WIFI_LIST_UPDATED");
            IndexLoader.loadAsync(context);
            getActivity().runOnUiThread(new DeviceRefreshTask(this));
            showToast("");
        } else if (command == 7012) {
            // The 7012 response is handed to BandwidthUpdateTask on the UI thread.
            getActivity().runOnUiThread(new BandwidthUpdateTask(this, msg));

        } else if (command == 300015) {
            Logger.e("Test_DeviceDetails", "type is NON_CLOUD_DYNAMIC_DATA_LIST_WITH_DEVICEID");
            StatusRequest response = (StatusRequest) msg;
            // A 300015 status finishes loading only when its code matches the shown device's id.
            if (response != null && device.id == response.code) {
                getActivity().runOnUiThread(new DeviceLoadFinisher(this));
            }
        } else if (command == 300016) {
            Logger.e("Test_DeviceDetails", "type is NON_CLOUD_DYNAMIC_ALL_DEVICE_REMOVED");
            getActivity().runOnUiThread(new DeviceRetryTask(this));
        } else if (command == 300011) {
            Logger.e("Test_DeviceDetails", "IN NON_CLOUD_MOBILE_RESPONSE ");
            AlmondResponse response = (AlmondResponse) msg;
            // An offline reply only shows a toast. No pending command is removed.
            if (!response.hasResponse && response.label.equals("Almond offline")) {
                showToast(getResources().getString(R.string.offline_user_message));

            } else {
                // The matching pending command is removed, and its element leaves displayedStates
                // so the row stops showing a pending value. On success, it is applied to local
                // data through the client processor (index 2) or the device processor (index 1).
                // The toast reads "<name> Saved" or "Sorry! could not save <name>", with a null
                // name treated as empty.
                CommandResponsePair commandResponsePair = removePendingResponse(msg);
                if (commandResponsePair != null) {
                    if (commandResponsePair.response != null && commandResponsePair.response.element != null) {
                        displayedStates.delete(commandResponsePair.response.element.elementId);
                    }
                    if (msg.hasResponse) {
                        if (deviceData.index == 2) {
                            ClientResponseProcessor.handleWifiCommand((ClientCommand) commandResponsePair.command, command);

                        } else if (deviceData.index == 1) {
                            DeviceResponseProcessor.processCommand(commandResponsePair.command, command);
                        }
                    }
                    if (commandResponsePair.command.commandName == null) {
                        commandResponsePair.command.commandName = "";
                    }
                    String message;
                    if (msg.hasResponse) {
                        message = commandResponsePair.command.commandName + " Saved";
                    } else {
                        message = "Sorry! could not save " + commandResponsePair.command.commandName;
                    }
                    showToast(message);
                }
            }
        } else if (command == 301) {
            Logger.e("Test_DeviceDetails", "IN NOTIFICATION_PREFERENCE_RESPONSE ");
            // Notification preference replies settle the pending command and show the same toasts,
            // but apply nothing to local data.
            CommandResponsePair commandResponsePair = removePendingResponse(msg);
            if (commandResponsePair != null) {
                if (commandResponsePair.response != null && commandResponsePair.response.element != null) {
                    displayedStates.delete(commandResponsePair.response.element.elementId);
                }
                if (commandResponsePair.command.commandName == null) {
                    commandResponsePair.command.commandName = "";
                }
                String message;
                if (msg.hasResponse) {
                    message = commandResponsePair.command.commandName + " Saved";
                } else {
                    message = "Sorry! could not save " + commandResponsePair.command.commandName;
                }
                showToast(message);
            }

        } else if (command == 1003) {
            if (AlmondPlusActivity.progressDialog != null) {
                AlmondProgressDialog.dismissProgress(AlmondPlusActivity.progressDialog);
            }
            // Snapshot response. It carries either JSON with a reference, an inline image, or
            // neither.
            SensorLogResponse sensorLog = (SensorLogResponse) msg;
            JSONObject sensorLogJson = sensorLog.json;
            try {
                snapshotPending = false;

                // getString throws JSONException when "Snapshot" or "App" is missing. The catch
                // below then still redraws the screen and sets busy.
                if (sensorLogJson != null) {
                    selectedValue = sensorLogJson.getString("Snapshot");
                    helpUrl = sensorLogJson.getString("App");
                    // Spaces in the reference are turned into '+' before it is stored and loaded.
                    selectedValue = selectedValue.replace(" ", "+");
                    // Here the load starts only when not busy, unlike showSnapshot, which loads
                    // only while busy.
                    if (!busy) {
                        new ImageLoadTask(selectedValue).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                    }

                } else if (sensorLog.image != null) {
                    snapshotBitmap = sensorLog.image;
                } else {
                    // With neither, the bitmap is cleared. When index is 1, a refresh message is
                    // shown and busy is set.
                    snapshotBitmap = null;
                    if (sensorLog.index == 1) {
                        AppUtils.showToast(getResources().getString(R.string.refresh_snapshot_message), context);
                        busy = true;
                    }
                }
                // The redraw runs with the current busy value; busy is set only afterwards. The
                // first response therefore takes the non-busy drawing path, and later redraws take
                // the busy one.
                populateDetailView();
                busy = true;
            } catch (JSONException e) {
                e.printStackTrace();
                populateDetailView();
                busy = true;
            }
        }
    }

    void showToast(String string) {
        // Toasts are posted to the UI thread because notify may run on another thread.
        getActivity().runOnUiThread(new DeviceDetailsUiTask(this, string));
    }

    /**
     * Only type 7 rows are filtered. Blank-labelled rows are collected first and removed
     * afterwards, so the index loop isn't disturbed. For example, labels ["a", "", "b"] become
     * ["a", "b"]. The same list is modified and returned.
     */
    private static ArrayList removeBlankItems(DeviceState state, ArrayList<ElementRow> rows) {
        if (state.type == 7) {
            ArrayList<ElementRow> removingRows = new ArrayList<>();
            for (int i = 0; i < rows.size(); i++) {
                ElementRow row = rows.get(i);
                if (StringUtils.isBlank(row.value.appLabel)) {
                    removingRows.add(row);
                }
            }
            for (int i = 0; i < removingRows.size(); i++) {
                rows.remove(removingRows.get(i));
            }
        }
        return rows;
    }

    public static boolean isFeatureEnabled(String version, String feature) {
        // Looks up the minimum firmware for the (feature, version) key. It returns true on AP2
        // devices, or when the current almond's firmware is not older than that minimum. The
        // version argument only selects the key; the comparison always uses
        // CurrentAlmond.firmwareVersion.
        String min = (String) AppUtils.firmwareVersions.get(new Pair<String, String>(feature, version));
        if (UserUtil.isAp2Device() || !Dashboard.isOlderVersion(CurrentAlmond.firmwareVersion, min)) {
            return true;
        }
        return false;
    }
}
