/*
 * Shows the notification history of one sensor or client as a dated list, loaded one page at a
 * time. onResume reads the HISTORY intent's MAC and D_ID or C_ID extras and calls loadHistory,
 * which starts a SensorLogTask with the saved pageState. Replies of type 805 come in through
 * notify and are passed to parseHandler. populateNotifications turns the current entries into
 * header and item rows, appends them to items and trims the list once it grows past maxItems. The
 * loaded, endReached, pageState, previousCategory and date_prev_laster fields carry paging state
 * from one call to the next.
 */
package com.solroza.almondplus.devices;

import android.app.ListActivity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.DisplayMetrics;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.solroza.almondplus.R;
import com.solroza.almondplus.cloud.CloudListener;
import com.solroza.almondplus.connection.ConnectionStatusListener;
import com.solroza.almondplus.customObjects.customizedUIComponents.NKTextView;
import com.solroza.almondplus.devicedata.DeviceDisplayHelper;
import com.solroza.almondplus.devicedata.DeviceInfo;
import com.solroza.almondplus.devicedata.Element;
import com.solroza.almondplus.devicedata.ValueOption;
import com.solroza.almondplus.notification.NotificationAdapter;
import com.solroza.almondplus.notification.NotificationEntry;
import com.solroza.almondplus.notification.NotificationItem;
import com.solroza.almondplus.progress.AlmondProgressDialog;
import com.solroza.almondplus.request.CloudRequest;
import com.solroza.almondplus.rules.RuleListView;
import com.solroza.almondplus.sdk.AlmondPlusSDK;
import com.solroza.almondplus.util.Analytics;
import com.solroza.almondplus.util.DeviceIcons;
import com.solroza.almondplus.util.Logger;
import com.solroza.almondplus.util.ParseUtils;
import com.solroza.almondplus.util.StringUtils;
import com.solroza.almondplus.util.TimeUtils;
import com.solroza.almondplus.util.AppUtils;

import java.util.ArrayList;

