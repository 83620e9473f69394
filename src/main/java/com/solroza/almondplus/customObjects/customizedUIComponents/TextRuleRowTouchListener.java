package com.solroza.almondplus.customObjects.customizedUIComponents;

import android.view.MotionEvent;
import android.view.View;

/**
 * Any touch on the value input clears its text and hint and shows the cursor; returning false lets
 * the EditText still handle the touch.
 */
final class TextRuleRowTouchListener implements View.OnTouchListener {
    final TextRuleRow row;

    TextRuleRowTouchListener(TextRuleRow row) {
        this.row = row;
    }

    @Override
    public final boolean onTouch(View v, MotionEvent event) {
        row.valueInput.setText("");
        row.valueInput.setHint(" ");
        row.valueInput.setCursorVisible(true);
        return false;
    }
}
