/*
 * Click handler that sends any click, whichever view it came from, to the held CameraDetails
 * screen's back-press handling.
 */
package com.solroza.almondplus.devices;

import android.view.View;

final class BackClickListener implements View.OnClickListener {
    final CameraDetails details;

    BackClickListener(CameraDetails details) {
        this.details = details;
    }

    @Override
    public final void onClick(View view) {
        this.details.onBackPressed();
    }
}
