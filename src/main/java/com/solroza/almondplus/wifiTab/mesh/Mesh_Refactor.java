/*
 * Runs a step-by-step flow that adds a mesh slave device over a wired or wireless link, or renames
 * an existing one. Nine screen layouts are parsed once from the "MeshMetadata" asset into a static
 * list, and showScreen(n) applies entry n and then runs setup for that step. next(), find_blink()
 * and onBackPressed() each branch on currentScreen and send SlaveCommand requests through
 * SendRequestTask. Responses come back through notify() for the codes returned by getCodes() and
 * are handed to UI-thread runnables. While waiting for a slave, a 5-second polling Timer runs
 * between startTimer() and stopTimer(), and a help overlay built from the "helpCenterJson" asset
 * is shown first unless the activity was opened from slave details.
 */
package com.solroza.almondplus.wifiTab.mesh;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solroza.almondplus.R;
import com.solroza.almondplus.cloud.CloudListener;
import com.solroza.almondplus.cloud.SendRequestTask;
import com.solroza.almondplus.connection.ConnectionManager;
import com.solroza.almondplus.connection.ConnectionStatusListener;
import com.solroza.almondplus.customObjects.customizedUIComponents.ActionDialog;
import com.solroza.almondplus.customObjects.customizedUIComponents.NKEditText;
import com.solroza.almondplus.customObjects.customizedUIComponents.NKTextView;
import com.solroza.almondplus.customObjects.customizedUIComponents.NumberPickerLayout;
import com.solroza.almondplus.helpScreens.ScreenSlidePageFragment;
import com.solroza.almondplus.helpScreens.HelpScreen;
import com.solroza.almondplus.helpScreens.HelpSection;
import com.solroza.almondplus.router.RouterInfo;
import com.solroza.almondplus.router.RouterResponse;
import com.solroza.almondplus.mesh.Bounds;
import com.solroza.almondplus.mesh.GridLayout;
import com.solroza.almondplus.mesh.LocationChangeCommand;
import com.solroza.almondplus.mesh.MeshResponse;
import com.solroza.almondplus.mesh.SlaveCommand;
import com.solroza.almondplus.mesh.SlaveInfo;
import com.solroza.almondplus.progress.AlmondProgressDialog;
import com.solroza.almondplus.request.CloudRequest;
import com.solroza.almondplus.request.CurrentAlmond;
import com.solroza.almondplus.sdk.AlmondPlusSDK;
import com.solroza.almondplus.websocket.AlmondSocketManager;
import com.solroza.almondplus.util.Analytics;
import com.solroza.almondplus.util.AppUtils;
import com.solroza.almondplus.util.Logger;
import com.solroza.almondplus.util.ParseUtils;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Timer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Both listener callbacks pass their UI work to runOnUiThread instead of touching views directly.
 * The only exceptions are notify's dialog and finish paths.
 */
public class Mesh_Refactor extends Activity implements ConnectionStatusListener, CloudListener {

    private RelativeLayout rootLayout;
    Activity activity;
    AlmondProgressDialog alertDialog;
    String commandName;
    /**
     * Index into screenConfigs, from 0 to 8. showScreen is the only place that assigns it, and
     * every button handler branches on it.
     */
    int currentScreen = 0;
    /**
     * Start time in milliseconds of the current wait phase. showAlert stops polling once more than
     * 300000 ms (five minutes) have passed since it.
     */
    long lastActionTime;
    ImageView arrowImage;
    ImageView customNameImage;
    ProgressDialog progressDialog;
    NumberPicker picker;
    /**
     * Cleared in notify when the 7008 response arrives while the connection-lost dialog is
     * showing.
     */
    boolean connectionLost;
    /**
     * True when the activity is launched with the "FromSlaveDetails" extra. In that case the flow
     * opens directly on screen 5 to rename, back simply finishes, and onDestroy leaves the mesh
     * socket open.
     */
    boolean fromSlaveDetails;
    NKEditText nameEditText;
    /**
     * Returned by getCodes. notify handles 1, 7008 and 85 itself and treats any other code as a
     * MeshResponse.
     */
    private static final int[] messageCodes = {85, 1064, 1, 7008};
    /**
     * Static, so it is shared by every instance and filled only while empty: the asset is parsed
     * at most once per process. The entry at index n comes from JSON key n+1.
     */
    private static List screenConfigs = new LinkedList<>();
    private ImageView backButton;
    private ImageView wiredImage;
    private ImageView wirelessImage;
    private NKTextView titleText;
    private NKTextView subtitleText;
    private NKTextView statusText;
    private NKTextView nextText;
    private NKTextView wirelessHint;
    private LinearLayout statusLayout;
    private LinearLayout wirelessLayout;
    private FrameLayout bottomFrame;
    private FrameLayout nameFrame;
    private ProgressBar progressBar;
    private ImageView statusImage;
    Resources resources;
    /**
     * Set in milliseconds before each startTimer call: 300000 on screens 1 and 2, 35000 after an
     * add command, and 120000 when find_blink returns from screen 3 to 2.
     */
    int waitTime;
    String selectedName;
    /**
     * Display labels of the screen-3 picker, parallel by index to slaveList, so one picker value
     * selects both a label and a unique name.
     */
    private String[] locationNames;
    /**
     * Choices on screen 5. The picker value is used directly as an index into this array.
     */
    final String[] defaultLocationNames = {"Bed Room", "Den", "Dining Room", "Down Stairs", "Entryway", "Family Room", "Hallway", "Kids Room", "Kitchen", "Living Room", "Master Bedroom", "Office", "Upstairs"};
    ActionDialog connectionLostDialog;
    View helpOverlay;
    NKTextView helpTitle;
    NKTextView helpSubtitle;
    NKTextView helpDescription;
    NKTextView helpNextButton;
    NKTextView helpBackButton;
    ImageView helpImage;
    HelpSection currentHelpSection;
    LinearLayout dotsLayout;
    /**
     * Copied from the current help section. The help next button hides the overlay once its tag
     * reaches this count.
     */
    int screenCount;
    /**
     * Target of every SlaveCommand. The value "MASTER" switches saveSlaveName and notify(85) onto
     * the location-change path.
     */
    String slaveUniqueName = "";
    /**
     * Toggled by imageClicked. It chooses the help section, the wait text, the add command and the
     * unplug dialog text.
     */
    boolean wiredConnection = true;
    /**
     * Unique names in screen-3 picker order. It is cleared on screens 0 and 7.
     */
    private List slaveList = new ArrayList();
    /**
     * Null whenever no polling is running, which is how startTimer avoids creating a second timer.
     */
    private Timer searchTimer;
    private String locationName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The platform requires requestWindowFeature to be called before setContentView, and every
        // findViewById below needs the content view already set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.mesh_refactor);
        // Keeps the screen on so the display does not sleep during the multi-minute waits on the
        // search screens.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        resources = getResources();
        activity = this;
        helpOverlay = findViewById(R.id.mesh_help_screens);
        rootLayout = (RelativeLayout) findViewById(R.id.mesh_root);
        backButton = (ImageView) findViewById(R.id.back_icon);
        backButton.setColorFilter(resources.getColor(R.color.white));

