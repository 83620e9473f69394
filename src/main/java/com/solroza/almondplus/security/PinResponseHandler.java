/*
 * Handles replies to command 1050, the PIN update sent by submitChanges, on the UI thread. It
 * always dismisses the progress dialog first. On success it hides the keyboard and navigates: back
 * to advanced settings when the list came from settings, otherwise from the PIN screen on to
 * SecurityPinFragment with ScreenName SafeWord. On failure it shows the default error toast.
 */
package com.solroza.almondplus.security;

import android.os.Bundle;
import android.widget.Toast;

import com.solroza.almondplus.AlmondPlusActivity;
import com.solroza.almondplus.R;
import com.solroza.almondplus.container.ContainerFragment;
import com.solroza.almondplus.progress.AlmondProgressDialog;
import com.solroza.almondplus.request.CloudRequest;
import com.solroza.almondplus.util.AppUtils;
import com.solroza.almondplus.util.StringUtils;

final class PinResponseHandler implements Runnable {
    final AccessListFragment owner;
    final CloudRequest response;

    PinResponseHandler(AccessListFragment owner, CloudRequest response) {
        this.owner = owner;
        this.response = response;
    }

    @Override
    public final void run() {
        AlmondProgressDialog.dismissProgress(AlmondPlusActivity.progressDialog);
        if (response.hasResponse) {
            AppUtils.hideKeyboard(owner.getActivity());
            // The origin is checked before the screen, so a PIN list opened from settings returns
            // there instead of moving on to the SafeWord screen.
            if (StringUtils.equalsIgnoreCaseNullSafe(owner.fromScreen, "settings")) {
                owner.openAdvancedSettings();
            } else if (StringUtils.equalsIgnoreCaseNullSafe(owner.screenName, "AddPin")) {
                SecurityPinFragment securityPinFragment = new SecurityPinFragment();
                Bundle bundle = new Bundle();
                bundle.putString("ScreenName", "SafeWord");
                securityPinFragment.setArguments(bundle);
                ((ContainerFragment) owner.getParentFragment()).switchFragment(securityPinFragment, false);
            }
        } else {
            owner.messageToast = Toast.makeText(owner.activity, owner.getResources().getString(R.string.login_defaultErrorToast), Toast.LENGTH_SHORT);
            owner.messageToast.show();
        }
    }
}
