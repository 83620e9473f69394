package com.solroza.almondplus.request;

import org.json.JSONObject;

/**
 * A JSON command of the given cloud command type (1110 account commands, 1112 the almond list
 * ...), sent as its JSON text.
 */
public class CommandRequest extends CloudRequest {

    private final int type;
    private JSONObject json;

    public CommandRequest(int type, JSONObject json) {
        this.type = type;
        this.json = json;
    }

    @Override
    public int getType() {
        return type;
    }

    public final void setJson(JSONObject json) {
        this.json = json;
    }

    @Override
    public JSONObject toJson() {
        return json;
    }

    @Override
    public String toRequestString() {
        return json == null ? null : json.toString();
    }
}
