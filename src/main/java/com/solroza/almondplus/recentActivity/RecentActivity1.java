/*
 * Shows a paged list of recent activity events, either for everything on the current almond or for
 * a filtered set of devices or clients, or for a single device or client opened with a HISTORY
 * intent. onCreate reads the filter from the intent and then does one of two things: it fills the
 * list from cached RecentActivityDatabase entries, or it starts a RecentActivityTask. Replies with
 * code 805 arrive through notify and are passed to responseHandler as Messages. populateList turns
 * the entries array into date header rows and event rows, appends them to listItems, trims the
 * list when it grows too long and switches the empty view on or off. pageState, lastCategory,
 * lastTimestamp and endReached carry paging state from one page to the next, and reload clears all
 * of them before asking for the first page again.
 */
package com.solroza.almondplus.recentActivity;

import android.annotation.SuppressLint;
import android.app.ListActivity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.solroza.almondplus.R;
import com.solroza.almondplus.cloud.CloudListener;
import com.solroza.almondplus.cloud.RecentActivityTask;
import com.solroza.almondplus.connection.ConnectionStatusListener;
import com.solroza.almondplus.customObjects.customizedUIComponents.NKTextView;
import com.solroza.almondplus.devices.NetworkAdapter;
import com.solroza.almondplus.devices.client.ClientInfo;
import com.solroza.almondplus.devices.info.DeviceResponseProcessor;
import com.solroza.almondplus.devices.info.DeviceState;
import com.solroza.almondplus.devicedata.DeviceDisplayHelper;
import com.solroza.almondplus.devicedata.DeviceInfo;
import com.solroza.almondplus.devicedata.Element;
import com.solroza.almondplus.devicedata.ValueFormatter;
import com.solroza.almondplus.devicedata.ValueOption;
import com.solroza.almondplus.notification.NotificationActivity;
import com.solroza.almondplus.notification.NotificationAdapter;
import com.solroza.almondplus.notification.NotificationEntry;
import com.solroza.almondplus.notification.NotificationItem;
import com.solroza.almondplus.progress.AlmondProgressDialog;
import com.solroza.almondplus.request.CloudRequest;
import com.solroza.almondplus.request.CurrentAlmond;
import com.solroza.almondplus.rules.RuleListView;
import com.solroza.almondplus.sdk.AlmondPlusSDK;
import com.solroza.almondplus.util.Analytics;
import com.solroza.almondplus.util.AppUtils;
import com.solroza.almondplus.util.DeviceIcons;
import com.solroza.almondplus.util.Logger;
import com.solroza.almondplus.util.ParseUtils;
import com.solroza.almondplus.util.StringUtils;
import com.solroza.almondplus.util.TimeUtils;

import java.util.ArrayList;

public class RecentActivity1 extends ListActivity implements ConnectionStatusListener, CloudListener {
    /**
     * Static and shared by every instance; showProgress replaces it each time a load starts.
     */
    public static AlmondProgressDialog progressDialog;
    /**
     * Set to the current activity in onCreate, and read by the static helpers and by populateList
     * when formatting dates and strings.
     */
    static Context context = null;
    /**
     * Cloud response codes this listener reports through getCodes; notify forwards only code 805.
     */
    private static final int[] codes = new int[]{
            805
    };
    public ArrayAdapter adapter;
    /**
     * Raw events for the current page, from the local database or set when a task reply is
     * handled; populateList reads every element with a non-null date.
     */
    public NotificationEntry[] entries;
    public ListActivity listActivity;
    /**
     * Paging cursor passed to RecentActivityTask. A blank value or "undefined" after a page is
     * rendered means no more pages, and an end-of-list header is then added.
     */
    public String pageState = "";
    /**
     * Once true, loadRecentActivity does nothing until reload or onCreate resets it to false.
     */
    public boolean endReached = false;
    /**
     * Date category of the last header emitted. It persists across populateList calls, so a page
     * that continues the same day does not repeat the header.
     */
    int lastCategory = -1;
    Toast toast;
    /**
     * "single" shows one filtered selection; "all" enables the local database cache in onCreate.
     */
    String filterMode = "single";
    String recentFilterType = "all";
    boolean resumed = false;
    boolean clientMode = false;
    int deviceId = 0;
    long mac = 0L;
    @SuppressLint("HandlerLeak")
    Handler statusHandler = new ActivityStatusHandler(this);
    @SuppressLint("HandlerLeak")
    Handler responseHandler = new ResponseHandler(this);
    boolean loadingInProgress = true;
    String navigationTarget;
    private RelativeLayout headerLayout;
    private String activityType;
    private String idList;
    /**
     * Backing rows of the list view, shared with the adapter once it exists; reload clears it and
     * populateList trims it.
     */
    final ArrayList listItems = new ArrayList();
    private boolean truncate = true;
    AlmondPlusSDK almondSdk;
    /**
     * Once the adapter holds more than this many rows, populateList keeps only the newest trimSize
     * rows.
     */
    private final int maxItems = 1004;
    /**
     * Date string of the last row added; used to tell whether two category 2 rows fall on the same
     * day.
     */
    String lastTimestamp = "";
    private final int trimSize = 102;
    final String tag = "RecentActivity";

