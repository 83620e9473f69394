/*
 * Receives the downloaded CMS image from Volley and saves it with CmsDetails.saveImage. It stores
 * the resulting path, or null on failure, in the CmsDetails it was given, with imageName used as
 * the almond MAC.
 */
package com.solroza.almondplus.model;

import android.graphics.Bitmap;

import com.android.volley.Response;
import com.solroza.almondplus.util.Logger;

final class CmsImageListener implements Response.Listener {
    final CmsDetails details;
    final String imageName;

    CmsImageListener(final CmsDetails details, final String imageName) {
        this.details = details;
        this.imageName = imageName;
    }

    @Override
    public final void onResponse(Object obj) {
        Bitmap image = (Bitmap) obj;
        Logger.d("CMSDetails", "got response");
        this.details.imagePath = CmsDetails.saveImage(image, this.imageName);
    }
}
