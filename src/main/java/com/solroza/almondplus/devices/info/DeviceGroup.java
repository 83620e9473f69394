/*
 * Serializable holder for a device group: its id, a device count, a hidden flag and its items.
 */
package com.solroza.almondplus.devices.info;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public final class DeviceGroup implements Serializable {
    public int groupId;
    public int deviceCount;
    public boolean hidden = false;
    public List items = new ArrayList();
}
