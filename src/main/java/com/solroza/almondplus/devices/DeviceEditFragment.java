/*
 * Edits one attribute of a device. refreshUi reloads the device, rebuilds the row for the element
 * id passed in the arguments, and draws an option list, an argument list, a hue bulb control or
 * grouped panels. Taps on those views reach the listener classes, which call sendValueRequest and
 * show a progress dialog. notify receives cloud responses for the codes from getCodes and, through
 * showMessage, posts a UiUpdateTask that toasts and runs refreshUi again on the UI thread.
 * onAttach and onCreateView must run before refreshUi, because they set context, rootView,
 * container and deviceItem.
 */
package com.solroza.almondplus.devices;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTabHost;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.solroza.almondplus.AlmondPlusActivity;
import com.solroza.almondplus.R;
import com.solroza.almondplus.cloud.CommandResponsePair;
import com.solroza.almondplus.customObjects.customizedUIComponents.HueChange;
import com.solroza.almondplus.devicedata.Element;
import com.solroza.almondplus.devicedata.DeviceDisplayHelper;
import com.solroza.almondplus.devicedata.ElementRow;
import com.solroza.almondplus.devicedata.IndexLoader;
import com.solroza.almondplus.devicedata.ValueOption;
import com.solroza.almondplus.devices.client.ClientCommand;
import com.solroza.almondplus.devices.client.ClientResponseProcessor;
import com.solroza.almondplus.devices.info.DeviceResponseProcessor;
import com.solroza.almondplus.devices.info.DeviceState;
import com.solroza.almondplus.notification.request.PreferenceReply;
import com.solroza.almondplus.request.CloudRequest;
import com.solroza.almondplus.request.CurrentAlmond;
import com.solroza.almondplus.request.StatusRequest;
import com.solroza.almondplus.sdk.AlmondPlusSDK;
import com.solroza.almondplus.util.AppUtils;
import com.solroza.almondplus.util.Logger;
import com.solroza.almondplus.util.StringUtils;
import com.solroza.almondplus.util.UIModifiers.SortComparator;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class DeviceEditFragment extends DeviceSettingsFragment {
    private static final String LOG_TAG = "DeviceEditFragment";
    /**
     * Set in onCreate to the most recently created fragment.
     */
    static DeviceEditFragment instance;
    private int deviceId;
    private FragmentTabHost tabHost;
    private int deviceSuperType;
    /**
     * Lets the first refresh of the location list (id -2) keep the current views; every later
     * refresh, and every refresh for other ids, clears them first.
     */
    private boolean firstLoad = false;
    /**
     * Sibling rows given to the constructor; refreshUi rebuilds them from the current device when
     * it is not active, and the hue bulb case filters them with buildSummary.
     */
    private List itemList;
    /**
     * Location-name dialog created by LocationNameClickListener; SaveClickListener and
     * CancelClickListener dismiss it through this field.
     */
    ProgressDialog progressDialog = null;
    /**
     * Row being edited; read from the arguments, then replaced on each refreshUi by a row built
     * from the reloaded device, keeping the old rowNo.
     */
    ElementRow deviceItem;

    /**
     * Label-to-code lookups used when sending arm mode (-10) and camera resolution (131) values.
     */
    final Map armModeMap = new ArmModeMap(this);

    final Map resolutionMap = new ResolutionMap(this);
    private View rootView;

    public DeviceEditFragment() {
    }

    public DeviceEditFragment(List itemList) {
        this.itemList = itemList;
    }

    @Override
    public void cancel() {

        AppUtils.hideKeyboard(getActivity());
        // Popping the back stack returns to the screen that opened this editor.
        getFragmentManager().popBackStack();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        boolean response;
        switch (item.getItemId()) {
            case android.R.id.home:
                cancel();
                response = true;
                break;
            default:
                response = super.onOptionsItemSelected(item);
        }
        return response;
    }

    @Override
    public void onAttach(Activity activity) {

        super.onAttach(activity);
        this.context = activity;
    }

    /*
     * Called when the fragment is being created.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        AlmondPlusActivity.fragmentIndex = 7;

        // Static reference replaced by each new instance.
        instance = this;
        if (getActivity() != null) {
            getActivity().findViewById(R.id.faClose).setVisibility(View.GONE);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // A new map on each resume, so states recorded before the pause are not shown again.
        this.displayedStates = new SparseArray<String>();
        tabHost.setVisibility(View.GONE);
        // The views are rebuilt on every resume, so returning to the screen shows the current
        // device values.
        refreshUi();
    }

    @Override
    public void onPause() {
        super.onPause();
        // While paused, displayedStates is swapped for a DeviceSparseArray bound to this fragment.
        displayedStates = new DeviceSparseArray(this);
        tabHost.setVisibility(View.GONE);
    }

    /**
     * Builds a ProgressDialog used as a custom input dialog: show runs first so the dialog's own
     * layout is created before setContentView replaces it with v.
     */
    public static ProgressDialog createDialog(View v, FragmentActivity fa) {
        ProgressDialog dialog = new ProgressDialog(fa);

        dialog.show();

        // allow the soft keyboard for the dialog's input field
        if (dialog.getWindow() != null) {
            dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                    | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        }

        dialog.setContentView(v);
        // The dialog can also be dismissed by the back key; the save and cancel listeners dismiss
        // it through progressDialog.
        dialog.setCancelable(true);


        if (!fa.isFinishing()) {
            // A second show happens only when the activity is not finishing, the dialog is not
            // showing and AlmondPlusSDK.offline is true.
            if (!dialog.isShowing() && AlmondPlusSDK.offline) {
                dialog.show();
            }


        }

        return dialog;
    }


    @Override
    public final View onCreateView(LayoutInflater inflater, final ViewGroup container,
                      Bundle savedInstanceState) {
        // Needed for onOptionsItemSelected, where the home item calls cancel.
        setHasOptionsMenu(true);
        Bundle args = getArguments();
        // The arguments carry the serialized row under "GenericIndexValue" plus device id, super
        // type and position; refreshUi reads deviceItem.element on its first line, so they must be
        // present.
        if (args != null) {
            deviceItem = (ElementRow) args.getSerializable("GenericIndexValue");
            deviceId = args.getInt("DeviceID");
            deviceSuperType = args.getInt("DeviceSuperType");
            position = args.getInt("position");
        }


        rootView = inflater.inflate(R.layout.device_edit_layout, null);
        this.container = (LinearLayout) rootView.findViewById(R.id.deviceSettings);

        rootView.findViewById(2131690427).setVisibility(View.GONE);
        // Borrows the activity's tab host and hides it; onResume and onPause hide it again.
        tabHost = (((AlmondPlusActivity) getActivity()).tabHost);
        tabHost.setVisibility(View.GONE);
        // Inflater taken from the activity stored in onAttach; buildSections uses it for the
        // panels.
        this.inflater = (((Activity) context).getLayoutInflater());

        return rootView;
    }

    /**
     * Rebuilds the whole screen from current device data; runs on each resume and after each
     * handled response through UiUpdateTask.
     */
    final void refreshUi() {
        // the first load of the location list keeps the existing views
        if (this.deviceItem.element.elementId == -2 && !firstLoad) {
            firstLoad = true;
        } else {
            clearExistingView();
        }
        // The caption stays empty for element ids not listed in the switch.
        String title = "";
        if (deviceItem != null && deviceItem.element != null) {

            switch (deviceItem.element.elementId) {
                case -3:
                    // Super type 2 shows the master title; any other super type shows the device
                    // title.
                    title = context.getResources().getString((deviceSuperType == 2) ? R.string.txt_master_title : R.string.txt_device_title);
                    break;
                case -2:
                    title = context.getResources().getString(R.string.txt_dynamic_device);
                    break;
                case -12:
                    title = context.getResources().getString(R.string.txt_dynamic_device_arguments);
                    break;
                case -41:
                    title = context.getResources().getString(R.string.ZWAVE_SUCCESSFUL_ATTEMPT);
                    break;
                case -17:
                    title = context.getResources().getString(R.string.txt_dynamic_rule);
                    break;
                case -40:
                    title = context.getResources().getString(R.string.txt_dynamic_campass);
                    break;

                case -10:
                    title = context.getResources().getString(R.string.txt_arm_mode);
                    break;
                case 30:
                case 31:
                    title = context.getResources().getString(R.string.txt_dynamic_hue_bulb);
                    break;
                case 129:
                    title = context.getResources().getString(R.string.txt_notification_mode);
                    break;
                case 130:
                    title = context.getResources().getString(R.string.txt_user_mode);
                    break;
                case 131:
                    title = context.getResources().getString(R.string.txt_camera_resolutions);
                    break;
            }
        }
        ((TextView) rootView.findViewById(R.id.txt_caption)).setText(title);

        ImageView imageView = (ImageView) rootView.findViewById(R.id.caption_backImage);
        imageView.setVisibility(View.VISIBLE);
        // The back image behaves like the home menu item: both call cancel.
        imageView.setOnClickListener(new BackClickListener2(this));

        // Only the location list (-2) shows this image, which opens the dialog for typing a new
        // location name.
        if (this.deviceItem.element.elementId == -2) {
            ImageView refreshImage = (ImageView) rootView.findViewById(R.id.selectAll);
            refreshImage.setVisibility(View.VISIBLE);
            refreshImage.setOnClickListener(new LocationNameClickListener(this));
        }

        // loadDevice sets device from the id and super type; when it is null the editor closes to
        // the device list.
        loadDevice(deviceId, deviceSuperType);

        if (device == null) {

            openDeviceList();
        } else {
            int rowNo = this.deviceItem.rowNo;
            // The row is rebuilt from the reloaded device so it shows current values; rowNo is
            // saved first and copied back onto the new row.
            deviceItem = DeviceDisplayHelper.buildItemForAttribute(deviceItem.element.elementId, device, true);
            if (deviceItem == null) {
                openDeviceList();
                return;
            }
            deviceItem.rowNo = rowNo;

            if (itemList != null) {
                // For a device that is not active, each sibling row is rebuilt from the current
                // state; null entries and rows that cannot be built are dropped.
                if (!DeviceTextHelper.isActiveEntry(device)) {
                    List list = new ArrayList();
                    for (Object aItemList : itemList) {
                        ElementRow aItem = (ElementRow) aItemList;
                        if (aItem != null && aItem.element != null) {
                            ElementRow ee = DeviceDisplayHelper.buildAttributeItem((DeviceState) device, aItem.element.parentKey,
                                    aItem.element.elementId, null, aItem.rowNo);
                            if (ee != null)
                                list.add(ee);
                        }
                    }
                    this.itemList = list;
                }
            }

            if (deviceItem != null && deviceItem.element != null) {

                // -51 draws nothing more; -12 draws the argument list; -2, -10, 129, 130 and 131
                // draw the option list; 30 and 31 draw the hue control; any other id draws grouped
                // panels.
                switch (deviceItem.element.elementId) {

                    case -51:
                        break;
                    case -12: {
                        buildArguments(deviceItem);
                    }
                    break;
                    case -2:
                    case -10:
                    case 129:
                    case 130:
                    case 131: {
                        showOptions(deviceItem);

                    }
                    break;
                    case 30:
                    case 31: {
                        if (this.itemList != null) {
                            // items must not be empty, because get(0) supplies the flags for the
                            // hue control.
                            List items = buildSummary(this.itemList, ((DeviceState) device).type);
                            LinearLayout cn = this.container;
                            HueChange hueBulb = new HueChange(this.context, null,
                                    ((ElementRow) items.get(0)).flags);
                            hueBulb.inflateAttributes(items);
                            hueBulb.setEditable(false);
                            // Changes made in the hue control return through ValueSelectAdapter,
                            // which sends one request per changed row.
                            hueBulb.setIndexListener(new ValueSelectAdapter(this, items));
                            cn.addView(hueBulb);
                        }
                    }
                    break;

                    default:
                        buildSections(DeviceDisplayHelper.collectAttributeGroups(this.device,
                                deviceItem.element.navigateElements, true));
                }
            }
        }
    }


    /**
     * Keeps the rows whose rowNo is 3, 4 or a type-dependent number, which is 5 for type 48 and 1
     * otherwise; with type 48, rows 1, 3 and 5 give 3 and 5.
     */
    private static List buildSummary(List list, int type) {
        List filterList = new ArrayList();
        int device = 1;

        if (type == 48) {
            device = 5;
        }

        for (Object aList : list) {
            ElementRow item = (ElementRow) aList;
            if (item.rowNo == 3 || item.rowNo == 4 || item.rowNo == device)
                filterList.add(item);
        }

        return filterList;
    }

    /**
     * Draws one generic panel for each attribute group that has at least one row, with the group
     * Element's header and footer text.
     */
    private void buildSections(LinkedHashMap displayItemList) {
        if (displayItemList != null) {

            for (Object panel1 : displayItemList.keySet()) {
                Element panel = (Element) panel1;
                if (((ArrayList) displayItemList.get(panel)).size() > 0) {
                    View parent = this.inflater.inflate(R.layout.generic_panel, null);
                    this.container.addView(parent);
                    LinearLayout cn = (LinearLayout) parent.findViewById(R.id.panel_children);

                    // Rows are editable unless the device state is 2.
                    boolean isEditable = device.state != 2;

                    DeviceTextHelper.setHeaderText(parent, panel.headerText);
                    DeviceTextHelper.setFooterText(parent, panel.footerText);
                    for (int index = 0; index < ((ArrayList) displayItemList.get(panel)).size(); index++) {
                        ElementRow displayItem = (ElementRow) ((ArrayList) displayItemList.get(panel)).get(index);
                        View v = createItemView();
                        cn.addView(v);
                        String lhs = getItemTitle(displayItem);
                        // The value text may depend on the rest of the group, so the whole panel
                        // list is passed.
                        String rhs = getItemValue(displayItem, (List) displayItemList.get(panel));


                        // Editable rows get a bound view; read-only rows get only status and
                        // navigation text.
                        if (!displayItem.element.readOnly)
                            bindItemView(v, displayItem, isEditable, lhs, rhs, rootView);
                        else {
                            DeviceTextHelper.setStatusText(v, lhs, displayItem.element.property, isEditable, this.context, -1);
                            DeviceTextHelper.setNavigationText(v, rhs, displayItem.element.readOnly, this.context, isEditable, displayItem.element.property);
                        }
                    }
                }
            }


        }
    }

    /**
     * Inactive devices listen for 300011, 301, 300015 and 300016; active ones for 300011, 30008
     * and 301, the types that notify handles.
     */
    @Override
    public int[] getCodes() {
        return !DeviceTextHelper.isActiveEntry(device) ? new int[]{300011, 301, 300015, 300016}
                : new int[]{300011, 30008, 301};
    }

    /**
     * Dispatches on the command type; each branch that changes the screen goes through
     * showMessage, which runs the toast and refreshUi on the UI thread.
     */
    @Override
    public void notify(int commandType, CloudRequest commandObject) {

        Logger.e(LOG_TAG, "came into onDataAvailable and commandType is " + commandType);
        if (commandObject == null) {
            Logger.e(LOG_TAG, "commandObject is null");
        } else {
            if (commandType == 30008) {
                Logger.e(LOG_TAG, "NON_CLOUD_WIFI_LIST_UPDATED");
                IndexLoader.loadAsync(this.context);
                showMessage("");
            } else if (commandType == 300015) {
                Logger.e(LOG_TAG, "type is NON_CLOUD_DYNAMIC_DATA_LIST_WITH_DEVICEID");

                StatusRequest sr = (StatusRequest) commandObject;
                // Refreshes only when the status code matches this device's id, and not while a
                // hue row (30 or 31) is being edited.
                if (sr != null && device.id == sr.code && deviceItem.element.elementId != 30 && deviceItem.element.elementId != 31)
                    showMessage("");
            } else if (commandType == 300016) {
                Logger.e(LOG_TAG, "type is NON_CLOUD_DYNAMIC_ALL_DEVICE_REMOVED");

                openDeviceList();
            } else if (commandType == 300011) {

                Logger.e(LOG_TAG, "iNON_CLOUD_MOBILE_RESPONSE ");

                // Pairs the response with the command that was sent; a response without a pending
                // command changes nothing.
                CommandResponsePair p = removePendingResponse(commandObject);
                if (p != null) {
                    if (p.response != null && p.response.element != null)
                        this.displayedStates.delete(p.response.element.elementId);

                    if (commandObject.hasResponse) {
                        // With a response, state 2 goes to the client processor and state 1 to the
                        // device processor; other states are not processed.
                        if (this.device.state == 2) {
                            ClientResponseProcessor.handleWifiCommand((ClientCommand) p.command, commandType);
                        } else if (this.device.state == 1) {
                            DeviceResponseProcessor.processCommand(p.command, commandType);
                        }
                    }

                    // An empty name keeps the toast from reading "null Saved".
                    if (p.command.commandName == null) {
                        p.command.commandName = "";
                    }

                    showMessage(commandObject.hasResponse ? p.command.commandName + " Saved" : "Sorry! could not save " + p.command.commandName);
                }
            } else if (commandType == 301) {
                Logger.e(LOG_TAG, "IN NOTIFICATION_PREFERENCE_RESPONSE ");

                PreferenceReply pr = (PreferenceReply) commandObject;
                showMessage(pr.success ? "Allow Notification Saved" : "Sorry! could not save Allow Notification");
            }
        }
    }

    private void showMessage(String message) {
        // getActivity must not be null here, so this needs the fragment to still be attached when
        // notify runs.
        getActivity().runOnUiThread(new UiUpdateTask(this, message));
    }

    /**
     * Lists the argument values sorted for the current locale, scrolls near the current key and
     * sends the tapped key through ListItemClickListener.
     */
    private void buildArguments(final ElementRow row) {
        List items = new ArrayList(row.element.values.values());
        this.listView = (ListView) this.rootView.findViewById(R.id.options);
        this.listView.setVisibility(View.VISIBLE);

        Collections.sort(items, new SortComparator(getResources().getConfiguration().locale, "GenericValue", this.context));


        final DeviceListAdapter adapter = new DeviceListAdapter(this, this.context, items);
        this.listView.setAdapter(adapter);
        int index = 0;
        for (int i = 0; i < items.size(); i++) {
            // Matching is by key, ignoring case; when nothing matches, index stays 0 and the list
            // starts at the top.
            if (StringUtils.equalsIgnoreCaseNullSafe(((ValueOption) items.get(i)).key, row.value.key)) {
                index = i;
                break;
            }
        }
        scrollToItem(index);
        this.listView.setOnItemClickListener(new ListItemClickListener(this, items, row));
    }


    /**
     * Lists the element's values by label, sorted, with client locations added for -2, and handles
     * taps through CommandItemClickListener.
     */
    private void showOptions(final ElementRow row) {
        List items = new ArrayList(row.element.values.values());
        this.listView = (ListView) this.rootView.findViewById(R.id.options);
        this.listView.setVisibility(View.VISIBLE);
        this.listView.setDivider(null);

        this.rootView.findViewById(R.id.captionLayout1).setVisibility(View.VISIBLE);
        this.rootView.findViewById(R.id.separator2).setVisibility(View.VISIBLE);

        Collections.sort(items, new SortComparator(getResources().getConfiguration().locale, "GenericValue", this.context));
        if (row.element.elementId == -2) {
            // Added after the sort, so extra locations come last, in the order of devicesById.
            addSpecialItems(items);
        }

        int index = 0;
        for (int i = 0; i < items.size(); i++) {
            // Matching is by label here, unlike buildArguments, which matches keys.
            if (row.value.appLabel.equalsIgnoreCase(((ValueOption) items.get(i)).appLabel)) {
                index = i;
                break;
            }
        }
        // The adapter gets only the labels while the listener gets the ValueOption list; both keep
        // the same order, so a tapped position indexes either.
        ArrayList entries = new ArrayList();
        for (int lc = 0; lc < items.size(); lc++) {
            entries.add(((ValueOption) items.get(lc)).appLabel);
        }
        final DeviceEditAdapter adapter = new DeviceEditAdapter(this, this.context, entries);
        this.listView.setAdapter(adapter);
        scrollToItem(index);
        this.listView.setOnItemClickListener(new CommandItemClickListener(this, row, items));
    }

    /**
     * Sends the tapped option unless it equals the current key, ignoring case; arm mode (-10)
     * sends the mapped code, so "Disarm" sends "2", while other ids send the label itself.
     */
    static void selectOption(DeviceEditFragment fragment, int index, List items, ElementRow row) {
        ValueOption valItem = (ValueOption) items.get(index);
        String val;
        // the arm mode list shows labels, the request needs the mapped code
        if (row.element.elementId == -10) {
            val = (String) fragment.armModeMap.get(valItem.appLabel);
        } else {
            val = valItem.appLabel;
        }
        if (!StringUtils.equalsIgnoreCaseNullSafe(row.value.key, val)) {
            fragment.sendValueRequest(row, val, null, null, false);
            AlmondPlusActivity.showProgressDialog(row.element.elementId == -10 ? fragment
                    .getString(R.string.saving_arm_mode) : fragment.getString(2131231530), null, 0);
        }
    }

    // adds the locations of known clients that are not in the list yet
    private static void addSpecialItems(List items) {
        if (CurrentAlmond.devicesById != null) {
            for (int i = 0; i < CurrentAlmond.devicesById.size(); i++) {
                int key = CurrentAlmond.devicesById.keyAt(i);
                DeviceState client = (DeviceState) CurrentAlmond.devicesById.get(key);
                if (client != null) {
                    boolean locationExists = false;
                    // A client whose location is new adds one ValueOption with only appLabel set;
                    // since it is added to items at once, a second client at the same location
                    // finds it and adds nothing.
                    if (items.size() > 0)
                        for (Object item1 : items) {
                            ValueOption item = (ValueOption) item1;
                            if (item != null && StringUtils.equalsIgnoreCaseNullSafe(client.location, item.appLabel)) {
                                locationExists = true;
                                break;
                            }
                        }

                    if (!locationExists) {
                        ValueOption item = new ValueOption();
                        item.appLabel = client.location;
                        items.add(item);
                    }


                }
            }
        }
    }

    /**
     * Selects two rows above the target so it is shown with context: index 5 selects 3, while
     * index 1 selects 1, because 1 - 2 is negative.
     */
    private void scrollToItem(int index) {
        int a = (index - 2);

        if (a < 0)
            this.listView.setSelection(index);
        else {

            this.listView.setSelection(a);
        }
    }
}
