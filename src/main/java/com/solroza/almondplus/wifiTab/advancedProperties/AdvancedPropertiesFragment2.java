/*
 * Shows and edits one router property page, chosen by the pageType argument: local web interface,
 * screen lock, regional settings, UPnP, public IP, diagnostics or DNS. The values come from the
 * router summary held in CurrentAlmond. onCreateView inflates one shared layout, and refreshView
 * shows, hides and relabels its rows for the chosen page, so the same view ids mean different
 * things on different pages. Changes go out through saveSetting, which opens a progress dialog and
 * sends a SettingCommand. notify then handles the properties response and posts a success, error
 * or refresh runnable to the UI thread. A flipped switch is set back to the stored value at once
 * and the new value is only sent as a request.
 */
package com.solroza.almondplus.wifiTab.advancedProperties;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTabHost;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Switch;

import com.solroza.almondplus.AlmondPlusActivity;
import com.solroza.almondplus.BaseFragment;
import com.solroza.almondplus.R;
import com.solroza.almondplus.cloud.CloudListener;
import com.solroza.almondplus.cloud.SendRequestTask;
import com.solroza.almondplus.customObjects.customizedUIComponents.NKEditText;
import com.solroza.almondplus.customObjects.customizedUIComponents.NKTextView;
import com.solroza.almondplus.almondproperties.AlmondProperties;
import com.solroza.almondplus.almondproperties.AlmondPropertiesResponse;
import com.solroza.almondplus.almondproperties.SettingCommand;
import com.solroza.almondplus.dashboard.Dashboard;
import com.solroza.almondplus.progress.AlmondProgressDialog;
import com.solroza.almondplus.request.AesCipher;
import com.solroza.almondplus.request.CloudRequest;
import com.solroza.almondplus.request.CurrentAlmond;
import com.solroza.almondplus.util.AppUtils;
import com.solroza.almondplus.util.ParseUtils;
import com.solroza.almondplus.util.StringUtils;

/**
 * Acts as its own click, switch and cloud listener. getCodes returns the request types it handles,
 * and notify acts only on that same code.
 */
public final class AdvancedPropertiesFragment2 extends BaseFragment implements View.OnClickListener, CompoundButton.OnCheckedChangeListener, CloudListener {
    /**
     * Holds the view this instance inflated. refreshView and onClick read this view.
     */
    private View mRootView;
    /**
     * The row and switch fields are found once in onCreateView. refreshView then shows, hides and
     * relabels them for each page type.
     */
    RelativeLayout mDetailRow;
    RelativeLayout mSecondaryRow;
    RelativeLayout mContentRow;
    Switch mToggleSwitch;
    LinearLayout mSwitchRow;
    /**
     * Set to the host activity in onAttach. The Public IP branch and ShowErrorRunnable read
     * resources through it.
     */
    Context mContext;
    /**
     * Copied from the pageType argument and compared against the page-name fields below. For a
     * branch to draw, it must match one of them exactly, or ignoring case where
     * equalsIgnoreCaseNullSafe is used.
     */
    String mPageType;
    /**
     * This is the only entry, and notify tests for the same literal 1050, so the two must change
     * together.
     */
    int[] mRequestTypes = new int[]{1050};
    /**
     * The page-name fields are matched against mPageType, so editing one changes which argument
     * value selects that page.
     */
    String mLocalWebInterfacePage = "Local Web Interface";
    String mScreenLockPage = "Screen Lock";
    String mDiagnosticPage = "Diagnostic Settings";
    String mUpnpPage = "UPnP";
    String mDnsPage = "DNS";
    ProgressDialog mSpinner;
    /**
     * Reassigned by each saveSetting call. The previous dialog is passed into showProgress, and
     * notify dismisses the current one.
     */
    AlmondProgressDialog mProgressDialog;
    /**
     * Captured once in onCreateView. It may be null, in which case most rows show the
     * not-available text and the switches send nothing.
     */
    AlmondProperties mAlmondProperties;
    /**
     * Taken from the host activity in onResume and hidden while this page is visible.
     */
    private FragmentTabHost mTabHost;
    private String mPublicIpPage = "Public IP";
    private String mRegionalSettingsPage = "Regional Settings";

