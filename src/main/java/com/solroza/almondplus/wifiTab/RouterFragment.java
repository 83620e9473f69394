/*
 * Drives the router screen, made of a strip of mesh-node tiles and a list of router actions, both
 * rebuilt from the latest router summary. onResume clears the cached summary, renders the short
 * local menu and asks for a "RouterSummary", either through SendRequestTask or as JSON over
 * AlmondSocketManager. notify acts on the command codes from getCodes, skips all of them while
 * CurrentAlmond.loading is set, and passes each one to a handler or to a runnable on the UI
 * thread. processGenericCommand stores a type-9 summary in the static routerData, starts a
 * firmware version lookup and rebuilds the full menu, whose taps arrive in onMenuItemSelected.
 */
package com.solroza.almondplus.wifiTab;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solroza.almondplus.AlmondPlusActivity;
import com.solroza.almondplus.BaseFragment;
import com.solroza.almondplus.MainActivity;
import com.solroza.almondplus.R;
import com.solroza.almondplus.affiliation.LocalAffiliation;
import com.solroza.almondplus.cloud.CloudCommandRouter;
import com.solroza.almondplus.cloud.CloudListener;
import com.solroza.almondplus.cloud.SendRequestTask;
import com.solroza.almondplus.connection.ConnectionManager;
import com.solroza.almondplus.container.ContainerFragment;
import com.solroza.almondplus.customObjects.customizedUIComponents.ActionDialog;
import com.solroza.almondplus.customObjects.customizedUIComponents.NKTextView;
import com.solroza.almondplus.dashboard.Dashboard;
import com.solroza.almondplus.helpScreens.HelpCenterFragment;
import com.solroza.almondplus.model.Almond;
import com.solroza.almondplus.progress.AlmondProgressDialog;
import com.solroza.almondplus.request.CloudRequest;
import com.solroza.almondplus.request.CurrentAlmond;
import com.solroza.almondplus.request.NameCountParser;
import com.solroza.almondplus.request.PushRequest;
import com.solroza.almondplus.request.RouterRequest;
import com.solroza.almondplus.router.RebootResponse;
import com.solroza.almondplus.router.RouterInfo;
import com.solroza.almondplus.router.RouterResponse;
import com.solroza.almondplus.router.WifiNetwork;
import com.solroza.almondplus.firmware.FirmwareDownloadTask;
import com.solroza.almondplus.mesh.MeshResponse;
import com.solroza.almondplus.mesh.SlaveInfo;
import com.solroza.almondplus.sdk.AlmondPlusSDK;
import com.solroza.almondplus.security.AccessListFragment;
import com.solroza.almondplus.util.Analytics;
import com.solroza.almondplus.util.AppUtils;
import com.solroza.almondplus.util.Logger;
import com.solroza.almondplus.util.StringUtils;
import com.solroza.almondplus.websocket.AlmondSocketManager;
import com.solroza.almondplus.wifiTab.advancedProperties.AdvancedPropertiesFragment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Random;

