/*
 * Swaps the AlmondStatus progress dialog for a non-cancelable alert saying the connection is lost.
 * Its Ok button hands off to ReconnectClickListener, which clears the popupShown flag set here.
 */
package com.solroza.almondplus.wifiTab.mesh;

import android.app.AlertDialog;
import android.content.res.Resources;

import com.solroza.almondplus.R;
import com.solroza.almondplus.connection.ConnectionManager;
import com.solroza.almondplus.progress.AlmondProgressDialog;
import com.solroza.almondplus.sdk.AlmondPlusSDK;

final class DisconnectedDialogTask implements Runnable {

    final AlmondStatus status;

    DisconnectedDialogTask(final AlmondStatus status) {
        this.status = status;
    }

    @Override
    public final void run() {
        status.popupShown = true;
        if (status.dialog != null) {
            // Removing the dismiss listener stops this dismissal from starting a
            // ReconnectDismissListener left from an earlier reconnect attempt.
            status.dialog.setOnDismissListener(null);
        }
        AlmondProgressDialog.dismissProgress(status.dialog);
        AlertDialog.Builder builder = new AlertDialog.Builder(status.activity);
        Resources res = status.activity.getResources();
        // Type 0 gets the internet wording, and every other type gets the Wi-Fi wording.
        if (ConnectionManager.connectionType == 0) {
            builder.setMessage("You are currently disconnected from internet. Please reconnect and click Ok to continue..");
        } else {
            builder.setMessage("You are currently disconnected from your Almond 3 Wi-Fi network. Please reconnect and click Ok to continue..");
        }
        builder.setPositiveButton(res.getString(R.string.ok), new ReconnectClickListener(this));
        builder.setCancelable(false);
        // The alert shows only while the SDK is still offline and the activity is not finishing.
        if (!status.activity.isFinishing() && AlmondPlusSDK.offline) {
            builder.show();
        }
    }

}
