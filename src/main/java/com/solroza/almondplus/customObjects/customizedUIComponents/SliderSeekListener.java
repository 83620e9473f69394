/*
 * Connects a SliderComponent's SeekBar to the scene command flow. While the thumb moves, the
 * percentage text follows the thumb position. When the touch ends, the progress is shifted by
 * minValue to an absolute value and sent to the CommandListener only if it differs from the row's
 * stored key. For element id 98, the stored key is read as a packed RGB integer, and the new value
 * replaces the third HSV component before the colour is packed again.
 */
package com.solroza.almondplus.customObjects.customizedUIComponents;

import android.widget.SeekBar;

import com.solroza.almondplus.customObjects.callbacks.CommandListener;
import com.solroza.almondplus.devicedata.ElementRow;
import com.solroza.almondplus.util.Logger;
import com.solroza.almondplus.util.ParseUtils;
import com.solroza.almondplus.util.StringUtils;

final class SliderSeekListener implements SeekBar.OnSeekBarChangeListener {
    final ElementRow scene;
    final CommandListener listener;
    final SliderComponent component;

    SliderSeekListener(final SliderComponent component, final ElementRow scene, final CommandListener listener) {
        this.component = component;
        this.scene = scene;
        this.listener = listener;
    }

    @Override
    public final void onProgressChanged(final SeekBar seekBar, final int progress, final boolean fromUser) {
        // Requires maxValue to be above minValue. An equal pair makes range zero, and the integer
        // division then throws ArithmeticException.
        int range = component.maxValue - component.minValue;
        Logger.e("FLoatValueis ","value in seekbar is "+progress*100/range+" progress is "+progress);
        // The percentage is of maxValue minus minValue, e.g. progress 50 with a span of 200 shows "25%".
        String value = Math.round(progress*100/range)+"";

        // The label is optional; without it, only the command on release happens.
        if (this.component.valueText != null) {
            this.component.valueText.setText(value+"%");
            Logger.b("SeekBar", "Moved to " + seekBar.getProgress());
            this.component.valueText.setX(SliderComponent.getThumbX(seekBar, progress));
        }
    }



    @Override
    public final void onStartTrackingTouch(final SeekBar seekBar) {
    }

    @Override
    public final void onStopTrackingTouch(final SeekBar seekBar) {
        // Progress counts from 0, so the absolute value adds minValue back: progress 30 with
        // minValue 1 sends "31".
        String newValue = "" + (seekBar.getProgress() + component.minValue);
        if (this.scene.element.elementId == 98) {
            Logger.d("HueComponent", " new value is " + newValue + " data is " + this.component.entry.value.key);
            int oldRgbValueSum = ParseUtils.toInt(this.component.entry.value.key);
            // Unpacks the stored key as 0xRRGGBB into its three 8-bit channels.
            int r = (0xff0000 & oldRgbValueSum) >> 16;
            int g = (0xff00 & oldRgbValueSum) >> 8;
            int b = (0xff & oldRgbValueSum);
            float[] oldHsvValueSum = HueComponent.rgbToHsv(r, g, b);
            // Hue and saturation are truncated to ints before the colour is rebuilt.
            int h = (int) oldHsvValueSum[0];
            int s = (int) oldHsvValueSum[1];
            Logger.e("HueComponent", "in hue comp, color is " + h + " saturation is " + s + " brightness is " + oldHsvValueSum[2]);
            int[] newRgbValue = HueComponent.hsvToRgb(h, s, Float.valueOf(newValue));
            Logger.e("HueComponent", "in hue comp, rgb values are " + newRgbValue[0] + " " + newRgbValue[1] + " " + newRgbValue[2]);
            int finalDecimalValue = HueComponent.packRgb(newRgbValue[0], newRgbValue[1], newRgbValue[2]);
            Logger.e("HueComponent", "in hue comp, finalDecimalValue is " + finalDecimalValue);
            newValue = String.valueOf(finalDecimalValue);
        }
        // An unchanged value, compared ignoring case, sends no command, and neither does a null
        // listener.
        if (listener != null && !StringUtils.equalsIgnoreCaseNullSafe(this.scene.value.key, newValue)) {
            this.listener.onAction(this.scene, newValue, null);
        }
    }
}
