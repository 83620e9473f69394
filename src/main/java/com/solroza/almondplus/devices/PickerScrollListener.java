/*
 * Sends a picker choice once the user stops scrolling. It copies the dropdown's value list and
 * replaces this row's entry with the picked index. The list is then joined with commas and sent
 * for the dropdown's code in a request built from definition 115. Every stop sends a request, even
 * when the value did not change.
 */
package com.solroza.almondplus.devices;

import android.widget.NumberPicker;

import com.solroza.almondplus.request.CloudRequest;
import com.solroza.almondplus.devicedata.DeviceDisplayHelper;
import com.solroza.almondplus.devicedata.Element;
import com.solroza.almondplus.devicedata.ElementRow;
import com.solroza.almondplus.devicedata.ValueOption;
import com.solroza.almondplus.util.Logger;

import java.util.ArrayList;
import java.util.List;

final class PickerScrollListener implements NumberPicker.OnScrollListener {
    final DropdownClickListener parent;
    final NumberPicker picker;

    PickerScrollListener(DropdownClickListener dropdown, NumberPicker picker) {
        this.parent = dropdown;
        this.picker = picker;
    }

    @Override
    public final void onScrollStateChange(NumberPicker numberPicker, int i) {
        // 0 is NumberPicker.OnScrollListener.SCROLL_STATE_IDLE, so the touch-scroll and fling
        // states are ignored.
        if (i == 0) {
            int value = this.picker.getValue();
            Logger.e("checkPicker", "result after selecting is " + value + " which is for " + this.parent.options[value]);
            List list = new ArrayList();
            for (int i2 = 0; i2 < this.parent.values.size(); i2++) {
                // The slot comes from the icon's 1-based id set in LedSwitchListener, so id 3
                // replaces index 2.
                if (this.parent.iconView.getId() - 1 == i2) {
                    list.add(Integer.valueOf(value));
                } else {
                    list.add(this.parent.values.get(i2));
                }
            }

            int indexId = this.parent.indexId;

            // List.toString gives "[3, 0, 7]"; removing the brackets and the spaces after commas
            // yields "3,0,7".
            String listString = list.toString().replace("[", "").replace("]", "").replace(", ", ",");

            Logger.e("IRExtenderFragment", "finally sending request for indexId " + indexId + " with value " + listString);
            Element element = DeviceDisplayHelper.getDefinitionById(115);
            if (element != null) {
                // The value option reflects the stored list before the change; the new list
                // travels only in the request.
                ValueOption valueOption = DeviceDisplayHelper.buildValueFor(115, DeviceDisplayHelper.getValueByCode(this.parent.fragment.device2, this.parent.indexId));
                ElementRow elementRow = new ElementRow(element, valueOption, this.parent.indexId, this.parent.fragment.device2.id, this.parent.fragment.device2.type);
                CloudRequest command = DeviceRequestFactory.buildDeviceRequest(elementRow, listString);
                Logger.e("IRExtenderFragment request", String.valueOf(command));
                this.parent.fragment.sendRequest(command, elementRow.element.label, elementRow);
            }
        }
    }
}
