/*
 * Opens VideoPlayerForVideo with the menu entry at index as its "URL" extra, launched through the
 * preferences screen; when inline is set, clicks do nothing.
 */
package com.solroza.almondplus.moreTab;

import android.content.Intent;
import android.view.View;

import com.solroza.almondplus.devices.VideoPlayerForVideo;

final class VideoLinkClickListener implements View.OnClickListener {
    final MyPreferences preferences;
    final boolean inline;
    final int index;

    VideoLinkClickListener(MyPreferences preferences, boolean inline, int index) {
        this.preferences = preferences;
        this.inline = inline;
        this.index = index;
    }

    @Override
    public final void onClick(View v) {
        // The intent is built with currentActivity as its context, but the launch goes through
        // preferences.startActivity.
        if (!this.inline) {
            Intent myIntent = new Intent(this.preferences.currentActivity,
                    VideoPlayerForVideo.class);
            myIntent.putExtra("URL", (String) this.preferences.menuItems.get(this.index));
            this.preferences.startActivity(myIntent);
        }
    }
}
