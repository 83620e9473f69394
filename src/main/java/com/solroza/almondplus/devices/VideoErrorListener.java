/*
 * Reports a playback error on the video player screen.
 */
package com.solroza.almondplus.devices;

import android.media.MediaPlayer;

final class VideoErrorListener implements MediaPlayer.OnErrorListener {
    final VideoPlayerForVideo player;

    VideoErrorListener(VideoPlayerForVideo player) {
        this.player = player;
    }

    @Override
    public final boolean onError(MediaPlayer mp, int what, int extra) {
        this.player.showError();
        // Returning false marks the error as unhandled, so MediaPlayer goes on to call the
        // completion listener.
        return false;
    }
}
