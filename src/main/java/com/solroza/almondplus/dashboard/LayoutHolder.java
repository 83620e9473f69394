/*
 * Holds one public LinearLayout reference and has no behaviour of its own.
 */
package com.solroza.almondplus.dashboard;

import android.widget.LinearLayout;

public final class LayoutHolder {
    public LinearLayout layout;
}
