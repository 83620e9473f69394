/*
 * On dismissal of a dialog, posts a PageRefreshRunnable to the host activity's UI thread, which
 * makes AdvancedRouterFeatures reload its settings.
 */
package com.solroza.almondplus.wifiTab.advancedProperties;

import android.content.DialogInterface;

final class PageRefreshOnDismissListener implements DialogInterface.OnDismissListener {

    final AdvancedRouterFeatures host;

    PageRefreshOnDismissListener(AdvancedRouterFeatures host) {
        this.host = host;
    }

    @Override
    public final void onDismiss(DialogInterface dialog) {

            host.getActivity().runOnUiThread(new PageRefreshRunnable(this));
        }
    }
