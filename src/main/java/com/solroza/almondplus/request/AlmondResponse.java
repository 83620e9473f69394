package com.solroza.almondplus.request;

import org.json.JSONObject;

/**
 * The generic reply of the almond to a command: success, reason, the mobile internal index of the
 * command it answers, and the reply's type.
 */
public class AlmondResponse extends CloudRequest {

    public boolean success;
    public String reason;
    public String message;
    public String errorMessage;
    public int mobileInternalIndex;
    public JSONObject payload;
    public String fileName;
    private String responseType;

    @Override
    public int getType() {
        return 64;
    }

    public final void setMobileInternalIndex(int mobileInternalIndex) {
        this.mobileInternalIndex = mobileInternalIndex;
        priority = mobileInternalIndex;
    }

    public final void setCommandName(String commandName) {
        this.commandName = commandName;
    }

    public final void setCommandType(String responseType) {
        this.responseType = responseType;
    }

    public final String getResponseType() {
        return responseType;
    }

    public final void setFileName(String fileName) {
        this.fileName = fileName;
    }
}
