/*
 * Pairs an element row with a label and sort position, taken either from a device state's name and
 * type or from an explicit label and index.
 */
package com.solroza.almondplus.devicedata;

import java.io.Serializable;

import com.solroza.almondplus.devices.info.DeviceState;

public final class ElementRecord implements Serializable {

    public ElementRow binding;
    public String label;
    public int sortPos;
    public int extraA;
    public int extraB;
    public int index;

    public ElementRecord() {
    }

    public ElementRecord(ElementRow binding, DeviceState state) {

        this.binding = binding;
        this.label = state.name;
        this.sortPos = state.type;
    }

    /**
     * The index argument is stored in sortPos; the index field stays 0.
     */
    public ElementRecord(ElementRow binding, String label, int index) {

        this.binding = binding;
        this.label = label;
        this.extraA = 0;
        this.extraB = 0;
        this.sortPos = index;
    }
}
