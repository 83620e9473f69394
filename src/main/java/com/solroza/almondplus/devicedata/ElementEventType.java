/*
 * Kinds of command an element sends; INDEX_CHANGE is the parse fallback.
 */
package com.solroza.almondplus.devicedata;

public enum ElementEventType {
    INDEX_CHANGE,
    LOCATION_CHANGE,
    NAME_CHANGE,
    NOTIFICATION,
}
