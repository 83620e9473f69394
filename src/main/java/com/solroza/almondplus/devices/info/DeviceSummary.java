/*
 * Serializable summary of one device's status, name, location and index, read and written through
 * plain getters and setters.
 */
package com.solroza.almondplus.devices.info;

import com.solroza.almondplus.util.StringUtils;

import java.io.Serializable;

public final class DeviceSummary implements Serializable {
    private int status;
    private String name;
    private String location;
    private int index;
    private static final String NULL_VALUE = null;

    public final int getStatus() {
        return status;
    }

    public final String getName() {
        return name;
    }

    public final String getLocation() {
        // A location that StringUtils.isBlank accepts reads as an empty string; getName, by
        // contrast, returns its field as stored.
        return (StringUtils.isBlank(location) ? "" : location);
    }

    public final int getIndex() {
        return index;
    }

    public final void setStatus(int status) {
        this.status = status;
    }

    public final void setName(String name) {
        this.name = name;
    }

    public final void setLocation(String location) {
        this.location = location;
    }

    public final void setIndex(int index) {
        this.index = index;
    }

}