    /**
     * Copies the value's characters into a fixed 128-byte buffer, zero-pads the rest and passes
     * the buffer to AesCipher.encryptWithKey with the router MAC and the hashed password. On any
     * exception it returns an empty string.
     */
    public static String encryptValue(String value, String wifiHashedPassword) {
        String encrValue = "";

        try {
            int valLength = value.length();
            int encValSize = 128;

            // The buffer must hold the whole value. A value longer than 128 characters throws
            // during the copy, the catch absorbs it and the method returns "".
            byte[] secInput = new byte[encValSize];

            // The (byte) cast keeps only the low 8 bits of each char. For example, 'a' is stored
            // as 97, but characters above 255 lose their high bits.
            for (int i = 0; i < value.length(); i++) {
                secInput[i] = (byte)value.charAt(i);
            }

            // Fills the tail with zeros. For example, "abc" gives 97, 98, 99 followed by 125 zero
            // bytes.
            for (int i = valLength; i < encValSize; i++) {
                secInput[i] = 0;
            }

            // CurrentAlmond.almondMac is read at call time, so the result depends on which router
            // is current.
            encrValue = AesCipher.encryptWithKey(secInput, CurrentAlmond.almondMac, wifiHashedPassword);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return encrValue;
    }

    @Override
    public final int[] getCodes() {
        // Returns the field itself, so any caller that changes the array changes the codes this
        // fragment reports.
        return this.mRequestTypes;
    }

    @Override
    public final void onAttach(Activity activity) {
        super.onAttach(activity);
        // Stored so later code can read resources through the activity.
        this.mContext = activity;
    }

    @Override
    public final void onResume() {
        super.onResume();
        // The cast requires the host to be an AlmondPlusActivity. 8 is View.GONE, so the tab bar
        // is hidden while this page is shown.
        this.mTabHost = ((AlmondPlusActivity)this.getActivity()).tabHost;
        this.mTabHost.setVisibility(8);
        // Redraws on every resume, for example after returning from LocationSelectionActivity. The
        // properties object itself is not re-read from CurrentAlmond here.
        refreshView();
        AppUtils.hideKeyboard(this.getActivity());
    }

    @Override
    public final void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // getActivity can be null when the fragment is detached. In that case the guard only skips
        // hiding the notification layout.
        if (this.getActivity() != null) {
            this.getActivity().findViewById(R.id.appNotificationLayout).setVisibility(View.GONE);
        }
    }

    @Override
    public final void cancel() {
        // Hides the keyboard before leaving so it does not stay over the previous screen, then
        // pops this fragment off the back stack. ReloadClickListener calls this from the cancel
        // button.
        AppUtils.hideKeyboard(this.getActivity());
        this.getFragmentManager().popBackStack();
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mRootView = inflater.inflate(R.layout.fragment_almond_properties, container, false);
        Bundle bundle = this.getArguments();
        if (bundle != null) {
            // refreshView needs this argument, because it calls mPageType.equals directly.
            this.mPageType = bundle.getString("pageType");
        }

        // Only the reference held at this moment is used. refreshView reads this field, not the
        // static one.
        this.mAlmondProperties = CurrentAlmond.routerSummary;
        this.mSwitchRow = (LinearLayout)mRootView.findViewById(R.id.rowSwitch);
        this.mDetailRow = (RelativeLayout)mRootView.findViewById(R.id.rowDetail);
        this.mSecondaryRow = (RelativeLayout)mRootView.findViewById(R.id.row2);
        this.mContentRow = (RelativeLayout)mRootView.findViewById(R.id.layoutContent);
        this.mToggleSwitch = (Switch)mRootView.findViewById(R.id.webInterfaceSwitch);
        // The switch is clickable only when Dashboard.isModeRestricted() returns true.
        // LockedClickListener reads isClickable to decide whether to show its message.
        if (Dashboard.isModeRestricted()) {
            this.mToggleSwitch.setClickable(true);
        } else {
            this.mToggleSwitch.setClickable(false);
        }

        // Taps on the switch row go to LockedClickListener, which acts only when the switch is not
        // clickable.
        this.mSwitchRow.setOnClickListener(new LockedClickListener(this));
        mRootView.findViewById(R.id.tvCancelButton).setOnClickListener(new ReloadClickListener(this));
        // refreshView runs here and again in onResume, so each branch must be safe to apply twice.
        // It sets visibility, text and listeners rather than adding views.
        this.refreshView();
        return mRootView;
    }

