/*
 * Wraps an EditText and a clear button inflated from text_input to edit one element row's value.
 * bind fills the field from the row, sets numeric or text input with a range hint, and wires
 * focus, editor-action and click listeners; the last two lead into submit. submit checks the text
 * against the formatter's range and hands it to the callback's onAction. bind must run before any
 * of these listeners fire, since it sets entry, callback and the view fields.
 */
package com.solroza.almondplus.customObjects.customizedUIComponents;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.text.InputFilter;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.solroza.almondplus.R;
import com.solroza.almondplus.customObjects.callbacks.CommandListener;
import com.solroza.almondplus.devicedata.ElementRow;
import com.solroza.almondplus.util.StringUtils;

/**
 * TextInput
 * <p/>
 * A TextInput that displays text within the field.
 */
@SuppressLint("NewApi")
public class TextInput extends LinearLayout {
    public EditText editText;
    View clearButton;
    CommandListener callback;
    public ElementRow entry;
    boolean autoFocus;
    View rootView;

    public TextInput(final Context context, AttributeSet attrs) {
        super(context, attrs);

        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        rootView = inflater.inflate(R.layout.text_input, this, true);
        setLayoutParams(new LinearLayout.LayoutParams((ViewGroup.LayoutParams.MATCH_PARENT), (ViewGroup.LayoutParams.WRAP_CONTENT)));
        setOrientation(LinearLayout.VERTICAL);
    }

    public TextInput(final Context context) {
        this(context, null);
    }

    public final void bind(final Context context, ElementRow entry, boolean autoFocus, final CommandListener callback) {
        this.entry = entry;
        this.callback = callback;
        this.autoFocus = autoFocus;
        editText = (EditText) rootView.findViewById(R.id.textInput);
        clearButton = rootView.findViewById(R.id.clearButton);

        // Elements 99 and 33 show the raw key, others show the app label, and a missing value
        // leaves the field empty.
        String text = "";
        if (entry.value == null) {
            text = "";
        } else if (entry.element.elementId == 99 || entry.element.elementId == 33) {
            text = entry.value.key;
        } else {
            text = entry.value.appLabel;
        }
        editText.setText(text);
        // When a formatter is present, the hint shows its range and the length filter allows as
        // many characters as max has. Example: min 0 and max 100 give the hint "( 0 - 100 )" and
        // at most 3 characters.
        if (entry.element.formatter != null) {
            //not string
            editText.setInputType(InputType.TYPE_CLASS_NUMBER);
            StringBuilder builder = new StringBuilder();
            builder.append("( ");
            builder.append(entry.element.formatter.min);
            builder.append(" - ");
            builder.append(entry.element.formatter.max);
            builder.append(" )");
            String str = builder.toString();
            int length = String.valueOf(entry.element.formatter.max).length();
            editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(length)});
            editText.setHint(str);
        } else {
            editText.setInputType(InputType.TYPE_CLASS_TEXT);
            editText.setHint(" ");
        }
        if (autoFocus) {
            editText.requestFocus();
            clearButton.setVisibility(View.VISIBLE);

            // The Handler is bound to the calling thread's looper, so bind must run on a thread
            // that has one; RefreshClickListener runs 100 ms later.
            Handler handler = new Handler();
            handler.postDelayed(new RefreshClickListener(this, editText), 100);
        }
        editText.setOnFocusChangeListener(new TextInputFocusListener(this));
        editText.setImeOptions(EditorInfo.IME_ACTION_DONE);
        editText.setOnEditorActionListener(new TextInputEditorListener(this, context));

        View clearButtonOnLongClickListener = clearButton;
        final EditText editText1 = editText;
        // The clear button's click submits the current text through TextInputClickListener.
        clearButtonOnLongClickListener.setOnClickListener(new TextInputClickListener(this, editText1, context));
    }

    public final void submit(final EditText editText, final Context context, View v) {
        String getValue = editText.getText().toString();
        // Text equal to the app label, ignoring case, returns at once without hiding the keyboard
        // or calling the callback.
        if (entry.value != null && StringUtils.equalsIgnoreCaseNullSafe(entry.value.appLabel, getValue)) {
            return;
        }
        final InputMethodManager inputManager = (InputMethodManager) context
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        inputManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
        this.editText.append("");
        if (entry.element.formatter != null) {
            if (getValue == null || StringUtils.isBlank(getValue)) {
                Toast.makeText(context, "Enter any number between " + entry.element.formatter.min + " and " + entry.element.formatter.max, Toast.LENGTH_SHORT).show();
                return;
            }
            // Integer.valueOf throws NumberFormatException for text that is not a plain integer.
            // The range check is inclusive: with min 0 and max 100, "100" passes and "101" shows a
            // toast.
            int value = Integer.valueOf(getValue);
            if (value > entry.element.formatter.max || value < entry.element.formatter.min) {
                Toast.makeText(context, "Enter a number between " + entry.element.formatter.min + " and " + entry.element.formatter.max, Toast.LENGTH_SHORT).show();
                return;
            }
        }
        // The callback receives the raw text, not the parsed number.
        callback.onAction(entry, getValue, null);
    }
}
