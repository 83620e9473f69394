/*
 * Fixed table from position keys 0 to 3 to string ids, built once per fragment;
 * InfoItemClickListener loads the values as HTML and SettingsAdapter uses them as row tags.
 */
package com.solroza.almondplus.wifiTab.advancedProperties;

import java.util.LinkedHashMap;

final class TitleMap extends LinkedHashMap {

    final AdvancedPropertiesFragment fragment;

    TitleMap(AdvancedPropertiesFragment fragment) {
        this.fragment = fragment;

        put(0, 2131232714);
        put(1, 2131232018);
        put(2, 2131232305);
        put(3, 2131233135);

    }
}
