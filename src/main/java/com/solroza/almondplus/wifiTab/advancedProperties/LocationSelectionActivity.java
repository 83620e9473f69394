/*
 * Activity that lets the user pick the router's city from the usCity asset, pick a time zone from
 * the TimeZones asset, or type a custom location, then sends the choice as a SettingCommand. The
 * ShowLocations extra chooses between the city and time zone lists. setupList builds the chosen
 * list on each resume, and onPause clears it. While in the foreground the activity sets
 * AlmondPlusSDK.offline and passes itself to AlmondPlusSDK.dispatchCommand with "add", and onPause
 * reverses both. A 1050 reply dismisses the progress dialog and posts a runnable that reports the
 * result.
 */
package com.solroza.almondplus.wifiTab.advancedProperties;

import android.app.Activity;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.ListView;

import com.solroza.almondplus.R;
import com.solroza.almondplus.cloud.CloudListener;
import com.solroza.almondplus.cloud.SendRequestTask;
import com.solroza.almondplus.customObjects.customizedUIComponents.ActionDialog;
import com.solroza.almondplus.customObjects.customizedUIComponents.NKEditText;
import com.solroza.almondplus.customObjects.customizedUIComponents.NKTextView;
import com.solroza.almondplus.almondproperties.AlmondPropertiesResponse;
import com.solroza.almondplus.almondproperties.SettingCommand;
import com.solroza.almondplus.progress.AlmondProgressDialog;
import com.solroza.almondplus.request.CloudRequest;
import com.solroza.almondplus.request.CurrentAlmond;
import com.solroza.almondplus.rules.HelperUtils;
import com.solroza.almondplus.sdk.AlmondPlusSDK;
import com.solroza.almondplus.util.AppUtils;
import com.solroza.almondplus.util.Logger;

import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

