/*
 * Click listener for the header back image that hands the tap to the activity's onBackPressed.
 */
package com.solroza.almondplus.accounts;

import android.view.View;

final class BackClickListener implements View.OnClickListener {
    final Accounts accounts;

    BackClickListener(Accounts accounts) {
        this.accounts = accounts;
    }

    @Override
    public final void onClick(View v) {
        accounts.onBackPressed();
    }
}
