/*
 * Shows a paged, date-grouped history of events for one sensor or client, chosen by the extras of
 * a HISTORY intent. onResume reads those extras, registers with the SDK and calls requestHistory,
 * which runs a HistoryTask with a HistoryRequest carrying the current pageState. Data with code
 * 805 reaches onDataReceived and is handed to notificationHandler. populateAdapter turns the
 * notifications array into header and entry rows and appends them to the shared items list. It
 * also marks the end when no page state remains and trims the list once it grows past maxCount.
 * The flags loaded, historyRequested and endReached keep loads from repeating.
 */
package com.solroza.almondplus.sensor;

import android.app.ListActivity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.DisplayMetrics;
import android.util.SparseArray;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.solroza.almondplus.AlmondPlusActivity;
import com.solroza.almondplus.R;
import com.solroza.almondplus.helpers.Analytics;
import com.solroza.almondplus.helpers.Converters;
import com.solroza.almondplus.dialog.DialogFactory;
import com.solroza.almondplus.cloud.NotificationAdapter;
import com.solroza.almondplus.sdk.AlmondPlusSDK;
import com.solroza.almondplus.sdk.listeners.DataListener;
import com.solroza.almondplus.sdk.status.StatusListener;
import com.solroza.almondplus.sdk.model.CloudMessage;
import com.solroza.almondplus.sdk.model.HistoryRequest;
import com.solroza.almondplus.sdk.model.records.NotificationRecord;
import com.solroza.almondplus.sdk.model.records.ResponseCodeEvent;
import com.solroza.almondplus.sdk.logging.Logger;
import com.solroza.almondplus.sensor.display.DeviceInfo;
import com.solroza.almondplus.sensor.display.SensorDisplayFactory;
import com.solroza.almondplus.sensor.display.SensorType;
import com.solroza.almondplus.util.ActivityUtil;
import com.solroza.almondplus.util.CategoryIconUtil;
import com.solroza.almondplus.util.NotificationItem;
import com.solroza.almondplus.util.NotificationTextUtil;

import java.util.ArrayList;

