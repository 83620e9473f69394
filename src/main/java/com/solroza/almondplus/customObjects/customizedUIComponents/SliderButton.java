/*
 * Builds one scene row cell from an inflated layout: a title, a value view that opens a number
 * wheel, an optional unit toggle and a count badge. The constructors look up the child views.
 * bindValue derives the shown label and the stored valueText from the row's value, or from a
 * matching device state, scaled by the formatter's factor and shown in Celsius when
 * CurrentAlmond.hasSummaryKey(unit) is true. bindValue also hands the wheel range from
 * computeBaseValue to a SliderButtonClickListener, and bindUnitLabel attaches a
 * UnitToggleListener. Those listeners read and write the public fields valueText, label,
 * wheelBound and listener, so the button holds the state the whole group shares.
 */
package com.solroza.almondplus.customObjects.customizedUIComponents;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.solroza.almondplus.R;
import com.solroza.almondplus.customObjects.callbacks.CommandListener;
import com.solroza.almondplus.devices.info.DeviceState;
import com.solroza.almondplus.devices.info.DeviceSummary;
import com.solroza.almondplus.devicedata.ElementRow;
import com.solroza.almondplus.devicedata.ValueFormatter;
import com.solroza.almondplus.rules.HelperUtils;
import com.solroza.almondplus.request.CurrentAlmond;
import com.solroza.almondplus.util.AppUtils;
import com.solroza.almondplus.util.Logger;
import com.solroza.almondplus.util.ParseUtils;

import java.util.List;
import java.util.Map;

@SuppressLint("NewApi")
public final class SliderButton extends LinearLayout {
    private final String tag = "SceneButton";
    /**
     * Shared by every button. It maps the unit-view text to an Integer index that
     * UnitToggleListener advances, and that listener also searches it in reverse to find the next
     * text.
     */
    public static Map unitOptions = new UnitOptionsMap();
    public String displayText;
    public View parentView;
    /**
     * editable receives the isClickable argument and selectable the isEditable argument. The click
     * listener branches on editable, and bindUnitLabel tests both.
     */
    public boolean editable;
    public boolean selectable;
    public String valueText;
    public String label;
    public NKTextView titleView;
    public NKTextView valueView;
    public NKTextView unitView;
    public NKTextView countView;
    /**
     * No constructor assigns listener. The owner must set it before a commit click or a unit
     * toggle, because both call onAction on it.
     */
    public CommandListener listener;
    ElementRow scene;
    /**
     * Set once a scroll listener is attached to the wheel, so that repeated clicks do not register
     * it again.
     */
    boolean wheelBound = false;
    /**
     * An isSelected of 0 hides the count container and any other value shows it. This constructor
     * binds the unit label before the value.
     */
    public SliderButton(Context context, int isSelected, View parentView, boolean isClickable, boolean isEditable, ElementRow data) {
        super(context, null);
        ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.cell_scene_slider, this, true);
        setOrientation(LinearLayout.VERTICAL);
        this.parentView = parentView;
        this.editable = isClickable;
        this.selectable = isEditable;
        this.scene = data;
        // This starting text is what bindUnitLabel shows and what UnitToggleListener looks up in
        // unitOptions.
        this.displayText = scene.id != null ? scene.id : "=";

        LinearLayout valueContainer = (LinearLayout) this.findViewById(R.id.valueContainer);

        titleView = (NKTextView) this.findViewById(R.id.title);
        valueView = (NKTextView) valueContainer.findViewById(R.id.value);
        unitView = (NKTextView) this.findViewById(R.id.sceneDeviceUnit);
        countView = (NKTextView) valueContainer.findViewById(R.id.countView);


        bindUnitLabel();
        if (isSelected==0)
            findViewById(R.id.countContainer).setVisibility(View.GONE);
        else
            findViewById(R.id.countContainer).setVisibility(View.VISIBLE);

