/*
 * Opens CameraDetails as a new activity with the "AddCamera" type extra instead of switching
 * panels, so screenState and the visible panel stay unchanged.
 */
package com.solroza.almondplus.devices.adding;

import android.content.Intent;
import android.view.View;

import com.solroza.almondplus.devices.CameraDetails;

final class AddCameraClickListener implements View.OnClickListener {
    private final ManageDevicesFragment screen;

    AddCameraClickListener(ManageDevicesFragment screen1) {
        this.screen = screen1;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(screen.getContext(), CameraDetails.class);
        intent.putExtra("type", "AddCamera");
        screen.startActivity(intent);
    }
}
