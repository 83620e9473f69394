/*
 * Caches one list row's child views so getView looks them up once per inflated row. position is
 * set only when the holder is created, and rank only for items that have a link.
 */
package com.solroza.almondplus.notification;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

public final class ViewHolder {
    LinearLayout collapsedRow;
    LinearLayout expandedRow;
    LinearLayout detailsBlock;
    LinearLayout headerBlock;
    LinearLayout footerBlock;
    LinearLayout bottomBar;
    RelativeLayout cardLayout;
    LinearLayout imageContainer;
    TextView titleText;
    TextView messageText;
    View topDivider;
    View bottomDivider;
    int position;
    public int rank;
    RelativeLayout loadingLayout;
    ImageView previewImage;
    RelativeLayout retryLayout;
}
