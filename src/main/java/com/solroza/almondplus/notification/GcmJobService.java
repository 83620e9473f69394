/*
 * Handles GCM messages on Android O and later as a JobScheduler job, with the same parsing,
 * storing and summary steps as GcmIntentService. GcmBroadcastReceiver calls scheduleJob, which
 * keeps the intent in a static field and schedules job 1 with no delay. onStartJob reads that
 * intent, checks the message type, cancels a notification when asked to clear one, opens the
 * NotificationStore and calls showNotification. showNotification saves the parsed entry and
 * reloads stored entries, buildSummary fills messageLines, the inbox style and the notification
 * channel, and the summary is posted under id 0.
 */
package com.solroza.almondplus.notification;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.job.JobInfo;
import android.app.job.JobParameters;
import android.app.job.JobScheduler;
import android.app.job.JobService;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.NotificationCompat;

import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.solroza.almondplus.R;
import com.solroza.almondplus.dashboard.Dashboard;
import com.solroza.almondplus.devicedata.DeviceDisplayHelper;
import com.solroza.almondplus.devicedata.IndexLoader;
import com.solroza.almondplus.devicedata.ValueOption;
import com.solroza.almondplus.request.CurrentAlmond;
import com.solroza.almondplus.util.DeviceIcons;
import com.solroza.almondplus.util.Logger;
import com.solroza.almondplus.util.ParseUtils;
import com.solroza.almondplus.util.StringUtils;

import java.util.LinkedHashSet;

import org.json.JSONException;
import org.json.JSONObject;

