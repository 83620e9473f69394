/*
 * Cycles a SliderButton's unit text through the entries of SliderButton.unitOptions on each click,
 * and reports the new choice to the owner's CommandListener together with the current valueText.
 */
package com.solroza.almondplus.customObjects.customizedUIComponents;

import android.view.View;

import com.solroza.almondplus.R;
import com.solroza.almondplus.util.ParseUtils;

final class UnitToggleListener implements View.OnClickListener {
    final SliderButton owner;

    UnitToggleListener(final SliderButton owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(final View view) {
        owner.displayText = owner.unitView.getText().toString();
        // Index of the current text. Indexes 0 to 3 advance by one, and 4 or more wrap to 0, so 2
        // becomes 3 and 4 becomes 0. A text missing from the map unboxes null and throws.
        int val = (Integer) SliderButton.unitOptions.get(owner.displayText);
        if (val < 4) {
            ++val;
        } else {
            val = 0;
        }
        owner.displayText = (String) ParseUtils.findKeyByValue(SliderButton.unitOptions, Integer.valueOf(val));
        // If no entry has the new index, displayText is left null, and the view and the listener
        // are untouched.
        if (owner.displayText != null) {
            owner.unitView.setText(owner.displayText);
            owner.unitView.setBackgroundColor(owner.getResources().getColor(R.color.saturated_sky));
            owner.listener.onAction(owner.scene, owner.valueText, owner.unitView.getText().toString());
        }
    }
}
