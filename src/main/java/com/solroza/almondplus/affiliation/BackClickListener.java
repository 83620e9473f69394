/*
 * Forwards a tap on the affiliation screen's back view to CloudAffiliation.onBack, which finishes
 * that activity.
 */
package com.solroza.almondplus.affiliation;

import android.view.View;

final class BackClickListener implements View.OnClickListener {
    final CloudAffiliation activity;

    BackClickListener(CloudAffiliation activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(final View v) {
        activity.onBack(v);
    }
}
