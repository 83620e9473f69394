/*
 * Holds the row container that HistoryAdapter tags onto each inflated row.
 */
package com.solroza.almondplus.history;

import android.widget.LinearLayout;

public final class HistoryItemHolder {
    public LinearLayout layout;

    public HistoryItemHolder() {
    }
}
