/*
 * Posted by showMessage on the UI thread: it shows the message as a toast unless it is blank, then
 * calls refreshUi, so an empty message only refreshes.
 */
package com.solroza.almondplus.devices;

import com.solroza.almondplus.util.AppUtils;
import com.solroza.almondplus.util.Logger;
import com.solroza.almondplus.util.StringUtils;

final class UiUpdateTask implements Runnable {

    UiUpdateTask(DeviceEditFragment deviceeditfragment, String s) {
        this.fragment = deviceeditfragment;
        this.message = s;

    }

    public void run() {
        Logger.e("DeviceEditFragment", "runOnUI");
        if (!StringUtils.isBlank(this.message)) {
            AppUtils.showToast(this.message, this.fragment.context);
        }
        this.fragment.refreshUi();
    }

    private final DeviceEditFragment fragment;
    private final String message;
}
