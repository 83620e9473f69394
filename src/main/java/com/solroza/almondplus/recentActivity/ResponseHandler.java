/*
 * Handler that takes a recent-activity page reply (arg1 805), records the paging cursor on
 * RecentActivity1 and turns the reply's logs into NotificationEntry objects for populateList. It
 * writes pageState and endReached, which ScrollListener reads to decide whether to ask for more
 * pages, and it replaces activity.entries with this page's rows. Every success reply without an
 * error key ends in updateFilterIcon.
 */
package com.solroza.almondplus.recentActivity;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.solroza.almondplus.R;
import com.solroza.almondplus.devices.SensorLogResponse;
import com.solroza.almondplus.notification.NotificationEntry;
import com.solroza.almondplus.progress.AlmondProgressDialog;
import com.solroza.almondplus.util.Logger;
import com.solroza.almondplus.util.ParseUtils;
import com.solroza.almondplus.util.StringUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class ResponseHandler extends Handler {
    final RecentActivity1 activity;

    ResponseHandler(RecentActivity1 activity) {
        this.activity = activity;
    }

    @Override
    public final void handleMessage(Message msg) {

        // Only arg1 805 is handled; other messages are ignored.
        switch (msg.arg1) {
            case 805:
                // The progress dialog is dismissed before the reply is checked, so it closes even
                // when the reply fails.
                AlmondProgressDialog.dismissProgress(RecentActivity1.progressDialog);

                // msg.obj must be a SensorLogResponse; a null json, or a reply whose success is
                // not true, ends the handling with nothing else changed.
                SensorLogResponse responseSensor = (SensorLogResponse) msg.obj;
                JSONObject response1 = responseSensor.json;
                if (response1 != null) {
                    if (response1.optBoolean("success")) {
                        JSONObject result;
                        result = response1.optJSONObject("Result");
                        String type;
                        type = result.optString("type");

                        // An error key stops paging and shows a long toast, while entries are left
                        // as they were.
                        if (result.has("error")) {
                            activity.pageState = "";
                            activity.endReached = true;
                            activity.toast = Toast.makeText(activity.context, activity.getResources().getString(R.string.error_rcentActivity), Toast.LENGTH_LONG);
                            activity.toast.show();
                        }else{
                            // A present, non-blank pageState is kept as the cursor for the next
                            // page; a missing, blank or unreadable one clears it and sets
                            // endReached, so no more pages are requested.
                            if (result.has("pageState")) {
                                try {

                                    activity.pageState = result.getString("pageState");
                                    Logger.debug("CheckPageState", "Page State : " + activity.pageState);

                                    if (activity.pageState == null) {
                                        activity.pageState = "";
                                        activity.endReached = true;

                                    }
                                    if(StringUtils.isBlank(activity.pageState)){
                                        activity.pageState = "";
                                        activity.endReached = true;

                                    }
                                } catch (JSONException e) {
                                    activity.pageState = "";
                                    activity.endReached = true;
                                    e.printStackTrace();
                                }

                            }else{
                                activity.pageState = "";
                                activity.endReached = true;

                            }

                            // Logs are parsed when the mode is all, or when it is single or
                            // multiple and logs exist; under all, a missing logs array throws and
                            // is caught below.
                            if((StringUtils.equalsIgnoreCaseNullSafe(activity.filterMode,"all"))||(result.has("logs")
                                    && (StringUtils.equalsIgnoreCaseNullSafe(activity.filterMode,"single")
                                    || (StringUtils.equalsIgnoreCaseNullSafe(activity.filterMode,"multiple"))))) {
                                Logger.error("SLA", "Got a log from wifiClient");
                                try {
                                    JSONArray clientArray = result.getJSONArray("logs");
                                    // Each reply replaces entries with a new array sized to this
                                    // page's logs.
                                    activity.entries = new NotificationEntry[clientArray.length()];
                                    for (int i = 0; i < clientArray.length(); i++) {
                                        activity.entries[i] = new NotificationEntry();
                                        JSONObject clientObject;
                                        try {
                                            clientObject = clientArray.getJSONObject(i);

                                            // A log with a client_id that is not "0" or "null"
                                            // becomes a client entry (kind 1) whose id comes from
                                            // client_id and whose sourceId comes from value; any
                                            // other log becomes a device entry (kind 0) with id,
                                            // index_name and index_id.
                                            if ((clientObject.optString("client_id", null) != null) && (!clientObject.optString("client_id").equals("0")) && (!clientObject.optString("client_id").equals("null"))) {

                                                activity.entries[i].kind = 1;
                                                activity.entries[i].name = clientObject.getString("name");
                                                activity.entries[i].notificationId = ParseUtils.toInt(clientObject.getString("client_id"));
                                                activity.entries[i].deviceType= "" + clientObject.getString("type");
                                                activity.entries[i].sourceId = clientObject.getString("value");
                                            } else {

                                                activity.entries[i].kind = ParseUtils.toInt("0");

                                                activity.entries[i].notificationId = clientObject.getInt("id");
                                                activity.entries[i].attribute = clientObject.getString("index_name");
                                                activity.entries[i].deviceType= "" + clientObject.getString("type");
                                                activity.entries[i].name = clientObject.getString("name");
                                                activity.entries[i].index = clientObject.getString("index_id");
                                            }

                                            // These fields are shared by both kinds; a missing key
                                            // throws before they are set and leaves that entry
                                            // partly filled, while later logs are still read.
                                            activity.entries[i].title = clientObject.getString("mac");
                                            activity.entries[i].read = false;
                                            activity.entries[i].date = clientObject.getString("time");
                                            activity.entries[i].value = clientObject.getString("value");


                                        } catch (JSONException e) {
                                            // A bad log refreshes the filter icon, and the loop
                                            // goes on with the next log.
                                            e.printStackTrace();
                                            activity.updateFilterIcon();
                                        }
                                    }

                                    // populateList runs once, after every log has been read.
                                    activity.populateList();


                                } catch (JSONException e) {
                                    // If logs cannot be read as an array, entries keeps its
                                    // previous array and populateList is skipped.
                                    activity.updateFilterIcon();
                                    e.printStackTrace();
                                }
                            }else{
                                // With no logs to read, entries is emptied and pageState cleared,
                                // but endReached keeps whatever the pageState check above set.
                                activity.entries = new NotificationEntry[0];
                                activity.pageState = "";
                            }
                            activity.updateFilterIcon();
                            break;
                        }
                    }
                }
        }
    }
}
