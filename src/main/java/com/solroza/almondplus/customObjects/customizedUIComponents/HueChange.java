/*
 * A LinearLayout wrapping a colour wheel with saturation and value bars, which both displays a
 * light's colour and reports edits to it. Data comes in through inflateAttributes,
 * onDeviceChanged, setColor or applyColorState, which scale raw values to the 0–360 hue and 0–1
 * bar ranges and redraw through showColor. Edits from the wheel and bars are scaled back to the
 * device range and sent to the IndexedValueListener as index 3 for hue, 4 for saturation, and 1 or
 * 5 for value. The hue field is the shared degree value across these paths. setIndexListener must
 * be called before any edit, since notifyIndexValue calls the listener directly.
 */
package com.solroza.almondplus.customObjects.customizedUIComponents;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.larswerkman.holocolorpicker.ColorPicker;
import com.larswerkman.holocolorpicker.SaturationBar;
import com.larswerkman.holocolorpicker.ValueBar;
import com.solroza.almondplus.R;
import com.solroza.almondplus.customObjects.callbacks.DeviceUpdateListener;
import com.solroza.almondplus.customObjects.callbacks.IndexedValueListener;
import com.solroza.almondplus.devicedata.ElementRow;
import com.solroza.almondplus.util.Logger;
import com.solroza.almondplus.util.ParseUtils;
import com.solroza.almondplus.util.StringUtils;

import java.util.List;

/**
 * Class for handling the processing of hue inputs
 */
