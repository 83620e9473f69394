/*
 * Marks a snapshot as pending before repopulating, so populateDetailView runs with that flag
 * already set.
 */
package com.solroza.almondplus.devices;

final class DeviceLoadFinisher implements Runnable {
    final DeviceDetailFragment fragment;

    DeviceLoadFinisher(DeviceDetailFragment f) {
        fragment = f;
    }

    @Override
    public final void run() {
        fragment.snapshotPending = true;
        fragment.populateDetailView();
    }
}
