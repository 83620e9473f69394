/*
 * Click listener that forwards a tap on its view to SetLocation.onBackPressed, so the tap acts
 * like the system back key.
 */
package com.solroza.almondplus.dashboard;

import android.view.View;

final class BackClickListener implements View.OnClickListener {
    final SetLocation location;

    BackClickListener(SetLocation location) {
        this.location = location;
    }

    @Override
    public final void onClick(View v) {
        location.onBackPressed();
    }
}