    /**
     * Picks one branch by mPageType and sets which shared rows are visible and what they say. Rows
     * a branch does not touch keep their layout default or an earlier state. Diagnostic and DNS
     * share the final else because both use the two editable text rows.
     */
    public final void refreshView() {
        if (mRootView != null) {
            NKTextView header = (NKTextView)mRootView.findViewById(R.id.tvHeader);
            if (header != null) {
                header.setText(this.mPageType);
            }

            ImageView togglePasswordVisibilityImageView;
            NKEditText editText;
            // Diagnostic and DNS skip this chain and go to the final else. An unmatched page type
            // leaves only the header set.
            if (!this.mPageType.equals(this.mDiagnosticPage) && !this.mPageType.equals(this.mDnsPage)) {
                if (this.mPageType.equals(this.mLocalWebInterfacePage)) {
                    this.mSwitchRow.setVisibility(View.VISIBLE);
                    mRootView.findViewById(R.id.rowAlert).setVisibility(View.GONE);
                    mRootView.findViewById(R.id.line3).setVisibility(View.GONE);
                    mRootView.findViewById(R.id.rowMsg).setVisibility(View.GONE);
                    // The listener is attached before setChecked below. Setting the stored state
                    // therefore calls onCheckedChanged with a value equal to the stored one, and
                    // nothing is sent.
                    this.mToggleSwitch = (Switch)mRootView.findViewById(R.id.webInterfaceSwitch);
                    this.mToggleSwitch.setOnCheckedChangeListener(this);
                    // Enabled only when isModeRestricted, matching the clickable state set in
                    // onCreateView.
                    if (Dashboard.isModeRestricted()) {
                        this.mToggleSwitch.setEnabled(true);
                    } else {
                        this.mToggleSwitch.setEnabled(false);
                    }

                    // The detail rows appear only when properties are loaded and webAdminEnabled
                    // is true. Otherwise the else branch hides them and shows the switch as off.
                    if (this.mAlmondProperties != null && this.mAlmondProperties.webAdminEnabled) {
                        this.mToggleSwitch.setChecked(this.mAlmondProperties.webAdminEnabled);
                        this.mDetailRow.setVisibility(View.VISIBLE);
                        this.mSecondaryRow.setVisibility(View.VISIBLE);
                        mRootView.findViewById(R.id.rowAutoLogout).setVisibility(View.VISIBLE);
                        mRootView.findViewById(R.id.rowAlert).setVisibility(View.GONE);
                        mRootView.findViewById(R.id.line2).setVisibility(View.VISIBLE);
                        header = (NKTextView)mRootView.findViewById(R.id.leftTabLabel);
                        header.setText(R.string.autologout);
                        NKTextView autoLogout = (NKTextView)mRootView.findViewById(R.id.tvAutoLogoutValue);
                        autoLogout.setVisibility(View.VISIBLE);
                        autoLogout.setText(this.mAlmondProperties.extraText);
                        header = (NKTextView)mRootView.findViewById(R.id.rightTabLabel);
                        header.setText(R.string.password);
                        editText = (NKEditText)mRootView.findViewById(R.id.password);
                        editText.setVisibility(View.VISIBLE);
                        editText.setText(this.mAlmondProperties.webAdminPassword);
                        editText.setCursorVisible(false);
                        // 129 is TYPE_CLASS_TEXT | TYPE_TEXT_VARIATION_PASSWORD (1 | 128), so the
                        // password starts masked. onClick switches between this and plain
                        // TYPE_CLASS_TEXT (1).
                        editText.setInputType(129);
                        togglePasswordVisibilityImageView = (ImageView)mRootView.findViewById(R.id.hidePassword);
                        togglePasswordVisibilityImageView.setImageDrawable(this.getResources().getDrawable(R.drawable.password_visibility_icon));
                        togglePasswordVisibilityImageView.setVisibility(View.VISIBLE);
                        // The click listener opens the field for editing. configureEditText
                        // decides whether the field is enabled and adds the editor-action handler.
                        editText.setOnClickListener(createEditClickListener(editText));
                        this.configureEditText(editText);
                        // The eye icon is handled by this fragment's onClick under the
                        // hidePassword id.
                        togglePasswordVisibilityImageView.setOnClickListener(this);
                    } else {
                        this.mToggleSwitch.setChecked(false);
                        this.mDetailRow.setVisibility(View.GONE);
                        this.mSecondaryRow.setVisibility(View.GONE);
                        mRootView.findViewById(R.id.rowAutoLogout).setVisibility(View.GONE);
                        mRootView.findViewById(R.id.rowAlert).setVisibility(View.GONE);
                        mRootView.findViewById(R.id.line2).setVisibility(View.GONE);
                    }
                } else if (this.mPageType.equals(this.mScreenLockPage)) {
                    this.mSwitchRow.setVisibility(View.VISIBLE);
                    mRootView.findViewById(R.id.rowAutoLogout).setVisibility(View.GONE);
                    mRootView.findViewById(R.id.line3).setVisibility(View.GONE);
                    mRootView.findViewById(R.id.rowMsg).setVisibility(View.GONE);
                    // offText is relabelled on this page and on the UPnP page. The web-interface
                    // branch leaves it as it was.
                    header = (NKTextView)mRootView.findViewById(R.id.offText);
                    header.setText(R.string.on_off);
                    this.mToggleSwitch = (Switch)mRootView.findViewById(R.id.webInterfaceSwitch);
                    this.mToggleSwitch.setOnCheckedChangeListener(this);
                    if (this.mAlmondProperties != null && this.mAlmondProperties.screenLock) {
                        this.mToggleSwitch.setChecked(this.mAlmondProperties.screenLock);
                        this.mContentRow.setVisibility(View.VISIBLE);
                        this.mSecondaryRow.setVisibility(View.VISIBLE);
                        mRootView.findViewById(R.id.rowAutoLogout).setVisibility(View.GONE);
                        mRootView.findViewById(R.id.line2).setVisibility(View.VISIBLE);
                        mRootView.findViewById(R.id.rowAlert).setVisibility(View.VISIBLE);
                        mRootView.findViewById(R.id.rowRangeSeekBar).setVisibility(View.VISIBLE);
                        header = (NKTextView)mRootView.findViewById(R.id.rightTabLabel);
                        header.setText(R.string.pin_code);
                        editText = (NKEditText)mRootView.findViewById(R.id.password);
                        editText.setVisibility(View.VISIBLE);
                        editText.setText(this.mAlmondProperties.screenPin);
                        editText.setCursorVisible(false);
                        // 18 is TYPE_CLASS_NUMBER | TYPE_NUMBER_VARIATION_PASSWORD (2 | 16), a
                        // masked numeric PIN. onClick toggles it against plain TYPE_CLASS_NUMBER.
                        editText.setInputType(18);
                        togglePasswordVisibilityImageView = (ImageView)mRootView.findViewById(R.id.hidePassword);
                        togglePasswordVisibilityImageView.setImageDrawable(this.getResources().getDrawable(R.drawable.password_visibility_icon));
                        togglePasswordVisibilityImageView.setVisibility(View.VISIBLE);
                        header = (NKTextView)mRootView.findViewById(R.id.tvAlertMsg);
                        header.setText(R.string.number_of_attempt);
                        // Shown under the number-of-attempts label set just above, but filled from
                        // screenTimeout.
                        final NKEditText attempts = (NKEditText)mRootView.findViewById(R.id.noOfAttempt);
                        attempts.setVisibility(View.VISIBLE);
                        attempts.setCursorVisible(false);
                        attempts.setText(this.mAlmondProperties.screenTimeout);
                        attempts.setInputType(InputType.TYPE_CLASS_NUMBER);
                        attempts.setOnClickListener(createEditClickListener(attempts));
                        this.configureEditText(attempts);
                        this.configureEditText(editText);
                        togglePasswordVisibilityImageView.setOnClickListener(this);
                        editText.setOnClickListener(createEditClickListener(editText));
                    } else {
                        this.mToggleSwitch.setChecked(false);
                        mRootView.findViewById(R.id.rowAutoLogout).setVisibility(View.GONE);
                        mRootView.findViewById(R.id.rowAlert).setVisibility(View.GONE);
                        mRootView.findViewById(R.id.line2).setVisibility(View.GONE);
                        mRootView.findViewById(R.id.rowRangeSeekBar).setVisibility(View.GONE);
                        this.mContentRow.setVisibility(View.GONE);
                        this.mSecondaryRow.setVisibility(View.GONE);
                    }
                } else if (this.mPageType.equals(this.mRegionalSettingsPage)) {
                    // This page has no switch row. Edits go through LocationSelectionActivity for
                    // location and time zone, and through saveSetting for the temperature unit.
                    this.mDetailRow.setVisibility(View.VISIBLE);
                    this.mContentRow.setVisibility(View.VISIBLE);
                    header = (NKTextView)mRootView.findViewById(R.id.leftTabLabel);
                    header.setText(R.string.preferred_language);
                    final NKTextView languageValue = (NKTextView)mRootView.findViewById(R.id.tvAutoLogoutValue);
                    languageValue.setVisibility(View.VISIBLE);
                    // Falls back to the not-available resource text when properties are missing.
                    languageValue.setText(this.mAlmondProperties != null ? this.mAlmondProperties.language : this.getResources().getString(R.string.property_not_available));
                    mRootView.findViewById(R.id.line3).setVisibility(View.VISIBLE);
                    mRootView.findViewById(R.id.rowMsg).setVisibility(View.VISIBLE);
                    NKTextView locationTitle = (NKTextView)mRootView.findViewById(R.id.rightTabLabel);
                    NKTextView locationValue = (NKTextView)mRootView.findViewById(R.id.tvRightValue);
                    ImageView locationImageEdit = (ImageView)mRootView.findViewById(R.id.hidePassword);
                    NKTextView timeZoneTitle = (NKTextView)mRootView.findViewById(R.id.tvMsg);
                    NKTextView timeZoneValue = (NKTextView)mRootView.findViewById(R.id.setValue);
                    ImageView timeZoneImageEdit = (ImageView)mRootView.findViewById(R.id.setImage);
                    // The boolean becomes the "ShowLocations" extra: true for the location row
                    // (the cities) and false for the time zone row (the time zones).
                    this.configureRow(R.string.location, this.mAlmondProperties == null ? this.getResources().getString(R.string.property_not_available) : this.mAlmondProperties.geoLocation, true, locationTitle, locationValue, locationImageEdit);
                    // Both calls share mSecondaryRow. A value equal to the literal "Property Not
                    // Available" makes configureRow hide line2 and the range row, and that row's
                    // own views are left unchanged.
                    this.configureRow(R.string.time_zone, this.mAlmondProperties == null ? this.getResources().getString(R.string.property_not_available) : this.mAlmondProperties.timeZone, false, timeZoneTitle, timeZoneValue, timeZoneImageEdit);
                    header = (NKTextView)mRootView.findViewById(R.id.tvAlertMsg);
                    header.setText(R.string.temperature_unit);
                    // Also needs temperatureUnit to be non-null, since equals is called on it. For
                    // the literal "Property Not Available", superScriptRow is left untouched.
                    if (this.mAlmondProperties != null && !this.mAlmondProperties.temperatureUnit.equals("Property Not Available")) {
                        LinearLayout layout = (LinearLayout)mRootView.findViewById(R.id.superScriptRow);
                        layout.setVisibility(View.VISIBLE);
                        String unit = this.mAlmondProperties.temperatureUnit;
                        NKTextView tvFirstText = (NKTextView)layout.getChildAt(0);
                        NKTextView tvSecondText = (NKTextView)layout.getChildAt(1);

                        // Exactly one of the two children gets highlighted. For "°C", child 1 is
                        // greyed and the variable is repointed to child 0, which then gets the
                        // white circle. Any other unit greys child 0 and highlights child 1.
                        if (unit.equals("°C")) {
                            tvSecondText.setBackground(null);
                            tvSecondText.setTextColor(this.getResources().getColor(R.color.light_grey));
                            tvSecondText = tvFirstText;
                        } else {
                            tvFirstText.setBackground(null);
                            tvFirstText.setTextColor(this.getResources().getColor(R.color.light_grey));
                        }

                        // getChildAt returns null for a missing index, so this check covers a
                        // layout with fewer than two children.
                        if (tvSecondText != null) {
                            tvSecondText.setTextColor(this.getResources().getColor(R.color.white));
                            tvSecondText.setBackground(this.getResources().getDrawable(R.drawable.circle));
                        }

                        // Taps reach onClick under superScriptRow, which sends the opposite unit.
                        layout.setOnClickListener(this);
                    }
                } else if (this.mPageType.equals(this.mUpnpPage)) {
                    this.mSwitchRow.setVisibility(View.VISIBLE);
                    mRootView.findViewById(R.id.line3).setVisibility(View.GONE);
                    mRootView.findViewById(R.id.rowMsg).setVisibility(View.GONE);
                    mRootView.findViewById(R.id.rowAlert).setVisibility(View.GONE);
                    mRootView.findViewById(R.id.rowAutoLogout).setVisibility(View.GONE);
                    // tvAlertTitle is given text below but stays GONE. tvDescription is the text
                    // that is shown on this page.
                    mRootView.findViewById(R.id.tvAlert).setVisibility(View.VISIBLE);
                    mRootView.findViewById(R.id.tvAlertTitle).setVisibility(View.GONE);
                    ((NKTextView)mRootView.findViewById(R.id.tvAlertTitle)).setText(getResources().getString(R.string.msg_upnp_desc));
                    mRootView.findViewById(R.id.tvDescription).setVisibility(View.VISIBLE);
                    ((NKTextView)mRootView.findViewById(R.id.tvDescription)).setText(getResources().getString(R.string.wireless_extended_range_desc));
                    this.mToggleSwitch = (Switch)mRootView.findViewById(R.id.webInterfaceSwitch);
                    // With no properties the switch keeps its current state. Here the listener is
                    // attached after setChecked, so the first refresh fires no callback.
                    if (mAlmondProperties != null)
                        this.mToggleSwitch.setChecked(mAlmondProperties.upnpEnabled);
                    this.mToggleSwitch.setOnCheckedChangeListener(this);
                    header = (NKTextView)mRootView.findViewById(R.id.offText);
                    header.setText(R.string.msg_upnp_desc);
                    mRootView.findViewById(R.id.line2).setVisibility(View.GONE);
                    mRootView.findViewById(R.id.rowRangeSeekBar).setVisibility(View.GONE);
                } else if (StringUtils.equalsIgnoreCaseNullSafe(this.mPageType, this.mPublicIpPage)) {
                    this.mSwitchRow.setVisibility(View.GONE);
                    mRootView.findViewById(R.id.rowAlert).setVisibility(View.GONE);
                    this.mDetailRow.setVisibility(View.VISIBLE);
                    NKTextView nkTextView = (NKTextView)mRootView.findViewById(R.id.leftTabLabel);
                    nkTextView.setVisibility(View.VISIBLE);
                    nkTextView.setText(this.getResources().getString(R.string.publicIpAddress));
                    NKTextView nkTextViewIpValue = (NKTextView)mRootView.findViewById(R.id.tvAutoLogoutValue);
                    nkTextViewIpValue.setVisibility(View.VISIBLE);
                    // A blank or missing IP shows the not-available text, which is read through
                    // mContext here.
                    nkTextViewIpValue.setText(this.mAlmondProperties != null && !StringUtils.isBlank(this.mAlmondProperties.ip) ? this.mAlmondProperties.ip : this.mContext.getResources().getString(R.string.property_not_available));

                    this.mSecondaryRow.setVisibility(View.VISIBLE);
                    nkTextView = (NKTextView)mRootView.findViewById(R.id.rightTabLabel);
                    nkTextView.setVisibility(View.VISIBLE);
                    nkTextView.setText(this.getResources().getString(R.string.almondPlusSecretCode));
                    NKTextView nkSecretCode = (NKTextView)mRootView.findViewById(R.id.tvSecretCode);
                    nkSecretCode.setVisibility(View.VISIBLE);
                    // The secret comes from CurrentAlmond rather than the properties object, so it
                    // shows even when mAlmondProperties is null.
                    nkSecretCode.setText(StringUtils.isBlank(CurrentAlmond.almondSecret) ? this.getResources().getString(R.string.property_not_available) : CurrentAlmond.almondSecret);
                }
            } else {
                // For both pages the etValue row and the noOfAttempt row become two text fields,
                // labelled by leftTabLabel and tvAlertMsg.
                this.mDetailRow.setVisibility(View.VISIBLE);
                mRootView.findViewById(R.id.line3).setVisibility(View.GONE);
                mRootView.findViewById(R.id.rowMsg).setVisibility(View.GONE);
                mRootView.findViewById(R.id.rowAutoLogout).setVisibility(View.GONE);
                this.mContentRow.setVisibility(View.VISIBLE);
                header = (NKTextView)mRootView.findViewById(R.id.leftTabLabel);
                // Despite their names, autoLogout and password here are the label and field of the
                // second entry on both pages.
                editText = (NKEditText)mRootView.findViewById(R.id.etValue);
                NKTextView autoLogout = (NKTextView)mRootView.findViewById(R.id.tvAlertMsg);
                NKEditText password = (NKEditText)mRootView.findViewById(R.id.noOfAttempt);
                if (StringUtils.equalsIgnoreCaseNullSafe(this.mPageType, this.mDiagnosticPage)) {
                    header.setText(R.string.msg_diagnotic_report1);
                    editText.setCursorVisible(false);
                    editText.setVisibility(View.VISIBLE);
                    editText.setOnClickListener(createEditClickListener(editText));
                    // With no properties, the not-available text is put into the editable field
                    // itself.
                    editText.setText(this.mAlmondProperties != null ? this.mAlmondProperties.checkInternetIp : this.getResources().getString(R.string.property_not_available));
                    this.configureEditText(editText);
                    autoLogout.setText(R.string.msg_diagnotic_report2);
                    password.setVisibility(View.VISIBLE);
                    password.setText(this.mAlmondProperties != null ? this.mAlmondProperties.checkInternetUrl : this.getResources().getString(R.string.property_not_available));
                    password.setOnClickListener(createEditClickListener(password));
                    this.configureEditText(password);
                } else if (StringUtils.equalsIgnoreCaseNullSafe(this.mPageType, this.mDnsPage)) {
                    String primaryDNS = this.getResources().getString(R.string.property_not_available);
                    String secondaryDNS = this.getResources().getString(R.string.property_not_available);
                    // A missing or blank dns string leaves both fields at the not-available text.
                    if (this.mAlmondProperties != null && !StringUtils.isBlank(this.mAlmondProperties.dns)) {
                        // Limit 2 keeps everything after the first comma as the second entry:
                        // "a,b,c" gives ["a", "b,c"].
                        String[] DNS = this.mAlmondProperties.dns.split(",", 2);
                        primaryDNS = DNS[0];
                        // only one server configured: keep the default text for the second one
                        if (DNS.length > 1) {
                            secondaryDNS = DNS[1];
                        }
                    }

                    header.setText(R.string.first);
                    editText.setCursorVisible(false);
                    editText.setVisibility(View.VISIBLE);
                    editText.setText(primaryDNS);
                    // The primary DNS field gets only a keyboard-hiding click and no
                    // configureEditText call. Unlike the secondary field, its enabled state and
                    // editor-action handler are not set here.
                    editText.setOnClickListener(new HideKeyboardClickListener(this));
                    autoLogout.setText(R.string.second);
                    password.setVisibility(View.VISIBLE);
                    password.setText(secondaryDNS);
                    password.setOnClickListener(createEditClickListener(password));
                    this.configureEditText(password);
                }
            }
        }
    }

