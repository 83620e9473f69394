/*
 * A mutable key and value pair of strings, tied to the WifiListView that created it.
 */
package com.solroza.almondplus.wifiTab;

final class NamedValue {
    final WifiListView owner;
    public String key;
    public String value;

    NamedValue(final WifiListView wifiListView,
               String k,
               String v) {
        this.owner = wifiListView;
        this.key = k;
        this.value = v;
    }
}
