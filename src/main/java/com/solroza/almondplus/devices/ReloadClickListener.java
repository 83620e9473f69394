/*
 * Closes the network settings page through NetworkSettingsFragment.cancel, which hides the
 * keyboard and pops the back stack.
 */
package com.solroza.almondplus.devices;

import android.view.View;

final class ReloadClickListener implements View.OnClickListener {
    final NetworkSettingsFragment owner;

    ReloadClickListener(NetworkSettingsFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        owner.cancel();
    }
}
