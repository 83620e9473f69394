/*
 * Receives GCM push messages on an IntentService worker thread and turns them into a single
 * summary notification. onHandleIntent sorts the message type, cancels a tagged notification when
 * a "clear" extra is present, opens the NotificationStore on first use and hands the raw message
 * to showNotification. That method parses the JSON with parseNotification, drops messages not
 * meant for the stored user, saves the record, reloads the stored notifications and rebuilds the
 * inbox lines and sender names through addInboxLines. The builder is a field, so settings made for
 * one message carry over to the next while the service lives, and the store opened here is closed
 * in onDestroy.
 */
package com.solroza.almondplus.cloud;

import android.app.IntentService;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.NotificationCompat;
import android.util.SparseArray;

import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.solroza.almondplus.Ads;
import com.solroza.almondplus.R;
import com.solroza.almondplus.common.Converters;
import com.solroza.almondplus.sdk.message.notification.NotificationRecord;
import com.solroza.almondplus.sdk.message.notification.NotificationStore;
import com.solroza.almondplus.sdk.message.notification.ResponseCodeEvent;
import com.solroza.almondplus.sdk.util.Logger;
import com.solroza.almondplus.sensor.display.DeviceInfo;
import com.solroza.almondplus.sensor.display.SensorDisplayFactory;
import com.solroza.almondplus.sensor.display.SensorType;
import com.solroza.almondplus.util.ActivityUtil;
import com.solroza.almondplus.util.CategoryIconUtil;

import java.util.LinkedHashSet;

import org.json.JSONException;
import org.json.JSONObject;

