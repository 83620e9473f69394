/*
 * Click handler that sets statusFilterMode to 2, the counterpart of FilterAllClickListener's 1,
 * and then rebuilds the filter options.
 */
package com.solroza.almondplus;

import android.view.View;

final class FilterClickListener implements View.OnClickListener {
    final AlmondPlusActivity activity;

    FilterClickListener(AlmondPlusActivity almondPlusActivity) {
        activity = almondPlusActivity;
    }

    @Override
    public final void onClick(View view) {
        activity.statusFilterMode = 2;
        activity.populateFilterOptions();
    }
}
