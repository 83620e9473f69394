/*
 * Builds a vertical stack of settings sections for either a user page (isUserView) or a single
 * client page, and reacts to taps and cloud responses. renderPage clears the layout and, depending
 * on the mode and connection, adds an Internet section, a data usage section and a web history
 * section, each inflated from the same header, body and footer layout. Switch, action-button and
 * row listeners call back into this class, and refreshDataUsage either re-renders at once or
 * starts a bandwidth history request. In user view the sections read their state from stateMap,
 * which renderPage loads first; in client view they read selectedDevice, which loadDevice must set
 * beforehand. One popup window lives in a static field shared by all instances.
 */
package com.solroza.almondplus.userdetail;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.Switch;

import com.solroza.almondplus.AlmondPlusActivity;
import com.solroza.almondplus.R;
import com.solroza.almondplus.cloud.CloudListener;
import com.solroza.almondplus.connection.ConnectionManager;
import com.solroza.almondplus.container.ContainerFragment;
import com.solroza.almondplus.customObjects.customizedUIComponents.NKTextView;
import com.solroza.almondplus.customObjects.customizedUIComponents.NumberPickerLayout;
import com.solroza.almondplus.devices.DeviceTextHelper;
import com.solroza.almondplus.devices.ScheduleGridFragment;
import com.solroza.almondplus.devices.client.ClientInfo;
import com.solroza.almondplus.devices.client.ClientResponseProcessor;
import com.solroza.almondplus.history.DownloadHistoryTask;
import com.solroza.almondplus.history.HistorySearchRequest;
import com.solroza.almondplus.progress.AlmondProgressDialog;
import com.solroza.almondplus.request.CloudRequest;
import com.solroza.almondplus.request.CurrentAlmond;
import com.solroza.almondplus.sdk.AlmondPlusSDK;
import com.solroza.almondplus.subscription2.SubscriptionInfo;
import com.solroza.almondplus.util.Logger;
import com.solroza.almondplus.util.ParseUtils;
import com.solroza.almondplus.util.StringUtils;
import com.solroza.almondplus.util.TimeUtils;

import java.util.HashMap;

public final class NetworkAdapter extends LinearLayout implements View.OnClickListener, CloudListener {

    Context context;

    Activity activity;

    private LayoutInflater inflater;

    ContainerFragment fragmentHost;

    int mode;

    /**
     * Content of the last popup this instance built; onDetachedFromWindow compares it with the
     * shared popupWindow so it closes only its own popup.
     */
    View popupView;

    /**
     * Key for the user whose state values and client list are looked up through UserUtil in user
     * view.
     */
    String deviceMapKey = "";

    /**
     * Client id passed to ClientResponseProcessor.findClientById in client view.
     */
    private int deviceIndex;

    /**
     * One-shot flag: the next addDataUsageSection that finds it set clears it and opens the
     * reset-day picker.
     */
    public static boolean resetUsagePopup = false;

    /**
     * Accent color for link rows, read once from resources in the constructor.
     */
    private int accentColor;

    AlmondProgressDialog loadingDialog;

    /**
     * MAC the stored usage figures belong to; the figures are shown only when it matches the
     * client being displayed.
     */
    private String usageFilter;

    /**
     * Byte counts kept as strings and parsed at render time; "0" until setUsageValues supplies
     * values.
     */
    private String primaryUsage = "0";

    private String secondaryUsage = "0";

    /**
     * Arguments for the bandwidth history request, set together through setPeriodArgs;
     * periodNavigation is also the text shown on the Period row.
     */
    String requestTag;

    String bandwidthPeriod;

    String periodNavigation;

    String periodExtra;

    String pendingValue;

    /**
     * Position of the selected client in the picker's name array, recomputed each time the picker
     * opens.
     */
    int pickerIndex;

    /**
     * True for the user page, false for a single client page; decides whether state and the
     * selected client come from stateMap and UserDetailFragment or from selectedDevice.
     */
    boolean isUserView;

    /**
     * Feature name ("Internet", "DataUsage", "WebHistory") to Integer state, loaded in renderPage.
     * The code treats 0 and 2 as on, and 2 also makes isFeatureAvailable and showPopupFor add a
     * notice.
     */
    HashMap stateMap = new HashMap();

    /**
     * Client shown in client view; null until loadDevice finds one.
     */
    ClientInfo selectedDevice = null;

    Resources resources;
    
