/*
 * Handles clicks on a SliderButton's value view and drives a number wheel and its container, which
 * live in the button's parentView and are shared by the cells there. Each click rebuilds the wheel
 * for this button's minValue..maxValue range. A value view tagged "false" is then selected, and
 * the wheel is seeded from the shown label; later clicks either commit the wheel choice to the
 * owner's CommandListener or clear it. Between clicks, the scroll listeners WheelValueListener and
 * WheelPlainListener write valueText and label back to the owner, and the commit reads them.
 */
package com.solroza.almondplus.customObjects.customizedUIComponents;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;

import com.solroza.almondplus.R;
import com.solroza.almondplus.devicedata.ValueFormatter;
import com.solroza.almondplus.request.CurrentAlmond;
import com.solroza.almondplus.util.AppUtils;
import com.solroza.almondplus.util.ParseUtils;
import com.solroza.almondplus.util.StringUtils;

import antistatic.spinnerwheel.AbstractWheel;
import antistatic.spinnerwheel.adapters.NumericWheelAdapter;

final  class SliderButtonClickListener implements View.OnClickListener {
    final SliderButton owner;
    final Context context;
    /**
     * Wheel bounds from computeBaseValue. Wheel item i stands for the value minValue + i.
     */
    final int minValue;
    final int maxValue;
    /**
     * Colour resource ids: wheelColor for the wheel and for a value that is set, selectedColor
     * while the wheel is open.
     */
    final int wheelColor;
    final int selectedColor;
    /**
     * Created on the first selection click and then reused, so the wheel gets this listener once
     * per click listener.
     */
    private WheelValueListener valueListener;

    SliderButtonClickListener(final SliderButton owner, final Context context, final int minVal, final int maxVal, final int color, final int sceneClicked) {
        this.owner = owner;
        this.context = context;
        this.minValue = minVal;
        this.maxValue = maxVal;
        this.wheelColor = color;
        this.selectedColor = sceneClicked;
    }

