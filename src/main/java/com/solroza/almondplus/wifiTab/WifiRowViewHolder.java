/*
 * Plain holder for the widgets of one Wi-Fi row; it has no behaviour, and whoever inflates the row
 * fills its fields.
 */
package com.solroza.almondplus.wifiTab;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/*
Holder for Wifi row view
 */
final class WifiRowViewHolder {
    ImageView icon;
    TextView titleText;
    TextView subtitleText;
    TextView statusText;
    LinearLayout container;
}
