/*
 * Holds one device type's settings read from the device list asset, including its index entries
 * keyed by index number.
 */
package com.solroza.almondplus.devicedata;

import android.util.SparseArray;

public final class DeviceInfo {

    public String name;
    public boolean isActuator;
    public String excludeFrom;
    public int iconRes;
    public int securityLabelRes;
    public boolean isTrigger;
    public boolean isSecuritySensor;
    public int deviceState;
    public SparseArray<AttributeInfo> indexes;
}
