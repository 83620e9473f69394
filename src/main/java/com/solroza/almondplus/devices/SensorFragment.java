/*
 * Shows the device and client list for the current Almond and reacts to cloud command results. The
 * fragment registers for the codes in commandTypes through getCodes. notify handles each code by
 * showing a toast, posting a Message to SensorMessageHandler, switching to another fragment or
 * re-requesting cloud status. Several paths end in showActivity, called directly, through
 * onSessionReady or through the handler, which rebuilds the NetworkAdapter from static
 * CurrentAlmond state: a devices section, an optional restore entry and a clients section filtered
 * by group and a saved label. Static fields hold the live instance, the context and the scroll
 * requests that showActivity consumes, and onPause drops queued handler messages.
 */
package com.solroza.almondplus.devices;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.text.Html;
import android.util.Pair;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solroza.almondplus.AlmondPlusActivity;
import com.solroza.almondplus.BaseFragment;
import com.solroza.almondplus.MainActivity;
import com.solroza.almondplus.cloud.CloudCommandRouter;
import com.solroza.almondplus.cloud.CloudListener;
import com.solroza.almondplus.cloud.CommandResponsePair;
import com.solroza.almondplus.cloud.request.CloudStatusRequest;
import com.solroza.almondplus.connection.ConnectionManager;
import com.solroza.almondplus.container.ContainerFragment;
import com.solroza.almondplus.dashboard.Dashboard;
import com.solroza.almondplus.devices.adding.ManageDevicesFragment;
import com.solroza.almondplus.devices.client.ClientCommand;
import com.solroza.almondplus.devices.client.ClientInfo;
import com.solroza.almondplus.devices.client.ClientResponseProcessor;
import com.solroza.almondplus.devices.info.DeviceState;
import com.solroza.almondplus.devicedata.IndexLoader;
import com.solroza.almondplus.helpScreens.HelpCenterFragment;
import com.solroza.almondplus.request.AlmondResponse;
import com.solroza.almondplus.request.BaseCommand;
import com.solroza.almondplus.request.BaseMessage;
import com.solroza.almondplus.request.CloudRequest;
import com.solroza.almondplus.request.CurrentAlmond;
import com.solroza.almondplus.request.NameCountParser;
import com.solroza.almondplus.security.HomeSecurityFragment;
import com.solroza.almondplus.security.SecurityHomeFragment;
import com.solroza.almondplus.sdk.AlmondPlusSDK;
import com.solroza.almondplus.userdetail.NewUserFragment;
import com.solroza.almondplus.userdetail.UserDetailComponent;
import com.solroza.almondplus.util.Analytics;
import com.solroza.almondplus.util.AppUtils;
import com.solroza.almondplus.util.Logger;
import com.solroza.almondplus.util.StringUtils;
import com.solroza.almondplus.util.UIModifiers.SortComparator;

import java.util.ArrayList;
import java.util.Collections;

import org.json.JSONException;
import org.json.JSONObject;

public final class SensorFragment extends BaseFragment implements CloudListener {
    /**
     * Set from the activity in onActivityCreated; read by the handler for toasts and by the
     * static-context calls in notify and showActivity.
     */
    static Context appContext;
    /**
     * Returned by getCodes. notify handles every code here except 301, which reaches the default
     * branch and does nothing.
     */
    static final int[] commandTypes = new int[]{64, 30002, 11, 30001, 30008, 301, 300011, 7006, 500, 501, 1060, 502, 2222};
    /**
     * Set in onActivityCreated and again in onResume and not cleared on pause, so getInstance
     * returns the last fragment that was created or resumed.
     */
    static SensorFragment instance;
    /**
     * Row to select when scrollToPosition is set; showActivity resets it to 0 after use, and
     * onSessionReady resets it too.
     */
    public static int listPosition = 0;
    public static boolean scrollToPosition = false;
    /**
     * When set, showActivity posts a ScrollToPositionRunnable after rebuilding and then clears the
     * flag.
     */
    public static boolean scrollPending = false;
    LinearLayout footerLayout;
    RelativeLayout headerLayout;
    @SuppressLint({"HandlerLeak"})
    Handler handler = new SensorMessageHandler(this);
    /**
     * Scroll snapshot taken at the start of notify: the first visible row, with listTop holding
     * the top offset of the first child, or 0 when there is none.
     */
    int firstVisiblePosition;
    ListView listView;
    int listTop;
    Resources resources;