    public static void showProgress(Context context, String message) {
        // The old dialog reference is dropped before a new one is shown, so the static field
        // always points at the latest dialog.
        progressDialog = null;
        progressDialog = AlmondProgressDialog.showProgress(context, message, null, progressDialog, 0);
    }

    public static int colorForState(String state) {
        // Returns blue when the state text contains "Left" and green otherwise, including for null
        // or blank text; for example " Left" gives blue and " Joined" gives green.
        if (!StringUtils.isBlank(state) && state.contains("Left")) {
            return R.color.background_blue;
        } else {
            return R.color.background_green;
        }
    }

    /**
     * Picks the row color in three steps: an index of "0" is a battery event, then a color from
     * the attribute's value option, then a color from the device's current state.
     */
    public static int resolveRecentColor(String deviceType, String index, String value, int deviceId) {
        Logger.d("RecentColor", "Color index: " + index + " deviceType : " + deviceType + " indexValue : " + value + " device id : " + deviceId);
        int color;
        // Index "0" is the battery attribute, matching populateList: a value of "0" (low) gives
        // blue, and any other value gives the other fixed color.
        if (StringUtils.equalsIgnoreCaseNullSafe(index, "0")) {
            color = StringUtils.equalsIgnoreCaseNullSafe(value, "0") ? R.color.background_blue : 2131558572;
        } else {
            String attributeLabel = DeviceDisplayHelper.getAttributeLabel(ParseUtils.toInt(deviceType), ParseUtils.toInt(index));
            ValueOption valueOption = null;
            if (attributeLabel != null) {
                // The value option is looked up only when the device type and index map to an
                // attribute label; otherwise valueOption stays null and the fallback runs.
                valueOption = DeviceDisplayHelper.buildValueFor(ParseUtils.toInt(attributeLabel), value);
            }
            if (valueOption != null) {
                color = valueOption.colorRes;
            } else {
                // Fall back to the color derived from the device's current state
                DeviceState deviceState = DeviceResponseProcessor.getOrCreateDevice(deviceId, false);
                // The false argument is passed as given to getOrCreateDevice; if it returns null,
                // a fixed color resource is used instead.
                color = deviceState != null ? NetworkAdapter.pickStateColor(value, deviceState, ParseUtils.toInt(deviceType)) : 2131558534;
            }
        }
        return color;
    }

    @Override
    public final void onConnectionStatusChanged(int state) {
    }

    @Override
    public final int[] getCodes() {
        return codes;
    }

