/*
 * Maps help category labels to drawable ids; HelpCenterFragment keeps one as its static iconMap,
 * which SearchResultsAdapter reads for row icons.
 */
package com.solroza.almondplus.helpScreens;

import com.solroza.almondplus.R;

import java.util.LinkedHashMap;

final class DefaultIconMap extends LinkedHashMap {
    DefaultIconMap() {
        this.put("Quick Tips", R.drawable.h_pencil);
        put("Wizards", R.drawable.h_magic_wand);
        put("Help Topics", R.drawable.h_bulb);
        put("Support", R.drawable.h_people);
    }
}
