/*
 * Fixed map from the lowercase keys "before" and "after" to their capitalised display labels.
 */
package com.solroza.almondplus.rules;

import java.util.HashMap;

final class DirectionLabels extends HashMap<String, String> {
    final RuleListView listView;

    DirectionLabels(RuleListView listView) {
        this.listView = listView;
        put("before", "Before");
        put("after", "After");
    }
}
