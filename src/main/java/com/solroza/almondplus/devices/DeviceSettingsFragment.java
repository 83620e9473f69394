/*
 * Builds and drives the settings screen for one device or network client. loadDevice picks the
 * entry from the client or device store by super type, and loadDeviceData turns it into display
 * rows. getItemTitle, getItemValue and bindItemView then fill each inflated row and wire its
 * click, switch and text listeners. User actions reach sendValueRequest, which builds a
 * client-preference or device request depending on the entry's state, marks the row in
 * displayedStates and sends it. The static helpers take the fragment as their first argument and
 * work for the listener classes: they open detail screens through the parent ContainerFragment,
 * toggle inline editors (text inputs, sliders, number pickers and the static/dynamic IP panel) and
 * validate names. The device field is read by most methods and is only assigned by loadDevice
 * here, so loadDevice has to run before them.
 */
package com.solroza.almondplus.devices;

import static com.solroza.almondplus.devices.DeviceTextHelper.isActiveEntry;
import static com.solroza.almondplus.devices.DeviceTextHelper.setFooterText;
import static com.solroza.almondplus.devices.DeviceTextHelper.setHeaderText;
import static com.solroza.almondplus.devices.DeviceTextHelper.setNavigationText;
import static com.solroza.almondplus.devices.DeviceTextHelper.setStatusText;
import static com.solroza.almondplus.util.StringUtils.equalsIgnoreCaseNullSafe;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Rect;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.text.InputType;
import android.util.Pair;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.ScrollView;
import android.widget.Switch;

import com.solroza.almondplus.AlmondPlusActivity;
import com.solroza.almondplus.BaseFragment;
import com.solroza.almondplus.R;
import com.solroza.almondplus.cloud.NestInfoTask;
import com.solroza.almondplus.connection.ConnectionManager;
import com.solroza.almondplus.container.ContainerFragment;
import com.solroza.almondplus.customObjects.callbacks.CommandListener;
import com.solroza.almondplus.customObjects.customizedUIComponents.ActionDialog;
import com.solroza.almondplus.customObjects.customizedUIComponents.NKEditText;
import com.solroza.almondplus.customObjects.customizedUIComponents.NKTextView;
import com.solroza.almondplus.customObjects.customizedUIComponents.NumberPickerLayout;
import com.solroza.almondplus.customObjects.customizedUIComponents.SliderComponent;
import com.solroza.almondplus.customObjects.customizedUIComponents.TextInput;
import com.solroza.almondplus.dashboard.Dashboard;
import com.solroza.almondplus.devicedata.DeviceDisplayHelper;
import com.solroza.almondplus.devicedata.DeviceInfo;
import com.solroza.almondplus.devicedata.ElementRecord;
import com.solroza.almondplus.devicedata.ElementRow;
import com.solroza.almondplus.devicedata.LayoutType;
import com.solroza.almondplus.devicedata.ValueFormatter;
import com.solroza.almondplus.devicedata.ValueOption;
import com.solroza.almondplus.devices.client.ClientInfo;
import com.solroza.almondplus.devices.client.ClientResponseProcessor;
import com.solroza.almondplus.devices.info.DeviceResponseProcessor;
import com.solroza.almondplus.devices.info.DeviceState;
import com.solroza.almondplus.recentActivity.RecentActivity1;
import com.solroza.almondplus.request.CloudRequest;
import com.solroza.almondplus.request.CurrentAlmond;
import com.solroza.almondplus.request.NameCountParser;
import com.solroza.almondplus.rules.RuleListView;
import com.solroza.almondplus.scenes.ScenesFragment;
import com.solroza.almondplus.sdk.AlmondPlusSDK;
import com.solroza.almondplus.util.AppUtils;
import com.solroza.almondplus.util.DeviceIcons;
import com.solroza.almondplus.util.Logger;
import com.solroza.almondplus.util.ParseUtils;
import com.solroza.almondplus.util.StringUtils;
import com.solroza.almondplus.wifiTab.WifiDialogs;

import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONObject;

public class DeviceSettingsFragment extends BaseFragment {

    /**
     * Display rows built by loadDeviceData from the current entry; each call replaces them.
     */
    protected ElementRecord deviceData;
    protected LayoutInflater inflater;
    /**
     * Starts at 1 and is passed on under "position" both to SensorFragment and in every argument
     * bundle from buildArguments.
     */
    int position = 1;
    ListView listView;
    /**
     * Holds the list last passed to buildSummary, which is the only place in this class that sets
     * it; openItemDetails hands it to DeviceEditFragment.
     */
    List items;
    /**
     * Root layout that clearExistingView empties and showOptions appends its option panel to.
     */
    LinearLayout container;
    Context context;
    /**
     * Entry being shown. Code here casts it to ClientInfo when isActiveEntry is true and to
     * DeviceState otherwise, and reads state 2 as a client in several places.
     */
    DeviceNode device;
    String selectedValue, helpUrl;
    protected boolean busy = false;
    /**
     * Shared by bindItemView and sendValueRequest; within this class entries are only ever added,
     * never removed.
     */
    public SparseArray displayedStates = new SparseArray();

    //returns the key whose value matches the given value, or null
    static String findKeyByValue(Map map, String value) {
        // Walks the keys in the map's iteration order and returns the first whose value matches
        // ignoring case. With duplicate values, such as "1"->"On" and "2"->"on" looked up with
        // "ON", the key returned depends on that order. Keys and values are cast to String, so a
        // map holding other types fails with a ClassCastException.
        Iterator iterator = map.keySet().iterator();
        String key;
        while (iterator.hasNext()) {
            key = (String) iterator.next();
            if (StringUtils.equalsIgnoreCaseNullSafe((String) map.get(key), value)) {
                return key;
            }
        }
        key = null;
        return key;
    }

