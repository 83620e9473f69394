/*
 * SparseArray subclass that holds the fragment; onPause installs one as the fragment's
 * displayedStates.
 */
package com.solroza.almondplus.devices;

import android.util.SparseArray;

final class DeviceSparseArray
        extends SparseArray {
    DeviceSparseArray(DeviceEditFragment deviceeditfragment) {
        super();
        this.fragment = deviceeditfragment;
    }

    private final DeviceEditFragment fragment;
}
