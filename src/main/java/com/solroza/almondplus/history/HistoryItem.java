/*
 * Serializable row model for the history lists: the two-argument constructor makes a selectable
 * entry whose value names its group, and the one-argument constructor makes a header whose value
 * is its title.
 */
package com.solroza.almondplus.history;

import java.io.Serializable;

public final class HistoryItem implements Serializable {
    public String subtitle;
    public int type;
    public String display;
    public String key;
    public String value;
    public boolean isHeader = false;
    public String source;

    public HistoryItem() {
    }

    public HistoryItem(String k, String v) {
        type = 0;
        key = k;
        display = null;
        value = v;
        isHeader = false;
        source = null;
    }

    public HistoryItem(String v) {
        isHeader = true;
        this.value = v;
    }

}
