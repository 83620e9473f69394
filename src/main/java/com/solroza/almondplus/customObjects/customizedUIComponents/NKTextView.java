/*
 * A TextView that reads its font name from the NKTextView styleable when inflated from XML and
 * applies it through TypefaceLoader; setFont swaps it later.
 */
package com.solroza.almondplus.customObjects.customizedUIComponents;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.TextView;

import com.solroza.almondplus.R;

public class NKTextView extends TextView {
	String fontName;

	/**
	 * No attributes means no font is loaded; the default typeface stays until setFont is called.
	 */
	public NKTextView(Context ctx) {
		super(ctx);
		
	}

	public NKTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = null;
		try {
			a = getContext().obtainStyledAttributes(attrs, R.styleable.NKTextView);
			fontName = a.getString(0);
		} finally {
			if (a != null) a.recycle();
		}
		setTypeface(TypefaceLoader.loadAvenirTypeface(getContext(), fontName));
	}
	
	public final void setFont(String fontname) {
		setTypeface(TypefaceLoader.loadAvenirTypeface(getContext(), fontname));
    }
}
