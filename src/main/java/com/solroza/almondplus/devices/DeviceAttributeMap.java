/*
 * Builds a plain string map from a row element's value options, mapping each option key to its
 * appLabel.
 */
package com.solroza.almondplus.devices;

import com.solroza.almondplus.devicedata.ElementRow;
import com.solroza.almondplus.devicedata.ValueOption;

import java.util.HashMap;
import java.util.Map;

final class DeviceAttributeMap extends HashMap<String, String> {
    final DeviceSettingsFragment owner;
    final ElementRow device;

    DeviceAttributeMap(DeviceSettingsFragment owner, ElementRow device) {
        this.owner = owner;
        this.device = device;
        // The copy is taken once at construction, so later changes to element.values do not show
        // up in this map.
        for (Map.Entry<String, ValueOption> entry : this.device.element.values.entrySet()) {
            this.put(entry.getKey(), entry.getValue().appLabel);
        }
    }
}
