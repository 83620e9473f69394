/*
 * Fragment that shows the connected router's advanced properties and sends each change as a
 * SettingCommand request. refreshSettings copies CurrentAlmond.routerSummary into the settings
 * field and into the widgets. Switch changes, done actions on edit fields and clicks then go
 * through sendSetting, which shows a progress dialog and runs the request with SendRequestTask.
 * The reply comes back to notify with code 1050, which dismisses that dialog and posts a success,
 * failure or offline-check runnable to the UI thread. The inflated layout and the latest instance
 * live in static fields shared by every instance.
 */
package com.solroza.almondplus.wifiTab.advancedProperties;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.FragmentTabHost;
import android.text.InputType;
import android.util.Base64;
import android.util.Patterns;
import android.view.InflateException;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Switch;
import android.widget.Toast;

import com.solroza.almondplus.AlmondPlusActivity;
import com.solroza.almondplus.BaseFragment;
import com.solroza.almondplus.R;
import com.solroza.almondplus.cloud.CloudListener;
import com.solroza.almondplus.cloud.SendRequestTask;
import com.solroza.almondplus.almondproperties.AlmondProperties;
import com.solroza.almondplus.almondproperties.AlmondPropertiesResponse;
import com.solroza.almondplus.almondproperties.SettingCommand;
import com.solroza.almondplus.connection.ConnectionManager;
import com.solroza.almondplus.container.ContainerFragment;
import com.solroza.almondplus.customObjects.customizedUIComponents.ActionDialog;
import com.solroza.almondplus.customObjects.customizedUIComponents.NKEditText;
import com.solroza.almondplus.customObjects.customizedUIComponents.NKTextView;
import com.solroza.almondplus.progress.AlmondProgressDialog;
import com.solroza.almondplus.request.AesCipher;
import com.solroza.almondplus.request.CloudRequest;
import com.solroza.almondplus.request.CurrentAlmond;
import com.solroza.almondplus.util.AppUtils;
import com.solroza.almondplus.util.Analytics;
import com.solroza.almondplus.util.Logger;
import com.solroza.almondplus.util.ParseUtils;
import com.solroza.almondplus.wifiTab.RouterFragment;

import java.net.InetAddress;
import java.util.Map;
import java.util.Set;

public final class AdvancedRouterFeatures extends BaseFragment implements View.OnClickListener, CompoundButton.OnCheckedChangeListener, CloudListener {

    /**
     * Shared by every instance, so a recreated fragment can reuse the last inflated layout;
     * onCreateView detaches it from its old parent first.
     */
    private static View rootView;
    /**
     * Set to the most recently created fragment in onActivityCreated.
     */
    private static AdvancedRouterFeatures instance;

    Resources resources;
    Context context;
    WebView webView;
    ScrollView scrollView;

    NKEditText webAdminPasswordField, screenPinField, internetUrlField, internetIpField, hostnameField, screenTimeoutField, usernameField;
    RelativeLayout cityLayout, timezoneLayout;
    LinearLayout pinLayout, webAdminLayout, temperatureLayout;
    Switch screenLockSwitch, upnpSwitch, webAdminSwitch;
    NKTextView cityText, timezoneText;
    AlmondProgressDialog saveProgress;
    FragmentTabHost tabHost;
    Map menuItems;
    ProgressDialog progressDialog;
    /**
     * Snapshot of CurrentAlmond.routerSummary taken in refreshSettings; onCheckedChanged ignores
     * switch changes while it is null.
     */
    AlmondProperties settings;
    int[] responseCodes;

    public AdvancedRouterFeatures() {
    }

    /**
     * True when no router summary or firmware version is known, or when ConnectionManager reports
     * connection type 1; onCreateView then hides the almonds panel and refreshSettings leaves the
     * widgets untouched.
     */
    private static boolean isNotConnected() {
        return CurrentAlmond.routerSummary == null || CurrentAlmond.firmwareVersion == null || ConnectionManager.connectionType == 1;
    }

    @Override
    public final int[] getCodes() {
        return responseCodes;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A view still attached to an earlier container must be removed before it is returned
        // again, because a view can have only one parent.
        if (rootView != null) {
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null)
                parent.removeView(rootView);
        }