    @Override
    public final int[] getCodes() {
        return commandTypes;
    }

    /**
     * Null-safe emptiness test: null gives false, and an array with one entry gives true.
     */
    private static boolean hasEntries(SparseArray sparse) {
        return sparse != null && sparse.size() > 0;
    }

    public static SensorFragment getInstance() {
        return instance;
    }

    @Override
    public final void onActivityCreated(Bundle bundle) {
        super.onActivityCreated(bundle);
        appContext = getActivity();
        instance = this;
        // resources is taken once here and later used by onResume and showActivity, so both rely
        // on onActivityCreated having run first.
        this.resources = appContext.getResources();
        this.headerLayout = (RelativeLayout) getView().findViewById(2131690734);
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // updateVisibility looks its views up on the activity, not on this fragment's view, so it
        // can run before the layout below is inflated.
        updateVisibility();
        return inflater.inflate(2130903259, null);
    }

    @Override
    public final void onResume() {
        super.onResume();
        Logger.d("SensorActivity", "On resume");
        instance = this;
        AppUtils.setActionBar(getActivity(), getString(2131231461));
        Analytics.sendScreen("Sensor");
        // This hint flag is reset on every resume.
        ManageDevicesFragment.hueHintDismissed = false;
        ContainerFragment containerFragment;
        // A pending redirect value replaces this screen with a security fragment through the
        // parent, which must be a ContainerFragment. The three values differ in the fragment
        // built, its arguments and the flag passed to switchFragment. redirectTo is not cleared
        // here.
        if (StringUtils.equalsIgnoreCaseNullSafe(AlmondPlusActivity.redirectTo, "HomeSecurity")) {
            HomeSecurityFragment homeSecurityFragment = new HomeSecurityFragment();
            Bundle hsbundle = new Bundle();
            hsbundle.putString("layoutName", "SelectLocationPage");
            hsbundle.putString("From", "FromDashboard");
            homeSecurityFragment.setArguments(hsbundle);
            containerFragment = (ContainerFragment) getParentFragment();
            containerFragment.switchFragment(homeSecurityFragment, true);
        } else if (StringUtils.equalsIgnoreCaseNullSafe(AlmondPlusActivity.redirectTo, "HomeSecurityDetails")) {
            SecurityHomeFragment securityHomeFragment = new SecurityHomeFragment();
            containerFragment = (ContainerFragment) getParentFragment();
            containerFragment.switchFragment(securityHomeFragment, false);
        } else if (StringUtils.equalsIgnoreCaseNullSafe(AlmondPlusActivity.redirectTo, "HomeSecurityFromDIY")) {
            HomeSecurityFragment homeSecurityFragment = new HomeSecurityFragment();
            Bundle bundle = new Bundle();
            bundle.putSerializable("layoutName", "CheckSensors");
            homeSecurityFragment.setArguments(bundle);
            containerFragment = (ContainerFragment) getParentFragment();
            containerFragment.switchFragment(homeSecurityFragment, false);
        }
        // With no successful cloud login on connection type 0, a banner is shown with a dismiss
        // icon and a resend-activation action.
        if (!CloudCommandRouter.loginSuccessful && ConnectionManager.connectionType == 0) {
            getView().findViewById(2131690735).setVisibility(View.VISIBLE);
            ImageView imageView = (ImageView) getView().findViewById(2131690076);
            imageView.setColorFilter(this.resources.getColor(2131558492));
            imageView.setOnClickListener(new DismissClickListener(this));
            TextView textView = (TextView) getView().findViewById(2131690737);
            textView.setText(Html.fromHtml(this.resources.getString(2131231191)));
            getView().findViewById(2131690738).setOnClickListener(new ResendActivationClickListener(this));
        }
        // The list is built at once only when logged in with cloud enabled. Otherwise a progress
        // dialog is shown, which SensorMessageHandler dismisses on its next message.
        if (AlmondPlusSDK.loggedIn && AlmondPlusSDK.cloudEnabled) {
            showActivity();
        } else {
            AlmondPlusActivity.showProgressDialog(appContext.getResources().getString(2131230990), null, 0);
        }
        Logger.d("CheckConncetionStatus", "status : " + ConnectionManager.status + " visibility : " + (CurrentAlmond.almondName == null || StringUtils.equalsIgnoreCaseNullSafe(CurrentAlmond.almondName, getResources().getString(2131231367))));
        updateVisibility();
    }