public final class RouterFragment extends BaseFragment implements
        CloudListener {

    /**
     * Receives the code 30005 messages that notify posts.
     */
    @SuppressLint("HandlerLeak")
    Handler meshHandler = new FirmwareCompareHandler(this);
    /**
     * Receives the code 204 messages, whose obj is a PushRequest, from notify.
     */
    @SuppressLint("HandlerLeak")
    Handler uiHandler = new RouterDataHandler(this);
    /**
     * showMeshView replaces this with a copy of the summary's slaves and inserts a built master
     * node at index 0.
     */
    List meshNodes = new ArrayList();
    View meshView;
    ProgressDialog progressDialog;
    boolean sent;
    /**
     * Last router summary, taken from a type 9 reply; it is static, so it outlives this fragment
     * instance. onResume and the local branch of populateMenu reset it to null, and the full menu
     * is built only while it is non-null and has wireless settings.
     */
    public static RouterInfo routerData;
    /**
     * Set to true in onResume when ConnectionManager.connectPreferred() returns false; in that
     * case no summary request is sent.
     */
    private boolean sendingRequest;
    /**
     * Second argument of the last request that sendGenericRequest actually sent.
     */
    String lastData;
    /**
     * The latest firmware version found for this router; the firmware dialog asks for it.
     */
    String latestFirmware;
    /**
     * Reset to false by every request that sendGenericRequest sends.
     */
    boolean commandSuccessful;
    /**
     * Highest SlaveInfo.index among the tiles that showMeshView draws; it is reset to 0 before
     * each scan.
     */
    int maxNodeIndex;
    SlaveInfo meshNode;
    /**
     * Random value from 0 to 10000, drawn when the wireless settings item is chosen.
     */
    int requestId;
    /**
     * Set in onAttach; showMeshView and populateMenu read strings and resources through it, so
     * both need the fragment to be attached.
     */
    public Context context;


    // command types this fragment listens for
    @Override
    public final int[] getCodes() {
        // Matches the eight cases of the switch in notify one for one.
        return (new int[]{85, 30006, 204, 1064, 7009,
                30005, 7008, 30008});
    }

    @Override
    public final void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Logger.e("NAV", "RouterActivity ON activitycreated");
        if (AppUtils.isUserLoggedIn()) {
            // The help topic opens only for a logged-in user, and only when checkFirstVisit
            // returns 0 for the "help_wifi" key.
            if (HelpCenterFragment.checkFirstVisit("help_wifi", getActivity()) == 0)
                HelpCenterFragment.openHelpTopic(getActivity(), "Quick Tips", "WiFi");
        }

    }

    @Override
    public final void onAttach(Activity activity) {
        super.onAttach(activity);
        Logger.e("NAV", "RouterActivity ON attach");
        context = activity;

    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(2130903235, null);

        Logger.e("NAV", "RouterActivity ON createview");
        // The root view gets a touch listener bound to this fragment before it is returned.
        view.setOnTouchListener(new HideKeyboardTouchListener(this));
        return view;
    }

    /**
     * Builds one Message with the code in arg1 and the request in obj, then routes by code. Apart
     * from the update check, nothing is done while CurrentAlmond.loading is true. Codes that
     * change views run through runOnUiThread runnables, while 30005 and 204 go to the two
     * handlers.
     */
    @Override
    public final void notify(int commandType, CloudRequest data) {

        Logger.e("RouterActivity",
                (new StringBuilder()).append("On data available: ").append(commandType).toString());
        PushRequest pushRequest;
        Message msg;
        MeshResponse meshResponse;
        msg = new Message();
        msg.arg1 = commandType;
        msg.obj = data;
        // Runs for every notification, before the loading check, with whatever firmware version is
        // cached at that moment.
        MainActivity.checkUpdateRequired(CurrentAlmond.firmwareVersion);
        if (!CurrentAlmond.loading) {
            Logger.e("RouterActivity",
                    (new StringBuilder()).append("On data available: below ").append(commandType).toString());
            switch (commandType) {

                case 1064:
                    meshResponse = (MeshResponse) data;
                    Logger.d("in Router Activity", "in Mesh Response");
                    // Only a successful "Rai2UpMobile" reply dismisses the session progress dialog
                    // and starts StatusLaunchRunnable; other mesh replies have no effect here.
                    if (meshResponse.commandType.equals("Rai2UpMobile")) {
                        if (meshResponse.success) {
                            AlmondProgressDialog.dismissProgress(sessionHandle);
                            getActivity().runOnUiThread(new StatusLaunchRunnable(this));

                        }

                    }
                    break;
                case 85:


                    getActivity().runOnUiThread(new RefreshRunnable(this));
                    break;

                case 30005:
                    // A second Message with the same code and payload is built here, so
                    // meshHandler receives a different object from the one created above.
                    msg = new Message();
                    msg.arg1 = commandType;
                    msg.obj = data;
                    meshHandler.sendMessage(msg);
                    break;

                case 30006:

                    getActivity().runOnUiThread(new TabVisibilityRunnable(this));
                    break;


                case 7008:


                    getActivity().runOnUiThread(new ApplyFirmwareRunnable(this, data));
                    break;


                case 7009:


                    getActivity().runOnUiThread(new FirmwareResultRunnable(this, data));
                    break;
                case 204:
                    // Reuses the Message built above; obj is reassigned to the same object, cast
                    // as PushRequest.
                    pushRequest = (PushRequest) data;
                    msg.obj = pushRequest;
                    uiHandler.sendMessage(msg);
                    break;
                case 30008:
                    getActivity().runOnUiThread(new ResetDoneRunnable(this));
                    break;
            }
        }
    }

    /**
     * Once the session is ready, requests a fresh router summary through sendGenericRequest. That
     * method sends nothing when no usable current MAC is set.
     */
    @Override
    public final void onSessionReady() {
        getString(2131230989);
        sendGenericRequest("RouterSummary", "RouterSummary");

    }

    @Override
    public final void onPause() {
        super.onPause();
        Logger.d("Router Activity", "pause");

        // Cancels the toast held in messageToast when the fragment pauses.
        AppUtils.cancelToast(messageToast);

    }

    /**
     * Each resume registers this fragment as AlmondPlusActivity.currentFragment, sets the action
     * bar title and reports the screen; the remaining steps run only when CurrentAlmond.loading is
     * false.
     */
    @Override
    public final void onResume() {
        super.onResume();
        Logger.d("Router Activity", "resume");
        Logger.e("RouterActivity", (new StringBuilder()).append("Is Command Successful ").append(commandSuccessful).toString());

        AlmondPlusActivity.currentFragment = this;
        AppUtils.setActionBar(getActivity(), getString(2131233223));
        com.solroza.almondplus.util.Analytics.sendScreen("Router");
        if (!CurrentAlmond.loading) {
            // Clearing the cached summary first makes populateMenu(true) draw the local menu until
            // a new type-9 reply rebuilds it.
            routerData = null;

            populateMenu(true);
            sendingRequest = ConnectionManager.connectPreferred() ? false : true;
            Logger.e("RouterActivity", (new StringBuilder()).append("sendGenericRequest ").append(sendingRequest).toString());
            if (!sendingRequest) {

                // c is non-zero only when connectionType is 0. Type 0 therefore requests through
                // SendRequestTask and shows txtRouter, while any other type sends the same
                // "RouterSummary" command as JSON over the socket and hides txtRouter.
                char c = ConnectionManager.connectionType != 0 ? '\0' : '\001';
                if (c != 0) {
                    getString(2131230989);
                    sendGenericRequest("RouterSummary", "RouterSummary");
                    getView().findViewById(R.id.txtRouter).setVisibility(View.VISIBLE);
                } else {
                    AlmondSocketManager.sendJson((new RouterRequest("RouterSummary", "RouterSummary", null)).toJson(), false);
                    getView().findViewById(R.id.txtRouter).setVisibility(View.GONE);
                }
                // The bottom bar is shown when no Almond name is known, or when the name equals
                // the placeholder resource that sendGenericRequest also rejects as a MAC.
                if (CurrentAlmond.almondName == null || StringUtils.equalsIgnoreCaseNullSafe(CurrentAlmond.almondName, getString(2131231367))) {
                    getActivity().findViewById(R.id.bottomBarRL).setVisibility(View.VISIBLE);
                }
            }

        }
    }

    /**
     * Handles a router response by its type: 1 is a reboot reply, 7 carries wireless settings and
     * 9 is the router summary. Any other type only dismisses the progress dialog.
     */
    final void processGenericCommand(CloudRequest data) {
        RouterInfo routerInfo;
        Logger.e("RouterActivity", "Inside ProcessGenericCommand");
        RouterResponse routerResponse = (RouterResponse) data;

        if (routerResponse == null || !routerResponse.hasResponse)
        {
            // A null response shows the status text with flag false, and a non-null response
            // without hasResponse shows it with flag true; the progress dialog stays open in both
            // cases.
            showStatusMessage(routerResponse != null ? true : false);
        } else
        {
            AlmondProgressDialog.dismissProgress(AlmondPlusActivity.progressDialog);
            Logger.e("RouterActivity", (new StringBuilder()).append("Command Type: ").append(routerResponse.getType()).toString());
            switch (routerResponse.getType()) {
                default:
                    break;
                case 1:
                    String toastMsg = getString(2131231232);
                    RebootResponse rebootResponse = (RebootResponse) data;
                    Logger.e("RouterActivity", (new StringBuilder()).append("Reboot Reply: ").append(rebootResponse.getFlag()).toString());

                    // Flag 1 shows the false-flag status text and swaps the default toast text for
                    // the alternate one; any other flag keeps the default toast.
                    if (rebootResponse.getFlag() == 1) {

                        showStatusMessage(false);
                        toastMsg = getString(2131231233);
                    }
                    AppUtils.showToast(toastMsg, getContext());
                break;
                case 7:
                    routerInfo = (RouterInfo) data;
                    ((AlmondPlusSDK) getActivity().getApplication()).almonds = routerInfo.wirelessSettings;
                    // The settings are stored on the application object every time, but
                    // WifiDialogs opens only while a router summary is cached.
                    if (routerData != null) {
                        ((ContainerFragment) getParentFragment()).switchFragment(new WifiDialogs(), true);
                    }
                break;
                case 9:
                    Logger.e("checkRouter", "router command is "+routerResponse.getParent().toString());
                    routerData = (RouterInfo) data;

                    // The product name parsed from the firmware version picks the version feed
                    // that FirmwareDownloadTask fetches. Names other than CA1, AL3 and A3S get a
                    // feed path built from the name itself.
                    NameCountParser obj = new NameCountParser(routerData.firmwareVersion);
                    Logger.d("RouterActivity", (new StringBuilder()).append("AL3 ").append(obj.name).append(routerData.firmwareVersion).toString());
                    if(obj.name.equals("CA1")) {
                        (new FirmwareDownloadTask()).execute(new String[]{"https://firmware.vendor.example/CA1/version"});
                    } else
                    if(obj.name.equals("AL3")) {
                        // For AL3, "64" is matched anywhere in the raw version string and "beta"
                        // is matched ignoring case. A version containing both "64" and "Beta"
                        // therefore selects the AL3_64MB_BETA feed.
                        if(routerData.firmwareVersion.contains("64")) {
                            if(routerData.firmwareVersion.toLowerCase().contains("beta")) {
                                (new FirmwareDownloadTask()).execute(new String[]{"https://firmware.vendor.example/AL3_64MB_BETA/version"});
                            } else {
                                (new FirmwareDownloadTask()).execute(new String[]{"https://firmware.vendor.example/AL3_64MB/version"});
                            }
                        } else {
                            if(routerData.firmwareVersion.toLowerCase().contains("beta")) {
                                (new FirmwareDownloadTask()).execute(new String[]{"https://firmware.vendor.example/AL3_BETA/version"});
                            } else {
                                (new FirmwareDownloadTask()).execute(new String[]{"https://firmware.vendor.example/AL3/version"});
                            }
                        }
                    } else
                    if(obj.name.equals("A3S")) {
                        if(routerData.firmwareVersion.toLowerCase().contains("beta")) {
                            (new FirmwareDownloadTask()).execute(new String[]{"https://firmware.vendor.example/A3S_BETA/version"});
                        } else {
                            (new FirmwareDownloadTask()).execute(new String[]{"https://firmware.vendor.example/A3S/version"});
                        }
                    } else {
                        (new FirmwareDownloadTask()).execute(new String[] {(new StringBuilder()).append("https://firmware.vendor.example/").append(obj.name).append("/version").toString()});
                    }
                    // Passing local as false builds the full menu, provided routerData carries
                    // wireless settings.
                    populateMenu(false);

                break;

            }
        }
    }

    /**
     * Marks as inactive the first Almond in CloudCommandRouter.almondList whose MAC matches the
     * current MAC ignoring case, and stops there. A null list or no match leaves every entry
     * unchanged.
     */
    public static void resetCurrentDeviceFlag() {
        String cMac = CurrentAlmond.getCurrentMac();
        if (CloudCommandRouter.almondList != null) {
            Iterator it = CloudCommandRouter.almondList.iterator();
            while (it.hasNext()) {
                Almond alm = (Almond) it.next();
                if (alm != null && StringUtils.equalsIgnoreCaseNullSafe(alm.getMac(), cMac)) {
                    alm.active = false;
                    break;
                }
            }
        }
    }

    /**
     * Shows txtRouter with one of two resource strings chosen by flag, in a fixed colour. It does
     * nothing once the fragment has no view.
     */
    final void showStatusMessage(boolean flag) {
        if (getView() != null) {
            Resources res = getResources();

            TextView postUpgradeTv = (TextView) getView().findViewById(R.id.txtRouter);

            postUpgradeTv.setText(flag ? res.getString(2131230869) : res.getString(2131230932));
            postUpgradeTv.setVisibility(View.VISIBLE);
            postUpgradeTv.setTextColor(res.getColor(2131558593));
        }
    }

    /**
     * data becomes the RouterRequest's first argument and s1 its second; every caller here passes
     * the same command name for both.
     */
    private void sendGenericRequest(String data, String s1) {
        Logger.e("RouterActivity", (new StringBuilder()).append("Data: ").append(s1).toString());

        // Nothing is sent when the current MAC is blank or equals the placeholder resource, and
        // lastData and commandSuccessful then keep their old values.
        if (!StringUtils.isBlank(CurrentAlmond.getCurrentMac()) && !StringUtils.equalsIgnoreCaseNullSafe(CurrentAlmond.getCurrentMac(), getString(2131231367))) {
            lastData = s1;
            commandSuccessful = false;
            Logger.e("RouterActivity", (new StringBuilder()).append(" In Send Generic Req , Command ").append(commandSuccessful).toString());
            new SendRequestTask()
            .execute(new CloudRequest[]{new RouterRequest(data, s1, null)});
        }
    }


    /**
     * Inflates meshView afresh on every call, so populateMenu always receives a new tile strip.
     * When no summary with slaves is cached, the strip holds only the add tile.
     */
    final void showMeshView() {
        Logger.d("RouterActivity", "in showmesh");
        meshView = getActivity().getLayoutInflater()
                .inflate(2130903194, null);
        LinearLayout ll = (LinearLayout) meshView
                .findViewById(R.id.overallContent);
        ll.removeAllViews();
        String summaryMsg;
        NKTextView summaryMsgBox = (NKTextView) meshView
                .findViewById(R.id.summary_mesh_text);
        String title = context.getString(2131231448);

        SlaveInfo masterNode;
        WifiNetwork wirelessNetwork;
        RouterSummaryAdapter tileAdapter = new RouterSummaryAdapter(this);
        if (routerData != null && routerData.slaves != null) {
            // An already set CurrentAlmond.firmwareVersion is kept; it is filled from the summary
            // only when it is null.
            CurrentAlmond.firmwareVersion = CurrentAlmond.firmwareVersion != null ? CurrentAlmond.firmwareVersion : routerData.firmwareVersion;

            if (meshNodes != null)
                meshNodes.clear();
            meshNodes = new ArrayList(routerData.slaves);

            // The count includes the master node: no slaves gives " 1 Almond.", and two slaves
            // give " 3 Almonds.".
            if (meshNodes.size() == 0) {
                summaryMsg = title.concat(" 1 Almond.");
            } else {
                summaryMsg = title.concat(" "
                        + (meshNodes.size() + 1) + " Almonds.");
            }

            // the master almond is shown first, with the SSIDs of both bands
            masterNode = new SlaveInfo();
            masterNode.name = CurrentAlmond.almondName;
            // A status text of "*" makes the Almond name the master's tile label.
            masterNode.slaveUniqueName = CurrentAlmond.statusText.equals("*") ? CurrentAlmond.almondName
                    : CurrentAlmond.statusText;
            masterNode.role = "MASTER";

            // If several networks share a band, the last one in wirelessSettings sets that band's
            // SSID.
            for (Iterator iterator = routerData.wirelessSettings.iterator(); iterator
                    .hasNext();) {
                wirelessNetwork = (WifiNetwork) iterator.next();
                if (wirelessNetwork.band.equals("2G")) {
                    masterNode.ssid24Ghz = wirelessNetwork.ssid;
                }
                if (wirelessNetwork.band.equals("5G")) {
                    masterNode.ssid5Ghz = wirelessNetwork.ssid;
                }
            }
            // The master is inserted after the count is taken, so it is not counted among the
            // slaves but still gets the first tile.
            meshNodes.add(0, masterNode);
            summaryMsgBox.setText(summaryMsg);
            maxNodeIndex = 0;
            for (Iterator iterator1 = meshNodes.iterator(); iterator1.hasNext();) {
                SlaveInfo slaveInfo = (SlaveInfo) iterator1.next();
                // Nodes without slaveUniqueName get no tile and are left out of the maxNodeIndex
                // scan.
                if (slaveInfo.slaveUniqueName != null) {
                    View meshTile = tileAdapter.createAddTile(slaveInfo.slaveUniqueName);

                    // Every tiled node, slaves included, is given the master's two SSIDs,
                    // overwriting any values it already held.
                    slaveInfo.ssid5Ghz = masterNode.ssid5Ghz;
                    slaveInfo.ssid24Ghz = masterNode.ssid24Ghz;
                    if (slaveInfo.index > maxNodeIndex) {
                        maxNodeIndex = slaveInfo.index;
                    }
                    meshTile.setTag(slaveInfo);
                    meshTile.setOnClickListener(new SlaveClickListener(this));
                    ll.addView(meshTile);
                }
            }
        }

        // The add tile is appended after the node tiles in every case, even when no summary is
        // cached.
        ll.addView(tileAdapter.createAddTile("*?add*"));

        if (routerData != null && routerData.firmwareVersion != null) {
            NameCountParser ncp = new NameCountParser(routerData.firmwareVersion);
            Logger.d("sdas", "prod vers" + ncp.name + routerData.mode);
            // overallRelative is shown only for AL3 firmware (exact case) or A3S firmware (any
            // case) running in master or router mode. With no summary or no firmware version, its
            // visibility stays as inflated.
            if ((ncp.name.equals("AL3") || StringUtils.equalsIgnoreCaseNullSafe(ncp.name, "A3S")) && routerData != null && !StringUtils.isBlank(routerData.mode)
                    && (routerData.mode.equalsIgnoreCase("master")||routerData.mode.equalsIgnoreCase("router"))) {
                meshView.findViewById(R.id.overallRelative).setVisibility(
                        View.VISIBLE);
            } else {
                meshView.findViewById(R.id.overallRelative).setVisibility(
                        View.GONE);
            }
        }
    }


    /**
     * Does nothing while the fragment has no view or CurrentAlmond.loading is set. The short local
     * menu is chosen, and routerData cleared, when local is true, the connection type is 1, or the
     * summary or its settings are missing. Otherwise the full menu is built from plan, connection
     * and firmware checks. The rows under overallMenuLayout are then rebuilt from scratch.
     */
    final void populateMenu(boolean local) {
        Logger.e("RouterActivity", (new StringBuilder()).append("Is View null").append(getView() == null).toString());
        MainActivity.checkUpdateRequired(CurrentAlmond.firmwareVersion);
        if (getView() != null && !CurrentAlmond.loading)
        {
            // showMeshView runs first because the loop below inserts meshView ahead of the first
            // menu row.
            showMeshView();
            Logger.d("RouterActivity", "below showmesh");


            Resources res = getResources();
            ArrayList menuItems = new ArrayList();
            boolean securiPlanActive = Dashboard.hasActiveSecurityPlan(CurrentAlmond.firmwareVersion);
            boolean iotPlanActive = false;
            boolean zigBeePresent = false;
            // Any firmware string containing "AP2" counts as ZigBee-present, which leaves out the
            // item added only when it is absent.
            if(CurrentAlmond.firmwareVersion != null && !StringUtils.isBlank(CurrentAlmond.firmwareVersion)) {
                zigBeePresent = CurrentAlmond.firmwareVersion.contains("AP2");
            }



            // The IoT item needs at least one known client and an IoT plan for the current Almond
            // MAC.
            if(CurrentAlmond.clientsById != null && CurrentAlmond.clientsById.size() != 0 && AlmondPlusSDK.hasIotPlan(CurrentAlmond.almondMac)) {
                iotPlanActive = true;
            }


            if(ConnectionManager.connectionType == 1 || local==true || routerData == null || routerData.wirelessSettings == null){
                routerData = null;
                menuItems.add(res.getString(2131231063));

                // The second local item appears only for connection type 1, and the third only for
                // other types when ConnectionManager.status is 1, so the local menu has one or two
                // items.
                if(ConnectionManager.connectionType == 1){
                    menuItems.add(context.getResources().getString(2131231215));
                }

                if(ConnectionManager.connectionType != 1 && ConnectionManager.status == 1) {
                    menuItems.add(res.getString(2131231532));
                }
                Logger.d("ROuterAdapter", "in Local");
            }else{


                // The connected-state item goes first when CurrentAlmond.connected is true and
                // near the end otherwise, which shifts the position of every item in between.
                if(CurrentAlmond.connected) {
                    menuItems.add(res.getString(2131231284));
                }

                menuItems.add(res.getString(2131231374));
                if(iotPlanActive) {
                    menuItems.add(res.getString(2131232282));
                }

                if(securiPlanActive) {
                    menuItems.add(res.getString(2131232242));
                }
                if(!zigBeePresent) {
                    menuItems.add(res.getString(2131231652));
                }
                menuItems.add(getString(2131231063));
                menuItems.add(context.getResources().getString(2131231215));
                menuItems.add(res.getString(2131231231));
                String firmwareVersion = routerData.firmwareVersion;
                boolean zigBeeSupported = false;
                NameCountParser ncp = new NameCountParser(firmwareVersion);
                Logger.e("RA0", ncp.count + " " + ncp.name);
                // && binds before ||, so the test reads as AP2 above 70 or AL2 above 86: an AP2
                // count of 71 qualifies, while an AL2 count of 86 does not.
                if(ncp.name.equals("AP2") && ncp.count > 70 || ncp.name.equals("AL2") && ncp.count > 86) {
                    zigBeeSupported = true;
                }
                if(zigBeeSupported) {
                    menuItems.add(res.getString(2131231243));
                } else {
                    menuItems.add(res.getString(2131231246));
                }
                if(!CurrentAlmond.connected) {
                    menuItems.add(res.getString(2131231284));
                }
                menuItems.add(res.getString(2131231532));
            }

            // The adapter receives a copy of the item list, while each ItemClickListener receives
            // the original list.
            RouterSummaryAdapter adapter =
                    new RouterSummaryAdapter(context, routerData,
                            new ArrayList(menuItems));

            LinearLayout llRouterMenu = (LinearLayout) getActivity()
                    .findViewById(R.id.overallMenuLayout);
            llRouterMenu.removeAllViews();

            for (int i = 0; i < menuItems.size(); i++) {
                // Both branches add at least one item, so meshView is always placed above the
                // first row.
                if (i == 0) {
                    llRouterMenu.addView(meshView);
                }
                View view = adapter.getView(i, llRouterMenu);
                if (view != null) {
                    llRouterMenu.addView(view);
                    // The tag is the item's position in menuItems and is set per row even when an
                    // earlier row returned null, so tags stay aligned with the list.
                    view.setTag(i);
                    view.setOnClickListener(new ItemClickListener(
                            this, menuItems, adapter));
                }

            }

        }

    }

    /**
     * The tapped label is looked up in itemIds, and the id it maps to chooses the action, not the
     * position; the label must be a key of itemIds. Most actions replace this fragment in the
     * parent ContainerFragment, open an activity or show a confirmation dialog.
     */
    public final void onMenuItemSelected(int position, List menuItems, HashMap itemIds) {

        Resources res = getResources();
        String value = (String) menuItems.get(position);
        int itemId = ((Integer) itemIds.get(value)).intValue();
        switch (itemId) {

            case 10:

                // Position 7 is compared literally, so which label sits there depends on the
                // optional rows populateMenu added. At that position, any Almond label other than
                // "P" only shows a toast.
                if(position == 7 && !StringUtils.equalsIgnoreCaseNullSafe(CurrentAlmond.almondLabel, "P")) {
                    AppUtils.showToast(context.getResources().getString(2131232021), context);
                } else {
                    AccessListFragment ff = new AccessListFragment();
                    Bundle args = new Bundle();
                    args.putString("ScreenName", "Share");
                    args.putString("From", "Share");
                    ff.setArguments(args);
                    ((ContainerFragment) getParentFragment()).switchFragment(ff, true);
                }
                return;

            case 1:
                // nextInt(0x2711) yields a value from 0 to 10000.
                requestId = (new Random()).nextInt(0x2711);
                String title = res.getString(2131231058);
                sendGenericRequest("GetWirelessSettings", "GetWirelessSettings");
                AlmondPlusActivity.showProgressDialog(title, null, 0);
                return;

            case 2:
                ((ContainerFragment) getParentFragment()).switchFragment(new WifiTabFragment(), true);
                return;

            case 3:
                AdvancedPropertiesFragment adp = new AdvancedPropertiesFragment();
                Bundle args=new Bundle();
                args.putString("listName", "HomeSecurity");
                adp.setArguments(args);
                ((ContainerFragment) getParentFragment()).switchFragment(adp, true);
                return;


            case 4:
                ((ContainerFragment) getParentFragment()).switchFragment(new AdvancedPropertiesFragment(), true);
                return;

            case 5:
                Intent intent = new Intent(getActivity(), LocalAffiliation.class);
                intent.putExtra("from", "Router");
                getActivity().startActivity(intent);
                return;
            case 6:
                com.solroza.almondplus.util.Analytics.sendEvent("Router", "DEVICE_ACTION_RESET_ALL_CLIENTS","DEVICE_ACTION_RESET_ALL_CLIENTS");
                // The reset confirmation opens only when Dashboard.isModeRestricted() returns
                // true; otherwise only a toast is shown. The dialog's action button uses
                // FirmwareUpdateClickListener.
                if (Dashboard.isModeRestricted()) {
                    ActionDialog dialogReset = new ActionDialog(getActivity());
                    dialogReset.setMessage(context.getResources().getString(2131232790));
                    dialogReset.setHtmlMessage(context.getResources().getString(2131232824));
                    dialogReset.setActionButton(getString(2131231375), false, new FirmwareUpdateClickListener(this, dialogReset));
                    dialogReset.setOptionButton(getString(2131231110), false, null);
                    dialogReset.show();
                } else {
                    AppUtils.showToast(getString(2131232791), getContext());
                }

                return;

            case 7:
                // Same rule as the reset item: the reboot dialog opens only when
                // isModeRestricted() is true, and its action button uses RebootClickListener.
                if (Dashboard.isModeRestricted()) {
                    ActionDialog dialogReboot = new ActionDialog(getActivity());
                    dialogReboot.setMessage(context.getResources().getString(2131231209));
                    dialogReboot.setHtmlMessage(context.getResources().getString(2131231210));
                    dialogReboot.setActionButton(getString(2131231375), false, new RebootClickListener(this, dialogReboot));
                    dialogReboot.setOptionButton(getString(2131231110), false, null);
                    dialogReboot.show();
                } else {
                    AppUtils.showToast(getString(2131232772), getContext());
                }
                return;

            case 8:
                ((ContainerFragment) getParentFragment()).switchFragment(new SendLogsFragment(), true);
                return;

            case 9:
                // Nothing at all happens when CurrentAlmond.connected is false. Otherwise the
                // analytics event is sent before the restriction check.
                if (CurrentAlmond.connected) {
                    com.solroza.almondplus.util.Analytics.sendEvent("Router", "DEVICE_ACTION_UPDATE_FIRMWARE","DEVICE_ACTION_UPDATE_FIRMWARE");
                    if (Dashboard.isModeRestricted()) {
                        AlertDialog.Builder upgradeFirmwareDialog = new AlertDialog.Builder(getActivity());
                        upgradeFirmwareDialog
                                .setTitle(getString(2131232153));
                        upgradeFirmwareDialog
                                .setMessage(getString(2131232154));
                        Resources resources = getActivity().getResources();
                        upgradeFirmwareDialog.setPositiveButton(getString(2131231376),
                                new FirmwareUpdateDialogListener(this, resources));

                        // The cancel label is the same string used in the other dialogs,
                        // upper-cased here.
                        upgradeFirmwareDialog.setNegativeButton(getString(2131231110).toUpperCase(),
                                new DialogCancelListener(this));

                        upgradeFirmwareDialog.show();
                    } else {
                        AppUtils.showToast(getString(2131232152), getContext());
                    }
                }
                return;

            default:
                return;
        }

    }


    /**
     * Sets label2 to the given name and flags selected on each Almond whose MAC matches the
     * current MAC ignoring case. Unlike resetCurrentDeviceFlag it does not stop at the first
     * match.
     */
    public static void setCurrentMac(String almondName) {
        String cMac = CurrentAlmond.getCurrentMac();
        if (CloudCommandRouter.almondList != null) {

            Iterator it = CloudCommandRouter.almondList.iterator();
            while (it.hasNext()) {
                Almond alm = (Almond) it.next();
                if (alm != null && StringUtils.equalsIgnoreCaseNullSafe(alm.getMac(), cMac)) {
                    alm.label2 = almondName;
                    alm.selected = true;
                    Logger.e("RouterActivity", "Found Mac");
                }
            }

        }
    }

    /**
     * Closes the mesh socket, opens a new one through a fresh AlmondSocketManager instance, and
     * then shows a progress dialog.
     */
    public final void resetAndNotify() {

        AlmondSocketManager.closeMeshSocket();
        (new AlmondSocketManager()).startMeshSocket();
        AlmondPlusActivity.showProgressDialog(getString(2131231195), null, 0);
    }

}
