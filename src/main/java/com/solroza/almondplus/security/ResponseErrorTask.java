/*
 * Runnable that closes the shared progress dialog, reports a failed cloud response with a toast,
 * and always redraws the home security fragment at the end.
 */
package com.solroza.almondplus.security;

import com.solroza.almondplus.AlmondPlusActivity;
import com.solroza.almondplus.R;
import com.solroza.almondplus.request.CloudRequest;
import com.solroza.almondplus.progress.AlmondProgressDialog;
import com.solroza.almondplus.util.AppUtils;
import com.solroza.almondplus.util.StringUtils;

final class ResponseErrorTask implements Runnable {
    final HomeSecurityFragment fragment;
    final CloudRequest response;
    final int errorCode;

    ResponseErrorTask(HomeSecurityFragment homeFragment, CloudRequest cloudResponse, int code) {
        fragment = homeFragment;
        response = cloudResponse;
        errorCode = code;
    }

    @Override
    public final void run() {
        AlmondProgressDialog.dismissProgress(AlmondPlusActivity.progressDialog);
        // No toast appears when the response succeeded or errorCode is 30002. Otherwise the
        // response label is shown, or error_response when the label is blank.
        if (!response.hasResponse && errorCode != 30002) {
            String message = StringUtils.isBlank(response.label) ? fragment.getResources().getString(R.string.error_response) : response.label;
            AppUtils.showToast(message, fragment.getContext());
        }
        fragment.refreshLayout();
    }
}
