/*
 * Screen that lists stored notifications grouped under date headers. Each resume sets the ready
 * and offline flags, registers the badge receiver, wires the header controls and calls
 * refreshNotifications. That method turns store entries into rows whose text, icon and color
 * depend on kind and device type, then marks everything read. Pause undoes the receiver and the
 * flags. Back and home navigation start the dashboard when neither it nor the main activity is
 * active.
 */
package com.solroza.almondplus.notification;

import android.app.ListActivity;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.DisplayMetrics;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.solroza.almondplus.AlmondPlusActivity;
import com.solroza.almondplus.MainActivity;
import com.solroza.almondplus.R;
import com.solroza.almondplus.connection.ConnectionManager;
import com.solroza.almondplus.customObjects.customizedUIComponents.NKTextView;
import com.solroza.almondplus.dashboard.Dashboard;
import com.solroza.almondplus.devicedata.DeviceDisplayHelper;
import com.solroza.almondplus.devicedata.DeviceInfo;
import com.solroza.almondplus.devicedata.Element;
import com.solroza.almondplus.devicedata.IndexLoader;
import com.solroza.almondplus.devicedata.ValueFormatter;
import com.solroza.almondplus.devicedata.ValueOption;
import com.solroza.almondplus.recentActivity.RecentActivity1;
import com.solroza.almondplus.recentActivity.RecentActivityFilter;
import com.solroza.almondplus.request.CurrentAlmond;
import com.solroza.almondplus.sdk.AlmondPlusSDK;
import com.solroza.almondplus.util.Analytics;
import com.solroza.almondplus.util.AppUtils;
import com.solroza.almondplus.util.DeviceIcons;
import com.solroza.almondplus.util.Logger;
import com.solroza.almondplus.util.ParseUtils;
import com.solroza.almondplus.util.StringUtils;
import com.solroza.almondplus.util.TimeUtils;

import java.util.ArrayList;
import java.util.TreeSet;

public class NotificationActivity extends android.app.ListActivity {
    private BroadcastReceiver badgeReceiver;
    private RelativeLayout headerLayout;
    public ListActivity listActivity;
	/**
	 * Store handle, replaced on every refresh; the row click listener uses this field to save read
	 * state.
	 */
	NotificationStore store;
	AlmondPlusSDK sdk;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.listActivity = this;
        sdk = (AlmondPlusSDK) this.getApplication();
		Logger.e("NotificationActivity", "onCreate called");
		// Must come before setContentView, because window features cannot be requested after
		// content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.grid_fragment_up);

		final SwipeRefreshLayout swipeLayout = (SwipeRefreshLayout) findViewById(R.id.activity_main_swipe_refresh_layout);
		ListView list = (android.widget.ListView) findViewById(android.R.id.list);
		// Created once here, but registered in onResume and unregistered in onPause, so it only
		// listens while the screen is visible.
		badgeReceiver = new BadgeReceiver(this);
        swipeLayout.setColorSchemeResources(android.R.color.holo_blue_dark, android.R.color.holo_blue_light,
                android.R.color.holo_orange_dark, android.R.color.holo_orange_light);
        // Both listeners share the swipe layout; the scroll listener enables it only when the list
        // is at its top.
        swipeLayout.setOnRefreshListener(new RefreshListener(this, swipeLayout));
		list.setOnScrollListener(new ScrollListener(this, list, swipeLayout));

        findViewById(R.id.utilityNavLayout).setBackgroundColor(getResources().getColor(R.color.cyan_nav));

