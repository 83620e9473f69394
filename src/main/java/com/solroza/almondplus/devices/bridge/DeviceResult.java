/*
 * Carries the outcome of a device-management command to listeners, dispatched under type 1002;
 * ManageDevicesParser and NestRequestTask fill its package-private fields directly, and only
 * success is public.
 */
package com.solroza.almondplus.devices.bridge;

import com.solroza.almondplus.request.CloudRequest;

import java.util.List;

public final class DeviceResult extends CloudRequest {
    String commandType;
    List types = null;
    String reason;
    public boolean success = false;

    String name = null;
    String location = null;

    List hueIds = null;
    /**
     * Sum of the Thermostats and Protects counts from a Nest AddIPDevice reply; stays 0 otherwise.
     */
    int deviceCount;

    @Override
    public final int getType() {
        return 1002;
    }

    public final String getCommandType() {
        return commandType;
    }

    public final List getTypes() {
        return types;
    }

    public final String getName() {
        return name;
    }

    public final String getLocation() {
        return location;
    }

    public final void setLocation(String location) {
        this.location = location;
    }

    public final String getReason() {
        return reason;
    }

    public final List getHueIds() {
        return hueIds;
    }
}
