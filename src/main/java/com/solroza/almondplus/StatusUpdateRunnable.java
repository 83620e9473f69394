package com.solroza.almondplus;

import com.solroza.almondplus.request.CurrentAlmond;

final class StatusUpdateRunnable implements Runnable {
    final AlmondPlusActivity activity;

    StatusUpdateRunnable(AlmondPlusActivity almondPlusActivity) {
        activity = almondPlusActivity;
    }

    @Override
    public final void run() {
        // An almond update may carry a new name, so both title views are redrawn.
        activity.updateTitle(CurrentAlmond.almondName);
        AlmondPlusActivity.updateTitleView();
    }
}
