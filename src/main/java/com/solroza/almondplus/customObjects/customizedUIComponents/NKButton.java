/*
 * A Button that takes its typeface name from the first attribute of the NKTextView styleable and
 * applies it through TypefaceLoader, either when built from XML or later through setFont.
 */
package com.solroza.almondplus.customObjects.customizedUIComponents;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.Button;

import com.solroza.almondplus.R;

public class NKButton extends Button {
	Context context;
	String fontName;

	public NKButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		TypedArray a = null;
		try {
			// The TypedArray is recycled in finally even if reading fails; fontName stays null
			// when the attribute is absent.
			a = getContext().obtainStyledAttributes(attrs, R.styleable.NKTextView);
			fontName = a.getString(0);
		} finally {
			if (a != null) a.recycle();
		}
		
		setTypeface(TypefaceLoader.loadAvenirTypeface(this.context, fontName));
	}
	
	public final void setFont(String fontname) {
		setTypeface(TypefaceLoader.loadAvenirTypeface(getContext(), fontname));
    }
}
