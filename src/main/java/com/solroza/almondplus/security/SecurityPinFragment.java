/*
 * One fragment hosts a four-step flow: master PIN ("SecurityPin"), duress PIN, safe word and CMS
 * number. It moves between steps by changing the string screenName and calling refreshView, which
 * shows the matching layouts and texts. The Next and back buttons go to PinNextClickListener and
 * cancel(), which either change screenName or replace this fragment inside the parent
 * ContainerFragment. Replies arrive through notify for the codes in getCodes and are passed to
 * result runnables on the UI thread. Fields that are not private are package state that those
 * helper classes read and write.
 */
package com.solroza.almondplus.security;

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

import com.solroza.almondplus.AlmondPlusActivity;
import com.solroza.almondplus.BaseFragment;
import com.solroza.almondplus.R;
import com.solroza.almondplus.accounts.AccountsResponseParser;
import com.solroza.almondplus.almondproperties.AlmondProperties;
import com.solroza.almondplus.almondproperties.AlmondPropertiesResponse;
import com.solroza.almondplus.cloud.CloudListener;
import com.solroza.almondplus.container.ContainerFragment;
import com.solroza.almondplus.customObjects.customizedUIComponents.NKEditText;
import com.solroza.almondplus.customObjects.customizedUIComponents.NKTextView;
import com.solroza.almondplus.request.CloudRequest;
import com.solroza.almondplus.request.CurrentAlmond;
import com.solroza.almondplus.util.Analytics;
import com.solroza.almondplus.util.AppUtils;
import com.solroza.almondplus.util.Logger;
import com.solroza.almondplus.util.StringUtils;

public final class SecurityPinFragment extends BaseFragment implements CloudListener {

    /**
     * Set in onAttach; the listeners and runnables use it for toasts, so they need the fragment
     * attached.
     */
    Context context;
    View rootView;
    /**
     * One of "SecurityPin", "DuressPin", "SafeWord" or "SaveCMSNumber", always compared ignoring
     * case; any other value leaves refreshView's layouts as they were.
     */
    String screenName;
    /**
     * The PIN sent in the last save request, copied to almondInfo.screenPin when the reply's index
     * matches.
     */
    String newPin;
    /**
     * Starts at 0, which PinSaveResultRunnable never accepts, so a reply that arrives before any
     * PIN request is ignored.
     */
    int randomNonce;

    private FragmentTabHost tabHost;
    private LinearLayout safeWordLayout;
    private ImageView backButton;
    private NKTextView nextButton;
    private LinearLayout pinLayout;
    NKTextView titleText;
    NKTextView subtitleText;
    NKEditText pinInput;
    private LinearLayout headerLayout;
    private LinearLayout cmsLayout;
    /**
     * Holds the same object as CurrentAlmond.routerSummary, so writes to screenPin and pinValue
     * change that shared object.
     */
    AlmondProperties almondInfo;

    NKEditText cmsNumberInput;
    /**
     * Safe word read once from the account profile JSON (empty if absent); compared with typed
     * text to skip unchanged saves.
     */
    String savedSafeWord;
    /**
     * The last typed safe word that passed the letters-only check, sent in the profile update.
     */
    String typedSafeWord;

