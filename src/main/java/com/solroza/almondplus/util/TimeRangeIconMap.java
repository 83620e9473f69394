/*
 * Maps graph time range labels to drawable ids for AppUtils.timeRangeIcons; Last Hour and Last Day
 * share one drawable.
 */
package com.solroza.almondplus.util;

import com.solroza.almondplus.R;

import java.util.LinkedHashMap;

final class TimeRangeIconMap extends LinkedHashMap {

    TimeRangeIconMap() {
        put("Last Hour", R.drawable.graph_hour);

        put("Last Day", R.drawable.graph_hour);

        put("Last Week", R.drawable.graph_day);
    }
}
