/*
 * Switches the fragment between view and edit modes when the enable switch changes. Turning it off
 * hides the LED panel and input area, shows the value label and rebuilds the read-only option
 * list. Turning it on fills listLayout with eight rows, each with a dropdown handled by
 * DropdownClickListener. It then replaces the input area with a TextInput whose save goes through
 * TextSaveListener, and rebuilds the LED buttons.
 */
package com.solroza.almondplus.devices;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.solroza.almondplus.R;
import com.solroza.almondplus.customObjects.customizedUIComponents.NKTextView;
import com.solroza.almondplus.customObjects.customizedUIComponents.TextInput;
import com.solroza.almondplus.devicedata.DeviceDisplayHelper;
import com.solroza.almondplus.rules.ScheduleTimeView;

import java.util.List;

final class LedSwitchListener implements CompoundButton.OnCheckedChangeListener {
    final IrExtenderFragment fragment;

    LedSwitchListener(IrExtenderFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onCheckedChanged(CompoundButton compoundButton, boolean z) {
        if (!z) {
            this.fragment.ledButtonLayout.setVisibility(8);
            this.fragment.ledPanel.setVisibility(8);
            this.fragment.inputLayout.setVisibility(8);
            this.fragment.valueText.setVisibility(0);
            // The label is re-read from code rowNo, so it reflects any value stored since the last
            // view.
            this.fragment.valueText.setText(DeviceDisplayHelper.getValueByCode(this.fragment.device2, this.fragment.item.rowNo));
            this.fragment.buildOptionList();
            return;
        }
        IrExtenderFragment fragment = this.fragment;
        fragment.listLayout.setVisibility(0);
        fragment.optionListLayout.setVisibility(8);
        fragment.listLayout.removeAllViews();
        // Slots run from 1 to 8. The option labels and the value list for code rowNo + 7 are read
        // again on every pass, so the list needs at least eight entries.
        for (int i = 1; i <= 8; i++) {
            LinearLayout linearLayout = fragment.listLayout;
            int indexId = fragment.item.rowNo + 7;
            String[] temp = fragment.context2.getResources().getStringArray(R.array.ir_device_options);
            List ints = ScheduleTimeView.parseDays(DeviceDisplayHelper.getValueByCode(fragment.device2, indexId), true);
            View layoutBase = ((LayoutInflater) fragment.context2.getSystemService("layout_inflater")).inflate(R.layout.rule_item, null);
            // -1 and -2 are MATCH_PARENT and WRAP_CONTENT, so each row fills the width.
            layoutBase.setLayoutParams(new ViewGroup.LayoutParams(-1, -2));
            ((NKTextView) layoutBase.findViewById(R.id.rule_value)).setText(temp[(((Integer) ints.get(i - 1)).intValue() >= 0 && ((Integer) ints.get(i - 1)).intValue() <= 25) ? ((Integer) ints.get(i - 1)).intValue() : 0]);
            ImageView imageButton = (ImageView) layoutBase.findViewById(R.id.add_remove);
            imageButton.setTag("false");
            // The id is the 1-based slot. PickerScrollListener uses id - 1 to choose which list
            // entry to replace, so ids must stay 1-8.
            imageButton.setId(i);
            ((RelativeLayout) layoutBase.findViewById(R.id.ar_rule)).setBackgroundColor(fragment.getResources().getColor(R.color.gray));
            LinearLayout linearLayout2 = (LinearLayout) layoutBase.findViewById(R.id.rule_stat);
            linearLayout2.setVisibility(8);
            // Each dropdown holds its own parsed list, its slot and the code it saves under.
            imageButton.setOnClickListener(new DropdownClickListener(fragment, imageButton, linearLayout2, temp, ints, i, indexId));
            linearLayout.addView(layoutBase);
        }
        IrExtenderFragment fragment2 = this.fragment;
        fragment2.valueText.setVisibility(8);
        fragment2.inputLayout.setVisibility(0);
        fragment2.inputLayout.removeAllViews();
        TextInput textInput = new TextInput(fragment2.context2,null);
        // The input is bound to the fragment's row, and its save callback sends through
        // TextSaveListener.
        textInput.bind(fragment2.context2, fragment2.item, false, new TextSaveListener(fragment2));
        fragment2.inputLayout.addView(textInput);
        this.fragment.buildLedButtons();
    }
}
