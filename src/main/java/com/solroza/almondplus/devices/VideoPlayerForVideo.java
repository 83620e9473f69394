/*
 * Plays a video file or a camera stream full screen. onCreate works out the address: the URL extra
 * when it is not blank, otherwise an RTSP address built from the IP and port extras, with user and
 * password added only when both are set. The result goes into the static url. onResume opens a
 * loading dialog that cannot be cancelled, points the VideoView at url and attaches prepared and
 * error listeners; the dialog is dismissed again on pause, on back or in showError.
 * AlmondPlusSDK.offline is set to true at each resume and back to false at each pause.
 */
package com.solroza.almondplus.devices;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;
import android.widget.VideoView;

import com.solroza.almondplus.R;
import com.solroza.almondplus.sdk.AlmondPlusSDK;
import com.solroza.almondplus.util.Analytics;
import com.solroza.almondplus.util.Logger;
import com.solroza.almondplus.util.StringUtils;

public class VideoPlayerForVideo extends Activity {



    /**
     * Static, so the address from the latest onCreate is the one every later onResume plays; each
     * onCreate replaces it before onResume reads it.
     */
    protected static String url = "fileURL";

    /**
     * Static dialog shared across instances. Each onResume dismisses any earlier one before
     * creating its own.
     */
    protected static  ProgressDialog progressDialog;

    private Activity activity;





    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        int orientation = this.getResources().getConfiguration().orientation;
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        setContentView(R.layout.activity_video_player_for_video);
        activity = this;

        String fileURL = getIntent().getStringExtra("URL");
        if (StringUtils.isBlank(fileURL)) {
            String iP = getIntent().getStringExtra("IP");
            String port = getIntent().getStringExtra("port");
            String username = getIntent().getStringExtra("user");
            String password = getIntent().getStringExtra("password");
            if (StringUtils.isBlank(username) || StringUtils.isBlank(password)) {
                url = "rtsp://" + iP + ":" + port
                        + "/Streaming/Channels/101/";
            } else {
                url = "rtsp://" + username
                        + ":" + password + "@" + iP
                        + ":" + port
                        + "/Streaming/Channels/101/";
            }
        } else {
            url = fileURL;
        }


        // Credentials embedded in the stream URL are not logged
        Logger.e("hikvision", "Url : " + url.replaceFirst("//[^/@]*@", "//"));


    }







    @Override
    protected void onPause() {
        super.onPause();

        AlmondPlusSDK.offline = false;
        if (progressDialog != null) {
            progressDialog.dismiss();
        }

    }

    /**
     * Closes the loading dialog, sets CameraDetails.showSavedNotice and finishes the activity.
     * onResume calls it when setting up the VideoView throws.
     */
    final void showError() {
        Logger.e("hikvisionError", "error");

        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        CameraDetails.showSavedNotice = true;
        finish();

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

    @Override
    protected void onResume() {
        super.onResume();
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        final VideoView mVideoView = (VideoView) this.findViewById(R.id.video_view);
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(getResources().getString(R.string.stream_loading));
        progressDialog.setIndeterminate(false);
        progressDialog.setCancelable(false);
        progressDialog.show();
        try {
            this.getWindow().setFormat(PixelFormat.TRANSLUCENT);

            mVideoView.setVideoURI(Uri.parse(url));
            mVideoView.requestFocus();
            mVideoView.setOnPreparedListener(new VideoPreparedListener(this,mVideoView));

            mVideoView.setOnErrorListener(new VideoErrorListener(this));
        } catch (Exception e) {
            showError();
        }

        AlmondPlusSDK.offline = true;
        Analytics.sendScreen("VIDEO_STREAMING_SCREEN");
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        Logger.e("backCheck", "click back");
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        this.finish();
    }

}
