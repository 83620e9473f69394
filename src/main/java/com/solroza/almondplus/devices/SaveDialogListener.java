package com.solroza.almondplus.devices;

import android.content.Intent;
import android.view.View;

import com.solroza.almondplus.customObjects.customizedUIComponents.ActionDialog;

/**
 * Action button of the dialog shown after a camera is saved: closes the dialog and plays the saved
 * stream URL; the camera screen shows its saved notice when it comes back.
 */
final class SaveDialogListener implements View.OnClickListener {
    final CameraDetails details;
    final String url;
    final ActionDialog dialog;

    SaveDialogListener(CameraDetails details, String url, ActionDialog dialog) {
        this.details = details;
        this.url = url;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        dialog.dismiss();
        CameraDetails.showSavedNotice = true;
        Intent intent = new Intent(details, VideoPlayerForVideo.class);
        intent.putExtra("URL", url);
        details.startActivity(intent);
    }
}
