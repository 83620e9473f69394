/*
 * Steps a TextRuleRow's comparison operator to the next entry in OperatorTable.operators on each
 * tap. The new operator is shown with a highlight colour. If the value field already has text, the
 * value and the new operator are sent to the row's callback.
 */
package com.solroza.almondplus.customObjects.customizedUIComponents;

import android.view.View;

import com.solroza.almondplus.util.ParseUtils;

final class StateCycleClickListener implements View.OnClickListener {
    final TextRuleRow owner;

    StateCycleClickListener(TextRuleRow owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(View v) {
        owner.operator = owner.operatorText.getText().toString();
        // The current label is expected to be a key of OperatorTable.operators, and its number is
        // used as a position in the cycle.
        int currentOperatorValue = (Integer) OperatorTable.operators.get(owner.operator);
        // step to the next operator, wrapping around after the last one
        if (currentOperatorValue < 4) {
            ++currentOperatorValue;
        } else {
            currentOperatorValue = 0;
        }
        owner.operator = (String) ParseUtils.findKeyByValue(OperatorTable.operators, Integer.valueOf(currentOperatorValue));
        // If no key maps to the new number, owner.operator is left null and the label, colour and
        // callback all stay untouched.
        if (owner.operator != null) {
            owner.operatorText.setText(owner.operator);
            owner.operatorText.setBackgroundColor(owner.getResources().getColor(2131558602));
            if (!owner.valueInput.getText().toString().isEmpty()) {
                owner.callback.onAction(owner.entry, owner.valueInput.getText().toString(), owner.operatorText.getText().toString());
            }
        }
    }
}
