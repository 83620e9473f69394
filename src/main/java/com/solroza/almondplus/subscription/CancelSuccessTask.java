/*
 * Completes a cancel started from the plans screen: it closes the popup if one exists and the
 * progress dialog, opens PaymentCompletePage as cancelled with the ForCancel source and the
 * current MAC, then finishes the plans activity.
 */
package com.solroza.almondplus.subscription;

import android.content.Intent;

import com.solroza.almondplus.progress.AlmondProgressDialog;
import com.solroza.almondplus.request.CurrentAlmond;

final class CancelSuccessTask implements Runnable {
    final Subscription_Plans plans;

    CancelSuccessTask(Subscription_Plans subscription_plans) {
        this.plans = subscription_plans;
    }

    public final void run() {
        // The popup may not exist yet, so it is checked for null first.
        if (this.plans.popup != null) {
            this.plans.popup.dismiss();
        }
        AlmondProgressDialog.dismissProgress(this.plans.progressDialog);
        Intent intent = new Intent(this.plans.activity, PaymentCompletePage.class);
        intent.putExtra("CANCELLED", true);
        intent.putExtra("ProfessionalMonitoring", "ForCancel");
        intent.putExtra("AlmondMAC", CurrentAlmond.almondMac);
        this.plans.startActivity(intent);
        // Finishing after startActivity takes the plans screen off the back stack.
        this.plans.activity.finish();
    }
}