    /**
     * Static, so the popup opened by one adapter is the one every instance sees; each showPopupFor
     * replaces it.
     */
    static PopupWindow popupWindow = null;
    /**
     * Lets renderPage open the combined "All" popup at most once per adapter, although renderPage
     * runs again on every refresh.
     */
    private boolean allPopupPending = true;


    
    public NetworkAdapter(Context context, String deviceMapKey, boolean isUserView, int deviceIndex, ContainerFragment fragmentHost, int mode) {
        super(context);
        this.context = context;
        this.deviceMapKey = deviceMapKey;
        this.fragmentHost = fragmentHost;
        this.resources = context.getResources();
        // The cast requires the context to be an Activity; runOnUiThread and the popup inflater go
        // through it.
        this.activity = (Activity) this.context;
        this.isUserView = isUserView;
        this.deviceIndex = deviceIndex;
        this.mode = mode;
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.setOrientation(LinearLayout.VERTICAL);
        this.setBackgroundColor(context.getResources().getColor(R.color.device_detail_background));
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // Margins are in pixels, so the 40 top margin is not scaled by screen density.
        layoutParams.setMargins(0, 40, 0, 0);
        this.setLayoutParams(layoutParams);
        this.accentColor = context.getResources().getColor(R.color.colorAccent);

    }

    // Shows the details of the client with the given name and hides the picker panel.
    void selectClientByName(String name, View view) {
        // When no client has that name nothing changes: the panels, the static selection and the
        // page stay as they were.
        ClientInfo client = ClientResponseProcessor.findClientByName(name);
        if (client != null) {
            if (view != null) {
                // The panels are addressed by raw resource ids: the first is shown and the other
                // two hidden.
                view.findViewById(2131690224).setVisibility(VISIBLE);
                view.findViewById(2131689923).setVisibility(GONE);
                view.findViewById(2131690231).setVisibility(GONE);
            }
            // Both static fields are read elsewhere; in user view refreshDataUsage and
            // addDataUsageSection take the selected client from UserDetailFragment.selectedClient.
            UserDetailFragment.currentClientId = client.id;
            UserDetailFragment.selectedClient = client;
            this.refreshDataUsage();
        }
    }

    void showLoadingDialog() {
        // Posts the dialog only when none exists or the current one is not showing, so repeated
        // calls don't stack dialogs.
        if (this.loadingDialog == null || !this.loadingDialog.isShowing()) {
            this.activity.runOnUiThread(new ShowProgressRunnable(this));
        }
    }

    private View inflateRow() {
        return this.inflater.inflate(R.layout.generic_label_status_text, null);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Closes the shared popup only if this instance built its current content, so a popup
        // opened by another adapter survives.
        if (popupWindow != null && popupWindow.getContentView() == this.popupView) {
            popupWindow.dismiss();
            // Cleared so later checks against the static field don't find a dismissed window.
            popupWindow = null;
        }
    }

    public final void renderPage() {
        // Each call starts from an empty layout, so every refresh rebuilds all sections from the
        // current state.
        this.removeAllViews();
        if (this.isUserView) {
            // If this yields null the page is left empty, since all user-view sections sit inside
            // the null check.
            this.stateMap = UserUtil.getUserStatusValues(this.deviceMapKey);
            if (this.stateMap != null) {
                Logger.d("userIotDetailComponent", "in renderPage, internet " + this.stateMap.get("Internet") + " datausage " + this.stateMap.get("DataUsage"));
                Logger.d("userIotDetailComponent", "in renderPage, webhistory " + this.stateMap.get("WebHistory") + " kids " + this.stateMap.get("Kids"));
                Logger.d("UserIotDetailComponent", "came into addInternet method");
                View _parentView = this.inflater.inflate(R.layout.generic_header_label_status_text_footer, null);
                this.addView(_parentView);
                // Ids 1, 2 and 3 mark the Internet, data usage and web history sections.
                _parentView.setId(1);
                LinearLayout _bodyLayout = _parentView.findViewById(R.id.body_container);
                DeviceTextHelper.setHeaderText(_parentView, this.context.getResources().getString(R.string.device_detail_internetaccess));
                ImageView _actionButton = _parentView.findViewById(R.id.action_button);
                // The action button appears only when isFeatureAvailable finds at least one notice
                // for "Internet", so tapping it never opens an empty popup.
                if (this.isUserView && isFeatureAvailable("Internet")) {
                    _actionButton.setVisibility(VISIBLE);
                    _actionButton.setOnClickListener(new InternetClickListener(this));
                } else {
                    _actionButton.setVisibility(GONE);
                }
                View _statusView = this.inflateRow();
                _bodyLayout.addView(_statusView);
                DeviceTextHelper.setStatusText(_statusView, this.resources.getString(R.string.common_subscription_block_internet), null, false, this.context, -1);
                Switch _internetAlert = findSwitch(_statusView);
                // Checked when the Internet state is 0 or 2; any other value, for example 1, shows
                // the switch off.
                _internetAlert.setChecked(((Integer) stateMap.get("Internet")).intValue() == 0 || ((Integer) this.stateMap.get("Internet")).intValue() == 2);
                _internetAlert.setOnClickListener(new InternetSwitchListener(this, _internetAlert));
                View _scheduleView = this.inflateRow();
                _bodyLayout.addView(_scheduleView);
                _statusView.findViewById(R.id.presence_reverse_button).setVisibility(GONE);
                DeviceTextHelper.setStatusText(_scheduleView, this.resources.getString(R.string.devices_internet_schedule_header), "link", false, this.context, this.accentColor);
                // The tag routes taps on this row to the Schedule branch of onClick.
                _scheduleView.setTag("Schedule");
                _scheduleView.setOnClickListener(this);
                DeviceTextHelper.setFooterText(_parentView, this.resources.getString(R.string.user_iot_detail_internet_footer_text));
                // When isAp2Device is true the user page shows only the Internet section.
                if (!UserUtil.isAp2Device()) {
                    this.addDataUsageSection();
                    this.addWebHistorySection();
                }
                // The flag is cleared before the popup opens, so re-renders triggered later do not
                // reopen it.
                if (this.isFeatureAvailable("All") && this.allPopupPending) {
                    this.allPopupPending = false;
                    this.showPopupFor("All");
                }
            }
        } else if (ClientResponseProcessor.findClientById(this.deviceIndex) != null) {
            // Client view needs a known client and connectionType 0; otherwise the layout stays
            // empty.
            if (ConnectionManager.connectionType == 0) {
                this.addDataUsageSection();
                this.addWebHistorySection();
            }
        }
    }

