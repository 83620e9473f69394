/*
 * Shows an element row's value on a SeekBar inflated from slider_widget. bind maps the row's
 * formatter range onto seek bar progress and installs a SliderSeekListener that carries the row
 * and the callback.
 */
package com.solroza.almondplus.customObjects.customizedUIComponents;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.solroza.almondplus.R;
import com.solroza.almondplus.customObjects.callbacks.CommandListener;
import com.solroza.almondplus.devicedata.ElementRow;
import com.solroza.almondplus.rules.RuleListView;
import com.solroza.almondplus.util.ParseUtils;

/**
 * Slider Component
 * <p/>
 * A SliderComponent that displays the text using an SeekBar.
 */
public class SliderComponent extends LinearLayout {
    SeekBar seekBar;
    TextView valueText;
    ElementRow entry;
    int minValue;
    int maxValue;
    float scale;

    // x position of the thumb for the given progress
    static float getThumbX(SeekBar bar, int progress) {
        // Width, offset, progress and max are ints, so the scaled part is an integer division done
        // before the float x is added, and max must be nonzero. Example: width 500, offset 20, max
        // 100, progress 50 and x 10 give 460*50/100 = 230, plus 10 plus 10, which is 250.
        return (bar.getWidth() - bar.getThumbOffset() * 2) * progress / bar.getMax() + bar.getX() + bar.getThumbOffset() / 2;
    }

    public SliderComponent(final Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final View view = inflater.inflate(R.layout.slider_widget,
                this, true);
        seekBar = (SeekBar) view.findViewById(R.id.seekBar);
        valueText = (TextView) view.findViewById(R.id.value_text);


    }

    public SliderComponent(final Context context) {
        this(context, null);
    }


    public final void bind(ElementRow rule,
                           final CommandListener callback) {
        this.entry = rule;
        scale = entry.element.formatter.factor;
        // The bounds are formatter.min and formatter.max divided by factor, while element 98 uses
        // a fixed 0 to 100 scale. Example: min 10, max 30 and factor 2 give 5 and 15, a seek bar
        // max of 10, and a key of "8" becomes progress 3.
        minValue = entry.element.elementId == 98 ? 0 : (int) (entry.element.formatter.min / scale);
        maxValue = entry.element.elementId == 98 ? 100 : (int) (entry.element.formatter.max / scale);
        seekBar.setMax(maxValue - minValue);
        if (entry.element.elementId != 98) {
            int valueInInt = ParseUtils.parseLocalizedInt(entry.value.key);
            seekBar.setProgress(valueInInt - minValue);
        } else {
            // For element 98 the key is converted by RuleListView.hueToBrightness and used as
            // progress directly, without subtracting minValue.
            String hueToBrightness = RuleListView.hueToBrightness(entry.value.key);
            int valueInInt = ParseUtils.parseLocalizedInt(hueToBrightness);
            seekBar.setProgress(valueInInt);
        }

        seekBar.setOnSeekBarChangeListener(new SliderSeekListener(this, entry, callback));
    }
}
