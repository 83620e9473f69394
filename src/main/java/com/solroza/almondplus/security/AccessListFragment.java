/*
 * Shows one editable list for the current router, chosen by the ScreenName argument: security
 * PINs, alert email addresses or shared users. It sends the edited list back through
 * SendRequestTask. onCreateView fills pinsMap and emailsMap from the bundle or from
 * CurrentAlmond.routerSummary, wires the header, icon and add buttons to small listener classes,
 * and calls refreshList to build one row per map key. Those listener and handler classes read and
 * write this fragment's package-private fields directly, so the fields are state shared across the
 * package. Cloud replies for the codes in getCodes arrive in notify and are posted to the UI
 * thread as runnables.
 */
package com.solroza.almondplus.security;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.support.v4.app.FragmentTabHost;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solroza.almondplus.AlmondPlusActivity;
import com.solroza.almondplus.BaseFragment;
import com.solroza.almondplus.R;
import com.solroza.almondplus.almondproperties.SettingCommand;
import com.solroza.almondplus.cloud.CloudCommandRouter;
import com.solroza.almondplus.cloud.CloudListener;
import com.solroza.almondplus.cloud.SendRequestTask;
import com.solroza.almondplus.container.ContainerFragment;
import com.solroza.almondplus.customObjects.customizedUIComponents.NKTextView;
import com.solroza.almondplus.devices.adding.ItemViewHolder;
import com.solroza.almondplus.model.Almond;
import com.solroza.almondplus.model.AlmondListParser;
import com.solroza.almondplus.progress.AlmondProgressDialog;
import com.solroza.almondplus.request.CloudRequest;
import com.solroza.almondplus.request.CommandRequest;
import com.solroza.almondplus.request.CurrentAlmond;
import com.solroza.almondplus.sdk.AlmondPlusSDK;
import com.solroza.almondplus.sdk.SdkConfig;
import com.solroza.almondplus.util.Analytics;
import com.solroza.almondplus.util.AppUtils;
import com.solroza.almondplus.util.Logger;
import com.solroza.almondplus.util.StringUtils;
import com.solroza.almondplus.wifiTab.RouterFragment;
import com.solroza.almondplus.wifiTab.advancedProperties.AdvancedPropertiesFragment;
import com.solroza.almondplus.wifiTab.advancedProperties.AdvancedRouterFeatures;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.json.JSONObject;

/**
 * Registers as a CloudListener, so notify receives replies only for the codes that getCodes
 * returns.
 */
public final class AccessListFragment extends BaseFragment implements CloudListener {

    private NKTextView primaryButton, addButton, infoText, emptyText;
    private ImageView iconView;
    private LinearLayout headerLayout, footerLayout, listLayout;
    private FragmentTabHost tabHost;
    private View rootView;
    /**
     * screenName picks the list (AddPin, AddEmail or Share). fromScreen picks the button labels
     * and where cancel and a successful PIN reply navigate.
     */
    String screenName, fromScreen;
    /**
     * Raw maps of key to value. PIN rows show the key with the value in brackets, and only the
     * values are encrypted on submit. Email rows show the value, and the whole map is sent as
     * JSON. onCreateView replaces both maps.
     */
    Map pinsMap = new HashMap(), emailsMap = new HashMap();
    /**
     * Set to a fresh random value on each PIN submit and passed into SettingCommand.
     */
    int requestId;
    /**
     * Router record looked up by CurrentAlmond.almondMac in onCreateView. It can be null, so every
     * use outside the loop in refreshList checks it first.
     */
    Almond almondData;
    /**
     * Context captured in onAttach. The listener classes use it for their toasts, and onCreateView
     * uses it for a button tag string.
     */
    Context activity;
    /**
     * Taken from routerSummary.pinValue. On submit it is added as an extra PIN under the name "d",
     * and it is not stored in pinsMap.
     */
    String extraName;

