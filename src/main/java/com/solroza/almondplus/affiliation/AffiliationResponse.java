/*
 * Holds the cloud's reply to an affiliation attempt: success flag, Almond MAC, name, Wi-Fi SSID
 * and reason, read from a JSON reply along with a type code. The affiliation screen casts the
 * routed result to this class. On success it passes the object to the success screen as an Intent
 * extra, where the name, MAC and SSID are read back.
 */
package com.solroza.almondplus.affiliation;

import com.solroza.almondplus.request.CloudRequest;

import org.json.JSONException;
import org.json.JSONObject;

public final class AffiliationResponse extends CloudRequest {
    private Boolean success = false;

    private String reason;

    private String mac;

    private String name;

    private String ssid;

    private String extraInfo;



    /**
     * The type comes from the caller, so getType reports whichever command code produced this
     * response.
     */
    private int type;

    public AffiliationResponse(JSONObject jsonObject, int type) {
        this.type = type;
        try {
            // Keys are read in order, and the first missing or mistyped key stops parsing, leaving
            // the later fields unset. For example, a reply without AlmondMAC keeps success but
            // leaves mac, name, ssid and reason null. A reply without Success leaves it false.
            success = jsonObject.getBoolean("Success");
            mac = jsonObject.getString("AlmondMAC");
            name = jsonObject.getString("AlmondName");
            ssid = jsonObject.getString("WifiSSID");
            reason = jsonObject.getString("Reason");

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Creates an empty response to be filled through the setters. Its type stays 0.
     */
    public AffiliationResponse() {
    }

    public final String getMac() {
        return mac;
    }

    public final String getName() {
        return name;
    }

    @Override
    public final int getType() {
        return type;
    }

    public final Boolean getSuccess() {
        return success;
    }

    public final String getSsid() {
        return ssid;
    }

    public final void setMac(String mac) {
        this.mac = mac;
    }

    public final void setName(String name) {
        this.name = name;
    }

    public final void setReason(String reason) {
        this.reason = reason;
    }


    public final void setSuccess(Boolean success) {
        this.success = success;
    }

    public final void setExtraInfo(String extraInfo) {
        this.extraInfo = extraInfo;
    }

    public final void setSsid(String ssid) {
        this.ssid = ssid;
    }
}
