/*
 * Scroll listener that shows the Wi-Fi trigger help footer only when the help_wifi_trigger
 * preference is 0 and the list has scrolled near the threshold or fits entirely on screen.
 */
package com.solroza.almondplus.devices;

import android.preference.PreferenceManager;
import android.widget.AbsListView;

final class HelpVisibilityScrollListener implements AbsListView.OnScrollListener {
    final SensorFragment fragment;
    final int threshold;

    HelpVisibilityScrollListener(SensorFragment fragment, int threshold) {
        this.fragment = fragment;
        this.threshold = threshold;
    }

    public final void onScrollStateChanged(AbsListView arg1, int arg2) {
    }

    public final void onScroll(AbsListView arg2, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // The footer is hidden when the preference is not 0 (it defaults to 1), or when threshold
        // exceeds firstVisibleItem + 3 while some rows are off screen. For example, with threshold
        // 10, first visible row 5 and not all rows visible, 10 > 8, so the footer is hidden.
        if (this.threshold > firstVisibleItem + 3 && visibleItemCount != totalItemCount || PreferenceManager.getDefaultSharedPreferences(this.fragment.getActivity().getApplicationContext()).getInt("help_wifi_trigger", 1) != 0) {
            this.fragment.footerLayout.setVisibility(8);
        } else {
            this.fragment.footerLayout.setVisibility(0);
        }
    }
}