        try {
            rootView = inflater.inflate(R.layout.advanced_router_properties, container, false);
        } catch (InflateException ie) {
            // the previously inflated view is reused
        }
        Activity activity = getActivity();
        resources = activity.getResources();
        Logger.d("AdvancedRouterFeatures", "in on Create View" + CurrentAlmond.routerSummary);
        resources = getResources();
        // The activity's tab host is hidden while this screen shows and made visible again in
        // onPause.
        tabHost = ((AlmondPlusActivity) getActivity()).tabHost;

        if (tabHost != null)
            tabHost.setVisibility(View.GONE);
        View root = rootView;
        root.findViewById(R.id.almondsPanel).setVisibility(View.VISIBLE);


        webAdminSwitch = (Switch) root.findViewById(R.id.confSwitch_3_3);

        screenLockSwitch = (Switch) root.findViewById(R.id.confSwitch_3_9);
        upnpSwitch = (Switch) root.findViewById(R.id.confSwitch_3_4);
        temperatureLayout = (LinearLayout) root.findViewById(R.id.confRight_3_7);

        webAdminSwitch.setOnCheckedChangeListener(this);
        temperatureLayout.setOnClickListener(this);
        screenLockSwitch.setOnCheckedChangeListener(this);
        upnpSwitch.setOnCheckedChangeListener(this);

        pinLayout = (LinearLayout) root.findViewById(R.id.confText2_3_9);
        webAdminLayout = (LinearLayout) root.findViewById(R.id.confText1_3_3);
        usernameField = (NKEditText) root.findViewById(R.id.confInputRight_3_3);
        webAdminPasswordField = (NKEditText) root.findViewById(R.id.confInputRight1_3_3);
        screenPinField = (NKEditText) root.findViewById(R.id.confInputRight_3_9);
        screenTimeoutField = (NKEditText) root.findViewById(R.id.confInputRight1_3_9);
        internetIpField = (NKEditText) root.findViewById(R.id.confInputRight_3_6);
        internetUrlField = (NKEditText) root.findViewById(R.id.confInputRight_3_5);
        hostnameField = (NKEditText) root.findViewById(R.id.confInputRight_3_8);
        cityLayout = (RelativeLayout) root.findViewById(R.id.confRight_3_1);
        timezoneLayout = (RelativeLayout) root.findViewById(R.id.confRight_3_2);
        cityText = (NKTextView) root.findViewById(R.id.confReadRight_3_1);
        timezoneText = (NKTextView) root.findViewById(R.id.confReadRight_3_2);

        // Only these five fields get the done listener; the username and hostname fields have
        // none, so onDone never sees them.
        setEnterKeyListener(webAdminPasswordField);
        setEnterKeyListener(screenPinField);
        setEnterKeyListener(screenTimeoutField);
        setEnterKeyListener(internetIpField);
        setEnterKeyListener(internetUrlField);

        cityLayout.setOnClickListener(this);
        timezoneLayout.setOnClickListener(this);
        root.findViewById(R.id.showPassword).setOnClickListener(this);
        root.findViewById(R.id.showPin).setOnClickListener(this);

        // Without a connected router there is nothing to show, so the settings panel stays hidden.
        if (isNotConnected())
            rootView.findViewById(R.id.almondsPanel).setVisibility(View.GONE);

