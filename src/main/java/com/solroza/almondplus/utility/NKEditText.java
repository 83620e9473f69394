package com.solroza.almondplus.utility;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.text.InputFilter;
import android.util.AttributeSet;
import android.widget.EditText;

import com.solroza.almondplus.Styleables;

/**
 * A simple edittext control that allows styling supplied fonts.
 * <p>
 * The font file is set through xml attributes on the view itself.
 */
public class NKEditText extends EditText {

    final int maxLength = 32;
    private String fontName;

    public NKEditText(final Context context, final AttributeSet attributeSet) {
        super(context, attributeSet);
        TypedArray attributes = null;

        try {
            attributes = this.getContext().obtainStyledAttributes(attributeSet, Styleables.NK_VIEW);

            // The first styled attribute holds the font file to use.
            this.fontName = attributes.getString(0);
            // Hint text is white at about half opacity (125 of 255 alpha).
            this.setHintTextColor(Color.argb(125, 255, 255, 255));
        } finally {
            // Recycled in finally so the TypedArray is released even if reading it throws.
            if (attributes != null) {
                attributes.recycle();
            }
        }

        this.setTypeface(TypefaceLoader.load(this.getContext(), this.fontName));
    }

    /**
     * Replaces any existing input filters with a single 120-character cap.
     */
    public final void applyLengthFilter() {
        InputFilter filter = new InputFilter.LengthFilter(120);
        this.setFilters(new InputFilter[]{filter});
    }
}
