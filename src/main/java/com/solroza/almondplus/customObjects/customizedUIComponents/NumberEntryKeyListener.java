/*
 * Validates a number typed into a TextRuleRow when Enter is pressed. An accepted value is sent to
 * the CommandListener together with the row's operator. The field is then highlighted and the soft
 * keyboard is hidden. Rejected input clears the field and shows a long toast naming the allowed
 * range.
 */
package com.solroza.almondplus.customObjects.customizedUIComponents;

import android.content.Context;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.solroza.almondplus.customObjects.callbacks.CommandListener;
import com.solroza.almondplus.devicedata.ElementRow;
import com.solroza.almondplus.util.ParseUtils;
import com.solroza.almondplus.util.StringUtils;

final class NumberEntryKeyListener implements View.OnKeyListener {
    final TextRuleRow owner;
    final String rangeLabel;
    final int minValue;
    final int maxValue;
    final CommandListener callback;
    final ElementRow device;
    final int highlightColor;
    final Context context;

    NumberEntryKeyListener(TextRuleRow owner, String rangeLabel, int minValue, int maxValue,
                           CommandListener callback, ElementRow device, int highlightColor,
                           Context context) {
        this.owner = owner;
        this.rangeLabel = rangeLabel;
        this.minValue = minValue;
        this.maxValue = maxValue;
        this.callback = callback;
        this.device = device;
        this.highlightColor = highlightColor;
        this.context = context;
    }

    @Override
    public final boolean onKey(View v, int keyCode, KeyEvent event) {
        // Only the key-down half of Enter is handled, so each press acts once. Every other key
        // returns false and keeps its default editing behaviour.
        if ((event.getAction() == KeyEvent.ACTION_DOWN) && (keyCode == KeyEvent.KEYCODE_ENTER)) {
            String hint = "Enter a number between " + rangeLabel;
            if (StringUtils.isBlank(owner.valueInput.getText().toString())) {
                owner.valueInput.setText("");
                Toast.makeText(context, hint, Toast.LENGTH_LONG).show();
                return false;
            } else {
                int mVal = ParseUtils.toInt(owner.valueInput.getText().toString());
                // Both bounds are inclusive. With minValue 0 and maxValue 100, both 0 and 100
                // pass, while 101 clears the field.
                if (mVal < minValue || mVal > maxValue) {
                    owner.valueInput.setText("");
                    Toast.makeText(context, hint, Toast.LENGTH_LONG).show();
                    return false;
                } else {
                    String operator = null;
                    // The operator is sent only while its label is visible; a hidden operator is
                    // reported as null.
                    if (owner.operatorText.getVisibility() == View.VISIBLE) {
                        operator = owner.operatorText.getText().toString();
                    }
                    callback.onAction(device, owner.valueInput.getText().toString(), operator);

                    owner.valueInput.setBackgroundColor(highlightColor);
                    owner.unitText.setTextColor(highlightColor);
                    owner.operatorText.setBackgroundColor(highlightColor);

                    // hide the soft keyboard
                    InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(owner.valueInput.getWindowToken(), 0);
                    owner.valueInput.setCursorVisible(false);

                    // Returning true consumes the Enter key after a successful send. The rejection
                    // paths return false.
                    return true;
                }
            }
        }

        return false;
    }
}
