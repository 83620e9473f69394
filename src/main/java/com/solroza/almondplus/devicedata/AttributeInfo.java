package com.solroza.almondplus.devicedata;

import java.io.Serializable;

/**
 * One index of a device type from "deviceListJson": where it is shown, which generic index
 * describes it, and the range and label that override the generic ones. min and max are null when
 * the entry gives none.
 */
public final class AttributeInfo implements Serializable {

    public int slot;
    public String cloneLabel;
    public int elementId;
    public String minValue;
    public String maxValue;
    public String label;

    public AttributeInfo(int slot, String cloneLabel, int elementId, String minValue, String maxValue, String label) {
        this.slot = slot;
        this.cloneLabel = cloneLabel;
        this.elementId = elementId;
        this.minValue = minValue;
        this.maxValue = maxValue;
        this.label = label;
    }
}