    @Override
    public final void onClick(final View view) {
        Resources r = context.getResources();
        // The wheel is found in parentView, not in the button, so every button in that parent
        // drives the same wheel.
        final AbstractWheel wheel = (AbstractWheel) owner.parentView.findViewById(R.id.wheelDaysMonth);
        // A new adapter is built on every click, so the wheel shows this button's own range even
        // if another button used it last.
        NumericWheelAdapter adapter = new NumericWheelAdapter(context, minValue, maxValue);
        adapter.notifyDataInvalidatedEvent();
        adapter.setTextColor(r.getColor(wheelColor));
        adapter.setTextTypeface(AppUtils.getTypeface(context, null, "Avenir/AvenirLTStd-Heavy.otf"));
        adapter.notifyDataChangedEvent();
        wheel.setViewAdapter(adapter);
        wheel.setBackgroundColor((r.getColor(wheelColor)));
        // The "false" tag is set by resetColors and by the clearing path below. A tag of "true",
        // or no tag, goes on to the commit and clear branches.
        if (StringUtils.equalsIgnoreCaseNullSafe("false", (String) view.getTag())) {
            owner.wheelBound = true;
            view.setTag("true");
            view.setBackgroundColor(r.getColor(selectedColor));
            owner.parentView.findViewById(R.id.incrDecrWheelLayout).setVisibility(View.VISIBLE);
            owner.titleView.setTextColor(r.getColor(selectedColor));

            String unit = owner.formatter().unit;
            // Strips the unit suffix from the shown label, so "100%" with unit "%" leaves "100".
            // It requires the label to end with the formatter's unit.
            String existingValueStr = owner.valueView.getText().toString().substring(0,
                    owner.valueView.getText().length()-unit.length());
            Integer existingValue = ParseUtils.toIntFromFloat(existingValueStr);
            // Temperature units pass existingValue minus minValue, e.g. 72 with minValue 40 gives
            // 32, and negative values skip the call. Other units also pass existingValue minus minValue.
            if (unit.contains("F")||unit.contains("C")) {
                if (existingValue>=0) {
                    wheel.setCurrentItem(existingValue + (minValue * (-1)));
                }
            }else {
                wheel.setCurrentItem(existingValue - minValue);
            }

            // Tagging the wheel with this value view's id is what the scroll listeners check
            // before they write to this owner.
            wheel.setTag(owner.valueView.getId());
            if (((Integer) wheel.getTag()) == owner.valueView.getId()) {
                // Seeds valueText and label from the starting wheel position, so a commit without
                // any scrolling still has a value. Example: item 10, minValue 40 and factor 0.5
                // give c1 50 and valueText 100.
                int c1 = wheel.getCurrentItem() + minValue;
                int val = Math.round((c1) * (1 / owner.formatter().factor));

                String unit1 = unit;
                // For a CurrentAlmond unit the wheel lists Celsius. The label therefore shows °C,
                // while valueText goes back through celsiusToFahrenheit.
                if (CurrentAlmond.hasSummaryKey(unit1)) {
                    unit1 = "\u00B0C";
                    val = ValueFormatter.celsiusToFahrenheit(val);
                }

                owner.valueText = String.valueOf(val);
                owner.label = c1 + unit1;
            }
            if (valueListener == null) {
                valueListener = new WheelValueListener(this, wheel);
                wheel.addScrollingListener(valueListener);
            }
        } else if (owner.editable) {
            // With the wheel open, this click commits. The shown text takes owner.label, the wheel
            // closes, and the listener gets valueText plus the unit text when the unit view is
            // visible.
            if (owner.parentView.findViewById(R.id.incrDecrWheelLayout).getVisibility() == View.VISIBLE) {
                if (owner.valueText != null) {
                    if (owner.unitView.getVisibility() == View.VISIBLE)
                        owner.unitView.setBackgroundColor(owner.getResources().getColor(R.color.saturated_sky));
                    owner.valueView.setBackgroundColor(owner.getResources().getColor(wheelColor));
                    owner.titleView.setTextColor(owner.getResources().getColor(wheelColor));
                    owner.valueView.setText(owner.label);
                    if (!owner.editable) {
                        owner.findViewById(R.id.countContainer).setVisibility(View.VISIBLE);
                        owner.countView.setVisibility(View.VISIBLE);
                        String countText = owner.countView.getText().toString();
                        int val;
                        if (StringUtils.isBlank(countText))
                            val = 1;
                        else {
                            val = AppUtils.getIntOrDefault(countText, 0);
                            val++;
                        }
                        owner.countView.setText(String.valueOf(val));
                    }
                    owner.parentView.findViewById(R.id.incrDecrWheelLayout).setVisibility(View.GONE);

                    owner.listener.onAction(owner.scene, owner.valueText, owner.unitView.getVisibility() == View.VISIBLE ? owner.unitView.getText().toString() : null);
                } else if (owner.valueText == null) {
                    if (owner.unitView.getVisibility() == View.VISIBLE)
                        owner.unitView.setBackgroundColor(owner.getResources().getColor(R.color.sky));
                    owner.valueView.setBackgroundColor(owner.getResources().getColor(R.color.sky));
                    owner.titleView.setTextColor(owner.getResources().getColor(R.color.sky));
                    owner.parentView.findViewById(R.id.incrDecrWheelLayout).setVisibility(View.GONE);
                    owner.listener.onAction(owner.scene, owner.valueText, owner.unitView.getVisibility() == View.VISIBLE ? owner.unitView.getText().toString() : null);
                }
            } else {
                // With the wheel closed, the click deselects. Clearing the values and resetting
                // the tag to "false" makes the null-value branch below repaint, close the wheel
                // and report null; the next click then reselects.
                owner.valueText = null;
                owner.label = null;
                view.setTag("false");
                view.setBackgroundColor(r.getColor(R.color.sky));
                owner.titleView.setTextColor(r.getColor(R.color.cloud));
                if (owner.valueText != null) {
                    if (owner.unitView.getVisibility() == View.VISIBLE)
                        owner.unitView.setBackgroundColor(owner.getResources().getColor(R.color.saturated_sky));
                    owner.valueView.setBackgroundColor(owner.getResources().getColor(wheelColor));
                    owner.titleView.setTextColor(owner.getResources().getColor(wheelColor));
                    owner.valueView.setText(owner.label);
                    if (!owner.editable) {
                        owner.findViewById(R.id.countContainer).setVisibility(View.VISIBLE);
                        owner.countView.setVisibility(View.VISIBLE);
                        String countText = owner.countView.getText().toString();
                        int val;
                        if (StringUtils.isBlank(countText))
                            val = 1;
                        else {
                            val = AppUtils.getIntOrDefault(countText, 0);
                            val++;
                        }
                        owner.countView.setText(String.valueOf(val));
                    }
                    owner.parentView.findViewById(R.id.incrDecrWheelLayout).setVisibility(View.GONE);

                    owner.listener.onAction(owner.scene, owner.valueText, owner.unitView.getVisibility() == View.VISIBLE ? owner.unitView.getText().toString() : null);
                } else if (owner.valueText == null) {
                    if (owner.unitView.getVisibility() == View.VISIBLE)
                        owner.unitView.setBackgroundColor(owner.getResources().getColor(R.color.sky));
                    owner.valueView.setBackgroundColor(owner.getResources().getColor(R.color.sky));
                    owner.titleView.setTextColor(owner.getResources().getColor(R.color.sky));
                    owner.parentView.findViewById(R.id.incrDecrWheelLayout).setVisibility(View.GONE);
                    owner.listener.onAction(owner.scene, owner.valueText, owner.unitView.getVisibility() == View.VISIBLE ? owner.unitView.getText().toString() : null);
                }
            }
        } else {
            // Non-editable buttons: a click with the wheel open commits, and a click with it
            // closed opens it.
            if (owner.parentView.findViewById(R.id.incrDecrWheelLayout).getVisibility() == View.VISIBLE) {
                if (owner.valueText != null) {
                    if (owner.unitView.getVisibility() == View.VISIBLE)
                        owner.unitView.setBackgroundColor(owner.getResources().getColor(R.color.saturated_sky));
                    owner.valueView.setBackgroundColor(owner.getResources().getColor(wheelColor));
                    owner.titleView.setTextColor(owner.getResources().getColor(wheelColor));
                    owner.valueView.setText(owner.label);
                    // Each commit bumps the count badge. Blank text becomes 1, "2" becomes 3, and
                    // unparsable text counts as 0 before the increment.
                    if (!owner.editable) {
                        owner.findViewById(R.id.countContainer).setVisibility(View.VISIBLE);
                        owner.countView.setVisibility(View.VISIBLE);
                        String countText = owner.countView.getText().toString();
                        int val;
                        if (StringUtils.isBlank(countText))
                            val = 1;
                        else {
                            val = AppUtils.getIntOrDefault(countText, 0);
                            val++;
                        }
                        owner.countView.setText(String.valueOf(val));
                    }
                    owner.parentView.findViewById(R.id.incrDecrWheelLayout).setVisibility(View.GONE);

                    owner.listener.onAction(owner.scene, owner.valueText, owner.unitView.getVisibility() == View.VISIBLE ? owner.unitView.getText().toString() : null);
                } else if (owner.valueText == null) {
                    if (owner.unitView.getVisibility() == View.VISIBLE)
                        owner.unitView.setBackgroundColor(owner.getResources().getColor(R.color.sky));
                    owner.valueView.setBackgroundColor(owner.getResources().getColor(R.color.sky));
                    owner.titleView.setTextColor(owner.getResources().getColor(R.color.sky));
                    owner.parentView.findViewById(R.id.incrDecrWheelLayout).setVisibility(View.GONE);
                    owner.listener.onAction(owner.scene, owner.valueText, owner.unitView.getVisibility() == View.VISIBLE ? owner.unitView.getText().toString() : null);
                }
            } else {

                // With the wheel closed, this click opens it. The tag on the wheel routes its
                // scrolls to this owner.
                owner.parentView.findViewById(R.id.incrDecrWheelLayout).setVisibility(View.VISIBLE);
                wheel.setTag(owner.valueView.getId());
                owner.valueView.setBackgroundColor(owner.getResources().getColor(selectedColor));
                owner.titleView.setTextColor(owner.getResources().getColor(selectedColor));
                // wheelBound is also set by the selection branch above, so a button that has been
                // through that branch gets no WheelPlainListener here.
                if (!owner.wheelBound) {
                    wheel.addScrollingListener(new WheelPlainListener(this, wheel));
                    owner.wheelBound = true;
                }
            }
        }
    }
}
