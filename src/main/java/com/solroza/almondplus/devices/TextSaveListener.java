/*
 * Receives the text saved from the edit-mode TextInput. It sends that text as a request for code
 * row.rowNo, built from definition 113, through the fragment's sendRequest. The third callback
 * argument is not used, and nothing is sent if definition 113 is missing.
 */
package com.solroza.almondplus.devices;

import com.solroza.almondplus.request.CloudRequest;
import com.solroza.almondplus.customObjects.callbacks.CommandListener;
import com.solroza.almondplus.devicedata.DeviceDisplayHelper;
import com.solroza.almondplus.devicedata.Element;
import com.solroza.almondplus.devicedata.ElementRow;
import com.solroza.almondplus.devicedata.ValueOption;
import com.solroza.almondplus.util.Logger;

final class TextSaveListener implements CommandListener {
    final IrExtenderFragment fragment;

    TextSaveListener(IrExtenderFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onAction(ElementRow row, String value, String str) {
        Logger.e("checkSave", "came here for saving index id " + row.rowNo + " with value " + value);
        Logger.e("IRExtenderFragment", "finally sending request for indexId " + row.rowNo + " with value " + value);
        Element element = DeviceDisplayHelper.getDefinitionById(113);
        if (element != null) {
            // The value option reflects what is stored under row.rowNo before the edit; the typed
            // value is carried only by the request.
            ValueOption valueOption = DeviceDisplayHelper.buildValueFor(113, DeviceDisplayHelper.getValueByCode(this.fragment.device2, row.rowNo));
            ElementRow row2 = new ElementRow(element, valueOption, row.rowNo, this.fragment.device2.id, this.fragment.device2.type);
            CloudRequest command = DeviceRequestFactory.buildDeviceRequest(row2, value);
            Logger.e("IRExtenderFragment request", String.valueOf(command));
            this.fragment.sendRequest(command, row2.element.label, row2);
        }
    }
}
