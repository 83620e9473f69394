/*
 * Starts video playback once the media is prepared, closing the player's loading dialog first.
 */
package com.solroza.almondplus.devices;

import android.media.MediaPlayer;
import android.widget.VideoView;

import com.solroza.almondplus.util.Logger;

final class VideoPreparedListener implements MediaPlayer.OnPreparedListener {
    final VideoPlayerForVideo player;
    final VideoView view;

    VideoPreparedListener(VideoPlayerForVideo player, VideoView view) {
        this.player = player;
        this.view = view;
    }

    @Override
    public final void onPrepared(MediaPlayer mediaPlayer) {
        Logger.e("hikvision", "video started");
        // The progress dialog is a static field of the player class and may be null, so it is
        // checked before dismissing.
        if (VideoPlayerForVideo.progressDialog != null) {
            VideoPlayerForVideo.progressDialog.dismiss();
        }
        // Playback starts only here, after preparation, so start is never called on unprepared
        // media.
        this.view.start();
    }
}
