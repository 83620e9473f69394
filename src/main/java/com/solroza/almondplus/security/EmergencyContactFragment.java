/*
 * Shows and edits the emergency contact profile: primary and secondary contacts, address,
 * description and a call-police switch. onCreateView fills the inputs from the cached profile
 * JSON. A click on the header title hands the inputs to SaveContactClickListener, which sends a
 * profile update. The cloud reply for code 11106 reaches notify, which posts ShowResultRunnable to
 * the UI thread to move on to the security PIN screen or show an error. Field values live on this
 * fragment so the listener and the runnable can read and write them directly.
 */
package com.solroza.almondplus.security;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentTabHost;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Switch;

import com.solroza.almondplus.AlmondPlusActivity;
import com.solroza.almondplus.BaseFragment;
import com.solroza.almondplus.R;
import com.solroza.almondplus.accounts.AccountsResponseParser;
import com.solroza.almondplus.cloud.CloudListener;
import com.solroza.almondplus.container.ContainerFragment;
import com.solroza.almondplus.customObjects.customizedUIComponents.NKEditText;
import com.solroza.almondplus.customObjects.customizedUIComponents.NKTextView;
import com.solroza.almondplus.request.CloudRequest;
import com.solroza.almondplus.util.Analytics;
import com.solroza.almondplus.util.AppUtils;
import com.solroza.almondplus.util.ParseUtils;

import org.json.JSONObject;

public final class EmergencyContactFragment extends BaseFragment implements CloudListener {
    private View rootView;
    NKEditText addressLine1Field;
    LinearLayout addressHeaderLayout;
    LinearLayout addressLayout;
    Context context;
    /**
     * Text values are copied from the inputs on save. lastName has no input, so it keeps the
     * profile value and is resent unchanged.
     */
    String firstName = "";
    NKEditText firstNameField;
    String lastName = "";
    String primaryNo = "";
    NKEditText primaryNumberField;
    LinearLayout primaryContactLayout;
    String secondaryName = "";
    NKEditText secondaryNameField;
    String secondaryNo = "";
    NKEditText secondaryNumberField;
    LinearLayout secondaryContactLayout;
    String addressLine1 = "";
    String zipCode = "";
    String city = "";
    String state = "";
    String description = "";
    /**
     * Profile JSON read once in onCreateView; when it is null, every input stays empty.
     */
    JSONObject profile;

    /**
     * Mirrors the call-police switch. CallPoliceCheckListener writes it, and the save click reads
     * it to send "1" or "0".
     */
    boolean callPolice = false;
    NKEditText zipCodeField;
    NKEditText cityField;
    NKEditText stateField;
    private Switch callPoliceSwitch;
    private LinearLayout headerLayout;
    private NKTextView headerTitle;
    private ImageView backButton;
    NKEditText descriptionField;
    private FragmentTabHost tabHost;


    @Override
    public final void onAttach(Activity activity) {
        super.onAttach(activity);
        // Kept for the resource lookups and toasts made by the helper listeners and the result
        // runnable.
        context = activity;
    }

    @Override
    public final void onActivityCreated(Bundle bundle) {
        super.onActivityCreated(bundle);
        if (getActivity() != null) {
            getActivity().findViewById(2131689661).setVisibility(View.GONE);
        }
    }

    @Override
    public final void onResume() {
        super.onResume();
        // Re-hides the activity's tab bar on every resume and pause, not only in onCreateView, so
        // it stays hidden while this form is shown.
        tabHost.setVisibility(View.GONE);
        Analytics.sendScreen("HS_CMS_CONTACT_SCREEN");
    }

    @Override
    public final void onPause() {
        super.onPause();
        tabHost.setVisibility(View.GONE);

    }