public class DeviceLogActivity extends ListActivity
        implements ConnectionStatusListener, CloudListener {
    /**
     * Holds the header and entry rows of every loaded page. populateNotifications fills it, trims
     * it in place and reads it when deciding whether to show the empty-list text.
     */
    final ArrayList items = new ArrayList();
    /**
     * Number of newest rows left after a trim: everything before the last 102 rows of items is
     * removed.
     */
    private final int trimSize = 102;
    /**
     * Trimming starts only when the adapter holds more than 1004 rows; for example, at 1010 rows,
     * 908 are dropped and 102 remain.
     */
    private final int maxItems = 1004;
    /**
     * Returned by getCodes; 805 is also the only type that notify hands to parseHandler.
     */
    private static final int[] CODES = new int[]{805};
    /**
     * Shared by updateProgress, which passes it back to showProgress, and finishLoading, which
     * dismisses it.
     */
    public static AlmondProgressDialog progressDialog;
    /**
     * Set in onCreate, then used to show the progress dialog and to format dates when rows are
     * built.
     */
    static Context context = null;
    AlmondPlusSDK sdk;
    /**
     * True from onResume until onPause; updateProgress shows the dialog only while this is set.
     */
    boolean resumed = false;
    /**
     * Set from the intent extras: true for C_ID, false for D_ID. It picks how a row's text and
     * icon are built, and whether the request marks the id as a device id.
     */
    boolean fromClients = false;
    Handler statusHandler = new DeviceLogStatusHandler(this);
    /**
     * Paging token copied into every request. populateNotifications compares it with equals, so it
     * must be non-null by then; "undefined" or blank means the last page.
     */
    String pageState;
    String sourceType;
    /**
     * Comes from D_ID or C_ID; when both extras are present, C_ID is read last and wins.
     */
    int deviceId = 0;
    /**
     * False while a page request is outstanding and set back to true by finishLoading. onResume
     * shows the processing dialog when it is false and starts a new load only when it is true.
     */
    boolean loaded = true;
    Handler parseHandler = new DeviceLogParseHandler(this);
    /**
     * Parsed from the MAC extra and sent with each request.
     */
    long mac = 0;
    /**
     * The page that populateNotifications turns into rows; it must be non-null when that method
     * runs.
     */
    public NotificationEntry[] entries;
    /**
     * Created on the first populateNotifications call; later pages are added through it.
     */
    public ArrayAdapter adapter;
    /**
     * Date category of the last header added, or -1 before any header (resetLogs also restores
     * -1).
     */
    int previousCategory = -1;
    /**
     * Date of the last entry shown, kept across pages like previousCategory.
     */
    String date_prev_laster = "";
    boolean pending = false;
    public ListActivity self = null;
    boolean notificationsEnabled = true;
    /**
     * Set when a page reports no more data; from then on loadHistory sends nothing.
     */
    public boolean endReached = false;
    final String tag = "DeviceLogActivity";

    /**
     * Accepts only strings that Long.parseLong can read, so dates such as "" or "12a" make
     * populateNotifications skip the entry.
     */
    private static boolean isNumeric(String string) {

        boolean val = true;

        try {
            Long.parseLong(string);
        } catch (NumberFormatException e) {
            val = false;
        }
        return val;
    }

    @Override
    public final int[] getCodes() {
        return CODES;
    }

    /**
     * Shows or updates the shared progress dialog with the given text, but only while resumed; on
     * a paused screen the call does nothing.
     */
    public final void updateProgress(String string) {

        Logger.e("SensorLogActivity", "Progress Bar");
        if (resumed) {
            progressDialog = AlmondProgressDialog.showProgress(context, string, null, progressDialog, 0);
        }

    }

    @Override
    public final void onConnectionStatusChanged(final int status) {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        self = this;

        sdk = (AlmondPlusSDK) getApplication();

        context = this;
        Logger.e(tag, "onCreate called");
        setContentView(R.layout.sensor_logs);

        // Finding the swipe refresh layout
        SwipeRefreshLayout swipeLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_container_sensor);
        ListView listView = (ListView) findViewById(android.R.id.list);

        swipeLayout.setColorSchemeResources(android.R.color.holo_blue_dark, android.R.color
                .holo_blue_light, android.R.color.holo_orange_dark, android.R.color
                .holo_orange_light);

        // Applying refresh listener
        swipeLayout.setOnRefreshListener(new DeviceLogRefreshListener(this, swipeLayout));
        // Apply scroll listener
        listView.setOnScrollListener(new DeviceLogScrollListener(this, listView, swipeLayout));
        AppUtils.setActionBar(this, getResources().getString(R.string.almond_log));
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        return true;
    }

    @Override
    public final void notify(int type, CloudRequest cloud) {
        Message msg = new Message();
        msg.arg1 = type;
        msg.obj = cloud;
        Logger.e("SLA", "DA");
        if (type == 805) {
            parseHandler.sendMessage(msg);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        super.onPause();
        resumed = false;
        Logger.e(tag, "On PAUSE");

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        AlmondPlusSDK.dispatchCommand(0, this, null, true);
    }


    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        return true;
    }


    /**
     * Maps a numeric colour value onto eight equal bands of range, with partition = range / 8. For
     * 65535 the partition is 8191, so 10000 falls in (8191, 16382] and reads as orange. Values
     * above 7 * partition read as reddish, only negative values reach the last return, an empty
     * value gives "", and a non-numeric value throws from Integer.valueOf.
     */
    private static String describeColor(String value, int range) {

        if (value.isEmpty()) {
            return "";
        }

        Integer intValue = Integer.valueOf(value);

        int partition = range / 8;

        if (intValue >= 0 && intValue <= partition) {
            return " Color set in red shades";
        } else if (intValue > partition && intValue <= (partition * 2)) {
            return " Color set in orange shades ";
        } else if (intValue > (partition * 2) && intValue <= (partition * 3)) {
            return " Color set in  yellow shades ";
        } else if (intValue > (partition * 3) && intValue <= (partition * 4)) {
            return " Color set in  green shades ";
        } else if (intValue > (partition * 4) && intValue <= (partition * 5)) {
            return " Color set in  blue shades ";
        } else if (intValue > (partition * 5) && intValue <= (partition * 6)) {
            return " Color set in indigo  shades ";
        } else if (intValue > (partition * 6) && intValue <= (partition * 7)) {
            return " Color set in  violet shades ";
        } else if (intValue > (partition * 7)) {
            return "Color set in reddish shades";
        }

        return " Color set " + value;

    }

    @Override
    protected void onResume() {
        super.onResume();

        Analytics.sendScreen("SensorLogs");
        resumed = true;

        // the registration of an earlier resume goes first, so the screen is listed once
        AlmondPlusSDK.dispatchCommand(0, this, null, true);
        AlmondPlusSDK.dispatchCommand(0, this, "add", true);
        // Intent handling starts here; the processing dialog is shown first when an earlier page
        // request has not yet finished.
        if (this.getIntent() != null) {
            if (!loaded)
                updateProgress(getResources().getString(R.string.processing));
            Logger.e("HistoryIntent", this.getIntent().toString());
            if (this.getIntent().getAction() != null) {
                Logger.e("HistoryIntent", this.getIntent().getAction());
                if ("HISTORY".equals(this.getIntent().getAction())) {
                    if (this.getIntent().getExtras() != null) {

                        if (this.getIntent().getExtras().containsKey("MAC")) {
                            if (StringUtils.isBlank(this.getIntent().getExtras().getString("MAC"))) {
                                onBackPressed();
                            }
                            mac = ParseUtils.toLong(this.getIntent().getExtras().getString("MAC"));
                        }
                        if (this.getIntent().getExtras().containsKey("D_ID")) {
                            deviceId = this.getIntent().getExtras().getInt("D_ID");
                            fromClients = false;
                            sourceType = "Sensors";
                        }
                        // D_ID is read before C_ID, so when both are present the client id and the
                        // Clients source type are kept.
                        if (this.getIntent().getExtras().containsKey("C_ID")) {
                            fromClients = true;
                            deviceId = this.getIntent().getExtras().getInt("C_ID");
                            sourceType = "Clients";
                        }
                        // Runs on resume with a HISTORY intent unless a page request is still
                        // outstanding. The endReached check inside loadHistory stops requests
                        // after the last page.
                        if (loaded)
                            loadHistory();
                    }
                }

            }
        }

        NKTextView dialogEditText = (NKTextView) findViewById(R.id.tool_bar_noti_text1);
        dialogEditText.setText(R.string.sensors_noti);


    }

    /**
     * Builds list rows from the current entries page. Entries with a null or non-numeric date are
     * skipped, a header row goes in before an entry whose date group differs from the last one,
     * and each kept entry becomes one item row whose text and icon depend on whether this is a
     * client or a sensor log. The new rows are then added, an end marker is appended when
     * pageState says there is no more data, and the list is trimmed past maxItems before the
     * adapter is told to redraw.
     */
    protected final void populateNotifications() {

        Logger.e(tag, "Size of notifications incoming " + entries.length);
        ArrayList list = new ArrayList();
        for (NotificationEntry entry : entries) {
            if (entry.date != null) {

                if (!isNumeric(entry.date))
                    continue;
                int category = TimeUtils.getDateCategory(entry.date);
                Logger.e("checkCategory", "sensor logs , previous category " + previousCategory + " current  category is " + category);
                boolean notSame = previousCategory != category;
                // Within category 2, a new header is also opened whenever the formatted date part
                // changes. date_prev_laster is kept across pages, so a page continuing the
                // previous page's date does not open a second header for it.
                boolean exception = previousCategory == 2
                        && category == 2 &&
                        (date_prev_laster.isEmpty() || !StringUtils.equalsIgnoreCaseNullSafe(
                                TimeUtils.formatDatePart(context, date_prev_laster, 2),
                                TimeUtils.formatDatePart(context, entry.date, 2)));

                // previousCategory changes only when a header is added, so consecutive entries of
                // one category share a single header.
                if (notSame || exception) {
                    NotificationItem net = new NotificationItem();
                    net.isHeader = true;
                    net.title = TimeUtils.formatDatePart(context, entry.date, TimeUtils.getDateCategory(entry.date));
                    list.add(net);
                    previousCategory = category;

                }

                NotificationItem item = new NotificationItem();
                item.isHeader = false;
                // formatTimeParts returns two strings: the first becomes the row title and the
                // second its subtitle.
                String[] time = TimeUtils.formatTimeParts(context, entry.date, TimeUtils.getDateCategory(entry.date));

                Logger.e("Time", entry.date + " cat==" + TimeUtils.getDateCategory(entry.date));

                item.title = time[0];
                item.subtitle = time[1];
                item.baseUrl = entry.name;
                item.isSeen = entry.read;
                item.rank = entry.timestamp;
                // The numeric date is kept on the row so that a header can be rebuilt from it
                // after a trim.
                item.timestamp = ParseUtils.toLong(entry.date);
                if (fromClients) {
                    // For clients, a sourceId that starts with the entry's name loses that prefix,
                    // so name "tv" and sourceId "tvLiving" leave "Living". The entry object itself
                    // is changed too.
                    if (entry.sourceId != null && entry.name != null && entry.sourceId.startsWith(entry.name)) {
                        final int length = entry.name.length();
                        entry.sourceId = entry.sourceId.substring(length);
                    }
                    item.link = entry.sourceId;
                    Logger.e("checkNotification", "client notification , device type " + entry.deviceType);
                    String key = entry.deviceType;
                    getApplicationContext();
                    item.iconResId = DeviceIcons.getMappedIcon(key);

                } else {
                    Logger.e("checkNotification", "sensor notification , device type " + entry.deviceType + " index id " + entry.index + " value is " + entry.value);
                    // For sensors, the device type and attribute index are looked up to a label
                    // key. When the key is null, no definition or value option is found, and the
                    // raw attribute text and fallback icons below apply.
                    String key = DeviceDisplayHelper.getAttributeLabel(ParseUtils.toInt(entry.deviceType), ParseUtils.toInt(entry.index));
                    Element def = null;
                    ValueOption vdef = null;
                    if (key != null) {

                        def = DeviceDisplayHelper.getDefinitionById(ParseUtils.toInt(key));
                        vdef = DeviceDisplayHelper.buildValueFor(ParseUtils.toInt(key), entry.value);
                    }

                    // Three cases: a definition without a formatter but with a value option uses
                    // the option's notification text and icon; a definition with a formatter
                    // builds text per key; any other entry shows the raw attribute and value.
                    if (def != null && def.formatter == null && vdef != null) {
                        item.link = (" " + vdef.notification);
                        Logger.e("Message", item.link + " is blank");
                        item.iconResId = vdef.iconRes;
                    } else if (def != null && def.formatter != null) {
                        // Keys 30 and 31 send the raw value to describeColor with ranges 65535 and
                        // 255. Under key 31, the partition is 31, so a value of 100 lands in (93,
                        // 124] and reads as green.
                        if (ParseUtils.toInt(key) == 30) {
                            item.link = (" " + describeColor(entry.value, 65535));
                        } else if (ParseUtils.toInt(key) == 31) {
                            item.link = (" " + describeColor(entry.value, 255));
                        } else if (ParseUtils.toInt(key) == 98) {
                            // Key 98 shows the definition label with the percentage that
                            // hueToBrightness gives for the value option's key.
                            item.link = (" " + def.label + " " +
                                    RuleListView.hueToBrightness(vdef.key) + " %");
                        } else if (ParseUtils.toInt(key) == 99 && StringUtils.equalsIgnoreCaseNullSafe(entry.value, "0")) {
                            int resId = (ParseUtils.toInt(entry.deviceType) == 63) ? R.string.target_temperature : R
                                    .string.target_temperature_nest;
                            item.link = (" " + def.label + " " + "0" + " (" + context.getResources().getString(resId) + ")");
                        } else {
                            item.link = (" " + def.label + " " + vdef.appLabel);
                        }
                        Logger.e("Message2", item.link);
                        item.iconResId = def.iconRes;

                    } else {

                        if (def != null) {
                            item.link = (" " + entry.attribute + ", " + entry.value);
                            Logger.e("Message2", item.link);
                            item.iconResId = def.iconRes;

                        } else {
                            item.link = (" " + entry.attribute + ", " + entry.value);
                            // With no definition, the icon comes from the device type's entry in
                            // devicesById, or else from the generic notification icon.
                            DeviceInfo info = (DeviceInfo) AlmondPlusSDK.devicesById.
                                    get(ParseUtils.toInt(entry.deviceType));
                            if (info != null) {
                                item.iconResId = info.iconRes;
                            } else {
                                item.iconResId = R.drawable.notification_icon;
                            }

                        }
                    }

                }

                // Stored after every kept item, so the next entry, even on a later page, compares
                // its date with this one.
                date_prev_laster = entry.date;
                list.add(item);

            }
        }

        // An "undefined" or blank token marks the last page: a closing header row is added and
        // endReached stops any further loadHistory requests.
        if (pageState.equals("undefined") || StringUtils.isBlank(pageState)) {
            Logger.e(tag, "AdapterFeeder PageState to say the end");
            NotificationItem net = new NotificationItem();
            net.isHeader = true;
            net.title = getResources().getString(R.string.plugin_no_more_data);
            list.add(net);
            endReached = true;
        }

        // The first page builds the adapter over items; later pages go through adapter.addAll.
        if (adapter == null) {
            ListView lv = (ListView) findViewById(android.R.id.list);

            DisplayMetrics displaymetrics = new DisplayMetrics();
            this.getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
            int screenWidth = displaymetrics.widthPixels;

            items.addAll(list);
            adapter = new NotificationAdapter(this, items, false);
            lv.setAdapter(adapter);

        } else {
            adapter.addAll(list);
        }

        // When more than maxItems rows are held, all but the newest trimSize rows of items are
        // removed. If the first remaining row is an item, a header for its date is put in front of
        // it. previousCategory is then taken from the last row, so the next page continues from
        // that row's category.
        if (adapter.getCount() > maxItems) {
            int size = items.size();
            Logger.e(tag, "Length before" + size);


            items.subList(0, size - trimSize).clear();


            Logger.e(tag, "Length after" + items.size());
            NotificationItem item = (NotificationItem) items.get(0);
            if (!item.isHeader) {
                NotificationItem net = new NotificationItem();
                net.isHeader = true;
                net.title = TimeUtils.formatDatePart(context, "" + item.timestamp, TimeUtils.getDateCategory("" + item.timestamp));
                items.add(0, net);
                previousCategory = TimeUtils.getDateCategory("" + ((NotificationItem) items.get(items.size() - 1)).timestamp);
            }
            trimmed = true;
        }

        adapter.notifyDataSetChanged();

        // A list holding just one header row, such as the no-more-data marker alone, counts as
        // empty, and the no-notifications text replaces the list.
        if (items.size() == 1 && ((NotificationItem) items.get(0)).isHeader) {
            TextView noAlerts = (TextView) findViewById(R.id.no_notifications);
            noAlerts.setVisibility(View.VISIBLE);
            noAlerts.setText(getResources().getString(R.string.no_notifications));
            findViewById(android.R.id.list).setVisibility(View.GONE);
        } else {
            findViewById(R.id.no_notifications).setVisibility(View.GONE);
            findViewById(android.R.id.list).setVisibility(View.VISIBLE);
        }

    }

    /**
     * Set after a trim; nothing in this class resets it.
     */
    boolean trimmed = false;

    /**
     * Starts the list over before a refresh: the next page opens its own date header again.
     */
    static void resetLogs(DeviceLogActivity activity) {
        activity.previousCategory = -1;
    }

    /**
     * A page reply has been handled: the progress dialog goes and onResume stops showing it again.
     */
    static void finishLoading(DeviceLogActivity activity) {
        activity.loaded = true;
        AlmondProgressDialog.dismissProgress(progressDialog);
    }


    /**
     * Sends one page request unless the end has been reached. loaded stays false until
     * finishLoading, the loading dialog is shown, and the request carries the saved pageState, the
     * MAC, the id, and useDeviceId, which is true only for sensors.
     */
    protected final void loadHistory() {
        Logger.e(tag, "sendR called");
        if (!endReached) {
            loaded = false;
            Logger.e(tag, "will show dialog now");
            updateProgress(getResources().getString(R.string.plugin_loading_data));

            SensorLogRequest request = new SensorLogRequest();
            request.pageState = pageState;
            request.macAddress = mac;
            request.deviceId = deviceId;
            request.useDeviceId = !fromClients;
            new SensorLogTask(this, (byte) 0).execute(new SensorLogRequest[]{request});
        }
    }

}
