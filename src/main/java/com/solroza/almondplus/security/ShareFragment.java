/*
 * Screen for adding an email, adding a PIN, or sharing the current almond, chosen by screenName.
 * onCreateView reads the arguments, fills the pin and email maps, and wires the header buttons and
 * a text watcher shared by both inputs. onResume then sets titles, hints and input rules for the
 * mode. notify handles cloud callback 1256 by closing the progress dialog and posting a success or
 * result runnable to the UI thread. cancel returns to AccessListFragment and hands the same maps
 * back so edits carry over.
 */
package com.solroza.almondplus.security;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.FragmentTabHost;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.solroza.almondplus.AlmondPlusActivity;
import com.solroza.almondplus.BaseFragment;
import com.solroza.almondplus.R;
import com.solroza.almondplus.cloud.CloudListener;
import com.solroza.almondplus.container.ContainerFragment;
import com.solroza.almondplus.customObjects.customizedUIComponents.NKEditText;
import com.solroza.almondplus.customObjects.customizedUIComponents.NKTextView;
import com.solroza.almondplus.progress.AlmondProgressDialog;
import com.solroza.almondplus.request.CloudRequest;
import com.solroza.almondplus.request.CurrentAlmond;
import com.solroza.almondplus.request.StatusRequest;
import com.solroza.almondplus.util.Analytics;
import com.solroza.almondplus.util.AppUtils;
import com.solroza.almondplus.util.Logger;
import com.solroza.almondplus.util.StringUtils;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public final class ShareFragment
        extends BaseFragment
        implements CloudListener
{

    /**
     * Mode key compared case-insensitively in onResume: "AddEmail" (the default), "AddPin" or
     * "Share".
     */
    String screenName;
    /**
     * Taken from the "From" argument and passed back unchanged by cancel; it stays null when there
     * are no arguments.
     */
    String fromSource;
    NKEditText primaryInput;
    NKEditText secondaryInput;
    NKTextView primaryButton;
    private NKTextView secondaryButton;
    NKTextView statusText;
    /**
     * Set in onAttach; onCreateView reads resources through it, so it relies on attach running
     * first.
     */
    Context context;
    private FragmentTabHost tabHost;
    private View rootView;
    private LinearLayout headerLayout;


    /**
     * Filled from the bundle when it holds them, otherwise copied from
     * CurrentAlmond.routerSummary. With neither, both maps stay empty.
     */
    Map additionalPins = new HashMap();
    /**
     * Either a map received from the arguments (a replaced reference) or this HashMap filled by
     * putAll.
     */
    Map emailList = new HashMap();


    private TextWatcher textWatcher = new ShareTextWatcher(this);


    /**
     * Package-level entry point that lets other classes show the status text through the private
     * setStatusActive.
     */
    static void showStatus(ShareFragment fragment) {
        fragment.setStatusActive(true);
    }

    @Override
    public final void onAttach(Activity activity) {
        super.onAttach(activity);
        this.context = activity;
    }

    @Override
    public final void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // When getActivity() returns null the tab lookup is skipped.
        if (getActivity() != null) {
            // Hides the activity's tab strip while this screen is up.
            getActivity().findViewById(R.id.tabs)
                    .setVisibility(View.GONE);
        }
    }

    @Override
    public final void cancel() {
        // Closes the keyboard before switching away, then rebuilds AccessListFragment with the
        // same screen state and both maps.
        AppUtils.hideKeyboard(getActivity());
        AccessListFragment fragment = new AccessListFragment();
        Bundle spBundle = new Bundle();
        spBundle.putString("ScreenName", screenName);
        spBundle.putString("From", fromSource);
        // The casts hold for the HashMap defaults and for maps that came from getSerializable.
        spBundle.putSerializable("AdditionalPins", (Serializable) additionalPins);
        spBundle.putSerializable("EmailList", (Serializable) emailList);

        fragment.setArguments(spBundle);
        ((ContainerFragment) getParentFragment()).switchFragment(fragment, false);


    }

    @Override
    public final View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState)
    {

        rootView = inflater.inflate(R.layout.screen_share, null);
        Bundle bundle = getArguments();
        if (bundle != null) {
            // The default applies only when the key is absent or null; an empty "From" becomes "".
            screenName = bundle.getString("ScreenName", "AddEmail");
            fromSource = bundle.getString("From", "");
            // A missing map in the arguments falls back to the router summary. With no summary
            // either, the map stays empty.
            if (bundle.getSerializable("AdditionalPins") == null) {
                if (CurrentAlmond.routerSummary != null) {
                    additionalPins.putAll(CurrentAlmond.routerSummary.pins);
                }
            } else {
                // The map from the bundle replaces the field, so later changes go to that map.
                additionalPins = (Map) bundle.getSerializable("AdditionalPins");
            }

            if (bundle.getSerializable("EmailList") == null) {
                if (CurrentAlmond.routerSummary != null) {
                    emailList.putAll(CurrentAlmond.routerSummary.emails);
                }
            } else {
                emailList = (Map) bundle.getSerializable("EmailList");
            }


        } else {

            // Without arguments both maps come from the router summary, and fromSource stays null.
            if(CurrentAlmond.routerSummary != null) {
                additionalPins.putAll(CurrentAlmond.routerSummary.pins);
                emailList.putAll(CurrentAlmond.routerSummary.emails);
            }

            screenName = "AddEmail";
        }

        // The cast requires the host to be AlmondPlusActivity.
        tabHost = ((AlmondPlusActivity) getActivity()).tabHost;
        tabHost.setVisibility(View.GONE);
        headerLayout = (LinearLayout) rootView.findViewById(R.id.headerLayout);
        primaryButton = (NKTextView) headerLayout.findViewById(R.id.textViewPrimaryCustom);
        headerLayout.findViewById(R.id.textViewHeader).setVisibility(View.GONE);
        secondaryButton = (NKTextView) headerLayout.findViewById(R.id.textViewSecondaryCustom);
        statusText = (NKTextView) rootView.findViewById(R.id.status);

        secondaryButton.setVisibility(View.VISIBLE);
        primaryButton.setVisibility(View.VISIBLE);
        // The tag holds the localized "add" text, separate from the visible label that Share mode
        // changes.
        primaryButton.setTag(context.getResources().getString(R.string.common__text_add));
        primaryButton.setTextColor(getResources().getColor(R.color.txt_green));
        primaryButton.setOnClickListener(new AddAccessClickListener(this));

        secondaryButton.setOnClickListener(new ShareBackClickListener(this));

        primaryInput = (NKEditText) rootView.findViewById(R.id.allowed_value);
        secondaryInput = (NKEditText) rootView.findViewById(R.id.allowed_value2);

        // One watcher serves both inputs, so an edit in either field triggers the same handler.
        primaryInput.addTextChangedListener(textWatcher);
        secondaryInput.addTextChangedListener(textWatcher);

        return rootView;
    }

    /**
     * Passing false uses GONE, so the status line takes no space.
     */
    private void setStatusActive(boolean isActive) {
        if (isActive) {
            statusText.setVisibility(View.VISIBLE);
            statusText.setTextColor(getResources().getColor(R.color.security_status_active));
        } else {
            statusText.setVisibility(View.GONE);
        }
    }

    @Override
    public final void onResume() {
        super.onResume();
        // Visibility is forced again on every resume, not just in onCreateView.
        tabHost.setVisibility(View.GONE);
        NKTextView title = (NKTextView) headerLayout.findViewById(R.id.textView2);
        NKTextView subTitle = (NKTextView) rootView.findViewById(R.id.add_message_txt);

        ImageView smileImg = (ImageView) rootView.findViewById(R.id.smile_img);
        ImageView mobileImg = (ImageView) rootView.findViewById(R.id.mobile_img);

        // Set for every mode; Share mode hides it later.
        smileImg.setImageDrawable(getResources().getDrawable(R.drawable.add_mobile_smile_icon));

        if (StringUtils.equalsIgnoreCaseNullSafe(screenName, "AddEmail")) {
            Analytics.sendScreen("HS_ADD_EMAIL_SCREEN");
            mobileImg.setImageDrawable(getResources().getDrawable(R.drawable.add_mobile_icon));
            title.setText(getResources().getString(R.string.add_email_txt));
            subTitle.setText(getResources().getString(R.string.make_secure_txt));
            primaryInput.setHint(getResources().getString(R.string.enter_email_txt));
            // Email mode allows up to 1000 characters with suggestions turned off.
            primaryInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS
                    | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
            primaryInput.setMaxLength(1000);


        } else if (StringUtils.equalsIgnoreCaseNullSafe(screenName, "AddPin")) {
            Analytics.sendScreen("HS_ADD_PIN_SCREEN");
            mobileImg.setImageDrawable(getResources().getDrawable(R.drawable.add_pin_icon));
            title.setText(getResources().getString(R.string.add_pin_txt));
            subTitle.setText(getResources().getString(R.string.pin_details_txt));
            primaryInput.setHint(getResources().getString(R.string.enter_pin_txt));
            // PIN mode takes digits only, at most 4.
            primaryInput.setInputType(InputType.TYPE_CLASS_NUMBER);
            primaryInput.setMaxLength(4);
        } else if (StringUtils.equalsIgnoreCaseNullSafe(screenName, "Share")) {
            Analytics.sendScreen("SHARE_ALMOND_SCREEN");

            title.setText(getResources().getString(R.string.share_txt));
            primaryButton.setText(getResources().getString(R.string.send_txt));

            mobileImg.setImageDrawable(getResources().getDrawable(R.drawable.share_almond_icon));
            smileImg.setVisibility(View.GONE);
            setStatusActive(false);
            rootView.findViewById(R.id.email_img).setVisibility(View.GONE);
            // The almond name is appended directly to the message text.
            subTitle.setText(getString(R.string.share_almond_message_txt) + CurrentAlmond.almondName);
            primaryInput.setHint(getResources().getString(R.string.enter_email_txt));
            rootView.findViewById(R.id.allowed_txt).setVisibility(View.GONE);
        }
    }


    @Override
    public final void onPause() {
        super.onPause();
        tabHost.setVisibility(View.GONE);
    }


    @Override
    public final int[] getCodes() {
        // The single callback id that notify handles.
        return new int[]{1256};
    }


    @Override
    public final void notify(int callbackID, CloudRequest mRequest) {
        // mRequest may be null, in which case nothing beyond the superclass call runs.
        super.notify(callbackID, mRequest);
        if (mRequest != null) {
            // The Message only carries the id and request for the switch; it is never sent to a
            // handler.
            Message message = new Message();
            message.arg1 = callbackID;
            message.obj = mRequest;
            switch (message.arg1) {
                case 1256:
                    if (sessionHandle != null) {
                        // The dialog closes before the payload is checked, so it is dismissed on
                        // success and failure alike.
                        AlmondProgressDialog.dismissProgress(sessionHandle);
                    }
                    JSONObject payLoad = ((StatusRequest) message.obj).payload;
                    if (payLoad != null) {
                        // A missing "Success" key reads as false and takes the failure path.
                        if (payLoad.optBoolean("Success")) {
                            // UI work is posted with runOnUiThread because notify may run off the
                            // main thread.
                            getActivity().runOnUiThread(new ShareInviteRunnable(this));

                        }
                        else {
                            Logger.d("AlmondSharing", "Came to false response of more activity dailgo false.");
                            JSONObject payload = ((StatusRequest) message.obj).payload;
                            if (payload == null) {
                                Logger.d("AlmondSharing", "Yes the object is false");
                            } else {
                                // The failure payload goes to the runnable so it can show the
                                // server's result.
                                getActivity().runOnUiThread(new ShareInviteResultRunnable(this, payload));
                                Logger.d("AlmondSharing", "invite set failed");
                            }
                        }
                    }
                    break;
            }
        }

    }

    /**
     * Switches the primary button between the highlighted color and the default green.
     */
    static void updatePrimaryButtonColor(ShareFragment fragment, boolean highlighted) {
        if (highlighted) {
            fragment.primaryButton.setTextColor(fragment.getResources().getColor(R.color.txt_highlighted));
        } else {
            fragment.primaryButton.setTextColor(fragment.getResources().getColor(R.color.txt_green));
        }
    }


}