    /**
     * Uses startActivity, not startActivityForResult, so nothing in this class receives the chosen
     * value. Both row listeners call this.
     */
    final void setLocation(boolean isLocation) {
        Intent intent = new Intent(this.getActivity(), LocationSelectionActivity.class);
        intent.putExtra("ShowLocations", isLocation);
        this.getActivity().startActivity(intent);
    }

    /**
     * Fills one title/value/arrow row of the regional page. Only the exact literal "Property Not
     * Available" counts as missing: then line2 and the range row are hidden and the row's own
     * views are left as they were. Otherwise the value is passed through ParseUtils.truncate with
     * 15, and both the value text and the arrow open the selection screen.
     */
    private void configureRow(int label, String labelValue, boolean isLocationRow, NKTextView col1, NKTextView col2, ImageView imgCol) {
        if (labelValue.equals("Property Not Available")) {
            mRootView.findViewById(R.id.line2).setVisibility(View.GONE);
            mRootView.findViewById(R.id.rowRangeSeekBar).setVisibility(View.GONE);
        } else {
            this.mSecondaryRow.setVisibility(View.VISIBLE);
            col1.setText(label);
            col2.setVisibility(View.VISIBLE);
            col2.setText(ParseUtils.truncate(labelValue, 15));
            // The value text and the arrow get different listener classes that behave the same,
            // and both pass isLocationRow through.
            col2.setOnClickListener(new LocationClickListener(this, isLocationRow));
            imgCol.setVisibility(View.VISIBLE);
            imgCol.setImageDrawable(this.getResources().getDrawable(R.drawable.forward_arrow_icon));
            imgCol.setOnClickListener(new TimeZoneClickListener(this, isLocationRow));
        }
    }

