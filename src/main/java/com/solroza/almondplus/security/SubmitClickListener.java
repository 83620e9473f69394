/*
 * Header button handler. It shows the default progress message and calls submitChanges with no
 * email, so the PIN or email maps are sent. The matching reply handler, or the unchanged-pins
 * early return, dismisses the progress.
 */
package com.solroza.almondplus.security;

import android.view.View;

import com.solroza.almondplus.AlmondPlusActivity;
import com.solroza.almondplus.R;

final class SubmitClickListener implements View.OnClickListener {
    final AccessListFragment owner;

    SubmitClickListener(AccessListFragment owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(final View view) {
        AlmondPlusActivity.showProgressDialog(owner.getResources().getString(R.string.progress_default_message), null, 0);
        AccessListFragment.submitChanges(owner, null);
    }

}
