/*
 * Shows save_unsuccessful as a short toast. IrExtenderFragment.notify posts it to the UI thread
 * when a pending command returns without a response.
 */
package com.solroza.almondplus.devices;

import android.widget.Toast;

import com.solroza.almondplus.R;

final class ToastRunnable2 implements Runnable {
    final IrExtenderFragment fragment;

    ToastRunnable2(IrExtenderFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void run() {
        Toast.makeText(this.fragment.context2, this.fragment.getResources().getString(R.string.save_unsuccessful), Toast.LENGTH_SHORT).show();
    }
}
