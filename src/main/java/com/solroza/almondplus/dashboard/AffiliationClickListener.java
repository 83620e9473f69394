/*
 * When clicked, opens the LocalAffiliation screen from the dashboard and then dismisses the
 * ActionDialog that holds the button.
 */
package com.solroza.almondplus.dashboard;

import android.content.Intent;
import android.view.View;

import com.solroza.almondplus.affiliation.LocalAffiliation;
import com.solroza.almondplus.customObjects.customizedUIComponents.ActionDialog;

final class AffiliationClickListener implements View.OnClickListener {
    final Dashboard dashboard;
    final ActionDialog item;

    AffiliationClickListener(Dashboard dashboard, ActionDialog item) {
        this.dashboard = dashboard;
        this.item = item;
    }

    @Override
    public final void onClick(View v) {
        // The intent takes the static Dashboard.instance as its context, while the held dashboard
        // starts it.
        Intent in = new Intent(Dashboard.instance, LocalAffiliation.class);
        dashboard.startActivity(in);
        item.dismiss();
    }
}
