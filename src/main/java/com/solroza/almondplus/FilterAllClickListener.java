/*
 * Click handler that sets the activity's statusFilterMode to 1 and rebuilds the filter options so
 * the change shows at once.
 */
package com.solroza.almondplus;

import android.view.View;

final class FilterAllClickListener implements View.OnClickListener {
    final AlmondPlusActivity activity;

    FilterAllClickListener(AlmondPlusActivity almondPlusActivity) {
        activity = almondPlusActivity;
    }

    @Override
    public final void onClick(View view) {
        activity.statusFilterMode = 1;
        activity.populateFilterOptions();
    }
}
