/*
 * Sends a cancel-button click to the fragment's cancel, which pops the fragment back stack.
 */
package com.solroza.almondplus.devices;

import android.view.View;

final class BackClickListener3 implements View.OnClickListener {
    final IrExtenderFragment fragment;

    BackClickListener3(IrExtenderFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View v) {
        this.fragment.cancel();
    }
}
