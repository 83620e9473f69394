/*
 * Holds one parsed scan: an error flag, the count, the router MAC, the scan time text and three
 * lists of entries.
 */
package com.solroza.almondplus.iotscan;

import java.io.Serializable;
import java.util.List;

public final class ScanResult implements Serializable {
    public int count;
    public boolean hasError;
    public String almondMac;
    public String scanTime;
    public List<ScanDevice> devices;
    public List unclassifiedDevices;
    public List excludedDevices;
}