public class GcmIntentService extends IntentService {
    static int notificationCounter = 0;
    public static int messageCount = 0;
    NotificationStore notificationStore;
    private NotificationManager notificationManager;
    /**
     * Shared by every message this service instance handles; addInboxLines changes its style,
     * count and sound only when it finds lines to show.
     */
    NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this)
            .setSmallIcon(Ads.notificationIcon);

    /**
     * Distinct sender names in first-seen order, rebuilt by addInboxLines and read right after by
     * showNotification, so that call order must hold.
     */
    LinkedHashSet contactNames = null;

    public GcmIntentService() {
        super("GcmIntentService");
    }

    @Override
    public void onDestroy() {

        super.onDestroy();

        // Opened in onHandleIntent on the first gcm message and closed here.
        if (notificationStore != null)
            notificationStore.close();
    }

    /**
     * Only intents with extras are handled, and only those reach the wakeful completion call.
     */
    @Override
    protected void onHandleIntent(Intent intent) {


        Bundle extras = intent.getExtras();

        if (extras != null) {
            GoogleCloudMessaging gcm = GoogleCloudMessaging.getInstance(this);
            String messageType = gcm.getMessageType(intent);

            notificationBuilder.setContentTitle(getResources().getString(R.string.app_header));

            if (!extras.isEmpty()) {

                // Error and deleted-message types pass the extras text to showNotification, which
                // posts something only when parseNotification accepts that text.
                if ("send_error".equals(messageType)) {
                    showNotification("Send error: " + extras.toString());
                } else if ("deleted_messages".equals(messageType)) {
                    showNotification("Deleted messages on server: " + extras.toString());
                } else if ("gcm".equals(messageType)) {
                    String type = extras.getString("clear");
                    // A "clear" message cancels the notification named by its tag and id, and
                    // removes the preference stored under that tag.
                    if (type != null) {

                        String tag = extras.getString("tag");
                        String notificaitonId = extras.getString("notificaiton_id");
                        if (notificationManager == null) {
                            notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
                        }
                        notificationManager.cancel(tag, Converters.toInt(notificaitonId));
                        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
                        settings.edit().remove(tag).commit();

                    }

                    // Opened lazily before the first save; showNotification writes to this store.
                    if (notificationStore == null) {
                        notificationStore = new NotificationStore(this);
                        notificationStore.open();
                    }

                    String message = extras.getString("message");
                    showNotification(message);

                    Logger.e("GCM Demo",
                            "Received: " + extras.getString("message") + " .... type ==" + messageType);
                }
            }
            // Hands the intent back to GcmBroadcastReceiver to mark the wakeful start as complete.
            GcmBroadcastReceiver.completeWakefulIntent(intent);
        }
    }


    /**
     * Posts nothing when the message is dropped by parseNotification; otherwise the new record is
     * saved and the whole summary is rebuilt from the stored records, not from this message alone.
     */
    private void showNotification(String message) {

        NotificationRecord record = parseNotification(message);
        if (record == null) {
            return;
        }

        notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);

        // set delete intent
        Intent deleteIntent = new Intent(this, ClearingService2.class);
        deleteIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Dismissing the notification starts ClearingService2.
        PendingIntent deletePending = PendingIntent
                .getService(getApplicationContext(), 0,
                        deleteIntent,
                        0);
        notificationBuilder.setDeleteIntent(deletePending);
        Logger.e("Notification-SettingDeleIntent", "delete-intent-class set");

        String message2 = record.alert != null ? record.alert : "";

        // Sensor records store their index parsed as an int; other types store -1.
        int type = record.type == NotificationStore.TYPE_SENSOR ?
                Converters.toInt(record.getIndex()) : -1;
        notificationStore.addNotification(
                record.mac,
                record.id,
                record.deviceType,
                record.indexName,
                record.indexValue,
                type,
                record.time,
                message2,
                record.name,
                record.type);

        // Lines and names come from every stored record, so each message rebuilds the full list.
        NotificationRecord records[] = notificationStore.getNotifications(false);
        Logger.e("notifications", records.length + " === lenght ");
        addInboxLines(records);

        // sepearte out contact names

        StringBuilder names = new StringBuilder();
        // Each name is followed by "| ", so names A and B become "A| B| ".
        for (String name : (LinkedHashSet<String>) contactNames) {
            names.append(name + "| ");

        }

        notificationBuilder.setContentText(names);
        String notificatoinPrefix = getResources().getString(R.string.notificationsFrom);
        notificationBuilder.setTicker(notificatoinPrefix + names);

        // Always id 0, so each message replaces the previous summary instead of adding a new one;
        // CHANGE_BADGE tells receivers to refresh the badge.
        notificationManager.notify(0, notificationBuilder.build());
        sendBroadcast(new Intent("CHANGE_BADGE"));

    }

    /**
     * Returns null when the message is for another user or when parsing fails for any reason,
     * including missing "users" or a missing sensor "devicetype".
     */
    private NotificationRecord parseNotification(String rawMessage) {

        NotificationRecord record = null;
        try {

            JSONObject json = new JSONObject(rawMessage);
            String userIds = json.getString("users");
            String usersIdsArray[] = userIds.split(",");
            boolean forCurrentUser = false;

            SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
            String currentId = preferences.getString("UserID", "");
            // The message is kept only if the stored UserID equals one entry of the comma list;
            // with users "12,34" and UserID "34", the second entry matches.
            for (String id : usersIdsArray) {

                if (currentId.equals(id)) {
                    forCurrentUser = true;
                    break;

                }
            }

            if (!forCurrentUser) {
                return null;
            }

            else{
                record = new NotificationRecord();
                // NotiType selects the record shape: "wifiClients" and "OnOff" have their own
                // fields, and any other value is read as a sensor event.
                if("wifiClients".equals(json.optString("NotiType"))){
                    record.type = NotificationStore.TYPE_WIFI_CLIENT;

                    record.id = json.optInt("client_id");
                    record.name = json.optString("client_name");
                    record.deviceType = CategoryIconUtil.getClientType(json.optString("client_connection"), json.optString("client_type"));

                }
                else if ("OnOff".equals(json.optString("NotiType"))) {
                    record.type = NotificationStore.TYPE_ON_OFF;


                    record.name = json.optString("devicename");
                    record.indexValue = json.optString("indexvalue");
                    // On/off messages carry no id, so a random one from 1 to 101 is used.
                    record.id = (int) Math.ceil((Math.random() * 100) + 1);

                }
                else {
                    record.type = NotificationStore.TYPE_SENSOR;
                    record.indexName = json.optString("indexname");
                    record.indexValue = json.optString("indexvalue");
                    record.setIndex(json.optString("index"));


                    record.id = json.optInt("deviceid");
                    record.name = json.optString("devicename");
                    // getInt throws when devicetype is missing, and the catch below then drops the
                    // message.
                    record.deviceType = json.getInt("devicetype") + "";
                }
                record.mac = json.optString("mac");
                // Appending three zeros multiplies the time by 1000, e.g. "1700" becomes
                // "1700000".
                record.time = json.optString("time") + "000";
                record.alert = json.optString("alert");

            }
        } catch (JSONException e) {

            Logger.d("Notification-Setting", e.getMessage());
            record = null;
        } catch (Exception e) {
            record = null;
        }

        return record;
    }

    /**
     * Builds the inbox style and the set of sender names from the stored records; count counts
     * each record that yields text, even past the shown lines.
     */
    private void addInboxLines(NotificationRecord records[]) {

        contactNames = new LinkedHashSet();
        NotificationCompat.InboxStyle inbox = new NotificationCompat.InboxStyle();
        int count = 0;

        SparseArray<SensorType> sensorTypes = ActivityUtil.getSensorTypes(getResources());


        for (NotificationRecord record : records) {

            contactNames.add(record.name);
            String value = "";
            boolean conditionPositive = false;
            // Type 0 records without alert text get their line from the sensor display for their
            // device type; a record with alert text uses that text.
            if (("".equals(record.alert) || record.alert == null)  && record.type == Converters.toInt("0")) {
                SensorType type = sensorTypes.get(Converters.toInt(record.deviceType));
                ResponseCodeEvent code = new ResponseCodeEvent();
                code.setIndexName(record.indexName);
                code.setIndexValue(record.indexValue);
                DeviceInfo info = SensorDisplayFactory.create(getApplicationContext(), code, type);
                // With no display info the record adds no line and is not counted, though its name
                // is still in contactNames.
                if (info != null) {
                    value = record.name + info.displayText;
                    count++;
                    conditionPositive = true;
                }

            } else {
                value = record.alert;
                count++;
                conditionPositive = true;
            }


            // count is raised before this test, so at most 7 lines are added; the 8th and later
            // records only raise the number.
            if (conditionPositive && count < 8) {
                inbox.addLine(value);
            }

        }

        // With nothing to show, the builder keeps whatever number, sound and style an earlier
        // message set.
        if (count > 0) {

            notificationBuilder.setNumber(count);
            Uri notificationSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
            notificationBuilder.setSound(notificationSound);
            notificationBuilder.setAutoCancel(true);
            // Waits 100 ms, then vibrates for 250 ms; the trailing zeros add no further vibration.
            long[] v = {100, 250, 0, 0, 0, 0, 0, 0, 0};
            notificationBuilder.setVibrate(v);
            notificationBuilder.setStyle(inbox);
        }

    }

}
