/*
 * Handles replies to command 11106 on the UI thread. It always dismisses the shared progress
 * dialog first. On success it hides the keyboard and, on the email screen, opens
 * EmergencyContactFragment. On failure it shows the default error toast.
 */
package com.solroza.almondplus.security;

import android.widget.Toast;

import com.solroza.almondplus.AlmondPlusActivity;
import com.solroza.almondplus.R;
import com.solroza.almondplus.container.ContainerFragment;
import com.solroza.almondplus.progress.AlmondProgressDialog;
import com.solroza.almondplus.request.CloudRequest;
import com.solroza.almondplus.util.AppUtils;
import com.solroza.almondplus.util.StringUtils;

final class EmailResponseHandler implements Runnable {
    final AccessListFragment owner;
    final CloudRequest response;

    EmailResponseHandler(AccessListFragment owner, CloudRequest response) {
        this.owner = owner;
        this.response = response;
    }

    @Override
    public final void run() {
        AlmondProgressDialog.dismissProgress(AlmondPlusActivity.progressDialog);
        if (response.hasResponse) {
            AppUtils.hideKeyboard(owner.getActivity());
            // A successful reply moves on only from the email screen; other screens stay where
            // they are.
            if (StringUtils.equalsIgnoreCaseNullSafe(owner.screenName, "AddEmail")) {
                EmergencyContactFragment emergencyContactFragment = new EmergencyContactFragment();
                ((ContainerFragment) owner.getParentFragment()).switchFragment(emergencyContactFragment, false);
            }
        } else {
            // The toast is kept on the fragment, so its messageToast field always refers to the
            // most recent message.
            owner.messageToast = Toast.makeText(owner.activity, owner.getResources().getString(R.string.login_defaultErrorToast), Toast.LENGTH_SHORT);
            owner.messageToast.show();
        }
    }
}
