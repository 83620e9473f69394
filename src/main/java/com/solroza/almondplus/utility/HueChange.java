/*
 * A hue, saturation and value picker that turns device attributes into picker positions and turns
 * user changes back into device values. Incoming data arrives through loadAttributes, setValues or
 * onAttributeChanged, which set the saturation and value bars and the shared hue field, then push
 * {hue, saturation, 1} to the picker. Outgoing changes go through sendValue to the
 * ValueChangeListener: index 3 carries the hue scaled to 0–65535, index 4 a 0–255 level from one
 * bar and index 5 an inverted 0–255 level from the other. setListener must run before any change
 * arrives, because sendValue calls the listener directly.
 */
package com.solroza.almondplus.utility;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.larswerkman.holocolorpicker.ColorPicker;
import com.larswerkman.holocolorpicker.SaturationBar;
import com.larswerkman.holocolorpicker.ValueBar;
import com.solroza.almondplus.R;
import com.solroza.almondplus.helper.Converters;
import com.solroza.almondplus.sdk.model.attribute.Attribute;
import com.solroza.almondplus.sdk.model.attribute.AttributeType;
import com.solroza.almondplus.sdk.util.Logger;
import com.solroza.almondplus.sdk.util.StringUtil;
import com.solroza.almondplus.util.ActivityUtil;

import java.util.List;

public class HueChange extends LinearLayout implements com.larswerkman.holocolorpicker.c,
        com.larswerkman.holocolorpicker.i, com.larswerkman.holocolorpicker.j, AttributeChangeListener {
    ColorPicker colorPicker;
    View rootView;
    /**
     * Hue in degrees, shared between the attribute setters and every call that pushes a colour to
     * the picker.
     */
    int hue;
    private ValueChangeListener listener;
    SaturationBar saturationBar;
    ValueBar valueBar;
    public CheckBox saturationCheck;
    public CheckBox valueCheck;

    public HueChange(final Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        rootView = inflater.inflate(R.layout.hue, this, true);
        this.setGravity(Gravity.CENTER);
        this.setOrientation(LinearLayout.VERTICAL);
        Logger.debug("HueChange", "Constructor being called");
        //instantiate values

        colorPicker = (ColorPicker) findViewById(R.id.picker);
        colorPicker.a();
        saturationBar = (SaturationBar) findViewById(R.id.saturationbar);
        valueBar = (ValueBar) findViewById(R.id.valuebar);
        saturationCheck = (CheckBox) findViewById(R.id.checkSaturation);
        valueCheck = (CheckBox) findViewById(R.id.checkValue);

        //add listeners
        valueBar.a(this);
        saturationBar.a(this);
        colorPicker.a(this);
    }

    private void sendValue(int index, String value) {
        Logger.debug("HC", "index" + index + " value" + value);
        listener.onValueChanged(index, value);
    }

    public final void loadAttributes(List attributeList) {
        Logger.info("HueChange", "Infalting Attributes");
        // Each attribute only updates the bars or the hue field; the picker gets the colour once,
        // after the whole list is applied.
        for (Attribute attr : (List<Attribute>) attributeList)
            applyAttribute(attr);

        colorPicker.a(new float[]{hue, saturationBar.a(), 1f});
    }

    @Override
    public final void a(int i) {
        // Receives a colour int and converts it to HSV so that only its hue angle is used.
        float[] hsv = new float[3];
        Color.colorToHSV(i, hsv);
        Logger.debug("H", hsv[0] + "");
        // Scales degrees to 0–65535; for example 180° gives round(32767.5) = 32768.
        int angle = Math.round(hsv[0] * 65535 / 360);
        Logger.debug("HueChange", "Angle55 : " + angle);
        colorPicker.a(true);
        if (!StringUtil.isEmpty(null)) {
            hue = Math.round(Converters.toNumber(null) * 360 / 65595);
            colorPicker.a(new float[]{hue, saturationBar.a(), 1f});
        }
        sendValue(3, "" + angle);
    }

    @Override
    public final void a(int i, int i2) {
        Logger.debug("SLIDERSAT", "HERE");
        if (i < 0)
            i = 0;
        // The position is clamped to 0..i2, and i2 must be non-zero because it divides.
        int value = i > i2 ? i2 : i;
        // Integer division truncates before rounding, so 50 of 100 gives 12750 / 100 = 127.
        int light = Math.round(value * 255 / i2);
        sendValue(4, "" + light);
    }

    @Override
    public final void b(int i, int i2) {
        if (i < 0)
            i = 0;
        int value = i > i2 ? i2 : i;
        // The scale is inverted: 25 of 100 gives 63, so 255 − 63 = 192 is sent.
        int light = 255 - Math.round(value * 255 / i2);
        if (light < 0)
            light *= -1;
        sendValue(5, "" + light);
    }

    private void applyAttribute(Attribute attribute) {
        // Every value is scaled against the attribute's "max" property, so the same code serves
        // devices with different ranges.
        String max = (String) attribute.properties.get("max");
        int maxVal = ActivityUtil.parseNumber(max);
        if (attribute.type == AttributeType.SATURATION) {
            float saturation = parseFloatOrZero(attribute.value);
            // Non-numeric values parse as 0, which moves the bar to its start.
            float ratio = saturation / maxVal;
            saturationBar.a(ratio);
        } else if (attribute.type == AttributeType.COLOR) {
            // Only the hue field changes here; callers push it to the picker afterwards.
            hue = Math.round(Converters.toNumber(attribute.value) * 360 / maxVal);
        } else if (attribute.type == AttributeType.DIMMER) {
            float dimmer = parseFloatOrZero(attribute.value);
            float ratio = dimmer / maxVal;
            valueBar.a(ratio);
        }
    }

    public final void configure() {
        colorPicker.a(saturationBar);
        colorPicker.a(valueBar);
        colorPicker.a = true;
        saturationCheck.setVisibility(View.GONE);
        valueCheck.setVisibility(View.GONE);
    }

    /**
     * Unlike applyAttribute, this uses fixed ranges: saturation and dimmer over 255 and hue over
     * 65535. For example, saturation "128" gives 128 / 255 ≈ 0.50.
     */
    public final void setValues(String hueNew, String saturation, String dimmer) {
        Logger.info("HueChange", "Infalting Attributes");

        float sat = parseFloatOrZero(saturation);
        float satRatio = sat / 255;
        saturationBar.a(satRatio);

        hue = Math.round(Converters.toNumber(hueNew) * 360 / 65535);
        float dim = parseFloatOrZero(dimmer);

        float dimRatio = dim / 255;
        valueBar.a(dimRatio);
        colorPicker.a(new float[]{hue, saturationBar.a(), 1f});
    }

    public final void setListener(ValueChangeListener listener) {
        this.listener = listener;
    }

    /**
     * Both null and non-numeric input throw inside parseFloat and fall back to 0.
     */
    private static Float parseFloatOrZero(String str) {
        Float result;
        try {
            result = Float.parseFloat(str);
        } catch (Exception e) {
            result = 0f;
        }
        return result;
    }

    public final void setTextColors() {
        TextView sat = (TextView) findViewById(R.id.saturationText);
        sat.setTextColor(Color.BLACK);
        TextView dimmer = (TextView) findViewById(R.id.dimmerText);
        dimmer.setTextColor(Color.BLACK);
    }

    @Override
    public final void onAttributeChanged(Attribute att) {
        applyAttribute(att);
        colorPicker.a(new float[]{hue, saturationBar.a(), 1f});
    }
}
