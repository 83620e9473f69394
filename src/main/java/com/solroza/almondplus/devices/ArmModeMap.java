/*
 * Maps the arm-mode labels shown in the option list to the codes that selectOption sends for
 * element -10, keeping insertion order.
 */
package com.solroza.almondplus.devices;

import java.util.LinkedHashMap;

final class ArmModeMap extends LinkedHashMap {

    ArmModeMap(DeviceEditFragment deviceeditfragment) {
        super();
        this.fragment = deviceeditfragment;

            put("None", "0");
            put("Arm", "1");
            put("Disarm", "2");
            put("Both Arm and Disarm", "3");
        
    }

    private final DeviceEditFragment fragment;
}
