/*
 * Shows a toast on the diagnostics fragment's context for a registration outcome: "success" when
 * the flag is set or the response reason is "Already Registered" in any case, otherwise "Failure".
 */
package com.solroza.almondplus.moreTab;

import com.solroza.almondplus.request.BaseMessage;
import com.solroza.almondplus.util.AppUtils;
import com.solroza.almondplus.util.StringUtils;

final class RegistrationReporter implements Runnable {
    final DiagnosticsFragment owner;
    final boolean success;
    final BaseMessage response;

    RegistrationReporter(DiagnosticsFragment diagnosticsFragment,
                                boolean success, BaseMessage r) {
        this.owner = diagnosticsFragment;
        this.success = success;
        this.response = r;
    }

    @Override
    public final void run() {
        // The reason is read only when success is false, so on success the response is never
        // touched.
        if (success || StringUtils.equalsIgnoreCaseNullSafe(response.getReason(),
                "Already Registered")) {
            AppUtils.showToast("success", owner.getContext());
        } else {
            AppUtils.showToast("Failure", owner.getContext());
        }
    }
}