    public final void loadDevice() {
        // Must run before renderPage and refreshDataUsage in client view, since the data usage and
        // web history code reads selectedDevice fields.
        this.selectedDevice = ClientResponseProcessor.findClientById(this.deviceIndex);
    }

    /**
     * Only stores the request arguments; they take effect on the next refreshDataUsage or render.
     */
    public final void setPeriodArgs(String requestTag, String bandwidthPeriod, String periodNavigation, String periodExtra) {
        this.requestTag = requestTag;
        this.bandwidthPeriod = bandwidthPeriod;
        this.periodNavigation = periodNavigation;
        this.periodExtra = periodExtra;
    }

    public final void refreshDataUsage() {
        ClientInfo selectedClient;
        if (this.isUserView) {
            selectedClient = UserDetailFragment.selectedClient;
        } else {
            selectedClient = this.selectedDevice;
        }

        // With no client, no DataUsage permission from canChangeClient, or bwEnable off on the
        // client, nothing is fetched and the page is rebuilt from what is already stored.
        if (selectedClient == null || !UserUtil.canChangeClient(selectedClient, "DataUsage", true) || !selectedClient.bwEnable)
            this.renderPage();
        else {
            Logger.e("request", "came for requesting for bandwidth for client " + selectedClient.name);
            // count is 1 for a client with blockEnabled and 0 otherwise, sent as the string "1" or
            // "0".
            int count = selectedClient.blockEnabled ? 1 : 0;
            HistorySearchRequest historySearchRequest = new HistorySearchRequest(CurrentAlmond.getCurrentMac(), selectedClient.mac, null, this.requestTag, "Bandwidth", this.bandwidthPeriod);
            historySearchRequest.count = String.valueOf(count);
            new DownloadHistoryTask(false, this.context, false, historySearchRequest, null);
        }
    }

    /**
     * Parameter order is swapped relative to the fields: secondUsage goes to secondaryUsage and
     * firstUsage to primaryUsage. Nothing redraws until the next render.
     */
    public final void setUsageValues(String secondUsage, String firstUsage, String usageFilter) {
        this.secondaryUsage = secondUsage;
        this.primaryUsage = firstUsage;
        this.usageFilter = usageFilter;
    }

    /**
     * Also makes the switch visible; the section builders call this for every status row that
     * carries a switch.
     */
    private static Switch findSwitch(View view) {
        Switch _switch = view.findViewById(R.id.generic_text_status_switch_panel);
        _switch.setVisibility(VISIBLE);
        return _switch;
    }