        backButton.setOnClickListener(new BackClickListener(this));
        titleText = (NKTextView) findViewById(R.id.mesh_screen_title);
        subtitleText = (NKTextView) findViewById(R.id.mesh_screen_subtitle);
        arrowImage = (ImageView) findViewById(R.id.screen_picker_arrow);
        bottomFrame = (FrameLayout) findViewById(R.id.bottom_frame);
        wiredImage = (ImageView) findViewById(R.id.wired_image);
        wirelessImage = (ImageView) findViewById(R.id.wireless_image);
        statusLayout = (LinearLayout) findViewById(R.id.wired_wireless_layout);
        picker = (NumberPicker) findViewById(R.id.screen_number_picker);
        statusImage = (ImageView) findViewById(R.id.screen_status_image);
        wirelessLayout = (LinearLayout) findViewById(R.id.wireless_details_layout);
        wirelessHint = (NKTextView) findViewById(R.id.mesh_wireless_textview);
        statusText = (NKTextView) findViewById(R.id.screen_status_textview);
        nameFrame = (FrameLayout) findViewById(R.id.mesh_name_layout);
        nameEditText = (NKEditText) findViewById(R.id.mesh_name_edittext);
        // Edits to the custom name field are routed to InputTextWatcher with this activity.
        nameEditText.addTextChangedListener(new InputTextWatcher(this));


        nextText = (NKTextView) findViewById(R.id.next_textview);
        progressBar = (ProgressBar) findViewById(R.id.mesh_progrssbar);
        customNameImage = (ImageView) findViewById(R.id.mesh_custom_name);