    // Sends the edited pins or emails, or removes the given shared user, depending on the screen.
    static void submitChanges(AccessListFragment fragment, String email) {
        if (StringUtils.equalsIgnoreCaseNullSafe(fragment.screenName, "AddPin")) {
            // When the list was opened from settings and equals the router's stored pins, nothing
            // is sent. No reply would then arrive to close the progress dialog that
            // SubmitClickListener opened, so it is dismissed here.
            if (CurrentAlmond.routerSummary != null && fragment.pinsMap.equals(CurrentAlmond.routerSummary.pins) && StringUtils.equalsIgnoreCaseNullSafe(fragment.fromScreen, "settings")) {
                AlmondProgressDialog.dismissProgress(AlmondPlusActivity.progressDialog);
                return;
            }
            // Random.nextInt can be negative; any int is accepted as the id.
            fragment.requestId = new Random().nextInt();
            // This value is sent in the clear next to the encrypted text, and it is also the key
            // given to encryptPassword.
            String randomPassword = String.valueOf(AppUtils.generateRandomId());
            // An empty list still sends a Pins command. With no extraName every field is empty.
            // Otherwise only extraName goes out, encrypted, under the name "d".
            if (fragment.pinsMap.isEmpty()) {
                if (StringUtils.isBlank(fragment.extraName)) {
                    SettingCommand cmd = new SettingCommand("Pins", "", "", "", fragment.requestId);
                    new SendRequestTask().execute(cmd);
                } else {
                    String text = AdvancedRouterFeatures.encryptPassword(fragment.extraName, randomPassword);
                    SettingCommand cmd = new SettingCommand("Pins", text, randomPassword, "d", fragment.requestId);
                    new SendRequestTask().execute(cmd);
                }
            } else {
                // Names and values are joined in the same keySet order, so the nth name matches
                // the nth value. Example: {a=1234, b=5678} gives pins "a|b|" and pinValues
                // "1234|5678|". With extraName "x" these become "a|b|d" and "1234|5678|x". The
                // order follows HashMap iteration.
                List plainPinKeyList = new ArrayList<String>(fragment.pinsMap.keySet());
                String pinValues = "";
                String pins = "";
                for (int i = 0; i < fragment.pinsMap.size(); i++) {
                    pins = pins + plainPinKeyList.get(i) + "|";
                    pinValues = pinValues + fragment.pinsMap.get(plainPinKeyList.get(i)) + "|";
                }
                if (!StringUtils.isBlank(fragment.extraName)) {
                    pins = pins + "d";
                    pinValues = pinValues + fragment.extraName;
                }
                Logger.d("CheckNameandPins", "name : " + pins);
                // Only the joined values are encrypted. The joined names travel as plain text in
                // the same command.
                String text = AdvancedRouterFeatures.encryptPassword(String.valueOf(pinValues), randomPassword);
                SettingCommand cmd = new SettingCommand("Pins", text, randomPassword, pins, fragment.requestId);
                new SendRequestTask().execute(cmd);
            }
        } else if (StringUtils.equalsIgnoreCaseNullSafe(fragment.screenName, "AddEmail")) {
            // The whole map goes out as one JSON object of key to email. An empty map sends "{}",
            // so clearing the list still updates the profile.
            if (!fragment.emailsMap.isEmpty()) {
                JSONObject jObj = new JSONObject(fragment.emailsMap);
                Logger.d("CheckEmail", "emails : " + jObj.toString());
                UserProfileUpdateRequest cmd = new UserProfileUpdateRequest("SEmails", jObj.toString());
                new SendRequestTask().execute(cmd);
            } else {
                UserProfileUpdateRequest cmd = new UserProfileUpdateRequest("SEmails", "{}");
                new SendRequestTask().execute(cmd);
            }
        } else if (StringUtils.equalsIgnoreCaseNullSafe(fragment.screenName, "Share")) {
            // Removes one shared user. The email comes from the confirmation dialog, and the
            // UserID comes from the router's secondary-user map. JSONObject.put with a null value
            // removes the key, so a missing router or unknown email leaves AlmondMAC or UserID out
            // of the request.
            JSONObject json = new JSONObject();
            try {
                json.put("CommandType", "DeleteSecondaryUserRequest");
                json.put("Android", SdkConfig.serverUrl);
                json.put("AlmondMAC", fragment.almondData == null ? null : fragment.almondData.getMac());
                json.put("EmailID", email);
                json.put("UserID", fragment.almondData != null && fragment.almondData.getSecondaryUsers() != null && fragment.almondData.getSecondaryUsers().containsKey(email) ? fragment.almondData.getSecondaryUsers().get(email) : null);
            } catch (Exception ex) {
                // A failed put is only logged. The command below is still sent with whatever
                // fields were added.
                Logger.d("DialogBoxHandler", "Could not produce json for dialog box ok click" + ex);
            }
            CommandRequest cmd = new CommandRequest(1110, json);
            new SendRequestTask().execute(cmd);
        }
    }

