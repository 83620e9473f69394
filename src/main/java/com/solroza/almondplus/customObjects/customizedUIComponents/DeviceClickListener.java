/*
 * Forwards a tap to DeviceHeaderComponent.onDeviceClicked, using the header, row and command
 * listener fixed at construction. It holds no state of its own.
 */
package com.solroza.almondplus.customObjects.customizedUIComponents;

import android.view.View;

import com.solroza.almondplus.customObjects.callbacks.CommandListener;
import com.solroza.almondplus.devicedata.ElementRecord;

final class DeviceClickListener implements View.OnClickListener {
    final DeviceHeaderComponent header;
    final ElementRecord entry;
    final CommandListener callback;

    DeviceClickListener(DeviceHeaderComponent header, ElementRecord entry, CommandListener callback) {
        this.header = header;
        this.entry = entry;
        this.callback = callback;
    }

    @Override
    public final void onClick(View v) {
        // The static helper receives the header explicitly, so the same logic serves every row the
        // header builds.
        DeviceHeaderComponent.onDeviceClicked(header, entry, callback);
    }
}