    @Override
    public void onBackPressed() {
        // Back simply closes this screen without starting any other activity.
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        listActivity = this;
        // The application object must be an AlmondPlusSDK, or this cast throws.
        almondSdk = (AlmondPlusSDK) getApplication();
        context = this;
        Logger.e("RecentActivity", "onCreate called");
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.recent_activity);
        ListView listView = (ListView) findViewById(android.R.id.list);
        activityType = getIntent().getStringExtra("type");
        idList = getIntent().getStringExtra("idList");
        if (getIntent().getStringExtra("recentFilterType") != null) {
            recentFilterType = getIntent().getStringExtra("recentFilterType");
        }
        // Without an id list and without a single client or device type, the screen shows
        // everything for the almond; filterMode "all" also enables the cached database path below.
        if (StringUtils.isBlank(idList) && !StringUtils.equalsIgnoreCaseNullSafe(activityType, "client") && !StringUtils.equalsIgnoreCaseNullSafe(activityType, "device")) {
            Logger.d("RecentDatabase", "got empty list id");
            filterMode = "all";
        }
        if (getIntent() != null) {
            Logger.e("HistoryIntent", getIntent().toString());
            if (getIntent().getAction() != null) {
                Logger.e("HistoryIntent", getIntent().getAction());
                // Only the HISTORY action narrows the list to one device or client taken from the
                // intent extras.
                if ("HISTORY".equals(getIntent().getAction())) {
                    if (getIntent() != null && getIntent().getExtras() != null) {
                        if (getIntent().getExtras().containsKey("MAC")) {
                            if (StringUtils.isBlank(getIntent().getExtras().getString("MAC")))
                                onBackPressed();
                            mac = ParseUtils.toLong(getIntent().getExtras().getString("MAC"));
                        }
                        // D_ID selects a single sensor: the title and header come from
                        // devicesById, and idList becomes that id as text.
                        if (getIntent().getExtras().containsKey("D_ID")) {
                            deviceId = getIntent().getExtras().getInt("D_ID");
                            clientMode = false;
                            navigationTarget = "Sensors";
                            idList = String.valueOf(deviceId);
                        }
                        // C_ID is checked after D_ID, so if both extras are present the client
                        // settings win.
                        if (getIntent().getExtras().containsKey("C_ID")) {
                            clientMode = true;
                            deviceId = getIntent().getExtras().getInt("C_ID");
                            navigationTarget = "Clients";
                            // idList becomes the client's mac only when clientsById has entries.
                            // Otherwise it keeps the value taken from the intent.
                            if (CurrentAlmond.clientsById != null && CurrentAlmond.clientsById.size() > 0) {
                                idList = ((ClientInfo) CurrentAlmond.clientsById.get(deviceId)).mac;
                            }
                        }
                        // Any HISTORY intent forces single mode, even if the check above had
                        // chosen "all".
                        filterMode = "single";
                        Logger.d("testLog", "the text is " + getTitleText());
                    }
                }
            }
        }
        headerLayout = (RelativeLayout) findViewById(R.id.headerLayout);
        NKTextView titleTextView = (NKTextView) headerLayout.findViewById(R.id.al_title_text);
        titleTextView.setText(getTitleText());
        updateFilterIcon();
        endReached = false;
        // The cache is used only for "all" mode and only when a real almond mac is set, meaning it
        // is not blank and not the "Welcome" placeholder.
        if (StringUtils.equalsIgnoreCaseNullSafe(filterMode, "all") && !StringUtils.isBlank(CurrentAlmond.almondMac) && !StringUtils.equalsIgnoreCaseNullSafe(CurrentAlmond.almondMac, "Welcome")) {
            RecentActivityDatabase.openForAlmond(context, CurrentAlmond.almondMac);
            entries = RecentActivityDatabase.getActivities();
            if (!StringUtils.isBlank(RecentActivityDatabase.getLatestSyncPoint())) {
                // Only the part before the first "-" of the latest sync point is kept as the
                // paging cursor; for example "p7-x" gives "p7".
                pageState = RecentActivityDatabase.getLatestSyncPoint().split("-")[0];
            }
        }
        // Cached entries are shown at once; an empty cache, or any filtered mode, starts a cloud
        // request that also syncs everything (syncAll true).
        if (entries != null && entries.length != 0 && StringUtils.equalsIgnoreCaseNullSafe(filterMode, "all")) {
            populateList();
        } else {
            loadRecentActivity(true);
        }
        headerLayout.findViewById(R.id.al_back_imageView).setOnClickListener(new BackClickListener(this));
        findViewById(R.id.viewptBlueBar).setBackgroundColor(getResources().getColor(R.color.background_blue));
        // The scroll listener receives the list view; loading more rows goes through
        // loadRecentActivity, whose endReached check stops requests once the end is reached.
        listView.setOnScrollListener(new ScrollListener(this, listView));
    }

    /**
     * Passes the current type and id list to the filter screen and closes this one, so the list is
     * built again when the filter screen opens it.
     */
    public final void openFilter() {
        Intent intent = new Intent(context, RecentActivityFilter.class);
        intent.putExtra("type", activityType);
        intent.putExtra("id", idList);
        startActivity(intent);
        finish();
    }

    private String getTitleText() {
        String temp = getResources().getString(R.string.al_recentActivity_title_text);
        // The title defaults to the recent activity string and is replaced by the device or client
        // name only when the lookup by deviceId succeeds.
        if (StringUtils.equalsIgnoreCaseNullSafe(navigationTarget, "Sensors")) {
            if (CurrentAlmond.devicesById != null) {
                // In "Sensors" mode the title comes from devicesById by deviceId. If there is no
                // match, the default title is kept.
                DeviceState deviceState = (DeviceState) CurrentAlmond.devicesById.get(deviceId);
                if (deviceState != null) {
                    temp = deviceState.name;
                }
            }
        } else if (StringUtils.equalsIgnoreCaseNullSafe(navigationTarget, "Clients")) {
            if (CurrentAlmond.clientsById != null) {
                ClientInfo clientInfo = (ClientInfo) CurrentAlmond.clientsById.get(deviceId);
                if (clientInfo != null) {
                    temp = clientInfo.name;
                }
            }
        }
        return temp;
    }

    /**
     * Also shows the sync (reload) button again after a reply, except for a single device or
     * client.
     */
    final void updateFilterIcon() {
        Logger.d("checkHistory", "came into setFilterIcon method with filterType " + activityType + " and idList as " + idList + " and navi " + navigationTarget);
        NKTextView textView = (NKTextView) headerLayout.findViewById(R.id.optionsItemCount);
        ImageView imageView = (ImageView) headerLayout.findViewById(R.id.syncImageView);
        // For a single sensor or client, both the count badge and the sync button are hidden.
        if (StringUtils.equalsIgnoreCaseNullSafe(navigationTarget, "Sensors") ||
                StringUtils.equalsIgnoreCaseNullSafe(navigationTarget, "Clients")) {
            textView.setVisibility(View.GONE);
            imageView.setVisibility(View.GONE);
        } else {
            textView.setVisibility(View.VISIBLE);
            imageView.setVisibility(View.VISIBLE);
            imageView.setOnClickListener(new ReloadClickListener(this));
            int idListCount = 0;
            // Without a type-specific id list, the badge shows 0, or 1 when the type is "device"
            // or "client" (a single item).
            if (StringUtils.isBlank(activityType) || StringUtils.isBlank(idList) ||
                    StringUtils.equalsIgnoreCaseNullSafe(activityType, "all")) {
                if (StringUtils.equalsIgnoreCaseNullSafe(activityType, "device") ||
                        StringUtils.equalsIgnoreCaseNullSafe(activityType, "client")) {
                    idListCount = 1;
                }
            } else {
                // Counts the items in a comma-separated list by counting commas; for example
                // "4,7,9" has 2 commas and gives a count of 3.
                int occurrences = idList.length() - idList.replace(",", "").length();
                idListCount = occurrences + 1;
            }
            textView.setText("(" + idListCount + ")");
            textView.setOnClickListener(new RetryClickListener(this));
            // The sync image gets a SyncClickListener here, replacing the ReloadClickListener set
            // a few lines above.
            findViewById(R.id.syncImageView).setOnClickListener(new SyncClickListener(this));
        }
    }

    @Override
    public final void notify(int what, CloudRequest request) {
        Logger.d("check", "came here into OnDataAvailable of RecentActivity1");
        // Only code 805 is handled. The request is passed through responseHandler so the reply is
        // processed by that handler's message loop and not on the calling thread.
        if (what == 805) {
            Message message = new Message();
            message.arg1 = what;
            message.obj = request;
            responseHandler.sendMessage(message);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Toasts are cancelled so they do not stay on screen after the activity leaves the
        // foreground.
        resumed = false;
        AppUtils.cancelToast(toast);
        Logger.e("RecentActivity", "On PAUSE");
        Logger.e("ForegroundCheck", "RecentActivity1 : on pause " + AlmondPlusSDK.offline);
        // AlmondPlusSDK.offline is true only between onResume and onPause of this screen.
        AlmondPlusSDK.offline = false;
    }

    /**
     * Maps a numeric color value onto eight equal bands of maxValue / 8. For example, with
     * maxValue 255 the step is 31, so 100 falls in (93, 124] and gives green, and 230 (above 217)
     * gives reddish. An empty value returns an empty string.
     */
    private static String describeShade(String value, int maxValue) {
        String description;
        if (value.isEmpty()) {
            description = "";
        } else {
            int intValue = Integer.valueOf(value);
            // Integer division: 65535 / 8 gives a step of 8191, and 255 / 8 gives 31.
            int step = maxValue / 8;
            description = intValue >= 0 && intValue <= step ? " Color set in red shades"
                    : intValue > step && intValue <= step * 2 ? " Color set in orange shades "
                    : intValue > step * 2 && intValue <= step * 3 ? " Color set in  yellow shades "
                    : intValue > step * 3 && intValue <= step * 4 ? " Color set in  green shades "
                    : intValue > step * 4 && intValue <= step * 5 ? " Color set in  blue shades "
                    : intValue > step * 5 && intValue <= step * 6 ? " Color set in indigo  shades "
                    : intValue > step * 6 && intValue <= step * 7 ? " Color set in  violet shades "
                    : intValue > step * 7 ? "Color set in reddish shades" : " Color set " + value;
        }
        return description;
    }

    @Override
    protected void onResume() {
        super.onResume();
        Analytics.sendScreen("RECENT_ACTIVITY");
        resumed = true;
        // Runs each time the screen comes to the foreground, with this activity as the second
        // argument.
        AlmondPlusSDK.dispatchCommand(0, this, "add", true);
        Logger.e("ForegroundCheck", "RecentActivity1 : on resume " + AlmondPlusSDK.offline);
        AlmondPlusSDK.offline = true;
    }

    protected final void populateList() {
        // Refreshes the badge and buttons first, because the id list may have changed since the
        // last page.
        updateFilterIcon();
        ArrayList arrayList = new ArrayList();
        // Each entry yields an optional date header row followed by one event row; entries without
        // a date are skipped entirely.
        for (NotificationEntry entry : entries) {
            if (entry.date != null) {
                int dateCategory = TimeUtils.getDateCategory(entry.date);
                // timeStr[0] and timeStr[1] are placed differently depending on the category: for
                // category 2 the first part goes into the header and the second becomes the row
                // title.
                String[] timeStr = TimeUtils.formatTimeParts(RecentActivity1.this, entry.date, TimeUtils.getDateCategory(entry.date));
                // A new header starts when the date category changes or, within category 2, when the date differs
                if (this.lastCategory != dateCategory || (this.lastCategory == 2 && dateCategory == 2 && !(!RecentActivity1.this.lastTimestamp.isEmpty()
                        && StringUtils.equalsIgnoreCaseNullSafe(TimeUtils.formatDatePart(RecentActivity1.context, RecentActivity1.this.lastTimestamp, 2), TimeUtils.formatDatePart(RecentActivity1.context, entry.date, 2))
                        && StringUtils.equalsIgnoreCaseNullSafe(TimeUtils.formatDatePart(RecentActivity1.context, RecentActivity1.this.lastTimestamp, 4), TimeUtils.formatDatePart(RecentActivity1.context, entry.date, 4))))) {
                    // Header rows carry only a title; their title is the formatted date part for
                    // the entry's category.
                    NotificationItem item = new NotificationItem();
                    item.isHeader = true;
                    item.title = TimeUtils.formatDatePart(RecentActivity1.context, entry.date, TimeUtils.getDateCategory(entry.date)) + (dateCategory == 2 ? " " + timeStr[0] : "");
                    arrayList.add(item);
                    lastCategory = dateCategory;
                }
                NotificationItem item = new NotificationItem();
                item.isHeader = false;
                // Category 2 rows put the time in the title and leave the subtitle empty; other
                // categories split title and subtitle between the two parts.
                item.title = (dateCategory != 2 ? timeStr[0] : timeStr[1]);
                item.subtitle = (dateCategory != 2 ? timeStr[1] : "");
                item.baseUrl = entry.name;
                item.isSeen = entry.read;
                item.rank = (entry.timestamp);
                new TimeUtils();
                item.timestamp = (ParseUtils.toLong(TimeUtils.normalizeTimestamp(entry.date)));
                // The entry's notificationId is passed where resolveRecentColor expects a device
                // id, for the device-state color fallback.
                item.colorResId = RecentActivity1.resolveRecentColor(entry.deviceType, entry.index, entry.value, entry.notificationId);
                lastTimestamp = entry.date;
                // Kind 1 events are rendered from sourceId and a device icon, with their color set
                // by colorForState; all other kinds go through the attribute lookup below.
                if (entry.kind == 1) {
                    // Strips the device name from the front of sourceId; for example, name "Phone"
                    // and sourceId "Phone Left" give " Left", which colorForState then shows in
                    // blue.
                    if (entry.sourceId != null && entry.name != null && entry.sourceId.startsWith(entry.name)) {
                        entry.sourceId = entry.sourceId.substring(entry.name.length());
                    }
                    item.link = (entry.sourceId);
                    item.iconResId = (DeviceIcons.getDeviceIcon(entry.deviceType));
                    item.colorResId = RecentActivity1.colorForState(entry.sourceId);
                    arrayList.add(item);
                } else {
                    Element element = null;
                    ValueOption valueOption = null;
                    // The definition and the value option are looked up only when the type and
                    // index resolve to an attribute label; otherwise both stay null and the
                    // plainer branches below are used.
                    String attributeLabel = DeviceDisplayHelper.getAttributeLabel(ParseUtils.toInt(entry.deviceType), ParseUtils.toInt(entry.index));
                    if (attributeLabel != null) {
                        element = DeviceDisplayHelper.getDefinitionById(ParseUtils.toInt(attributeLabel));
                        valueOption = DeviceDisplayHelper.buildValueFor(ParseUtils.toInt(attributeLabel), entry.value);
                    }
                    item.deviceType = (entry.deviceType);
                    // A non-zero index is a regular attribute change; index "0" is a battery
                    // report and is handled in the last two branches.
                    if (!StringUtils.equalsIgnoreCaseNullSafe(entry.index, "0")) {
                        // Device type "60" always uses the pressure icon and
                        // NotificationActivity's value formatting, whatever the attribute lookup
                        // found.
                        if (StringUtils.equalsIgnoreCaseNullSafe(entry.deviceType, "60")) {
                            item.link = entry.name + " " + entry.attribute + " " + NotificationActivity.formatValue(entry);
                            item.iconResId = (R.drawable.security_sensor_pressure);
                        } else if (element != null && element.formatter == null && valueOption != null) {
                            // Uses "label appLabel" only when the notification text is blank and
                            // the app label is not; otherwise it shows the notification text.
                            item.link = StringUtils.isBlank(valueOption.notification) && !StringUtils.isBlank(valueOption.appLabel) ? " " + element.label + " " + valueOption.appLabel : " " + valueOption.notification;
                            // Icon values 0 and 1 are treated as unset on the value option, so the
                            // element's own icon is used instead.
                            item.iconResId = (valueOption.iconRes != 1 && valueOption.iconRes != 0 ? valueOption.iconRes : element.iconRes);
                        } else if (element != null && element.formatter != null) {
                            // Attribute labels 30 and 31 are color values, described with 65535
                            // and 255 as their full scales.
                            if (ParseUtils.toInt(attributeLabel) == 30) {
                                item.link = " " + RecentActivity1.describeShade(entry.value, 65535);
                            } else if (ParseUtils.toInt(attributeLabel) == 31) {
                                item.link = " " + RecentActivity1.describeShade(entry.value, 255);
                            } else {
                                String valueToBeShown;
                                // Label 98 turns the option key into a brightness percentage, and
                                // label 99 with a value of "0" shows "0" with a closed text (the
                                // garage text for device type 63). This branch reads valueOption,
                                // which is non-null only if buildValueFor returned an option.
                                if (ParseUtils.toInt(attributeLabel) == 98) {
                                    valueToBeShown = RuleListView.hueToBrightness(valueOption.key) + " %";
                                } else if (ParseUtils.toInt(attributeLabel) == 99 && StringUtils.equalsIgnoreCaseNullSafe(entry.value, "0")) {
                                    valueToBeShown = "0 (" + (ParseUtils.toInt(entry.deviceType) == 63 ? context.getResources().getString(R.string.garage_value_closed) : context.getResources().getString(R.string.String_close)) + ")";
                                } else {
                                    valueToBeShown = valueOption.appLabel;
                                }
                                item.link = " " + element.formatter.prefix + " " + valueToBeShown;
                            }
                            item.iconResId = (element.iconRes);
                        } else if (element != null) {
                            item.link = " " + entry.attribute + ", " + entry.value;
                            item.iconResId = (element.iconRes);
                        } else {
                            // With no attribute definition, the raw attribute name and value are
                            // shown, with the device type's icon or a generic static icon.
                            item.link = " " + entry.attribute + ", " + entry.value;
                            DeviceInfo deviceInfo = (DeviceInfo) AlmondPlusSDK.devicesById.get(ParseUtils.toInt(entry.deviceType));
                            if (deviceInfo != null) {
                                item.iconResId = deviceInfo.iconRes;
                            } else {
                                item.iconResId = R.drawable.icon_static;
                            }
                        }
                    } else if (StringUtils.equalsIgnoreCaseNullSafe(entry.value, "0")) {
                        item.link = getResources().getString(R.string.sensor_batter_low_title);
                        item.iconResId = (R.drawable.recent_activity_battery_low);
                    } else {
                        item.link = getResources().getString(R.string.String_Sensor_battery_is_good);
                        item.iconResId = (R.drawable.recent_battery_got_set_icon);
                    }
                    // These checks run after the text above is chosen and replace it: an index
                    // "50" value containing "http" is shown as-is, and temperature readings are
                    // reformatted in the router's unit.
                    if (StringUtils.equalsIgnoreCaseNullSafe(entry.index, "50") && !StringUtils.isBlank(entry.value) && entry.value.contains("http")) {
                        item.link = entry.value;
                    } else if (element != null && element.formatter != null && CurrentAlmond.routerSummary != null && !StringUtils.isBlank(CurrentAlmond.routerSummary.temperatureUnit)) {
                        if (StringUtils.equalsIgnoreCaseNullSafe(element.formatter.unit, "°F") && !StringUtils.isBlank(element.formatter.prefix) && StringUtils.equalsIgnoreCaseNullSafe(CurrentAlmond.routerSummary.temperatureUnit, "°C")) {
                            // Converts when the element reports °F and the router uses °C. When
                            // both use °F the raw value is shown. Any other pair of units keeps
                            // the text chosen earlier.
                            item.link = entry.name + element.formatter.prefix + " " + ValueFormatter.fahrenheitToCelsiusFloat(Float.valueOf(entry.value).floatValue()) + CurrentAlmond.routerSummary.temperatureUnit;
                        } else if (StringUtils.equalsIgnoreCaseNullSafe(element.formatter.unit, "°F") && !StringUtils.isBlank(element.formatter.prefix) && StringUtils.equalsIgnoreCaseNullSafe(CurrentAlmond.routerSummary.temperatureUnit, "°F")) {
                            item.link = entry.name + element.formatter.prefix + " " + entry.value + CurrentAlmond.routerSummary.temperatureUnit;
                        }
                    }
                    arrayList.add(item);
                }
            }
        }
        // An empty or "undefined" cursor means the server has no older pages, so a closing header
        // is added and endReached stops any further requests.
        if (StringUtils.isBlank(pageState) || StringUtils.equalsIgnoreCaseNullSafe(pageState, "undefined")) {
            Logger.e("RecentActivity", "AdapterFeeder PageState to say the end");
            NotificationItem item = new NotificationItem();
            item.isHeader = true;
            item.title = (getResources().getString(R.string.al_history_end_of_recent_list));
            arrayList.add(item);
            endReached = true;
        }
        // The first page creates the adapter over listItems; later pages are appended through the
        // adapter.
        if (adapter == null) {
            ListView listView = (ListView) findViewById(android.R.id.list);
            DisplayMetrics displayMetrics = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
            int width = displayMetrics.widthPixels;
            listItems.addAll(arrayList);
            adapter = new NotificationAdapter(this, listItems, true);
            listView.setAdapter(adapter);
        } else {
            adapter.addAll(arrayList);
        }
        // For example, 1010 rows exceed 1004, so the first 908 are removed and the newest 102
        // remain.
        if (adapter.getCount() > maxItems) {
            int size = listItems.size();
            listItems.subList(0, size - trimSize).clear();
            NotificationItem item = (NotificationItem) listItems.get(0);
            // Trimming can leave a plain row at the top with no date header. A header is rebuilt
            // from that row's timestamp. lastCategory keeps the last row's category, which the
            // next page continues.
            if (!item.isHeader) {
                NotificationItem itemToInsert = new NotificationItem();
                itemToInsert.isHeader = true;
                // The row's timestamp is turned back into text so the same date helpers used for
                // headers can format it.
                itemToInsert.title = TimeUtils.formatDatePart(context, "" + item.timestamp, TimeUtils.getDateCategory("" + item.timestamp));
                listItems.add(0, itemToInsert);
            }
            Logger.log("RecentActivity", "Making truncate ture : " + truncate);
            // truncate is set to true on every trim; it is never read in this class.
            truncate = true;
        }
        adapter.notifyDataSetChanged();
        // A single header and nothing else (for example only the end-of-list header) counts as no
        // events, so the empty message replaces the list.
        if (listItems.size() == 1 && ((NotificationItem) listItems.get(0)).isHeader) {
            TextView emptyView = (TextView) findViewById(R.id.al_recentActivity_empty_view);
            emptyView.setVisibility(View.VISIBLE);
            emptyView.setText(getResources().getString(R.string.al_recentActivity_no_events_found_text));
            findViewById(android.R.id.list).setVisibility(View.GONE);
            return;
        }
        findViewById(R.id.al_recentActivity_empty_view).setVisibility(View.GONE);
        findViewById(android.R.id.list).setVisibility(View.VISIBLE);
    }

    /**
     * Starts the list again from its first page.
     */
    final void reload() {
        // Resetting the cursor and the header-tracking fields makes the next page start fresh,
        // with a new first date header.
        pageState = "";
        endReached = false;
        lastCategory = -1;
        lastTimestamp = "";
        // Rows are cleared and the adapter is told right away, so the old rows disappear before
        // the new page arrives.
        listItems.clear();
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        loadRecentActivity(true);
    }

    protected final void loadRecentActivity(boolean syncAll) {
        Logger.e("checkDB", "sendR called " + endReached);
        // After the last page has been rendered, scroll-triggered calls do nothing.
        if (!endReached) {
            loadingInProgress = false;
            Logger.e("RecentActivity", "will show dialog now");
            RecentActivity1.showProgress(context, getResources().getString(R.string.String_Loading_recent_activity));
            // The request runs on the shared thread pool so it is not serialized behind other
            // AsyncTasks. It sends the current type, id list and cursor, and its reply comes back
            // through notify with code 805.
            new RecentActivityTask(activityType, idList, pageState, false, syncAll, context).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }
}
