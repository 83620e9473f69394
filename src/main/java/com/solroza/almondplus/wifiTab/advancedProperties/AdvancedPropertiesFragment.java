/*
 * Shows a settings menu whose rows are string-resource ids, in one of two modes: a general list
 * plus a fixed three-row secondary list, or a home-security list when the "listName" argument is
 * set. onCreateView picks the row ids and a dp height from the device name or plan, then hands the
 * lists to SettingsAdapter and wires the click, touch and back listeners. Each listener holds this
 * fragment and reads its package-level fields directly. Secondary rows open an HTML page in an
 * activity-owned WebView while listLayout is hidden, and cancel reverses that before it pops the
 * back stack.
 */
package com.solroza.almondplus.wifiTab.advancedProperties;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.solroza.almondplus.AlmondPlusActivity;
import com.solroza.almondplus.BaseFragment;
import com.solroza.almondplus.R;
import com.solroza.almondplus.customObjects.customizedUIComponents.NKTextView;
import com.solroza.almondplus.request.CurrentAlmond;
import com.solroza.almondplus.request.NameCountParser;
import com.solroza.almondplus.sdk.AlmondPlusSDK;
import com.solroza.almondplus.util.StringUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

public final class AdvancedPropertiesFragment extends BaseFragment {

    /**
     * Each instance holds its own root, and each view inflation replaces it with the newest root.
     */
    private View rootView;
    /**
     * Set in onAttach to the host activity and passed to every SettingsAdapter, which casts it
     * back to Activity to get an inflater.
     */
    Context context;
    ListView mainList, secondaryList;
    LinearLayout listLayout, extraLayout;
    WebView webView;
    /**
     * Height of mainList in dp, converted to pixels at the end of onCreateView; the six-row and
     * four-row cases both work out to 45 dp per row (270/6, 180/4).
     */
    int listHeightDp;
    /**
     * Maps a secondary-list position to the string resource holding that row's HTML page; read by
     * InfoItemClickListener and SettingsAdapter.
     */
    Map titleMap;
    /**
     * Lists of Integer string-resource ids, one per row; the constructor values stay in use unless
     * onCreateView replaces them.
     */
    List generalItemIds, secondaryItemIds, homeSecurityItemIds;
    String listName = "";//From the bundle

    /**
     * Fills every list before any view exists, so onCreateView only has to overwrite the one its
     * mode needs.
     */
    public AdvancedPropertiesFragment() {
        generalItemIds = new ArrayList<Integer>(Arrays.asList(
                2131232368,
                2131232886,
                2131232786,
                2131231999,
                2131233133,
                2131232749,
                2131232015,
                2131233027,
                2131232713));

        secondaryItemIds = new ArrayList<Integer>(Arrays.asList(
                2131232713,
                2131232015,
                2131233027));

        homeSecurityItemIds = new ArrayList<Integer>(Arrays.asList(
                2131232745,
                2131231674,
                2131232099,
                2131232995,
                2131231876,
                2131231817));

        titleMap = new TitleMap(this);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        context = activity;
    }

    @Override
    public void onResume() {
        // Hides the activity's tab bar each time this screen resumes; the cast requires the host
        // to be an AlmondPlusActivity.
        super.onResume();
        ((AlmondPlusActivity) getActivity()).tabHost.setVisibility(View.GONE);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (getActivity() != null) {
            getActivity().findViewById(R.id.lvAlmondList).setVisibility(View.GONE);
        }
        // The WebView is looked up in the activity's view tree, not in rootView, and cancel and
        // InfoItemClickListener both act on this reference.
        webView = (WebView) getActivity().findViewById(R.id.web_easy);
    }

