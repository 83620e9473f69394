package com.solroza.almondplus.util.UIModifiers;

import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.text.style.TypefaceSpan;

public class CustomTypefaceSpan extends TypefaceSpan {
	 
	    private final Typeface typeface;
	 
	    /**
	     * Creates a new {@code TypefaceSpan} wrapping around the given {@link Typeface}
	     *
	     * @param family The font family for this typeface.  Examples include
	     * "monospace", "serif", and "sans-serif"
	     * @param type   The {@link Typeface} for this span
	     */
	    public CustomTypefaceSpan(String family, Typeface type) {
	        super(family);
	        typeface = type;
	    }
	 
	    @Override
	    public void updateDrawState(TextPaint ds) {
	        applyTypeface(ds, typeface);
	    }
	 
	    @Override
	    public void updateMeasureState(TextPaint paint) {
	        applyTypeface(paint, typeface);
	    }
	 
	    /**
	     * Styles the old typeface had but tf lacks are faked on the paint: bold by fake-bold text,
	     * italic by a -0.25 skew. Example: old BOLD_ITALIC with tf ITALIC gives fake = BOLD.
	     */
	    private static void applyTypeface(Paint paint, Typeface tf) {
	        int oldStyle;
	 
	        Typeface old = paint.getTypeface();
	        if (old == null) {
	            // No previous typeface counts as normal style, so nothing gets faked.
	            oldStyle = 0;
	        } else {
	            oldStyle = old.getStyle();
	        }
	 
	        int fake = oldStyle & ~tf.getStyle();
	        if ((fake & Typeface.BOLD) != 0) {
	            paint.setFakeBoldText(true);
	        }
	 
	        if ((fake & Typeface.ITALIC) != 0) {
	            paint.setTextSkewX(-0.25f);
	        }
	 
	        paint.setTypeface(tf);
	    }
	}
