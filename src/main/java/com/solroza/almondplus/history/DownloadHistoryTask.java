package com.solroza.almondplus.history;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;

import com.solroza.almondplus.cloud.CloudListener;
import com.solroza.almondplus.cloud.SocketRequestWriter;
import com.solroza.almondplus.devices.SensorLogResponse;
import com.solroza.almondplus.request.CloudRequest;
import com.solroza.almondplus.request.CommandRequest;
import com.solroza.almondplus.sdk.AlmondPlusSDK;
import com.solroza.almondplus.util.Logger;
import com.solroza.almondplus.util.StringUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Sends one history request of the almond for a client (7012, command "BrowsingHistory"; the
 * reply is 7013) and starts itself. SearchType selects the kind: "" for a page of the browsing
 * history, "FromThisDate", a search ("Domain", "Date", "Category" ...), "Epoch", "SuggestRating",
 * "ClearHistory", "ClearBandwidth", "DataUsageReset" or "Bandwidth". Visits of the reply are kept
 * in HistoryDatabaseHelper (search_table for a search), then the listeners get 7012 with a
 * HistoryRequest. A reply reaches the task as a SensorLogResponse holding its JSON.
 */
public final class DownloadHistoryTask extends AsyncTask<Void, Void, Boolean> implements CloudListener {

    private static final AtomicInteger nextIndex = new AtomicInteger(1);

    private final boolean search;
    private final Context context;
    private final boolean append;
    private final HistorySearchRequest request;
    private final String nextPageToken;
    private final int index = nextIndex.getAndIncrement();

    public DownloadHistoryTask(boolean search, Context context, boolean append, HistorySearchRequest request, String nextPageToken) {
        this.search = search;
        this.context = context;
        this.append = append;
        this.request = request;
        this.nextPageToken = nextPageToken;
        executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    @Override
    protected Boolean doInBackground(Void... params) {
        JSONObject json = new JSONObject();
        try {
            json.put("CommandType", "BrowsingHistory");
            json.put("MobileInternalIndex", index);
            json.put("AlmondMAC", request.almondMac);
            json.put("ClientMAC", request.clientMac);
            json.put("PageState", request.pageKey == null ? "" : request.pageKey);
            json.put("NextPageToken", nextPageToken == null ? "" : nextPageToken);
            json.put("Today", request.today);
            json.put("SearchType", request.searchType == null ? "" : request.searchType);
            json.put("SearchValue", request.searchValue == null ? "" : request.searchValue);
            json.put("Count", request.count);
            if (request.error != null) {
                json.put("Rating", request.error);
            }
        } catch (JSONException e) {
            Logger.e("DownloadHistoryTask", e.toString());
        }
        AlmondPlusSDK.dispatchCommand(0, this, "add", false);
        boolean sent = SocketRequestWriter.sendCommand(new CommandRequest(7012, json));
        if (!sent) {
            AlmondPlusSDK.dispatchCommand(0, this, null, false);
        }
        return sent;
    }

    @Override
    public int[] getCodes() {
        return new int[]{7013};
    }

    @Override
    public void notify(int code, CloudRequest reply) {
        JSONObject json = ((SensorLogResponse) reply).json;
        if (json == null || json.optInt("MobileInternalIndex") != index) {
            return;
        }
        AlmondPlusSDK.dispatchCommand(0, this, null, false);
        String type = request.searchType == null ? "" : request.searchType;
        final HistoryRequest result;
        if (type.equalsIgnoreCase("Bandwidth")) {
            result = new HistoryRequest(json.optString("AllPeriods", "0"), json.optString("CurrentPeriod", "0"), type, request.searchValue);
        } else if (type.startsWith("Clear") || type.equalsIgnoreCase("DataUsageReset") || type.equalsIgnoreCase("Epoch")
                || type.equalsIgnoreCase("SuggestRating")) {
            if (!json.optBoolean("Success")) {
                Logger.e("DownloadHistoryTask", type + " failed: " + json.optString("Reason"));
                return;
            }
            result = new HistoryRequest(json, type, request.searchValue);
        } else {
            result = storePage(json, type);
        }
        result.setLabelValue(request.almondMac, request.clientMac);
        // The pages update their views on 7012, so it is told on the main thread.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                AlmondPlusSDK.dispatchCommand(7012, result, "TRIGGER", true);
            }
        });
    }

    /**
     * Keeps a page of visits. The reply's PageState (blank at the end) and NextDate lead to the
     * next page; every date of the page but the one the next page goes on with is complete.
     */
    private HistoryRequest storePage(JSONObject json, String type) {
        HistoryDatabaseHelper helper = HistoryDatabaseHelper.getInstance(context);
        JSONArray visits = json.optJSONArray("Visits");
        Set<String> dates = helper.storeVisits(search, request.almondMac, request.clientMac, visits);
        String pageState = StringUtils.isBlank(json.optString("PageState")) ? null : json.optString("PageState");
        String nextDate = StringUtils.isBlank(json.optString("NextDate")) ? null : json.optString("NextDate");
        if (!search) {
            Set<String> complete = new HashSet<>(dates);
            if (pageState != null) {
                complete.remove(nextDate);
            }
            helper.markFilled(request.almondMac, request.clientMac, complete);
        }
        HistoryRequest result = new HistoryRequest(pageState, nextDate, type, request.searchValue == null ? "" : request.searchValue, append, !append);
        result.hasData = json.optBoolean("Success");
        result.enabled = json.optBoolean("LastHour");
        result.isHeader = !append && !search && (visits == null || visits.length() == 0);
        return result;
    }
}
