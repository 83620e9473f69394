/*
 * Shows the help center inside the main tab container. onCreateView hides the activity's tab bar
 * and inflates the layout, onActivityCreated wires the header views to HelpButtonClickListener,
 * and onResume rebuilds the category rows. loadHelpItems parses the helpCenterJson asset into
 * HelpCategory, HelpSection and HelpScreen objects and stores them in the static list
 * AlmondPlusSDK.pendingCommands, swapping some images and descriptions when
 * Dashboard.hasSecurityPlan accepts CurrentAlmond.firmwareVersion. onResume and openHelpTopic
 * reload that list before reading it, so it reflects the firmware at that moment. The static
 * helpers track first visits in default SharedPreferences and open one topic in DescriptionHelp
 * from any Context.
 */
package com.solroza.almondplus.helpScreens;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.FragmentTabHost;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solroza.almondplus.AlmondPlusActivity;
import com.solroza.almondplus.BaseFragment;
import com.solroza.almondplus.R;
import com.solroza.almondplus.connection.ConnectionManager;
import com.solroza.almondplus.container.ContainerFragment;
import com.solroza.almondplus.dashboard.Dashboard;
import com.solroza.almondplus.moreTab.MoreFragment;
import com.solroza.almondplus.request.CurrentAlmond;
import com.solroza.almondplus.sdk.AlmondPlusSDK;
import com.solroza.almondplus.util.Analytics;
import com.solroza.almondplus.util.AppUtils;
import com.solroza.almondplus.util.Logger;
import com.solroza.almondplus.util.StringUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class HelpCenterFragment extends BaseFragment {
    /**
     * Shared label-to-drawable map for search result icons, filled once when the class is loaded.
     */
    public static Map iconMap;
    public Resources resources;
    /**
     * The activity's tab bar, cached in onCreateView so onResume and onPause can hide and restore
     * it.
     */
    FragmentTabHost tabHost;

    static {
        iconMap = new DefaultIconMap();
    }

    @Override
    public final void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (getActivity() != null)
            getActivity().findViewById(2131689661).setVisibility(View.GONE);
        // Each view gets its own HelpButtonClickListener, which decides what to do from the
        // clicked view's id.
        getActivity().findViewById(2131690334).setOnClickListener(new HelpButtonClickListener(this));
        getActivity().findViewById(2131690336).setOnClickListener(new HelpButtonClickListener(this));
        getActivity().findViewById(2131690337).setOnClickListener(new HelpButtonClickListener(this));
        getActivity().findViewById(2131690338).setOnClickListener(new HelpButtonClickListener(this));
        getActivity().findViewById(2131690332).setOnClickListener(new HelpButtonClickListener(this));
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.resources = getActivity().getResources();
        this.tabHost = ((AlmondPlusActivity) getActivity()).tabHost;
        // Hidden here and again on every resume. onPause() makes it visible again, so the two must stay
        // paired.
        this.tabHost.setVisibility(View.GONE);
        // Inflated without a parent, so the fragment framework attaches the returned view itself.
        View view = inflater.inflate(R.layout.help_default, null);
        // Requested sizes of 0 make decodeSampledBitmap skip sampling and decode the hex image at
        // full resolution for the header background.
        view.findViewById(R.id.help_head_back).setBackground(new BitmapDrawable(ScreenSlidePageFragment.decodeSampledBitmap(resources, R.drawable.h_hex_small, 0, 0)));
        return view;
    }

    @Override
    public final void onResume() {
        super.onResume();
        this.tabHost.setVisibility(View.GONE);
        // With connectionType 0 and no Almond chosen, meaning a null name or one equal to the
        // choose_almond text ignoring case, the name check view is hidden.
        if (ConnectionManager.connectionType == 0 && (CurrentAlmond.almondName == null || StringUtils.equalsIgnoreCaseNullSafe(CurrentAlmond.almondName, getResources().getString(R.string.choose_almond)))) {
            getActivity().findViewById(R.id.nameCheck).setVisibility(View.GONE);
        }
        Analytics.sendScreen("Help Center");
        Logger.debug("HelpCenter", "On resume");
        LinearLayout tableLayout = (LinearLayout) getActivity().findViewById(2131690339);
        // Clears the rows from the previous resume before rebuilding, so returning to this screen
        // does not duplicate categories.
        tableLayout.removeAllViews();
        // Reloads the categories so security-plan images and texts match the current firmware
        // before the rows are built.
        loadHelpItems(getActivity());
        for (HelpCategory title : (List<HelpCategory>) AlmondPlusSDK.pendingCommands) {
            // The list stops at the first category whose resolved name equals Mesh exactly, so
            // that category and every later one in the JSON get no row.
            if (title.name.equals("Mesh")) break;
            View v = getActivity().getLayoutInflater().inflate(R.layout.help_list_item, null, true);
            ((ImageView) v.findViewById(R.id.help_item_icon)).setImageDrawable(this.resources.getDrawable(title.iconRes));
            v.setBackgroundResource(title.colorRes);
            TextView textView = (TextView) v.findViewById(R.id.help_item_title);
            textView.setText(title.name);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            // Margins and padding here are in raw pixels; the padding dimens are converted to
            // pixels by getDimension.
            params.setMargins(0, 8, 0, 8);
            int padding = (int) this.resources.getDimension(R.dimen.padding_largey);
            int verticalPadding = (int) this.resources.getDimension(R.dimen.padding_smally);
            v.setPadding(padding, verticalPadding, padding, verticalPadding);
            v.setLayoutParams(params);
            // This HelpCategory tag is what HelpItemClickListener passes on to SpecificHelp.
            v.setTag(title);
            v.setOnClickListener(new HelpItemClickListener(this));
            tableLayout.addView(v);
            Logger.debug("HelpCenter", "using json");
        }
    }

    @Override
    public final void onPause() {
        super.onPause();
        // Restores the tab bar hidden in onCreateView and onResume().
        this.tabHost.setVisibility(View.VISIBLE);
    }

    @Override
    public final Context getContext() {
        return getActivity();
    }

    /**
     * Replaces AlmondPlusSDK.pendingCommands with a new empty list before parsing, so a
     * JSONException partway through leaves only the categories completed before it. The name,
     * title and description values in the JSON are string resource names, and icon, color and
     * image are drawable or color resource names. Each is resolved through getIdentifier against
     * the app package, which gives 0 for an unknown name.
     */
    public static void loadHelpItems(Context context) {
        AlmondPlusSDK.pendingCommands = new ArrayList();

        Resources resources = context.getResources();
        String fileString = AppUtils.readAssetFile("helpCenterJson", context);
        try {
            JSONObject jsonObject = new JSONObject(fileString);
            // The asset is expected to hold a HelpItems array of categories, each with an items
            // array of sections, each with a screens array.
            JSONArray categories = jsonObject.optJSONArray("HelpItems");
            for (int categoryIndex = 0; categoryIndex < categories.length(); categoryIndex++) {

                JSONObject helpItem = categories.getJSONObject(categoryIndex);
                HelpCategory helpCategory = new HelpCategory();
                helpCategory.name = resources.getString(resources.getIdentifier(helpItem.optString("name"), "string", context.getPackageName()));
                helpCategory.iconRes = resources.getIdentifier(helpItem.optString("icon"), "drawable", context.getPackageName());
                helpCategory.colorRes = resources.getIdentifier(helpItem.optString("color"), "color", context.getPackageName());

                helpCategory.sections = new ArrayList();
                JSONArray sections = helpItem.optJSONArray("items");
                for (int index = 0; index < sections.length(); index++) {

                    JSONObject helpSectionJson = sections.getJSONObject(index);
                    HelpSection helpSection = new HelpSection();
                    helpSection.title = resources.getString(resources.getIdentifier(helpSectionJson.optString("name"), "string", context.getPackageName()));
                    // screencount is read separately from the screens array;
                    // ScreenSlidePageFragment hides the image area when it is 1, and a missing key
                    // reads as 0.
                    helpSection.screenCount = helpSectionJson.optInt("screencount");

                    helpSection.screens = new ArrayList();
                    JSONArray screensArray = helpSectionJson.optJSONArray("screens");
                    for (int screenIndex = 0; screenIndex < screensArray.length(); screenIndex++) {

                        JSONObject screenJson = screensArray.getJSONObject(screenIndex);
                        HelpScreen helpScreen = new HelpScreen();
                        helpScreen.title = resources.getString(resources.getIdentifier(screenJson.optString("title"), "string", context.getPackageName()));
                        helpScreen.description = resources.getString(resources.getIdentifier(screenJson.optString("description"), "string", context.getPackageName()));
                        helpScreen.colorHex = screenJson.optString("color");
                        // 0 means no security-plan override applies, so the JSON image is used
                        // below.
                        int imageRes = 0;

                        String title = helpScreen.title;
                        String name = helpSection.title;
                        // Image overrides need a security plan. In the Welcome section, The
                        // Dashboard and Modes screens get fixed numeric image ids, and in Devices
                        // the Notifications & Settings screen gets h_notification_3_sec. Titles
                        // are compared ignoring case against the resolved strings.
                        if (StringUtils.equalsIgnoreCaseNullSafe(name, "Welcome")) {
                            if (StringUtils.equalsIgnoreCaseNullSafe(title, "The Dashboard") && Dashboard.hasSecurityPlan(CurrentAlmond.firmwareVersion)) {
                                imageRes = 2130837848;
                            } else if (StringUtils.equalsIgnoreCaseNullSafe(title, "Modes") && Dashboard.hasSecurityPlan(CurrentAlmond.firmwareVersion)) {
                                imageRes = 2130837843;
                            }
                        } else if (StringUtils.equalsIgnoreCaseNullSafe(name, "Devices") && StringUtils.equalsIgnoreCaseNullSafe(title, "Notifications & Settings") && Dashboard.hasSecurityPlan(CurrentAlmond.firmwareVersion)) {
                            imageRes = R.drawable.h_notification_3_sec;
                        }
                        if (imageRes != 0) {
                            helpScreen.imageRes = imageRes;
                        } else {
                            helpScreen.imageRes = resources.getIdentifier(screenJson.optString("image"), "drawable", context.getPackageName());
                        }
                        // This test applies with a security plan. Because it runs after the image
                        // choice, it wins over both the override and the JSON image.
                        if (StringUtils.equalsIgnoreCaseNullSafe(helpScreen.title, "Creating a Rule") && Dashboard.hasSecurityPlan(CurrentAlmond.firmwareVersion)) {
                            helpScreen.imageRes = resources.getIdentifier("h_rule_create_sec", "drawable", context.getPackageName());
                        }
                        // These description swaps match only the screen's own resolved title, in
                        // any section, and also need a security plan.
                        if (StringUtils.equalsIgnoreCaseNullSafe(helpScreen.title, "Dashboard") && Dashboard.hasSecurityPlan(CurrentAlmond.firmwareVersion)) {
                            helpScreen.description = resources.getString(R.string.h_dash_welcome_description_sec);
                        }
                        if (StringUtils.equalsIgnoreCaseNullSafe(helpScreen.title, "Tips For Setting Up Home Security") && Dashboard.hasSecurityPlan(CurrentAlmond.firmwareVersion)) {
                            helpScreen.description = resources.getString(R.string.h_tips_for_settings_add);
                        }
                        // Screens, sections and categories are appended in JSON order, which is
                        // the order the pager and the list show them.
                        helpSection.screens.add(helpScreen);
                    }

                    helpCategory.sections.add(helpSection);


                }

                AlmondPlusSDK.pendingCommands.add(helpCategory);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Leaves the help center by switching the parent to MoreFragment; the parent must be a
     * ContainerFragment because of the cast.
     */
    @Override
    public final void cancel() {
        ((ContainerFragment) getParentFragment()).switchFragment(new MoreFragment(), false);
    }

    /**
     * Sets help_wifi_trigger to 0 unless it is already 1, so a missing key (read as -1) or any
     * other value becomes 0, and it also writes a NO IMAGE entry. apply() saves asynchronously.
     */
    public static void resetWifiTrigger(Context context) {

        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
        SharedPreferences.Editor editor = sharedPreferences.edit();
        if (sharedPreferences.getInt("help_wifi_trigger", -1) != 1)
            editor.putInt("help_wifi_trigger", 0);
        editor.putString("NO IMAGE", "NO IMAGE");
        editor.apply();
    }

    /**
     * Returns 0 the first time a key is checked and marks it visited by storing 1; later calls
     * return the stored value. For example, an unset key reads -1, 1 is stored, and 0 is returned;
     * the next call reads 1 and returns 1. A stored 0, as resetWifiTrigger writes for
     * help_wifi_trigger, counts as a first visit again.
     */
    public static int checkFirstVisit(String title, Context context) {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
        int value = sharedPreferences.getInt(title, -1);
        Logger.debug("HelpCenter", "value for " + title + " is " + value);
        if (value == 0 || value == -1) {
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putInt(title, 1);
            editor.apply();
            value = 0;
        }
        return value;
    }

    /**
     * Reloads the help data, then looks for the section titled helpTitle in the first category
     * named categoryName and opens it in DescriptionHelp. Both names are compared exactly against
     * the resolved strings. With no match, the first section of the first category opens instead,
     * and nothing opens if the JSON produced no categories.
     */
    public static void openHelpTopic(Context context, String categoryName, String helpTitle) {

        loadHelpItems(context);

        if(AlmondPlusSDK.pendingCommands.size() != 0) {
            // This fallback target requires the first category to have at least one section.
            HelpSection requiredSection = (HelpSection) ((HelpCategory) AlmondPlusSDK.pendingCommands.get(0)).sections.get(0);
            outer:
            for (HelpCategory category : (List<HelpCategory>) AlmondPlusSDK.pendingCommands) {
                if (category.name.equals(categoryName)) {

                    for (HelpSection section : (List<HelpSection>) category.sections) {
                        if (section.title.equals(helpTitle)) {
                            requiredSection = section;
                            // For Welcome, the screens at index 1 and 2 of the freshly loaded
                            // section get their images reset: the numeric security-plan ids with a
                            // plan, otherwise h_home_1 and h_mode_1.
                            if (StringUtils.equalsIgnoreCaseNullSafe(helpTitle, "Welcome")) {
                                for (int index = 0; index < requiredSection.screens.size(); index++) {
                                    HelpScreen helpScreen = (HelpScreen) requiredSection.screens.get(index);
                                    if (index == 1) {
                                        helpScreen.imageRes = Dashboard.hasSecurityPlan(CurrentAlmond.firmwareVersion) ? 2130837848 : R.drawable.h_home_1;
                                    } else if (index == 2) {
                                        helpScreen.imageRes = Dashboard.hasSecurityPlan(CurrentAlmond.firmwareVersion) ? 2130837843 : R.drawable.h_mode_1;
                                    }
                                }

                            }
                            // The labelled break leaves both loops at once, keeping the matched
                            // section.
                            break outer;
                        }
                    }
                    // only the first category with a matching name is searched
                    break outer;
                }
            }
            Intent descIntent = new Intent(context, DescriptionHelp.class);
            // HelpSection is Serializable so it can travel in the intent; DescriptionHelp receives
            // it under the key title.
            descIntent.putExtra("title", requiredSection);
            context.startActivity(descIntent);
        }

    }
}