    private void addDataUsageSection() {
        Logger.d("UserIotDetailComponent", "came into addDataUsage method");
        View _parentView = this.inflater.inflate(R.layout.generic_header_label_status_text_footer, null);
        this.addView(_parentView);
        // Id 2 marks this as the data usage section.
        _parentView.setId(2);
        LinearLayout _layout = _parentView.findViewById(R.id.body_container);
        DeviceTextHelper.setHeaderText(_parentView, this.resources.getString(R.string.user_iot_detail_data_usage));
        ImageView _actionButton = _parentView.findViewById(R.id.action_button);
        if (this.isUserView && isFeatureAvailable("DataUsage")) {
            _actionButton.setVisibility(VISIBLE);
            _actionButton.setOnClickListener(new DataUsageClickListener(this));
        } else {
            _actionButton.setVisibility(GONE);
        }
        View _statusTextRow = this.inflateRow();
        _layout.addView(_statusTextRow);
        DeviceTextHelper.setStatusText(_statusTextRow, this.resources.getString(R.string.devices_capture_data_usage), null, false, this.context, -1);
        Switch _switch = findSwitch(_statusTextRow);
        // When canEditSettings is true the switch is forced off without reading any state; the
        // same rule applies to the web history switch.
        boolean _dataUsageEnabled = UserUtil.canEditSettings() ? false : this.isDataUsageEnabled();
        _switch.setChecked(_dataUsageEnabled);
        // The flag is cleared before the dialog opens so the next render does not open it a second
        // time.
        if (resetUsagePopup) {
            resetUsagePopup = false;
            showUsageDateResetPopup(this.context, this.deviceMapKey, this.isUserView, this.deviceIndex);
        }
        _switch.setOnClickListener(new DataUsageSwitchListener(this, _switch));
        if (_dataUsageEnabled) {
            _statusTextRow.findViewById(R.id.presence_reverse_button).setVisibility(VISIBLE);
            ClientInfo _client;
            // Stops after the switch row unless there is a client to describe. The user view needs
            // a map key and UserDetailFragment.selectedClient; the client view needs
            // selectedDevice.
            if (!(this.isUserView && this.deviceMapKey != null && UserDetailFragment.selectedClient != null) && !(!this.isUserView && this.selectedDevice != null))
                return;

            if (this.isUserView)
                _client = UserDetailFragment.selectedClient;
            else
                _client = this.selectedDevice;

            View _periodView = this.inflateRow();
            _layout.addView(_periodView);
            _periodView.setTag("Period");
            DeviceTextHelper.setStatusText(_periodView, this.resources.getString(R.string.devices_bandwidth_period), null, false, this.context, -1);
            // The Period row shows periodNavigation as set by setPeriodArgs, null if it was never
            // set.
            DeviceTextHelper.setNavigationText(_periodView, this.periodNavigation, false, this.context, false, "navigate");
            this.setNavigateListener(_periodView, "Period");
            View _deviceNameView = this.inflateRow();
            _layout.addView(_deviceNameView);
            _deviceNameView.setTag("Show Device");
            DeviceTextHelper.setStatusText(_deviceNameView, this.resources.getString(R.string.uia_user_detail_device), null, false, this.context, -1);
            DeviceTextHelper.setNavigationText(_deviceNameView, _client.name, false, this.context, false, null);
            // Only in user view does the device row get a click listener; in client view it is
            // display only.
            if (this.isUserView)
                this.setNavigateListener(_deviceNameView, "Show Device");

            // canChangeClient decides between usage figures with a delete link and a reduced
            // footer without a Period row.
            if (UserUtil.canChangeClient(_client, "DataUsage", true)) {
                LinearLayout _dataUsageLayout = _deviceNameView.findViewById(R.id.usage_container);
                _dataUsageLayout.setVisibility(VISIBLE);

                NKTextView _primaryUsage = _dataUsageLayout.findViewById(R.id.presence_category_status);
                NKTextView _secondaryUsage = _dataUsageLayout.findViewById(R.id.generic_category_status);

                NKTextView _primaryUsageUnit = _dataUsageLayout.findViewById(R.id.presence_unit_status);
                NKTextView _secondaryUsageUnit = _dataUsageLayout.findViewById(R.id.generic_unit_status);

                ClientInfo _currentClient = this.isUserView ? UserDetailFragment.selectedClient : this.selectedDevice;
                // Figures are filled in only when usageFilter equals the client MAC, ignoring
                // case. For example primaryUsage "2048" is parsed to 2048, and formatByteSize's
                // result supplies the number at index 0 and the unit at index 1, followed by the
                // current-period label.
                if (StringUtils.equalsIgnoreCaseNullSafe(_currentClient.mac, this.usageFilter)) {
                    String[] _usageArray = ClientResponseProcessor.formatByteSize(ParseUtils.toLong(primaryUsage));
                    _primaryUsage.setText(_usageArray[0]);
                    _primaryUsageUnit.setText(_usageArray[1] + " " + this.getResources().getString(R.string.devices_usage_currentperiod));
                    String _usageArray1[] = ClientResponseProcessor.formatByteSize(ParseUtils.toLong(secondaryUsage));
                    _secondaryUsage.setText(_usageArray1[0]);
                    _secondaryUsageUnit.setText(_usageArray1[1] + " " + this.getResources().getString(R.string.devices_usage_allperiods));
                }

                View _deleteUsageView = this.inflateRow();
                _layout.addView(_deleteUsageView);
                _deleteUsageView.setTag("Delete DataUsage");
                DeviceTextHelper.setStatusText(_deleteUsageView, this.resources.getString(R.string.devices_delete_data_usage), "link", false, this.context, this.accentColor);
                this.setNavigateListener(_deleteUsageView, "Delete DataUsage");
                DeviceTextHelper.setFooterText(_parentView, this.context.getResources().getString(R.string.device_detail_datausage_footer_text));
            } else {
                // The Period row was added earlier in this same call, so this takes it out again
                // when the client can't change data usage.
                removeRowByTag(_layout, "Period");
                // A client.block of 1 selects the timed bandwidth footer; any other value selects
                // the capture data footer.
                int _footerTextId = _client.block == 1 ? R.string.device_detail_timed_bandwidth_footer : R.string.user_iot_detail_capture_data_footer_text;
                DeviceTextHelper.setFooterText(_parentView, this.context.getResources().getString(_footerTextId));
            }
        } else {
            _statusTextRow.findViewById(R.id.presence_reverse_button).setVisibility(GONE);
            removeRowByTag(_layout, "Period");
            removeRowByTag(_layout, "Show Device");
        }
    }

