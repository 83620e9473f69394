/*
 * Holds one network client's record as the app shows and edits it, adding to DeviceNode the fields
 * that ClientCommand sends and that UserResponse regroups. The copy constructor yields a separate
 * object whose field changes leave the source unchanged, while its view flags start fresh.
 */
package com.solroza.almondplus.devices.client;

import com.solroza.almondplus.devices.DeviceNode;

import java.io.Serializable;

public final class ClientInfo extends DeviceNode implements Serializable {

    public boolean active;
    public String connection;
    public String lastKnownIp;
    public String mac;
    public String type;
    /**
     * Sent by ClientCommand as the string "true" or "false" under UseAsPresence.
     */
    public boolean usePresence;
    public String status;
    public long lastUpdated;
    public String forceInactive;
    /**
     * manufacturer and schedule start empty rather than null, so a fresh client still carries
     * these keys, with empty values, when serialized.
     */
    public String manufacturer = "";
    public String schedule = "";
    public String category;
    /**
     * Sent by ClientCommand as a string, so 0 becomes "0".
     */
    public int block;
    public String waitTime;
    public String details = "";
    public String tag = "";
    public boolean canBlock;
    // set for the cloud device types, whose history and blocking go through DNS
    public boolean blockEnabled;
    public int notificationType;
    // the type this client had before its last type change
    public String location;

    /**
     * View flags; the copy constructor does not copy these four, so a copy always starts with them
     * false.
     */
    public boolean expanded = false;
    public boolean selected = false;
    public boolean edited = false;
    public boolean pending = false;

    /**
     * Feature switches default to on; ClientCommand sends the first four but not securityEnable.
     */
    public boolean smEnable = true;
    public boolean bwEnable = true;
    public boolean iotEnable = true;
    public boolean dnsEnable = true;
    public boolean securityEnable = true;
    public int security;

    // name of the user this client is grouped under
    public String group = "";

    public boolean staticIp = false;
    public String portForward = "";

    public ClientInfo() {
        // state 2 marks this node as a client row.
        state = 2;
    }

    /**
     * Copies every persisted field, including id and name from DeviceNode; the strings are shared
     * references, which Java keeps immutable.
     */
    public ClientInfo(ClientInfo other) {
        state = 2;

        active = other.active;
        connection = other.connection;
        id = other.id;
        lastKnownIp = other.lastKnownIp;
        mac = other.mac;
        type = other.type;
        name = other.name;
        usePresence = other.usePresence;
        status = other.status;
        waitTime = other.waitTime;
        lastUpdated = other.lastUpdated;
        forceInactive = other.forceInactive;
        manufacturer = other.manufacturer;
        block = other.block;
        schedule = other.schedule;
        details = other.details;
        canBlock = other.canBlock;
        blockEnabled = other.blockEnabled;
        notificationType = other.notificationType;
        location = other.location;
        category = other.category;

        smEnable = other.smEnable;
        bwEnable = other.bwEnable;
        iotEnable = other.iotEnable;
        dnsEnable = other.dnsEnable;
        securityEnable = other.securityEnable;

        tag = other.tag;
        group = other.group;

        security = other.security;
        staticIp = other.staticIp;
        portForward = other.portForward;
    }
}
