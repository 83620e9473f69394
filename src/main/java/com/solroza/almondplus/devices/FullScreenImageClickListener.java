/*
 * Opens the image currently shown in the view full screen by passing its drawable through a static
 * field and starting NestImageFullScreenFragment with an explicit intent.
 */
package com.solroza.almondplus.devices;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

final class FullScreenImageClickListener implements View.OnClickListener {
    final DeviceDetailFragment fragment;
    final ImageView imageView;

    FullScreenImageClickListener(DeviceDetailFragment f, ImageView i) {
        fragment = f;
        imageView = i;
    }

    @Override
    public final void onClick(View v) {
        // pendingImage must be set before startActivity so the opened screen can read it.
        NestImageFullScreenFragment.pendingImage = imageView.getDrawable();
        // The intent names that class directly, so startActivity needs it to be a registered
        // activity.
        Intent intent = new Intent(fragment.context, NestImageFullScreenFragment.class);
        fragment.startActivity(intent);
    }
}
