/*
 * Runnable that ends a user request on screen: it dismisses the activity-wide progress dialog,
 * then shows a short success or failure toast.
 */
package com.solroza.almondplus.userdetail;

import android.widget.Toast;

import com.solroza.almondplus.AlmondPlusActivity;
import com.solroza.almondplus.R;
import com.solroza.almondplus.devices.user.UserResponse;
import com.solroza.almondplus.progress.AlmondProgressDialog;

final class ToastRunnable implements Runnable {
    final NewUserFragment owner;
    final UserResponse result;

    ToastRunnable(NewUserFragment newUserFragment, UserResponse response) {
        this.owner = newUserFragment;
        this.result = response;
    }

    @Override
    public final void run() {
        AlmondProgressDialog.dismissProgress(AlmondPlusActivity.progressDialog);
        // hasResponse picks the message: true shows the success string, false the update-failed
        // string; both use the fragment's context3.
        if (this.result.hasResponse) {
            Toast.makeText(this.owner.context3, this.owner.context3.getResources().getString(R.string.html_success_message), Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(this.owner.context3, this.owner.context3.getResources().getString(R.string.network_updatesettings_fail), Toast.LENGTH_SHORT).show();
        }
    }
}
