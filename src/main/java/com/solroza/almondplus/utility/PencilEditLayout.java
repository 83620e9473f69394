/*
 * A labelled text field with an edit (pencil) icon and a tick. Styled attribute 0 supplies the
 * initial field text and attribute 1 supplies the title. The edit icon and tick listeners share
 * the tick, the two divider lines and the icon, so each can switch the other's views. The static
 * helpers hide the soft keyboard, or show it after a short delay, for those listeners.
 */
package com.solroza.almondplus.utility;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solroza.almondplus.R;
import com.solroza.almondplus.Styleables;
import com.solroza.almondplus.sdk.util.Logger;

public class PencilEditLayout extends LinearLayout {
    EditText editText;
    View rootView;
    TextView titleView;
    ValueChangeListener listener;
    String text;

    public PencilEditLayout(Context context) {
        this(context, null);
    }

    public PencilEditLayout(final Context context, AttributeSet attrs) {
        super(context, attrs);
        // Both strings are read before recycle; the TypedArray must not be used after recycle is
        // called.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, Styleables.PENCIL_EDIT_LAYOUT, 0, 0);
        text = typedArray.getString(0);
        String value = typedArray.getString(1);
        typedArray.recycle();
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        rootView = inflater.inflate(R.layout.view_color_options, this, true);
        titleView = (TextView) this.findViewById(R.id.editDeviceName);
        editText = (EditText) findViewById(R.id.txtDeviceName);
        editText.setText(text);
        titleView.setText(value);
        final View checkBox = findViewById(R.id.tick);
        final View upperLine = findViewById(R.id.upperLine);
        final View bottomLine = findViewById(R.id.bottomLine);
        final ImageView editImage = (ImageView) findViewById(R.id.editIcon);
        // Both listeners get the same view references, so the state that one changes is what the
        // other sees.
        editImage.setOnClickListener(new EditIconClickListener(this, checkBox, upperLine, bottomLine, context));
        checkBox.setOnClickListener(new TickClickListener(this, editImage, context, checkBox, upperLine, bottomLine));
        Logger.debug("EDIT LAYOUT", " TEXT is " + text);
        Logger.debug("EDIT LAYOUT", " VALUE is " + value);

    }

    static void hideKeyboard(Context context, EditText text) {
        ((InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE))
                .hideSoftInputFromWindow(text.getWindowToken(), 0);
    }

    static void showKeyboardDelayed(PencilEditLayout layout, EditText text) {
        // new Handler() binds to the looper of the calling thread, so this must run on a thread
        // with a looper, such as the UI thread. The 100 ms delay gives the layout time to settle
        // before KeyboardShowTask runs.
        new Handler().postDelayed(new KeyboardShowTask(layout, text), 100L);
    }
}
