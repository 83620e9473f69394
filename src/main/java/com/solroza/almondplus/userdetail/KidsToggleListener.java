/*
 * Switch handler that copies the checked state into the fragment's isKid flag, which
 * SaveUserListener compares against the stored Kids status.
 */
package com.solroza.almondplus.userdetail;

import android.widget.CompoundButton;

final class KidsToggleListener implements CompoundButton.OnCheckedChangeListener {
    final NewUserFragment owner;

    KidsToggleListener(NewUserFragment fragment) {
        this.owner = fragment;
    }

    @Override
    public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        this.owner.isKid = isChecked;
    }
}
