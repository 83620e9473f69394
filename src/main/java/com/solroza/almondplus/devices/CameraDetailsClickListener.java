/*
 * Click listener that passes each click to CameraDetails.saveCamera along with the CameraDetails
 * instance it was given when built.
 */
package com.solroza.almondplus.devices;

import android.view.View;

final class CameraDetailsClickListener implements View.OnClickListener {
    final CameraDetails details;

    CameraDetailsClickListener(CameraDetails details) {
        this.details = details;
    }

    /**
     * Any click saves the held details through CameraDetails.saveCamera.
     */
    public final void onClick(View v) {
        CameraDetails.saveCamera(this.details);
    }
}
