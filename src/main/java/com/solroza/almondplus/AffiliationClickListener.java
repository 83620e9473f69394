/*
 * Click handler that opens the LocalAffiliation screen and then dismisses the ActionDialog it was
 * built with, so the dialog does not stay over the new screen.
 */
package com.solroza.almondplus;

import android.content.Intent;
import android.view.View;

import com.solroza.almondplus.affiliation.LocalAffiliation;
import com.solroza.almondplus.customObjects.customizedUIComponents.ActionDialog;

final class AffiliationClickListener implements View.OnClickListener {
    final AlmondPlusActivity activity;
    final ActionDialog panel;

    AffiliationClickListener(AlmondPlusActivity almondPlusActivity, ActionDialog actionDialog) {
        activity = almondPlusActivity;
        panel = actionDialog;
    }

    @Override
    public final void onClick(View view) {
        // The intent is built on the static currentActivity, while the launch goes through the
        // stored activity.
        Intent intent = new Intent(AlmondPlusActivity.currentActivity, LocalAffiliation.class);
        activity.startActivity(intent);
        panel.dismiss();
    }
}
