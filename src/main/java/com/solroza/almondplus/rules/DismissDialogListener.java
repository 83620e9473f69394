/*
 * Click handler that closes the dialog held in the fragment's progressDialog field, which must be
 * set before this click.
 */
package com.solroza.almondplus.rules;

import android.view.View;

final class DismissDialogListener implements View.OnClickListener
{
    final RuleEditFragment fragment;
    
    DismissDialogListener(final RuleEditFragment fragment) {
        this.fragment = fragment;
    }
    
    @Override
    public final void onClick(final View view) {
        this.fragment.progressDialog.dismiss();
    }
}