        AppUtils.setActionBar(NotificationActivity.this, getResources().getString(R.string.notifications));
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        return true;
	}
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
    }

    @Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle item selection
		switch (item.getItemId()) {
            case android.R.id.home:
                Logger.d("NotificationActivity", "in on back" + AlmondPlusActivity.getAppContext());
                // Up navigation opens the dashboard only when neither it nor the main activity is
                // showing, then finishes. Unlike back, it does not set the dashboard-opened flag.
                if (!MainActivity.dashboardOpened && !AlmondPlusActivity.isActive) {
                    Intent i = new Intent(NotificationActivity.this, Dashboard.class);
                    startActivity(i);
                }
                finish();
                return true;
		default:
			return super.onOptionsItemSelected(item);
		}
	}
	@Override
	protected void onPause() {
		super.onPause();
        Logger.e("ForegroundCheck", "NotificationActivity : on pause" + AlmondPlusSDK.offline);
        // Clears the flags set in onResume; BadgeReceiver checks the ready flag before reloading.
        AlmondPlusSDK.offline = false;
		// Paired with the registration in onResume; unregistering a receiver that was never
		// registered throws.
		this.unregisterReceiver(badgeReceiver);
        AlmondPlusSDK.almondReady = false;

    }
	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		super.onPrepareOptionsMenu(menu);

		return true;
	}
	@Override
	public void onBackPressed() {
		// super finishes the activity by default. The dashboard is then started only when neither
		// it nor the main activity is active, and the flag is set before starting it.
		super.onBackPressed();
        if (!MainActivity.dashboardOpened && !AlmondPlusActivity.isActive){
            Logger.d("NotificationActivity", "starting dashboard !!");
            MainActivity.dashboardOpened = true;
            Intent i = new Intent(NotificationActivity.this, Dashboard.class);
            startActivity(i);
        }else {
            Logger.d("NotificationActivity", "dashboard active or almond plus is active");
        }
		finish();
	}
	@Override
	protected void onResume() {
		super.onResume();
        Logger.e("ForegroundCheck", "NotificationActivity : on resume" + AlmondPlusSDK.offline);
        AlmondPlusSDK.offline = true;
        AlmondPlusSDK.almondReady = true;
        Analytics.sendScreen("Notification Logs");

		this.registerReceiver(badgeReceiver, new IntentFilter("CHANGE_BADGE"));
		headerLayout = (RelativeLayout) findViewById(R.id.include_header);
		NKTextView logTitleTV = (NKTextView) headerLayout.findViewById(R.id.tv_headline);
		logTitleTV.setText(R.string.notifications);

		NKTextView filter = (NKTextView) headerLayout.findViewById(R.id.filter);
        ImageView filterIV = (ImageView) headerLayout.findViewById(R.id.filterIV);
        // The filter controls show only when an Almond is selected and the connection type is 0.
        // Otherwise they are made invisible, which keeps their layout space.
        if(CurrentAlmond.almondMac != null && ConnectionManager.connectionType == 0){
			filter.setVisibility(View.VISIBLE);
            filterIV.setVisibility(View.VISIBLE);

            filterIV.setOnClickListener(new FilterClickListener(this));
			filter.setText("(0)");
			filter.setOnClickListener(new CountClickListener(this));
		}else {
            filter.setVisibility(View.INVISIBLE);
            filterIV.setVisibility(View.INVISIBLE);
		}

		headerLayout.findViewById(R.id.event_back_button).setOnClickListener(new BackClickListener(this));
		IndexLoader.loadAll(sdk.getApplicationContext());
		refreshNotifications();
	}
    /**
     * Rebuilds the list from the store. A header row is inserted whenever an entry's date category
     * differs from the previous entry's, and each known kind adds one content row. A
     * last-seven-days header closes the list. Header positions go into a set that the click
     * listener uses to ignore them. This method runs on resume, on pull-to-refresh and on badge
     * broadcasts, and ends by marking every stored notification read.
     */
    protected final void refreshNotifications() {
        store = new NotificationStore(this);

        // Tray notifications are cancelled one second later, on this thread's looper.
        new Handler().postDelayed(new CancelNotificationsTask(this), 1000);

        // load the notifications
        store.openDatabase();

        // An empty array shows the no-events label instead of the list and skips row building; the
        // store is still marked read at the end.
        NotificationEntry[] notices = NotificationStore.getNotifications(true);
        if (notices.length == 0) {
            findViewById(R.id.tv_network_log_no_events).setVisibility(View.VISIBLE);
            findViewById(android.R.id.list).setVisibility(View.GONE);
        } else {
			findViewById(R.id.tv_network_log_no_events).setVisibility(View.GONE);
			findViewById(android.R.id.list).setVisibility(View.VISIBLE);
			// index counts the rows added so far, so each header's recorded position equals its
			// list position.
			final TreeSet<Integer> sectionHeaders = new TreeSet<Integer>();
			int index = 0;
			ArrayList<NotificationItem> rows = new ArrayList<NotificationItem>();
			int pastDate = -1;
			String dateStr;
			for (NotificationEntry notice : notices) {
				int date = TimeUtils.getDateCategory(notice.date);
				// ts holds two formatted time parts. Category 2 puts the first part in the header
				// and uses the second as the row title; every other category uses them as title
				// and subtitle.
				String ts[] = TimeUtils.formatTimeParts(this, notice.date, TimeUtils.getDateCategory(notice.date));
				if (pastDate != date) {
					pastDate = date;
					NotificationItem header = new NotificationItem();
					header.isHeader = true;
					// Example: with category 2 the header reads the date part, a space and ts[0];
					// for any other category the date part stands alone.
					if (date == 2) dateStr = " " + ts[0];
					else dateStr = "";
					header.title = TimeUtils.formatDatePart(getApplicationContext(), notice.date, TimeUtils.getDateCategory(notice.date)) + dateStr;

					// Recorded before the add, so the set holds the header's own position.
					sectionHeaders.add(index);
					rows.add(header);
					index += 1;
				}

				NotificationItem ni = new NotificationItem();
				ni.isHeader = false;
				ni.title = (date == 2 ? ts[1] : ts[0]);
				ni.subtitle = (date == 2 ? "" : ts[1]);
				// Entry fields are copied into the row: name as base URL, timestamp as rank (the
				// key that markRead uses), title as note, kind as icon variant, and source id as
				// the initial row text in link.
				ni.baseUrl = notice.name;
				ni.isSeen = notice.read;
				ni.rank = notice.timestamp;
				ni.note = notice.title;
				ni.iconVariant = notice.kind;
                ni.deviceType = notice.deviceType;
				ni.link = notice.sourceId;
                ni.indexLabel = notice.index;

				Logger.e("NotificationActivity", "type is " + notice.kind + " device type is " + notice.deviceType + " index " + notice.index +
                        " value is " + notice.value + " the meesage is " + ni.link);

                // Alert rows take the device-type icon and a color derived from the source id.
                if (notice.kind == NotificationStore.TYPE_ALERT) {
					ni.iconResId = DeviceIcons.getDeviceIcon(notice.deviceType);
					ni.colorResId = RecentActivity1.colorForState(notice.sourceId);
				}  else if (notice.kind == NotificationStore.TYPE_WARNING)  {

                    // Warning rows show a green flag for an "online" value in any letter case, and
                    // a red flag otherwise.
                    if("online".equalsIgnoreCase(notice.value)){
                        ni.iconResId = R.drawable.green_flag;
                    }else {
                        ni.iconResId = R.drawable.red_flag;
                    }
					getApplicationContext();
					ni.colorResId = RecentActivity1.resolveRecentColor(notice.deviceType, notice.index, notice.value, notice.notificationId);

				} else if (notice.kind == NotificationStore.TYPE_DEFAULT) {
                    // For device type "69", the attribute name is mapped to an index from "1" to
                    // "5", and every later lookup for this entry uses the rewritten index. For
                    // example, "TAMPER" sets "4"; an unlisted attribute keeps the stored index.
                    if(StringUtils.equalsIgnoreCaseNullSafe(notice.deviceType, "69")){
                        if(StringUtils.equalsIgnoreCaseNullSafe(notice.attribute, "TEMPERATURE")){
                            notice.index = "1";
                        }else if(StringUtils.equalsIgnoreCaseNullSafe(notice.attribute, "MOTION_STATE")){
                            notice.index = "2";
                        }else if(StringUtils.equalsIgnoreCaseNullSafe(notice.attribute, "LOW BATTERY")){
                            notice.index = "3";
                        }else if(StringUtils.equalsIgnoreCaseNullSafe(notice.attribute, "TAMPER")){
                            notice.index = "4";
                        }else if(StringUtils.equalsIgnoreCaseNullSafe(notice.attribute, "FIRE_STATE")){
                            notice.index = "5";
                        }
                    }

					// For device type "0", index "1" picks the home or away icon, dark variant
					// when the selected Almond is a security almond. Index "2" with "true" picks
					// vacation. Any other index leaves iconResId unset.
					if (StringUtils.equalsIgnoreCaseNullSafe(notice.deviceType, "0")) {
                        if (StringUtils.equalsIgnoreCaseNullSafe(notice.index, "1")) {
                            if (StringUtils.equalsIgnoreCaseNullSafe(notice.value, "3")) {
                                ni.iconResId = (Dashboard.isSecurityAlmond()) ? R.drawable.home_black : R.drawable.home;
                            } else {
                                ni.iconResId = (Dashboard.isSecurityAlmond()) ? R.drawable.away_black : R.drawable.away;
                            }
                        } else if (StringUtils.equalsIgnoreCaseNullSafe(notice.index, "2") && StringUtils.equalsIgnoreCaseNullSafe(notice.value, "true")) {
                            ni.iconResId = R.drawable.vacation;
                        }
                    } else if(StringUtils.equalsIgnoreCaseNullSafe(notice.deviceType, "60")){

                        // Device type "60" rows read as name, attribute and the value from
                        // formatValue, and always use the reminder icon.
                        ni.link = notice.name + " " + notice.attribute + " " + formatValue(notice);
                        ni.iconResId = R.drawable.reminder;
                    } else if (!StringUtils.isBlank(notice.value) && notice.value.contains("http")) {
                        // Any other value containing "http" becomes the row text as it is, with no
                        // icon or color set here.
                        ni.link = notice.value;
                    } else {
                            // A RESPONSE_CODE attribute whose value is not "200" marks the row
                            // highlighted.
                            if(notice.attribute.equals("RESPONSE_CODE") && !notice.value.equals("200")){
                                ni.highlighted = true;
                                Logger.e("NotificationActivity","Setting Warning");
                            }

                            // The device type and index map to a generic attribute id. When one
                            // exists, it yields a definition and a value option for this value,
                            // and either can still be null.
                            String indexId = DeviceDisplayHelper.getAttributeLabel(ParseUtils.toInt(notice.deviceType),ParseUtils.toInt(notice.index));
                            Element definition = null;
                            ValueOption valueOption = null;
                            if(indexId != null){
                                definition = DeviceDisplayHelper.getDefinitionById(ParseUtils.toInt(indexId));
                                valueOption = DeviceDisplayHelper.buildValueFor(ParseUtils.toInt(indexId),notice.value);
                                Logger.e("checkTestN"," devicetype " + notice.deviceType + " index id " + notice.index + " value is " + notice.value + " generic id " + indexId);
                            }
                            // A non-empty notification text from the value option replaces the row
                            // text, with a leading space.
                            if(valueOption != null && valueOption.notification != null && !valueOption.notification.equals("")){
                                ni.link = " " + valueOption.notification;
                            }



                            // Index "0" is treated as on/off: value "0" reads as turned off with
                            // the off-switch icon, and any other value as turned on. This
                            // overrides the value option text.
                            if(StringUtils.equalsIgnoreCaseNullSafe(notice.index, "0")){
                                if(StringUtils.equalsIgnoreCaseNullSafe(notice.value, "0")){
                                    ni.link = notice.name + " " + getResources().getString(R.string.has_been_turned_off);
                                    ni.iconResId = R.drawable.switch_off;
                                }else {
                                    ni.link = notice.name + " " + getResources().getString(R.string.has_been_turned_on);
                                    ni.iconResId = R.drawable.switch_on;
                                }
                            }else if (definition != null && definition.formatter == null && valueOption != null) {
                                ni.iconResId = valueOption.iconRes;
                            } else if (definition != null && definition.iconRes != 0) {
                                if (CurrentAlmond.routerSummary != null && !StringUtils.isBlank(CurrentAlmond.routerSummary.temperatureUnit)) {
                                    if (StringUtils.equalsIgnoreCaseNullSafe(definition.formatter.unit, "\u00B0F") && !StringUtils.isBlank(definition.formatter.prefix) && StringUtils.equalsIgnoreCaseNullSafe(CurrentAlmond.routerSummary.temperatureUnit, "\u00B0C")) {
                                        ni.link = notice.name + definition.formatter.prefix + " " + ValueFormatter.fahrenheitToCelsiusFloat(Float.valueOf(notice.value)) + CurrentAlmond.routerSummary.temperatureUnit;
                                    } else if (StringUtils.equalsIgnoreCaseNullSafe(definition.formatter.unit, "\u00B0F") && !StringUtils.isBlank(definition.formatter.prefix) && StringUtils.equalsIgnoreCaseNullSafe(CurrentAlmond.routerSummary.temperatureUnit, "\u00B0F")) {
                                        ni.link = notice.name + definition.formatter.prefix + " " + notice.value + CurrentAlmond.routerSummary.temperatureUnit;
                                    }
                                }
                                ni.iconResId = definition.iconRes;
                            } else {
                                // Fallback icon comes from the device catalog by numeric type, or
                                // the default device icon when that type is not in the catalog.
                                DeviceInfo deviceInfo = (DeviceInfo) AlmondPlusSDK.devicesById.get(ParseUtils.toInt(notice.deviceType));
                                if (deviceInfo != null) {
                                    ni.iconResId = deviceInfo.iconRes;
                                }
                                else ni.iconResId = R.drawable.default_device_icon;
                            }


                            // Device type "1000" with index "3" reads as arm success for value
                            // "true" and disarm success otherwise, replacing any earlier text.
                            if(StringUtils.equalsIgnoreCaseNullSafe(notice.deviceType, "1000") && StringUtils.equalsIgnoreCaseNullSafe(notice.index, "3")){
                                if(StringUtils.equalsIgnoreCaseNullSafe(notice.value, "true")){
                                    ni.link = notice.name +  " " + getResources().getString(R.string.arm_success);
                                }else {
                                    ni.link = notice.name +  " " + getResources().getString(R.string.disarm_success);
                                }
                            }

						getApplicationContext();
						// Color comes from type, index, value and id, after the index rewrite
						// above.
						ni.colorResId = RecentActivity1.resolveRecentColor(notice.deviceType, notice.index, notice.value, notice.notificationId);
					}
				} else {
					// unknown notification kinds are not listed
					continue;
				}
				// Only rows that reach this point advance index, so header positions stay aligned
				// when kinds are skipped.
				rows.add(ni);
				index += 1;
			}
			// The closing header's position, which is index after the loop, also goes into the
			// header set.
			NotificationItem footerItem = new NotificationItem();
			footerItem.isHeader = true;

			footerItem.title = getResources().getString(R.string.last_seven_days);
			rows.add(footerItem);
			sectionHeaders.add(index);
			ListView listView = (ListView) findViewById(android.R.id.list);


			DisplayMetrics displaymetrics = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
			int width = displaymetrics.widthPixels;
			// A new adapter and click listener replace the previous ones on each refresh; the
			// listener shares rows and header positions with this method.
			NotificationAdapter adapter = new NotificationAdapter(NotificationActivity.this, rows, false);
			listView.setAdapter(adapter);
			listView.setOnItemClickListener(new ItemClickListener(this, sectionHeaders, rows));
		}
		// Everything is marked read after the rows were built, so unread dots show for this
		// rebuild only.
		store.openDatabase();
		NotificationStore.markAllRead();
		store.close();
	}

	/**
	 * Formats a raw value by attribute. TEMPERATURE is treated as Fahrenheit: it is converted when
	 * the router unit is °C, and given °F when the unit is °F or unknown. HUMIDITY gets a percent
	 * sign, for example "45" becomes "45%". Other values pass through unchanged, and a null entry
	 * returns null.
	 */
	public static String formatValue(NotificationEntry notice){
        if(notice != null) {
            if (StringUtils.equalsIgnoreCaseNullSafe(notice.attribute, "TEMPERATURE")) {
                if(CurrentAlmond.routerSummary != null && CurrentAlmond.routerSummary.temperatureUnit != null && StringUtils.equalsIgnoreCaseNullSafe(CurrentAlmond.routerSummary.temperatureUnit, "\u00B0C")){
                    // A non-numeric value makes Float.valueOf throw NumberFormatException here.
                    float value = ValueFormatter.fahrenheitToCelsiusFloat(Float.valueOf(notice.value));
                    return  value+ CurrentAlmond.routerSummary.temperatureUnit;
                }
                else if(CurrentAlmond.routerSummary != null && CurrentAlmond.routerSummary.temperatureUnit != null && StringUtils.equalsIgnoreCaseNullSafe(CurrentAlmond.routerSummary.temperatureUnit, "\u00B0F")){
                    return  notice.value + CurrentAlmond.routerSummary.temperatureUnit;
                }else {
                    return notice.value+ "\u00B0F";
                }
            }else if (StringUtils.equalsIgnoreCaseNullSafe(notice.attribute, "HUMIDITY")){
                return notice.value + "%";
            }else return notice.value;

        }else return null;
    }

	/**
	 * Opens the filter screen with type "Notifications" and finishes this activity.
	 */
	public final void openFilter(){
        Intent filterintent;
            filterintent = new Intent(this, RecentActivityFilter.class);
            filterintent.putExtra("type", "Notifications");

        startActivity(filterintent);
        finish();
    }
}
