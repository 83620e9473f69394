package com.solroza.almondplus.history;

import java.text.DateFormat;
import java.text.ParseException;
import java.util.ArrayList;

/**
 * Two-element list of start and end dates parsed from displayText. A single day yields the same
 * date twice.
 */
final class SelectedDateRange extends ArrayList {
    final BandwidthSelectionFragment fragment;
    final DateFormat format;

    SelectedDateRange(BandwidthSelectionFragment fragment1, DateFormat format1) throws ParseException {

        fragment = fragment1;
        format = format1;

        // a range is shown as "dd MMM yyyy - dd MMM yyyy", a single day as "dd MMM yyyy"
        if (fragment1.displayText.length() > 11) {
            add(format1.parse(fragment1.displayText.substring(0, 11)));
            add(format1.parse(fragment1.displayText.substring(14)));
        } else {
            add(format1.parse(fragment1.displayText));
            add(format1.parse(fragment1.displayText));
        }
    }
}
