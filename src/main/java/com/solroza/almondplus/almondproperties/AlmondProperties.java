/*
 * Holds one snapshot of a router's settings, security-mode state and trigger details as public
 * fields that the response parser fills in and other code reads directly. The constructor gives
 * most text fields an empty string and every collection a new mutable container, so the parser can
 * put into pins and emails without null checks. Fields it leaves out, such as routerMode, dns or
 * screenPin, start as null.
 */
package com.solroza.almondplus.almondproperties;

import com.solroza.almondplus.model.Almond;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class AlmondProperties {
    public String language;
    public String routerMode;
    public String batteryPercentage;
    public String geoLocation;
    public String timeZone;
    public String extraText;
    public String weatherCentigrade;
    public String temperatureUnit;
    public String dns;
    public String checkInternetIp;
    public String checkInternetUrl;
    public String ip;
    public String url;
    public String screenPin;
    public String pinValue;
    public String almondLocation;
    public String almondMode;
    public String almondName;
    public boolean keepSameSsid;
    public boolean guestEnabled;
    public boolean screenLock;
    public String screenTimeout;
    public String webAdminPassword;
    public boolean autoUpdate;
    public boolean upnpEnabled;
    public boolean webAdminEnabled;
    public String username;
    public String subscription;
    public String uptime;
    /**
     * Separate decryption input for the web admin password; the parser falls back to uptime when
     * the reply lacks Uptime1.
     */
    public String uptime1;
    /**
     * Decryption input for the Pins value.
     */
    public String key;
    public Almond locationChange;
    /**
     * Security mode as an integer; the trigger texts treat a selected index of 3 as armed and any
     * other value as disarmed.
     */
    public int mode;
    public String modeSetBy;
    public List armedLocations;
    public int entryDelay;
    public int exitDelay;
    public int sirenTimeout;

    public String triggerSummary;
    public String triggerEpoch;
    /**
     * Kind of event behind the last arm or disarm, 1 to 7 as set by applyTriggerEvent; 0 when no
     * event was parsed.
     */
    public int triggerType;

    public Map emails;
    /**
     * PIN names mapped to PIN values; the PIN named d is kept apart in pinValue instead.
     */
    public Map pins;
    public List capabilities;

    public AlmondProperties() {
        // default values
        this.language = "";
        this.geoLocation = "";
        this.timeZone = "";
        this.extraText = "";
        // Fahrenheit with the degree sign until a reply gives the Celsius form.
        this.temperatureUnit = "\u00B0F";
        this.username = "admin";
        this.checkInternetIp = "";
        this.checkInternetUrl = "";
        this.ip = "";
        this.triggerSummary = "";
        this.triggerEpoch = "";

        // initialize as false or zero
        this.upnpEnabled = false;
        this.screenLock = false;
        this.webAdminEnabled = false;
        this.triggerType = 0;
        this.armedLocations = new ArrayList();
        this.entryDelay = 0;
        this.exitDelay = 0;
        this.sirenTimeout = 0;

        this.emails = new HashMap();
        this.pins = new HashMap();
        this.capabilities = new ArrayList();
    }
}
