/*
 * When its view is clicked, shows an alert holding the wifitab_research string, using the owning
 * WifiListView's context both for the resource lookup and for the dialog.
 */
package com.solroza.almondplus.wifiTab;

import android.view.View;

import com.solroza.almondplus.R;
import com.solroza.almondplus.util.AppUtils;

final class InfoClickListener implements View.OnClickListener {
    final WifiListView owner;

    InfoClickListener(final WifiListView wifiListView) {
        this.owner = wifiListView;
    }

    @Override
    public void onClick(View v) {
        String msg = owner.context.getResources().getString(R.string.wifitab_research);
        AppUtils.showAlertDialog(owner.context, msg, false);
    }
}