    static void saveDeviceName(DeviceSettingsFragment fragment, EditText editText, View view, ElementRow record, String oldValue, ImageView clearImage) {
        // The keyboard, cursor and clear icon are hidden before validation, so a rejected name has
        // to bring the cursor and icon back in the else branch.
        AppUtils.hideKeyboard(fragment.getActivity());
        editText.setCursorVisible(false);
        view.findViewById(R.id.chevron_img).setVisibility(View.GONE);
        // For example "Kitchen" gives 3 and is sent as the row's new key with no value, as a
        // settings-page request; "   " gives 1 and a 40-character name gives 2. Both of those
        // restore oldValue.
        int result = validateName(editText.getText().toString());
        if (result == 3) {
            fragment.sendValueRequest(record, editText.getText().toString(), null, view, true);
        } else {
            if (result == 1) {
                AppUtils.showToast("Name Cannot Be Blank", fragment.context);
            } else if (result == 2) {
                AppUtils.showToast("Name should be between 1 and 32 characters", fragment.context);
            }
            editText.setText(oldValue);
            editText.setCursorVisible(true);
            clearImage.setVisibility(View.VISIBLE);
            clearImage.setImageDrawable(ContextCompat.getDrawable(fragment.getActivity(), 2130837931));
        }
    }

    static void confirmStaticIp(DeviceSettingsFragment fragment, NKTextView newIpTextButton, NKTextView oldIpTextButton, ClientInfo clientInfo,
            LinearLayout portPortForward, ImageView dynamicIcon, ImageView staticIcon, ElementRow record, View view) {
        // NameCountParser splits the firmware version string. Its name part is paired with
        // "portForwarding" to look up the minimum version in AppUtils.firmwareVersions.
        String versionKey = new NameCountParser(CurrentAlmond.firmwareVersion).name;
        String requiredVersion = (String) AppUtils.firmwareVersions.get(new Pair<>("portForwarding", versionKey));
        // The dialog appears only when the connection is not local (type 1) and the firmware meets
        // the version listed for "portForwarding". In any other case the call does nothing.
        if (ConnectionManager.connectionType != 1 && Dashboard.isAllowedVersion(CurrentAlmond.firmwareVersion, requiredVersion)) {
            // Only the action button has a listener. It hands all the views, the client and the
            // record to DynamicIpResetClickListener, while the option button is given null.
            ActionDialog dialog = new ActionDialog(fragment.getActivity());
            dialog.setMessage(fragment.getResources().getString(2131231658));
            dialog.setHtmlMessage(fragment.getString(2131232956));
            dialog.setActionButton(fragment.getResources().getString(2131231375), false,
                    new DynamicIpResetClickListener(fragment, dialog, newIpTextButton, oldIpTextButton, clientInfo, portPortForward, dynamicIcon, staticIcon, record, view));
            dialog.setOptionButton(fragment.getResources().getString(2131231110), false, null);
            dialog.show();
        }
    }

    static void openItemDetails(DeviceSettingsFragment fragment, ElementRow record) {
        // Every screen opened below gets this same bundle. The parent fragment must be a
        // ContainerFragment, or the casts before switchFragment fail.
        Bundle bundle = fragment.buildArguments(record);
        switch (record.element.elementId) {
            case -54:
                // Element -54 works only when the session id is "router" or "wwan", compared
                // ignoring case. Otherwise a toast formatted with the row's label is shown and
                // nothing opens.
                if (!StringUtils.equalsIgnoreCaseNullSafe(CurrentAlmond.sessionId, "router") && !StringUtils.equalsIgnoreCaseNullSafe(CurrentAlmond.sessionId, "wwan")) {
                    AppUtils.showToast(String.format(fragment.getResources().getString(2131231789), record.element.label), fragment.context);
                    break;
                }
                // The row's column number is used as the client id. A client with a static IP
                // opens NetworkSettingsFragment, and any other client gets a Wi-Fi dialog instead.
                if (ClientResponseProcessor.findClientById(record.colNo).staticIp) {
                    NetworkSettingsFragment portForwardingFragment = new NetworkSettingsFragment();
                    portForwardingFragment.setArguments(bundle);
                    ((ContainerFragment) fragment.getParentFragment()).switchFragment(portForwardingFragment, true);
                    break;
                }
                WifiDialogs.showWifiDialog("", fragment.getActivity(), fragment.getResources().getString(2131232705));
                break;
            // Both ids open ScenesFragment. The only difference is the isRule argument, which
            // buildArguments sets to true for -38 alone.
            case -38:
            case -37: {
                ScenesFragment ruleEditFragment = new ScenesFragment();
                ruleEditFragment.setArguments(bundle);
                ((ContainerFragment) fragment.getParentFragment()).switchFragment(ruleEditFragment, true);
                break;
            }
            case 113: {
                // Element 113 is the only case whose screen also receives the record through its
                // constructor, in addition to the bundle.
                IrExtenderFragment valueListFragment = new IrExtenderFragment(record);
                valueListFragment.setArguments(bundle);
                ((ContainerFragment) fragment.getParentFragment()).switchFragment(valueListFragment, true);
                break;
            }
            default: {
                // Any other element opens DeviceEditFragment with items, which stays null until
                // buildSummary has run for this fragment.
                DeviceEditFragment detailListFragment = new DeviceEditFragment(fragment.items);
                detailListFragment.setArguments(bundle);
                ((ContainerFragment) fragment.getParentFragment()).switchFragment(detailListFragment, true);
                break;
            }
        }
    }

    protected final void openDeviceList() {
        // Hides the keyboard first so it does not stay over the sensor list, then hands the
        // current position over under "position".
        AppUtils.hideKeyboard(getActivity());
        Bundle bundle = new Bundle();
        bundle.putInt("position", position);
        SensorFragment sensorFragment = new SensorFragment();
        sensorFragment.setArguments(bundle);
        ((ContainerFragment) getParentFragment()).switchFragment(sensorFragment, true);
    }

    public final void clearExistingView() {
        Logger.debug("Test_customFragment", "came in clear existing view");
        // Does nothing when container is null. Otherwise it empties the container and detaches any
        // list adapter. ShowAlmondRunnable is posted only while getActivity still returns an
        // activity, because it returns null once the fragment is detached.
        if (container != null) {
            container.removeAllViews();
            if (listView != null) {
                listView.setAdapter(null);
            }
            AppUtils.hideKeyboard(getActivity());
            if (getActivity() != null) {
                getActivity().runOnUiThread(new ShowAlmondRunnable(DeviceSettingsFragment.this));
            }
        }
    }

