/*
 * Opens the HTML text tied to a tapped tab view by passing that view's resource id to an
 * HtmlLoadRunnable on the UI thread.
 */
package com.solroza.almondplus.wifiTab.advancedProperties;

import android.view.View;

final class PageTabClickListener implements View.OnClickListener {

    final AdvancedRouterFeatures fragment;

    PageTabClickListener(AdvancedRouterFeatures advancedRouterFeatures) {
        this.fragment = advancedRouterFeatures;


    }

    @Override
    public final void onClick(View v) {
        // Each tab view must carry an Integer string resource id as its tag, since the tag is cast
        // and unboxed here.
        int stringId = (Integer) v.getTag();
        fragment.getActivity().runOnUiThread(new HtmlLoadRunnable(this, stringId));
    }
}
