/*
 * Handles the cloud reply to a contact profile save on the UI thread, after
 * EmergencyContactFragment.notify posts it. It always dismisses the progress dialog that
 * SaveContactClickListener opened. It then moves to the security PIN screen when the request has a
 * response, or otherwise shows a short toast and leaves the form in place so the user can try
 * again.
 */
package com.solroza.almondplus.security;

import android.os.Bundle;
import android.widget.Toast;

import com.solroza.almondplus.AlmondPlusActivity;
import com.solroza.almondplus.container.ContainerFragment;
import com.solroza.almondplus.progress.AlmondProgressDialog;
import com.solroza.almondplus.request.CloudRequest;
import com.solroza.almondplus.util.AppUtils;

final class ShowResultRunnable implements Runnable {
    final EmergencyContactFragment owner;
    final CloudRequest response;

    ShowResultRunnable(EmergencyContactFragment localcontrols_contactform, CloudRequest cloudrequest) {
        this.owner = localcontrols_contactform;
        this.response = cloudrequest;
    }

    @Override
    public final void run() {
        AlmondProgressDialog.dismissProgress(AlmondPlusActivity.progressDialog);
        if (response.hasResponse) {
            AppUtils.hideKeyboard(owner.getActivity());
            SecurityPinFragment securitypinfragment = new SecurityPinFragment();
            Bundle bundle = new Bundle();
            bundle.putString("ScreenName", "SecurityPin");
            securitypinfragment.setArguments(bundle);
            ((ContainerFragment) owner.getParentFragment()).switchFragment(securitypinfragment,
                    false);
            return;
        } else {
            // Duration 0 is Toast.LENGTH_SHORT.
            Toast.makeText(owner.context,
                    String.valueOf(owner.getResources().getString(2131231286)), 0).show();
            return;
        }
    }
}
