/*
 * An EditText that applies the NKTextView font attribute, lets callers cap the input length and
 * gives up focus when the back key is pressed while the soft keyboard is open.
 */
package com.solroza.almondplus.customObjects.customizedUIComponents;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.InputFilter;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.EditText;

import com.solroza.almondplus.R;

public class NKEditText extends EditText {
    private String fontName;

    final int maxLength = 32;

    public NKEditText(Context context, AttributeSet attrs) {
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


    /**
     * Replaces every existing input filter with a single length limit.
     */
    public final void setMaxLength(int length) {
        setFilters(new InputFilter[]{new InputFilter.LengthFilter(length)});
    }

    @Override
    public boolean onKeyPreIme(int keyCode, KeyEvent event) {
        // The back key is seen here before the input method consumes it, so focus is cleared
        // first. The event is still passed to super so the keyboard closes as usual.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            clearFocus();
        }
        return super.onKeyPreIme(keyCode, event);
    }
}
