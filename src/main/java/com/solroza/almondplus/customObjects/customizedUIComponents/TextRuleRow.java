/*
 * Builds a numeric rule field for one element row from rule_row_device_temperature, with an
 * operator label, a value input carrying a range hint, and a unit label. Colors depend on whether
 * the row is enabled and whether it has a value or a positive order. The touch and key listeners
 * on the input and the StateCycleClickListener on the operator all hold this row so they can react
 * to edits.
 */
package com.solroza.almondplus.customObjects.customizedUIComponents;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.Html;
import android.text.InputFilter;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.solroza.almondplus.R;
import com.solroza.almondplus.customObjects.callbacks.CommandListener;
import com.solroza.almondplus.devicedata.ElementRow;

/**
 * TextRuleRow
 * <p/>
 * A TextRuleRow that displays the text field.
 */
@SuppressLint("NewApi")
public final class TextRuleRow extends LinearLayout {
    public ElementRow entry;
    CommandListener callback;
    boolean showLabel;
    boolean enabled;
    NKEditText valueInput;
    NKTextView operatorText;
    NKTextView unitText;
    String operator;

    public TextRuleRow(final Context context, ElementRow entry, boolean enabled, boolean showLabel, final CommandListener callback) {
        super(context);
        this.entry = entry;
        this.callback = callback;
        this.enabled = enabled;
        this.showLabel = showLabel;
        // entry.id is used as the operator, with "=" when it is absent.
        operator = entry.id != null ? entry.id : "=";

        View rowView = ((LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
                R.layout.rule_row_device_temperature, this, true);
        setLayoutParams(new LinearLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        setOrientation(LinearLayout.VERTICAL);
        valueInput = (NKEditText) rowView
                .findViewById(R.id.value_input);
        unitText = (NKTextView) rowView
                .findViewById(R.id.unit_text);
        operatorText = (NKTextView) rowView.findViewById(R.id.value_26);

        // The operator shows only when enabled is true and showLabel is false; every other
        // combination hides it.
        if ((!this.enabled && !this.showLabel)
                || this.showLabel) {
            operatorText.setVisibility(View.GONE);
        } else {
            operatorText.setVisibility(View.VISIBLE);
            operatorText.setText(operator);
        }

        operatorText.setOnClickListener(new StateCycleClickListener(this));

        String value = "";
        if (entry.value == null) {
            value = "";
        } else {
            value = entry.value.key;
        }
        valueInput.setText(value);
        int backgroundColor;
        if (enabled) {
            backgroundColor = context.getResources().getColor(R.color.white);
        } else {
            backgroundColor = context.getResources().getColor(R.color.blackish);
        }

        String textValue = null;
        // formatter must be non-null here; min and max form the hint and the range passed to
        // NumberEntryKeyListener.
        int maxValue = entry.element.formatter.max;
        int minValue = entry.element.formatter.min;
        textValue = String.valueOf(minValue) + " - " + String.valueOf(maxValue);
        int order = entry.element.tabIndex;
        int bColor;
        String hintValue = "( " + textValue + " )";
        valueInput.setHint(Html.fromHtml("<small><small>" + hintValue + "</small></small>"));
        valueInput.setInputType(InputType.TYPE_CLASS_NUMBER);
        // Rows with a positive tabIndex or a stored value use the enabled color, white or
        // blackish. Others use blacker for the input, operator and unit.
        if (order > 0 || entry.value != null) {
            bColor = backgroundColor;
        } else {
            bColor = context.getResources().getColor(R.color.blacker);
        }
        valueInput.setBackgroundColor(bColor);
        operatorText.setBackgroundColor(bColor);
        valueInput.setHintTextColor(context.getResources().getColor(R.color.lightfader));
        String text = entry.element.label;
        unitText.setText(text.toUpperCase());
        unitText.setTextColor(bColor);
        // The length filter allows as many characters as max has, so a max of 100 allows three.
        int length = String.valueOf(maxValue).length();

        valueInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(length)});

        valueInput.setOnTouchListener(new TextRuleRowTouchListener(this));
        valueInput.setOnKeyListener(new NumberEntryKeyListener(this, textValue, minValue, maxValue, callback, entry, backgroundColor, context));
    }
}
