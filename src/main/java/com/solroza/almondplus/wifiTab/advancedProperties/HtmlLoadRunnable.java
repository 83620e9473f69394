/*
 * Swaps the AdvancedRouterFeatures page from its scroll view to its web view. It loads the string
 * resource picked by PageTabClickListener as HTML text in UTF-8, reading it from resources rather
 * than fetching a URL.
 */
package com.solroza.almondplus.wifiTab.advancedProperties;

import android.view.View;

final class HtmlLoadRunnable implements Runnable {
    final int stringId;
    final PageTabClickListener listener;

    HtmlLoadRunnable(PageTabClickListener listener, int stringId) {
        this.listener = listener;
        this.stringId = stringId;
    }

    @Override
    public final void run() {

        listener.fragment.scrollView.setVisibility(View.GONE);

        listener.fragment.webView.loadDataWithBaseURL("", listener.fragment.resources.getString(stringId), "text/html", "utf-8", null);
        listener.fragment.webView.setVisibility(View.VISIBLE);
    }
}
