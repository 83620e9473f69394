/*
 * Click handler that reports a tap on the user photo by passing the image's view id to an
 * IntValueListener.
 */
package com.solroza.almondplus.userdetail;

import android.view.View;
import android.widget.ImageView;

import com.solroza.almondplus.customObjects.callbacks.IntValueListener;

final class ImageActionListener implements View.OnClickListener {
    final UserDetailComponent owner;
    final IntValueListener listener;
    final ImageView image;

    ImageActionListener(UserDetailComponent component, IntValueListener listener, ImageView image) {
        this.owner = component;
        this.listener = listener;
        this.image = image;
    }

    @Override
    public final void onClick(View v) {
        // The id comes from the ImageView given at construction, not from the View argument.
        this.listener.onIndexChanged(this.image.getId());
    }
}
