/*
 * A text span that puts a fixed typeface on the paint both when text is measured and when it is
 * drawn, so both passes agree. Bold or italic that the paint's previous typeface had but the new
 * one lacks is imitated with fake bold or a skew.
 */
package com.solroza.almondplus.util;

import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.text.style.TypefaceSpan;

public class CustomTypefaceSpan extends TypefaceSpan{
	 private final Typeface typeface;
	    
	 public CustomTypefaceSpan(String fontFamily, Typeface typeface) {
	        super(fontFamily);
	        this.typeface=typeface;
	    }
	 
	 @Override
     public void updateDrawState(TextPaint ds) 
     {
         applyTypeface(ds, typeface);
     }
	 
	 @Override
     public void updateMeasureState(TextPaint paint) {
         applyTypeface(paint, typeface);
     }
     
	 private static void applyTypeface(Paint paint, Typeface typeface)
     {
         int oldStyle;


         Typeface old = paint.getTypeface();
         if (old == null)
             oldStyle = 0;
         else
             oldStyle = old.getStyle();
         
         // Style bits held by the old face but missing from the new one. For example, old
         // BOLD_ITALIC (3) and new ITALIC (2) give 3 & ~2 = 1, so only fake bold is turned on.
         int fake = oldStyle & ~typeface.getStyle();
         if ((fake & Typeface.BOLD) != 0)
         {
             paint.setFakeBoldText(true);
         } 
         
         if ((fake & Typeface.ITALIC) != 0) {
             // A negative horizontal skew slants the glyphs to imitate italic.
             paint.setTextSkewX(-0.25f);
         } 
         paint.setTypeface(typeface);
     }

}
