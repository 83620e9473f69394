/*
 * Handles the reply to a sensor-log page request on the Handler's looper and turns its JSON into
 * NotificationEntry rows on the owning DeviceLogActivity. It updates the activity's pageState and
 * endReached, which DeviceLogScrollListener checks before it asks loadHistory for another page. It
 * fills entries and then calls populateNotifications and finishLoading. Messages whose arg1 is not
 * 805 are ignored.
 */
package com.solroza.almondplus.devices;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.solroza.almondplus.R;
import com.solroza.almondplus.notification.NotificationEntry;
import com.solroza.almondplus.progress.AlmondProgressDialog;
import com.solroza.almondplus.util.Logger;
import com.solroza.almondplus.util.ParseUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class DeviceLogParseHandler extends Handler {
    final DeviceLogActivity activity;

    DeviceLogParseHandler(DeviceLogActivity activity) {
        this.activity = activity;
    }

    public final void handleMessage(Message msg) {
        // 805 is the value SensorLogResponse.getType returns; msg.obj is then cast to
        // SensorLogResponse without a check, so a different object here would throw
        // ClassCastException.
        if (msg.arg1 == 805) {
            // The dialog is dismissed before any parsing, so it closes for error replies and for
            // successful ones alike.
            AlmondProgressDialog.dismissProgress(DeviceLogActivity.progressDialog);
            SensorLogResponse response = (SensorLogResponse) msg.obj;
            JSONObject requestData = response.json;
            // An error reply marks the last page and skips finishLoading, so entries keep
            // their previous content.
            if (requestData.has("error")) {
                activity.pageState = "undefined";
                activity.endReached = true;
                Toast.makeText(activity.context, activity.getResources().getString(R.string.alaram_msg_cant_fetch_alarm_logs), Toast.LENGTH_LONG).show();
            } else {
                // A missing or unreadable pageState marks the last page, but any logs are still
                // parsed.
                if (requestData.has("pageState")) {
                    try {
                        // Keeps the reply's paging value on the activity; endReached is left as it
                        // was on this path.
                        activity.pageState = requestData.getString("pageState");
                    } catch (JSONException e) {
                        activity.pageState = "undefined";
                        activity.endReached = true;
                        e.printStackTrace();
                    }
                } else {
                    activity.pageState = "undefined";
                    activity.endReached = true;
                }
                if (requestData.has("logs")) {
                    Logger.e("SLA", "Got a log from wifiClient");
                    try {
                        JSONArray logs = requestData.getJSONArray("logs");
                        // entries is replaced, not appended, with one slot per log.
                        activity.entries = new NotificationEntry[logs.length()];
                        for (int i = 0; i < logs.length(); i++) {
                            // Each slot gets a new entry before its log is read, so a log that
                            // fails partway leaves a partly filled entry rather than null.
                            activity.entries[i] = new NotificationEntry();
                            try {
                                JSONObject log = logs.getJSONObject(i);
                                Logger.e("checkNotification", "res is " + log.toString());
                                // Logs with client_id become kind 1 and set notificationsEnabled. All
                                // others become kind-0 device entries with index fields.
                                if (log.has("client_id")) {
                                    Logger.e("SLA", "Got client id");
                                    activity.entries[i].kind = 1;
                                    activity.entries[i].name = log.getString("client_name");
                                    // client_id is read as a string and converted by
                                    // ParseUtils.toInt, while device logs read device_id as an
                                    // int.
                                    activity.entries[i].notificationId = ParseUtils.toInt(log.getString("client_id"));
                                    activity.entries[i].deviceType = "" + log.getString("client_type");
                                    activity.entries[i].sourceId = log.getString("value");
                                    activity.notificationsEnabled = true;
                                    Logger.e("SLA", "Got a log from wifiClient");
                                } else {
                                    activity.entries[i].kind = ParseUtils.toInt("0");
                                    // getInt throws JSONException if device_id is missing or not
                                    // numeric, which sends this log to the catch below.
                                    activity.entries[i].notificationId = log.getInt("device_id");
                                    activity.entries[i].attribute = log.getString("index_name");
                                    activity.entries[i].deviceType = "" + log.getString("device_type");
                                    activity.entries[i].name = log.getString("device_name");
                                    activity.entries[i].index = log.getString("index_id");
                                }
                                // These four fields are read for both kinds of log; the mac goes
                                // into title and each entry starts unread.
                                activity.entries[i].title = log.getString("mac");
                                activity.entries[i].read = false;
                                activity.entries[i].date = log.getString("time");
                                activity.entries[i].value = log.getString("value");
                            } catch (JSONException e1) {
                                // A failure in one log calls finishLoading and the loop moves on
                                // to the next log, so one reply can call finishLoading several
                                // times.
                                e1.printStackTrace();
                                DeviceLogActivity.finishLoading(activity);
                            }
                        }
                        // populateNotifications runs once after the whole loop, before finishLoading below.
                        activity.populateNotifications();
                    } catch (JSONException e2) {
                        // Reached when logs is not a JSON array; finishLoading runs here and again
                        // after the branch.
                        DeviceLogActivity.finishLoading(activity);
                        e2.printStackTrace();
                    }
                } else {
                    // With no logs key the list is emptied and pageState becomes undefined without
                    // setting endReached.
                    activity.entries = new NotificationEntry[0];
                    activity.pageState = "undefined";
                }
                // Runs for every reply that is not an error, including after either catch above.
                DeviceLogActivity.finishLoading(activity);
            }
        }
    }
}
