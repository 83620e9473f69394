/*
 * Reacts to a new pick in the two-column period and weather picker. It stores the picked labels on
 * the ScheduleSelectorView, then swaps the second column to the weather labels that match the
 * period.
 */
package com.solroza.almondplus.rules;

import com.solroza.almondplus.customObjects.callbacks.CommandListener;
import com.solroza.almondplus.devicedata.ElementRow;

final class PeriodSelectionListener implements CommandListener {
    final ScheduleSelectorView owner;
    final String[] periodLabels;
    final String[] altWeatherLabels;
    final String[] weatherLabels;

    PeriodSelectionListener(ScheduleSelectorView scheduleSelectorView, String[] strArr, String[] strArr2, String[] strArr3) {
        owner = scheduleSelectorView;
        periodLabels = strArr;
        altWeatherLabels = strArr2;
        weatherLabels = strArr3;
    }

    @Override
    public final void onAction(ElementRow row, String key, String value) {
        owner.selectedKey = key;
        owner.selectedValue = value;
        // Compared against the literal label "Day Time", which PeriodLabelMap gives for "day"; any
        // other period gets the alternate weather labels.
        if (owner.pickerLayout != null && owner.selectedKey.equalsIgnoreCase("Day Time")) {
            owner.pickerLayout.setupDualValues(1, 18, periodLabels, weatherLabels);
            // The stored key and value are applied again after the column contents are replaced.
            owner.pickerLayout.selectValues(owner.selectedKey, owner.selectedValue);

        } else {
            owner.pickerLayout.setupDualValues(1, 18, periodLabels, altWeatherLabels);
            owner.pickerLayout.selectValues(owner.selectedKey, owner.selectedValue);
        }
    }
}
