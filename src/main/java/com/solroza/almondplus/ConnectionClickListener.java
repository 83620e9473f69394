/*
 * Click handler that acts on the button id given at construction, not on the clicked view.
 */
package com.solroza.almondplus;

import android.view.View;

final class ConnectionClickListener implements View.OnClickListener {
    final int buttonId;
    final AlmondPlusActivity activity;

    ConnectionClickListener(AlmondPlusActivity almondPlusActivity, int buttonIdparam) {
        activity = almondPlusActivity;
        buttonId = buttonIdparam;
    }

    @Override
    public final void onClick(View view) {
        // Only two fixed ids have an action: one calls wayOfConnection with null, the other shows
        // tab 0; any other id does nothing.
        if (buttonId == 2131231884) {
            activity.wayOfConnection(null);
        } else if (buttonId == 2131231705) {
            activity.showTab(0);
        }
    }
}
