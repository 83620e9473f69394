/*
 * Receives value changes from the hue bulb control and sends a request for each row whose rowNo
 * equals the given index and whose current key differs from the new value, ignoring case.
 */
package com.solroza.almondplus.devices;

import com.solroza.almondplus.customObjects.callbacks.IndexedValueListener;
import com.solroza.almondplus.devicedata.ElementRow;
import com.solroza.almondplus.util.StringUtils;

import java.util.List;

final class ValueSelectAdapter implements IndexedValueListener {

    ValueSelectAdapter(DeviceEditFragment deviceeditfragment, List list) {
        this.fragment = deviceeditfragment;
        this.items = list;
        
    }

    public void onIndexValue(int index, String value) {
        ElementRow item;
        for (Object items: this.items) {
            item = (ElementRow) items;
            // Each matching row gets its own request, so several rows sharing a rowNo are all
            // updated.
            if (index == item.rowNo && !StringUtils.equalsIgnoreCaseNullSafe(item.value.key, value))
                this.fragment.sendValueRequest(item, value, null, null, false);
        }

    }

    private final DeviceEditFragment fragment;
    private final List items;
}
