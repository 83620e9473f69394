/*
 * Caches a row's container layout so ItemViewAdapter skips findViewById on reused rows.
 */
package com.solroza.almondplus.scenes;

import android.widget.LinearLayout;

final class ContainerHolder {
    public LinearLayout container;
}
