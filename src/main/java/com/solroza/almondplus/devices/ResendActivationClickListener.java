/*
 * Click handler that asks a web service to resend the activation link. It puts the saved email
 * under emailID, shows a loading dialog, and then sends the map with request code 11 through
 * CloudRequestSender.
 */
package com.solroza.almondplus.devices;

import android.view.View;

import com.solroza.almondplus.AlmondPlusActivity;
import com.solroza.almondplus.R;
import com.solroza.almondplus.cloud.CloudRequestSender;
import com.solroza.almondplus.util.AppUtils;

import java.util.HashMap;
import java.util.Map;

final class ResendActivationClickListener implements View.OnClickListener {
    final SensorFragment fragment;

    ResendActivationClickListener(SensorFragment fragment) {
        this.fragment = fragment;
    }

    public final void onClick(View v) {
        Map emailid = new HashMap();
        emailid.put("emailID", AppUtils.getSavedEmail(SensorFragment.appContext));
        AlmondPlusActivity.showProgressDialog(fragment.getResources().getString(R.string.alaram_dialog_wait_loading), null, 0);
        // Nothing in this listener dismisses the progress dialog shown above.
        new CloudRequestSender(SensorFragment.appContext, "https://utils.vendor.example/ResendActivationLink", emailid, 11).send();
    }
}