    /**
     * User view reads the shared state, where 0 or 2 means on. Client view reads the loaded
     * client's bwEnable.
     */
    final boolean isDataUsageEnabled() {
        if (this.isUserView)
            return ((Integer) this.stateMap.get("DataUsage")).intValue() == 0 || ((Integer) stateMap.get("DataUsage")).intValue() == 2;
        else
            return this.selectedDevice.bwEnable;
    }

    /**
     * Static, so it can be opened without an adapter instance. The dialog cannot be cancelled by
     * back or outside touch; the OK listener receives the dialog, picker and identifying
     * arguments.
     */
    public static void showUsageDateResetPopup(Context context, String deviceMapKey, boolean isUserView, int deviceIndex) {
        Logger.d("UserIotDetailComponent", "came into setUsageDateResetPopup method");
        final Dialog _dialog = new Dialog(context);
        _dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        _dialog.setContentView(R.layout.number_picker_layout);
        NumberPicker _picker = _dialog.findViewById(R.id.num_picker);
        NKTextView _okButton = _dialog.findViewById(R.id.ok_button);
        _dialog.setCancelable(false);
        // The picker offers days 1 through 31.
        _picker.setMaxValue(31);
        _picker.setMinValue(1);
        // Wrapping lets the wheel move from 31 straight back to 1.
        _picker.setWrapSelectorWheel(true);
        NumberPickerLayout.setPickerDividerColor(_picker, context.getResources().getColor(R.color.activity_background));
        _okButton.setOnClickListener(new DataUsageResetListener(isUserView, deviceMapKey, deviceIndex, _picker, context, _dialog));
        _dialog.show();
    }

    private void setNavigateListener(View rowPanel, String tag) {
        // One shared listener class serves every navigable row; the tag tells it which row was
        // tapped.
        rowPanel.setOnClickListener(new ActionClickListener(this, tag));
    }

    private static void removeRowByTag(LinearLayout containerLayout, String rowTag) {
        // A no-op when no view in the layout carries the tag.
        View _view = containerLayout.findViewWithTag(rowTag);
        if (_view != null)
            containerLayout.removeView(_view);
    }

