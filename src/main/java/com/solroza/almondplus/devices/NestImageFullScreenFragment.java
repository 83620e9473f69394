/*
 * Full-screen activity that shows one image passed in through the static pendingImage field. It
 * goes full screen in landscape and leaves full screen in portrait, both at creation and on later
 * orientation changes. A caller sets pendingImage before starting the screen, and onCreate shows
 * it once and clears the field.
 */
package com.solroza.almondplus.devices;

import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.solroza.almondplus.BaseActivity;
import com.solroza.almondplus.R;

public class NestImageFullScreenFragment extends BaseActivity {
    /**
     * Hand-off slot that is read and cleared in onCreate, so only one creation shows a given
     * image. If it is null, the image view keeps whatever the layout gave it.
     */
    public static Drawable pendingImage = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to run before setContentView, which is why the title is removed
        // first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        int orientation = getResources().getConfiguration().orientation;
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        setContentView(R.layout.nest_image_full_screen);
        ImageView image = ((ImageView) findViewById(R.id.imageView));

        image.setAnimation(null);
        if (pendingImage != null) {
            image.setImageDrawable(pendingImage);
            pendingImage = null;
        }
        image.setColorFilter(null);

    }

    @Override
    public void onResume() {

        super.onResume();

    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);

    }


    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {

            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {

            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }

    }
}
