/*
 * Shows a non-cancellable, indeterminate progress dialog that closes itself after a timeout.
 * showProgress creates or reuses a dialog, sets its message, shows it and makes sure one timeout
 * message is queued on its TimeoutHandler. dismissProgress removes that message and closes the
 * dialog. The context must be an Activity, because showProgress and the handler both cast it.
 */
package com.solroza.almondplus.progress;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.solroza.almondplus.sdk.AlmondPlusSDK;
import com.solroza.almondplus.util.Logger;

public final class AlmondProgressDialog extends ProgressDialog {

	public Context context;

	TimeoutListener listener;

	private Message pendingMessage;

	/**
	 * Carries the what=0 timeout message, which scheduleTimeout posts and both static helpers look
	 * for.
	 */
	private Handler timeoutHandler = new TimeoutHandler(this);

	private AlmondProgressDialog(Context context, TimeoutListener listener,
			int timeout) {
		super(context);
		this.context = context;
		setCancelable(false);
		setIndeterminate(true);
		this.listener = listener;
		scheduleTimeout(timeout);
	}

	public static void dismissProgress(AlmondProgressDialog progress) {
		Logger.e("AlmondProgress", "Dismiss Progress");
		try {
			if (progress != null) {
				Logger.e("AlmondProgress", "Progress is not null");
				// Clearing the message lets the next showProgress on this dialog queue a fresh
				// timeout.
				progress.timeoutHandler.removeMessages(0);

				if (progress.isShowing())
					progress.dismiss();
			}
		} catch (Exception e) {
		}
	}

	public static AlmondProgressDialog showProgress(Context context,
										  String message, TimeoutListener listener,
										  AlmondProgressDialog progress, int timeout) {

		Logger.e("AlmondProgress",
				""
						+ ((android.app.Activity) context).getClass()
						.getSimpleName());
		// An existing dialog keeps its own listener, so the listener argument is used only when a
		// new dialog is built.
		AlmondProgressDialog tempProgress = progress;
		try {
			// Returns null when the Activity is finishing and the SDK is offline. Any other
			// exception is swallowed, and tempProgress is returned as it stands.
			if (((android.app.Activity) context).isFinishing()
					&& AlmondPlusSDK.offline) {
				return null;
			}
			if (tempProgress == null) {
				Logger.e("AlmondProgress", " New PRogress ");
				tempProgress = new AlmondProgressDialog(context, listener,
						timeout);
			}
			try {

				tempProgress.setMessage(message);

				if (!tempProgress.isShowing()) {
					tempProgress.show();
				}

				// The constructor already queues a timeout, so this only rearms a dialog whose
				// earlier message has fired or was removed.
				if (tempProgress.timeoutHandler != null
						&& !tempProgress.timeoutHandler.hasMessages(0)) {

					tempProgress.scheduleTimeout(timeout);
				}

			} catch (Exception e) {
				// DO NOTHING...!!
			}
		}catch(Exception e){

		}
		return tempProgress;
	}

	private void scheduleTimeout(int timeout) {
		pendingMessage = new Message();
		pendingMessage.what = 0;
		// A timeout of 0 stands for the default of 20000 ms.
		if (timeout == 0)
			timeout = 20000;
		timeoutHandler.sendMessageDelayed(pendingMessage, timeout);
	}
}
