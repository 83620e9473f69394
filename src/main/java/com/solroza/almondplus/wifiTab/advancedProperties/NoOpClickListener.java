/*
 * Click listener that does nothing; it holds its AdvancedRouterFeatures host but never reads it.
 */
package com.solroza.almondplus.wifiTab.advancedProperties;

import android.view.View;

final class NoOpClickListener implements View.OnClickListener {

    final AdvancedRouterFeatures host;

    NoOpClickListener(AdvancedRouterFeatures host) {
        this.host = host;
    }

    @Override
    public final void onClick(View v) {

    }
}
