package com.solroza.almondplus.utility;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.Button;

import com.solroza.almondplus.Styleables;

/**
 * A button implementation that can assign custom font styles.
 * <p>
 * The font file can be set either through xml attributes on the view itself, or programmatically, using the {@link #setFontFile(String)} method.
 */
public class NKButton extends Button {
    Context context;
    String fontName;

    /**
     * The font comes from styled attribute index 0. With a null AttributeSet, fontName may be
     * null, and setFontFile can set the font later.
     */
    public NKButton(final Context context, final AttributeSet attributeSet) {
        super(context, attributeSet);

        this.context = context;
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

        setTypeface(TypefaceLoader.load(this.context, fontName));
    }

    /**
     * Changes only the typeface. The fontName field keeps the value read from xml.
     */
    public final void setFontFile(String fontName) {
        this.setTypeface(TypefaceLoader.load(this.getContext(), fontName));
    }
}
