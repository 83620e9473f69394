/*
 * Click listener that forwards every click to the held activity's onBackPressed; setActionBar
 * attaches it to the device-details icon.
 */
package com.solroza.almondplus.util;

import android.app.Activity;
import android.view.View;

final class BackPressListener implements View.OnClickListener {
    final Activity activity;

    BackPressListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        activity.onBackPressed();
    }
}