    @Override
    public final View onCreateView(LayoutInflater layoutinflater,
                                   ViewGroup viewgroup, Bundle bundle) {
        rootView = layoutinflater.inflate(R.layout.localcontrols_contactform,
                viewgroup, false);
        // The profile comes from AccountsResponseParser's static field, so the form shows whatever
        // profile was last stored there.
        profile = AccountsResponseParser.profileJson;
        tabHost = ((AlmondPlusActivity) getActivity()).tabHost;
        tabHost.setVisibility(View.GONE);

        headerLayout = (LinearLayout) rootView.findViewById(R.id.headerPermissions);
        headerLayout.findViewById(R.id.logo).setVisibility(View.GONE);
        headerTitle = (NKTextView) headerLayout.findViewById(R.id.home_header_title);
        backButton = (ImageView) headerLayout.findViewById(R.id.back_button);
        headerTitle.setVisibility(View.VISIBLE);
        headerTitle.setTag(this.context.getResources().getString(2131232997));
        headerTitle.setTextColor(getResources().getColor(2131558591));

        // The header title acts as the save control, gathering every input into a profile update
        // request.
        headerTitle.setOnClickListener(new SaveContactClickListener(this));


        backButton.setColorFilter(getResources().getColor(2131558422));
        backButton.setOnClickListener(new ContactBackClickListener(this));

        // The address, primary and secondary sections reuse one section layout. The same ids
        // (firstEditField, thirdEditField, headerTitle) are therefore looked up inside each
        // section's container, not on the root view.
        addressLayout = (LinearLayout) rootView.findViewById(R.id.addressLayout);
        addressHeaderLayout = (LinearLayout) addressLayout.findViewById(R.id.sectionHeaderLayout);
        addressHeaderLayout.setVisibility(View.VISIBLE);

        ((NKTextView) addressLayout.findViewById(R.id.headerTitle)).setText(getResources().getString(2131230806));
        ((NKTextView) addressLayout.findViewById(2131689911)).setText(getResources().getString(2131233032));
        ((NKTextView) addressLayout.findViewById(2131690162)).setText(getResources().getString(2131233256));
        addressLayout.findViewById(R.id.subHeaderTitle).setVisibility(View.GONE);

        addressLine1Field = (NKEditText) addressLayout.findViewById(R.id.firstEditField);
        addressLine1Field.setHint(getResources().getString(2131233032));

        zipCodeField = (NKEditText) addressLayout.findViewById(R.id.thirdEditField);
        zipCodeField.setHint(getResources().getString(2131231378));

        cityField = (NKEditText) addressLayout.findViewById(R.id.fourthEditField);
        cityField.setHint(getResources().getString(2131231840));

        stateField = (NKEditText) addressLayout.findViewById(R.id.fifthEditField);
        stateField.setHint(getResources().getString(2131231534));


        callPoliceSwitch = (Switch) rootView.findViewById(R.id.switchCallPolice);
        // Takes the layout's default state first; if a profile exists, the setChecked call below
        // may replace it.
        callPolice = callPoliceSwitch.isChecked();

        descriptionField = (NKEditText) rootView.findViewById(R.id.description);

        primaryContactLayout = (LinearLayout) rootView.findViewById(R.id.primaryContactLayout);
        ((NKTextView) primaryContactLayout.findViewById(R.id.headerTitle)).setText(getResources().getString(2131232726));
        ((NKTextView) primaryContactLayout.findViewById(R.id.subHeaderTitle)).setText(getResources().getString(2131232727));
        firstNameField = (NKEditText) primaryContactLayout.findViewById(R.id.firstEditField);
        firstNameField.setHint(getResources().getString(2131232077));
        primaryNumberField = (NKEditText) primaryContactLayout.findViewById(R.id.thirdEditField);
        primaryNumberField.setHint(getResources().getString(2131232079));

        secondaryContactLayout = (LinearLayout) rootView.findViewById(R.id.secondaryContactLayout);
        ((NKTextView) secondaryContactLayout.findViewById(R.id.headerTitle)).setText(getResources().getString(2131232896));
        ((NKTextView) secondaryContactLayout.findViewById(R.id.subHeaderTitle)).setText(getResources().getString(2131232897));
        secondaryNameField = (NKEditText) secondaryContactLayout.findViewById(R.id.firstEditField);
        secondaryNameField.setHint(getResources().getString(2131232077));
        secondaryNumberField = (NKEditText) secondaryContactLayout.findViewById(R.id.thirdEditField);
        secondaryNumberField.setHint(getResources().getString(2131232079));

        // The listener is attached before the profile values are applied. If the loaded value
        // differs from the default, setChecked fires the listener and callPolice follows it; if
        // not, the earlier isChecked read already matches.
        callPoliceSwitch.setOnCheckedChangeListener(new CallPoliceCheckListener(this));

        if (profile != null) {
            firstNameField.setText(profile.optString("FirstName"));
            // LastName has no input on this form; it is kept only so the save can send it back.
            this.lastName = profile.optString("LastName");
            primaryNumberField.setText(profile.optString("PrimaryNo"));
            secondaryNameField.setText(profile.optString("SecondaryName"));
            secondaryNumberField.setText(profile.optString("SecondaryNo"));
            // CallPolice is stored as text. Only a value that parses to 1 turns the switch on; any
            // other result leaves it off.
            boolean flag = ParseUtils.toInt(profile.optString("CallPolice")) == 1;
            callPoliceSwitch.setChecked(flag);
            addressLine1Field.setText(profile.optString("AddressLine1"));
            zipCodeField.setText(profile.optString("ZipCode"));
            cityField.setText(profile.optString("City"));
            stateField.setText(profile.optString("State"));
            descriptionField.setText(profile.optString("Description"));
        }

        View root = rootView;
        return root;
    }

    @Override
    public final void cancel() {
        AppUtils.hideKeyboard(getActivity());
        AccessListFragment accesslistfragment = new AccessListFragment();
        Bundle bundle = new Bundle();
        bundle.putString("ScreenName", "AddEmail");
        accesslistfragment.setArguments(bundle);
        ((ContainerFragment) getParentFragment()).switchFragment(accesslistfragment, false);
    }


    @Override
    public final int[] getCodes() {
        return (new int[]{
                11106
        });
    }

    @Override
    public final void notify(int i, CloudRequest cloudrequest) {
        super.notify(i, cloudrequest);
        if (cloudrequest != null && i == 11106) {
            getActivity().runOnUiThread(new ShowResultRunnable(this, cloudrequest));
        }
    }
}
