/*
 * Starts the video player activity for a stored URL and then closes the popup that offered it.
 */
package com.solroza.almondplus.devices;

import android.content.Intent;
import android.view.View;

import com.solroza.almondplus.customObjects.customizedUIComponents.ActionDialog;

final class OpenVideoClickListener implements View.OnClickListener {

    final CameraDetails details;
    final String url;
    final ActionDialog popup;

    OpenVideoClickListener(CameraDetails details, String url, ActionDialog popup) {
        this.details = details;
        this.url = url;
        this.popup = popup;
    }

    @Override
    public final void onClick(View view) {
        // The Intent is built on the camera screen's current activity, and the URL reaches the
        // player through the "URL" extra.
        Intent videoActivity = new Intent(details.currentActivity, VideoPlayerForVideo.class);
        videoActivity.putExtra("URL", this.url);
        details.startActivity(videoActivity);
        // The popup is dismissed only after startActivity returns, so an exception while launching
        // leaves it open.
        popup.dismiss();
    }
}