    /**
     * Has three states. A status other than 1 shows the first view and hides the second. Status 1
     * with no Almond name or the demo name shows the second and hides the first. Otherwise both
     * are hidden.
     */
    private void updateVisibility() {
        if (ConnectionManager.status != 1) {
            getActivity().findViewById(2131689988).setVisibility(View.VISIBLE);
            getActivity().findViewById(2131689985).setVisibility(View.GONE);
        } else if (CurrentAlmond.almondName == null || StringUtils.equalsIgnoreCaseNullSafe(CurrentAlmond.almondName, getResources().getString(2131231367))) {
            getActivity().findViewById(2131689985).setVisibility(View.VISIBLE);
            getActivity().findViewById(2131689988).setVisibility(View.GONE);
        } else {
            getActivity().findViewById(2131689985).setVisibility(View.GONE);
            getActivity().findViewById(2131689988).setVisibility(View.GONE);
        }
    }

    @Override
    public final void notify(int type, CloudRequest request) {
        Logger.e("SensorActivity", "came into onDataAvailable and command type is " + type);
        // Results are ignored when the fragment is detached, has no view, no current MAC is known
        // or the request is null.
        if (getActivity() != null && getView() != null && CurrentAlmond.getCurrentMac() != null && request != null) {
            String demo = getResources().getString(2131231367);
            // The snapshot is skipped for the demo Almond and before showActivity has assigned
            // listView.
            if (!(CurrentAlmond.getCurrentMac().equalsIgnoreCase(demo) || listView == null)) {
                this.firstVisiblePosition = this.listView.getFirstVisiblePosition();
                View v = this.listView.getChildAt(0);
                this.listTop = v == null ? 0 : v.getTop();
            }
            // Only cases 64 and 300011 send this Message. An obj left null still makes the handler
            // dismiss progress and rebuild the list.
            Message message = new Message();
            switch (type) {
                // Shows the response message when there is no error; otherwise passes an empty
                // string.
                case 11: {
                    BaseMessage baseMessage = (BaseMessage) request;
                    showToast(!baseMessage.hasError() ? baseMessage.getMessage() : "");
                    return;
                }
                case 64: {
                    AlmondResponse almondResponse = (AlmondResponse) request;
                    boolean hasResponse = almondResponse.hasResponse;
                    // Mode-change responses skip pending-command matching and still send a Message
                    // with a null obj.
                    if (!StringUtils.equalsIgnoreCaseNullSafe(almondResponse.getResponseType(), "AlmondModeChangeResponse")) {
                        String str;
                        // The matching pending command is removed. On success its changes are
                        // applied locally and the toast reads the command name plus a success
                        // suffix; on failure it reads a failure prefix plus the command name. With
                        // no match, obj stays null.
                        CommandResponsePair commandResponse = removePendingResponse(almondResponse);
                        if (commandResponse != null) {
                            if (hasResponse) {
                                AppUtils.applyDeviceUpdate((BaseCommand) commandResponse.command);
                            }
                            if (hasResponse) {
                                str = commandResponse.command.commandName + getResources().getString(2131232864);
                            } else {
                                str = getResources().getString(2131233015) + commandResponse.command.commandName;
                            }
                            message.obj = str;
                        }
                    }
                    this.handler.sendMessage(message);
                    return;
                }
                case 500:
                case 501:
                case 502:
                    // groupFilter must be non-null here.
                    String filter = CurrentAlmond.groupFilter;
                    // A "+" filter opens the add-user screen, which needs status 1; otherwise it
                    // shows a "Network down" toast. Any other filter resets listPosition, rebuilds
                    // the list and updates the status views.
                    if (filter.equalsIgnoreCase("+")) {
                        if (ConnectionManager.status == 1) {
                            NewUserFragment newUserFragment = new NewUserFragment();
                            Bundle bundle = new Bundle();
                            bundle.putBoolean("AddUser", true);
                            newUserFragment.setArguments(bundle);
                            ((ContainerFragment) getParentFragment()).switchFragment(newUserFragment, true);
                            return;
                        }
                        AppUtils.showToast("Network down", appContext);
                        return;
                    }
                    onSessionReady();
                    updateVisibility();
                    return;
                case 1060:
                case 30001:
                case 30002:
                    // These three codes only trigger showToast(null).
                    Logger.e("SensorActivity", "on DataAvailable NON_CLOUD_DYNAMIC_DATALIST");
                    showToast(null);
                    return;
                case 2222: {
                    // The request must be a SensorLogResponse. Both keys are read before Success
                    // is checked, so a missing Reason throws and is only printed, even when
                    // Success is true. A failure with a blank Reason shows "Could not restore".
                    JSONObject jsonObject = ((SensorLogResponse) request).json;
                    try {
                        boolean isValid = jsonObject.getBoolean("Success");
                        String reason = jsonObject.getString("Reason");
                        if (!isValid) {
                            showToast(StringUtils.isBlank(reason) ? "Could not restore" : reason);
                        }
                        return;
                    } catch (JSONException e) {
                        e.printStackTrace();
                        return;
                    }
                }
                case 7006:
                    // Answers by dispatching a cloud status request under code 30002, which is
                    // also one of this fragment's codes.
                    AlmondPlusSDK.dispatchCommand(30002, new CloudStatusRequest(), "TRIGGER", true);
                    return;
                case 30008:
                    Logger.e("SensorActivity", "on DataAvailable NON_CLOUD_WIFI_LIST_UPDATED");
                    // Reloads the index asynchronously. If UserDetailComponent asked for a
                    // refresh, DeviceStatusRunnable runs on the UI thread, and the flag is cleared
                    // first so it fires once per request.
                    IndexLoader.loadAsync(appContext);
                    showToast(null);
                    if (UserDetailComponent.refreshOnLoad) {
                        UserDetailComponent.refreshOnLoad = false;
                        getActivity().runOnUiThread(new DeviceStatusRunnable(this));
                    }
                    return;
                case 300011: {
                    Logger.e("SensorActivity", "NON_CLOUD_MOBILE_RESPONSE");
                    // The pending response is removed before any check; a null match is only
                    // logged, and request must be an AlmondResponse for the cast below.
                    CommandResponsePair commandResponse = removePendingResponse(request);
                    if (commandResponse == null) {
                        Logger.e("SensorActivity", "yes the request is null");
                    }
                    Logger.e("SensorActivity", "requestmii in case 300011 is " + request.priority);
                    AlmondResponse almondResponse2 = (AlmondResponse) request;
                    // On failure only the exact, case-sensitive label "Almond offline" gets its
                    // own text.
                    if (!request.hasResponse) {
                        if ("Almond offline".equals(almondResponse2.label)) {
                            message.obj = getResources().getString(2131230869);
                        } else {
                            message.obj = getResources().getString(2131233015);
                        }
                        this.handler.sendMessage(message);
                    }
                    // A successful restore sets reloadPending and returns before the
                    // client-command handling below.
                    if (almondResponse2.hasResponse && StringUtils.equalsIgnoreCaseNullSafe(almondResponse2.fileName, "Restore")) {
                        CurrentAlmond.reloadPending = true;
                        showToast(null);
                        return;
                    }
                    // Client handling needs both a matched pending command, which must be a
                    // ClientCommand, and a successful response; a removeClient command also shows
                    // a toast.
                    if (commandResponse != null && request.hasResponse) {
                        Logger.e("SensorActivity", "request is not null in case 300011");
                        Logger.e("SensorActivity", "NON_CLOUD_MOBILE_RESPONSE in success");
                        ClientResponseProcessor.handleWifiCommand((ClientCommand) commandResponse.command, type);
                        if (((ClientCommand) commandResponse.command).removeClient) {
                            Logger.e("SensorActivity", "NON_CLOUD_MOBILE_RESPONSE in wifi remove");
                            showToast(getResources().getString(2131230906));
                        }
                    }
                    return;
                }
                default:
                    return;
            }
        }
    }

