/*
 * Cancel-button handler that calls the fragment's cancel, which hides the keyboard and pops the
 * fragment off the back stack.
 */
package com.solroza.almondplus.wifiTab.advancedProperties;

import android.view.View;

final class ReloadClickListener implements View.OnClickListener {
    final AdvancedPropertiesFragment2 mFragment;

    ReloadClickListener(AdvancedPropertiesFragment2 fragment) {
        this.mFragment = fragment;
    }

    @Override
    public void onClick(View view) {
        this.mFragment.cancel();
    }
}
