package com.solroza.almondplus;

final class RefreshViewRunnable implements Runnable {
    final AlmondPlusActivity activity;

    RefreshViewRunnable(AlmondPlusActivity almondPlusActivity) {
        activity = almondPlusActivity;
    }

    @Override
    public final void run() {
        // After the current almond changes, the title and the shown fragment are redrawn for it.
        AlmondPlusActivity.updateTitleView();
        activity.invalidateOptionsMenu();
        if (AlmondPlusActivity.currentFragment != null) {
            AlmondPlusActivity.currentFragment.refreshView();
        }
    }
}
