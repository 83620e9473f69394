/*
 * doInBackground builds the GetActivityLog JSON and sends it as 804 through SocketRequestWriter.
 * With storeLogs the task hands itself to the SDK with "add" before sending, so a quick 805 reply
 * is not missed, and with null again either when the send fails or in notify on the first reply.
 * notify stores a successful page in RecentActivityDatabase and then always dispatches 806.
 */
package com.solroza.almondplus.cloud;

import android.content.Context;
import android.os.AsyncTask;

import com.solroza.almondplus.devices.SensorLogResponse;
import com.solroza.almondplus.recentActivity.RecentActivityDatabase;
import com.solroza.almondplus.request.CloudRequest;
import com.solroza.almondplus.request.CommandRequest;
import com.solroza.almondplus.request.CurrentAlmond;
import com.solroza.almondplus.sdk.AlmondPlusSDK;
import com.solroza.almondplus.util.Logger;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Asks the cloud for one page of the current almond's activity log (804; the reply is 805): all of
 * it, or the entries of the devices or clients in idList, from pageState on. For the dashboard
 * (storeLogs) the task also takes the reply itself, keeps its entries in RecentActivityDatabase and
 * tells the listeners with 806.
 */
public final class RecentActivityTask extends AsyncTask<Void, Void, Boolean> implements CloudListener {

    private final String activityType;
    private final String idList;
    private final String pageState;
    private final boolean storeLogs;
    private final boolean syncAll;
    private final Context context;

    public RecentActivityTask(String activityType, String idList, String pageState, boolean storeLogs,
                              boolean syncAll, Context context) {
        this.activityType = activityType;
        this.idList = idList;
        this.pageState = pageState;
        this.storeLogs = storeLogs;
        this.syncAll = syncAll;
        this.context = context;
    }

    @Override
    protected Boolean doInBackground(Void... params) {
        JSONObject json = new JSONObject();
        try {
            json.put("CommandType", "GetActivityLog");
            json.put("AlmondMAC", CurrentAlmond.almondMac);
            json.put("type", activityType);
            // Null idList and pageState go out as "", so a first unfiltered page sends "ids":""
            // and "pageState":"".
            json.put("ids", idList == null ? "" : idList);
            json.put("pageState", pageState == null ? "" : pageState);
            json.put("syncAll", syncAll);
        } catch (JSONException e) {
            Logger.e("RecentActivityTask", e.toString());
        }
        if (storeLogs) {
            AlmondPlusSDK.dispatchCommand(0, this, "add", false);
        }
        boolean sent = SocketRequestWriter.sendCommand(new CommandRequest(804, json));
        if (storeLogs && !sent) {
            AlmondPlusSDK.dispatchCommand(0, this, null, false);
        }
        return sent;
    }

    @Override
    public int[] getCodes() {
        return new int[]{805};
    }

    @Override
    public void notify(int what, CloudRequest request) {
        // Removing itself first means a task handles only the first 805 that reaches it.
        AlmondPlusSDK.dispatchCommand(0, this, null, false);
        JSONObject reply = ((SensorLogResponse) request).json;
        // A missing JSON or success false skips storing, yet 806 below is still dispatched, so the
        // dashboard hears of every reply.
        if (reply != null && reply.optBoolean("success")) {
            // The database is opened for the almond that is current when the reply arrives.
            RecentActivityDatabase.openForAlmond(context, CurrentAlmond.almondMac);
            RecentActivityDatabase.insertLogs(reply.optJSONObject("Result"));
        }
        AlmondPlusSDK.dispatchCommand(806, request, "TRIGGER", true);
    }
}
