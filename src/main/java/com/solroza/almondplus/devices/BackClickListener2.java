/*
 * Click handler for the caption back image; each click calls the fragment's cancel, which hides
 * the keyboard and pops the back stack.
 */
package com.solroza.almondplus.devices;

import android.view.View;

final class BackClickListener2 implements View.OnClickListener {

    BackClickListener2(DeviceEditFragment deviceeditfragment) {
        this.fragment = deviceeditfragment;
    }

    public void onClick(View view) {
        this.fragment.cancel();
    }

    private final DeviceEditFragment fragment;
}
