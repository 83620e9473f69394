/*
 * Handles a tap on a row of the read-only option list. It records the row's tag as the fragment's
 * selectedTag and shows a check icon on that row. It then sends the tag as the value of a request
 * for code 1, built from definition 112. The tag is the zero-based LED number joined with the
 * 1-based slot, as set in buildOptionList. If definition 112 is missing, only the icon and
 * selectedTag change.
 */
package com.solroza.almondplus.devices;

import android.view.View;
import android.widget.ImageView;

import com.solroza.almondplus.R;
import com.solroza.almondplus.request.CloudRequest;
import com.solroza.almondplus.devicedata.DeviceDisplayHelper;
import com.solroza.almondplus.devicedata.Element;
import com.solroza.almondplus.devicedata.ElementRow;
import com.solroza.almondplus.devicedata.ValueOption;
import com.solroza.almondplus.util.Logger;

final class OptionSelectListener implements View.OnClickListener {
    final IrExtenderFragment fragment;

    OptionSelectListener(IrExtenderFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View v) {
        Logger.e("checkSave", "clicked button, saving button " + ((String) v.getTag()));
        this.fragment.selectedTag = (String) v.getTag();
        ImageView iconView = (ImageView) v.findViewById(R.id.add_remove);
        iconView.setImageDrawable(this.fragment.context2.getResources().getDrawable(R.drawable.check));
        iconView.setAlpha(1.0f);

        int indexId = 1;

        String value = (String) v.getTag();
        Logger.e("IRExtenderFragment", "finally sending request for indexId " + indexId + " with value " + value);
        Element element = DeviceDisplayHelper.getDefinitionById(112);
        if (element != null) {
            // The value option is built from the current code-1 value; the new tag is carried only
            // by the request.
            ValueOption valueOption = DeviceDisplayHelper.buildValueFor(112, DeviceDisplayHelper.getValueByCode(this.fragment.device2, indexId));
            ElementRow elementRow = new ElementRow(element, valueOption, indexId, this.fragment.device2.id, this.fragment.device2.type);
            CloudRequest command = DeviceRequestFactory.buildDeviceRequest(elementRow, value);
            Logger.e("IRExtenderFragment request", String.valueOf(command));
            this.fragment.sendRequest(command, elementRow.element.label, elementRow);
        }
    }
}