    private void addWebHistorySection() {
        Logger.d("UserIotDetailComponent", "came into addWebHistory method");
        View _parentView = this.inflater.inflate(R.layout.generic_header_label_status_text_footer, null);
        this.addView(_parentView);
        // Id 3 marks this as the web history section.
        _parentView.setId(3);
        LinearLayout _layout = _parentView.findViewById(R.id.body_container);
        // The header depends on selectedDevice: a client with blockEnabled gets the DNS title, and
        // anything else, including a null selectedDevice, gets the history title.
        String historyTitle = this.selectedDevice != null && this.selectedDevice.blockEnabled ? this.resources.getString(R.string.subscription_dns) : this.resources.getString(R.string.devices_client_detail_history);
        DeviceTextHelper.setHeaderText(_parentView, historyTitle);
        ImageView _actionButton = _parentView.findViewById(R.id.action_button);
        if (this.isUserView && this.isFeatureAvailable("WebHistory")) {
            _actionButton.setVisibility(VISIBLE);
            _actionButton.setOnClickListener(new WebHistoryClickListener(this));
        } else {
            _actionButton.setVisibility(GONE);
        }
        View _statusTextRow = this.inflateRow();
        _layout.addView(_statusTextRow);
        DeviceTextHelper.setStatusText(_statusTextRow, "Log Web History", null, false, this.context, -1);
        Switch _switch = findSwitch(_statusTextRow);
        boolean _isWebHistoryEnabled;
        // As in the data usage section, edit rights force the switch off.
        if (UserUtil.canEditSettings())
            _isWebHistoryEnabled = false;
        else
            _isWebHistoryEnabled = this.isWebHistoryEnabled();
        _switch.setChecked(_isWebHistoryEnabled);
        _switch.setOnClickListener(new WebHistorySwitchListener(this, _switch));
        if (_isWebHistoryEnabled) {
            _statusTextRow.findViewById(R.id.presence_reverse_button).setVisibility(VISIBLE);
            View _webHistoryView = this.inflateRow();
            _layout.addView(_webHistoryView);
            // The tag routes taps on this row through ActionClickListener to the web history view.
            _webHistoryView.setTag("WebHistory");
            _statusTextRow.findViewById(R.id.presence_reverse_button).setVisibility(GONE);
            DeviceTextHelper.setStatusText(_webHistoryView, "View Web History...", "link", false, this.context, this.accentColor);
            this.setNavigateListener(_webHistoryView, "WebHistory");
        } else {
            _statusTextRow.findViewById(R.id.presence_reverse_button).setVisibility(GONE);
            removeRowByTag(_layout, "View Web History...");
        }

        // The footer text differs between the user page and the client page.
        int _footerTextId = this.isUserView ? R.string.user_iot_detail_capture_web_footer_text : R.string.devices_iot_monitor_web_history_footer_text;
        DeviceTextHelper.setFooterText(_parentView, this.context.getResources().getString(_footerTextId));
    }

    final boolean isWebHistoryEnabled() {
        // User view treats state 0 or 2 as on, the same rule isDataUsageEnabled uses.
        if (this.isUserView)
            return ((Integer) this.stateMap.get("WebHistory")).intValue() == 0 || ((Integer) stateMap.get("WebHistory")).intValue() == 2;

        // Clients with blockEnabled report dnsEnable, others smEnable.
        return this.selectedDevice.blockEnabled ? this.selectedDevice.dnsEnable : this.selectedDevice.smEnable;
    }

    /**
     * Tells whether showPopupFor would add at least one notice for the name; its conditions mirror
     * showPopupFor branch for branch, so the two must change together. For example, "Internet"
     * with state 2 returns true, and with state 0 returns false, because the subscription check is
     * reached only for "Subscription" or "All".
     */
    private boolean isFeatureAvailable(String featureName) {

        // "All" goes through every branch.
        if (StringUtils.equalsIgnoreCaseNullSafe(featureName, "WebHistory") ||
                StringUtils.equalsIgnoreCaseNullSafe(featureName, "DataUsage") ||
                StringUtils.equalsIgnoreCaseNullSafe(featureName, "All")) {

            // Admin-only case: not an AP2 device, no edit rights, and WebHistory or DataUsage in
            // state 2.
            if (!UserUtil.isAp2Device() && !UserUtil.canEditSettings()) {
                if (((Integer) this.stateMap.get("WebHistory")).intValue() == 2 || ((Integer) this.stateMap.get("DataUsage")).intValue() == 2)
                    return true;
            }

            // connectionType 1 matches the remote-access notice in showPopupFor.
            if (!UserUtil.isAp2Device() && ConnectionManager.connectionType == 1) {
                return true;
            }
        }
        if (StringUtils.equalsIgnoreCaseNullSafe(featureName, "Internet") ||
                StringUtils.equalsIgnoreCaseNullSafe(featureName, "All")) {
            if (((Integer) this.stateMap.get("Internet")).intValue() == 2)
                return true;
        }
        if (StringUtils.equalsIgnoreCaseNullSafe(featureName, "Subscription") ||
                StringUtils.equalsIgnoreCaseNullSafe(featureName, "All")) {
            // The subscription is looked up by the current MAC; only a plan id equal to "Free",
            // ignoring case, counts.
            SubscriptionInfo _subscriptionInfo = (SubscriptionInfo) AlmondPlusSDK.subscriptionByMac.get(CurrentAlmond.almondMac);
            if (_subscriptionInfo != null && StringUtils.equalsIgnoreCaseNullSafe(_subscriptionInfo.planId, "Free"))
                return true;
        }

        return false;
    }