public class HueChange extends LinearLayout implements ColorPicker.OnColorSelectedListener,
        SaturationBar.OnSaturationChangedListener, ValueBar.OnValueChangedListener, DeviceUpdateListener {

    View rootView;

    /**
     * Current hue in degrees, written by applyHue, setColor and bindAttribute and read when
     * redrawing.
     */
    int hue;

    ColorPicker colorPicker;
    SaturationBar saturationBar;
    ValueBar valueBar;
    RelativeLayout pickerLayout;
    RelativeLayout saturationLayout;
    public CheckBox saturationCheck;
    public CheckBox valueCheck;
    private IndexedValueListener indexListener;

    /**
     * deviceClass is stored as deviceType, which sets the hue range (255 for 32, else 65535). The
     * wheel starts disabled, and this view registers itself as the listener on all three widgets.
     */
    public HueChange(Context context, AttributeSet attrs, int deviceClass) {
        super(context, attrs);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        rootView = inflater.inflate(R.layout.hue_change, this, true);
        setGravity(Gravity.CENTER);
        setOrientation(VERTICAL);
        Logger.e("HueChange", "Constructor being called");

        colorPicker = (ColorPicker) findViewById(R.id.picker);
        colorPicker.setShowOldCenterColor(false);
        saturationBar = (SaturationBar) findViewById(R.id.saturationbar);
        valueBar = (ValueBar) findViewById(R.id.valuebar);
        colorPicker.setEnabled(false);
        pickerLayout = (RelativeLayout) findViewById(R.id.colorPickLayout);
        saturationLayout = (RelativeLayout) findViewById(R.id.satbarLayout);
        saturationCheck = (CheckBox) findViewById(R.id.checkboxSat);
        valueCheck = (CheckBox) findViewById(R.id.checkboxVal);

        deviceType = deviceClass;
        valueBar.setOnValueChangedListener(this);
        saturationBar.setOnSaturationChangedListener(this);
        colorPicker.setOnColorSelectedListener(this);

    }

    void notifyIndexValue(int index, String val) {
        Logger.e("HC", "index" + index + " value" + val);
        indexListener.onIndexValue(index, val);
    }

    int deviceType;

    /**
     * Enables the wheel unless unset is true; a blank hue leaves the stored hue and the display
     * unchanged.
     */
    private void applyHue(boolean unset, String hue) {

        colorPicker.setEnabled(!unset);
        if (!StringUtils.isBlank(hue)) {
            int maxAttributeValue = (deviceType == 32) ? 255 : 65535;
            // Integer arithmetic; e.g. type 32 with "255" gives 360, and another type with "32768"
            // gives 32768*360/65535 = 180.
            this.hue = Math.round(ParseUtils.toInt(hue) * 360 / maxAttributeValue);
            showColor(new float[]{this.hue, hsvPart(saturationBar.getColor(), 1), 1});
        }
    }

    /**
     * Reads element 0, so the list must be non-empty. The value row is row 5 when its flags are
     * 48, else row 1; rows 3 and 4 are always bound, and the wheel is redrawn once afterwards.
     */
    public final void inflateAttributes(List<ElementRow> listElementRow) {

        Logger.e("HueChange", "Inflating Attributes and size of list is " + listElementRow.size());
        int index = listElementRow.get(0).flags == 48 ? 5 : 1;
        for (ElementRow att : listElementRow) {

            if ((att.rowNo == 3) || (att.rowNo == 4) || (att.rowNo == index))
                bindAttribute(att);

        }

        showColor(new float[]{hue, hsvPart(saturationBar.getColor(), 1), 1});

    }

    /**
     * The wheel reports a colour, not an angle; its HSV hue is scaled to the device range, e.g.
     * 180° on type 32 gives round(255*180/360) = 128.
     */
    @Override
    public final void onColorSelected(int angle) {
        float hsv[] = new float[3];
        Color.colorToHSV(angle, hsv);
        Logger.e("H", "" + hsv[0]);
        angle = Math.round(((deviceType == 32) ? (255) : (65535)) * hsv[0] / 360 );

        Logger.e("HueChange", "Angle55 : " + angle);
        applyHue(false, null);
        notifyIndexValue(3, String.valueOf(angle));
    }

    /**
     * Clamps to 0..max, then rescales to 0..255 with integer division (max must be above 0), e.g.
     * 128 of 255 stays 128, and sends it as index 4.
     */
    public final void a(int saturation, int max) {
        Logger.e("SLIDERSAT", "HERE");
        if (saturation < 0) saturation = 0;
        if (saturation > max) saturation = max;
        saturation *= 255;
        notifyIndexValue(4, String.valueOf(saturation / max));
    }

    /**
     * Clamps, rescales and inverts: 255 − value*255/max. onValueChanged passes an already inverted
     * position, so HSV value 0.8 becomes 51, and 255 − 51 = 204 is sent.
     */
    public final void b(int value, int max) {

        if (value < 0) value = 0;
        if (value > max) value = max;
        value *= 255;
        value = 255 - (value / max);
        if (value < 0)
            value = value * -1;

        // Type 32 reports on index 1, all other types on 5.
        int index = (deviceType == 32) ? 1 : 5;
        Logger.e("hueChange", "device type is " + deviceType);
        notifyIndexValue(index, String.valueOf(value));
    }

    /**
     * The range is the formatter max / factor, defaulting to 1 without a formatter. Element 32 feeds
     * saturation, 30 or 31 hue, and 18 the value bar; other values are ignored.
     */
    private void bindAttribute(ElementRow att) {

        Logger.e("HueChange", "generic index id is " + att.element.elementId + " value is " + att.value.key + " max: " + (att.element.formatter != null ? att.element.formatter.max : null));
        int maxIntVal = 1;

        if (att.element.formatter != null) {
            maxIntVal = (int) (att.element.formatter.max / att.element.formatter.factor);
        }

        Logger.e("HueChange", "max is " + maxIntVal + " and datatype is " + att.element.type);

        if (att.element.elementId == 32) {
            saturationBar.setSaturation(ParseUtils.toFloat(att.value.key) / (maxIntVal));
        } else if (att.element.elementId == 30 || att.element.elementId == 31) {
            // E.g. raw "127" with range 254 gives 127*360/254 = 180 degrees.
            hue = Math.round(ParseUtils.toInt(att.value.key) * 360 / (maxIntVal));
        } else if (att.element.elementId == 18) {
            valueBar.setValue(ParseUtils.toFloat(att.value.key) / (maxIntVal));
        }

    }

    /**
     * Attaches both bars to the wheel on each call. In edit mode, each bar is enabled only if its
     * checkbox is ticked, and the checkboxes get their click listeners; otherwise the wheel is
     * disabled and the checkboxes hidden.
     */
    public final void setEditable(boolean editable) {
        colorPicker.addSaturationBar(saturationBar);
        colorPicker.addValueBar(valueBar);

        if (editable) {
            ((TextView) findViewById(R.id.saturation_text)).setTextColor(Color.BLACK);
            ((TextView) findViewById(R.id.brightness_text)).setTextColor(Color.BLACK);
            colorPicker.setEnabled(true);
            saturationCheck.setVisibility(View.VISIBLE);
            valueCheck.setVisibility(View.VISIBLE);
            valueBar.setEnabled(valueCheck.isChecked());
            saturationBar.setEnabled(saturationCheck.isChecked());
            saturationCheck.setOnClickListener(new HueCheckListener(this));
            valueCheck.setOnClickListener(new HueModeCheckListener(this));
        } else{
            colorPicker.setEnabled(false);
            saturationCheck.setVisibility(View.GONE);
            valueCheck.setVisibility(View.GONE);
        }

    }

    /**
     * The saturation bar reports its colour; its HSV saturation goes on as 0–255 of 255.
     */
    @Override
    public final void onSaturationChanged(int color) {
        a(Math.round(hsvPart(color, 1) * 255), 255);
    }

    /**
     * The value bar reports its colour; its HSV value goes on as the inverted position b takes.
     */
    @Override
    public final void onValueChanged(int color) {
        b(Math.round((1 - hsvPart(color, 2)) * 255), 255);
    }

    /** HSV component i (1 saturation, 2 value) of a colour. */
    private static float hsvPart(int color, int i) {
        float[] hsv = new float[3];
        Color.colorToHSV(color, hsv);
        return hsv[i];
    }

    /** Shows the hue and saturation on the wheel; the value bar keeps its position. */
    private void showColor(float[] hsv) {
        // Overwrites the caller's value placeholder of 1, so the wheel always takes the value
        // bar's current value.
        hsv[2] = hsvPart(valueBar.getColor(), 2);
        colorPicker.setColor(Color.HSVToColor(hsv));
    }

    /**
     * Saturation and value are always read on a 0–255 scale, while hue uses the deviceType range;
     * the saturation bar is set before its colour is read for the redraw.
     */
    public final void setColor(String hue, String sat, String val) {

        Logger.log("HueChange", "Infalting Attributes");
        saturationBar.setSaturation(ParseUtils.toFloat(sat) / 255);
        int maxvar = (deviceType == 32) ? 255 : 65535;
        this.hue = Math.round(ParseUtils.toInt(hue) * 360 / maxvar);
        valueBar.setValue(ParseUtils.toFloat(val) / 255);
        showColor(new float[]{this.hue, hsvPart(saturationBar.getColor(), 1), 1});

    }

    public final void setIndexListener(IndexedValueListener listener) {
        indexListener = listener;
    }

    @Override
    public final void onDeviceChanged(ElementRow deviceType) {
        bindAttribute(deviceType);
        showColor(new float[]{hue, hsvPart(saturationBar.getColor(), 1), 1});
    }

    /**
     * A null brightness or saturation disables its bar and unticks its checkbox while keeping the
     * bar's position; e.g. "128" sets 128/255 ≈ 0.502. A null hue disables the wheel and keeps the
     * stored hue.
     */
    public final void applyColorState(String hueVal, String saturationVal, String brightness) {

        Logger.e("HueChange", " hue is " + hueVal + " saturation " + saturationVal + " brightness " + brightness);

        boolean disabled = brightness == null;
        valueBar.setEnabled(!disabled);
        valueCheck.setChecked(!disabled);
        if (!disabled) valueBar.setValue(ParseUtils.toFloat(brightness) / 255f);
        disabled = saturationVal == null;
        saturationBar.setEnabled(!disabled);
        saturationCheck.setChecked(!disabled);
        if (!disabled) saturationBar.setSaturation(ParseUtils.toFloat(saturationVal) / 255f);
        disabled = hueVal == null;
        applyHue(disabled, hueVal);
        showColor(new float[]{hue, hsvPart(saturationBar.getColor(), 1), 1});

    }


}
