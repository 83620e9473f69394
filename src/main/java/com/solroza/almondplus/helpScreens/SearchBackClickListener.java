/*
 * Click handler for the search screen's back control that delegates to onBackPressed, so it acts
 * like the system back key.
 */
package com.solroza.almondplus.helpScreens;

import android.view.View;

final class SearchBackClickListener implements View.OnClickListener {
    final HelpSearch searchActivity;

    SearchBackClickListener(HelpSearch searchActivity) {
        this.searchActivity = searchActivity;
    }

    @Override
    public final void onClick(View view) {
        this.searchActivity.onBackPressed();
    }
}
