/*
 * Builds the home screen of the security setup flow as a stack of cards. onCreateView reads the
 * Almond's subscription and formats its renewal date. It picks a screen state from whether the
 * Almond has a CMS plan and how many filtered device ids exist, then adds two cards for that state
 * through createCard. Each card is inflated from one layout and shaped by its name, and its action
 * button gets a SubscriptionClickListener carrying that name. The back button leaves for the
 * Dashboard activity through cancel.
 */
package com.solroza.almondplus.security;

import android.content.Intent;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.support.v4.app.FragmentTabHost;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.solroza.almondplus.AlmondPlusActivity;
import com.solroza.almondplus.BaseFragment;
import com.solroza.almondplus.MainActivity;
import com.solroza.almondplus.R;
import com.solroza.almondplus.customObjects.customizedUIComponents.NKTextView;
import com.solroza.almondplus.dashboard.Dashboard;
import com.solroza.almondplus.almondproperties.AlmondProperties;
import com.solroza.almondplus.request.CurrentAlmond;
import com.solroza.almondplus.sdk.AlmondPlusSDK;
import com.solroza.almondplus.subscription2.SubscriptionInfo;
import com.solroza.almondplus.util.Analytics;
import com.solroza.almondplus.util.AppUtils;
import com.solroza.almondplus.util.Logger;
import com.solroza.almondplus.util.StringUtils;
import com.solroza.almondplus.util.TimeUtils;

import java.util.ArrayList;

public final class SecurityHomeFragment extends BaseFragment {
    /**
     * Router summary captured when the fragment is constructed. createCard reads its email and PIN
     * lists and counts a null as 0.
     */
    AlmondProperties almondInfo;
    private ImageView backButton;
    /**
     * These card view fields are reassigned by every createCard call, so after onCreateView they
     * point at the views of the last card built.
     */
    private LinearLayout cardActionButton;
    private ImageView cardActionIconImageView;
    private NKTextView cardActionNKTextViewTextView;
    private ImageView cardIconImageView;
    private NKTextView cardNKTextViewOneTextView;
    private NKTextView cardNKTextViewTextView;
    private NKTextView cardNKTextViewThreeTextView;
    private NKTextView cardNKTextViewTwoTextView;
    private LinearLayout cardContentPanel;
    private LinearLayout cardLeftPanel;
    private LinearLayout cardRootPanel;
    private LinearLayout cardRightPanel;
    private NKTextView cardCountTextView;
    private LinearLayout cardContainer;
    /**
     * State that picks the cards: NoSetUpSubscibe, SetUpSubscribe or SetUpExpired, spelled exactly
     * as the comparisons below expect.
     */
    private String screenName;
    SubscriptionInfo subscription;
    View rootView;
    LayoutInflater inflater;
    /**
     * Formatted renewal date shown on the ChangePlan card; stays empty when there is no
     * subscription or no CMS plan.
     */
    private String expiryDate;
    FragmentTabHost tabHost;
    private LinearLayout headerLayout;

    public SecurityHomeFragment() {
        screenName = "StartWizard";
        expiryDate = "";
        almondInfo = CurrentAlmond.routerSummary;
        almondList = new ArrayList();
    }

    /**
     * Filtered device ids. Its size is the count shown on the setup cards and decides their panel
     * weights.
     */
    ArrayList almondList;