    /**
     * Back is two-level: an open info page closes first and the lists return. Only otherwise does
     * getFragmentManager().popBackStack() run.
     */
    @Override
    public void cancel() {
        if (webView.getVisibility() == View.VISIBLE) {
            AlmondPlusActivity.fragmentIndex = 4;
            // Replaces the shown page with placeholder text before hiding, so the previous page's
            // HTML is not left loaded in the shared WebView.
            webView.loadData("Loading....", "text", "ASCII");
            webView.setVisibility(View.GONE);
            listLayout.setVisibility(View.VISIBLE);
        } else {
            getFragmentManager().popBackStack();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflated without attaching; the framework adds the returned view to container.
        View v = inflater.inflate(2130903096, container, false);
        rootView = v;

        v.findViewById(R.id.imgClose).setOnClickListener(new BackClickListener(this));
        extraLayout = (LinearLayout) rootView.findViewById(R.id.gdpLayout);
        listLayout = (LinearLayout) rootView.findViewById(R.id.layLists);

        // With no arguments, listName keeps its empty initial value and the general branch below
        // runs.
        Bundle extras = getArguments();
        if (extras != null) {
            listName = extras.getString("listName");
        }
        // A blank name means the general menu, whose rows and height depend on the device name
        // parsed from the firmware version.
        if (StringUtils.isBlank(listName)) {
            listHeightDp = 410;
            NameCountParser almondNameCount = new NameCountParser(CurrentAlmond.firmwareVersion);
            // For example, name "AP2" gives six rows, shows extraLayout and sets 270 dp; any other
            // name keeps nine rows, hides extraLayout and keeps 410 dp.
            if (almondNameCount.name.equals("AL2") || almondNameCount.name.equals("A1A") || almondNameCount.name.equals("AP2")) {
                generalItemIds = new ArrayList<Integer>(Arrays.asList(
                        2131232368,
                        2131232886,
                        2131232786,
                        2131231999,
                        2131233133,
                        2131232749));
                extraLayout.setVisibility(View.VISIBLE);
                listHeightDp = 270;
            } else {
                generalItemIds = new ArrayList<Integer>(Arrays.asList(
                        2131232368,
                        2131232886,
                        2131232786,
                        2131231999,
                        2131233133,
                        2131232749,
                        2131232015,
                        2131233027,
                        2131232713));
                extraLayout.setVisibility(View.GONE);
            }
        } else {
            // With a plan, all six home-security rows at 270 dp; without one, the first and last
            // ids are dropped, leaving four rows at 180 dp.
            if(AlmondPlusSDK.hasCmsPlan(CurrentAlmond.almondMac)){
                homeSecurityItemIds = new ArrayList<Integer>(Arrays.asList(
                        2131232745,
                        2131231674,
                        2131232099,
                        2131232995,
                        2131231876,
                        2131231817));
                listHeightDp = 270;
            }
            else {
                homeSecurityItemIds = new ArrayList<Integer>(Arrays.asList(
                        2131231674,
                        2131232099,
                        2131232995,
                        2131231876));
                listHeightDp = 180;
            }
        }
        NKTextView headTitle = (NKTextView) rootView.findViewById(R.id.txtHeadTitle);
        mainList = (ListView) rootView.findViewById(R.id.lv);
        secondaryList = (ListView) rootView.findViewById(R.id.lvSecondary);
        mainList.setVisibility(View.VISIBLE);
        LinearLayout header = (LinearLayout) rootView.findViewById(R.id.laySettingsTitle);
        NKTextView note = (NKTextView) rootView.findViewById(R.id.mainTxtLink);
        // Only the case-insensitive name "HomeSecurity" shows the home-security list; any other
        // non-blank name keeps the height set above but shows the constructor's generalItemIds.
        if (StringUtils.equalsIgnoreCaseNullSafe(listName, "HomeSecurity")) {
            LinearLayout.LayoutParams headerLayoutParams = (LinearLayout.LayoutParams) header.getLayoutParams();
            // Margins are in pixels, so this puts 80 px above the header.
            headerLayoutParams.setMargins(0, 80, 0, 0);
            header.setLayoutParams(headerLayoutParams);

            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) rootView.findViewById(R.id.txtNavTitle).getLayoutParams();
            layoutParams.setMargins(0, 0, 0, 0);
            rootView.findViewById(R.id.txtNavTitle).setLayoutParams(layoutParams);

            headTitle.setText(getResources().getString(2131232242));
            mainList.setAdapter(new SettingsAdapter(this, context, homeSecurityItemIds, true));

            extraLayout.setVisibility(View.GONE);
            note.setVisibility(View.GONE);
            rootView.findViewById(R.id.mainTxtLink1).setVisibility(View.GONE);
        } else {
            headTitle.setText(getResources().getString(2131231653));
            mainList.setAdapter(new SettingsAdapter(this, context, generalItemIds, true));
            note.setVisibility(View.VISIBLE);
            rootView.findViewById(R.id.mainTxtLink1).setVisibility(View.GONE);
        }
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) mainList.getLayoutParams();
        DisplayMetrics metrics = getContext().getResources().getDisplayMetrics();
        // Rounds dp to the nearest pixel: 180 dp at density 2.625 is 472.5, plus 0.5 gives 473
        // after truncation.
        layoutParams.height = (int) (listHeightDp * metrics.density + 0.5f);
        mainList.setLayoutParams(layoutParams);

        mainList.setDivider(null);
        // Move events are swallowed, so the fixed-height lists do not scroll under a drag.
        mainList.setOnTouchListener(createTouchListener());
        mainList.setOnItemClickListener(new MenuItemClickListener(this));
        secondaryList.setDivider(null);
        // Secondary rows always use the three constructor ids and show no icons; their clicks open
        // info pages instead of navigating.
        secondaryList.setAdapter(new SettingsAdapter(this, context, secondaryItemIds, false));
        secondaryList.setOnTouchListener(createTouchListener());
        secondaryList.setOnItemClickListener(new InfoItemClickListener(this));

        return rootView;
    }

    private View.OnTouchListener createTouchListener() {
        return new MoveTouchListener(this);
    }

}