    /**
     * Each call builds a new listener bound to the given field.
     */
    private View.OnClickListener createEditClickListener(final NKEditText editText) {
        return new PasswordToggleListener(this, editText);
    }

    public final void showMessage(final String msg) {
        AppUtils.showToast(msg, this.getContext());
    }

    /**
     * Enables the field only when Dashboard.isModeRestricted() is true, the same test used for the
     * switches. The editor-action handler is attached whether or not the field is enabled.
     */
    private void configureEditText(final NKEditText edit) {
        if (Dashboard.isModeRestricted()) {
            edit.setEnabled(true);
        } else {
            edit.setEnabled(false);
        }

        edit.setOnEditorActionListener(new SettingsEditorActionListener(this));
    }

    /**
     * Here pageType is the setting key, such as "WebAdminEnable" or "weatherCentigrade", not
     * mPageType. The progress dialog is shown before the SettingCommand is sent on
     * SendRequestTask. notify dismisses the dialog when a matching properties response arrives,
     * and the dismiss listener runs after that.
     */
    public final void saveSetting(String pageType, String setting, String secondParam) {
        mProgressDialog = AlmondProgressDialog.showProgress(this.getActivity(), this.getResources().getString(R.string.save_setting_msg), null, this.mProgressDialog, 20000);
        this.mProgressDialog.setOnDismissListener(new SettingsRefreshOnDismissListener(this));
        (new SendRequestTask()).execute(new CloudRequest[]{new SettingCommand(pageType, setting, secondParam)});
    }