    @Override
    public final View onCreateView(LayoutInflater layoutinflater, ViewGroup viewgroup,
                                   Bundle bundle) {
        LinearLayout linearlayout;
        super.onCreateView(layoutinflater, viewgroup, bundle);
        tabHost = ((AlmondPlusActivity) getActivity()).tabHost;
        tabHost.setVisibility(View.GONE);
        rootView = layoutinflater.inflate(R.layout.localcontrols_home, null);
        headerLayout = (LinearLayout) rootView.findViewById(R.id.headerPermissions);
        headerLayout.findViewById(R.id.logo).setVisibility(View.GONE);
        headerLayout.findViewById(R.id.home_header_title).setVisibility(View.GONE);
        backButton = (ImageView) headerLayout.findViewById(R.id.back_button);
        backButton.setOnClickListener(new HomeBackClickListener(this));
        // Subscription looked up by the current Almond's MAC; a null result skips the date
        // formatting.
        subscription = (SubscriptionInfo) AlmondPlusSDK.subscriptionByMac.get(CurrentAlmond.almondMac);
        if (subscription != null && AlmondPlusSDK.hasCmsPlan(CurrentAlmond.almondMac)) {
            // Epoch is normalised to milliseconds before formatting
            if (String.valueOf(subscription.renewalEpoch).length() == 13) {
                // A 13-digit value is kept as is; any other length gets "000" appended, so a
                // 10-digit value becomes 13 digits. The result is written back onto the shared
                // SubscriptionInfo, and a later pass that sees 13 digits leaves it alone.
                subscription.renewalEpoch = String.valueOf(subscription.renewalEpoch);
            } else {
                subscription.renewalEpoch = subscription.renewalEpoch + "000";
            }
            // Formatted as day/month/year for the ChangePlan card.
            expiryDate = TimeUtils.formatDate(getContext(), subscription.renewalEpoch, "dd/MM/yyyy");
        }
        inflater = layoutinflater;
        cardContainer = (LinearLayout) rootView.findViewById(R.id.remoteCards);
        Bundle bundle1 = getArguments();
        if (bundle1 != null) {
            screenName = bundle1.getString("ScreenName", "NoSetUpSubscibe");

        }
        // Fetched before the state decision because an empty list separates the not-yet-set-up
        // state from the set-up one.
        almondList = AppUtils.getFilteredDeviceIds(false);
        if (AlmondPlusSDK.hasCmsPlan(CurrentAlmond.almondMac)) {
            // With a CMS plan, zero devices gives NoSetUpSubscibe and one or more gives
            // SetUpSubscribe. Without a plan the state is SetUpExpired whatever the device count.
            screenName = almondList.size() != 0 ? "SetUpSubscribe" : "NoSetUpSubscibe";
        } else {
            screenName = "SetUpExpired";
        }
        // Clears any children the inflated layout already holds in the card container before this
        // state's two cards are added.
        cardContainer.removeAllViews();
        // Card pairs per state: NoSetUpSubscibe shows StartWizard then ChangePlan, SetUpSubscribe
        // shows ChangeSettings then ChangePlan, and SetUpExpired shows RenewNow then
        // ChangeSettings.
        if (StringUtils.equalsIgnoreCaseNullSafe(screenName, "NoSetUpSubscibe")) {
            linearlayout = cardContainer;
            linearlayout.addView(createCard("StartWizard"));
            cardContainer.addView(createCard("ChangePlan"));

        } else if (StringUtils.equalsIgnoreCaseNullSafe(screenName, "SetUpSubscribe")) {
            cardContainer.addView(createCard("ChangeSettings"));
            linearlayout = cardContainer;
            linearlayout.addView(createCard("ChangePlan"));
        } else if (StringUtils.equalsIgnoreCaseNullSafe(screenName, "SetUpExpired")) {
            cardContainer.addView(createCard("RenewNow"));
            cardContainer.addView(createCard("ChangeSettings"));
        }

        return rootView;
    }

