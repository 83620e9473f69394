/*
 * Handles a timeout of the local connection progress dialog by opening the failure screen with
 * from=Local, so it shows the local failure text while this form stays underneath.
 */
package com.solroza.almondplus.affiliation;

import android.content.Intent;

import com.solroza.almondplus.progress.TimeoutListener;
import com.solroza.almondplus.util.Logger;

final class LocalAffiliationCallback implements TimeoutListener {
    final LocalAffiliation owner;

    LocalAffiliationCallback(LocalAffiliation owner) {
        this.owner = owner;
    }

    @Override
    public final void onTimeout() {
        Logger.e("LocalAffiliation", "postProcess");
        Intent intent = new Intent(owner.currentActivity, AffiliationFailure.class);
        intent.putExtra("from", "Local");
        owner.startActivity(intent);
    }
}
