/*
 * Builds and shows a yes/no dialog asking whether to disable wireless for one WifiNetwork. Both
 * button listeners read the owner, settings and wasChecked fields back through this object, so all
 * three must be set by the constructor before run is called.
 */
package com.solroza.almondplus.wifiTab;

import android.app.AlertDialog;

import com.solroza.almondplus.R;
import com.solroza.almondplus.router.WifiNetwork;

final class ConfirmDialogRunnable2 implements Runnable {
    final WifiListView owner;
    final WifiNetwork settings;
    /**
     * The switch state the user chose. The positive listener copies it into settings.enabled, and
     * the negative listener writes its inverse into settings.securityEnabled.
     */
    final boolean wasChecked;

    ConfirmDialogRunnable2(final WifiListView wifiListView,
                           final WifiNetwork settings,
                           final boolean wasChecked) {
        this.owner = wifiListView;
        this.settings = settings;
        this.wasChecked = wasChecked;
    }

    @Override
    public void run() {

        AlertDialog.Builder disableDialog = new AlertDialog.Builder(owner.context);

        disableDialog.setMessage(owner.resources.getString(R.string.wifiTab_disableWireless));
        disableDialog.setPositiveButton(owner.resources.getString(R.string.common_yes), new ConfirmPositiveListener2(this));
        disableDialog.setNegativeButton(owner.resources.getString(R.string.common_no).toUpperCase(), new ConfirmNegativeListener2(this));
        disableDialog.show();
    }
}
