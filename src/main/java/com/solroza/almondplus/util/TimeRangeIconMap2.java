/*
 * Maps four time range labels to integer values; the first three labels share one value.
 */
package com.solroza.almondplus.util;

import java.util.LinkedHashMap;

final class TimeRangeIconMap2 extends LinkedHashMap<String, Integer>{
    TimeRangeIconMap2() {
        put("Today",	2130838184);
        put("Last Week",	2130838184);
        put("Last Month",	2130838184);
        put("Date Range", 	2130837804);
    }
}
