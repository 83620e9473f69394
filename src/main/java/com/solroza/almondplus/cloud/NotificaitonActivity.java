/*
 * Shows the stored notification log as a swipe-to-refresh list, with a header row before each run
 * of records that share a time group. onResume sets the shared AlmondPlusSDK.notificationVisible
 * flag, registers a receiver for "CHANGE_BADGE" broadcasts and reloads the list; onPause undoes
 * the first two, so the two callbacks must stay paired. Loading opens a fresh NotificationStore
 * and reads its records, turning each one into a NotificationItem whose icon depends on the record
 * type. It then appends a closing header and gives the item list to NotificationAdapter. The same
 * list and the set of header positions go to NotificationItemClickListener.
 */
package com.solroza.almondplus.cloud;

import android.app.ListActivity;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.DisplayMetrics;
import android.util.SparseArray;
import android.view.Display;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;

import com.solroza.almondplus.AlmondPlusActivity;
import com.solroza.almondplus.R;
import com.solroza.almondplus.common.Analytics;
import com.solroza.almondplus.common.IdParser;
import com.solroza.almondplus.sdk.AlmondPlusSDK;
import com.solroza.almondplus.sdk.cloud.store.NotificationRecord;
import com.solroza.almondplus.sdk.cloud.store.NotificationStore;
import com.solroza.almondplus.sdk.cloud.store.SensorValue;
import com.solroza.almondplus.sdk.util.Logger;
import com.solroza.almondplus.sensor.archetype.Archetype;
import com.solroza.almondplus.sensor.archetype.ArchetypeFactory;
import com.solroza.almondplus.sensor.archetype.SensorType;
import com.solroza.almondplus.util.CategoryIcons;
import com.solroza.almondplus.util.NotificationItem;
import com.solroza.almondplus.util.TimeUtils;
import com.solroza.almondplus.util.UiUtils;

import java.util.ArrayList;
import java.util.TreeSet;

public class NotificaitonActivity extends ListActivity {

    public ListActivity activity;
    /**
     * Replaced with a new NotificationStore on every loadNotifications call, so each resume works
     * on a fresh instance.
     */
    NotificationStore store;
    /**
     * Created once in onCreate, registered in each onResume and unregistered in each onPause;
     * unregistering a receiver that is not registered throws, so the pairing matters.
     */
    private BroadcastReceiver receiver;


    AlmondPlusSDK sdk;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = this;
        sdk = (AlmondPlusSDK) this.getApplication();
        Logger.error("NotificationActivity", "onCreate called");
        // show the home button
        this.getActionBar().setDisplayHomeAsUpEnabled(true);

        setContentView(R.layout.notification_swipe_to_refresh);

        SwipeRefreshLayout layout = (SwipeRefreshLayout) findViewById(R.id.swipe);
        ListView view = (ListView) findViewById(android.R.id.list);

        // Must exist before onResume runs, because onResume registers this same instance.
        receiver = new NotificationReceiver(this);

        layout.setColorScheme(android.R.color.holo_blue_dark,
                android.R.color.holo_blue_light,
                android.R.color.holo_orange_dark,
                android.R.color.holo_orange_light
        );

        layout.setOnRefreshListener(new SwipeRefreshListener(this, layout));

        view.setOnScrollListener(new NotificationScrollListener(this, view, layout));