    //gets device from map depending on super type
    protected final void loadDevice(int deviceId, int deviceSuperType) {
        // Super type 2 means a network client looked up by id. Any other value goes to
        // DeviceResponseProcessor, with false passed as its second argument.
        if (deviceSuperType == 2) {
            device = ClientResponseProcessor.findClientById(deviceId);
        } else {
            device = DeviceResponseProcessor.getOrCreateDevice(deviceId, false);
        }
    }

    protected View createItemView() {
        // Inflates with a null parent, so no parent layout params are applied. Subclasses can
        // override this to supply a different row layout to showOptions.
        return inflater.inflate(R.layout.smartplug_list_item, null);
    }

    //prepares data for showing in view
    protected final void loadDeviceData() {
        // When isActiveEntry is false the entry is treated as a DeviceState and its full display
        // is built. When it is true the entry is treated as a ClientInfo and a summary is built
        // from its id alone.
        if (!isActiveEntry(device)) {
            DeviceState deviceState = (DeviceState) device;
            deviceData = DeviceDisplayHelper.buildDisplayForDevice(deviceState);
        } else {
            deviceData = DeviceDisplayHelper.buildSummaryForDevice(((ClientInfo) device).id);
        }
    }

    //gets title from record on the basis of given position
    protected final String getItemTitle(ElementRow record) {
        if (!isActiveEntry(device)) {
            int deviceType = ((DeviceState) device).type;
            int position = record.rowNo;
            // Repeated rows on three device types are numbered by subtracting an offset from the
            // row number: 4 for type 5 past row 5, 3 for type 28 past row 4, and 1 for type 65
            // past row 2. For example type 5 row 7 labelled "Button" gives "Button 3", and type 65
            // row 3 gives "Button 2".
            if (((deviceType == 5) && (position > 5)) ||
                    ((deviceType == 28) && (position > 4)) ||
                    ((deviceType == 65) && (position > 2))) {

                int num = 1;
                if (deviceType == 5) {
                    num = 4;
                } else if (deviceType == 28) {
                    num = 3;
                }
                return record.element.label + " " + (position - num);
            }
            // Element -50 overwrites the label in the record itself, so the localized text is kept
            // for every later read of that record.
            if (record.element.elementId == -50) {
                record.element.label = context.getResources().getString(R.string.sensor_group_joined);
            }
        }
        return record.element.label;
    }

    protected final String getItemValue(ElementRow record, List list) {
        // Client entries and every device row not matched below fall through to the record's app
        // label.
        if (!isActiveEntry(device)) {
            int deviceType = ((DeviceState) device).type;
            int rowNo = record.rowNo;
            if ((deviceType == 64 && rowNo == 3)) {
                // The raw key for type 64 row 3 goes through RuleListView.hueToBrightness and is
                // shown with " %" appended.
                return RuleListView.hueToBrightness(record.value.key) + " %";
            }

            if ((deviceType == 64 && rowNo == 4) || (deviceType == 63 && rowNo == 5)) {
                // A key of "0" shows the localized "no" string, and any other key shows its label.
                // The key must be non-null, because equalsIgnoreCase is called on it directly.
                return (record.value.key.equalsIgnoreCase("0")) ? context.getResources().getString(R.string.no) : record.value.appLabel;
            }

            if ((deviceType == 48 && rowNo == 3) || (deviceType == 32 && rowNo == 3)) {
                // These two rows show a summary built from the whole list instead of their own
                // value.
                return buildSummary(list, deviceType);
            }

            if ((deviceType == 60) && record.element.elementId == 108) {
                // For type 60 the row with element 108 takes its unit from the option for key 109;
                // without that option no unit is added.
                ValueOption valueOption = DeviceDisplayHelper.buildValueFor(109, DeviceDisplayHelper.getValueByKey((DeviceState) device, 109));
                String unit = valueOption != null ? " " + valueOption.appLabel : "";
                // For example a row label "72" and an option label "F" give "72 F".
                return record.value.appLabel + unit;
            }
        }
        return record.value.appLabel;
    }

    /***
     * Builds a one-line summary from the rows of the list, joined by " - ".
     *
     * @param list list of items from where summary is generated
     * @return String eg Locked - 72.2 F - OFF
     */

    private String buildSummary(List list, int deviceType) {
        // Also stores the list in items as a side effect; openItemDetails later passes it to
        // DeviceEditFragment.
        items = list;
        String text = "";

        // Rows 3 and 4 always count. The third wanted row is 5 for type 48 and 1 for any other
        // type, so type 32 summarizes rows 1, 3 and 4 in list order.
        int requiredPosition = 1, numberOfRows = 0;
        if (deviceType == 48) {
            requiredPosition = 5;
        }

        for (ElementRow row : (List<ElementRow>) list) {
            if ((row.rowNo == 3) || (row.rowNo == 4) || (row.rowNo == requiredPosition)) {
                numberOfRows = numberOfRows + 1;
                // The first two matching rows get a trailing " - " and later ones do not. Rows
                // labelled Locked, 72.2 F and OFF give "Locked - 72.2 F - OFF", and a list with no
                // matching rows gives an empty string.
                if (numberOfRows <= 2) {
                    text = text.concat(row.value.appLabel + " - ");
                } else {
                    text = text.concat(row.value.appLabel);
                }
            }
        }

        return text;
    }

