/*
 * Switches the scenes screen to its scene view by clearing owner.isRule before reloading, so later
 * actions act on scenes.
 */
package com.solroza.almondplus.scenes;

import android.view.View;

final class SceneModeClickListener implements View.OnClickListener {
    final ScenesFragment owner;

    SceneModeClickListener(ScenesFragment fragment) {
        owner = fragment;
    }

    @Override
    public final void onClick(View v) {
        owner.isRule = false;
        owner.loadScenes();
    }
}
