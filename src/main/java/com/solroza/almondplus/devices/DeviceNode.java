/*
 * Serializable node in a device list, with defaults of id -1, role "child", state 3, and an empty
 * name and tag.
 */
package com.solroza.almondplus.devices;

import java.io.Serializable;

public class DeviceNode implements Serializable {
    public boolean checked = false;
    public int id = -1;
    public int kind = 0;
    public String name = "";
    public String role = "child";
    /**
     * DeviceTextHelper.isActiveEntry treats only state 2 as active.
     */
    public int state = 3;
    public String tag = "";

    public DeviceNode() {
    }

    public DeviceNode(String n) {
        this.name = n;
    }

    public DeviceNode(String n, String r) {
        this.name = n;
        this.role = r;
    }
}
