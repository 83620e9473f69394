/*
 * Fixed lookup from Integer tamper codes 1 to 9 to display texts, filled in insertion order by the
 * constructor and read by applyTriggerEvent for Tamper events.
 */
package com.solroza.almondplus.almondproperties;

import java.util.LinkedHashMap;

final class TamperMessages extends LinkedHashMap {

    TamperMessages(AlmondPropertiesResponse response) {
        put(1, "Almond's back cover is removed");
        put(2, "Ethernet is removed");
        put(3, "Ethernet is inserted");
        put(4, "USB is removed");
        put(5, "USB is inserted");
        put(6, "Power button pressed");
        put(7, "Almond battery is low");
        put(8, "Wrong pin is entered 3 times");
        put(9, "Reset button is pressed");
    }
}