    public SecurityPinFragment() {
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        context = activity;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (getActivity() != null) {
            // Hides the activity's pop menu while this fragment is shown.
            getActivity().findViewById(R.id.pop_menu).setVisibility(View.GONE);
        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.add_security_pin, container, false);
        almondInfo = CurrentAlmond.routerSummary;
        Bundle b = getArguments();
        // The ScreenName argument defaults to "SecurityPin" when there are no arguments or the key
        // is missing.
        if (b != null) {
            screenName = b.getString("ScreenName", "SecurityPin");
        } else {
            screenName = "SecurityPin";
        }
        titleText = (NKTextView) rootView.findViewById(R.id.title_text);
        subtitleText = (NKTextView) rootView.findViewById(R.id.subtitle_text);
        pinInput = (NKEditText) rootView.findViewById(R.id.pin_input);
        // The cast means this fragment must be hosted by AlmondPlusActivity; the tab host is
        // hidden here and again in onResume and onPause.
        tabHost = ((AlmondPlusActivity) getActivity()).tabHost;
        tabHost.setVisibility(View.GONE);
        headerLayout = (LinearLayout) rootView.findViewById(R.id.header_layout);
        headerLayout.findViewById(R.id.device_details_linearlayout).setVisibility(View.GONE);

        nextButton = (NKTextView) headerLayout.findViewById(R.id.device_settings_header_save);
        backButton = (ImageView) headerLayout.findViewById(R.id.device_settings_header_cancel);
        nextButton.setVisibility(View.VISIBLE);
        nextButton.setTag(context.getResources().getString(R.string.title_next));
        nextButton.setTextColor(getResources().getColor(R.color.almond_frenchblue));
        nextButton.setOnClickListener(new PinNextClickListener(this));
        backButton.setColorFilter(getResources().getColor(R.color.almond_color));
        backButton.setOnClickListener(new PinBackClickListener(this));
        pinLayout = (LinearLayout) rootView.findViewById(R.id.pin_layout);
        safeWordLayout = (LinearLayout) rootView.findViewById(R.id.safe_word_layout);
        cmsNumberInput = (NKEditText) safeWordLayout.findViewById(R.id.cms_number_input);
        cmsLayout = (LinearLayout) rootView.findViewById(R.id.cms_layout);
        savedSafeWord = AccountsResponseParser.profileJson.optString("SafeWord");
        // Runs last because it uses every view looked up above.
        refreshView();
        return rootView;
    }

    /**
     * Steps back one screen: DuressPin goes to SecurityPin, SecurityPin goes to
     * EmergencyContactFragment, SafeWord goes to the AddPin access list, and SaveCMSNumber goes to
     * SafeWord. Any other name does nothing.
     */
    @Override
    public void cancel() {
        AppUtils.hideKeyboard(getActivity());
        if (StringUtils.equalsIgnoreCaseNullSafe(screenName, "DuressPin")) {
            screenName = "SecurityPin";
            refreshView();
        } else if (StringUtils.equalsIgnoreCaseNullSafe(screenName, "SecurityPin")) {
            EmergencyContactFragment emergencyContactFragment = new EmergencyContactFragment();
            ((ContainerFragment) getParentFragment()).switchFragment(emergencyContactFragment, false);
        } else if (StringUtils.equalsIgnoreCaseNullSafe(screenName, "SafeWord")) {
            showScreen("AddPin");
        } else if (StringUtils.equalsIgnoreCaseNullSafe(screenName, "SaveCMSNumber")) {
            screenName = "SafeWord";
            refreshView();
        }
    }

    /**
     * Replaces this fragment with an AccessListFragment opened on the given screen name; the
     * parent must be a ContainerFragment.
     */
    void showScreen(String screen) {
        AccessListFragment accessListFragment = new AccessListFragment();
        Bundle bundle = new Bundle();
        bundle.putString("ScreenName", screen);
        accessListFragment.setArguments(bundle);
        ((ContainerFragment) getParentFragment()).switchFragment(accessListFragment, false);
    }

