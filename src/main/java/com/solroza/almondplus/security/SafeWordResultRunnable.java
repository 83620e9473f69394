/*
 * Handles the safe word save reply on the UI thread for code 11106 and dismisses the progress
 * dialog first. On a reply it advances to "SaveCMSNumber" and redraws, but only if the screen is
 * still "SafeWord", so a screen already changed is left alone. With no reply it shows the
 * request-failed toast.
 */
package com.solroza.almondplus.security;

import android.widget.Toast;

import com.solroza.almondplus.AlmondPlusActivity;
import com.solroza.almondplus.R;
import com.solroza.almondplus.progress.AlmondProgressDialog;
import com.solroza.almondplus.request.CloudRequest;
import com.solroza.almondplus.util.StringUtils;

final class SafeWordResultRunnable implements Runnable {

    final SecurityPinFragment fragment;
    final CloudRequest response;

    SafeWordResultRunnable(final SecurityPinFragment fragment, final CloudRequest response) {
        this.fragment = fragment;
        this.response = response;
    }

    @Override
    public final void run() {
        AlmondProgressDialog.dismissProgress(AlmondPlusActivity.progressDialog);
        if (response.hasResponse) {
            if (StringUtils.equalsIgnoreCaseNullSafe(fragment.screenName, "SafeWord")) {
                fragment.screenName = "SaveCMSNumber";
                fragment.refreshView();
            }
        } else {
            Toast.makeText(fragment.context, fragment.getResources().getString(R.string.request_failed_text), Toast.LENGTH_SHORT).show();
        }
    }
}
