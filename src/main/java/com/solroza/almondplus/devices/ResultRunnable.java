/*
 * Runs on the UI thread after a save result: it shows the result toast, then closes the page on
 * success or, on failure, rebuilds the current page by calling the same setup method onCreateView
 * chose by pageType.
 */
package com.solroza.almondplus.devices;

import com.solroza.almondplus.request.CloudRequest;
import com.solroza.almondplus.util.AppUtils;
import com.solroza.almondplus.util.StringUtils;

final class ResultRunnable implements Runnable {
    final NetworkSettingsFragment owner;
    final String message;
    final CloudRequest request;

    ResultRunnable(NetworkSettingsFragment owner, String message, CloudRequest request) {
        this.owner = owner;
        this.message = message;
        this.request = request;
    }

    @Override
    public void run() {
        AppUtils.showToast(message, owner.context);
        if (request.hasResponse) {
            owner.cancel();
        } else {
            if (StringUtils.equalsIgnoreCaseNullSafe(owner.pageType, "Port Forwarding")) {
                owner.setupPortForwarding();
            } else {
                owner.setupStaticIp();
            }
        }
    }
}
