/*
 * Carries the parameters of one history cloud request in one of three shapes. These are a title,
 * subtitle and filter; a client MAC and name with local and remote flags; or a raw JSON object.
 * Each of the three constructors sets filter and extra, and fields a shape does not use keep their
 * defaults.
 */
package com.solroza.almondplus.history;

import com.solroza.almondplus.request.CloudRequest;

import org.json.JSONObject;

public final class HistoryRequest extends CloudRequest {

    public String label3;
    public String value;
    public String mac = null;
    public boolean isHeader = false;
    String filter = null;
    String name = null;
    boolean enabled = false;
    JSONObject json = null;
    String title = "";
    String subtitle = "";
    String extra;
    boolean isLocal;
    boolean isRemote;
    boolean hasData;

    public HistoryRequest() {
    }

    public HistoryRequest(String title1, String subtitle1, String filter1, String extra) {
        title = title1;
        subtitle = subtitle1;
        filter = filter1;
        this.extra = extra;
    }

    public HistoryRequest(String _mac, String _name, String _filter, String _extra, boolean islocal, boolean isremote) {
        mac = _mac;
        isLocal = islocal;
        name = _name;
        isRemote = isremote;
        filter = _filter;
        extra = _extra;


    }

    public HistoryRequest(JSONObject json1, String _filter, String _extra) {
        // This shape sets title and subtitle to null instead of the empty-string defaults, so
        // getTitle and getSubtitle return null.
        title = null;
        subtitle = null;
        json = json1;
        filter = _filter;
        extra = _extra;
    }

    @Override
    public final int getType() {

        // Every instance reports the same fixed type code to CloudRequest.
        return 7012;
    }

    public final JSONObject getJsonObject() {
        return json;
    }

    public final String getTitle() {
        return title;
    }

    public final String getSubtitle() {
        return subtitle;
    }

    public final void setLabelValue(String label3, String value1) {
        this.label3 = label3;
        value = value1;
    }

    public final String getFilter() {
        return filter;
    }
}
