/*
 * Runnable that sets the dashboard title from CurrentAlmond. It shows the name, cut by
 * ParseUtils.truncate to 12, when the name is not blank and the MAC is not blank and is not
 * "welcome"; otherwise it puts the add_almond text in dash_title.
 */
package com.solroza.almondplus.dashboard;

import com.solroza.almondplus.R;
import com.solroza.almondplus.customObjects.customizedUIComponents.NKTextView;
import com.solroza.almondplus.request.CurrentAlmond;
import com.solroza.almondplus.util.Logger;
import com.solroza.almondplus.util.ParseUtils;
import com.solroza.almondplus.util.StringUtils;

final class DashboardNameUpdater implements Runnable {
    final Dashboard dashboard;

    DashboardNameUpdater(Dashboard dashboard) {
        this.dashboard = dashboard;
    }

    @Override
    public final void run() {
        // A MAC equal to "welcome", ignoring case, is treated the same as having no selection.
        if (!StringUtils.isBlank(CurrentAlmond.almondName) && !StringUtils.isBlank(CurrentAlmond.almondMac) && !StringUtils.equalsIgnoreCaseNullSafe(CurrentAlmond.almondMac,"welcome")) {
            Logger.e("checkUI", "has list name : " + CurrentAlmond.almondName);
            // titleText is a field of Dashboard; the else branch finds the title view by its id
            // instead.
            this.dashboard.titleText.setText(ParseUtils.truncate(CurrentAlmond.almondName, 12));
        } else {
            Logger.d("checkUI", "in dashboard changing the name");
            ((NKTextView) dashboard.findViewById(R.id.dash_title)).setText(R.string.add_almond);
        }

    }


}