    /**
     * Builds one notice for the popup with a background color and a message from resources.
     */
    private View createNoticeRow(int bgColor, int messageId, String date) {
        View view = this.inflater.inflate(R.layout.popup_theme, null);
        LinearLayout layout = view.findViewById(R.id.contents_layout);
        layout.setBackgroundColor(this.context.getResources().getColor(bgColor));
        NKTextView message = view.findViewById(R.id.contents_textView);
        // With no date the message is used as is; otherwise the resource string is a format that
        // receives the date as its single argument.
        if (date == null)
            message.setText(this.context.getResources().getString(messageId));
        else
            message.setText(String.format(this.context.getResources().getString(messageId), date));

        // The close button hides only this notice row, leaving the popup and any other notices in
        // place.
        view.findViewById(R.id.dismiss_imagebuttonfor_Popup).setOnClickListener(new HideViewClickListener(this, view));
        return view;
    }

    @Override
    public final int[] getCodes() {
        // Codes reported through CloudListener. notify has its own branches for 300011 and 7012,
        // and every code, 30008 included, gets the common dismiss and refresh.
        return new int[]{300011, 7012, 30008};
    }

    @Override
    public final void notify(int code, CloudRequest response) {
        Logger.d("UserIotDetailComponent", "came into ondata Available of useriotDetailComponent");
        // A null response is ignored entirely, so no dismiss or refresh happens and the progress
        // dialog stays up.
        if (response != null) {
            // Code 300011 posts the save-failed handling only when the response carries no result.
            if (code == 300011 && !response.hasResponse)
                this.activity.runOnUiThread(new SaveFailedRunnable(this));
            if (code == 7012)
                this.activity.runOnUiThread(new ResultHandlerRunnable(this, response));
            // The dismiss runs on the calling thread, unlike the handlers posted to the UI thread.
            AlmondProgressDialog.dismissProgress(this.loadingDialog);
            // Every non-null response ends with a re-render posted after any handler above, so it
            // runs after them on the UI thread.
            this.activity.runOnUiThread(new RefreshRunnable(this));
        }
    }

    @Override
    public final void onClick(View view) {
        // Only the Schedule row is wired to this listener, so any other tag does nothing.
        if (view.getTag().toString().equals("Schedule")) {
            SparseArray _userClients = UserUtil.getUserClients(this.deviceMapKey);
            // Counts the user's clients with canBlock, checked on a copy made through the
            // ClientInfo copy constructor; null entries are skipped.
            int enabledDeviceCount = 0;
            for (int i = 0; i < _userClients.size(); i++) {
                ClientInfo _client = (ClientInfo) _userClients.get(_userClients.keyAt(i));
                if (_client != null) {
                    ClientInfo _userClient = new ClientInfo(_client);
                    if (_userClient.canBlock)
                        enabledDeviceCount++;
                }
            }

            // With no blockable client the schedule grid is not opened, and an info dialog is
            // shown instead.
            if (enabledDeviceCount == 0)
                DeviceTextHelper.showInfoDialog(context.getResources().getString(R.string.schedule_bandwidth_android_erroruserpage), this.activity);
            else {
                ScheduleGridFragment _scheduleGridFragment = new ScheduleGridFragment();
                // The casts assume the current fragment is a UserDetailFragment hosted in a
                // ContainerFragment; anything else throws ClassCastException.
                UserDetailFragment _userDetailFragment = (UserDetailFragment) AlmondPlusActivity.currentFragment;
                Bundle b = new Bundle();
                b.putString("Name", _userDetailFragment.userName);
                // The user name and the FromUserPage flag tell the schedule grid which user it was
                // opened for.
                b.putBoolean("FromUserPage", true);
                _scheduleGridFragment.setArguments(b);
                ContainerFragment _containerFragment = (ContainerFragment) _userDetailFragment.getParentFragment();
                _containerFragment.switchFragment(_scheduleGridFragment, true);
            }
        }
    }