        // Parses the layout asset only on the first launch in a process; later launches reuse the
        // static list.
        if (screenConfigs != null && screenConfigs.size() == 0) {

            Activity parent = activity;
            Resources res = parent.getResources();
            String data = AppUtils.readAssetFile("MeshMetadata", parent);
            try {
                JSONObject metaData = new JSONObject(data);
                // Reads keys "1" to "9" in order, so list index = key - 1. A missing key or field
                // throws JSONException, which ends the loop with the entries added so far kept.
                // Because the list is then non-empty, it is not parsed again.
                for (int i = 1; i <= 9; i++) {
                    Logger.d("Mesh_Refactor", "MeshMetadata parsing. Position = " + i);
                    JSONObject meshScreen = metaData.getJSONObject(String.valueOf(i));
                    // GridLayout fields hold View visibility constants here: rowCount is the
                    // wired/wireless chooser, columnCount the bottom picker frame, height the name
                    // frame and width the progress bar. optInt returns 0 for a missing field,
                    // which equals View.VISIBLE.
                    GridLayout layoutInfo = new GridLayout();
                    layoutInfo.rowCount = meshScreen.optInt("chooseTypeOfSlave");
                    layoutInfo.columnCount = meshScreen.optInt("pickerLayout");
                    layoutInfo.height = meshScreen.optInt("nameLayout");
                    layoutInfo.width = meshScreen.optInt("progressbar");
                    JSONObject titleObj = meshScreen.getJSONObject("title");
                    // Text entries store the string resource id in left and the color resource id
                    // in top; applyTextStyle reads the same two fields.
                    Bounds title = new Bounds();
                    title.left = getStringId(parent, titleObj, res);
                    title.top = getColorId(parent, titleObj, res, "color");
                    layoutInfo.properties.put("title", title);

                    JSONObject subTitleObj = meshScreen.getJSONObject("subtitle");
                    Bounds subtitle = new Bounds();
                    subtitle.left = getStringId(parent, subTitleObj, res);
                    subtitle.top = getColorId(parent, subTitleObj, res, "color");
                    layoutInfo.properties.put("subtitle", subtitle);

                    JSONObject statusImageObj = meshScreen.getJSONObject("statusImage");
                    Bounds statusImage = new Bounds();
                    // For the status image, padding holds the visibility and bottom holds the
                    // drawable id, set to -1 when the image is GONE so that it is never drawn.
                    statusImage.padding = statusImageObj.getInt("visibility");
                    if (statusImage.padding == View.GONE)
                        statusImage.bottom = -1;
                    else {
                        statusImage.bottom = getDrawableId(parent, statusImageObj, res, "src");
                    }
                    layoutInfo.properties.put("statusImage", statusImage);

                    JSONObject statusTextObject = meshScreen.getJSONObject("statusText");
                    Bounds statusText = new Bounds();
                    statusText.padding = statusTextObject.getInt("visibility");
                    // Only a visible entry resolves its ids. right holds a background color id.
                    // getIdentifier returns 0 when the named color does not exist, and then bottom
                    // receives a drawable id to use as the background instead, which is the same
                    // test showScreen applies.
                    if (statusText.padding == View.VISIBLE) {
                        statusText.left = getStringId(parent, statusTextObject, res);
                        statusText.top = getColorId(parent, statusTextObject, res, "color");
                        statusText.right = getColorId(parent, statusTextObject, res, "backgroundColor");
                        if (statusText.right == 0) {
                            statusText.bottom = getDrawableId(parent, statusTextObject, res, "src");
                        }
                    }
                    layoutInfo.properties.put("statusText", statusText);

                    JSONObject nextObject = meshScreen.getJSONObject("next");
                    Bounds next = new Bounds();
                    next.padding = nextObject.getInt("visibility");
                    // The next button is decoded with the same rules as the status text: a
                    // background color if one resolves, otherwise a drawable.
                    if (next.padding == View.VISIBLE) {
                        next.left = getStringId(parent, nextObject, res);
                        next.top = getColorId(parent, nextObject, res, "color");
                        next.right = getColorId(parent, nextObject, res, "backgroundColor");
                        if (next.right == 0) {
                            next.bottom = getDrawableId(parent, nextObject, res, "src");
                        }
                    }
                    layoutInfo.properties.put("next", next);
                    screenConfigs.add(layoutInfo);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        Intent i = getIntent();
        int hops = i.getIntExtra("HopCount", 0);
        // A hop count of 3 or more shows a warning with the count formatted into the string; for
        // example, HopCount 4 puts 4 into the slave_hop_count_alert format.
        if (hops >= 3) {
            statusText.setVisibility(View.VISIBLE);
            statusText.setText(Html.fromHtml(String.format(resources.getString(R.string.slave_hop_count_alert), hops)));
        }
        fromSlaveDetails = i.getBooleanExtra("FromSlaveDetails", false);
        // Rename mode skips the help overlay and opens on screen 5, the location picker.
        // slaveUniqueName and locationName are taken from the extras.
        if (fromSlaveDetails) {
            slaveUniqueName = i.getStringExtra("SlaveUniqueName");
            locationName = i.getStringExtra("Location");
            helpOverlay.setVisibility(View.GONE);
            showScreen(5);
        } else {
            loadHelpCenter();
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        Logger.e("ForegroundCheck", "MeshRefactor : on resume " + AlmondPlusSDK.offline);
        // onResume and onPause flip AlmondPlusSDK.offline and pass "add" or null in the same
        // dispatchCommand call, so the two must stay paired.
        AlmondPlusSDK.offline = true;
        Analytics.sendScreen("Add Mesh Almond");
        AlmondPlusSDK.dispatchCommand(0, this, "add", true);
    }

    @Override
    protected void onPause() {
        super.onPause();
        Logger.e("ForegroundCheck", "MeshRefactor : on Pause " + AlmondPlusSDK.offline);
        AlmondPlusSDK.offline = false;
        Logger.d("Mesh_Refactor", "onPause");
        AlmondPlusSDK.dispatchCommand(0, this, null, true);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        Logger.d("Mesh_Refactor", "onDestroy");
        // Stopping the timer here ensures no polling task outlives the activity. The mesh socket
        // is closed only in add mode under connection type 1, which is the same condition under
        // which notify(7008) starts one.
        stopTimer();
        AlmondProgressDialog.dismissProgress(alertDialog);
        if (!fromSlaveDetails && ConnectionManager.connectionType == 1) {
            AlmondSocketManager.closeMeshSocket();
        }
    }

    @Override
    public final void onConnectionStatusChanged(int status) {
        Logger.d("Mesh_Refactor", "connection status" + status);
        // Posts the status change to MeshRefactorTask on the UI thread.
        runOnUiThread(new MeshRefactorTask(this, status));
    }

    @Override
    public void onBackPressed() {
        Logger.d("Mesh_Refactor", "in on backPressed");
        // Rename mode always exits. Otherwise an open help overlay is closed first. Back on screen
        // 4 behaves like "LED not blinking"; screens 0 and 6–8 send Rai2DownMobile and finish;
        // screens 1, 2, 3 and 5 step back one, and stepping into 1 or 2 restarts polling through
        // showScreen.
        if (fromSlaveDetails) {
            finish();
        } else {
            if (helpOverlay.getVisibility() == View.VISIBLE) {
                hideHelp();
            } else {
                stopTimer();
                if (currentScreen == 4) {
                    find_blink(nextText);
                } else if (currentScreen == 0 || currentScreen > 5) {
                    SlaveCommand logoutCommand = new SlaveCommand("Rai2DownMobile", null, null);
                    new SendRequestTask().execute(logoutCommand);
                    finish();
                } else {
                    showScreen(currentScreen - 1);
                }
            }
        }
    }

    ///////
    // Send all cloud messages to this notify
    ///////
    @Override
    public final int[] getCodes() {
        // Registers this activity for responses with codes 85, 1064, 1 and 7008.
        return messageCodes;
    }


    /**
     * A view whose tag is "wired" selects wired; any other tag selects wireless. Both images are
     * swapped so that only one looks selected, and the choice is read later by showScreen(1).
     */
    public void imageClicked(View v) {
        ImageView view = (ImageView) v;
        if (view.getTag().toString().equals("wired")) {
            wiredConnection = true;
            view.setImageDrawable(resources.getDrawable(R.drawable.ethernet_image_selected));
            wirelessImage.setImageDrawable(resources.getDrawable(R.drawable.wireless_deselected));
        } else {
            wiredConnection = false;
            view.setImageDrawable(resources.getDrawable(R.drawable.wireless_image_selected));
            wiredImage.setImageDrawable(resources.getDrawable(R.drawable.wired));
        }
    }


    ////////////
    // Screen config tooggling
    ////////////
    public final void showScreen(int screenNumber) {
        // Applies the stored layout for the screen first and then runs the per-step setup.
        // screenNumber must be below the number of parsed entries, or get throws.
        currentScreen = screenNumber;
        Logger.d("Mesh_Refactor", "invalidating UI screen number = " + screenNumber);
        Logger.d("Mesh_Refactor", "Screen Position " + screenNumber);
        GridLayout layoutInfo = (GridLayout) screenConfigs.get(screenNumber);
        // Each stored value is a View visibility constant passed straight through.
        statusLayout.setVisibility(layoutInfo.rowCount);
        bottomFrame.setVisibility(layoutInfo.columnCount);
        progressBar.setVisibility(layoutInfo.width);
        nameFrame.setVisibility(layoutInfo.height);
        Map screenLayout = layoutInfo.properties;
        Bounds titleConfig = (Bounds) screenLayout.get("title");
        applyTextStyle(titleText, titleConfig);
        Bounds subtitleConfig = (Bounds) screenLayout.get("subtitle");
        applyTextStyle(subtitleText, subtitleConfig);
        Bounds statusImageConfig = (Bounds) screenLayout.get("statusImage");
        statusImage.setVisibility(statusImageConfig.padding);
        // The image is drawn only when the entry is VISIBLE, so the -1 placeholder stored for GONE
        // is never used.
        if (statusImageConfig.padding != View.INVISIBLE && statusImageConfig.padding != View.GONE) {
            statusImage.setImageDrawable(resources.getDrawable(statusImageConfig.bottom));
        }
        Bounds statusTextConfig = (Bounds) screenLayout.get("statusText");
        statusText.setVisibility(statusTextConfig.padding);
        if (statusTextConfig.padding != View.INVISIBLE && statusTextConfig.padding != View.GONE) {
            applyTextStyle(statusText, statusTextConfig);
            // right equals 0 when no background color resolved, so the drawable id in bottom is
            // used instead.
            if (statusTextConfig.right == 0) {
                statusText.setBackground(resources.getDrawable(statusTextConfig.bottom));
            } else {
                statusText.setBackgroundColor(resources.getColor(statusTextConfig.right));
            }
        }
        Bounds nextConfig = (Bounds) screenLayout.get("next");
        nextText.setVisibility(nextConfig.padding);
        if ((nextConfig.padding != View.INVISIBLE) && (nextConfig.padding != View.GONE)) {
            applyTextStyle(nextText, nextConfig);
            if (nextConfig.right == 0) {
                nextText.setBackground(resources.getDrawable(nextConfig.bottom));
            } else {
                nextText.setBackgroundColor(resources.getColor(nextConfig.right));
            }
        }

        // The wireless hint is hidden by default, and only the wireless branches of cases 1–3 show
        // it again.
        wirelessLayout.setVisibility(View.GONE);
        switch (screenNumber) {
            case 0:
                // Screen 0 resets both the local list and the static MeshResponse lists, so a
                // restarted search does not show names from an earlier one.
                if (slaveList != null) {
                    slaveList.clear();
                }
                if (MeshResponse.slaveUniqueNames != null) {
                    MeshResponse.slaveUniqueNames.clear();
                }
                if (MeshResponse.slaveNames != null) {
                    MeshResponse.slaveNames.clear();
                }
                View view = findViewById(R.id.icon_status);
                view.setVisibility(View.VISIBLE);
                break;
            // Picks help section 1 for wired or 2 for wireless. These come from helpSections,
            // which loadHelpCenter fills in add mode. The section is shown, and a five-minute
            // polling window starts.
            case 1:
                if (wiredConnection) {
                    Analytics.sendEvent("MESH_ACTION", "Wired", "Wired");
                    currentHelpSection = (HelpSection) helpSections.get(1);
                } else {
                    Analytics.sendEvent("MESH_ACTION", "Wireless", "Wireless");
                    currentHelpSection = (HelpSection) helpSections.get(2);
                    wirelessLayout.setVisibility(View.VISIBLE);
                    // Shows the device's composite MAC as colon-separated hex inside the wireless
                    // hint.
                    wirelessHint.setText(Html.fromHtml(String.format(getResources().getString(R.string.enter_composite_mac), formatMacAddress(CurrentAlmond.almondMac))));
                }
                showHelpScreen();
                lastActionTime = System.currentTimeMillis();
                waitTime = 300000;
                startTimer();
                break;
            case 2:
                if (wiredConnection) {
                    // The subtitle from the layout is overridden with a one-minute wait for wired
                    // or a two-minute wait for wireless.
                    subtitleText.setText(resources.getString(R.string.wait_one_minute));
                } else {
                    subtitleText.setText(resources.getString(R.string.wait_two_minutes));
                    wirelessLayout.setVisibility(View.VISIBLE);
                    wirelessHint.setText(Html.fromHtml(String.format(getResources().getString(R.string.enter_composite_mac), formatMacAddress(CurrentAlmond.almondMac))));
                }
                lastActionTime = System.currentTimeMillis();
                waitTime = 300000;
                startTimer();
                break;
            case 3:
                // listSize is the picker's maximum index; for example, 3 found names give values 0
                // to 2. With no names (−1), the picker keeps its previous setup.
                final int listSize = MeshResponse.slaveNames.size() - 1;
                if (!wiredConnection) {
                    wirelessLayout.setVisibility(View.VISIBLE);
                    wirelessHint.setText(Html.fromHtml(String.format(getResources().getString(R.string.enter_composite_mac), formatMacAddress(CurrentAlmond.almondMac))));

                }
                if (listSize >= 0) {
                    // Clearing the displayed values before changing the range keeps the old array
                    // from conflicting with the new min and max.
                    picker.setDisplayedValues(null);
                    // Removes the screen-5 scroll listener, since this picker lists found slaves
                    // rather than location names.
                    picker.setOnScrollListener(null);
                    // Takes a snapshot of the unique names, so later changes to the static list do
                    // not shift picker indices.
                    slaveList = new ArrayList<String>(MeshResponse.slaveUniqueNames);
                    NumberPickerLayout.setPickerDividerColor(picker, resources.getColor(R.color.add_txt_color));
                    picker.setMinValue(0);
                    picker.setMaxValue(listSize);
                    picker.setWrapSelectorWheel(false);
                    locationNames = (String[]) MeshResponse.slaveNames.toArray(new String[MeshResponse.slaveNames.size()]);
                    picker.setDisplayedValues(locationNames);
                    applyPickerFont(picker);
                }
                break;
            case 4:
                // Adds vertical padding to the status text for this screen's message layout.
                statusText.setPadding(0, 25, 0, 25);
                break;
            case 5:
                // Closes a message dialog still open from showMessageDialog, whose progressDialog
                // was saved for this purpose.
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                if (fromSlaveDetails)
                    nextText.setText(resources.getString(R.string.save));
                picker.setOnScrollListener(new PickerScrollListener(this));
                nameEditText.setHint(getString(R.string.boot_or_name));
                nameEditText.setHintTextColor(activity.getResources().getColor(R.color.sign_out_text_color));
                NumberPickerLayout.setPickerDividerColor(picker, resources.getColor(R.color.add_txt_color));
                Logger.d("Mesh_Refactor", "Slave names size " + defaultLocationNames.length);
                picker.setDisplayedValues(null);
                picker.setMinValue(0);
                // With 13 default names the range is 0 to 12, and the initial value 1 selects
                // "Den".
                picker.setMaxValue(defaultLocationNames.length - 1);
                picker.setValue(1);
                picker.setWrapSelectorWheel(false);
                picker.setDisplayedValues(defaultLocationNames);
                applyPickerFont(picker);
                break;
            case 6:
                // Screen 6 recolors the header and hides the status icon.
                findViewById(R.id.mesh_header_layout).setBackgroundColor(resources.getColor(R.color.header_background_color));
                View view1 = findViewById(R.id.icon_status);
                view1.setVisibility(View.GONE);
                break;
            case 7:
                // Screen 7 drops the found slaves and switches the header to the error color.
                slaveList.clear();
                findViewById(R.id.mesh_header_layout).setBackgroundColor(resources.getColor(R.color.error_strip_color));
                statusText.setPadding(0, 25, 0, 25);
                break;
            case 8:
                try {
                    // Any exception while setting the splash background is only logged, and the
                    // screen is still shown.
                    rootLayout.setBackground(resources.getDrawable(R.drawable.mesh_splash_background));
                } catch (Exception e) {
                    Logger.d("Mesh_Refactor", "in Exce");
                }
                break;
        }

    }

    private void applyTextStyle(NKTextView textView, Bounds textConfig) {
        // Both ids must resolve: getString and getColor throw Resources.NotFoundException for id
        // 0.
        textView.setText(Html.fromHtml(resources.getString(textConfig.left)));
        textView.setTextColor(resources.getColor(textConfig.top));
    }


    ////////////
    // Button Actions
    ////////////
    public void next(View v) {
        // Screens 0, 1 and 6 only advance one step.
        if (currentScreen == 0 || currentScreen == 1 || currentScreen == 6) {
            showScreen(currentScreen + 1);

        } else if (currentScreen == 3) {
            // Screen 3 takes the label and unique name at the same picker index and asks that
            // slave to blink its LED. It shows a progress dialog for up to 111000 ms with its
            // dismiss listener removed, so closing this dialog does not run DialogDismissListener.
            commandName = "BlinkLedMobile";
            selectedName = locationNames[picker.getValue()];
            slaveUniqueName = (String) slaveList.get(picker.getValue());
            SlaveCommand logoutCommand = new SlaveCommand(commandName, slaveUniqueName, null);
            new SendRequestTask().execute(logoutCommand);
            showProgress(resources.getString(R.string.mesh_progress_message), 111000);
            alertDialog.setOnDismissListener(null);
        } else if (currentScreen == 4) {
            // Screen 4 means the user confirmed the LED: the add command matching the link type is
            // sent, with a 35-second polling window and a progress dialog of up to 180000 ms. If a
            // timer is already running, startTimer keeps it.
            Logger.d("Mesh_Refactor", "adding almond " + slaveUniqueName);
            Analytics.sendEvent("MESH_ACTION", "Led Blinking", "Led Blinking");
            if (wiredConnection)
                commandName = "AddWiredSlaveMobile";
            else
                commandName = "AddWirelessSlaveMobile";
            SlaveCommand logoutCommand = new SlaveCommand(commandName, slaveUniqueName, null);
            new SendRequestTask().execute(logoutCommand);
            lastActionTime = System.currentTimeMillis();
            waitTime = 35000;
            startTimer();
            showProgress(resources.getString(R.string.auth_dialog_message), 180000);
        } else if (currentScreen == 5) {
            // Hides the keyboard before saving. The custom name is used when its marker image is
            // visible; otherwise the default name under the picker is used. setLocation then
            // checks it against existing locations.
            InputMethodManager imm = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(nameEditText.getWindowToken(), 0);
            String selectedName;
            if (customNameImage.getVisibility() == View.VISIBLE) {
                selectedName = nameEditText.getText().toString();
            } else
                selectedName = defaultLocationNames[picker.getValue()];
            Logger.d("Mesh_Refactor", "selected Value in choose Name" + slaveUniqueName);
            setLocation(selectedName);
        } else if (currentScreen == 7) {
            // From the error screen 7, the flow restarts at the search screen.
            showScreen(0);
        } else {
            // Screens 2 and 8 end here: the same Rai2DownMobile request as back is sent, and the
            // activity finishes.
            SlaveCommand logoutCommand = new SlaveCommand("Rai2DownMobile", null, null);
            new SendRequestTask().execute(logoutCommand);
            finish();
        }
    }

    public void setLocation(final String location) {
        Logger.d("checkLoc", "came here for location " + location);
        // Checks the name by exact string equality against every slave location in the pending
        // router info. On a match, a two-button dialog is shown instead of saving.
        if (getExistingLocations().contains(location)) {
            String errorMsg = getResources().getString(R.string.location_conflict_alert);
            final ActionDialog dialog = new ActionDialog(this);
            dialog.setActionButton(resources.getString(R.string.dismiss), false, new DismissSlaveClickListener(this, dialog, location));
            dialog.setOptionButton(resources.getString(R.string.cancel), false, new ConfirmClickListener(this, dialog));
            dialog.setHtmlMessage(errorMsg);
            dialog.setIcon(0);
            dialog.show();
        } else {
            saveSlaveName(location);
        }
    }

    final void saveSlaveName(String selectedName) {
        // Renaming the master uses LocationChangeCommand, whose response arrives as code 85 and
        // finishes the activity. Any other slave is renamed with SetSlaveNameMobile. An exception
        // on the master path is swallowed, and the 60-second progress dialog is shown in every
        // case.
        if (fromSlaveDetails && slaveUniqueName.equals("MASTER")) {
            try {
                LocationChangeCommand mastCommand = new LocationChangeCommand(selectedName);
                new SendRequestTask().execute(mastCommand);
            } catch (Exception e) {
            }
        } else {
            SlaveCommand logoutCommand = new SlaveCommand("SetSlaveNameMobile", slaveUniqueName, selectedName);
            new SendRequestTask().execute(logoutCommand);
        }
        showProgress(getString(R.string.mesh_progress_message), 60000);
    }

    private static List getExistingLocations() {
        // Returns an empty list when no router info is pending or it has no slave list, so a name
        // never conflicts in that case.
        List locationsList = new ArrayList();
        RouterInfo routerInfo = (RouterInfo) CurrentAlmond.pendingRequest;
        if (routerInfo != null && routerInfo.slaves != null) {
            for (SlaveInfo slaveInfo : routerInfo.slaves) {
                locationsList.add(slaveInfo.location);
            }
        }
        return locationsList;
    }

    public void find_blink(View v) {
        // From screen 3, returns to searching. waitTime is set after showScreen(2), so the value
        // 120000 replaces the 300000 that showScreen just assigned.
        if (currentScreen == 3) {
            showScreen(2);
            waitTime = 2 * 60 * 1000;
        } else if (currentScreen == 4) {
            Logger.d("Mesh_Refactor", "Slave Unique Name :" + slaveUniqueName);
            // From screen 4, tells the slave to stop blinking and returns to the picker so the
            // user can choose again.
            SlaveCommand logoutCommand = new SlaveCommand("StopBlinkLedMobile", slaveUniqueName, null);
            new SendRequestTask().execute(logoutCommand);
            Analytics.sendEvent("MESH_ACTION", "Led Not Blinking", "Led Not Blinking");

            showScreen(3);
        } else if (currentScreen == 7) {
            // From error screen 7, moves on to screen 8.
            showScreen(8);
        }
    }


    ////////////
    // Utility methods
    ////////////
    final void showAlert(String error) {
        Logger.d("Mesh_Refactor", "in show Alert with messafe" + error);
        // Has three outcomes. If names were found, it stops polling, shows the picker and shows
        // the existing-mesh alert. If an error text is given, it stops polling and shows that
        // text. Otherwise it restyles next as a retry button and keeps polling until five minutes
        // have passed since lastActionTime, for example stopping once 310000 ms have passed.
        if ((MeshResponse.slaveNames != null) && (MeshResponse.slaveNames.size() > 0)) {
            stopTimer();
            showScreen(3);
            showMessageDialog(resources.getString(R.string.existing_mesh_alert));
        } else if (error != null) {
            stopTimer();
            showMessageDialog(error);
        } else {
            Logger.d("Mesh_Refactor", "in Alert");
            nextText.setVisibility(View.VISIBLE);
            nextText.setText(Html.fromHtml(resources.getString(R.string.retry)));
            nextText.setTextColor(resources.getColor(R.color.almond_name_txt_color));
            nextText.setBackgroundColor(resources.getColor(R.color.error_strip_color));
            statusText.setText(resources.getString(R.string.slave_unavailable_alert));
            if (System.currentTimeMillis() - lastActionTime > 300000L) {
                stopTimer();
            }
        }
    }

    public final void showProgress(String message, int timer) {
        // Passes the current dialog back into the helper along with the timeout in milliseconds.
        // The dismiss listener is attached again on every call, which is why the screen-3 path
        // removes it right afterwards.
        alertDialog = AlmondProgressDialog.showProgress(activity, message, null, alertDialog, timer);
        alertDialog.setOnDismissListener(new DialogDismissListener(this));
    }


    public final boolean isSlaveListComplete() {
        // Returns true only when the sizes match and every local entry is in
        // MeshResponse.slaveUniqueNames. Two empty lists give true, and a null slaveList gives
        // false. The check uses contains, so [a, a] against [a, b] also gives true.
        boolean isListCompete = false;
        if (slaveList != null) {
            if (slaveList.size() == MeshResponse.slaveUniqueNames.size()) {
                isListCompete = true;
                for (int i = 0; i < slaveList.size(); i++) {
                    if (MeshResponse.slaveUniqueNames.contains(slaveList.get(i))) {
                        isListCompete = true;
                        continue;
                    } else {
                        isListCompete = false;
                        break;
                    }
                }
            }
        }
        return isListCompete;
    }


    ////////////
    // Cloud callbacks
    ////////////
    @Override
    public final void notify(int command, CloudRequest request) {

        // Code 1 closes the progress dialog and sends Rai2UpMobile.
        if (command == 1) {
            AlmondProgressDialog.dismissProgress(alertDialog);
            SlaveCommand rebootMasterLogout = new SlaveCommand("Rai2UpMobile", null, null);
            new SendRequestTask().execute(rebootMasterLogout);
        } else if (command == 7008) {
            // The 7008 response first closes an open connection-lost dialog, reconnects through
            // the preferred route and starts the mesh socket under connection type 1.
            if (connectionLostDialog != null && connectionLostDialog.progressDialog.isShowing()) {
                connectionLost = false;
                connectionLostDialog.dismiss();
                connectionLostDialog = null;
                ConnectionManager.connectPreferred();
                if (ConnectionManager.connectionType == 1) {
                    new AlmondSocketManager().startMeshSocket();
                    Logger.d("Mesh_Refactor", "starting mesh socket");
                }
                Logger.d("Mesh_Refactor", "Dismissing connectionLost Box " + connectionLostDialog);
            }
            RouterResponse routerResponse = (RouterResponse) request;
            // Only a type-9 router response is checked. If the target slave appears among its
            // slaves while screen 4 is showing, StepFiveRunnable runs on the UI thread.
            if (routerResponse != null && routerResponse.hasResponse && routerResponse.getType() == 9) {
                RouterInfo info = (RouterInfo) routerResponse;
                if (slaveUniqueName != null) {
                    for (SlaveInfo slaveInfo : info.slaves) {
                        if (slaveInfo.slaveUniqueName.equals(slaveUniqueName)) {
                            if (currentScreen == 4) {
                                runOnUiThread(new StepFiveRunnable(this));
                            }
                            break;
                        }
                    }
                }
            }
        } else if (command == 85) {

            // Code 85 completes a master rename only in rename mode; otherwise it is ignored.
            if (fromSlaveDetails && slaveUniqueName.equals("MASTER")) {
                AlmondProgressDialog.dismissProgress(alertDialog);
                finish();
            }
        } else {
            // Any other code, including 1064 from getCodes, is treated as a MeshResponse and
            // passed to MeshResponseHandler on the UI thread.
            MeshResponse meshResponse = (MeshResponse) request;
            runOnUiThread(new MeshResponseHandler(this, meshResponse));
        }
    }

    final ActionDialog showConnectionLostDialog() {
        Resources res = activity.getResources();
        String message;
        // Connection type 0 gets the internet-offline text; every other type gets the local-access
        // text.
        if (ConnectionManager.connectionType == 0)
            message = res.getString(R.string.generic_internet_offline_message);
        else {
            message = res.getString(R.string.generic_local_access_offline_message);
        }
        ActionDialog b = new ActionDialog(activity);
        b.setHtmlMessage(message);
        b.setIcon(0);
        // The single button hands this dialog to AddDialogClickListener, and the dialog is
        // returned to the caller.
        b.setActionButton(res.getString(R.string.action_add), false, new AddDialogClickListener(this, b));
        b.show();
        return b;
    }

    final ActionDialog showMessageDialog(String message) {
        ActionDialog dialog = new ActionDialog(this);
        dialog.setIcon(0);
        // The message "Unplug" is replaced by wired or wireless reconnect text. The original
        // message is still passed to UnplugClickListener, so the listener can tell the two cases
        // apart.
        if (message.equals("Unplug")) {
            titleText.setVisibility(View.VISIBLE);
            dialog.setMessage(resources.getString(R.string.action_remove));
            if (wiredConnection)
                dialog.setHtmlMessage(resources.getString(R.string.wired_slave_back));
            else {
                dialog.setHtmlMessage(resources.getString(R.string.wireless_slave_back));
            }
        } else {
            dialog.setHtmlMessage(message);
        }
        dialog.setActionButton(getString(R.string.action_add), false, new UnplugClickListener(this, dialog, message));
        dialog.setErrorStyle();
        // Saved so that showScreen(5) can close this dialog later.
        progressDialog = dialog.progressDialog;
        dialog.show();
        return dialog;
    }

    private void applyPickerFont(NumberPicker picker) {
        // Only direct TextView children of the picker get the asset font, so this must run after
        // the displayed values are set.
        int count = picker.getChildCount();
        Logger.d("Mesh_Refactor", "number picker count " + count);
        for (int i = 0; i < picker.getChildCount(); i++) {
            View child = picker.getChildAt(i);
            if (child instanceof TextView) {
                TextView tex = (TextView) child;
                Logger.d("Mesh_Refactor", "tex " + tex.getText().toString());
                tex.setTypeface(Typeface.createFromAsset(activity.getAssets(), "Avenir/AvenirLTStd-Roman.otf"));
            }
        }
    }




/// Util function for painting UI
    private static int getDrawableId(Context parent, JSONObject object, Resources res, String string) {
        // optString returns "" for a missing key. getIdentifier returns 0 when no resource of that
        // type has the name, and callers treat 0 as "not found".
        return res.getIdentifier(object.optString(string), "drawable", parent.getPackageName());
    }

    private static int getColorId(Context parent, JSONObject object, Resources res, String string) {
        return res.getIdentifier(object.optString(string), "color", parent.getPackageName());
    }

    private static int getStringId(Context parent, JSONObject object, Resources res) {
        return res.getIdentifier(object.optString("text"), "string", parent.getPackageName());
    }

    private static String formatMacAddress(String compositeMac) {

        // Parses the composite MAC as a long and converts it to hex, then left-pads to 12 digits.
        // The builder starts with one "0" and the loop adds 11 − length more, giving 12 − length
        // zeros. Example: "1a2b3c4d5e" (10 digits) becomes "001a2b3c4d5e" and then
        // "00:1A:2B:3C:4D:5E".
        String mac = Long.toHexString(ParseUtils.toLong(compositeMac));
        StringBuilder builder = new StringBuilder("0");
        if (mac.length() < 12) {
            for (int i = 1; i < 12 - mac.length(); i++) {
                builder.append("0");
            }
            builder.append(mac);
            mac = builder.toString();
        }
        // Takes six two-digit pairs starting at offsets 0, 2, 4, 6, 8 and 10, so any hex digits
        // past the twelfth are dropped.
        StringBuilder res = new StringBuilder(mac.substring(0, 2));
        for (int i = 2; i <= 10; i += 2) {
            res.append(":");
            res.append(mac.substring(i, i + 2));
        }
        return res.toString().toUpperCase();
    }


///////////////
// Help Center
///////////////

    List helpSections = new LinkedList();
    /**
     * Screens of the current section, indexed by showHelpPage.
     */
    List helpScreens = new LinkedList();

    private void loadHelpCenter() {
        helpOverlay.setVisibility(View.VISIBLE);
        helpTitle = (NKTextView) helpOverlay.findViewById(R.id.help_title);
        helpSubtitle = (NKTextView) helpOverlay.findViewById(R.id.help_subtitle);
        helpDescription = (NKTextView) helpOverlay.findViewById(R.id.help_description);
        helpImage = (ImageView) helpOverlay.findViewById(R.id.help_image);
        dotsLayout = (LinearLayout) helpOverlay.findViewById(R.id.screen_dots);
        helpBackButton = (NKTextView) helpOverlay.findViewById(R.id.help_back_button);
        helpNextButton = (NKTextView) helpOverlay.findViewById(R.id.help_next_button);
        Resources res = activity.getResources();

        // Every screen field is a resource name resolved with getIdentifier. A missing
        // "description_below" falls back to the name "Nothing".
        String data = AppUtils.readAssetFile("helpCenterJson", activity);
        try {
            JSONObject helpCenterObject = new JSONObject(data);
            JSONArray helpArray = helpCenterObject.optJSONArray("Mesh");
            for (int i = 0; i < helpArray.length(); i++) {
                JSONObject helpSectionObj = helpArray.getJSONObject(i);
                HelpSection helpSection = new HelpSection();
                helpSection.title = helpSectionObj.optString("name");
                helpSection.screenCount = helpSectionObj.optInt("screencount");
                helpSection.screens = new ArrayList();
                JSONArray screenArray = helpSectionObj.optJSONArray("screens");
                for (int j = 0; j < screenArray.length(); j++) {
                    JSONObject eachScreen = screenArray.getJSONObject(j);
                    HelpScreen helpScreen = new HelpScreen();
                    helpScreen.title = res.getString(res.getIdentifier(eachScreen.optString("title"), "string", activity.getPackageName()));
                    helpScreen.description = res.getString(res.getIdentifier(eachScreen.optString("description"), "string", activity.getPackageName()));
                    helpScreen.subtitle = res.getString(res.getIdentifier(eachScreen.optString("description_below", "Nothing"), "string", activity.getPackageName()));
                    helpScreen.imageRes = res.getIdentifier(eachScreen.optString("image"), "drawable", activity.getPackageName());
                    helpSection.screens.add(helpScreen);
                }
                helpSections.add(helpSection);
            }
        } catch (JSONException e) {
        }

        currentHelpSection = (HelpSection) helpSections.get(0);
        showHelpScreen();
    }

    private void showHelpScreen() {
        // While help is shown, the back icon becomes a cancel icon; hideHelp restores the close
        // icon.
        backButton.setImageDrawable(resources.getDrawable(R.drawable.cancel));
        helpScreens = currentHelpSection.screens;
        helpOverlay.setVisibility(View.VISIBLE);
        HelpScreen screen = (HelpScreen) currentHelpSection.screens.get(0);
        helpTitle.setText(screen.title);
        helpSubtitle.setText(screen.description);
        helpDescription.setText(screen.subtitle);
        helpNextButton.setVisibility(View.VISIBLE);
        helpBackButton.setVisibility(View.INVISIBLE);
        helpImage.setImageBitmap(ScreenSlidePageFragment.decodeSampledBitmap(resources, screen.imageRes, 0, 0));
        // The next button's tag names the page it opens. It starts as the string "1", while
        // showHelpPage later stores integers; next_back reads the tag through toString, so both
        // forms work.
        helpNextButton.setTag("1");
        screenCount = currentHelpSection.screenCount;
        // A one-screen section hides the dots and the next button, so it can only be left through
        // back or cancel.
        if (currentHelpSection.screenCount == 1) {
            dotsLayout.setVisibility(View.INVISIBLE);
            helpNextButton.setVisibility(View.INVISIBLE);
        } else {
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams((int) resources.getDimension(R.dimen.add_circle_dimen),
                    (int) resources.getDimension(R.dimen.add_circle_dimen));
            params.setMargins(0, 0, (int) resources.getDimension(R.dimen.fourteen_padding), 0);
            dotsLayout.removeAllViews();
            // Creates one dot per screen, tagged from 1, all in the unselected tint except the
            // first, which is highlighted.
            for (int i = 0; i < currentHelpSection.screenCount; i++) {
                ImageView imageView = new ImageView(this);
                imageView.setImageDrawable(resources.getDrawable(R.drawable.add_wireless_white));
                imageView.setLayoutParams(params);
                imageView.setTag(i + 1);
                dotsLayout.addView(imageView);
                imageView.setColorFilter(resources.getColor(2131558454));
                if (i == 0) {
                    imageView.setColorFilter(resources.getColor(R.color.header_background_color));
                }
            }
        }
    }

    public void next_back(View v) {
        // The next tag is the page to show. When it equals screenCount, the user has passed the
        // last page and help closes; for example, with 3 screens the tags go 1, 2, then 3, which
        // closes.
        if (v.getId() == R.id.help_next_button) {
            int pos = ParseUtils.toInt(v.getTag().toString());
            if (pos == screenCount) {
                hideHelp();
            } else showHelpPage(pos);
        } else {
            // Back shows page tag = pos. showHelpPage always makes back visible, so page 0 must
            // hide it afterwards. Reaching the second-to-last page re-shows next.
            int pos = ParseUtils.toInt(v.getTag().toString());
            showHelpPage(pos);
            if (pos == 0)
                helpBackButton.setVisibility(View.INVISIBLE);
            else if (pos == screenCount - 2)
                helpNextButton.setVisibility(View.VISIBLE);
        }
    }

    private void showHelpPage(int pos) {
        // dotsLayout must already hold screenCount dots from showHelpScreen. All of them are reset
        // before the one at pos is highlighted.
        for (int i = 0; i < (screenCount); i++) {
            ((ImageView) dotsLayout.getChildAt(i)).setColorFilter(resources.getColor(2131558454));
        }
        ((ImageView) dotsLayout.getChildAt(pos)).setColorFilter(resources.getColor(R.color.header_background_color));
        helpImage.setImageBitmap(ScreenSlidePageFragment.decodeSampledBitmap(resources, ((HelpScreen) helpScreens.get(pos)).imageRes, 0, 0));
        helpTitle.setText(((HelpScreen) helpScreens.get(pos)).title);
        helpSubtitle.setText(((HelpScreen) helpScreens.get(pos)).description);
        helpDescription.setText(((HelpScreen) helpScreens.get(pos)).subtitle);
        // Next opens the following page and back opens the previous one, relative to pos.
        helpNextButton.setTag(pos + 1);
        helpBackButton.setVisibility(View.VISIBLE);
        helpBackButton.setTag(pos - 1);
    }

    private void hideHelp() {
        helpOverlay.setVisibility(View.GONE);
        backButton.setImageDrawable(resources.getDrawable(R.drawable.close_icon));
    }


    //////////////////
    // Timer methods
    /////////////////

    private void startTimer() {
        // A call while polling is running leaves the existing timer. The first tick runs at once
        // (delay 0) and then every 5000 ms.
        if (searchTimer == null) {
            PollingTimerTask pollingTimerTask = new PollingTimerTask(this);
            searchTimer = new Timer();
            searchTimer.scheduleAtFixedRate(pollingTimerTask, 0L, 5000L);
            Logger.d("Mesh_Refactor", "timer started with waiting time of " + waitTime);
        }
    }

    public final void stopTimer() {
        Logger.d("Mesh_Refactor", "in timer task stop");
        if (searchTimer != null) {
            // A cancelled Timer cannot be scheduled again, so the field is cleared for startTimer
            // to create a new one.
            searchTimer.cancel();
        }
        searchTimer = null;
    }
}
