/*
 * Builds and shows the confirmation dialog for switching a guest band on or off, once
 * WirelessToggleClickListener posts it to the UI thread. Each button gets a listener that holds
 * this runnable and reads its parent, settings and enabled fields, so the dialog keeps no state of
 * its own.
 */
package com.solroza.almondplus.wifiTab;

import android.app.AlertDialog;

import com.solroza.almondplus.R;
import com.solroza.almondplus.router.WifiNetwork;

final class ConfirmDialogRunnable implements Runnable {
    final WirelessToggleClickListener parent;
    /**
     * Fresh WifiNetwork that carries only the band; the button listeners fill in enabled.
     */
    final WifiNetwork settings;
    /**
     * Requested state. The positive button applies it as given, and the negative button stores its
     * opposite.
     */
    final boolean enabled;

    ConfirmDialogRunnable(WirelessToggleClickListener parent, WifiNetwork settings, boolean enabled) {
        this.parent = parent;
        this.settings = settings;
        this.enabled = enabled;
    }

    @Override
    public final void run() {
        AlertDialog.Builder dialog = new AlertDialog.Builder(parent.fragment.context);
        dialog.setMessage(parent.fragment.getResources().getString(R.string.dialog_wireless_security_warn));
        dialog.setPositiveButton(parent.fragment.getResources().getString(R.string.app_enable), new ConfirmPositiveListener(this));
        // Only the Cancel label is upper-cased; the other texts are shown as stored.
        dialog.setNegativeButton(parent.fragment.getResources().getString(R.string.cancel).toUpperCase(), new ConfirmNegativeListener(this));

        dialog.show();
    }
}
