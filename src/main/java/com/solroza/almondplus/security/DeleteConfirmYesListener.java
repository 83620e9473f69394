/*
 * On Yes, shows the global progress with the delete message and runs submitChanges with the entry.
 * On the Share screen that removes the user. On the PIN and email screens the entry is ignored and
 * the current maps are sent.
 */
package com.solroza.almondplus.security;

import android.view.View;

import com.solroza.almondplus.AlmondPlusActivity;
import com.solroza.almondplus.R;

final class DeleteConfirmYesListener implements View.OnClickListener {
    final DeleteConfirmDialog parent;

    DeleteConfirmYesListener(DeleteConfirmDialog parent) {
        this.parent = parent;
    }

    @Override
    public final void onClick(final View view) {
        AlmondPlusActivity.showProgressDialog(parent.owner.getResources().getString(R.string.delete_value), null, 0);
        AccessListFragment.submitChanges(parent.owner, parent.message);
    }
}
