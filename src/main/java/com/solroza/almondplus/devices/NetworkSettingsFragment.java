/*
 * Shows one of two settings pages for a single client, chosen by the "pageType" argument: a
 * port-forwarding page when it equals "Port Forwarding" ignoring case, otherwise a static or
 * dynamic IP page. The setup methods read the client from CurrentAlmond by the "DeviceID" argument
 * and attach the listener classes of this package, which share the fragment's fields (context,
 * ipMode, startPort, endPort, portEditText) and send ClientCommand requests. Results for command
 * 300011 come back through notify, which closes the progress dialog and posts ResultRunnable to
 * either leave the page on success or rebuild it on failure.
 */
package com.solroza.almondplus.devices;

import android.app.Activity;
import android.content.Context;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.support.v4.app.FragmentTabHost;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Switch;

import com.solroza.almondplus.AlmondPlusActivity;
import com.solroza.almondplus.BaseFragment;
import com.solroza.almondplus.R;
import com.solroza.almondplus.cloud.CloudListener;
import com.solroza.almondplus.cloud.CommandResponsePair;
import com.solroza.almondplus.customObjects.customizedUIComponents.NKButton;
import com.solroza.almondplus.customObjects.customizedUIComponents.NKEditText;
import com.solroza.almondplus.customObjects.customizedUIComponents.NKTextView;
import com.solroza.almondplus.devices.client.ClientCommand;
import com.solroza.almondplus.devices.client.ClientInfo;
import com.solroza.almondplus.devices.client.ClientResponseProcessor;
import com.solroza.almondplus.request.AlmondResponse;
import com.solroza.almondplus.request.CloudRequest;
import com.solroza.almondplus.request.CurrentAlmond;
import com.solroza.almondplus.sdk.LocalAlmondStore;
import com.solroza.almondplus.progress.AlmondProgressDialog;
import com.solroza.almondplus.util.Analytics;
import com.solroza.almondplus.util.AppUtils;
import com.solroza.almondplus.util.StringUtils;

import org.json.JSONObject;