        UiUtils.setTitle(this, getResources().getString(R.string.notificationLog));
    }

    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        return true;
    }

    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaces the stored intent so later getIntent calls see the newest one when this
        // activity is reused rather than recreated.
        setIntent(intent);
    }

    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result;
        switch (item.getItemId()) {
            case android.R.id.home:
                // goto almond drawer page
                Intent intent = new Intent(this, AlmondPlusActivity.class);
                // CLEAR_TOP with SINGLE_TOP reuses an existing AlmondPlusActivity and finishes the
                // activities above it, instead of stacking a new instance.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                        | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(intent);
                result = true;
                break;

            default:
                result = super.onOptionsItemSelected(item);
                break;
        }
        return result;

    }

    protected void onPause() {
        super.onPause();
        unregisterReceiver(receiver);
        AlmondPlusSDK.notificationVisible = false;
    }

    public boolean onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        return true;
    }

    protected void onResume() {
        super.onResume();
        // Static flag that other code can read while this screen is in the foreground; cleared
        // again in onPause.
        AlmondPlusSDK.notificationVisible = true;
        Analytics.trackScreen("Notification Logs");

        registerReceiver(receiver, new IntentFilter(
                "CHANGE_BADGE"));

        // Reloads on every resume, so records stored while the screen was paused appear when it
        // returns.
        loadNotifications();
    }

    protected final void loadNotifications() {
        store = new NotificationStore(this);

        delayed();

    }

    private void delayed() {
        Handler handler = new Handler();
        // Schedules DelayedLoadRunnable one second later on the main thread, while the synchronous
        // load below runs at once.
        handler.postDelayed(new DelayedLoadRunnable(this), 1000);
        // Sensor types keyed by sensor id, looked up only for TYPE_SENSOR records.
        SparseArray<SensorType> sensors = UiUtils.loadSensorTypes(getResources());
        store.open();
        NotificationRecord[] temps = NotificationStore.getRecords(true);
        // With no records the empty view replaces the list and no new adapter is set.
        if (temps.length == 0) {
            findViewById(R.id.noNotification).setVisibility(View.VISIBLE);
            findViewById(android.R.id.list).setVisibility(View.GONE);
        } else {
            findViewById(R.id.noNotification).setVisibility(View.GONE);
            findViewById(android.R.id.list).setVisibility(View.VISIBLE);
            // code to load group headers in between
            TreeSet<Integer> treeSet = new TreeSet<Integer>();
            // Holds the group of the previous record; starting at -1 makes the first record open a
            // header unless getGroup itself returns -1.
            int i = -1;

            ArrayList<NotificationItem> notificationsList = new ArrayList<NotificationItem>();
            // Index that the next element will take in notificationsList, so the header positions
            // stored in treeSet match list positions.
            int count = 0;

            for (NotificationRecord record : temps) {
                {
                    int currGroup = TimeUtils.getGroup(record.time);
                    // A header is added only when the group changes between consecutive records,
                    // so for example groups A, A, B give header A, two items, header B, one item;
                    // records must arrive ordered by group for each group to get a single header.
                    if (i != currGroup) {
                        i = currGroup;
                        // getGroup is the category for grouping the notification
                        NotificationItem header = new NotificationItem();
                        header.isHeader = true;

                        header.title = TimeUtils.getHeaderText(
                                this.getApplicationContext(),
                                record.time,
                                TimeUtils.getGroup(record.time)
                        );
                        treeSet.add(count);
                        notificationsList.add(header);
                        count++;
                    }
                }
                {
                    NotificationItem item = new NotificationItem();
                    item.isHeader = false;

                    // Returns the title at index 0 and the subtitle at index 1 for the record's
                    // time within its group.
                    String[] strings = TimeUtils.getTexts(record.time, TimeUtils
                            .getGroup(record.time));

                    item.title = strings[0];
                    item.subtitle = strings[1];
                    item.id = record.id;
                    item.mac = record.mac;
                    item.deviceName = record.deviceName;
                    item.deviceId = record.deviceId;
                    item.type = record.type;
                    item.content = record.content;
                    item.message = record.message;
                    Logger.error("NotificationActivity", "the meesage is " + item.message);


                    if (record.type == NotificationStore.TYPE_CATEGORY) {
                        item.icon = CategoryIcons.getIcon(record.content);
                    } else if (record.type == NotificationStore.TYPE_DEVICE_STATUS) {
                        // Any case of "online" gives the tick icon; every other value, null
                        // included, gives the offline icon.
                        if ("online".equalsIgnoreCase(record.value)) {
                            item.icon = R.drawable.tick_mark;
                        } else {
                            item.icon = R.drawable.offline_icon;
                        }
                    } else if (record.type == NotificationStore.TYPE_SENSOR) {
                        // May be null when the sensor id is not in the map; the factory receives
                        // it as is.
                        SensorType type = sensors
                                .get(IdParser.toSensorId(record.content));

                        SensorValue sensor = new SensorValue();
                        sensor.setKey(record.key);
                        sensor.setValue(record.value);

                        // A RESPONSE_CODE record whose value is not "200", such as "403", is
                        // flagged as a warning, but it is shown only if an archetype is created
                        // for it.
                        if (record.key.equals("RESPONSE_CODE")) {
                            // show a warning if the state change was denied
                            if (!record.value.equals("200")) {
                                item.warning = true;
                                Logger.error("NotificationActivity", "Setting Warning");

                            }
                        }

                        Archetype archetype = ArchetypeFactory
                                .create(this.getApplicationContext(), sensor, type);
                        Logger.error("NotificationIcon", String.valueOf(archetype == null) + "is it null");
                        if (archetype == null) {
                            // failed to load archetype, ignore it
                            continue;
                        }
                        // Items skipped by continue are never added and count is not raised, so
                        // header positions stay aligned.
                        item.icon = archetype.icon;
                    } else {
                        // unknown notification type, skip it
                        continue;
                    }
                    notificationsList.add(item);
                    count++;
                }
            }
            {
                // The closing header's position equals count after the loop, so treeSet always
                // holds at least this one entry whenever the list is shown.
                NotificationItem item = new NotificationItem();
                item.isHeader = true;
                item.title = getResources().getString(R.string.theEnd);
                notificationsList.add(item);
                treeSet.add(count);
            }

            ListView listView = (ListView) findViewById(android.R.id.list);


            DisplayMetrics metrics = new DisplayMetrics();

            Display display = this.getWindowManager().getDefaultDisplay();
            display.getMetrics(metrics);
            int screenWidth = metrics.widthPixels;

            NotificationAdapter adapter = new NotificationAdapter(
                    this, notificationsList
            );
            listView.setAdapter(adapter);
            // Gets the same list that the adapter displays, together with the header positions
            // collected above.
            listView.setOnItemClickListener(new NotificationItemClickListener(this, treeSet, notificationsList));


        }

        // Runs for both the empty and the non-empty case; close and cleanup are called through the
        // static store methods.
        store.open();
        NotificationStore.close();
        NotificationStore.cleanup();
    }
}