public class SensorLogActivity extends ListActivity implements DataListener,
		StatusListener {

	/**
	 * Only code 805 is declared, matching the single case that onDataReceived forwards.
	 */
	private static final int[] handledEvents = { 805 };
	public ArrayAdapter adapter;
	boolean resumed = false;
	public static DialogFactory progressDialog;
	/**
	 * Static and overwritten by each onCreate, so it points at the most recently created instance;
	 * showProgress and populateAdapter read resources and show dialogs through it.
	 */
	static Context appContext = null;

	AlmondPlusSDK sdk;
	/**
	 * Input for populateAdapter, which reads its length without a null check, so it must be set
	 * before that call.
	 */
	public NotificationRecord[] notifications;

	@Override
	public final int[] getHandledEvents() {
		return handledEvents;
	}

	/**
	 * Nothing is shown while the activity is paused. The previous dialog is passed back to
	 * DialogFactory.show and the returned one replaces it in the shared static field.
	 */
	public final void showProgress(String msg) {
		Logger.e("SensorLogActivity", "Progress Bar");
		if (resumed) {
			progressDialog = DialogFactory.show(SensorLogActivity.appContext,
					msg, null, progressDialog, 0);
		}
	}

	@Override
	public final void onStatusUpdate(int code) {
	}

	public ListActivity listActivity;

	@Override
	public void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		this.listActivity = this;
		sdk = (AlmondPlusSDK) getApplication();

		appContext = this;
		Logger.e("SensorLogActivity", "onCreate called");
		getActionBar().setDisplayHomeAsUpEnabled(true);
		setContentView(R.layout.notification_swipe_to_refresh);
		SwipeRefreshLayout swipeLayout = (SwipeRefreshLayout) findViewById(R.id.swipe);
		ListView lv = (ListView) findViewById(android.R.id.list);

		swipeLayout
				.setColorScheme(android.R.color.holo_blue_dark,
						android.R.color.holo_blue_light,
						android.R.color.holo_orange_dark,
						android.R.color.holo_orange_light);

		swipeLayout.setOnRefreshListener(new RefreshListener(this, swipeLayout));

		lv.setOnScrollListener(new ScrollListener(this, lv, swipeLayout));
		ActivityUtil.setActionBarTitle(this, getResources().getString(R.string.sensorLog));

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		return true;
	}

	@Override
	public final void onDataReceived(int code, CloudMessage message) {
		// A fresh Message carries the event code in arg1 and the CloudMessage in obj; any code
		// other than 805 is dropped here.
		Message msg = new Message();
		msg.arg1 = code;
		msg.obj = message;
		Logger.e("SLA", "DA");
		switch (code) {

		case 805:
			notificationHandler.sendMessage(msg);
			break;
		}

	}

	/**
	 * Accepts only text that parses as a signed long: "12345" passes, while "12.5", an empty
	 * string or a value beyond the long range fails.
	 */
	private static boolean isNumeric(String str) {
		try {
			Long.parseLong(str);
		} catch (NumberFormatException e) {
			return false;
		}
		return true;
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Storing the new intent lets the next onResume read its extras, and clearing
		// historyRequested lets that resume send a fresh request.
		setIntent(intent);
		historyRequested = false;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		switch (item.getItemId()) {

		case android.R.id.home:
			// Up navigation starts the main activity rather than finishing this one.
			Intent i = new Intent(this, AlmondPlusActivity.class);
			startActivity(i);
			return true;

		default:
			return super.onOptionsItemSelected(item);
		}

	}

	@Override
	protected void onPause() {
		super.onPause();
		resumed = false;
		Logger.e("SensorLogActivity", "On PAUSE");
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The same call as the first registration in onResume.
		AlmondPlusSDK.registerListener(0, this, null, true);
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {

		super.onPrepareOptionsMenu(menu);

		return true;
	}

	@Override
	protected void onResume() {
		super.onResume();

		Analytics.trackScreen("SensorLogs");

		// Set before the loading dialog below, because showProgress shows nothing unless this flag
		// is true.
		resumed = true;

		// the registration of an earlier resume goes first, so the screen is listed once
		AlmondPlusSDK.registerListener(0, this, null, true);
		AlmondPlusSDK.registerListener(0, this, "add", true);

		if (getIntent() != null){

			// loaded is false while a request from requestHistory is still pending, so resuming
			// during a load puts the dialog back up.
			if (!loaded) {
				showProgress(getResources().getString(R.string.loadingMore));
			}

			Logger.e("HistoryIntent", getIntent().toString());

			if (getIntent().getAction() != null) {

				Logger.e("HistoryIntent", getIntent().getAction());

				if ("HISTORY".equals(getIntent().getAction())) {

					if (getIntent().getExtras() != null) {

						// The MAC extra must be a decimal string that fits a long, or parseLong
						// throws NumberFormatException.
						if (getIntent().getExtras().containsKey("MAC")) {
							macAddress = Long.parseLong(getIntent().getExtras()
									.getString("MAC"));
						}

						if (getIntent().getExtras().containsKey("D_ID")) {
							deviceId = getIntent().getExtras().getInt("D_ID");
							clientMode = false;
							sourceType = "Sensors";
						}

						// Checked after D_ID, so when both extras are present the client id and
						// client mode win.
						if (getIntent().getExtras().containsKey("C_ID")) {
							clientMode = true;
							deviceId = getIntent().getExtras().getInt("C_ID");
							sourceType = "Clients";

						}
						// Repeated resumes with the same intent send only one request; onNewIntent
						// clears the flag for a new intent.
						if (!historyRequested) {
							historyRequested = true;
							requestHistory();
						}

					}
				}
			}

		}

	}

	/**
	 * Once the adapter holds more than this many rows, populateAdapter cuts items down to
	 * trimCount rows.
	 */
	private final int maxCount = 1004;
	String pageState;
	/**
	 * Kept across pages, so a page that continues the previous page's date category adds no second
	 * header.
	 */
	int lastCategory = -1;
	boolean dirty = false;
	final ArrayList<NotificationItem> items = new ArrayList<NotificationItem>();

	protected final void populateAdapter() {

		Logger.e("SensorLogActivity", "Size of notifications incoming "
				+ notifications.length);

		SparseArray<SensorType> types = ActivityUtil.getSensorTypes(appContext
				.getResources());

		ArrayList<NotificationItem> listItems = new ArrayList<NotificationItem>();

		for (NotificationRecord n : notifications) {

			// A record with a null or non-numeric timestamp yields no row at all; the
			// Long.parseLong below relies on this check.
			if (n.timestamp != null && isNumeric(n.timestamp)) {
				int cat = NotificationTextUtil.getCategory(n.timestamp);
				// A header is inserted each time the category changes: timestamps in categories A,
				// A, B give header A, entry, entry, header B, entry.
				if (lastCategory != cat) {
					NotificationItem item = new NotificationItem();
					item.isHeader = true;
					item.title = NotificationTextUtil.getHeader(appContext, n.timestamp,
							NotificationTextUtil.getCategory(n.timestamp));
					listItems.add(item);
					lastCategory = cat;
				}
				NotificationItem item = new NotificationItem();
				item.isHeader = false;
				String[] timeStamp = NotificationTextUtil.formatTime(n.timestamp,
						NotificationTextUtil.getCategory(n.timestamp));
				Logger.e("Time", n.timestamp + " cat==" + NotificationTextUtil.getCategory(n.timestamp));
				item.title = timeStamp[0];
				item.subtitle = timeStamp[1];
				item.deviceName = n.deviceName;
				item.detail = n.detail;
				item.note = n.note;
				item.timestamp = Long.parseLong(n.timestamp);

				// Sensor mode builds the text from the index name and value through
				// SensorDisplayFactory. type is null when the converted device type has no entry
				// in the types map.
				if (!clientMode) {
					SensorType type = types.get(Converters.toDeviceType(n.deviceType));
					ResponseCodeEvent r = new ResponseCodeEvent();
					r.setIndexName(n.indexName);
					r.setIndexValue(n.indexValue);
					DeviceInfo deviceInfo = SensorDisplayFactory.describe(
							appContext, r, type);

					if (deviceInfo != null) {
						item.message = deviceInfo.message;
						Logger.e("Message", item.message + " is blank");
						item.iconRes = deviceInfo.iconRes;
					} else {
						// The fallback text is the raw index pair, e.g. name "State" and value
						// "on" give " State, on". The icon is the type's own, or the arrow
						// drawable when the type is unknown.
						if (type != null) {

							item.message = " " + n.indexName + ", " + n.indexValue;
							Logger.e("Message2", item.message);
							item.iconRes = type.iconRes;

						} else {
							item.message = " " + n.indexName + ", " + n.indexValue;
							item.iconRes = R.drawable.arrow;
						}
					}

				}

				else {
					// Strip the device name prefix from the message
					if (n.message != null
							&& (n.deviceName != null && n.message.startsWith(n.deviceName))) {
						// With deviceName "Door" and message "Door opened", the text becomes "
						// opened". The record itself is changed, so the stripped text stays in the
						// notifications array.
						int aliaslen = n.deviceName.length();
						n.message = n.message
								.substring((aliaslen));
					}
					item.message = n.message;
					String deviceType = n.deviceType;
					getApplicationContext();
					item.iconRes = CategoryIconUtil.getIcon(deviceType);

				}
				listItems.add(item);
			}
		}

		// A null, empty or "undefined" page state means no further page: an end row is appended
		// and endReached stops requestHistory from sending more.
		if (this.pageState == null || this.pageState.equals("undefined")
				|| this.pageState.isEmpty()) {
			Logger.e("SensorLogActivity",
					"AdapterFeeder PageState to say the end");
			NotificationItem item = new NotificationItem();
			item.isHeader = true;
			item.title = getResources().getString(R.string.theEnd);
			listItems.add(item);
			endReached = true;
		}

		// The first page creates the adapter over the items list and binds it to the list view;
		// later pages are appended through the adapter.
		if (this.adapter == null) {
			ListView lv = (ListView) this
					.findViewById(android.R.id.list);

			DisplayMetrics metrics = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(
					metrics);
			int screenWidth = metrics.widthPixels;

			this.items.addAll(listItems);
			this.adapter = new NotificationAdapter(this, items);

			lv.setAdapter(this.adapter);

		} else {
			this.adapter
					.addAll(listItems);

		}

		// Example: if items holds 1010 rows, the first 908 are removed and 102 remain. A date
		// header is put back in front when the first kept row is an entry, so that group still has
		// a title.
		if (this.adapter.getCount() > maxCount) {
			int len = items.size();

			Logger.e("SensorLogActivity", "Length before" + len);
			// Drop the older entries, keeping only the last trimCount items
			items.subList(0, len - trimCount).clear();
			Logger.e(tag, "Length after" + items.size());

			NotificationItem start = items.get(0);
			if (!start.isHeader) {
				NotificationItem newItem = new NotificationItem();
				newItem.isHeader = true;
				newItem.title = NotificationTextUtil.getHeader(
						appContext, start.timestamp + "",
						NotificationTextUtil.getCategory(start.timestamp
								+ ""));
				items.add(0, newItem);

			}
			trimmed = true;
		}

		this.adapter.notifyDataSetChanged();

		// A list holding just one header row, such as the end row after an empty last page, is
		// replaced by the no-history message.
		if (items.size() == 1 && (items.get(0).isHeader)) {

			TextView noNotifText = ((TextView) findViewById(R.id.noNotification));
			noNotifText.setVisibility(View.VISIBLE);
			noNotifText.setText(getResources().getString(R.string.noHistory));
			findViewById(android.R.id.list).setVisibility(
					View.GONE);
		} else {

			findViewById(R.id.noNotification).setVisibility(
					View.GONE);
			findViewById(android.R.id.list).setVisibility(
					View.VISIBLE);

		}
	}

	/**
	 * Does nothing once endReached is set. Otherwise it marks a load as pending, shows the dialog
	 * and runs one HistoryTask whose request carries the page state, MAC, device id and
	 * sensor/client flag.
	 */
	protected final void requestHistory() {
		Logger.e(tag, "sendR called");

		if (!endReached) {
			this.loaded = false;

			Logger.e(tag, "will show dialog now");

			showProgress(getResources().getString(R.string.loadingProfile));
			HistoryRequest request = new HistoryRequest();

			request.pageState = this.pageState;
			request.macAddress = macAddress;
			request.deviceId = deviceId;
			request.isSensor = !clientMode;

			new HistoryTask(this)
					.execute(new HistoryRequest[] { request });

		}
	}

	/**
	 * Set by the extras in onResume: true for C_ID, false for D_ID. It picks the message and icon
	 * path in populateAdapter and sets isSensor in the request.
	 */
	boolean clientMode=false;
	int deviceId=0;
	public boolean endReached = false;
	final String tag = "SensorLogActivity";
	/**
	 * Starts true so the first resume shows no extra dialog; requestHistory clears it.
	 */
	boolean loaded = true;
	boolean historyRequested = false;
	boolean detailed=true;
	Handler loadHandler = new LoadHandler(this);
	/**
	 * Receives the 805 messages built in onDataReceived.
	 */
	Handler notificationHandler = new NotificationHandler(this);

	long macAddress=0;
	boolean trimmed = false;
	/**
	 * Rows kept after a trim. Staying below maxCount keeps the removal count len - trimCount
	 * positive whenever items holds more than maxCount rows.
	 */
	private final int trimCount = 102;
	String sourceType;
}