    @Override
    public final void notify(int requestType, CloudRequest data) {
        // Handles only request type 1050 and only the two property command types. Other responses
        // are ignored and leave any progress dialog open.
        if (requestType == 1050) {
            AlmondPropertiesResponse response = (AlmondPropertiesResponse)data;
            if (StringUtils.equalsIgnoreCaseNullSafe(response.commandType, "DynamicAlmondProperties") || StringUtils.equalsIgnoreCaseNullSafe(response.commandType, "ChangeAlmondProperties")) {
                AlmondProgressDialog.dismissProgress(this.mProgressDialog);
                if (response.hasResponse) {
                    // UI work is posted with runOnUiThread, so notify can be called off the main
                    // thread. getActivity must still be non-null when a response arrives.
                    this.getActivity().runOnUiThread(new SettingsSaveSuccessRunnable(this));
                } else {
                    // reason must be set when hasResponse is false. A reason containing "offline"
                    // shows the error dialog, and any other failure goes to RefreshRunnable, which
                    // redraws the page and shows the offline toast.
                    if (response.reason.contains("offline")) {
                        this.getActivity().runOnUiThread(new ShowErrorRunnable(this, response));
                    } else {
                        this.getActivity().runOnUiThread(new RefreshRunnable(this));
                    }

                }
            }
        }
    }

