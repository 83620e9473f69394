/*
 * Routes a click to a dashboard action chosen by a string resource id given at construction:
 * either troubleshooting or device search.
 */
package com.solroza.almondplus.dashboard;

import android.view.View;

import com.solroza.almondplus.R;
import com.solroza.almondplus.customObjects.customizedUIComponents.NKTextView;

final class ConnectionClickListener implements View.OnClickListener {
    final Dashboard dashboard;
    /**
     * Compared against R.string ids. Any id other than the two checked in onClick makes the click
     * do nothing.
     */
    final int actionId;
    final NKTextView textView;

    ConnectionClickListener(Dashboard dashboard, int actionId, NKTextView textView) {
        this.dashboard = dashboard;
        this.actionId = actionId;
        this.textView = textView;
    }

    @Override
    public final void onClick(View v) {
        if (actionId == R.string.almond_troubleshoot) {
            // The troubleshooting path receives the text view passed in at construction, not the
            // clicked view.
            dashboard.wayOfConnection(textView);
        } else if (actionId == R.string.action_search) {
            dashboard.openDevice(0);
        }
    }
}
