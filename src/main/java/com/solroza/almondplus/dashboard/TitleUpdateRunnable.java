/*
 * Sets the dashboard title to the current almond name, cut by ParseUtils.truncate with a limit of
 * 12.
 */
package com.solroza.almondplus.dashboard;

import com.solroza.almondplus.request.CurrentAlmond;
import com.solroza.almondplus.util.ParseUtils;

final class TitleUpdateRunnable implements Runnable {
    final Dashboard dashboard;

    TitleUpdateRunnable(Dashboard dashboard) {
        this.dashboard = dashboard;
    }

    @Override
    public final void run() {
        dashboard.titleText.setText(ParseUtils.truncate(CurrentAlmond.almondName, 12));
    }
}
