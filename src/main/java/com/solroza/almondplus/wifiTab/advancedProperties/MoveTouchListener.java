/*
 * Consumes ACTION_MOVE events and returns false for all others, so taps still reach the list and
 * fire item clicks while drags cannot scroll it.
 */
package com.solroza.almondplus.wifiTab.advancedProperties;

import android.view.MotionEvent;
import android.view.View;

final class MoveTouchListener implements View.OnTouchListener {

    final AdvancedPropertiesFragment fragment;

    MoveTouchListener(AdvancedPropertiesFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_MOVE) {
            return true;
        }

        return false;
    }
}
