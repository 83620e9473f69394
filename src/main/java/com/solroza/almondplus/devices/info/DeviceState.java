package com.solroza.almondplus.devices.info;

import com.solroza.almondplus.devices.DeviceNode;

import java.util.ArrayList;
import java.util.List;

public final class DeviceState extends DeviceNode {
    public boolean enabled = false;
    public int type;
    public int brightness;
    public String ipaddres;
    public String model;
    public String location;
    public List<DeviceSummary> states = new ArrayList<>();
    public boolean online = false;
    public boolean tripped = false;
    public int maxLevel;
    public int minLevel;

    public String unit;
    public String vendor;
    public String technology;
    // notification preference from GetDevicePreferences
    public int mode;
    // set when a rename of this device came back from the almond
    public boolean renamed;
    // cleared when a value update for this device came back
    public boolean pending;
    public DeviceState() {
        state = 1;
    }
}
