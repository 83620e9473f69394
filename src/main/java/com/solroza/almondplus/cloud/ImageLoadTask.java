/*
 * Downloads one image over HTTP and decodes it with BitmapFactory in doInBackground, then in
 * onPostExecute either updates the three views or dispatches the bitmap as 1003. A null loading
 * view is what selects the dispatch path, so the view constructor needs all three views to be
 * non-null.
 */
package com.solroza.almondplus.cloud;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.view.View;
import android.widget.ImageView;

import com.solroza.almondplus.devices.SensorLogResponse;
import com.solroza.almondplus.sdk.AlmondPlusSDK;
import com.solroza.almondplus.util.Logger;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Loads a link's preview image: the loading view shows meanwhile, then the image, or the retry view
 * when the image can't be had.
 */
public final class ImageLoadTask extends AsyncTask<Void, Void, Bitmap> {

    private final String url;
    private final View loading;
    private final ImageView imageView;
    private final View retry;

    /**
     * A camera snapshot: the image goes to the listeners as a 1003 reply instead of into a view.
     */
    public ImageLoadTask(String url) {
        // onPostExecute checks only loading, so these nulls are never touched.
        this(url, null, null, null);
    }

    public ImageLoadTask(String url, View loading, ImageView imageView, View retry) {
        this.url = url;
        this.loading = loading;
        this.imageView = imageView;
        this.retry = retry;
    }

    @Override
    protected Bitmap doInBackground(Void... params) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            // Timeouts of 15 seconds each; a timeout, an error status (getInputStream throws for
            // codes of 400 and above) or any other failure yields null.
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(15000);
            InputStream in = connection.getInputStream();
            // decodeStream returns null when the data is not an image, which ends in the retry
            // view just like a failed download.
            Bitmap bitmap = BitmapFactory.decodeStream(in);
            in.close();
            return bitmap;
        } catch (Exception e) {
            Logger.e("ImageLoadTask", "could not load " + url + ": " + e);
            return null;
        }
    }

    @Override
    protected void onPostExecute(Bitmap bitmap) {
        // The snapshot reply is dispatched even when bitmap is null, so listeners may get a null
        // image.
        if (loading == null) {
            SensorLogResponse reply = new SensorLogResponse();
            reply.image = bitmap;
            AlmondPlusSDK.dispatchCommand(1003, reply, "TRIGGER", true);
            return;
        }
        loading.setVisibility(View.GONE);
        if (bitmap != null) {
            imageView.setImageBitmap(bitmap);
            imageView.setVisibility(View.VISIBLE);
        } else {
            retry.setVisibility(View.VISIBLE);
        }
    }
}
