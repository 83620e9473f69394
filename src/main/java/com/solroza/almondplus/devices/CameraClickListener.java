/*
 * Click handler that passes its CameraDetails to the static buildStreamUrl on every click of the
 * view it is attached to.
 */
package com.solroza.almondplus.devices;

import android.view.View;

final class CameraClickListener implements View.OnClickListener {

    CameraClickListener(CameraDetails cameradetails) {
        this.details = cameradetails;
    }

    public void onClick(View view) {
        CameraDetails.buildStreamUrl(details);
    }

    private final CameraDetails details;
}