    @Override
    public void onResume() {
        super.onResume();
        tabHost.setVisibility(View.GONE);
        // Reports an analytics screen for three of the steps; "SaveCMSNumber" reports none.
        if (StringUtils.equalsIgnoreCaseNullSafe(screenName, "SecurityPin")) {
            Analytics.sendScreen("HS_MASTER_PIN_SCREEN");
        } else if (StringUtils.equalsIgnoreCaseNullSafe(screenName, "DuressPin")) {
            Analytics.sendScreen("HS_DURESS_PIN_SCREEN");
        } else if (StringUtils.equalsIgnoreCaseNullSafe(screenName, "SafeWord")) {
            Analytics.sendScreen("HS_SAFE_WORD_SCREEN");
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        tabHost.setVisibility(View.GONE);
    }

    /**
     * Each branch sets the three layouts' visibility and the title and subtitle, then fills the
     * input. The PIN screens prefill from almondInfo.screenPin or pinValue and use an empty string
     * when blank.
     */
    public void refreshView() {
        // The hint is wrapped in two small tags so it renders at a reduced size.
        pinInput.setHint(Html.fromHtml("<small><small>" + getString(R.string.add_pin_hint) + "</small></small>"));
        if (StringUtils.equalsIgnoreCaseNullSafe(screenName, "SecurityPin")) {
            pinLayout.setVisibility(View.VISIBLE);
            safeWordLayout.setVisibility(View.GONE);
            cmsLayout.setVisibility(View.GONE);
            titleText.setText(getResources().getString(R.string.dialog_title_pin));
            // The subtitle includes almondInfo.entryDelay.
            subtitleText.setText(String.format(getResources().getString(R.string.pin_subtitle_text), String.valueOf(almondInfo.entryDelay)));
            if (!StringUtils.isBlank(almondInfo.screenPin)) {
                pinInput.setText(almondInfo.screenPin);
            } else {
                pinInput.setText("");
            }
        } else if (StringUtils.equalsIgnoreCaseNullSafe(screenName, "DuressPin")) {
            pinLayout.setVisibility(View.VISIBLE);
            safeWordLayout.setVisibility(View.GONE);
            cmsLayout.setVisibility(View.GONE);
            titleText.setText(getResources().getString(R.string.pin_title_text));
            subtitleText.setText(getResources().getString(R.string.pin_subtitle_text_duress));
            if (!StringUtils.isBlank(almondInfo.pinValue)) {
                pinInput.setText(almondInfo.pinValue);
            } else {
                pinInput.setText("");
            }
        } else if (StringUtils.equalsIgnoreCaseNullSafe(screenName, "SafeWord")) {
            pinLayout.setVisibility(View.GONE);
            safeWordLayout.setVisibility(View.VISIBLE);
            cmsLayout.setVisibility(View.GONE);
            cmsNumberInput.setEnabled(true);
            titleText.setText(getResources().getString(R.string.safe_word_title_text));
            subtitleText.setText(getResources().getString(R.string.safe_word_subtitle_text));
            // The safe word screen shows the saved safe word, and the input can be edited.
            cmsNumberInput.setText(savedSafeWord);
        } else if (StringUtils.equalsIgnoreCaseNullSafe(screenName, "SaveCMSNumber")) {
            pinLayout.setVisibility(View.GONE);
            // The safe word layout stays visible with the CMS layout; the input is disabled and
            // set to a fixed number string.
            safeWordLayout.setVisibility(View.VISIBLE);
            cmsLayout.setVisibility(View.VISIBLE);
            NKTextView saveButton = (NKTextView) cmsLayout.findViewById(R.id.sos_action_label);
            saveButton.setText(getResources().getString(R.string.edit_button_text));
            // Tints the button background by multiplying it with sub_header_color.
            saveButton.getBackground().setColorFilter(getResources().getColor(R.color.sub_header_color), PorterDuff.Mode.MULTIPLY);
            titleText.setText(getResources().getString(R.string.cms_title_text));
            subtitleText.setText(getResources().getString(R.string.cms_subtitle_text));
            cmsNumberInput.setEnabled(false);
            cmsNumberInput.setText("+1 555 123 7890");
            saveButton.setOnClickListener(new CmsButtonClickListener(this));
        }
    }

    @Override
    public int[] getCodes() {
        return new int[]{1050, 11106, 300011};
    }

    @Override
    public void notify(int identifier, CloudRequest response) {
        Logger.d("SafeWord", "Inside on data available "+identifier);
        super.notify(identifier, response);
        // Null responses are dropped only after the base class has received them.
        if (response == null)
            return;
        if (identifier == 1050) {
            AlmondPropertiesResponse propResponse = (AlmondPropertiesResponse) response;
            getActivity().runOnUiThread(new PinSaveResultRunnable(this, propResponse));
        } else if (identifier == 11106) {
            getActivity().runOnUiThread(new SafeWordResultRunnable(this, response));
        } else if (identifier == 300011) {
            getActivity().runOnUiThread(new OfflineResultRunnable(this, response));
        }
    }
}
