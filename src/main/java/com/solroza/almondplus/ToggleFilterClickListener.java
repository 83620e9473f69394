/*
 * Click handler that toggles one filter token in the activity's statusFilter string, where "All"
 * means no token is selected, and then rebuilds the filter options.
 */
package com.solroza.almondplus;

import android.view.View;

import com.solroza.almondplus.util.StringUtils;

final class ToggleFilterClickListener implements View.OnClickListener {
    final String filter;
    final AlmondPlusActivity activity;

    ToggleFilterClickListener(AlmondPlusActivity almondPlusActivity, String s) {
        activity = almondPlusActivity;
        filter = s;
    }

    @Override
    public final void onClick(View view) {
        // For example, with "All" and token "A", the filter becomes "" and then "A"; a second
        // click on "A" removes it, and the empty result turns back into "All". The "All" check
        // ignores case.
        if (StringUtils.equalsIgnoreCaseNullSafe(activity.statusFilter, "All")) {
            activity.statusFilter = "";
        }
        if (!activity.statusFilter.contains(filter)) {
            activity.statusFilter = activity.statusFilter + filter;
        } else {
            activity.statusFilter = activity.statusFilter.replace(filter, "");
        }
        if (StringUtils.equalsIgnoreCaseNullSafe(activity.statusFilter, "")) {
            activity.statusFilter = "All";
        }
        activity.populateFilterOptions();
    }
}
