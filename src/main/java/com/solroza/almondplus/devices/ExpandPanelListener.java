package com.solroza.almondplus.devices;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * Hides the header views, shows the details layout, clears busy, then refreshes without either
 * refresh option.
 */
final class ExpandPanelListener implements View.OnClickListener {
    final DeviceDetailFragment fragment;
    final ImageView imageView;
    final TextView titleView;
    final TextView subtitleView;
    final ImageView iconView;
    final RelativeLayout detailsLayout;

    ExpandPanelListener(DeviceDetailFragment f, ImageView i, TextView t, TextView s, ImageView c, RelativeLayout d) {
        fragment = f;
        imageView = i;
        titleView = t;
        subtitleView = s;
        iconView = c;
        detailsLayout = d;
    }

    @Override
    public final void onClick(@SuppressWarnings("unused") View v) {
        imageView.setVisibility(View.GONE);
        titleView.setVisibility(View.GONE);
        subtitleView.setVisibility(View.GONE);
        iconView.setVisibility(View.GONE);
        detailsLayout.setVisibility(View.VISIBLE);
        // busy is cleared before refreshDevice so the refresh sees the new state.
        fragment.busy = false;
        fragment.refreshDevice(false, false);
    }
}
