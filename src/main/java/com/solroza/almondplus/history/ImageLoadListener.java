/*
 * Image loader callbacks for the history favicons. A load that starts on the Google favicon
 * service sends the same view to the domain's own favicon.ico instead. Any other load that starts
 * records its domain in AlmondPlusSDK.knownMacs. Completed bitmaps are set straight onto the view.
 */
package com.solroza.almondplus.history;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import com.solroza.almondplus.sdk.AlmondPlusSDK;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public final class ImageLoadListener extends SimpleImageLoadingListener {
    /**
     * The list is static and synchronized, so every listener instance shares one record of the
     * URLs already faded in.
     */
    static final List shownImageUrls = Collections.synchronizedList(new LinkedList());

    public ImageLoadListener() {
    }

    @Override
    public final void onLoadingStarted(String imageUri, View view) {
        String url;
        int first;
        int last;

        if(imageUri.contains("http://www.google.com/s2/favicons?domain="))
        {
            // load the favicon.ico straight from the domain instead
            url = "https://"+imageUri.substring(41, imageUri.length())+ "/favicon.ico";
            if(view!=null) {
                HistoryFragment.imageLoader.displayImage(url, (ImageView) view, HistoryFragment.displayImageOptions, HistoryFragment.imageLoadingListener);
            }
        }else {
            // remember the domain so the adapter does not request its favicon again
            first = imageUri.indexOf(":") + 3;
            last = imageUri.length() - 12;
            if(view!=null) {
                AlmondPlusSDK.knownMacs.add(imageUri.substring(first, last));
            }
        }
    }

    @Override
    public final void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
        if(loadedImage != null) {
            ImageView imageView = (ImageView) view;
            imageView.setImageBitmap(loadedImage);

            // Only the first display of each URL fades in over 500 ms; later binds just set the
            // bitmap.
            boolean firstDisplay = !shownImageUrls.contains(imageUri);
            if (firstDisplay) {
                FadeInBitmapDisplayer.animate(imageView, 500);
                shownImageUrls.add(imageUri);
            }
        }
    }


}