public class LocationSelectionActivity extends Activity implements CloudListener {
    ListView listView;
    TextListAdapter adapter;
    List timeZoneNames, timeZoneValues, cities;
    List filteredCities = new ArrayList();
    ImageView customIcon, presetIcon;
    Resources resources;
    LocationSelectionActivity activity;
    /**
     * The single reply code this listener handles, matching the check in notify.
     */
    int[] commandIds = new int[]{1050};
    /**
     * usePreset follows the preset/custom choice in selectLocation; showLocations is true for the
     * city list and false for time zones.
     */
    boolean usePreset = true, showLocations;
    NKEditText locationInput;
    private LocationFilterWatcher filterWatcher;
    private AlmondProgressDialog progressDialog;
    public LocationSelectionActivity() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.geo_location_selection);
        activity = this;
        resources = getResources();
        showLocations = getIntent().getBooleanExtra("ShowLocations", false);
        NKTextView heading = (NKTextView) findViewById(R.id.headerLabel);
        // For the time zone list the heading is replaced with the AdvancedRouterLabelGeoLocation
        // string; the city list keeps the layout's heading.
        if (!showLocations)
            heading.setText(resources.getString(R.string.AdvancedRouterLabelGeoLocation));

        locationInput = (NKEditText) findViewById(R.id.locationInput);
        presetIcon = (ImageView) findViewById(R.id.presetTextImage);
        customIcon = (ImageView) findViewById(R.id.customTextImage);
        locationInput.setHint(resources.getString(R.string.AdvancedRouterGeoLocationHint));
        locationInput.setHintTextColor(resources.getColor(R.color.nkHintText));
    }

    @Override
    public void onResume() {
        super.onResume();
        Logger.e("ForegroundCheck", "LocationSelectionActivity : on Resume " + AlmondPlusSDK.offline);
        // The flag and the dispatchCommand call made here are reversed in onPause, so the two
        // methods must stay paired.
        AlmondPlusSDK.offline = true;
        AlmondPlusSDK.dispatchCommand(0, this, "add", false);

        setupList();
    }

    @Override
    public void onPause() {
        super.onPause();
        Logger.e("ForegroundCheck", "LocationSelectionActivity : on Pause " + AlmondPlusSDK.offline);
        AlmondPlusSDK.offline = false;
        AlmondPlusSDK.dispatchCommand(0, this, null, false);
        // Only the lists built for the current mode exist, so only those are cleared; setupList
        // recreates them on the next resume.
        if (showLocations) {
            cities.clear();
            filteredCities.clear();
        } else {
            timeZoneNames.clear();
            timeZoneValues.clear();
        }
    }

    @Override
    public void onDestroy(){
		super.onDestroy();
	    // Dismisses a dialog that is still showing, so it does not outlive the activity window.
	    if (progressDialog != null && progressDialog.isShowing())
		    AlmondProgressDialog.dismissProgress(progressDialog);
    }

    private void setupList() {
        int selectionPosition;
        if (showLocations) {
            listView = (ListView) findViewById(R.id.citiesListView);
            cities = new ArrayList(HelperUtils.readAssetList(this, "usCity", "\n"));
            // The router's geo location is converted to the list's form before searching: tokens
            // split on '/' are joined in reverse with ',' and underscores become spaces. For
            // example, "CA/San_Jose" becomes "San_Jose,CA" and then "San Jose,CA". indexOf gives
            // -1 when no city matches.
            String almondLocation = formatLocation(CurrentAlmond.routerSummary.geoLocation, "/", ",").replace("_", " ");
            Logger.d("LocationSelectionActivity", almondLocation +" converted location");
            selectionPosition = cities.indexOf(almondLocation);
            filteredCities = new ArrayList(cities);
            adapter = new TextListAdapter(this, filteredCities, almondLocation);
            // The watcher is added only once, so repeated resumes do not stack listeners on the
            // input.
            if (filterWatcher == null) {
                filterWatcher = new LocationFilterWatcher(this);
                locationInput.addTextChangedListener(filterWatcher);
            }
        }
        else {
            findViewById(R.id.helpTextSection).setVisibility(View.GONE);
            listView = (ListView) findViewById(R.id.timezoneListView);
            listView.setVisibility(View.VISIBLE);
            String timeZoneFile = AppUtils.readAssetFile("TimeZones", this);
            // The asset alternates names and values separated by '?', so each loop pass takes one
            // pair; an odd token count makes the second nextToken throw.
            StringTokenizer tzTokenizer = new StringTokenizer(timeZoneFile, "?");
            timeZoneNames = new ArrayList();
            timeZoneValues = new ArrayList();
            while (tzTokenizer.hasMoreTokens()) {
                timeZoneNames.add(tzTokenizer.nextToken());
                timeZoneValues.add(tzTokenizer.nextToken());
            }
            // The selected row is the index of the router's time zone among the values, forced to
            // 0 when the stored value is "0".
            selectionPosition = timeZoneValues.indexOf(CurrentAlmond.routerSummary.timeZone);
            if (CurrentAlmond.routerSummary.timeZone.equals("0"))
                selectionPosition = 0;
            adapter = new TextListAdapter(this, timeZoneNames, timeZoneValues);
        }
        listView.setAdapter(adapter);
        listView.setSelection(selectionPosition);
        Logger.d("LocationSelectionActivity", "selectionPosition " + selectionPosition);
        listView.setOnItemClickListener(new LocationItemClickListener(this));

    }

    public void onBack(View view) {
        this.finish();
    }

    public void makeFocusable(View view) {
        Logger.d("LocationSelectionActivity", "in makeFocusable");
        locationInput.setFocusableInTouchMode(true);
    }

    public void setOtherLocation(View view) {
        boolean errors = false;
        String location = locationInput.getText().toString();
        // Accepts letters with an optional '/letters' part, an optional '_letters' part and
        // trailing letters, such as "CA/San_Jose". Anything with spaces, digits or commas shows
        // the error dialog.
        String pattern = "^[A-Za-z]+([\\/][A-Za-z]+)?([_][A-Za-z]+)?[A-Za-z]*$";
        if (location.matches(pattern)) {
            // A matching entry contains no comma or space, so this call returns it unchanged.
            location = formatLocation(location, ",", "/");
        } else {
            errors = true;
        }
        if (errors) {
            ActionDialog dialog = new ActionDialog(this);
            dialog.setHtmlMessage(resources.getString(R.string.AdvancedRouterGeoLocationErrorMessage));
            dialog.setActionButton(resources.getString(R.string.GenericOk), false, null);
            dialog.show();
        } else {
            sendLocation("GeoLocation", location);
        }
    }

    /**
     * Turns ", " into ",", splits on delimiter, rejoins the tokens in reverse order with join,
     * then turns spaces into underscores. Input with no tokens, such as an empty string, skips the
     * join and only gets the space replacement.
     */
    final String formatLocation(String enteredLocation, String delimiter, String join) {
        String resultString;
        Logger.d("LocationSelectionActivity", "string is " + enteredLocation + " delimiter is " + delimiter + " and result delimiter " + join);
        enteredLocation = enteredLocation.replace(", ", ",");
        StringTokenizer locationTokenizer = new StringTokenizer(enteredLocation, delimiter);
		if(locationTokenizer.hasMoreTokens())
        {
            resultString = joinTokens(locationTokenizer, join);
        }
        else
        {
            resultString = enteredLocation;
        }
        
		resultString = resultString.replace(" ","_");
        Logger.d("LocationSelectionActivity", "ResultString " + resultString);
        return resultString;
    }

    // Joins the remaining tokens in reverse order.
    private String joinTokens(StringTokenizer tokenizer, String join) {
        // Recursion reaches the last token first, so "a/b/c" joined with "," yields "c,b,a"; the
        // recursion depth equals the token count.
        String first = tokenizer.nextToken();
        String rest;
        if (tokenizer.hasMoreTokens()) {
            rest = joinTokens(tokenizer, join);
            return rest + join + first;
        }
        return first;
    }

    public final void sendLocation(String param, String value) {
        // Any earlier progressDialog is passed back to showProgress. The reply arrives in notify,
        // and LocationDismissListener runs when the dialog closes.
        progressDialog = AlmondProgressDialog.showProgress(activity, resources.getString(R.string.SetupWizardDialogMessage), null, progressDialog, 20000);
        CloudRequest cloudRequest = new SettingCommand(param, value, null);
        SendRequestTask sendRequestTask = new SendRequestTask();
        sendRequestTask.execute(cloudRequest);
        progressDialog.setOnDismissListener(new LocationDismissListener(this));
    }


    public void selectLocation(View view) {
        int id = view.getId();
        View list = findViewById(R.id.extendableListLayout);
        NKTextView screenTitle = (NKTextView) findViewById(R.id.screenTitle);
        ImageView dropdownArrow = (ImageView) findViewById(R.id.dropDownArrowImage);
        // Tapping the header while the dropdown is closed opens it, shows only the row for the
        // current mode and returns. Tapping it while open falls through to the closing lines at
        // the end.
        if (id == R.id.extendableListHeader) {
            View preset = findViewById(R.id.presetTextLayout);
            View custom = findViewById(R.id.customTextLayout);
            String currentSelection = screenTitle.getText().toString();
            if (list.getVisibility() != View.VISIBLE) {
                list.setVisibility(View.VISIBLE);
                dropdownArrow.setRotation(90);
                if (currentSelection.equals(getString(R.string.PresetText))) {
                    preset.setVisibility(View.VISIBLE);
                    custom.setVisibility(View.INVISIBLE);
                } else {
                    preset.setVisibility(View.INVISIBLE);
                    custom.setVisibility(View.VISIBLE);
                }
                return;
            }
        } else if (id == R.id.presetText) {
            // Preset shows the list and hides the custom save row, custom does the opposite, and
            // both close the dropdown below.
            usePreset = true;
            locationInput.setHint(resources.getString(R.string.AdvancedRouterGeoLocationHint));
            screenTitle.setText(getString(R.string.PresetText));
            listView.setVisibility(View.VISIBLE);
            customIcon.setVisibility(View.GONE);
            presetIcon.setVisibility(View.VISIBLE);
            findViewById(R.id.customSaveLayout).setVisibility(View.GONE);
        } else {
            usePreset = false;
            locationInput.setHint(resources.getString(R.string.AdvancedRouterLabelGeoLocation1));
            findViewById(R.id.customSaveLayout).setVisibility(View.VISIBLE);
            listView.setVisibility(View.GONE);
            customIcon.setVisibility(View.VISIBLE);
            screenTitle.setText(getString(R.string.CustomText));
            presetIcon.setVisibility(View.GONE);
        }
        list.setVisibility(View.GONE);
        dropdownArrow.setRotation(-90);
    }

    @Override
    public final int[] getCodes() {
        return commandIds;
    }

    @Override
    public final void notify(int type, CloudRequest response) {
        if (type == 1050) {
            AlmondPropertiesResponse genericCommand = (AlmondPropertiesResponse) response;
            // Success and failure each post a runnable to the UI thread after the progress dialog
            // is dismissed.
            AlmondProgressDialog.dismissProgress(progressDialog);
	            if (genericCommand.hasResponse) {
                activity.runOnUiThread(new ShowSavedAndFinishRunnable(this));
            } else {
                activity.runOnUiThread(new ShowFailureAndFinishRunnable(this));
            }
        }
    }
}