    final void showPopupFor(String featureName) {
        // A fresh popup view is built on each call, and it replaces popupView, which
        // onDetachedFromWindow later checks.
        this.popupView = this.activity.getLayoutInflater().inflate(R.layout.popup_holder, null);
        LinearLayout _layout = this.popupView.findViewById(R.id.body_container);
        // The same name rules as isFeatureAvailable pick the notices, so "All" can add up to four:
        // admin-only, remote access, Internet blocked and free plan.
        if (StringUtils.equalsIgnoreCaseNullSafe(featureName, "WebHistory") ||
                StringUtils.equalsIgnoreCaseNullSafe(featureName, "DataUsage") ||
                StringUtils.equalsIgnoreCaseNullSafe(featureName, "All")) {
            if (!UserUtil.isAp2Device() && !UserUtil.canEditSettings()) {
                if (((Integer) this.stateMap.get("WebHistory")).intValue() == 2 || ((Integer) this.stateMap.get("DataUsage")).intValue() == 2)
                    _layout.addView(this.createNoticeRow(R.color.popup_grey, R.string.user_network_admin_only, null));
            }

            if (!UserUtil.isAp2Device() && ConnectionManager.connectionType == 1) {
                _layout.addView(this.createNoticeRow(R.color.popup_grey, R.string.network_detail_remote_access_not_available, null));
            }
        }
        if (StringUtils.equalsIgnoreCaseNullSafe(featureName, "Internet") || StringUtils.equalsIgnoreCaseNullSafe(featureName, "All")) {
            if (((Integer) this.stateMap.get("Internet")).intValue() == 2)
                _layout.addView(this.createNoticeRow(R.color.popup_red, R.string.devices_internet_blocked, null));
        }
        if (StringUtils.equalsIgnoreCaseNullSafe(featureName, "Subscription") || StringUtils.equalsIgnoreCaseNullSafe(featureName, "All")) {
            SubscriptionInfo _subscriptionInfo = (SubscriptionInfo) AlmondPlusSDK.subscriptionByMac.get(CurrentAlmond.almondMac);
            if (_subscriptionInfo != null && StringUtils.equalsIgnoreCaseNullSafe(_subscriptionInfo.planId, "Free")) {
                // The renewal epoch is formatted with the "MMM dd" pattern, a short month name and
                // a two-digit day, and placed into the free-plan message.
                String epoch = TimeUtils.formatDate(context, _subscriptionInfo.renewalEpoch, "MMM dd");
                _layout.addView(this.createNoticeRow(R.color.colorAccent, R.string.premium_free_plan_active, epoch));
            }
        }

        popupWindow = new PopupWindow(this.popupView, RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT, true);
        // Outside touch together with a set background drawable lets a tap outside the popup close
        // it.
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.BLACK));
        // Shown at the bottom of the screen with no offset, spanning the full width.
        popupWindow.showAtLocation(this.popupView, Gravity.BOTTOM, 0, 0);
        // The dismiss listener is attached after the popup is shown.
        popupWindow.setOnDismissListener(new PopupDismissListener(this));
    }

    // Opens or closes the picker listing the user's clients that have data usage enabled.
    void toggleDevicePicker(View view) {
        // The panel's visibility serves as the toggle state: GONE opens and fills the picker,
        // anything else hides it.
        if (view.findViewById(2131690231).getVisibility() == GONE) {
            view.findViewById(2131690231).setVisibility(VISIBLE);
            NumberPicker _picker = view.findViewById(2131690014);
            NumberPickerLayout.setPickerDividerColor(_picker, this.context.getResources().getColor(2131558520));
            SparseArray _userClients = UserUtil.getUserClients(this.deviceMapKey);
            this.pickerIndex = 0;
            HashMap _clientNames = new HashMap<>();
            for (int i = 0; i < _userClients.size(); i++) {
                int _key = _userClients.keyAt(i);
                ClientInfo _client = (ClientInfo) _userClients.get(_key);
                // Only clients with bwEnable are listed, keyed by their key in the user's
                // SparseArray.
                if (_client.bwEnable) {
                    _clientNames.put(_key, _client.name);
                }
            }
            _picker.setMinValue(0);
            // The range is 0 to count minus one; three listed clients give positions 0, 1 and 2.
            _picker.setMaxValue(_clientNames.size() - 1);
            // Names come out in HashMap iteration order, and pickerIndex is found in this same
            // array, so the index and the displayed name line up.
            String[] _names = (String[]) _clientNames.values().toArray(new String[_clientNames.values().size()]);
            // Position of the currently selected client's name in that array.
            this.pickerIndex = UserUtil.indexOfValue(_names, UserDetailFragment.selectedClient.name);
            _picker.setValue(this.pickerIndex);
            _picker.setDisplayedValues(_names);
            // The scroll listener gets the same names array, so picker positions map back to
            // client names.
            _picker.setOnScrollListener(new ClientPickerScrollListener(this, _picker, _names, view));
        } else {
            view.findViewById(2131690231).setVisibility(GONE);
        }
    }
}
