/*
 * Sends a tap on the close icon to the fragment's cancel(), so an open info page closes before the
 * screen is left.
 */
package com.solroza.almondplus.wifiTab.advancedProperties;

import android.view.View;

final class BackClickListener implements
        android.view.View.OnClickListener {

    final AdvancedPropertiesFragment fragment;

    BackClickListener(AdvancedPropertiesFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View paramView) {
        fragment.cancel();
    }
}
