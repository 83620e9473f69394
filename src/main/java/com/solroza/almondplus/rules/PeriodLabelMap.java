/*
 * Maps the period keys "day" and "nt_" to the labels "Day Time" and "Night Time" shown in the
 * first picker column.
 */
package com.solroza.almondplus.rules;

import java.util.HashMap;

final class PeriodLabelMap extends HashMap {
    final ScheduleSelectorView owner;

    PeriodLabelMap(ScheduleSelectorView scheduleSelectorView) {
        owner = scheduleSelectorView;
        put("day", "Day Time");
        put("nt_", "Night Time");
    }
}
