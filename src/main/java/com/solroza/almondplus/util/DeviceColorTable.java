/*
 * Sparse table from device types 1 through 7 to three-float arrays, exposed as
 * AppUtils.hsvColorByDeviceType. Keys are appended in rising order, which lets SparseArray.append
 * add each one at the end.
 */
package com.solroza.almondplus.util;

import android.util.SparseArray;

final class DeviceColorTable extends SparseArray {

    DeviceColorTable() {
        append(1, new float[]{196.0F, 1.0F, 0.9F});

        append(2, new float[]{154.0F, 1.0F, 0.7F});

        append(3, new float[]{19.0F, 1.0F, 0.89F});

        append(4, new float[]{340.0F, 1.0F, 0.9F});

        append(5, new float[]{284.0F, 0.85F, 1.0F});

        append(6, new float[]{69.0F, 1.0F, 0.75F});

        append(7, new float[]{45.0F, 0.75F, 0.9F});
    }
}
