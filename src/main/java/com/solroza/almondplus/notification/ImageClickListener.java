/*
 * Opens the full-screen image screen for a card's preview. On click it hands over the preview's
 * current drawable through a static field, then starts that screen from the adapter's context.
 */
package com.solroza.almondplus.notification;

import android.content.Intent;
import android.view.View;

import com.solroza.almondplus.devices.NestImageFullScreenFragment;

final class ImageClickListener implements View.OnClickListener {
    final NotificationAdapter adapter;
    final ViewHolder holder;

    ImageClickListener(NotificationAdapter adapter, ViewHolder holder) {
        this.adapter = adapter;
        this.holder = holder;
    }

    @Override
    public final void onClick(View v) {
        NestImageFullScreenFragment.pendingImage = holder.previewImage.getDrawable();
        Intent imageIntent = new Intent(adapter.context, NestImageFullScreenFragment.class);
        adapter.context.startActivity(imageIntent);
    }
}
