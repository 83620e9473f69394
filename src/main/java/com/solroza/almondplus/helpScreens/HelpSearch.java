/*
 * Searches the help content and lists matching sections grouped under their category names. search
 * lowercases the query and walks the HelpCategory objects stored in AlmondPlusSDK.pendingCommands.
 * It fills four parallel lists, one entry per result row, then copies them into typed arrays for a
 * SearchResultsAdapter. A SearchTextWatcher is registered on the input field. Back first clears
 * the results and only closes the screen once the list and field are empty. Like the other help
 * screens, it sets AlmondPlusSDK.offline to true on resume and false on pause.
 */
package com.solroza.almondplus.helpScreens;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.ListView;

import com.solroza.almondplus.R;
import com.solroza.almondplus.customObjects.customizedUIComponents.NKEditText;
import com.solroza.almondplus.customObjects.customizedUIComponents.NKTextView;
import com.solroza.almondplus.sdk.AlmondPlusSDK;
import com.solroza.almondplus.util.Logger;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

public class HelpSearch extends Activity {
    private Activity activity;
    ListView resultList;
    NKEditText searchInput;
    /**
     * The four lists are kept the same length, and index i across them describes one row: its
     * title, whether it is a category header, its HelpSection (null for a header) and its category
     * name (null for a header).
     */
    List groupTitles;
    List headerFlags;
    List matchedEntries;
    List groupNames;

    @Override
    protected void onResume() {
        super.onResume();
        Logger.e("ForegroundCheck", "HelpSearch : on resume"+" "+AlmondPlusSDK.offline);
        AlmondPlusSDK.offline=true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        Logger.e("ForegroundCheck", "HelpSearch : on Pause"+" "+AlmondPlusSDK.offline);
        AlmondPlusSDK.offline=false;
    }

    /**
     * The lists are created here so they exist before any search call, which clears them rather
     * than replacing them.
     */
    public HelpSearch() {
        groupTitles = new LinkedList();
        headerFlags = new LinkedList();
        matchedEntries = new LinkedList();
        groupNames = new LinkedList();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_help_search);
        activity = this;
        NKTextView backButton = (NKTextView) findViewById(R.id.backSearch);
        resultList = (ListView) findViewById(R.id.searchResultList);
        // Only whether the "To" extra is present matters; when it is, the field is prefilled with
        // "add" and that query runs right away.
        String searchHint = getIntent().getStringExtra("To");
        backButton.setOnClickListener(new SearchBackClickListener(this));
        ((ImageView) findViewById(R.id.searchIcon)).setColorFilter(activity.getResources().getColor(R.color.ColorTransparentDrawerHeader));
        searchInput = (NKEditText) findViewById(R.id.searchInput);
        searchInput.setHint(activity.getResources().getString(R.string.help_help_search_field));
        searchInput.setHintTextColor(activity.getResources().getColor(R.color.ColorTransparentIcon));
        // Help items are loaded before the watcher is attached and before any search from this
        // screen reads AlmondPlusSDK.pendingCommands.
        HelpCenterFragment.loadHelpItems(activity);

        SearchTextWatcher textWatcher = new SearchTextWatcher(this);
        searchInput.addTextChangedListener(textWatcher);

        if (searchHint != null) {
            searchInput.setText("add");
            search("add");
        }
    }

    public final void search(String input) {
        // Matching is case-insensitive because both sides are lowercased. An empty query matches
        // every string, so every section that has at least one screen is listed.
        input = input.toLowerCase();
        matchedEntries.clear();
        groupNames.clear();
        headerFlags.clear();
        groupTitles.clear();
        ArrayList sections = (ArrayList) AlmondPlusSDK.pendingCommands;
        for (int j = 0; j < sections.size(); j++) {
            HelpCategory category = (HelpCategory) sections.get(j);
            // hasMatch makes the category header appear only once, just before that category's
            // first matching section.
            int hasMatch = 0;
            for (int i = 0; i < category.sections.size(); i++) {
                HelpSection section = (HelpSection) category.sections.get(i);
                // a section is listed once, under its category header, when one of its screens or its category matches
                for (Object screen1 : section.screens) {
                    HelpScreen screen = (HelpScreen) screen1;
                    // Checking the description comes first, and break stops after the first
                    // matching screen, so a section is never added twice even if several of its
                    // screens match.
                    if (screen.description.toLowerCase().contains(input)) {
                        if (hasMatch == 0) {
                            groupTitles.add(category.name);
                            headerFlags.add(true);
                            groupNames.add(null);
                            matchedEntries.add(null);
                            hasMatch++;
                        }
                        groupTitles.add(section.title);
                        headerFlags.add(false);
                        matchedEntries.add(section);
                        groupNames.add(category.name);
                        break;
                    }
                    // A match on the category name lists every section of that category that has
                    // at least one screen. For example, the query "net" against category "Network"
                    // lists each non-empty section under one "Network" header.
                    if (category.name.toLowerCase().contains(input) || screen.title.toLowerCase().contains(input)) {
                        if (hasMatch == 0) {
                            groupTitles.add(category.name);
                            headerFlags.add(true);
                            groupNames.add(null);
                            matchedEntries.add(null);
                            hasMatch++;
                        }
                        groupTitles.add(section.title);
                        headerFlags.add(false);
                        matchedEntries.add(section);
                        groupNames.add(category.name);
                        break;
                    }
                }
            }
        }
        // The lists are copied into equally long String, Boolean, HelpSection and String arrays,
        // which keeps the row index shared across all four.
        SearchResultsAdapter adapter = new SearchResultsAdapter(this, (String[]) Arrays.copyOf(groupTitles.toArray(), groupTitles.toArray().length, String[].class), (Boolean[]) Arrays.copyOf(headerFlags.toArray(), headerFlags.toArray().length, Boolean[].class), (HelpSection[]) Arrays.copyOf(matchedEntries.toArray(), matchedEntries.toArray().length, HelpSection[].class), (String[]) Arrays.copyOf(groupNames.toArray(), groupNames.toArray().length, String[].class));
        resultList.setVisibility(View.VISIBLE);
        resultList.setAdapter(adapter);
    }

    @Override
    public void onBackPressed() {
        Logger.d("Help Search", "in backPressed");
        // Back closes the screen only when no rows are showing and the field is empty. Otherwise
        // it clears the field and hides the list, so leaving from a results view takes two
        // presses.
        if (resultList.getChildCount() == 0 && searchInput.getText().toString().isEmpty()) {
            activity.finish();
        } else {
            searchInput.setText("");
            resultList.setAdapter(null);
            resultList.setVisibility(View.GONE);
        }
    }
}
