/*
 * Routes a tap on the clients screen's cancel view to ClientsFragment.cancel, which pops the
 * fragment back stack.
 */
package com.solroza.almondplus.wifiTab.advancedProperties;

import android.view.View;

final class ClientsBackClickListener implements View.OnClickListener {

    final ClientsFragment fragment;

    ClientsBackClickListener(ClientsFragment clientsFragment) {
        this.fragment = clientsFragment;
    }

    @Override
    public final void onClick(View v) {
        fragment.cancel();
    }
}