    @Override
    public final void onSessionReady() {
        // Resetting listPosition before the rebuild means a pending scrollToPosition selects the
        // first row.
        listPosition = 0;
        showActivity();
    }

    @Override
    public final void refreshView() {
        showActivity();
    }

    @Override
    public final void onPause() {
        super.onPause();
        Logger.d("SensorActivity", "On pause");
        // sessionHandle is cleared and any queued handler messages are dropped, so no toast or
        // rebuild from an earlier result runs after the pause.
        sessionHandle = null;
        NetworkAdapter.cancelToast();
        if (messageToast != null) {
            AppUtils.cancelToast(messageToast);
        }
        if (this.handler != null) {
            this.handler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * Does nothing while CurrentAlmond.loading is set. For a real Almond with no devices and no
     * clients, the list holds only an empty-state header. Otherwise the adapter is cleared again
     * and refilled in this order: device header, optional restore entry, filtered and sorted
     * devices, client header, filtered and sorted clients and, when the client filter leaves
     * nothing, an extra node. Scroll requests are then applied and footer listeners attached.
     */
    final void showActivity() {
        if (getActivity() != null && getView() != null) {
            boolean isHidden;
            boolean isEmpty;
            MainActivity.checkUpdateRequired(CurrentAlmond.firmwareVersion);
            if (!CurrentAlmond.loading) {
                // Hidden when no MAC is known or it is the demo MAC; both views are then gone and
                // nothing else is built.
                if (!(StringUtils.isBlank(CurrentAlmond.getCurrentMac()) || StringUtils.equalsIgnoreCaseNullSafe(CurrentAlmond.getCurrentMac(), getResources().getString(2131231367)))) {
                    isHidden = false;
                } else {
                    isHidden = true;
                }
                getView().findViewById(2131690739).setVisibility(isHidden ? View.GONE : View.VISIBLE);
                getView().findViewById(2131690740).setVisibility(isHidden ? View.GONE : View.VISIBLE);
                if (isHidden) {
                    isEmpty = true;
                } else {
                    // Empty only when there are no devices and no clients; either one is enough
                    // for a full build.
                    if ((CurrentAlmond.devicesById == null || CurrentAlmond.devicesById.size() == 0) && !hasEntries(CurrentAlmond.clientsById)) {
                        isEmpty = true;
                    } else {
                        isEmpty = false;
                    }
                    // Shows the empty-list header first; it is replaced below when there is data.
                    this.listView = (ListView) getView().findViewById(2131690740);
                    // The NetworkAdapter is created once and reused; each build clears it instead
                    // of replacing it.
                    if (this.listView.getAdapter() == null) {
                        Logger.d("NetworkScroll", "adapter is null");
                        this.listView.setAdapter(new NetworkAdapter(appContext, new ArrayList(), this));
                    }
                    NetworkAdapter listViewAdapter = (NetworkAdapter) this.listView.getAdapter();
                    NetworkAdapter.loadBaseHsv();
                    listViewAdapter.clear();
                    this.listView.setVisibility(View.VISIBLE);
                    listViewAdapter.add(new DeviceNode(this.resources.getString(2131232531)));
                    listViewAdapter.notifyDataSetChanged();
                    getView().findViewById(2131690739).setVisibility(View.GONE);
                }
                if (!isEmpty) {
                    // The devices help topic opens on a first visit, and only for a logged-in user
                    // with no redirect pending.
                    if (AppUtils.isUserLoggedIn() && HelpCenterFragment.checkFirstVisit("help_devices", getActivity()) == 0 && StringUtils.isBlank(AlmondPlusActivity.redirectTo)) {
                        HelpCenterFragment.openHelpTopic(getActivity(), "Quick Tips", "Devices");
                    }
                    this.listView = (ListView) getView().findViewById(2131690740);
                    this.listView.setOnCreateContextMenuListener(this);
                    this.listView.setVisibility(View.VISIBLE);
                    if (this.listView.getAdapter() == null) {
                        Logger.d("NetworkScroll", "adapter is null");
                        this.listView.setAdapter(new NetworkAdapter(appContext, new ArrayList(), this));
                    }
                    NetworkAdapter listViewAdapter = (NetworkAdapter) this.listView.getAdapter();
                    NetworkAdapter.loadBaseHsv();
                    listViewAdapter.clear();
                    // A "+" filter, or a group with no cache entry, falls back to "All", so
                    // getUserDevices below reads either a cached group or "All".
                    if (CurrentAlmond.groupFilter.equalsIgnoreCase("+") || CurrentAlmond.cache.get(CurrentAlmond.groupFilter) == null) {
                        CurrentAlmond.groupFilter = "All";
                    }
                    Logger.d("SensorActivity", "in showActivity, selectedUserName is " + CurrentAlmond.groupFilter);
                    // Starts as the device count and becomes the number of listed devices; it is
                    // passed to the help scroll listener.
                    int length;
                    if (CurrentAlmond.devicesById != null) {
                        length = CurrentAlmond.devicesById.size();
                    } else {
                        length = 0;
                    }
                    if (hasEntries(CurrentAlmond.devicesById)) {
                        // Example: three devices give a header ending in " : ( 3 )".
                        listViewAdapter.add(new DeviceNode(this.resources.getString(2131233002) + " : ( " + CurrentAlmond.devicesById.size() + " )"));
                        NameCountParser nameCount = null;
                        if (CurrentAlmond.firmwareVersion != null) {
                            nameCount = new NameCountParser(CurrentAlmond.firmwareVersion);
                        }
                        // Besides restore availability, owner "restore", connection type 0 and
                        // status 1, the device count must fit. An AL3 with 5 devices, 3 of them
                        // special, qualifies since 5 <= 3 + 2; another model qualifies only when
                        // every device is special.
                        if (nameCount != null && SensorFragment.isRestoreAvailable() && ((StringUtils.equalsIgnoreCaseNullSafe(nameCount.name, "AL3") && CurrentAlmond.devicesById.size() <= SensorFragment.countSpecialDevices() + 2) || SensorFragment.countSpecialDevices() == CurrentAlmond.devicesById.size()) && StringUtils.equalsIgnoreCaseNullSafe(CurrentAlmond.almondOwner, "restore") && ConnectionManager.connectionType == 0 && ConnectionManager.status == 1) {
                            listViewAdapter.add(new DeviceNode("Restore Smart Devices"));
                        }
                        // Devices whose location matches deviceFilter are listed; if none match,
                        // all devices are listed. A deviceFilter of "+" lists none, and length
                        // becomes 0. deviceFilter must be non-null.
                        SparseArray clientsWithName = new SparseArray();
                        SensorFragment.collectDevicesByName(clientsWithName);
                        ArrayList clients = new ArrayList();
                        if (!CurrentAlmond.deviceFilter.equalsIgnoreCase("+")) {
                            if (clientsWithName.size() == 0) {
                                clients = new ArrayList(AppUtils.sparseArrayToList(CurrentAlmond.devicesById));
                            } else {
                                clients = new ArrayList(AppUtils.sparseArrayToList(clientsWithName));
                            }
                            Collections.sort(clients, new SortComparator(getResources().getConfiguration().locale, "Device", appContext));
                            listViewAdapter.addAll(new ArrayList(clients));
                        }
                        length = clients.size();
                    } else {
                        // Without devices, the restore entry needs no device-count check, only the
                        // firmware, owner and connection checks.
                        listViewAdapter.add(new DeviceNode(this.resources.getString(2131232531)));
                        if (SensorFragment.isRestoreAvailable() && StringUtils.equalsIgnoreCaseNullSafe(CurrentAlmond.almondOwner, "restore") && ConnectionManager.connectionType == 0 && ConnectionManager.status == 1) {
                            listViewAdapter.add(new DeviceNode("Restore Smart Devices"));
                        }
                    }
                    if (hasEntries(CurrentAlmond.clientsById)) {
                        // The header shows the count from Dashboard.countActiveDevices, not the
                        // size of the filtered list below.
                        listViewAdapter.add(new DeviceNode(this.resources.getString(2131232500) + ": ( " + Dashboard.countActiveDevices() + " " + this.resources.getString(2131230800) + " )"));
                        SparseArray userDevices = SensorFragment.getUserDevices();
                        // The group's clients are used unless the connection type is 1 or the
                        // group lists none, in which case all clients are used.
                        SparseArray clientSource = ConnectionManager.connectionType == 1 || userDevices.size() == 0 ? CurrentAlmond.clientsById : userDevices;
                        // The saved client filter label is read from the default preferences under
                        // the key "All" and defaults to "All".
                        String activeLabel = PreferenceManager.getDefaultSharedPreferences(appContext).getString("All", "All");
                        ArrayList<ClientInfo> clone = new ArrayList(AppUtils.sparseArrayToList(SensorFragment.filterClients(clientSource, activeLabel)));
                        Logger.d("DeviceFragment", "size of client list is " + clone.size());
                        Collections.sort(clone, new SortComparator(getResources().getConfiguration().locale, "WifiClient", appContext));
                        listViewAdapter.addAll(new ArrayList(clone));
                        // The extra node is added only when a narrowing label leaves no clients;
                        // "All" never adds it.
                        isEmpty = !StringUtils.equalsIgnoreCaseNullSafe(activeLabel, "All") && clone.size() == 0;
                    } else {
                        // With no clients, an empty-state header stands in for the section and no
                        // extra node is added.
                        listViewAdapter.add(new DeviceNode(this.resources.getString(2131232516)));
                        isEmpty = false;
                    }
                    if (isEmpty) {
                        listViewAdapter.add(new DeviceNode(getResources().getString(2131232517)));
                    }
                    listViewAdapter.notifyDataSetChanged();
                    Logger.d("NetworkScroll", "scroll 1 : " + scrollToPosition + " position 1: " + listPosition + " count : " + listViewAdapter.getCount());
                    if (scrollToPosition) {
                        // An out-of-range listPosition falls back to row 0; both scroll fields are
                        // reset after one use.
                        if (listPosition >= listViewAdapter.getCount()) {
                            listPosition = 0;
                        }
                        this.listView.setSelection(listPosition);
                        scrollToPosition = false;
                        listPosition = 0;
                    }
                    // Offset passed to the scroll runnable: the device count plus 5 when devices
                    // exist, otherwise 0. For example, 3 devices give 8.
                    int standardServices = hasEntries(CurrentAlmond.devicesById) ? CurrentAlmond.devicesById.size() + 5 : 0;
                    Logger.d("NetworkScroll", "scroll : " + scrollPending + " count : " + listViewAdapter.getCount());
                    if (scrollPending) {
                        this.listView.clearFocus();
                        // Posting defers the scroll until the list has handled the
                        // notifyDataSetChanged above.
                        this.listView.post(new ScrollToPositionRunnable(this, standardServices));
                        scrollPending = false;
                    }
                    this.footerLayout = (LinearLayout) getView().findViewById(2131690741);
                    getView().findViewById(2131690742).setOnClickListener(new WifiTriggerHelpClickListener(this));
                    getView().findViewById(2131690743).setOnClickListener(new WifiTriggerHelpClickListener(this));
                    // The help scroll listener is attached only when the stored help_wifi_trigger
                    // value differs from 1, its default, and devices are loaded.
                    if (PreferenceManager.getDefaultSharedPreferences(getActivity().getApplicationContext()).getInt("help_wifi_trigger", 1) != 1 && CurrentAlmond.devicesById != null) {
                        this.listView.setOnScrollListener(new HelpVisibilityScrollListener(this, length));
                    }
                }
            }
        }
    }

    /**
     * Counts clients of type 57, 58 or 66, or with unit "4"; null entries are skipped. devicesById
     * must be non-null.
     */
    private static int countSpecialDevices() {
        int j = 0;
        int i = 0;
        while (i < CurrentAlmond.devicesById.size()) {
            DeviceState temp = (DeviceState) CurrentAlmond.devicesById.get(CurrentAlmond.devicesById.keyAt(i));
            int j2 = j;
            if (temp != null) {
                // Example: types 57, 12 and 66, plus one entry with unit "4", give 3.
                if (temp.type == 57 || temp.type == 58 || temp.type == 66 || StringUtils.equalsIgnoreCaseNullSafe(temp.unit, "4")) {
                    j2 = j + 1;
                } else {
                    j2 = j;
                }
            }
            i++;
            j = j2;
        }
        return j;
    }

    /**
     * Looks up the restore entry for the model name parsed from the firmware. It returns true only
     * when the entry exists, is non-empty and Dashboard.isOlderVersion(current firmware, that
     * entry) returns true; a null firmware gives false.
     */
    private static boolean isRestoreAvailable() {
        if (CurrentAlmond.firmwareVersion != null) {
            NameCountParser nameCount = new NameCountParser(CurrentAlmond.firmwareVersion);
            String restoreVersion = (String) AppUtils.firmwareVersions.get(new Pair("RestoreDevices", nameCount.name));
            if (!(restoreVersion == null || restoreVersion.isEmpty() || !Dashboard.isOlderVersion(CurrentAlmond.firmwareVersion, restoreVersion))) {
                return true;
            }
        }
        return false;
    }

    /**
     * Keeps clients by the digits in the label: "0" keeps active ones, "1" inactive ones and "2"
     * blocked ones (block 1). A client is added once even if it matches several digits, so "01"
     * keeps every client. For a non-empty input, "All" returns the input array itself; a label
     * with none of these digits returns an empty array.
     */
    private static SparseArray filterClients(SparseArray inputClients, String filterType) {
        SparseArray clientML = new SparseArray();
        for (int i = 0; i < inputClients.size(); i++) {
            ClientInfo value = (ClientInfo) inputClients.get(inputClients.keyAt(i));
            if (filterType.contains("0") && value.active) {
                clientML.append(value.id, value);
            } else if (filterType.contains("1") && !value.active) {
                clientML.append(value.id, value);
            } else if (filterType.contains("2") && value.block == 1) {
                clientML.append(value.id, value);
            } else if (filterType.equals("All")) {
                clientML = inputClients;
            }
        }
        return clientML;
    }

    /**
     * Maps the client ids cached for groupFilter to their ClientInfo entries, keyed by client id.
     * Ids without a client are skipped, and a missing or empty cache entry gives an empty array.
     */
    private static SparseArray getUserDevices() {
        SparseArray userDevices = new SparseArray();
        ArrayList devices = (ArrayList) CurrentAlmond.cache.get(CurrentAlmond.groupFilter);
        if (devices != null && devices.size() > 0) {
            for (Integer deviceId : (ArrayList<Integer>) devices) {
                int id = deviceId;
                ClientInfo device = (ClientInfo) CurrentAlmond.clientsById.get(id);
                if (device != null) {
                    userDevices.append(device.id, device);
                }
            }
        }
        return userDevices;
    }

    /**
     * Fills the caller's array with devices whose location equals deviceFilter, ignoring case;
     * null entries are skipped.
     */
    private static void collectDevicesByName(SparseArray clientsByName) {
        if (CurrentAlmond.devicesById != null && CurrentAlmond.devicesById.size() > 0) {
            for (int i = 0; i < CurrentAlmond.devicesById.size(); i++) {
                int sensorId = CurrentAlmond.devicesById.keyAt(i);
                DeviceState temp = (DeviceState) CurrentAlmond.devicesById.get(sensorId);
                if (temp != null && StringUtils.equalsIgnoreCaseNullSafe(temp.location, CurrentAlmond.deviceFilter)) {
                    // Keys are loop positions in devicesById, not sensor ids, so the result keeps
                    // the order of devicesById.
                    clientsByName.append(i, temp);
                }
            }
        }
    }

    /**
     * Hands the message to ToastRunnable on the UI thread; this requires an attached activity,
     * which notify checks first.
     */
    private void showToast(String msg) {
        getActivity().runOnUiThread(new ToastRunnable(this, msg));
    }
}
