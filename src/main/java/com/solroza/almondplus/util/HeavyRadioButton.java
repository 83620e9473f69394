/*
 * A RadioButton whose three constructors each apply the Heavy font path through
 * ActivityUtil.loadTypeface right after the superclass constructor. The font is therefore set
 * whether the view is built in code or from a layout, with or without a default style.
 */
package com.solroza.almondplus.util;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.RadioButton;

public class HeavyRadioButton extends RadioButton{
	
	private Typeface typeface;
	
	public HeavyRadioButton(Context context) {
        super(context);
        this.setTypeface(ActivityUtil.loadTypeface(context, typeface,"Avenir/AvenirLTStd-Heavy.otf"));   
    }
	
	public HeavyRadioButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.setTypeface(ActivityUtil.loadTypeface(context, typeface,"Avenir/AvenirLTStd-Heavy.otf"));
        
    }
	
	public HeavyRadioButton(Context context, AttributeSet attrs,int defStyle) {
        super(context, attrs, defStyle);
        this.setTypeface(ActivityUtil.loadTypeface(context, typeface,"Avenir/AvenirLTStd-Heavy.otf"));  
        
    }

}
