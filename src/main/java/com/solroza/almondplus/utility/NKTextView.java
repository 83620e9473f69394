package com.solroza.almondplus.utility;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.TextView;

import com.solroza.almondplus.Styleables;

/**
 * A simple wrapper around a textview that lets the developer manage a font file programmatically, or through xml styling.
 * <p>
 * The font file can be set either through xml attributes on the view itself, or programmatically, using the {@link #setFontFile(String)} method.
 */
public class NKTextView extends TextView {
    String fontName;

    public NKTextView(final Context context, final AttributeSet attributeSet) {
        super(context, attributeSet);
        TypedArray attributes = null;
        try {
            attributes = this.getContext().obtainStyledAttributes(attributeSet, Styleables.NK_VIEW);

            // The first styled attribute holds the font file to use.
            fontName = attributes.getString(0);
        } finally {
            // Recycled in finally so the TypedArray is released even if reading it throws.
            if (attributes != null) {
                attributes.recycle();
            }
        }

        setTypeface(TypefaceLoader.load(this.getContext(), fontName));
    }

    /**
     * This constructor applies no typeface. Call setFontFile to set one.
     */
    public NKTextView(final Context context) {
        super(context);
    }

    /**
     * Changes only the typeface. The fontName field is not updated.
     */
    public final void setFontFile(String fontName) {
        this.setTypeface(TypefaceLoader.load(this.getContext(), fontName));
    }
}