    @Override
    public final void onClick(View view) {
        // Handles the eye icon and the temperature selector. Other view ids do nothing.
        switch (view.getId()) {
            case R.id.hidePassword:
                // Only the web-interface and screen-lock pages toggle the field. On any other page
                // a tap here changes nothing.
                NKEditText etPassword = (NKEditText)mRootView.findViewById(R.id.password);
                ImageView ivPasswordVisibilityToggle = (ImageView)view;

                if (this.mPageType.equals(this.mLocalWebInterfacePage)) {
                    // Input type 1 (TYPE_CLASS_TEXT) means shown, so a tap masks it. Any other
                    // type, including the initial 129, is unmasked. For example, the first tap on
                    // the masked web password sets 1 and the hidden-eye icon.
                    if (etPassword.getInputType() == 1) {
                        etPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                        ivPasswordVisibilityToggle.setImageDrawable(this.getResources().getDrawable(R.drawable.password_visibility_icon));
                    } else {
                        etPassword.setInputType(InputType.TYPE_CLASS_TEXT);
                        ivPasswordVisibilityToggle.setImageDrawable(this.getResources().getDrawable(R.drawable.password_visibility_hidden_icon));
                    }
                } else if (this.mPageType.equals(this.mScreenLockPage)) {
                    // Same toggle for the numeric PIN. Plain TYPE_CLASS_NUMBER means shown, and
                    // any other type, including the initial 18, is unmasked.
                    if (etPassword.getInputType() == InputType.TYPE_CLASS_NUMBER) {
                        etPassword.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
                        ivPasswordVisibilityToggle.setImageDrawable(this.getResources().getDrawable(R.drawable.password_visibility_icon));
                    } else {
                        etPassword.setInputType(InputType.TYPE_CLASS_NUMBER);
                        ivPasswordVisibilityToggle.setImageDrawable(this.getResources().getDrawable(R.drawable.password_visibility_hidden_icon));
                    }
                }
                break;
            case R.id.superScriptRow: {
                if (this.mPageType.equals(this.mRegionalSettingsPage)) {
                    // Sends only when isModeRestricted is true. Otherwise a toast names the
                    // temperature unit setting.
                    if (Dashboard.isModeRestricted()) {
                        // Sends the opposite unit: a stored "°C" sends "F", and anything else
                        // sends "C". onClick itself does not move the highlight.
                        if (this.mAlmondProperties.temperatureUnit.equals("°C")) {
                            this.saveSetting("weatherCentigrade", "F", null);
                        } else {
                            this.saveSetting("weatherCentigrade", "C", null);
                        }
                    } else {
                        this.showMessage(String.format(this.getResources().getString(R.string.change_wifi_setting_message), "Temperature Unit"));
                    }
                }
            }
            break;
        }
    }

