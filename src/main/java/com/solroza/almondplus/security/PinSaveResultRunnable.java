/*
 * Handles the reply to a screen PIN save, posted on the UI thread for code 1050. It first
 * dismisses the progress dialog in every case. If a reply arrived while still on "SecurityPin",
 * the PIN is accepted only when mobileInternalIndex matches the fragment's nonce. An accepted PIN
 * is copied into almondInfo.screenPin and the flow moves to "DuressPin"; with no reply, a failure
 * toast is shown.
 */
package com.solroza.almondplus.security;

import android.widget.Toast;

import com.solroza.almondplus.AlmondPlusActivity;
import com.solroza.almondplus.R;
import com.solroza.almondplus.almondproperties.AlmondPropertiesResponse;
import com.solroza.almondplus.progress.AlmondProgressDialog;
import com.solroza.almondplus.util.ParseUtils;
import com.solroza.almondplus.util.StringUtils;

final class PinSaveResultRunnable implements Runnable {

    final SecurityPinFragment fragment;
    final AlmondPropertiesResponse response;

    PinSaveResultRunnable(final SecurityPinFragment fragment, final AlmondPropertiesResponse response) {
        this.fragment = fragment;
        this.response = response;
    }

    @Override
    public final void run() {
        AlmondProgressDialog.dismissProgress(AlmondPlusActivity.progressDialog);
        if (response.hasResponse) {
            if (StringUtils.equalsIgnoreCaseNullSafe(fragment.screenName, "SecurityPin")) {
                // With randomNonce 12345, a mobileInternalIndex of "12345" passes, while a blank
                // index or a nonce of 0 fails. A mismatch leaves the screen as it is, with no
                // message.
                if ((fragment.randomNonce == ParseUtils.toInt(response.mobileInternalIndex)) && (fragment.randomNonce != 0) && (!StringUtils.isBlank(response.mobileInternalIndex))) {
                    fragment.almondInfo.screenPin = String.valueOf(fragment.newPin);
                    fragment.screenName = "DuressPin";
                    fragment.refreshView();
                }
            }
        } else {
            Toast.makeText(fragment.context, fragment.getResources().getString(R.string.request_failed_text), Toast.LENGTH_SHORT).show();
        }
    }
}