        return rootView;
    }

    @Override
    public final void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // These views are looked up on the activity once it exists; cancel switches between them.
        webView = (WebView) getActivity().findViewById(R.id.advancedPropertiesWebView);
        scrollView = (ScrollView) getActivity().findViewById(R.id.advancedPropertiesScrollView);
        instance = this;
    }

    @Override
    public final void onResume() {
        super.onResume();

        if (tabHost != null)
            tabHost.setVisibility(View.GONE);
        Logger.e("AdvancedRouterFeatures", "onResume");
        Analytics.sendScreen("Advanced Router Features");
        // Records this screen as index 4 in the activity; cancel sets the same value when it
        // closes the web view.
        AlmondPlusActivity.fragmentIndex = 4;
        AppUtils.setActionBar(getActivity(), getString(R.string.title_id_advanced_router_features));

        // Widgets are reloaded on every resume, so a location or time zone chosen in
        // LocationSelectionActivity shows on return.
        refreshSettings();

        LinearLayout menusLayout = (LinearLayout) getActivity().findViewById(R.id.advancedPropertiesMenu);
        // Old rows are removed first so repeated resumes do not duplicate menu entries; nothing
        // more is built when menuItems is null.
        menusLayout.removeAllViews();
        if (menuItems == null)
            return;
        Set<Integer> set = menuItems.keySet();
        // Each key of menuItems is a string resource id used as the row label, and the mapped
        // value is set as the tag of both the label and the header image, which each get a
        // PageTabClickListener.
        for (int i : set) {
            View v = getActivity().getLayoutInflater().inflate(R.layout.almond_detail, null);
            NKTextView text = (NKTextView) v.findViewById(R.id.headerLabel);
            ImageView image = (ImageView) v.findViewById(R.id.headerRightImage);
            text.setText(resources.getString(i));
            text.setOnClickListener(new PageTabClickListener(this));
            image.setOnClickListener(new PageTabClickListener(this));
            text.setTag(menuItems.get(i));
            image.setTag(menuItems.get(i));
            v.findViewById(R.id.mainSectionRightArrowImage).setOnClickListener(new NoOpClickListener(this));
            menusLayout.addView(v);
        }

    }


    @Override
    public final void onAttach(Activity activity) {
        super.onAttach(activity);
        Logger.e("NAV", "WifiClient Activity onAttach");
        context = activity;
    }

    @Override
    public final void cancel() {
        Logger.d("AdvancedRouterFeatures", "in cancel");
        AppUtils.hideKeyboard(getActivity());
        // Back from an open web view only closes it and shows the settings scroll view again;
        // otherwise the parent ContainerFragment switches to a new RouterFragment.
        if (webView.getVisibility() == View.VISIBLE) {
            AlmondPlusActivity.fragmentIndex = 4;
            // Loading placeholder text replaces the previous page so it is not shown the next time
            // the web view opens.
            webView.loadData("Loading....", "text", "ASCII");
            webView.setVisibility(View.GONE);
            scrollView.setVisibility(View.VISIBLE);
        } else {
            RouterFragment fragment = new RouterFragment();
            ((ContainerFragment) getParentFragment()).switchFragment(fragment, true);
        }

    }


    @Override
    public final void onPause() {
        super.onPause();

        if (tabHost != null)
            tabHost.setVisibility(View.VISIBLE);
        Logger.e("AdvancedRouterFeatures", "onPause");
    }

    public final void refreshSettings() {
        settings = CurrentAlmond.routerSummary;
        // When not connected, settings still takes the summary reference, but the widgets keep
        // their old contents.
        if (!isNotConnected()) {

            internetUrlField.setText(settings.checkInternetUrl);
            internetIpField.setText(settings.checkInternetIp);

            usernameField.setText(settings.username);

            // Editing of the password field and the section colour follow the web admin state; the
            // pin and timeout fields below follow screen lock the same way.
            if (settings.webAdminEnabled) {
                webAdminPasswordField.setEnabled(true);

                webAdminLayout.setBackgroundColor(resources.getColor(R.color.SettingsOnColor));
            } else {
                webAdminPasswordField.setEnabled(false);
                webAdminLayout.setBackgroundColor(resources.getColor(R.color.SettingsOffColor));
            }
            webAdminPasswordField.setText(settings.webAdminPassword);
            if (settings.screenLock) {
                screenPinField.setEnabled(true);
                screenTimeoutField.setEnabled(true);
                pinLayout.setBackgroundColor(resources.getColor(R.color.SettingsOnColor));
            } else {
                screenPinField.setEnabled(false);
                screenTimeoutField.setEnabled(false);
                pinLayout.setBackgroundColor(resources.getColor(R.color.SettingsOffColor));
            }
            screenPinField.setText(settings.screenPin);
            screenTimeoutField.setText(settings.screenTimeout);

            // setChecked here fires onCheckedChanged, but settings already holds these values, so
            // the listener finds no difference and sends nothing.
            webAdminSwitch.setChecked(settings.webAdminEnabled);
            upnpSwitch.setChecked(settings.upnpEnabled);
            screenLockSwitch.setChecked(settings.screenLock);
            hostnameField.setText(settings.language);

            // An empty geo location shows the select-location prompt, the text "Property Not
            // Available" hides the whole city section, and any other value is shown as is.
            if (!settings.geoLocation.isEmpty()) {
                if (settings.geoLocation.equals("Property Not Available")) {
                    getActivity().findViewById(R.id.confSection1_3_1).setVisibility(View.GONE);
                } else {
                    cityText.setText(settings.geoLocation);
                }
            } else {
                cityText.setText(resources.getString(R.string.AdvancedPropertiesGeoSelectLocation));
            }
            // The time zone row is hidden for an unsupported property; a stored "0" is shown as
            // the SetupWizardUTC string rather than the digit.
            if (settings.timeZone.equals("Property Not Available")) {
                timezoneLayout.setVisibility(View.GONE);
            } else {
                if (settings.timeZone.equals("0")) {
                    timezoneText.setText(resources.getString(R.string.SetupWizardUTC));
                } else {
                    timezoneText.setText(settings.timeZone);
                }
            }
            // The layout's first child stands for "°C" and the second for the other unit. The
            // chosen child gets the on colour and the tab-select drawable, and the other loses its
            // background and is greyed. Any value other than "°C" selects the second child.
            String tempText = settings.temperatureUnit;
            if (tempText.equals("Property Not Available")) {
                getActivity().findViewById(R.id.confSection1_3_7).setVisibility(View.GONE);
            } else {
                NKTextView leftTemp = (NKTextView) temperatureLayout.getChildAt(0);
                NKTextView rightTemp = (NKTextView) temperatureLayout.getChildAt(1);
                NKTextView select = null;
                if (tempText.equals("\u00B0C")) {
                    rightTemp.setBackground(null);
                    rightTemp.setTextColor(resources.getColor(R.color.BlackColorAlphaNum));
                    select = leftTemp;
                } else {
                    leftTemp.setBackground(null);
                    leftTemp.setTextColor(resources.getColor(R.color.BlackColorAlphaNum));
                    select = rightTemp;
                }
                if (select != null) {
                    select.setTextColor(resources.getColor(R.color.SettingsOnColor));
                    select.setBackground(resources.getDrawable(R.drawable.layout_navigation_tabs_select));
                }
            }

        }
    }

    /**
     * Copies the low byte of each character into a 128-byte buffer padded with zeros, then
     * encrypts it with AesCipher using the router MAC and the given seed. For example, "abcd"
     * becomes bytes 97, 98, 99, 100 followed by 124 zeros. Characters above 255 lose their high
     * bits. Input longer than 128 characters throws inside the try, so the method returns an empty
     * string, as it does for any encryption error.
     */
    public static String encryptPassword(String str, String seed) {
        String secureStr = "";
        try {

            byte[] clear = new byte[128];
            for (int i = 0; i < str.length(); i++)
                clear[i] = (byte) str.charAt(i);
            for (int i = str.length(); i < 128; i++)
                clear[i] = (byte) 0;
            secureStr = AesCipher.encryptWithKey(clear, CurrentAlmond.almondMac, seed);
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
        // decrypts the result once; its outcome is not used
        try {
            byte[] secureByte = Base64.decode(secureStr, Base64.DEFAULT);
            AesCipher.decryptWithKey(secureByte, CurrentAlmond.almondMac, seed);
        } catch (Exception e) {
        }
        return secureStr;
    }

    @Override
    public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

        Switch switchView = (Switch) buttonView;

        // A changed switch is first set back to the stored value and the new value is sent
        // instead, so the switch only moves once settings are refreshed after the reply. Setting
        // it back re-enters this method with a value equal to settings, so no second request goes
        // out. Example: screenLock is false and the user turns it on; isChecked true differs, the
        // switch returns to off and "ScreenLock" with "true" is sent.
        if (settings != null) {
            if (switchView.getId() == R.id.confSwitch_3_9) {
                if (settings.screenLock != isChecked) {
                    switchView.setChecked(settings.screenLock);
                    sendSetting("ScreenLock", String.valueOf(isChecked), null);
                }
            } else if (switchView.getId() == R.id.confSwitch_3_4) {
                if (settings.upnpEnabled != isChecked) {
                    switchView.setChecked(settings.upnpEnabled);
                    sendSetting("Upnp", String.valueOf(isChecked), null);
                }
            } else if (switchView.getId() == R.id.confSwitch_3_3) {
                if (settings.webAdminEnabled != isChecked) {
                    switchView.setChecked(settings.webAdminEnabled);
                    sendSetting("WebAdminEnable", String.valueOf(isChecked), null);
                }
            }
        }
    }

    private void setEnterKeyListener(NKEditText all) {
        all.setOnEditorActionListener(new DoneEditorActionListener(this));
    }

    /**
     * Validates the finished field, picked by its id, and sends at most one setting, because the
     * ids tested are distinct.
     */
    public final void onDone(View editView) {
        NKEditText currentControl = (NKEditText) editView;
        String str = currentControl.getText().toString();
        if (currentControl.getId() == R.id.confInputRight1_3_3) {
            // The web admin password must be 4 to 32 characters with none of ? % " . ' / # or
            // backslash. A fresh random seed encrypts it and is also sent as the request comment.
            // For example, "abc" fails the length test and shows the toast naming WebAdminPassword
            // and 32.
            if (str.length() >= 4 && str.length() <= 32) {
                if(!str.matches(".*[?%\".'/#].*") && !str.contains("\\")) {
                    String seed = String.valueOf(AppUtils.generateRandomId());
                    sendSetting("WebAdminPassword", encryptPassword(str, seed), seed);
                } else {
                    ActionDialog dialog = new ActionDialog(getActivity());
                    dialog.setIcon(0);
                    dialog.setHtmlMessage(resources.getString(R.string.InvalidPassword));
                    dialog.show();
                }
            } else {
                showToast(String.format(resources.getString(R.string.invalid_input_password), "WebAdminPassword", 32));
            }
        }

        if (currentControl.getId() == R.id.confInputRight_3_9) {
            // The screen PIN is accepted at 4 to 8 characters and is encrypted the same way with
            // its own seed.
            if (str.length() >= 4 && str.length() <= 8) {
                String seed = String.valueOf(AppUtils.generateRandomId());
                sendSetting("ScreenPIN", encryptPassword(str, seed), seed);
            } else
                showToast(String.format(resources.getString(R.string.invalid_input_password), "ScreenPIN", 8));
        }
        /*checking min and max range for screen timeout field entry*/
        if (currentControl.getId() == R.id.confInputRight1_3_9) {

            int screenTimeoutVal = ParseUtils.toInt(str);

            // Values from 100 to 999999 inclusive are accepted, and the original text is sent
            // rather than the parsed number; "50" shows the invalid timeout toast while "300"
            // sends "300".
            if (screenTimeoutVal >= 100 && screenTimeoutVal <= 999999) {
                sendSetting("ScreenTimeout", str, null);
            } else {
                showToast(resources.getString(R.string.InvalidScreenTimeout));
            }
        }
        if (currentControl.getId() == R.id.confInputRight_3_6) {		/*checking if Internet IP Address is valid*/
            try {
                // Names and IPv4 literals are checked by pattern, so no lookup runs on the UI
                // thread; IPv6 literals are parsed by getByName, which returns the loopback
                // address for an empty string instead of throwing, hence the explicit empty check.
                if (str.contains(":"))
                    InetAddress.getByName(str);
                else if (!Patterns.DOMAIN_NAME.matcher(str).matches())
                    throw new Exception();
                if (str.isEmpty())
                    throw new Exception();
            } catch (Exception e) {
                showToast(resources.getString(R.string.InvalidInternetIp));
                // Returning here keeps the rejected address from reaching sendSetting below.
                return;

            }
            sendSetting("CheckInternetIP", str, null);
        }
        if (currentControl.getId() == R.id.confInputRight_3_5) {
            // The URL is only checked for being empty.
            if (str.isEmpty())
                showToast(resources.getString(R.string.InvalidInternetURL));
            else
                sendSetting("CheckInternetURL", str, null);
        }
    }

    private void sendSetting(String param, String value, String comment) {
        // The previous saveProgress is handed back to showProgress along with 20000, and the
        // dismiss listener is attached to whichever dialog comes back. The request runs
        // asynchronously, and its reply arrives through notify with code 1050.
        saveProgress = AlmondProgressDialog.showProgress(getActivity(), resources.getString(R.string.SetupWizardDialogMessage), null, saveProgress, 20000);
        saveProgress.setOnDismissListener(new PageRefreshOnDismissListener(this));
        final CloudRequest cloudRequest = new SettingCommand(param, value, comment);
        SendRequestTask sendRequestTask = new SendRequestTask();
        sendRequestTask.execute(cloudRequest);
    }


    @Override
    public final void onClick(View buttonView) {
        int id = buttonView.getId();
        if (id == R.id.showPassword) {
            NKTextView showText = (NKTextView) buttonView;
            // The label names what the next click does: plain text turns into a masked password
            // and the label reads Show; otherwise the field becomes plain text and reads Hide.
            if (webAdminPasswordField.getInputType() == InputType.TYPE_CLASS_TEXT) {
                webAdminPasswordField.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);
                showText.setText(resources.getString(R.string.Show));
            } else {
                webAdminPasswordField.setInputType(InputType.TYPE_CLASS_TEXT);
                showText.setText(resources.getString(R.string.Hide));

            }
        } else if (id == R.id.confRight_3_1) {
            openLocationPage(true);
        } else if (id == R.id.confRight_3_2) {
            openLocationPage(false);
        } else if (id == R.id.showPin) {
            NKTextView showText = (NKTextView) buttonView;
            // Same toggle for the numeric PIN, switching between a masked number and a plain
            // number input.
            if (screenPinField.getInputType() == (InputType.TYPE_NUMBER_VARIATION_PASSWORD | InputType.TYPE_CLASS_NUMBER)) {
                screenPinField.setInputType(InputType.TYPE_CLASS_NUMBER);
                showText.setText(resources.getString(R.string.Hide));
            } else {
                screenPinField.setInputType(InputType.TYPE_NUMBER_VARIATION_PASSWORD | InputType.TYPE_CLASS_NUMBER);
                showText.setText(resources.getString(R.string.Show));
            }
        } else if (id == R.id.confRight_3_7) {
            // Sends the opposite unit: a stored "°C" requests "F", and anything else requests "C".
            // The highlight changes only when refreshSettings runs again.
            if (settings.temperatureUnit.equals("\u00B0C")) {
                sendSetting("weatherCentigrade", "F", null);
            } else {
                sendSetting("weatherCentigrade", "C", null);
            }

        }
    }

    /**
     * True opens the city list and false the time zone list, through the ShowLocations extra read
     * by LocationSelectionActivity.
     */
    private void openLocationPage(boolean showCities) {
        Intent intent = new Intent(getActivity(), LocationSelectionActivity.class);
        intent.putExtra("ShowLocations", showCities);
        getActivity().startActivity(intent);
    }

    public final void showToast(String message) {
        Toast.makeText(getActivity(), message, Toast.LENGTH_LONG).show();
    }

    @Override
    public final void notify(int type, CloudRequest response) {

        // Only code 1050 is handled. The progress dialog is dismissed first, then a result
        // runnable is posted with runOnUiThread so UI work runs on the main thread. A failed reply
        // whose reason contains "offline" gets ServiceCheckRunnable with the response; any other
        // failure gets PageFailureRunnable.
        if (type == 1050) {
            AlmondPropertiesResponse genericCommand = (AlmondPropertiesResponse) response;

            AlmondProgressDialog.dismissProgress(saveProgress);
            if (genericCommand.hasResponse) {
                getActivity().runOnUiThread(new PageSaveSuccessRunnable(this));
            } else {
                if(genericCommand.reason.contains("offline")) {
                    getActivity().runOnUiThread(new ServiceCheckRunnable(this, genericCommand));
                } else {
                    getActivity().runOnUiThread(new PageFailureRunnable(this));
                }
            }
        }
    }
}
