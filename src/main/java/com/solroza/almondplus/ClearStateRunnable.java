/*
 * Runnable that only calls the static AlmondPlusActivity.updateTitleView; run never uses the
 * stored activity.
 */
package com.solroza.almondplus;

final class ClearStateRunnable implements Runnable {
    final AlmondPlusActivity activity;

    ClearStateRunnable(AlmondPlusActivity almondPlusActivity) {
        activity = almondPlusActivity;
    }

    @Override
    public final void run() {
        AlmondPlusActivity.updateTitleView();
    }
}
