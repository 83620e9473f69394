/*
 * Opens or closes one row's inline number picker. The icon view's tag string "true" or "false"
 * serves as the open flag. Opening shows the options layout, flips the arrow, fills the picker
 * with the option labels and selects the row's stored value. It then styles the picker and
 * attaches a PickerScrollListener, which sends the new choice once scrolling stops. Closing hides
 * the layout and turns the arrow back.
 */
package com.solroza.almondplus.devices;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import com.solroza.almondplus.R;
import com.solroza.almondplus.customObjects.customizedUIComponents.NumberPickerLayout;
import com.solroza.almondplus.util.AppUtils;
import com.solroza.almondplus.util.StringUtils;

import java.util.List;

final class DropdownClickListener implements View.OnClickListener {
    final IrExtenderFragment fragment;

    final ImageView iconView;
    final LinearLayout optionsLayout;
    final String[] options;
    /**
     * One integer per row slot, read with position - 1 because position is 1-based.
     */
    final List values;
    final int position;
    final int indexId;

    DropdownClickListener(IrExtenderFragment fragment, ImageView iconView, LinearLayout optionsLayout, String[] options, List values, int position, int indexId) {
        this.fragment = fragment;
        this.iconView = iconView;
        this.optionsLayout = optionsLayout;
        this.options = options;
        this.values = values;
        this.position = position;
        this.indexId = indexId;
    }

    @Override
    public final void onClick(View v) {
        // Only a tag equal to "false" (ignoring case) opens the picker; any other tag takes the
        // closing branch below.
        if (StringUtils.equalsIgnoreCaseNullSafe((String) this.iconView.getTag(), "false")) {
            this.iconView.setTag("true");
            this.optionsLayout.setVisibility(0);
            this.iconView.setRotation(180.0f);
            NumberPicker picker = (NumberPicker) this.optionsLayout.findViewById(R.id.picker);
            picker.setMinValue(0);
            // The range 0..25 spans 26 entries, so options must hold at least 26 labels for
            // setDisplayedValues.
            picker.setMaxValue(25);
            picker.setDisplayedValues(this.options);
            // A stored value outside 0..25 falls back to 0. For example, a stored 30 opens the
            // picker on the first label.
            picker.setValue(((Integer) this.values.get(this.position - 1)).intValue() >= 0 && ((Integer) this.values.get(this.position - 1)).intValue() <= 25 ? ((Integer) this.values.get(this.position - 1)).intValue() : 0);
            NumberPickerLayout.setPickerDividerColor(picker, this.fragment.context2.getResources().getColor(R.color.black));
            AppUtils.setNumberPickerTextColor(picker, this.fragment.context2.getResources().getColor(R.color.appThemeRed));
            picker.setOnScrollListener(new PickerScrollListener(this, picker));
            return;
        }
        this.iconView.setTag("false");
        this.optionsLayout.setVisibility(8);
        this.iconView.setRotation(0.0f);
    }
}
