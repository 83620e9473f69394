/*
 * Dismisses the stored confirmation dialog when No is tapped; nothing is sent.
 */
package com.solroza.almondplus.security;

import android.view.View;

final class DeleteConfirmNoListener implements View.OnClickListener {
    final DeleteConfirmDialog parent;

    DeleteConfirmNoListener(DeleteConfirmDialog parent) {
        this.parent = parent;
    }

    @Override
    public final void onClick(final View view) {
        // The field is null until DeleteConfirmDialog has shown a dialog.
        if(parent.owner.progressDialog!=null){
            parent.owner.progressDialog.dismiss();
        }
    }
}