    @Override
    public final void cancel() {
        if (!MainActivity.dashboardOpened) {
            Logger.d("HomeSecurityBack", "calling Dashboard");
            startActivity(new Intent(getActivity(), Dashboard.class));
            AlmondPlusActivity activity = (AlmondPlusActivity) AlmondPlusActivity.getAppContext();
            if (activity != null) {
                activity.finish();
            }
        } else {
            Logger.d("HomeSecurityBack", "Re arranging stack and calling dashboard");
            Intent intent = new Intent(getActivity().getApplicationContext(), Dashboard.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            startActivity(intent);
            AlmondPlusActivity activity = (AlmondPlusActivity) AlmondPlusActivity.getAppContext();
            if (activity != null) {
                activity.finish();

            }
            return;
        }
    }


    @Override
    public final void onActivityCreated(Bundle bundle) {
        super.onActivityCreated(bundle);
        if (getActivity() != null) {
            // 8 is View.GONE; EmergencyContactFragment hides the same view id.
            getActivity().findViewById(2131689661).setVisibility(8);
        }
    }

    @Override
    public final void onResume() {
        super.onResume();
        // Hidden on every resume and pause, as it is in onCreateView.
        tabHost.setVisibility(View.GONE);
        Analytics.sendScreen("HS_LAUNCHER_SETUP_STATUS_SCREEN");
    }

    @Override
    public final void onPause() {
        super.onPause();
        tabHost.setVisibility(View.GONE);
    }


    /**
     * Inflates one card and shapes it by name. StartWizard and ChangeSettings show three text
     * lines plus the device count panel. ChangePlan shows an icon, a title and the expiry line,
     * and RenewNow shows an icon with margins in a different colour. A name matching none of these
     * keeps the layout's defaults apart from the action button setup. It relies on onCreateView
     * having set inflater and almondList first.
     */
    private View createCard(String param) {
        View view = inflater.inflate(R.layout.localcontrols_card, null);
        cardRootPanel = (LinearLayout) view.findViewById(R.id.thirdRow);
        // Default background for every card; only RenewNow replaces it.
        cardRootPanel.setBackgroundColor(getResources().getColor(2131558531));
        cardIconImageView = (ImageView) view.findViewById(R.id.imageIcon);
        cardNKTextViewTextView = (NKTextView) view.findViewById(R.id.cardTitle);
        cardContentPanel = (LinearLayout) view.findViewById(R.id.cardRightPanel);
        cardNKTextViewOneTextView = (NKTextView) cardContentPanel.findViewById(R.id.midTitle);
        cardNKTextViewTwoTextView = (NKTextView) cardContentPanel.findViewById(R.id.secondTitle);
        cardNKTextViewThreeTextView = (NKTextView) cardContentPanel.findViewById(R.id.thirdTitle);
        cardRightPanel = (LinearLayout) view.findViewById(R.id.fourthRow);
        cardCountTextView = (NKTextView) cardRightPanel.findViewById(R.id.cardTxt);
        cardActionButton = (LinearLayout) view.findViewById(R.id.cardButton);
        cardActionButton.setVisibility(View.VISIBLE);
        // SRC_ATOP tints the button's background drawable with the colour while keeping the
        // drawable's shape.
        cardActionButton.getBackground().setColorFilter(
                getResources().getColor(2131558635),
                PorterDuff.Mode.SRC_ATOP);
        cardActionNKTextViewTextView = (NKTextView) cardActionButton.findViewById(R.id.actionTitle);
        cardActionIconImageView = (ImageView) cardActionButton.findViewById(R.id.actionImg);
        cardLeftPanel = (LinearLayout) view.findViewById(R.id.thirdRow3);
        if (StringUtils.equalsIgnoreCaseNullSafe(param, "StartWizard") || StringUtils.equalsIgnoreCaseNullSafe(param, "ChangeSettings")) {
            android.widget.LinearLayout.LayoutParams param1 = (android.widget.LinearLayout.LayoutParams) cardLeftPanel.getLayoutParams();
            android.widget.LinearLayout.LayoutParams param2 = (android.widget.LinearLayout.LayoutParams) cardRightPanel.getLayoutParams();
            // Wider count panel once the count needs two or more digits
            if (String.valueOf(almondList.size()).length() == 1) {
                // Example: 7 devices is one digit, so the text panel gets 0.7 and the count panel
                // 0.3; 12 devices gives 0.63 and 0.37.
                param1.weight = (float) 0.7F;
                param2.weight = (float) 0.3F;
            } else {
                param1.weight = (float) 0.63F;
                param2.weight = (float) 0.37F;
            }
            // The changed params are set back so the layout applies the new weights.
            cardLeftPanel.setLayoutParams(param1);
            cardRightPanel.setLayoutParams(param2);
            cardIconImageView.setVisibility(View.GONE);
            cardNKTextViewTextView.setVisibility(View.VISIBLE);
            cardContentPanel.setVisibility(View.VISIBLE);
            cardNKTextViewOneTextView.setVisibility(View.VISIBLE);
            cardNKTextViewTwoTextView.setVisibility(View.VISIBLE);
            cardNKTextViewThreeTextView.setVisibility(View.VISIBLE);
            cardRightPanel.setVisibility(View.VISIBLE);
            // Shows the same almondList size that chose the weights above.
            cardCountTextView.setText(String.valueOf(this.almondList.size()));
            cardActionNKTextViewTextView.setTextColor(this.getResources().getColor(2131558531));
            cardActionIconImageView.setColorFilter(this.getResources().getColor(2131558531));
            if (StringUtils.equalsIgnoreCaseNullSafe(param, "StartWizard")) {
                cardNKTextViewTextView.setText(getResources().getString(2131232907));
                cardNKTextViewOneTextView.setText(getResources().getString(2131232539));
                cardNKTextViewTwoTextView.setText(getResources().getString(2131232538));
                cardNKTextViewThreeTextView.setText(getResources().getString(2131232548));
                cardActionNKTextViewTextView.setText(getResources().getString(2131233024));
            } else {
                // The title counts a fresh AppUtils.getFilteredDeviceIds(false) list, while the
                // count panel uses the almondList from onCreateView.
                ArrayList arraylist = AppUtils.getFilteredDeviceIds(false);
                cardNKTextViewTextView.setText(String.format(getResources().getString(2131232906), new Object[]{
                        Integer.valueOf(arraylist.size())
                }));
                // A fixed count of 1 is passed into this line's format string.
                cardNKTextViewOneTextView.setText(String.format(getResources().getString(2131232062), new Object[]{
                        Integer.valueOf(1)
                }));

                cardNKTextViewTwoTextView.setText(String.format(getResources().getString(2131232055), new Object[]{
                        Integer.valueOf(almondInfo != null && almondInfo.emails != null ? almondInfo.emails.size() : 0)
                }));
                cardNKTextViewThreeTextView.setText(String.format(getResources().getString(2131231642), new Object[]{
                        Integer.valueOf(almondInfo != null && almondInfo.pins != null ? almondInfo.pins.size() : 0)
                }));
                cardActionNKTextViewTextView.setText(getResources().getString(2131231819));
            }
        } else {
            if (StringUtils.equalsIgnoreCaseNullSafe(param, "ChangePlan")) {
                android.widget.LinearLayout.LayoutParams param1 = (android.widget.LinearLayout.LayoutParams) cardLeftPanel.getLayoutParams();
                // Weight 1.0 lets the text panel take the full width, since the count panel is
                // hidden below.
                param1.weight = (float) 1.0F;
                cardLeftPanel.setLayoutParams(param1);
                cardIconImageView.setVisibility(View.VISIBLE);
                cardIconImageView.setImageDrawable(getResources().getDrawable(2130838258));
                cardNKTextViewTextView.setVisibility(View.VISIBLE);
                cardNKTextViewTextView.setText(getResources().getString(2131233036));
                cardContentPanel.setVisibility(View.VISIBLE);
                cardContentPanel.setPadding(0, 10, 0, 0);
                cardNKTextViewOneTextView.setVisibility(View.VISIBLE);
                // Fills the format with expiryDate, which is empty if no subscription or CMS plan
                // was found for the MAC.
                cardNKTextViewOneTextView.setText(String.format(getResources().getString(2131232128), new Object[]
                        {
                                expiryDate
                        }));
                cardNKTextViewTwoTextView.setVisibility(View.GONE);
                cardNKTextViewThreeTextView.setVisibility(View.GONE);
                cardRightPanel.setVisibility(View.GONE);
                cardActionNKTextViewTextView.setText(getResources().getString(2131231818));
                cardActionNKTextViewTextView.setTextColor(getResources().getColor(2131558531));
                cardActionIconImageView.setColorFilter(getResources().getColor(2131558531));
            } else if (StringUtils.equalsIgnoreCaseNullSafe(param, "RenewNow")) {
                android.widget.LinearLayout.LayoutParams param1 = (android.widget.LinearLayout.LayoutParams) cardLeftPanel.getLayoutParams();
                param1.weight = (float) 1.0F;
                cardLeftPanel.setLayoutParams(param1);
                cardRootPanel.setBackgroundColor(getResources().getColor(2131558572));
                cardIconImageView.setVisibility(View.VISIBLE);
                // Margins are set on the icon and title only for this card; each time, the params
                // are fetched, changed and set back.
                android.widget.LinearLayout.LayoutParams param2 = (android.widget.LinearLayout.LayoutParams) cardIconImageView.getLayoutParams();
                param2.setMargins(0, 30, 0, 0);
                cardIconImageView.setLayoutParams(param2);
                cardIconImageView.setImageDrawable(getResources().getDrawable(2130838005));
                cardNKTextViewTextView.setVisibility(View.VISIBLE);
                param2 = (android.widget.LinearLayout.LayoutParams) cardNKTextViewTextView.getLayoutParams();
                param2.setMargins(0, 20, 0, 0);
                cardNKTextViewTextView.setLayoutParams(param2);
                cardNKTextViewTextView.setText(getResources().getString(2131233039));
                cardContentPanel.setVisibility(View.VISIBLE);
                cardContentPanel.setPadding(0, 10, 0, 0);
                cardNKTextViewOneTextView.setVisibility(View.VISIBLE);
                cardNKTextViewOneTextView.setText(getResources().getString(2131232127));
                cardNKTextViewTwoTextView.setVisibility(View.GONE);
                cardNKTextViewThreeTextView.setVisibility(View.GONE);
                cardRightPanel.setVisibility(View.GONE);
                cardActionNKTextViewTextView.setText(getResources().getString(2131232818));
                cardActionNKTextViewTextView.setTextColor(getResources().getColor(2131558572));
                cardActionIconImageView.setColorFilter(getResources().getColor(2131558572));
            }
        }
        // Each card's action button gets its own listener carrying the card name, so the click
        // handler can tell which card was pressed.
        cardActionButton.setOnClickListener(new SubscriptionClickListener(this, param));
        return view;
    }
}
