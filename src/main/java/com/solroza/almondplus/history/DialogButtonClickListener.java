/*
 * Forwards a click to the owning BandwidthSelectionFragment's cancel method and keeps no state of
 * its own.
 */
package com.solroza.almondplus.history;

import android.view.View;

final class DialogButtonClickListener implements View.OnClickListener {
    final BandwidthSelectionFragment fragment;

    DialogButtonClickListener(BandwidthSelectionFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        fragment.cancel();
    }
}
