/*
 * Mutable holder for one device's scan findings: the matched client, port sets as strings, feature
 * code strings, and flags marking excluded, unclassified or fallback entries.
 */
package com.solroza.almondplus.iotscan;

import com.solroza.almondplus.devices.client.ClientInfo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.TreeSet;

public final class ScanDevice implements Serializable {
    public boolean placeholder = false;
    public boolean fallback = false;
    public ClientInfo device;
    public String name;
    public TreeSet highPorts;
    public TreeSet openPorts;
    public TreeSet upnpHighPorts;
    public TreeSet upnpLowPorts;
    public TreeSet forwardRules;
    public List features = new ArrayList();
    public int count;
    public boolean excluded;
    public boolean unclassified;
}
