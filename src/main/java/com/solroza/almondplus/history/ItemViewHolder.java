package com.solroza.almondplus.history;

import android.widget.LinearLayout;

// Holds the row layout of an icon list item.
final class ItemViewHolder {
    /**
     * Set once per row in getView and stored as that row view's tag.
     */
    public LinearLayout layout;
}
