/*
 * Holds the state of one almond: its identity (MAC, name, cloud id), firmware and network details,
 * ownership, online status and the secondary users it is shared with. Instances come from the
 * JSONObject constructor for a locally stored record, or are filled field by field by
 * AlmondListParser and AlmondResponseHandler. Those classes look almonds up in
 * CloudCommandRouter.almondList by MAC and update the found objects in place. Equality depends on
 * the MAC alone.
 */
package com.solroza.almondplus.model;

import com.solroza.almondplus.request.CloudRequest;

import java.io.Serializable;
import java.util.HashMap;

import org.json.JSONObject;

public final class Almond extends CloudRequest implements Serializable {
    public String ip;
    public String productType;
    public String alias;
    public String owner;
    public String password;
    public String localIp;
    public String firmwareVersion;
    public String login;

    public Almond() {
    }

    /**
     * Reads a locally stored record. The underscore keys fill localIp, login and password; ip is
     * not touched. Missing keys become empty strings through optString, and a null object leaves
     * every field at its default.
     */
    public Almond(JSONObject object) {
        if (null != object) {
            this.localIp = object.optString("_ip");
            this.login = object.optString("_login");
            this.password = object.optString("_password");
            this.name = object.optString("Name");
            this.mac = object.optString("MAC");
            this.firmwareVersion = object.optString("FirmwareVersion");
        }

    }

    /**
     * Compares only the MAC, and does so case-sensitively. So almonds with MACs "AA" and "aa" are
     * unequal here, although findAlmondByMac treats them as the same almond.
     */
    @Override
    public final boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }

        if (!(obj instanceof Almond)) {
            return false;
        }
        Almond almondPlus = (Almond) obj;
        return mac == null ? almondPlus.mac == null : mac.equals(almondPlus.mac);
    }

    public final String getMac() {
        return this.mac;
    }

    public final String getName() {
        return this.name;
    }

    String cloudId = null;

    private String mac;


    private String name;

   public final String getCloudId() {
        return this.cloudId;
    }

    public final int getMode() {
        return mode;
    }

    @Override
    public final int getType() {
        return 85;
    }

    public final String getOwnerEmail() {
        return this.ownerEmail;
    }

    /**
     * Creates the map on first use so callers can iterate, put or remove without a null check. It
     * maps a secondary user's email to that user's id.
     */
    public final HashMap getSecondaryUsers() {
        if (this.secondaryUsers == null) {
            this.secondaryUsers = new HashMap();
        }

        return this.secondaryUsers;
    }

    public final void setMode(int x) {
        this.mode = x;
    }

    public final void setMac(String mac) {
        this.mac = mac;
    }

    public final void setName(String name) {
        this.name = name;
    }

    public final void setCloudId(String cloudId) {
        this.cloudId = cloudId;
    }

    public final void setSharingLevel(int sharingLevel) {
        this.sharingLevel = sharingLevel;
    }

    public final void setOwnerEmail(String ownerEmail) {
        this.ownerEmail = ownerEmail;
    }

    /**
     * The map is keyed by email, so adding an email that is already present replaces its stored
     * user id.
     */
    public final void addSecondaryUser(String email, String userId) {
        if (this.secondaryUsers == null) {
            this.secondaryUsers = new HashMap();
        }

        this.secondaryUsers.put(email, userId);
    }

    private int mode;
    private HashMap secondaryUsers;
    private int sharingLevel;
    public String ownership = "";
    public String sharingMode = "";
    /**
     * online and active start true, so an almond counts as online until a parsed Status says
     * otherwise.
     */
    public boolean online = true;
    public boolean active = true;
    public String label2 = "";
    public String cmsProvider = "";
    public CmsDetails cmsDetails = null;
    private String ownerEmail = "";
    public String device = "";
    public boolean selected = false;
    public boolean connected = false;


}
