/*
 * Holder set as a row's tag by DeviceListAdapter, keeping the row's root LinearLayout.
 */
package com.solroza.almondplus.devices.adding;

import android.widget.LinearLayout;

public final class ItemViewHolder {

    public LinearLayout layout;
}
