/*
 * Runs one progress-dialog step for the detail page, chosen by an integer action code. Codes 2 and
 * 3 show a progress dialog with loading or logging-in text, and 0 and 1 dismiss it. Codes 4 and 6
 * dismiss it and also toast a cloud-down message when AlmondPlusSDK.offline is set. Any other code
 * does nothing.
 */
package com.solroza.almondplus.IoTSecurity;

import com.solroza.almondplus.R;
import com.solroza.almondplus.progress.AlmondProgressDialog;
import com.solroza.almondplus.sdk.AlmondPlusSDK;
import com.solroza.almondplus.util.AppUtils;

final class ProgressRunnable implements Runnable {
    final int action;
    final IOTDetailPage page;

    ProgressRunnable(IOTDetailPage detailPage, int action) {
        this.page = detailPage;
        this.action = action;
    }

    @Override
    public final void run() {
        IOTDetailPage detailPage = this.page;
        if(this.action == 2) {
            // The current dialog is passed in and the returned one is stored back in
            // page.progressDialog, so later dismiss codes act on the dialog this call shows.
            detailPage.progressDialog = AlmondProgressDialog.showProgress(detailPage.context, page.getResources().getString(R.string.loading_data), null, detailPage.progressDialog, 0);
        }
        else if(this.action == 0) {
            AlmondProgressDialog.dismissProgress(detailPage.progressDialog);
        }
        else if(this.action  == 4) {
            AlmondProgressDialog.dismissProgress(detailPage.progressDialog);
            if(AlmondPlusSDK.offline) {
                AppUtils.showToast(page.getResources().getString(R.string.cloud_server_down), detailPage);
            }
        }
        else if(this.action  == 3) {
            detailPage.progressDialog = AlmondProgressDialog.showProgress(detailPage.context, detailPage.getResources().getString(R.string.logging_in), null, detailPage.progressDialog, 0);
        }
        else if(this.action  == 1) {
            AlmondProgressDialog.dismissProgress(detailPage.progressDialog);
        }
        else if(this.action  == 6) {
            AlmondProgressDialog.dismissProgress(detailPage.progressDialog);
            if(AlmondPlusSDK.offline) {
                AppUtils.showToast(detailPage.getResources().getString(R.string.cloud_server_down), detailPage);
            }
        }
    }
}