        bindValue();
    }

    /**
     * Same setup as the public constructor, but it binds the value first and leaves the count
     * container as the layout declares it.
     */
    private SliderButton(Context context, View parentView, boolean isClickable, boolean isEditable, ElementRow data) {
        super(context, null);
        ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.cell_scene_slider, this, true);
        setOrientation(LinearLayout.VERTICAL);
        this.parentView = parentView;
        this.editable = isClickable;
        this.scene = data;
        this.selectable = isEditable;
        this.displayText = scene.id != null ? scene.id : "=";

        LinearLayout valueContainer = (LinearLayout) this.findViewById(R.id.valueContainer);

        titleView = (NKTextView) this.findViewById(R.id.title);
        valueView = (NKTextView) valueContainer.findViewById(R.id.value);
        unitView = (NKTextView) this.findViewById(R.id.sceneDeviceUnit);
        countView = (NKTextView) valueContainer.findViewById(R.id.countView);

        bindValue();
        bindUnitLabel();
    }

    /**
     * Delegates to the private constructor.
     */
    public SliderButton(Context context, View parentView, boolean isClickable, boolean isEditable, ElementRow data, byte marker) {
        this(context, parentView, isClickable, isEditable, data);
    }

    /**
     * The element's formatter. A row without one reads as factor 1 and no unit.
     */
    final ValueFormatter formatter() {
        if (scene.element.formatter != null) {
            return scene.element.formatter;
        }
        ValueFormatter plain = new ValueFormatter();
        plain.unit = "";
        return plain;
    }

    /**
     * Returns the cell to its idle look. The "false" tag makes the next value click take the
     * selection branch of SliderButtonClickListener.
     */
    public final void resetColors() {
        valueView.setBackgroundColor(getResources().getColor(R.color.sky));
        valueView.setTag("false");
        titleView.setTextColor(getResources().getColor(R.color.sky));
        if (unitView.getVisibility() == View.VISIBLE)
            unitView.setBackgroundColor(getResources().getColor(R.color.sky));
    }

    /**
     * Gives one bound of the wheel range: the formatter's min or max, with 0 and 100 passed as
     * defaults to getIntOrDefault. Both are passed through fahrenheitToCelsius when
     * CurrentAlmond.hasSummaryKey(unit) is true, so the wheel lists Celsius numbers. Without a
     * formatter both bounds are 0.
     */
    private int computeBaseValue(boolean minVal) {
        int o = 0;
        if(scene.element.formatter != null) {
            if (CurrentAlmond.hasSummaryKey(scene.element.formatter.unit)) {
                if (minVal) {
                    return ValueFormatter.fahrenheitToCelsius( AppUtils.getIntOrDefault(scene.element.formatter.min + "",0));
                } else {
                    return ValueFormatter.fahrenheitToCelsius(AppUtils.getIntOrDefault(scene.element.formatter.max + "",100));
                }
            } else {
                if (minVal) {
                    return  AppUtils.getIntOrDefault(scene.element.formatter.min + "",0);
                } else {
                    return   AppUtils.getIntOrDefault(scene.element.formatter.max + "",100);
                }
            }
        }
        return o;

    }

    private void bindValue() {
        final boolean rawValueAvailable;
        final Context context = getContext();
        // These ids come from rowNo: row 3 gives value id 103 and title id 53. The wheel's tag is
        // compared with the value id to tell which button currently owns the shared wheel.
        valueView.setId(scene.rowNo + 100);
        titleView.setId(scene.rowNo + 50);
        final int wheelColor;
        final int selectedColor;

        if (this.editable) {
            wheelColor = R.color.saturated_sky;
            selectedColor = 2131558579;
        } else {
            wheelColor = R.color.dim_sky;
            selectedColor = R.color.white;
        }


        // wheel range
        final int minVal = computeBaseValue(true);
        final int maxVal = computeBaseValue(false);

        String value = null;
        if (scene.value != null)
            value = scene.value.key;

        if (scene.value != null && scene.value.key != null) {
            rawValueAvailable = true;
        } else {
            rawValueAvailable = false;
        }
        DeviceState state = AppUtils.findDeviceById(HelperUtils.buildDefaultOptions(), scene.colNo);
        List<DeviceSummary> states = state.states;
        // Without a stored key, the value falls back to the name of the device state whose status
        // equals rowNo. If several states match, the last one wins; if none match, the value stays
        // null.
        if(value==null) {
            for (DeviceSummary summary : states) {
                value = summary.getStatus() == scene.rowNo ? summary.getName() : value;
            }
        }

        String numberText = "" + ParseUtils.toIntFromFloat(value);

        // Worked example: a number text of 50 with factor 2 and unit "%" gives valueText "100" and
        // label "100%".
        float factor = formatter().factor;
        this.valueText = String.valueOf(Math.round(ParseUtils.toFloat(numberText)*factor));
        String unit = formatter().unit;
        // For a CurrentAlmond unit, the scaled number goes through fahrenheitToCelsius and the
        // label ends in °C, while valueText keeps the unconverted number.
        if(CurrentAlmond.hasSummaryKey(unit)) {
            this.label = ValueFormatter.fahrenheitToCelsius(Math.round(ParseUtils.toFloat(numberText)*factor)) + "\u00B0C";
        }else {
            this.label = Math.round((ParseUtils.toFloat(numberText)*factor)) + unit;
        }
        valueView.setText(this.label);
        Logger.d("SliderButton", " value " + this.label + " " + rawValueAvailable);
        // Only a row with a stored key starts highlighted and tagged "true". Otherwise the tag
        // stays unset.
        if (rawValueAvailable) {
            valueView.setTag("true");
            valueView.setBackgroundColor(context.getResources().getColor(wheelColor));
        }
        // The click listener captures the range and the colours computed here.
        valueView.setOnClickListener(new SliderButtonClickListener(this,context, minVal, maxVal, wheelColor, selectedColor));
    }

    private void bindUnitLabel() {
        // The unit view shows only when editable is true and selectable is false. Its click
        // handler is attached in either case.
        if ((this.editable || this.selectable) && !this.selectable) {
            this.unitView.setVisibility(View.VISIBLE);
            this.unitView.setText(this.displayText);
        } else {
            this.unitView.setVisibility(View.GONE);
        }

        this.unitView.setOnClickListener(new UnitToggleListener(this));
    }
}
