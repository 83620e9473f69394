/*
 * A RadioButton whose three constructors each pass the same heavy font file path to
 * AppUtils.getTypeface and apply the result.
 */
package com.solroza.almondplus.customObjects.customizedUIComponents;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.RadioButton;

import com.solroza.almondplus.util.AppUtils;

public class HeavyRadioButton extends RadioButton {

    private Typeface typeface;

    public HeavyRadioButton(Context context) {
        super(context);
        // Each constructor sets the typeface after super, so the RadioButton is fully constructed
        // before its font is replaced.
        setTypeface(AppUtils.getTypeface(context, typeface, "Avenir/AvenirLTStd-Heavy.otf"));
    }

    public HeavyRadioButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setTypeface(AppUtils.getTypeface(context, typeface, "Avenir/AvenirLTStd-Heavy.otf"));
    }

    public HeavyRadioButton(Context context, AttributeSet attrs, int defStyle){
        super(context, attrs, defStyle);
        setTypeface(AppUtils.getTypeface(context, typeface, "Avenir/AvenirLTStd-Heavy.otf"));
    }

}
