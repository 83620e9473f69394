/*
 * Saves the edited LED bits of the current row. It packs the fragment's ledBits into a two-digit
 * hex byte and splices it into the row's two-character slot of the code-8 string. The resulting
 * string goes out through the fragment's sendRequest, in a request built from definition 114.
 * Nothing is sent when that definition is missing.
 */
package com.solroza.almondplus.devices;

import android.view.View;

import com.solroza.almondplus.request.CloudRequest;
import com.solroza.almondplus.devicedata.DeviceDisplayHelper;
import com.solroza.almondplus.devicedata.Element;
import com.solroza.almondplus.devicedata.ElementRow;
import com.solroza.almondplus.devicedata.ValueOption;
import com.solroza.almondplus.util.Logger;

final class LedSaveClickListener implements View.OnClickListener {
    final IrExtenderFragment fragment;

    LedSaveClickListener(IrExtenderFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View v) {

        int indexId = 8;

        // Example: bits "00100101" parse as 37, which formats as lowercase, zero-padded "25".
        String str = String.valueOf(this.fragment.ledBits);
        Logger.e("checkled", "result string before converting to hex is " + str);
        String str2 = String.format("%02x", (long) Long.parseLong(str, 2));
        Logger.e("checkled", "result string after converting to hex is " + str2);
        String str3 = DeviceDisplayHelper.getValueByCode(this.fragment.device2, indexId);
        int ledNo = this.fragment.item.rowNo;
        // Row 3 replaces characters 4-5 and keeps the rest unchanged. The code-8 string must be at
        // least rowNo * 2 characters long, otherwise substring throws.
        String str4 = str3.substring(0, (ledNo - 1) * 2) + str2 + str3.substring(((ledNo - 1) * 2) + 2, str3.length());
        Logger.e("checkled", "sending request for index 8 with  " + str4);
        Logger.e("IRExtenderFragment", "finally sending request for indexId " + indexId + " with value " + str4);
        Element element = DeviceDisplayHelper.getDefinitionById(114);
        if (element != null) {
            // The value option reflects the stored value before the change; the spliced string
            // travels only in the request.
            ValueOption valueOption = DeviceDisplayHelper.buildValueFor(114, DeviceDisplayHelper.getValueByCode(this.fragment.device2, indexId));
            ElementRow elementRow = new ElementRow(element, valueOption, indexId, this.fragment.device2.id, this.fragment.device2.type);
            CloudRequest command = DeviceRequestFactory.buildDeviceRequest(elementRow, str4);
            Logger.e("IRExtenderFragment request", String.valueOf(command));
            this.fragment.sendRequest(command, elementRow.element.label, elementRow);
        }
    }
}