public class GcmJobService extends JobService {
	/**
	 * The only link between scheduleJob and onStartJob, since the JobInfo built here carries no
	 * extras; onStartJob reads whatever intent the latest scheduleJob call stored.
	 */
	private static Intent pendingIntent = null;
	NotificationStore notificationStore;
	/**
	 * Bound to the channel id that buildSummary creates on Android O and later before the
	 * notification is posted.
	 */
	NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this, "almond_notification_channel").setSmallIcon(R.drawable.notification_icon);
	LinkedHashSet messageLines = null;
	private NotificationManager notificationManager;

	/**
	 * Job id 1 is fixed, so scheduling again replaces a pending job with that id; a minimum
	 * latency of 0 lets it run as soon as the scheduler allows.
	 */
	public static void scheduleJob(Context context, Intent intent) {
		Logger.d("checkNotification", "in schedule");
		pendingIntent = intent;
		ComponentName serviceName = new ComponentName(context, GcmJobService.class);
		JobInfo.Builder builder = new JobInfo.Builder(1, serviceName)
				.setMinimumLatency(0);

		JobScheduler tm = (JobScheduler) context.getSystemService(context.JOB_SCHEDULER_SERVICE);
		tm.schedule(builder.build()); // schedule the job
	}


	@Override
	public void onCreate() {
		Logger.d("checkNotification", "in on create");
		super.onCreate();
	}

	@Override
	public boolean onStartJob(JobParameters jobParameters) {
		Logger.d("checkNotification", "in on Start job");
		// With no stored intent or no extras there is nothing to do, and returning false marks the
		// job finished.
		if (pendingIntent == null) {
			return false;
		}
		Bundle extras = pendingIntent.getExtras();
		if (extras == null) {
			return false;
		}
		for (String key : extras.keySet()) {
			Object value = extras.get(key);
			Logger.e("checkNotification", String.format("in job service : %s %s (%s)", key,
					value.toString(), value.getClass().getName()));
		}
		GoogleCloudMessaging gcm = GoogleCloudMessaging.getInstance(this);
		// The getMessageType() intent parameter must be the intent you received
		// in your BroadcastReceiver.
		String messageType = gcm.getMessageType(pendingIntent);
		notificationBuilder.setContentTitle(getResources().getString(R.string.app_name));
		if (!extras.isEmpty()) {
			// Filter messages based on message type; any other type is ignored.
			if ("send_error".equals(messageType)) {
				showNotification("Send error: " + extras.toString(), null);
			} else if ("deleted_messages".equals(messageType)) {
				showNotification("Deleted messages on server: " + extras.toString(), null);
				// If it's a regular GCM message, do some work.
			} else if ("gcm".equals(messageType)) {
				// Any non-null 'clear' value first cancels the notification with the given tag and
				// id and drops the preference stored under that tag. The message is then still
				// parsed and shown below.
				if (extras.getString("clear") != null) {
					String tag = extras.getString("tag");
					String notificationId = extras.getString("notificaiton_id");
					if (notificationManager == null) {
						notificationManager = (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);
					}
					notificationManager.cancel(tag, ParseUtils.toInt(notificationId));
					PreferenceManager.getDefaultSharedPreferences(this.getApplicationContext()).edit().remove(tag).apply();
				}

				// Opened before showNotification, which saves and reads entries through
				// NotificationStore.
				notificationStore = new NotificationStore(this);
				notificationStore.openDatabase();
				showNotification(extras.getString("message"), extras.getString("google.message_id"));
				Logger.e("checkNotification", "in job service : Received: " + extras.getString("message") + " .... type ==" + messageType);
			}
		}
		// The work above is done synchronously, so false tells JobScheduler the job is finished.
		return false;
	}

	/**
	 * Returning false asks the scheduler not to reschedule the job if it is stopped early.
	 */
	@Override
	public boolean onStopJob(JobParameters params) {
		Logger.d("checkNotification", "in on stop job");
		return false;
	}

	// Put the message into a notification and post it.
	private void showNotification(String message, String messageId) {
		// Nothing is posted when parseMessage returns null, for example for the plain-text error
		// and deleted messages, malformed JSON, or a message not addressed to the stored UserID.
		NotificationEntry notificationGet = parseMessage(message);
		if (notificationGet != null) {
			// Assigned here before buildSummary, which needs it to create the notification
			// channel.
			notificationManager = (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);
			Intent cnintent = new Intent(this, ClearingService.class);
			cnintent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			PendingIntent pendingcnIntent = PendingIntent.getService(getApplicationContext(), 0, cnintent, 0);
			notificationBuilder.setContentIntent(pendingcnIntent);
			Logger.e("Notification-SettingDeleIntent", "delete-intent-class set");
			notificationGet.extra = messageId;
			String sourceId = (notificationGet.sourceId != null) ? notificationGet.sourceId : "";
			// Only default-kind entries save a parsed index; the other kinds save -1.
			int indexVal = notificationGet.kind == NotificationStore.TYPE_DEFAULT ? ParseUtils.toInt(notificationGet.index) : -1;
			NotificationStore.save(notificationGet.extra, notificationGet.title, notificationGet.notificationId, notificationGet.deviceType, notificationGet.attribute, notificationGet.value, indexVal, notificationGet.date, sourceId, notificationGet.name, notificationGet.kind);
			// The summary comes from the stored entries reloaded after the save, not from this
			// message alone.
			NotificationEntry[] noti = NotificationStore.getNotifications(false);
			Logger.e("notifications", noti.length + " === length ");
			buildSummary(noti);

			// A single line is used as it is; with more lines each gets a trailing separator, so
			// lines A and B give 'A | B | '.
			StringBuilder msg = new StringBuilder();
			for (String line : (LinkedHashSet<String>) messageLines) {
				if (messageLines.size() == 1) {
					msg.append(line);
				} else {
					msg.append(line + " | ");
				}
			}
			notificationBuilder.setContentText(msg);
			notificationBuilder.setTicker(getResources().getString(2131231162) + msg);
			Logger.d("checkNotification", "notification from : " + msg);
			// Always id 0, so each message replaces the previous summary.
			notificationManager.notify(0, notificationBuilder.build());

			Intent i = new Intent("CHANGE_BADGE");
			this.sendBroadcast(i);
		}
	}

	/**
	 * Returns an entry only when one item of the comma-separated 'users' field equals the stored
	 * UserID. Items are not trimmed, so '5, 9' matches '5' but not '9'. Any exception gives null.
	 */
	private NotificationEntry parseMessage(String msg) {
		NotificationEntry entry = null;
		try {
			JSONObject json = new JSONObject(msg);
			String users = json.getString("users");
			String[] split = users.split(",");
			String me = PreferenceManager.getDefaultSharedPreferences(this.getApplicationContext()).getString("UserID", "");
			boolean myNotification = false;
			for (String i : split) {
				if (me.equals(i)) {
					myNotification = true;
					break;
				}
			}
			if (myNotification) {
				entry = new NotificationEntry();
				// NotiType selects the kind and fields; anything else, including a missing
				// NotiType, is read as a TYPE_DEFAULT device attribute change.
				if ("wifiClients".equals(json.optString("NotiType"))) {
					entry.kind = NotificationStore.TYPE_ALERT;
					entry.notificationId = json.optInt("client_id");
					entry.name = json.optString("client_name");
					entry.deviceType = DeviceIcons.buildConnectionKey(json.optString("client_connection"), json.optString("client_type"));
				} else if ("OnOff".equals(json.optString("NotiType"))) {
					entry.kind = NotificationStore.TYPE_WARNING;
					entry.name = json.optString("devicename");
					entry.value = json.optString("indexvalue");
					// No id comes with OnOff messages, so a random id from 1 to 101 is used.
					entry.notificationId = (int) Math.ceil(Math.random() * 100 + 1);
				} else if ("DirectPass".equals(json.optString("NotiType"))) {
					entry.kind = NotificationStore.TYPE_INFO;
					entry.notificationId = json.optInt("client_id");
					entry.name = json.optString("client_name");
					// getString here and getInt for devicetype throw on a missing key, which drops
					// the message through the catch below.
					entry.deviceType = json.getString("client_type");
				} else {
					entry.kind = NotificationStore.TYPE_DEFAULT;
					entry.attribute = json.optString("indexname");
					entry.value = json.optString("indexvalue");
					entry.index = json.optString("index");
					entry.notificationId = json.optInt("deviceid");
					entry.name = json.optString("devicename");
					entry.deviceType = "" + json.getInt("devicetype");

				}
				entry.title = json.optString("mac");
				// Appends '000' to the time text, so '1500' becomes '1500000', and a missing time
				// gives '000'.
				entry.date = json.optString("time") + "000";
				entry.sourceId = json.optString("alert");
			}
		} catch (JSONException e) {
			Logger.d("Notification-Setting", e.getMessage());
			entry = null;
		} catch (Exception e) {
			entry = null;
		}
		return entry;
	}

	/**
	 * Builds a line per stored entry, collects them in messageLines, adds some to the inbox style
	 * and counts them. Unlike GcmIntentService it has no temperature-unit conversion. Every entry
	 * raises count at least once, so the block at the end runs whenever the list is non-empty.
	 */
	private void buildSummary(NotificationEntry[] notificationList) {
		messageLines = new LinkedHashSet();
		NotificationCompat.InboxStyle inboxStyle = new NotificationCompat.InboxStyle();
		IndexLoader.loadAsync(this);
		int count = 0;
		for (NotificationEntry entry : notificationList) {
			String indexMessage = "";
			ValueOption v = null;
			boolean shouldDisplay = true;

			// Non-default kinds skip this block, keep an empty line and get their sourceId from
			// the fallback below.
			if (entry.kind == NotificationStore.TYPE_DEFAULT) {
				if (StringUtils.equalsIgnoreCaseNullSafe(entry.deviceType, "0")) {
					// For device type 0 with index 1, value '3' appends panic or alert text with
					// no space, and other values append armed or plain status text after a space,
					// depending on the firmware's security plan.
					if (StringUtils.equalsIgnoreCaseNullSafe(entry.index, "1")) {
						indexMessage = entry.name;
						if (StringUtils.equalsIgnoreCaseNullSafe(entry.value, "3")) {
							if (Dashboard.hasSecurityPlan(CurrentAlmond.firmwareVersion)) {
								indexMessage += getResources().getString(R.string.summary_security_status_panic);
							} else {
								indexMessage += getResources().getString(R.string.summary_security_status_alert);
							}
						} else {
							if (Dashboard.hasSecurityPlan(CurrentAlmond.firmwareVersion)) {
								indexMessage += " " + getResources().getString(R.string.summary_security_status_armed);
							} else {
								indexMessage += " " + getResources().getString(R.string.summary_security_status);
							}
						}
						count++;
					} else if (StringUtils.equalsIgnoreCaseNullSafe(entry.index, "2")) {
						if (StringUtils.equalsIgnoreCaseNullSafe(entry.value, "true")) {
							count++;
							indexMessage = getResources().getString(R.string.summary_security_status_bleep);
						}
					}
				} else if (StringUtils.equalsIgnoreCaseNullSafe(entry.deviceType, "60")) {
					indexMessage = entry.name + " " + entry.attribute + " " + NotificationActivity.formatValue(entry);
					count++;
				} else {
					// Maps device type and index to a label id and then to a value option, whose
					// notification text becomes the line.
					String labelId = DeviceDisplayHelper.getAttributeLabel(ParseUtils.toInt(entry.deviceType), ParseUtils.toInt(entry.index));
					if (labelId != null) {
						v = DeviceDisplayHelper.buildValueFor(ParseUtils.toInt(labelId), entry.value);
					}
					if ((v != null) && (v.notification != null) && !(v.notification.equals(""))) {
						count++;
						indexMessage = entry.name + " " + v.notification;
					}

					// Index 0 replaces any earlier line with status text: value '0' gives
					// device_status2, and anything else gives device_status1.
					if (StringUtils.equalsIgnoreCaseNullSafe(entry.index, "0")) {
						if (StringUtils.equalsIgnoreCaseNullSafe(entry.value, "0")) {
							indexMessage = entry.name + getResources().getString(R.string.device_status2);
						} else {
							indexMessage = entry.name + getResources().getString(R.string.device_status1);
						}
						count++;
					}
					// Lines without a value option stay in messageLines but are left out of the
					// inbox style, unless the fallback below applies.
					if (v == null) {
						shouldDisplay = false;
					}
				}
			}

			// An entry with no text still counts and shows its sourceId, the payload's 'alert'
			// field.
			if (StringUtils.equalsIgnoreCaseNullSafe(indexMessage, "")) {
				count++;
				indexMessage = entry.sourceId;
				shouldDisplay = true;
			}

			messageLines.add(indexMessage);
			// count already includes this entry, so the one that makes it 8 and every later one
			// are left out; at one count per entry, at most 7 lines are shown.
			if (shouldDisplay && count < 8) {
				inboxStyle.addLine(indexMessage);
			}
		}
		if (count > 0) {
			// On Android O and later the channel must exist before notify(); creating it again
			// with the same id does not reset the user's settings for it.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
				NotificationChannel notificationChannel = new NotificationChannel("almond_notification_channel",
						"Notifications", NotificationManager.IMPORTANCE_HIGH);
				notificationChannel.enableLights(true);
				notificationChannel.setLightColor(Color.BLUE);
				notificationManager.createNotificationChannel(notificationChannel);
			}
			notificationBuilder.setNumber(count);
			Uri alarmSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
			notificationBuilder.setSound(alarmSound);
			notificationBuilder.setAutoCancel(true);
			// Waits 100 ms and then vibrates for 250 ms; the trailing zeros add no time.
			long[] pattern = {100, 250, 0, 0, 0, 0, 0, 0, 0};
			notificationBuilder.setVibrate(pattern);
			notificationBuilder.setStyle(inboxStyle);
			// Priority applies to versions before O; from O on, the channel's IMPORTANCE_HIGH
			// applies instead.
			notificationBuilder.setPriority(NotificationCompat.PRIORITY_HIGH);
			notificationBuilder.setSmallIcon(R.drawable.notification_icon);
			notificationBuilder.setColor(getResources().getColor(R.color.light_green_noti));
		}
	}
}
