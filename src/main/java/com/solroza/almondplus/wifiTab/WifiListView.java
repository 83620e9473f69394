/*
 * Builds the Wi-Fi band rows of the router screen and sends the edits made in them. The
 * constructor stores the context and band list and calls populateList, which inflates one row per
 * WifiNetwork into the wifi_list container. For each row it binds the widgets into a WifiRowHolder
 * and sets their visibility, colour and enabled state from the band, router mode, firmware,
 * keepSameSsid and restricted mode. The row listeners call back into updateNameOrPassword and
 * setWirelessEnabled, which post a SetWirelessSettings RouterRequest through ActionBackgroundTask
 * under a progress dialog, and into showToast when such a dialog times out.
 */
package com.solroza.almondplus.wifiTab;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.util.Pair;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import com.solroza.almondplus.AlmondPlusActivity;
import com.solroza.almondplus.R;
import com.solroza.almondplus.cloud.ActionBackgroundTask;
import com.solroza.almondplus.customObjects.customizedUIComponents.NKEditText;
import com.solroza.almondplus.dashboard.Dashboard;
import com.solroza.almondplus.request.CloudRequest;
import com.solroza.almondplus.request.CurrentAlmond;
import com.solroza.almondplus.request.NameCountParser;
import com.solroza.almondplus.request.RouterRequest;
import com.solroza.almondplus.router.RouterInfo;
import com.solroza.almondplus.router.WifiNetwork;
import com.solroza.almondplus.util.AppUtils;
import com.solroza.almondplus.util.Logger;
import com.solroza.almondplus.util.StringUtils;
import com.solroza.almondplus.wifiTab.advancedProperties.AdvancedPropertiesFragment2;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class WifiListView {
    /**
     * Used as a Context and also cast to Activity, for the layout inflater and for UI-thread
     * posting, so it must be an Activity.
     */
    Context context;
    /**
     * Screen root that holds wifi_list and the details-pane views looked up by
     * ShowDetailsClickListener.
     */
    View rootView;
    RelativeLayout wifiLayout;
    /**
     * Set only inside the loop of populateList, so it stays null when the band list is null or
     * empty.
     */
    Resources resources;
    /**
     * Raw list of WifiNetwork items; populateList casts it to List<WifiNetwork>.
     */
    List settingsList = null;
    /**
     * Points at the holder of the row being built; setPasswordFieldsEnabled works on this field,
     * so after populateList it refers to the last row.
     */
    WifiRowHolder holder = null;
    /**
     * Reloaded from RouterFragment.routerData on every pass of the loop; SecurityToggleListener
     * reads it later for the firmware check.
     */
    RouterInfo currentInfo;
    int layoutId = R.layout.wifi_bands_details;
    /**
     * Created on the first showToast call and reused after that.
     */
    Toast toast;

    public WifiListView(Context context, View rootView, List settingsList) {
        this.rootView = rootView;
        this.context = context;
        this.settingsList = settingsList;
        wifiLayout = (RelativeLayout) this.rootView.findViewById(R.id.wifi_details_layout);
        // Rows are built at once, so rootView and context must already hold the inflated screen.
        populateList();
    }

    private void populateList() {
        LinearLayout wifiContainer = (LinearLayout) this.rootView.findViewById(R.id.wifi_list);
        // Clearing first means every build starts empty instead of adding duplicate rows.
        wifiContainer.removeAllViews();
        if (this.settingsList != null) {
            for (final WifiNetwork mdata : (List<WifiNetwork>) this.settingsList) {
                currentInfo = RouterFragment.routerData;
                // Inflated without a parent, then added to wifiContainer at the end of the pass.
                View mView = ((Activity) context).getLayoutInflater().inflate(layoutId, null, false);
                holder = new WifiRowHolder();
                holder.unsecureLayout = (LinearLayout) mView.findViewById(R.id.wifi_bands_details_linearUnSecure);
                holder.titleView = (TextView) mView.findViewById(R.id.wifi_row_title);
                holder.passwordField = (NKEditText) mView.findViewById(R.id.wifi_row_password);
                holder.securitySwitch = (Switch) mView.findViewById(R.id.wifi_row_toggle);
                holder.subtitleView = (TextView) mView.findViewById(R.id.subtitle_view);
                holder.securityIcon = (ImageView) mView.findViewById(R.id.wifi_row_unsecure_icon);
                holder.hiddenSwitch = (Switch) mView.findViewById(R.id.wifi_row_keepSSID);
                holder.passwordLayout = (LinearLayout) mView.findViewById(R.id.wifi_bands_linear_keepSSID);
                holder.wepLayout = (LinearLayout) mView.findViewById(R.id.wifi_bands_details_linearWEP);
                holder.rootView = mView.findViewById(R.id.wifi_details_root_view);
                holder.wepField = (NKEditText) mView.findViewById(R.id.wep_row_password);
                holder.passwordIcon = (ImageView) mView.findViewById(R.id.wifi_row_password_icon);
                holder.wpaLayout = (LinearLayout) mView.findViewById(R.id.wifi_bands_linear_wpa);
                holder.hiddenLayout = (LinearLayout) mView.findViewById(R.id.wifi_row_expand_layout);
                // The tag keeps this row's holder reachable from mView after the holder field
                // moves on to the next row.
                mView.setTag(holder);
                resources = context.getResources();
                holder.hiddenLayout.setOnClickListener(new ShowDetailsClickListener(this, mdata));

                // Keep-same-SSID option is shown only on the 2G row when there are more than two bands

                if (CurrentAlmond.routerSummary != null && StringUtils.equalsIgnoreCaseNullSafe(mdata.band, "2G")
                        && settingsList != null && settingsList.size() > 2) {
                    // E.g. bands 2G, 5G, Guest2G and Guest5G give a size of 4, so the 2G row shows
                    // the option; with only 2G and 5G it stays hidden.
                    holder.passwordLayout.setVisibility(View.VISIBLE);
                    holder.hiddenSwitch.setChecked(CurrentAlmond.routerSummary.keepSameSsid);
                    // InfoClickListener is attached only on the row that shows the option.
                    holder.securityIcon.setOnClickListener(new InfoClickListener(this));
                } else {
                    holder.passwordLayout.setVisibility(View.GONE);
                }

                // Handling for Guest Networks
                String title = mdata.band;
                if (title.contains("Guest")) {
                    // Guest rows and the 5G row get 50 pixels of padding above and below, since
                    // setPadding takes pixel values.
                    holder.unsecureLayout.setPadding(0, 50, 0, 50);
                    if (StringUtils.equalsIgnoreCaseNullSafe(title, "Guest5G"))
                        title = resources.getString(R.string.wifi_guest_name_5G);
                    else if (StringUtils.equalsIgnoreCaseNullSafe(title, "Guest2G"))
                        title = resources.getString(R.string.wifi_guest_name_2G);
                } else {
                    if (StringUtils.equalsIgnoreCaseNullSafe(title, "5G"))
                        holder.unsecureLayout.setPadding(0, 50, 0, 50);
                    if (StringUtils.equalsIgnoreCaseNullSafe(title, "5G"))
                        title = resources.getString(R.string.wifi_band_5G);
                    else if (StringUtils.equalsIgnoreCaseNullSafe(title, "2G"))
                        title = resources.getString(R.string.wifi_band_2G);
                }

                // Setting the name on Row
                holder.titleView.setText(title);
                // Setting the Wifi Name
                holder.passwordField.setText(mdata.ssid);

                // A null enabled means no on/off state is known, so the switch is hidden and the
                // colour rules below are skipped.
                if (mdata.enabled != null) {
                    holder.securitySwitch.setVisibility(View.VISIBLE);
                    holder.securitySwitch.setChecked(mdata.enabled);
                    if (mdata.enabled) {
                        holder.wpaLayout.setVisibility(View.VISIBLE);

                        // With keepSameSsid on, the 5G row's name and password are shown in the error
                        // colour and disabled.
                        if (StringUtils.equalsIgnoreCaseNullSafe(mdata.band, "5G") && null != CurrentAlmond.routerSummary) {
                            // The 5G row is locked here because, with keepSameSsid on,
                            // WifiStatusRunnable copies the 2G settings to 5G.
                            if (CurrentAlmond.routerSummary.keepSameSsid) {
                                holder.passwordField.setTextColor(resources.getColor(R.color.errorLight));
                                holder.passwordField.setEnabled(false);
                                holder.wepField.setTextColor(resources.getColor(R.color.errorLight));
                                holder.wepField.setEnabled(false);
                            } else {
                                holder.passwordField.setTextColor(resources.getColor(R.color.almond_blue));
                                holder.wepField.setTextColor(resources.getColor(R.color.almond_blue));
                            }

                        } else {
                            holder.passwordField.setTextColor(resources.getColor(R.color.almond_blue));
                            holder.wepField.setTextColor(resources.getColor(R.color.almond_blue));

                        }


                    } else {
                        holder.wpaLayout.setVisibility(View.GONE);
                        // A disabled band shows its SSID in the translucent colour and the field
                        // can't be edited.
                        holder.passwordField.setTextColor(resources.getColor(R.color.black_trans));
                        holder.passwordField.setEnabled(false);
                    }
                } else {
                    holder.securitySwitch.setVisibility(View.GONE);
                }

                String password = mdata.password;
                String securityType = mdata.securityType;

                // Password visibility is judged from CurrentAlmond.firmwareVersion, not
                // currentInfo, against the entry stored under the pair ("password", parsed
                // firmware name) in AppUtils.firmwareVersions.
                String firmware = CurrentAlmond.firmwareVersion;
                NameCountParser parser = new NameCountParser(CurrentAlmond.firmwareVersion);


                if (Dashboard.isAllowedVersion(firmware, (String) AppUtils.firmwareVersions.get(new Pair<String, String>("password", parser.name)))) {
                    holder.wepLayout.setVisibility(View.VISIBLE);
                    holder.rootView.setVisibility(View.VISIBLE);
                    holder.wepField.setText(password);
                    // An Unsecure band hides the password field and its icon with INVISIBLE, which
                    // keeps their space in the row.
                    if (StringUtils.equalsIgnoreCaseNullSafe(securityType, "Unsecure")) {
                        holder.wepField.setVisibility(View.INVISIBLE);
                        holder.passwordIcon.setVisibility(View.INVISIBLE);
                    } else {
                        holder.wepField.setVisibility(View.VISIBLE);
                        holder.passwordIcon.setVisibility(View.VISIBLE);
                    }

                } else {
                    holder.wepLayout.setVisibility(View.GONE);
                    holder.rootView.setVisibility(View.GONE);
                }

                // Setting click listeners
                final WifiRowHolder rowHolder = holder;
                // The listeners are attached after the setChecked calls above, so the initial
                // switch states don't fire requests.
                holder.hiddenSwitch.setOnCheckedChangeListener(new KeepSameSsidListener(this));
                holder.securitySwitch.setOnCheckedChangeListener(new SecurityToggleListener(this, mdata, rowHolder));
                Logger.debug("CustomWireless", "mode " + currentInfo.mode);

                // mode is read without a null check, so currentInfo and its mode must be set when
                // the rows are built. In re or wwan mode the switch is hidden and both text fields
                // are locked.
                if (currentInfo.mode.equalsIgnoreCase("re") || currentInfo.mode.equalsIgnoreCase("wwan")) {
                    holder.securitySwitch.setVisibility(View.GONE);
                    setPasswordFieldsEnabled(false);

                } else {

                    // Guest Network Handling for ap2 and al2 personal access point
                    if (currentInfo.firmwareVersion != null) {
                        // Guest Network Handling for AL2 and AP2 starts
                        if (StringUtils.equalsNullSafe(currentInfo.mode, "ap")) {
                            // Only AL2 and A1A guest bands in ap mode reach this: the toggle is
                            // hidden and the text fields are unlocked.
                            if (mdata.band.contains("Guest")) {
                                NameCountParser firmwareDetails = new NameCountParser(currentInfo.firmwareVersion);
                                String firmware_details = firmwareDetails.name;
                                if (StringUtils.equalsIgnoreCaseNullSafe(firmware_details, "AL2") || StringUtils.equalsIgnoreCaseNullSafe(firmware_details, "A1A")) {
                                    holder.securitySwitch.setVisibility(View.GONE);
                                    setPasswordFieldsEnabled(true);
                                }
                            }
                        }
                    }
                }

                //Mesh SSID handling
                if (StringUtils.equalsIgnoreCaseNullSafe(mdata.band, "5G") && CurrentAlmond.routerSummary != null && CurrentAlmond.routerSummary.keepSameSsid) {
                    // Runs after the guest handling, so keepSameSsid locks the 5G fields even if
                    // an earlier step unlocked them.
                    setPasswordFieldsEnabled(false);
                }


                // Boolean.FALSE.equals treats a null enabled as not disabled, e.g. enabled null
                // leaves the fields as they are.
                if (new ArrayList<>(Arrays.asList("5G", "2G", "Guest5G", "Guest2G")).contains(mdata.band)) {
                    if (Boolean.FALSE.equals(mdata.enabled)) setPasswordFieldsEnabled(false);
                }


                // Each listener gets this row's mdata, so an edit on a row targets that row's
                // band.
                holder.passwordField.setOnEditorActionListener(new SsidEditorActionListener(this, mdata));
                holder.wepField.setOnEditorActionListener(new PasswordEditorListener(this, mdata));
                holder.passwordIcon.setOnClickListener(new PasswordVisibilityListener(this, mView));
                holder.subtitleView.setOnClickListener(new SaveWirelessClickListener(this, mdata));

                // AL3 with mesh slaves: hide the toggle for non-guest bands
                if (currentInfo != null && currentInfo.firmwareVersion != null) {
                    NameCountParser countParser = new NameCountParser(currentInfo.firmwareVersion);
                    // INVISIBLE keeps the switch's space in the row, unlike the GONE used in
                    // re/wwan mode.
                    if (countParser.name.equals("AL3") && currentInfo.slaves != null && currentInfo.slaves.size() != 0) {
                        if (!mdata.band.contains("Guest"))
                            holder.securitySwitch.setVisibility(View.INVISIBLE);
                    }
                }

                // Restricted mode handling

                boolean isEdiTable = Dashboard.isModeRestricted();
                // Runs last and overrides the enabled state set above, but not the focusable state
                // that setPasswordFieldsEnabled also set. E.g. a 5G row locked by keepSameSsid
                // becomes enabled yet stays unfocusable when isEdiTable is true.
                holder.wepField.setEnabled(isEdiTable);
                holder.passwordField.setEnabled(isEdiTable);
                holder.hiddenSwitch.setEnabled(isEdiTable);
                holder.securitySwitch.setEnabled(isEdiTable);

                // Adding the view to wifi container
                wifiContainer.addView(mView);
            }
        }
    }

    /**
     * Works on the holder field, so it changes only the row being built when called inside the
     * loop of populateList.
     */
    private void setPasswordFieldsEnabled(boolean enabled) {
        this.holder.passwordField.setEnabled(enabled);
        this.holder.passwordField.setFocusable(enabled);
        this.holder.wepField.setEnabled(enabled);
        this.holder.wepField.setFocusable(enabled);
    }

    /**
     * Sends one changed value, an SSID or a password, for a band. With encrypted true, newData is
     * a password: it is stored both plain and encrypted with a fresh random salt, and the method
     * becomes Password. Otherwise newData is the new ssid. Only the band and the changed fields
     * are set on the fresh WifiNetwork.
     */
    public final void updateNameOrPassword(WifiNetwork oldSettings, String newData, boolean encrypted) {
        final WifiNetwork newSettings = new WifiNetwork(new RouterInfo());
        newSettings.band = oldSettings.band;
        String originalMethod = "SSID";


        if (encrypted) {
            newSettings.password = newData;
            String newSalt = String.valueOf(AppUtils.generateRandomId());
            // The same salt goes into encryptValue and into passwordSalt, so the two stay paired.
            newSettings.encryptedPassword = AdvancedPropertiesFragment2.encryptValue(newData, newSalt);
            newSettings.passwordSalt = newSalt;
            originalMethod = "Password";

        } else {
            newSettings.ssid = newData;
            originalMethod = "SSID";
        }

        Logger.debug("CheckSSID", "new11 : " + newData + " old11 : " + oldSettings.ssid);

        // The dialog opens before the request, with a 40000 timeout; if it runs out,
        // WifiToastCallback shows the settings toast.
        AlmondPlusActivity.showProgressDialog(context.getResources().getString(R.string.dialog_wireless_update), new WifiToastCallback(this) , 40000);

        new ActionBackgroundTask(null, null)
                .execute(new CloudRequest[]{
                        new RouterRequest("SetWirelessSettings"
                                , originalMethod, newSettings)});
    }

    /**
     * Sends the Enabled change for settings, which callers build with only the band and enabled
     * set. Unlike updateNameOrPassword, this starts the request before the dialog and gives the
     * dialog WifiRefreshCallback and a timeout of 0.
     */
    public final void setWirelessEnabled(WifiNetwork settings, String msg) {
        new ActionBackgroundTask(null, null)
                .execute(new CloudRequest[]{
                        new RouterRequest("SetWirelessSettings"
                                , "Enabled", settings)});
        AlmondPlusActivity.showProgressDialog(msg, new WifiRefreshCallback(this) , 0);
    }

    public final void showToast() {
        String msg = context.getResources().getString(R.string.toast_wireless_settings);
        // Reusing one Toast means repeated timeouts reset and re-show the same toast instead of
        // creating new ones.
        toast = toast == null ? Toast.makeText(context, msg, Toast.LENGTH_LONG) : toast;
        toast.setText(msg);
        toast.show();
    }

}
