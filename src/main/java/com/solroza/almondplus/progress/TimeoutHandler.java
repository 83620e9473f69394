/*
 * Handles the delayed timeout message for one AlmondProgressDialog. If the dialog is still
 * showing, its Activity is not finishing and the SDK is offline, it dismisses the dialog and calls
 * the dialog's TimeoutListener.
 */
package com.solroza.almondplus.progress;

import android.os.Handler;
import android.os.Message;

import com.solroza.almondplus.sdk.AlmondPlusSDK;
import com.solroza.almondplus.util.Logger;

import java.lang.ref.WeakReference;

final class TimeoutHandler extends Handler {

    /**
     * Weak, so a queued message, which holds this handler, does not keep the dialog alive.
     */
    private final WeakReference dialogRef;

    TimeoutHandler(AlmondProgressDialog dialog) {
        dialogRef = new WeakReference(dialog);
    }

    @Override
    public final void handleMessage(Message msg) {
        Logger.e("AlmondProgress", " IN delay Handler ");
        AlmondProgressDialog dialog = (AlmondProgressDialog) dialogRef.get();
        android.app.Activity activity = null;

        if (dialog != null && dialog.context != null)
            activity = (android.app.Activity) dialog.context;
        if (dialog != null && dialog.isShowing()
                && !(activity == null || activity.isFinishing())) {
            // Make sure we are in offline mode
			if (AlmondPlusSDK.offline) {
				dialog.dismiss();
				if (dialog.listener != null) {
					dialog.listener.onTimeout();
				}
			}
        }
    }
}