public final class
NetworkSettingsFragment extends BaseFragment implements CloudListener{

    private FragmentTabHost tabHost;
    View rootView;
    /**
     * Set in onAttach; the listeners and runnables use it for toasts, so they rely on the fragment
     * being attached.
     */
    Context context;
    /**
     * Client id from the "DeviceID" argument; stays 0 when no arguments were given.
     */
    int deviceId;
    String pageType;
    NKEditText portEditText;
    /**
     * Port-forwarding mode "1", "2" or "3", matching firstButton, secondButton and thirdButton;
     * set by IpModeClickListener or from the stored portForward value, and appended after the
     * comma when saving.
     */
    String ipMode = "1";
    /**
     * Filled by PortRangeSaveListener from the edit text before validation; both hold the same
     * value when a single port is entered.
     */
    String startPort = "";
    String endPort = "";

    NKButton firstButton;
    NKButton secondButton;
    NKButton thirdButton;


    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        context = activity;
    }

    @Override
    public int[] getCodes() {
        // Only command 300011 is handled; notify checks for the same code.
        return new int[]{300011};
    }

    @Override
    public void cancel() {
        AppUtils.hideKeyboard(getActivity());
        // Pops this fragment off the back stack; used both by the refresh layout and after a
        // successful save.
        getFragmentManager().popBackStack();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle bundle = this.getArguments();
        rootView = inflater.inflate(R.layout.network_settings_layout, container, false);
        if (bundle != null) {
            deviceId = bundle.getInt("DeviceID");
            pageType = bundle.getString("pageType");
        }

        NKTextView deviceParam = (NKTextView) rootView.findViewById(R.id.networkSettingsParam);
        View refreshBtnLayout = rootView.findViewById(R.id.NetworkSettingsRefreshBtnLayout);
        // The refresh layout's listener calls cancel, so tapping it leaves the page rather than
        // reloading data.
        refreshBtnLayout.setOnClickListener(new ReloadClickListener(this));
        // The comparison ignores case and tolerates null, so a missing argument selects the static
        // IP page.
        if (StringUtils.equalsIgnoreCaseNullSafe(pageType, "Port Forwarding")) {
            deviceParam.setText(getResources().getString(R.string.port_forward));
            (rootView.findViewById(R.id.networkSettingsPortForwardingView)).setVisibility(View.VISIBLE);
            (rootView.findViewById(R.id.networkSettingsStaticIpView)).setVisibility(View.GONE);

            portEditText = (NKEditText) rootView.findViewById(R.id.portRangeTextBox);
            portEditText.getBackground().setColorFilter(getResources().getColor(R.color.common_almond_orange_color), PorterDuff.Mode.MULTIPLY);

            View addPortRangeButton = rootView.findViewById(R.id.addPortRangeButton);
            addPortRangeButton.setOnClickListener(new PortRangeSaveListener(this));

            NKTextView example = (NKTextView) rootView.findViewById(R.id.portRangeExampleText);
            example.setText(Html.fromHtml(getResources().getString(R.string.port_forward_desc)));
            setupPortForwarding();
        } else {
            deviceParam.setText(getResources().getString(R.string.device_control_settings_static_ip));
            (rootView.findViewById(R.id.networkSettingsPortForwardingView)).setVisibility(View.GONE);
            (rootView.findViewById(R.id.networkSettingsStaticIpView)).setVisibility(View.VISIBLE);
            rootView.findViewById(R.id.addPortRangeButton).setVisibility(View.GONE);
            setupStaticIp();
        }
        return rootView;
    }

    @Override
    public final void notify(int command, CloudRequest request) {
        // The progress dialog is dismissed for every notification, before the command code is
        // checked.
        AlmondProgressDialog.dismissProgress(AlmondPlusActivity.progressDialog);
        if (request != null && command == 300011) {
            AlmondResponse response = (AlmondResponse) request;
            // An offline Almond gets its own toast and returns before the pending response is
            // removed.
            if (!response.hasResponse && response.label.equals("Almond offline")){
                String toastMessageOffline = getResources().getString(R.string.common_alert_almond_offline);
                getActivity().runOnUiThread(new ToastRunnable3(this, toastMessageOffline));
                return;
            }
            // When the matching pending pair is found, a request that got a response is passed to
            // ClientResponseProcessor together with the original ClientCommand.
            CommandResponsePair p = removePendingResponse(request);
            if (p != null) {
                if (request.hasResponse) {
                    ClientResponseProcessor.handleWifiCommand((ClientCommand) p.command, command);
                }
                if (p.command.commandName == null) {
                    p.command.commandName = "";
                }
            }
            String toastMessage = request.hasResponse ? " Saved" : "Sorry! could not save ";
            // Toasts and view rebuilding are posted with runOnUiThread because they touch views;
            // ResultRunnable decides between closing the page and rebuilding it.
            getActivity().runOnUiThread(new ResultRunnable(this, toastMessage, request));
        }
    }

    final void setupPortForwarding() {
        final ClientInfo client = findDeviceById(deviceId);
        Switch enablePortRangeForwardSwitch = (Switch) rootView.findViewById(R.id.enablePortRangeForwardSwitch);
        LinearLayout addRangeLayout = (LinearLayout) rootView.findViewById(R.id.addRangeLayout);

        // The stored portForward value is read as "range,mode"; an empty value means forwarding is
        // off.
        final String portRangeForward[] = client.portForward.split(",", 2);
        if (!StringUtils.equalsIgnoreCaseNullSafe(client.portForward, "")) {
            // Example: "8080:8090,2" sets ipMode to "2" and shows "8080-8090", the dash form
            // PortRangeSaveListener accepts.
            ipMode = portRangeForward[1];
            portEditText.setText(portRangeForward[0].replace(":", "-"));
            enablePortRangeForwardSwitch.setChecked(true);
            addRangeLayout.setVisibility(View.VISIBLE);
        } else {
            enablePortRangeForwardSwitch.setChecked(false);
            addRangeLayout.setVisibility(View.GONE);
        }

        // The switch listener shows or hides the range layout when no range is stored, or clears
        // the stored range when one exists.
        enablePortRangeForwardSwitch.setOnClickListener(new StaticIpToggleListener(this, client, addRangeLayout));

        firstButton = (NKButton) rootView.findViewById(R.id.firstAlmondButton);
        secondButton = (NKButton) rootView.findViewById(R.id.secondAlmondButton);
        thirdButton = (NKButton) rootView.findViewById(R.id.thirdAlmondButton);

        // Each button stores its own mode string; updateIpModeButtons then styles them from
        // ipMode, so the highlight follows the stored value on first display.
        firstButton.setOnClickListener(ipModeListener("1"));
        secondButton.setOnClickListener(ipModeListener("2"));
        thirdButton.setOnClickListener(ipModeListener("3"));

        updateIpModeButtons();
    }

    final void setupStaticIp() {

        // The static IP page is only built when CurrentAlmond.sessionId is "router" or "wwan",
        // ignoring case; otherwise a toast names pageType and the views stay unpopulated.
        if (StringUtils.equalsIgnoreCaseNullSafe(CurrentAlmond.sessionId, "router") || StringUtils.equalsIgnoreCaseNullSafe(CurrentAlmond.sessionId, "wwan")) {

            final LinearLayout staticIPLayout = (LinearLayout) rootView.findViewById(R.id.networkSettingsStaticIpView);
            ClientInfo client = findDeviceById(deviceId);
            //Device name
            NKTextView deviceName = (NKTextView) rootView.findViewById(R.id.StaticIpDeviceName);
            deviceName.setText(client.name);

            LinearLayout dynamicStaticWrapper = (LinearLayout) staticIPLayout.findViewById(R.id.dynamicStaticIpOptionLayoutWrapper);

            //Static and Dynamic IP options
            NKTextView staticIpOption = (NKTextView) dynamicStaticWrapper.getChildAt(0);
            // The wrapper's child order matters: child 0 is taken as the static option and child 1
            // as the dynamic one.
            NKTextView dynamicIpOption = (NKTextView) dynamicStaticWrapper.getChildAt(1);

            ImageView saveIpAddressButton = (ImageView) staticIPLayout.findViewById(R.id.ipAddressSaveLayout);
            ImageView editIpAddress = (ImageView) staticIPLayout.findViewById(R.id.ipAddressEditLayout);
            final NKEditText ipAddressEditText = (NKEditText) staticIPLayout.findViewById(R.id.ipAddressEditText);

            // This local ipMode shadows the field and is only the mode string that applyIpMode
            // expects.
            String ipMode = client.staticIp ? "Static IP" : "Dynamic IP";
            applyIpMode(ipMode, dynamicIpOption, staticIpOption, client, staticIPLayout, editIpAddress, saveIpAddressButton);

            staticIpOption.setOnClickListener(new StaticIpOptionClickListener(this, dynamicIpOption, staticIpOption, client, staticIPLayout, editIpAddress, saveIpAddressButton));
            dynamicIpOption.setOnClickListener(new DynamicIpOptionClickListener(this, client, dynamicIpOption, staticIpOption, staticIPLayout, editIpAddress, saveIpAddressButton));

            final JSONObject almond = LocalAlmondStore.getSelectedAlmond();

            // editIpAddress gets the save listener and saveIpAddressButton gets the info dialog
            // listener; applyIpMode shows or hides both together.
            editIpAddress.setOnClickListener(new IpAddressSaveListener(this, ipAddressEditText, client, almond));
            saveIpAddressButton.setOnClickListener(new IpInfoClickListener(this, almond));

        } else {
            String toastMessageNotRouter = (String.format(getResources().getString(R.string.network_settings_static_ip_conn_fail), pageType));
            AppUtils.showToast(toastMessageNotRouter, context);
        }
    }

    /**
     * Restyles the static-IP view for a mode string; only the exact string "Static IP" selects
     * static mode, and any other value, such as "Dynamic IP" or "dynamic IP", selects dynamic
     * mode.
     */
    public final void applyIpMode(String ipMode, NKTextView dynamicIpOption, NKTextView staticIpOption, ClientInfo currentClient, LinearLayout staticIPLayout, ImageView editIpAddress, ImageView saveIpAddressButton) {

        String ipAddressLabel = getResources().getString(R.string.device_control_detail_ip_address);
        final NKTextView ipAddressLabelText = (NKTextView) staticIPLayout.findViewById(R.id.ipAddressLabelText);
        final NKEditText ipAddressEditText = (NKEditText) staticIPLayout.findViewById(R.id.ipAddressEditText);
        NKTextView colorSelected = null;
        if (ipMode.equals("Static IP")) {
            //Style connection options
            dynamicIpOption.setBackground(null);
            String subnetIpAddress[] = currentClient.lastKnownIp.split("\\.", 4);
            dynamicIpOption.setTextColor(getResources().getColor(R.color.text_color_darkest));
            colorSelected = staticIpOption;

            ipAddressLabel = String.format(ipAddressLabel, subnetIpAddress[0] + "." + subnetIpAddress[1] + "." + subnetIpAddress[2] + ".");
            ipAddressLabelText.setText(ipAddressLabel);
            ipAddressEditText.setVisibility(View.VISIBLE);

            String lastTriad = subnetIpAddress[3];
            ipAddressEditText.setText(lastTriad);
            editIpAddress.setVisibility(View.VISIBLE);
            saveIpAddressButton.setVisibility(View.VISIBLE);
            ipAddressEditText.setCursorVisible(true);

        } else {
            //Style connection options
            staticIpOption.setBackground(null);
            staticIpOption.setTextColor(getResources().getColor(R.color.text_color_darkest));
            colorSelected = dynamicIpOption;

            ipAddressEditText.setVisibility(View.GONE);
            // In dynamic mode the full address goes into the label and the editor and both buttons
            // are hidden, so no save can be started from this view.
            ipAddressLabel = String.format(ipAddressLabel, currentClient.lastKnownIp);
            ipAddressLabelText.setText(ipAddressLabel);
            editIpAddress.setVisibility(View.GONE);
            saveIpAddressButton.setVisibility(View.GONE);
            ipAddressEditText.setCursorVisible(false);
        }

        // The chosen option gets the primary text color and the border drawable; the other option
        // lost its background in the branch above.
        if (colorSelected != null) {
            colorSelected.setTextColor(getResources().getColor(R.color.textColorPrimaryDark));
            colorSelected.setBackground(getResources().getDrawable(R.drawable.setting_list_unit_border));
        }
    }

    private View.OnClickListener ipModeListener(String type) {
        return new IpModeClickListener(this, type);
    }

    /**
     * Any ipMode other than "1", "2" or "3" leaves all three buttons as they were.
     */
    final void updateIpModeButtons() {
        if (StringUtils.equalsIgnoreCaseNullSafe("1", ipMode)) {
            highlightButtons(firstButton, secondButton, thirdButton);
        } else if (StringUtils.equalsIgnoreCaseNullSafe("2", ipMode)) {
            highlightButtons(secondButton, firstButton, thirdButton);
        } else if (StringUtils.equalsIgnoreCaseNullSafe("3", ipMode)) {
            // The two unselected buttons get identical styling, so their argument order does not
            // matter.
            highlightButtons(thirdButton, secondButton, firstButton);
        }
    }

    private void highlightButtons(NKButton almondHilighted, NKButton almond2, NKButton almond3) {
        styleButton(almondHilighted, R.drawable.custmize_white_fill_red_border, R.color.textColorPrimaryDark);
        styleButton(almond2, R.drawable.custmize_black_border, R.color.text_color_darkest);
        styleButton(almond3, R.drawable.custmize_black_border, R.color.text_color_darkest);
    }

    private void styleButton(NKButton btn, int bgDrawableResId, int textColorResId) {
        btn.setBackground(getResources().getDrawable(bgDrawableResId));
        // Only plain backgrounds are tinted. The filter is set after setBackground so that it
        // tints the new drawable.
        if (bgDrawableResId != R.drawable.custmize_white_fill_red_border) {
            btn.getBackground().setColorFilter(getResources().getColor(R.color.text_color_darkest), PorterDuff.Mode.MULTIPLY);
        }
        btn.setTextColor(getResources().getColor(textColorResId));
    }

    /**
     * Linear scan over the values of CurrentAlmond.clientsById. Returns null if the map is null or
     * no client has this id.
     */
    public static ClientInfo findDeviceById(int id) {
        if (CurrentAlmond.clientsById != null) {
            for (int i = 0; i < CurrentAlmond.clientsById.size(); i++) {
                // Entries are visited by index through keyAt, and the id is compared against
                // ClientInfo.id rather than the map key.
                ClientInfo ci = (ClientInfo) CurrentAlmond.clientsById.get(CurrentAlmond.clientsById.keyAt(i));
                if (ci != null && id == ci.id) {
                    return ci;
                }
            }
        }
        return null;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        if (getActivity() != null) {
            // Hides the activity's dynamicToolbarLayout once the activity exists.
            getActivity().findViewById(R.id.dynamicToolbarLayout).setVisibility(View.GONE);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The host activity must be an AlmondPlusActivity; its tab bar is hidden each time the
        // page resumes.
        tabHost = ((AlmondPlusActivity) getActivity()).tabHost;
        tabHost.setVisibility(View.GONE);
        // The analytics screen name follows the same pageType test as onCreateView.
        if (StringUtils.equalsIgnoreCaseNullSafe(pageType, "Port Forwarding")) {
            Analytics.sendScreen("PORT_FORWARD_SCREEN");
        } else {
            Analytics.sendScreen("STATIC_IP_SCREEN");
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }
}