    protected final void bindItemView(final View view, final ElementRow record, final boolean isSettingsPage, String label, final String value, final View convertView) {
        // The row is filled in three passes: first the icon for element -11 of a client or -1 of a
        // device, then the widgets picked by the property string, and last the listeners. Later
        // passes use view without a null check, so view must not be null.
        if (isActiveEntry(device)) {
            if (record.element.elementId == -11 && view != null) {
                ClientInfo clientInfo = (ClientInfo) device;
                ImageView deviceImage = (ImageView) view.findViewById(R.id.icon_img);
                deviceImage.setVisibility(View.VISIBLE);
                deviceImage.setColorFilter(ContextCompat.getColor(context, R.color.white));
                deviceImage.setImageDrawable(context.getResources().getDrawable(DeviceIcons.getDeviceIcon(clientInfo.type)));
            }
        } else if (record.element.elementId == -1) {
            DeviceState deviceState = (DeviceState) device;
            ImageView deviceImage = (ImageView) view.findViewById(R.id.icon_img);
            deviceImage.setVisibility(View.VISIBLE);
            deviceImage.setColorFilter(ContextCompat.getColor(context, R.color.white));
            int imageId;

            // The icon comes from SDK metadata for the device type. An unknown type leaves the
            // row's existing drawable, and a missing drawable resource is only logged.
            DeviceInfo deviceInfo = (DeviceInfo) AlmondPlusSDK.devicesById.get(deviceState.type);
            if (deviceInfo != null) {
                try {
                    imageId = deviceInfo.iconRes;
                    deviceImage.setImageDrawable(context.getResources().getDrawable(imageId));
                } catch (Resources.NotFoundException e) {
                    Logger.debug("Test_customFragment", "name icon " + e);
                }
            }
        }

        // The property string, compared ignoring case, picks what the row shows. link and button
        // show the label only, navigate adds the value text and chevron, displayHere adds the
        // value or top chevron, and switchButton adds the switch. EditText shows only the name
        // box, filled with value. Any other property sets no widgets.
        if (equalsIgnoreCaseNullSafe(record.element.property, "link")) {
            setStatusText(view, label, record.element.property, isSettingsPage, context, -1);
        } else if (equalsIgnoreCaseNullSafe(record.element.property, "navigate")) {
            setStatusText(view, label, record.element.property, isSettingsPage, context, -1);
            setNavigationText(view, value, record.element.readOnly, context, isSettingsPage, record.element.property);
            view.findViewById(R.id.chevron_img).setVisibility(View.VISIBLE);
        } else if (equalsIgnoreCaseNullSafe(record.element.property, "displayHere")) {
            setStatusText(view, label, record.element.property, isSettingsPage, context, -1);

            // displayedStates is keyed by element id and defaults to 0; only sendValueRequest sets it
            // to 1, after which the row shows the top chevron instead of the navigation text.
            int displayState = (Integer) (displayedStates.get(record.element.elementId, 0));
            if (displayState == 0) {
                setNavigationText(view, value, record.element.readOnly, context, isSettingsPage, record.element.property);
            } else {
                view.findViewById(R.id.chevron_img_top).setVisibility(View.VISIBLE);
            }
        } else if (equalsIgnoreCaseNullSafe(record.element.property, "switchButton")) {
            setStatusText(view, label, record.element.property, isSettingsPage, context, -1);
            view.findViewById(R.id.status_switch).setVisibility(View.VISIBLE);
        } else if (equalsIgnoreCaseNullSafe(record.element.property, "EditText")) {
            EditText editText = (EditText) view.findViewById(R.id.deviceNameEditBox);
            editText.setVisibility(View.VISIBLE);
            editText.setText(value);
        } else if (equalsIgnoreCaseNullSafe(record.element.property, "button")) {
            setStatusText(view, label, record.element.property, isSettingsPage, context, -1);
        }

        // Set for every row, whatever its property, so even rows with an unknown property respond
        // to clicks.
        view.setOnClickListener(new ActionClickListener(this, record, isSettingsPage, view, convertView, DeviceSettingsFragment.this));

        if (equalsIgnoreCaseNullSafe(record.element.property, "switchButton")) {
            Switch switchBtn = (Switch) view.findViewById(R.id.status_switch);
            String on = "";
            String off = "";
            String turnOffValue = "";
            boolean disableButton = false, isColorChange = false, changeStaturAndColor = false;
            // Each switch element has its own on value, off value and off test. -3 uses "3", "0"
            // and "0"; -17 uses "true", "false" and "false". -19 uses two fixed seven-part color
            // lists, tests against "1", and turns on disableButton and isColorChange.
            switch (record.element.elementId) {
                case -3:
                    on = "3";
                    off = "0";
                    turnOffValue = "0";
                    changeStaturAndColor = true;
                    break;

                case -17:
                    on = "true";
                    off = "false";
                    turnOffValue = "false";
                    break;

                case -19:
                    disableButton = true;
                    isColorChange = true;
                    on = "000000,000000,000000,000000,000000,000000,000000";
                    off = "FFFFFF,FFFFFF,FFFFFF,FFFFFF,FFFFFF,FFFFFF,FFFFFF";
                    turnOffValue = "1";
                    break;
            }
            // The switch shows off only when the raw value equals that element's off value: "0" for
            // -3, "false" for -17 and "1" for -19.
            if (equalsIgnoreCaseNullSafe(record.value.key, turnOffValue)) {
                switchBtn.setChecked(false);
            } else {
                switchBtn.setChecked(true);
                // Only element -3 sets changeStaturAndColor. So only its switch, and only when it
                // is on, appends the option panel from showOptions to the container.
                if (changeStaturAndColor) {
                    showOptions(record);
                }
            }

            // For device entries only (state not 2), a security sensor's switch is unclickable
            // while an active security plan exists and the device id is in the filtered id list;
            // otherwise it is clickable. Client entries keep whatever clickability the view
            // already had.
            if (device.state != 2) {
                DeviceInfo deviceInfo = (DeviceInfo) AlmondPlusSDK.devicesById.get(((DeviceState) device).type);
                Logger.debug("CheckSecuritySensor", "metaData : " + (deviceInfo != null && deviceInfo.isSecuritySensor));
                if (deviceInfo != null && deviceInfo.isSecuritySensor && Dashboard.hasActiveSecurityPlan(CurrentAlmond.firmwareVersion)) {
                    if (AppUtils.getFilteredDeviceIds(false).contains(device.id)) {
                        switchBtn.setClickable(false);
                    } else switchBtn.setClickable(true);
                } else switchBtn.setClickable(true);
            }

            // Set after the setChecked calls above, so those calls do not reach this listener or
            // send a request.
            switchBtn.setOnCheckedChangeListener(new CheckedChangeListener(this, record, isSettingsPage, on, view, disableButton, isColorChange, switchBtn, off));
        } else if (equalsIgnoreCaseNullSafe(record.element.property, "EditText")) {
            EditText editTextView = (EditText) view.findViewById(R.id.deviceNameEditBox);
            // A one-element array, so the listener below can change the flag after this method
            // returns.
            final boolean[] isTextAlmondName = {false};

            editTextView.setInputType(InputType.TYPE_CLASS_TEXT);
            // Read right after the box was filled with value earlier in this method, so it equals
            // value at bind time. It is handed to PasswordToggleClickListener.
            final String oldValue = editTextView.getText().toString();

            // The chevron view is reused as a clear icon. It is hidden and tinted dark grey here,
            // and the same view goes to all three listeners.
            final ImageView clearGroupNameTextImg = (ImageView) view.findViewById(R.id.chevron_img);
            clearGroupNameTextImg.setVisibility(View.GONE);
            clearGroupNameTextImg.setColorFilter(context.getResources().getColor(R.color.dark_grey));
            clearGroupNameTextImg.setOnClickListener(new PasswordToggleClickListener(this, record, isSettingsPage, isTextAlmondName, clearGroupNameTextImg, editTextView, view, oldValue));
            editTextView.addTextChangedListener(new ClearButtonTextWatcher(this, record, isSettingsPage, editTextView, clearGroupNameTextImg));
            editTextView.setOnFocusChangeListener(new ClearButtonFocusListener(this, record, isSettingsPage, editTextView, clearGroupNameTextImg));
        }
    }


