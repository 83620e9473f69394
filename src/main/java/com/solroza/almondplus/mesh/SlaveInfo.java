package com.solroza.almondplus.mesh;

import java.io.Serializable;

/**
 * One mesh node, the master or a slave. It is passed to the status screen as an intent extra, so
 * it is Serializable. role is "MASTER" or "SLAVE", and index is the node's hop count.
 */
public final class SlaveInfo implements Serializable {
    public String slaveUniqueName;
    public String name;
    public String defaultName;
    public String location;
    public String id;
    public String role;
    public int index;
    public String ssid24Ghz;
    public String ssid5Ghz;
    public String interfaceType;
    public String connectedVia;
    public String signalStrength;
    public boolean connected;
    public boolean internetConnected;
}
