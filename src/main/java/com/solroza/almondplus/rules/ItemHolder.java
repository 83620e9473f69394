/*
 * Caches a list row's container so that recycled rows skip findViewById.
 */
package com.solroza.almondplus.rules;

import android.widget.LinearLayout;

final class ItemHolder {
    public LinearLayout container;
}