    // Shows the removal confirmation unless the almond label is "S".
    static void confirmRemoval(AccessListFragment fragment, String entry) {
        if (!StringUtils.equalsIgnoreCaseNullSafe(CurrentAlmond.almondLabel, "S")) {
            // The dialog is built on the UI thread. The entry is shown in its body, and on Yes it
            // becomes the email argument of submitChanges.
            fragment.getActivity().runOnUiThread(new DeleteConfirmDialog(fragment, entry));
        }
    }

    @Override
    public final void onAttach(final Activity activity) {
        super.onAttach(activity);
        this.activity = activity;
    }

    @Override
    public final void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Hides the activity's app bar while this list is shown; the null check covers a detached
        // fragment.
        if (getActivity() != null) {
            getActivity().findViewById(R.id.appbar).setVisibility(View.GONE);
        }
    }

    @Override
    public final View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        // The layout is inflated without a parent. The container only receives the returned view.
        rootView = inflater.inflate(R.layout.security_two, null);
        // Relies on the host being AlmondPlusActivity. The tab bar is hidden here and again in
        // onResume and onPause.
        tabHost = ((AlmondPlusActivity) getActivity()).tabHost;
        tabHost.setVisibility(View.GONE);
        // Both maps are rebuilt every time the view is created, so the list starts from the
        // arguments or the router summary rather than from earlier edits.
        pinsMap = new HashMap();
        emailsMap = new HashMap();
        extraName = "";
        almondData = AlmondListParser.findAlmondByMac(CurrentAlmond.almondMac, CloudCommandRouter.almondList);
        Bundle bundle = this.getArguments();
        if (bundle != null) {
            // A missing ScreenName falls back to the email list.
            screenName = bundle.getString("ScreenName", "AddEmail");
            fromScreen = bundle.getString("From", "");
            // A map passed back under AdditionalPins or EmailList is used in place of the router
            // summary, so edits made through ShareFragment are kept.
            if (bundle.getSerializable("AdditionalPins") == null) {
                if (CurrentAlmond.routerSummary != null) {
                    pinsMap.putAll(CurrentAlmond.routerSummary.pins);
                }
            } else {
                pinsMap = (Map) bundle.getSerializable("AdditionalPins");
            }
            if (bundle.getSerializable("EmailList") == null) {
                if (CurrentAlmond.routerSummary != null) {
                    emailsMap.putAll(CurrentAlmond.routerSummary.emails);
                }
            } else {
                emailsMap = (Map) bundle.getSerializable("EmailList");
            }
        } else {
            // With no arguments, the screen is the email list and both maps are copied from the
            // summary. fromScreen stays as it was.
            screenName = "AddEmail";
            if (CurrentAlmond.routerSummary != null) {
                pinsMap.putAll(CurrentAlmond.routerSummary.pins);
                emailsMap.putAll(CurrentAlmond.routerSummary.emails);
            }
        }
        // Whenever a summary exists, extraName is overwritten with its pinValue, replacing the
        // empty default.
        if (CurrentAlmond.routerSummary != null) {
            extraName = CurrentAlmond.routerSummary.pinValue;
        }
        headerLayout = (LinearLayout) rootView.findViewById(R.id.secondaryIndicatorHolder);
        headerLayout.findViewById(R.id.primaryIndicatorHolder_Login).setVisibility(View.GONE);
        footerLayout = (LinearLayout) rootView.findViewById(R.id.uiSecurityIndicatorHolder);
        primaryButton = (NKTextView) headerLayout.findViewById(R.id.uiSecuritySecondaryIndicator);
        iconView = (ImageView) headerLayout.findViewById(R.id.uiSecuritySecondaryImageIndicator);
        primaryButton.setVisibility(View.VISIBLE);
        // The tag always holds the negative-button text, whatever label the button shows.
        primaryButton.setTag(activity.getResources().getString(R.string.generic_alertBox_negativeBtn));
        primaryButton.setTextColor(this.getResources().getColor(R.color.text_teal));
        iconView.setColorFilter(this.getResources().getColor(R.color.cursor));
        footerLayout.setVisibility(View.VISIBLE);
        addButton = (NKTextView) rootView.findViewById(R.id.addNewBtnSecurityScreen);
        addButton.getBackground().setColorFilter(this.getResources().getColor(R.color.btn_bg_green), PorterDuff.Mode.MULTIPLY);
        // Initial label by origin: "settings" shows the positive text, "Share" hides the button,
        // and anything else shows Submit. refreshList relabels it again for the PIN and email
        // screens.
        if (StringUtils.equalsIgnoreCaseNullSafe(fromScreen, "settings")) {
            primaryButton.setText(this.getResources().getString(R.string.generic_alertBox_positiveBtn));
        } else if (StringUtils.equalsIgnoreCaseNullSafe(fromScreen, "Share")) {
            primaryButton.setVisibility(View.GONE);
        } else {
            primaryButton.setText(this.getResources().getString(R.string.various_recipient_Submit));
        }
        // The header button submits and the icon calls cancel. The add button opens ShareFragment,
        // or shows a toast when a list limit is reached.
        primaryButton.setOnClickListener(new SubmitClickListener(this));
        iconView.setOnClickListener(new EditClickListener(this));
        addButton.setOnClickListener(new AddItemClickListener(this));
        listLayout = (LinearLayout) rootView.findViewById(R.id.contactListLayout);
        infoText = (NKTextView) listLayout.findViewById(R.id.primaryIndicatorHolder_Login);
        emptyText = (NKTextView) rootView.findViewById(R.id.listName);
        // Only the Share screen shows the sharing explanation in the header.
        if (StringUtils.equalsIgnoreCaseNullSafe(screenName, "Share")) {
            headerLayout.findViewById(R.id.primaryIndicatorHolder_Login).setVisibility(View.VISIBLE);
            ((NKTextView) headerLayout.findViewById(R.id.primaryIndicatorHolder_Login)).setText(this.getResources().getString(R.string.securityTwo_shareInfo));
        }
        refreshList();
        return rootView;
    }

    /**
     * Returns to the advanced properties list for HomeSecurity. cancel and PinResponseHandler both
     * use it.
     */
    final void openAdvancedSettings() {
        AdvancedPropertiesFragment advancedPropertiesFragment = new AdvancedPropertiesFragment();
        Bundle bundle = new Bundle();
        bundle.putString("listName", "HomeSecurity");
        advancedPropertiesFragment.setArguments(bundle);
        ((ContainerFragment) getParentFragment()).switchFragment(advancedPropertiesFragment, false);
    }

    @Override
    public final void cancel() {
        // Back navigation: settings goes to advanced settings and Share goes to RouterFragment.
        // Otherwise the email screen goes to HomeSecurityFragment with CheckSensors, and any other
        // screen goes to SecurityPinFragment with DuressPin.
        if (StringUtils.equalsIgnoreCaseNullSafe(fromScreen, "settings")) {
            openAdvancedSettings();
        } else {
            if (StringUtils.equalsIgnoreCaseNullSafe(fromScreen, "Share")) {
                ((ContainerFragment) getParentFragment()).switchFragment(new RouterFragment(), false);
            } else {
                if (StringUtils.equalsIgnoreCaseNullSafe(screenName, "AddEmail")) {
                    HomeSecurityFragment homeSecurityFragment = new HomeSecurityFragment();
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("layoutName", "CheckSensors");
                    homeSecurityFragment.setArguments(bundle);
                    ((ContainerFragment) getParentFragment()).switchFragment(homeSecurityFragment, false);
                } else {
                    SecurityPinFragment securityPinFragment = new SecurityPinFragment();
                    Bundle bundle = new Bundle();
                    bundle.putString("ScreenName", "DuressPin");
                    securityPinFragment.setArguments(bundle);
                    ((ContainerFragment) getParentFragment()).switchFragment(securityPinFragment, false);
                }
            }
        }
    }

    @Override
    public final int[] getCodes() {
        // Every code listed here has its own branch in notify.
        return new int[]{11106, 1050, 300011, 11103, 11109};
    }

    @Override
    public final void notify(final int command, final CloudRequest response) {
        // The base class sees every reply first. A null reply is then ignored, so the handlers can
        // assume a response exists.
        super.notify(command, response);
        if (response == null) {
            return;
        }
        // Each reply is posted to the UI thread because the handlers change views and navigate. A
        // command matches at most one of these checks.
        if (command == 11106) {
            this.getActivity().runOnUiThread(new EmailResponseHandler(this, response));
        }
        if (command == 1050) {
            this.getActivity().runOnUiThread(new PinResponseHandler(this, response));
        }
        if (command == 300011) {
            this.getActivity().runOnUiThread(new ErrorResponseHandler(this, response));
        }
        if (command == 11109) {
            this.getActivity().runOnUiThread(new ExitEntryErrorRunnable(this, response));
        }
        if (command == 11103) {
            // This handler receives only the fragment, not the reply.
            this.getActivity().runOnUiThread(new DismissAndSaveRunnable(this));
        }
    }

    @Override
    public final void onResume() {
        super.onResume();
        // Keeps the tab bar hidden each time this screen returns to the foreground.
        tabHost.setVisibility(View.GONE);
        // Sends one analytics screen name per list type. An unknown screenName sends none.
        if (StringUtils.equalsIgnoreCaseNullSafe(screenName, "AddEmail")) {
            Analytics.sendScreen("HS_EMAILS_LIST_SCREEN");
        } else if (StringUtils.equalsIgnoreCaseNullSafe(screenName, "AddPin")) {
            Analytics.sendScreen("HS_PINS_LIST_SCREEN");
        } else if (StringUtils.equalsIgnoreCaseNullSafe(screenName, "Share")) {
            Analytics.sendScreen("ALMOND_SHARING_LIST_SCREEN");
        }
    }

    @Override
    public final void onPause() {
        super.onPause();
        tabHost.setVisibility(View.GONE);
    }

    /**
     * Rebuilds all rows from scratch, so it is safe to call after any change to the maps.
     * visibility ends as GONE when the active list is empty, and the last two lines apply it to
     * both the empty indicator and the row container.
     */
    final void refreshList() {
        int visibility = View.VISIBLE;
        LinearLayout listItemLayout = (LinearLayout) listLayout.findViewById(R.id.uiDeviceListLayout);
        listItemLayout.removeAllViews();
        if (StringUtils.equalsIgnoreCaseNullSafe(screenName, "AddEmail")) {
            addButton.setText(this.getResources().getString(R.string.securityTwo_addEmailButton));
            infoText.setText(this.getResources().getString(R.string.securityTwoHeaderAddEmail));
            // With emails present the header button reads Submit. With none it shows the negative
            // label, but a tap still runs submitChanges and sends "{}".
            if (emailsMap != null && emailsMap.size() > 0) {
                primaryButton.setText(this.getResources().getString(R.string.various_recipient_Submit));
                List emailsList = new ArrayList<String>();
                emailsList.addAll(emailsMap.keySet());
                emptyText.setText(this.getResources().getString(R.string.securityTwo_emptyEmailListMessage));
                listItemLayout.setVisibility(View.VISIBLE);
                for (int j = 0; j < emailsList.size(); j++) {
                    View deviceRow = createItemView(j, emailsList);
                    if (deviceRow.getParent() != null) {
                        ((ViewGroup) deviceRow.getParent()).removeView(deviceRow);
                    }
                    listItemLayout.addView(deviceRow);
                }
            } else {
                primaryButton.setText(this.getResources().getString(R.string.generic_alertBox_negativeBtn));
                emptyText.setText(this.getResources().getString(R.string.securityTwo_emptyListMessage));
                listItemLayout.setVisibility(View.GONE);
                visibility = View.GONE;
            }
        } else if (StringUtils.equalsIgnoreCaseNullSafe(screenName, "AddPin")) {
            addButton.setText(this.getResources().getString(R.string.securityTwo_addPinButton));
            infoText.setText(this.getResources().getString(R.string.securityTwoHeaderAddPin));
            emptyText.setText(this.getResources().getString(R.string.securityTwo_emptyPinListMessage));
            if (pinsMap != null && pinsMap.size() > 0) {
                // From settings the button always shows the positive label, whether or not pins
                // exist. Otherwise it shows Submit or the negative label, depending on whether the
                // list has entries.
                if (StringUtils.equalsIgnoreCaseNullSafe(fromScreen, "settings")) {
                    primaryButton.setText(this.getResources().getString(R.string.generic_alertBox_positiveBtn));
                } else {
                    primaryButton.setText(this.getResources().getString(R.string.various_recipient_Submit));
                }
                List pinsList = new ArrayList<String>();
                pinsList.addAll(pinsMap.keySet());
                listItemLayout.setVisibility(View.VISIBLE);
                for (int j = 0; j < pinsList.size(); j++) {
                    View deviceRow = createItemView(j, pinsList);
                    if (deviceRow.getParent() != null) {
                        ((ViewGroup) deviceRow.getParent()).removeView(deviceRow);
                    }
                    listItemLayout.addView(deviceRow);
                }
            } else {
                if (StringUtils.equalsIgnoreCaseNullSafe(fromScreen, "settings")) {
                    primaryButton.setText(this.getResources().getString(R.string.generic_alertBox_positiveBtn));
                } else {
                    primaryButton.setText(this.getResources().getString(R.string.generic_alertBox_negativeBtn));
                }
                listItemLayout.setVisibility(View.GONE);
                visibility = View.GONE;
            }
        } else if (StringUtils.equalsIgnoreCaseNullSafe(screenName, "Share")) {
            // The add button's text depends on whether the router already has any secondary users.
            addButton.setText(this.getResources().getString((almondData != null && almondData.getSecondaryUsers() != null && almondData.getSecondaryUsers().size() > 0) ? R.string.securityTwo_minimumUserInfo : R.string.securityTwo_addUser));
            if (StringUtils.equalsIgnoreCaseNullSafe(CurrentAlmond.almondLabel, "P") && almondData != null && almondData.getSecondaryUsers() != null) {
                // Picks the singular only for exactly one user: 1 gives "user", while 0 or 2 give
                // "users".
                String userIndicator = (almondData != null && almondData.getSecondaryUsers() != null && almondData.getSecondaryUsers().size() == 1) ? "user" : "users";
                infoText.setText(String.format(this.getResources().getString(R.string.securityTwoHeaderAddUser), almondData.getSecondaryUsers().size(), userIndicator));
            } else {
                // Without label "P", the header shows the owner's email instead of a user count.
                if (almondData != null) {
                    infoText.setText(String.format(this.getResources().getString(R.string.securityTwoNonPAddUser), almondData.getOwnerEmail()));
                }
            }
            // The Share screen never shows the empty-list message text.
            emptyText.setVisibility(View.GONE);
            if (almondData != null && almondData.getSecondaryUsers().size() > 0) {
                List userList = new ArrayList<String>();
                userList.addAll(almondData.getSecondaryUsers().keySet());
                listItemLayout.setVisibility(View.VISIBLE);
                for (int j = 0; j < userList.size(); j++) {
                    View deviceRow = createItemView(j, userList);
                    if (deviceRow.getParent() != null) {
                        ((ViewGroup) deviceRow.getParent()).removeView(deviceRow);
                    }
                    listItemLayout.addView(deviceRow);
                }
            } else {
                listItemLayout.setVisibility(View.GONE);
                visibility = View.GONE;
            }
        }
        rootView.findViewById(R.id.emptyListIndicatorLayout).setVisibility(visibility);
        rootView.findViewById(R.id.uiDeviceListLayoutContainer).setVisibility(visibility);
    }

    /**
     * Builds one row for entry i. The key becomes the row's identity and is handed to
     * RemoveEntryClickListener for the trash icon. The displayed text depends on the screen: the
     * email value, "key (pin)" such as "a (1234)", or the shared user's email.
     */
    private View createItemView(final int i, final List itemList) {
        final View deviceRow = ((Activity) this.getContext()).getLayoutInflater().inflate(R.layout.security_pin_email_list_item, null);
        ItemViewHolder deviceViewHolder = new ItemViewHolder();
        deviceViewHolder.layout = (LinearLayout) deviceRow.findViewById(R.id.securityRowLayout);
        deviceViewHolder.layout.setTag(Integer.valueOf(i));
        deviceRow.setTag(deviceViewHolder);
        final String pos = (String) itemList.get(i);
        ImageView leftImage = (ImageView) deviceViewHolder.layout.findViewById(R.id.uiDeviceImageView);
        deviceViewHolder.layout.findViewById(R.id.uiDeviceImageView).setVisibility(View.VISIBLE);
        TextView deviceName = (TextView) deviceViewHolder.layout.findViewById(R.id.uiDeviceNameTextView);
        deviceViewHolder.layout.findViewById(R.id.uiDeviceNameTextViewGray).setVisibility(View.GONE);
        deviceViewHolder.layout.findViewById(R.id.uiDeviceImageMyAlmond).setVisibility(View.GONE);
        ImageView ImageMsg = (ImageView) deviceViewHolder.layout.findViewById(R.id.uiDeviceImageMsg);
        ImageMsg.setImageDrawable(this.getResources().getDrawable(R.drawable.trash));
        ImageMsg.setOnClickListener(new RemoveEntryClickListener(this, pos));
        Logger.d("check", "string for device type is " + pos);
        if (StringUtils.equalsIgnoreCaseNullSafe(screenName, "AddEmail")) {
            leftImage.setImageDrawable(this.getResources().getDrawable(R.drawable.email_red_big));
            deviceName.setText((CharSequence) emailsMap.get(pos));
        } else if (StringUtils.equalsIgnoreCaseNullSafe(screenName, "AddPin")) {
            leftImage.setImageDrawable(this.getResources().getDrawable(R.drawable.pin_red_big));
            deviceName.setText(pos + " (" + pinsMap.get(pos) + ")");
        } else if (StringUtils.equalsIgnoreCaseNullSafe(screenName, "Share")) {
            leftImage.setImageDrawable(this.getResources().getDrawable(R.drawable.user_big));
            deviceName.setText(pos);
        }
        deviceViewHolder.layout.findViewById(R.id.uiDeviceTrashImageMsg).setVisibility(View.GONE);
        ImageMsg.setVisibility(View.VISIBLE);
        // Only the last row hides its bottom divider. With 3 items, i == 2 hides it and rows 0 and
        // 1 keep theirs.
        if (i == itemList.size() - 1) {
            deviceViewHolder.layout.findViewById(R.id.gray_border).setVisibility(View.GONE);
        } else {
            deviceViewHolder.layout.findViewById(R.id.gray_border).setVisibility(View.VISIBLE);
        }
        return deviceRow;
    }

    /**
     * Holds the confirmation dialog that DeleteConfirmDialog creates, so DeleteConfirmNoListener
     * can dismiss it.
     */
    ProgressDialog progressDialog = null;

    /**
     * Shows a ProgressDialog whose whole content is the given view, and returns it so the caller
     * can dismiss it later.
     */
    public static ProgressDialog showProgressDialog(View view, Activity context) {
        ProgressDialog progressDialog = new ProgressDialog(context);
        progressDialog.show();
        // The dialog is shown before these flags are cleared. Clearing them lets the custom
        // content take focus and input-method input.
        progressDialog.getWindow().clearFlags(
                WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM
                        | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        progressDialog.setContentView(view);
        // Cancelable, so the back key closes the dialog without running either button.
        progressDialog.setCancelable(true);
        // The second show runs only when the activity is not finishing, the dialog is not already
        // showing, and AlmondPlusSDK.offline is set.
        if (!context.isFinishing()) {
            if (!progressDialog.isShowing() && AlmondPlusSDK.offline) {
                progressDialog.show();
            }
        }
        return progressDialog;
    }

}
