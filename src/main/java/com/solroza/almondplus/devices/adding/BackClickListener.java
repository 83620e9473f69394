/*
 * Click handler that forwards every click to AddingDeviceFragment.cancel(), using the fragment it
 * was built with.
 */
package com.solroza.almondplus.devices.adding;

import android.view.View;

final class BackClickListener implements View.OnClickListener {
    final AddingDeviceFragment fragment;

    BackClickListener(AddingDeviceFragment fragment) {
        this.fragment = fragment;
    }

    public final void onClick(View v) {
        fragment.cancel();
    }
}