    public static boolean isItemDisabled(ElementRow record, boolean isFromDevice) {

        boolean disableItem;

        if (isFromDevice) {
            // The record's flags are used as the device type key for the SDK metadata lookup. A
            // type with no metadata leaves deviceInfo null, so the row is not disabled.
            DeviceInfo deviceInfo = (DeviceInfo) AlmondPlusSDK.devicesById.get(Integer.valueOf(record.flags).intValue());
            // A device row is disabled only when the mode is not restricted and its type is a
            // known security sensor. Other rows are disabled only for element -10 under the same
            // mode rule.
            disableItem = (!Dashboard.isModeRestricted() && (deviceInfo != null) && (deviceInfo.isSecuritySensor));
        } else {
            disableItem = (record.element.elementId == -10) && (!Dashboard.isModeRestricted());
        }
        return disableItem;
    }


    protected final void refreshDevice(boolean isNest, boolean loadingRequired) {
        // When isNest is true, the id sent is the device's stored value for key 55 rather than its
        // own id, so device must then be a DeviceState.
        String nestOrDeviceId = isNest ? DeviceDisplayHelper.getValueByKey((DeviceState) device, 55) : String.valueOf(device.id);
        if (loadingRequired) {
            // The progress dialog is shown before the task starts and is not dismissed in this
            // method.
            AlmondPlusActivity.showProgressDialog(getResources().getString(R.string.toast_loading_please_wait), null, 0);
        }
        // Runs on the shared thread-pool executor, so it does not wait behind other AsyncTasks on
        // the serial executor.
        new NestInfoTask(CurrentAlmond.almondMac, nestOrDeviceId, isNest).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[0]);
    }

    private Bundle buildArguments(ElementRow record) {

        // The bundle carries what the next screen needs to reload the same entry: its id, its
        // super type taken from device.state, the row itself and position. pageType is always
        // "Port Forwarding", and isRule is true only for element -38.
        Bundle args = new Bundle();
        args.putInt("DeviceID", device.id);
        args.putInt("DeviceSuperType", device.state);
        args.putSerializable("GenericIndexValue", record);
        args.putBoolean("isFromDevice", true);
        args.putInt("position", position);
        args.putSerializable("pageType", "Port Forwarding");
        args.putBoolean("isRule", (record.element.elementId == -38));

        return args;
    }

    public static String findRelatedValue(String relatedValue, String thisDeviceName) {
        ClientInfo clientInfo;
        // Walks clients by index and returns the name of the first one that is active or has a
        // static IP and whose last known IP equals relatedValue. When relatedValue equals
        // thisDeviceName no client can match, so the result is null, as it also is when nothing
        // matches.
        for (int index = 0; index < CurrentAlmond.clientsById.size(); index++) {
            int key = CurrentAlmond.clientsById.keyAt(index);
            clientInfo = (ClientInfo) CurrentAlmond.clientsById.get(key);
            if ((clientInfo.active || clientInfo.staticIp)
                    && equalsIgnoreCaseNullSafe(clientInfo.lastKnownIp, relatedValue) && !equalsIgnoreCaseNullSafe(relatedValue, thisDeviceName)) {
                return (clientInfo.name);
            }
        }
        return null;
    }

    public final void bindIpAddress(String newValue, NKTextView newIpTextButton, NKTextView oldIpTextButton, ClientInfo clientInfo, LinearLayout portPortForward, ImageView dynamicIcon, ImageView staticIcon) {
        String[] ipDigits;
        NKTextView ipLabel = (NKTextView) portPortForward.findViewById(R.id.toReplaceWithDynamicTextView);
        NKEditText dynamicIp = (NKEditText) portPortForward.findViewById(R.id.toReplaceWithStaticTextView);
        String label = getResources().getString(R.string.static_ip_address);
        // "Static IP" splits the last known address on dots: a.b.c.d formats the label with
        // "a.b.c." and puts "d" into the edit box. The address must have four parts, or indexing
        // ipDigits throws. Any other value shows the full address in the label and hides the box
        // and both icons.
        if (newValue.equals("Static IP")) {//changing to static
            newIpTextButton.setBackground(null);
            ipDigits = clientInfo.lastKnownIp.split("\\.", 4);
            newIpTextButton.setTextColor(getResources().getColor(R.color.textColor));
            label = String.format(label, ipDigits[0] + "." + ipDigits[1] + "." + ipDigits[2] + ".");
            ipLabel.setText(label);
            dynamicIp.setVisibility(View.VISIBLE);
            dynamicIp.setText(ipDigits[3]);
            dynamicIcon.setVisibility(View.VISIBLE);
            staticIcon.setVisibility(View.VISIBLE);
            dynamicIp.setCursorVisible(true);
        } else {//Changing to dynamic
            // In dynamic mode the old button is styled plain and then oldIpTextButton is pointed
            // at the new button, so the accent style below lands on the new button. In static mode
            // it lands on the old one.
            oldIpTextButton.setBackground(null);
            oldIpTextButton.setTextColor(getResources().getColor(R.color.textColor));
            dynamicIp.setVisibility(View.GONE);
            label = String.format(label, clientInfo.lastKnownIp);
            ipLabel.setText(label);
            dynamicIcon.setVisibility(View.GONE);
            staticIcon.setVisibility(View.GONE);
            dynamicIp.setCursorVisible(false);
            oldIpTextButton = newIpTextButton;
        }
        if (oldIpTextButton != null) {
            oldIpTextButton.setTextColor(getResources().getColor(R.color.submitTextColor));
            oldIpTextButton.setBackground(getResources().getDrawable(R.drawable.button_accent));
        }
    }

    private void showOptions(ElementRow payload) {
        // Lists every option of the element except those whose excludeFrom is "List", and ticks
        // the one whose key equals the current raw key. Each call appends another panel to
        // container.
        View settingsView = inflater.inflate(R.layout.smartplug_settings, null);
        LinearLayout portForwardingItem = (LinearLayout) (settingsView.findViewById(R.id.Setting_list_layout));
        setHeaderText(settingsView, context.getResources().getString(R.string.message_color_and_status_on_switching_on));
        setFooterText(settingsView, "");

        // True for device entries and false for clients (state 2). It is passed to setStatusText
        // and also picks the tick's tint.
        boolean checking = (device.state != 2);
        Set<String> keys = (Set<String>) payload.element.values.keySet();
        for (String key : keys) {
            ValueOption option = (ValueOption) payload.element.values.get(key);
            if (!equalsIgnoreCaseNullSafe(option.excludeFrom, "List")) {
                View itemView = createItemView();
                itemView.setTag(option);
                itemView.setOnClickListener(new SettingClickListener(this, payload, option, itemView));
                // When Dashboard.isSecurityAlmond is true, option "3" has its appLabel overwritten
                // on the shared option object, so the new label stays for any later user of the
                // same values map.
                if (equalsIgnoreCaseNullSafe(key, "3")) {
                    if (Dashboard.isSecurityAlmond()) {
                        option.appLabel = "When armed";
                    }
                }

                if (equalsIgnoreCaseNullSafe(payload.value.key, option.key)) {
                    DeviceTextHelper.setStatusText(itemView, option.appLabel, "link", checking, context, -1);
                    ImageView image = (ImageView) itemView.findViewById(R.id.chevron_img);
                    image.setImageDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.tickmark_pure4));
                    int colorId = checking ? 2131558606 : R.color.textColor;
                    image.setColorFilter(ContextCompat.getColor(context, colorId));
                    image.setVisibility(View.VISIBLE);
                } else {
                    DeviceTextHelper.setStatusText(itemView, option.appLabel, "", checking, context, -1);
                }
                portForwardingItem.addView(itemView);
            }
        }
        container.addView(settingsView);
    }


    //check the new name of device if it is valid: 1 = blank, 2 = longer than 32 characters, 3 = valid
    public static int validateName(String newName) {
        // The blank check uses the raw text, but the length limit applies to the trimmed text. "
        // abc  " is valid, and 33 non-space characters give 2.
        if (StringUtils.isBlank(newName)) {
            return 1;
        }

        String trimmedName = newName.trim();
        if (trimmedName.length() > 32) {
            return 2;
        }


        return 3;
    }

    private CommandListener createCallback(View convertView) {
        // Each editor bound for a row reports through a fresh DeviceValueCallback tied to that
        // row's view.
        return new DeviceValueCallback(this, convertView);
    }

    public final void sendValueRequest(ElementRow payload, String key, String value, View convertView, boolean isSettingsPage) {
        CloudRequest request = null;

        // Clients (state 2) get a preference request carrying both key and value, while devices
        // get one built from the key alone. When the factory returns null, nothing is shown,
        // recorded or sent.
        if (device.state == 2) {
            request = DeviceRequestFactory.buildClientPreferenceRequest(payload, key, value);
        } else {
            request = DeviceRequestFactory.buildDeviceRequest(payload, key);
        }

        if (request != null) {
            Logger.debug("Test_customFragment", "in send Request object is not null");
            if (!isSettingsPage) {
                // Off the settings page, the success image is found two parents up and shown only
                // when both parents exist. On the settings page the row's top chevron is shown and
                // its progress layout hidden.
                if (convertView != null && convertView.getParent() != null && convertView.getParent().getParent() != null) {
                    View successImage = ((LinearLayout) convertView.getParent().getParent()).findViewById(R.id.success_img);
                    successImage.setVisibility(View.VISIBLE);
                }
            } else {
                if (convertView != null) {
                    convertView.findViewById(R.id.chevron_img_top).setVisibility(View.VISIBLE);
                    convertView.findViewById(R.id.progress_layout).setVisibility(View.GONE);
                }
            }

            // Setting this to 1 makes a "displayHere" row render the top chevron instead of its
            // value text the next time bindItemView runs for the same element, so it has to be set
            // before the request goes out.
            displayedStates.put(payload.element.elementId, 1);
            // The element label and the record go with the request to the inherited sendRequest.
            sendRequest(request, payload.element.label, payload);
        }
    }

    static void handleItemClick(DeviceSettingsFragment fragment, ElementRow record, boolean isSettingsPage, View view) {
        // Handles clicks on elements that trigger an action rather than a detail screen. Any id
        // not listed does nothing.
        switch (record.element.elementId) {
            case -55:
                // Camera details open only off the settings page, and only there is device cast to
                // ClientInfo; its IP, type and name are passed along.
                if (!isSettingsPage) {
                    ClientInfo clientInfo = (ClientInfo) fragment.device;
                    Intent intent = new Intent(fragment.context, CameraDetails.class);
                    intent.putExtra("IP", clientInfo.lastKnownIp);
                    intent.putExtra("type", clientInfo.type);
                    intent.putExtra("name", clientInfo.name);
                    fragment.startActivity(intent);
                }
                break;
            case -40: {
                ScheduleGridFragment itemDetailsFragment = new ScheduleGridFragment();
                itemDetailsFragment.setArguments(fragment.buildArguments(record));
                ((ContainerFragment) fragment.getParentFragment()).switchFragment(itemDetailsFragment, true);
                break;
            }
            case -39: {
                // History is opened with the current MAC. Off the settings page it gets the client
                // id under "C_ID", and on it the device id under "D_ID", with the type extra
                // saying which one was sent.
                Intent intent = new Intent(fragment.context, RecentActivity1.class).setAction("HISTORY");
                intent.putExtra("MAC", CurrentAlmond.getCurrentMac());
                if (!isSettingsPage) {
                    intent.putExtra("C_ID", fragment.device.id);
                    intent.putExtra("type", "client");
                } else {
                    intent.putExtra("D_ID", fragment.device.id);
                    intent.putExtra("type", "device");
                }
                intent.putExtra("isFromDashb", "NotDashB");
                intent.addFlags(134217728);
                fragment.context.startActivity(intent);
                break;
            }
            case 125:
                // Element 125 hides a child view first. When helpUrl is set it tries to open it;
                // if no activity can handle it, it tries the store app link and then the store web
                // page. Any other exception from the first attempt shows a toast. Every one of
                // those paths breaks, so refreshDevice(true, true) runs only when helpUrl is
                // blank.
                view.findViewById(2131690226).setVisibility(View.GONE);
                if (!StringUtils.isBlank(fragment.helpUrl)) {
                    try {
                        Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(fragment.helpUrl));
                        fragment.context.startActivity(intent);
                        break;
                    } catch (ActivityNotFoundException e) {
                        try {
                            Uri uri = Uri.parse(new StringBuilder("market://details?id=").append("com.nest.android").toString());
                            fragment.startActivity(new Intent("android.intent.action.VIEW", uri));
                            break;
                        } catch (ActivityNotFoundException e2) {
                            fragment.startActivity(new Intent("android.intent.action.VIEW",
                                    Uri.parse("https://play.google.com/store/apps/details?id=com.nest.android")));
                            break;
                        }
                    } catch (Exception e) {
                        AppUtils.showToast("Exception", fragment.context);
                        break;
                    }
                }
                fragment.refreshDevice(true, true);
                break;
            case 128:
                // Element 128 sends "true" as the key with no value, as a settings-page request.
                fragment.sendValueRequest(record, "true", null, view, true);
                break;
            default:
                break;
        }
    }

    static void toggleItemEditor(DeviceSettingsFragment fragment, ElementRow record, View view, View parentView) {
        // Picks an editor by layout type. Each branch switches between VISIBLE and GONE and leaves
        // a view that is INVISIBLE as it is.
        if (record.element.layoutType == LayoutType.TEXT_VIEW) {
            TextInput input = (TextInput) view.findViewById(2131690240);
            if (input != null) {
                if (input.getVisibility() == View.VISIBLE) {
                    input.setVisibility(View.GONE);
                    AppUtils.hideKeyboard(fragment.getActivity());
                } else if (input.getVisibility() == View.GONE) {
                    input.setVisibility(View.VISIBLE);
                    // The text input is bound again each time it becomes visible, with a fresh
                    // callback. Hiding it also hides the keyboard.
                    input.bind(fragment.context, record, true, fragment.createCallback(view));
                }
            }
        } else if (record.element.layoutType == LayoutType.SLIDER || record.element.layoutType == LayoutType.SLIDER_ICON) {
            SliderComponent component = (SliderComponent) view.findViewById(2131690241);
            if (component != null) {
                if (component.getVisibility() == View.VISIBLE) {
                    component.setVisibility(View.GONE);
                } else if (component.getVisibility() == View.GONE) {
                    component.setVisibility(View.VISIBLE);
                }
                // Unlike the text input, the slider is rebound on every toggle, including when it
                // has just been hidden.
                component.bind(record, fragment.createCallback(view));
            }
        } else if (record.element.layoutType == LayoutType.COLLAPSABLE_LAYOUT) {
            // Uses the same session gate as element -54 in openItemDetails: any session other than
            // "router" or "wwan" gets a toast and no panel.
            if (!StringUtils.equalsIgnoreCaseNullSafe(CurrentAlmond.sessionId, "router") && !StringUtils.equalsIgnoreCaseNullSafe(CurrentAlmond.sessionId, "wwan")) {
                AppUtils.showToast(String.format(fragment.getResources().getString(2131231789), record.element.label), fragment.context);
            } else {
                LinearLayout portPortForward = (LinearLayout) view.findViewById(2131690225);
                SparseArray clients = CurrentAlmond.clientsById;
                // Ends up as the client stored under the row's column number. If clients is empty
                // the new empty ClientInfo stays, and a missing id makes it null.
                ClientInfo clientInfo = new ClientInfo();
                for (int index = 0; index < clients.size(); index++) {
                    clientInfo = (ClientInfo) clients.get(record.colNo);
                }
                if (portPortForward.getVisibility() == View.GONE) {
                    portPortForward.setVisibility(View.VISIBLE);
                } else {
                    portPortForward.setVisibility(View.GONE);
                }
                LinearLayout ipButtons = (LinearLayout) portPortForward.findViewById(2131690789);
                NKTextView firstButton = (NKTextView) ipButtons.getChildAt(0);
                NKTextView secondButton = (NKTextView) ipButtons.getChildAt(1);
                ImageView cancelIcon = (ImageView) portPortForward.findViewById(2131690794);
                ImageView saveIcon = (ImageView) portPortForward.findViewById(2131689975);
                NKEditText ipEditText = (NKEditText) portPortForward.findViewById(R.id.toReplaceWithStaticTextView);
                // The first child of the button row acts as the old button and the second as the
                // new one. The record's current label, such as "Static IP", picks the mode the
                // panel opens in.
                fragment.bindIpAddress(record.value.appLabel, secondButton, firstButton, clientInfo, portPortForward, saveIcon, cancelIcon);
                firstButton.setOnClickListener(new StaticIpClickListener(fragment, secondButton, firstButton, clientInfo, portPortForward, saveIcon, cancelIcon));
                secondButton.setOnClickListener(new DynamicIpClickListener(fragment, clientInfo, secondButton, firstButton, portPortForward, saveIcon, cancelIcon, record, view));
                // The same JSONObject instance goes to both the save listener and the cancel
                // listener.
                JSONObject requestJson = new JSONObject();
                saveIcon.setOnClickListener(new IpAddressSaveClickListener(fragment, ipEditText, clientInfo, requestJson, record, view));
                cancelIcon.setOnClickListener(new ShowIpInfoClickListener(fragment, requestJson));
            }
        } else if (view.findViewById(R.id.progress_layout).getVisibility() == View.VISIBLE) {
            view.findViewById(R.id.chevron_img_top).setVisibility(View.GONE);
            FrameLayout pickerLayout = (FrameLayout) view.findViewById(2131690231);
            if (pickerLayout.getVisibility() == View.VISIBLE) {
                pickerLayout.setVisibility(View.GONE);
            } else if (pickerLayout.getVisibility() == View.GONE) {
                pickerLayout.setVisibility(View.VISIBLE);
                ScrollView scrollView = (ScrollView) parentView.findViewById(2131690258);
                Rect visibleRect = new Rect();
                scrollView.getDrawingRect(visibleRect);
                view.getHitRect(new Rect());
                float itemBottom = view.getBottom();
                float expandedBottom = view.getHeight() + itemBottom + pickerLayout.getHeight();
                // The scroll view moves only when the row bottom and the expanded bottom both fall
                // inside the visible area. The step is the row bottom plus 250 while the picker is
                // unmeasured (height 0), otherwise the picker's bottom, less 110 in both cases. A
                // row bottom of 400 with an unmeasured picker scrolls by 540.
                if (visibleRect.top <= itemBottom && visibleRect.bottom >= expandedBottom) {
                    int scrollBy;
                    if (pickerLayout.getHeight() == 0) {
                        scrollBy = view.getBottom() + 250;
                    } else {
                        scrollBy = pickerLayout.getBottom();
                    }
                    scrollBy -= 110;
                    scrollView.smoothScrollBy(0, scrollBy);
                }
            }
            NumberPicker picker = (NumberPicker) view.findViewById(2131690014);
            picker.setVisibility(View.VISIBLE);
            NumberPickerLayout.setPickerDividerColor(picker, fragment.context.getResources().getColor(2131558520));
            // DeviceAttributeMap supplies the labelled choices, and its values become the picker's
            // displayed strings in the map's iteration order.
            Map options = new DeviceAttributeMap(fragment, record);
            String[] values = (String[]) options.values().toArray(new String[options.values().size()]);
            boolean isNumericRange;
            int delay;
            // With choices, the picker spans indexes 0 to n-1 and starts on the last label equal
            // to the current app label, or on 0 if none match. Lists of up to four choices get a
            // delay of 500, and longer ones 1200.
            if (values != null && values.length != 0) {
                picker.setMinValue(0);
                picker.setMaxValue(values.length - 1);
                delay = values.length <= 4 ? 500 : 1200;
                picker.setDisplayedValues(values);
                int selectedIndex = 0;
                if (values != null) {
                    for (int index = 0; index < values.length; index++) {
                        if (StringUtils.equalsIgnoreCaseNullSafe(values[index], record.value.appLabel)) {
                            selectedIndex = index;
                        }
                    }
                }
                picker.setValue(selectedIndex);
                isNumericRange = false;
            } else {
                // With no choices, the formatter's min, max and factor define a numeric range. The
                // current value is the raw key times the factor, rounded: key "21.5" with factor 2
                // gives 43.
                String unit = record.element.formatter.unit;
                int max;
                int min;
                int current;
                // When CurrentAlmond.hasSummaryKey(unit) is true, min, max and the current value
                // all go through fahrenheitToCelsius and the unit shown becomes °C.
                if (CurrentAlmond.hasSummaryKey(unit)) {
                    unit = "\u00b0C";
                    min = ValueFormatter.fahrenheitToCelsius(record.element.formatter.min);
                    max = ValueFormatter.fahrenheitToCelsius(record.element.formatter.max);
                    current = ValueFormatter.fahrenheitToCelsius(Math.round(ParseUtils.toFloat(record.value.key)
                            * record.element.formatter.factor));
                } else {
                    min = record.element.formatter.min;
                    max = record.element.formatter.max;
                    current = Math.round(ParseUtils.toFloat(record.value.key) * record.element.formatter.factor);
                }
                picker.setMinValue(min);
                picker.setMaxValue(max);
                // The unit label is shown only for a non-blank unit; otherwise it keeps whatever
                // visibility the layout gives it.
                if (!StringUtils.isBlank(unit)) {
                    NKTextView unitView = (NKTextView) pickerLayout.findViewById(2131690232);
                    unitView.setVisibility(View.VISIBLE);
                    unitView.setText(unit);
                }
                picker.setValue(current);
                isNumericRange = true;
                delay = 1200;
            }
            Handler handler = new Handler();
            // The runnable gets the picker, the options, the labels and isNumericRange, which
            // tells the index-based list case apart from the numeric range. PickerScrollListener2
            // gets the handler, the runnable and the chosen delay.
            PickerApplyRunnable valueRunnable = new PickerApplyRunnable(fragment, isNumericRange, picker, pickerLayout, record, view, options, values);
            picker.setOnScrollListener(new PickerScrollListener2(fragment, handler, valueRunnable, delay));
        }
    }
}