    /**
     * Sets the switch back to the stored value at once and sends the new value through
     * saveSetting. Setting it back calls this method again with isChecked equal to the stored
     * value, and the inequality test stops that second call from sending. Example: web admin is
     * stored as false and the user turns it on. true != false, so the switch is set back to false
     * and "true" is sent as WebAdminEnable.
     */
    @Override
    public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        Switch toggleSwitch = (Switch)buttonView;
        // Nothing is sent before the properties are loaded.
        if (this.mAlmondProperties != null && toggleSwitch.getId() == R.id.webInterfaceSwitch) {
            if (this.mPageType.equals(this.mLocalWebInterfacePage)) {
                if (this.mAlmondProperties.webAdminEnabled != isChecked) {
                    toggleSwitch.setChecked(this.mAlmondProperties.webAdminEnabled);
                    this.saveSetting("WebAdminEnable", String.valueOf(isChecked), null);
                }
            } else if (this.mPageType.equals(this.mScreenLockPage)) {
                if (this.mAlmondProperties.screenLock != isChecked) {
                    toggleSwitch.setChecked(this.mAlmondProperties.screenLock);
                    this.saveSetting("ScreenLock", String.valueOf(isChecked), null);
                }
            } else if (this.mPageType.equals(this.mUpnpPage)) {
                if (this.mAlmondProperties.upnpEnabled != isChecked) {
                    toggleSwitch.setChecked(this.mAlmondProperties.upnpEnabled);
                    this.saveSetting("Upnp", String.valueOf(isChecked), null);
                }
            }
        }
    }

    // Shows the cursor while the field is edited, otherwise hides the keyboard
    static void setEditing(AdvancedPropertiesFragment2 fragment, NKEditText editText, boolean editing) {
        if (editing) {
            editText.setCursorVisible(true);
        } else {
            AppUtils.hideKeyboard(fragment.getActivity());
        }
    }
}
