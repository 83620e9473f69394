/*
 * Passes a scene selection on to the owning SceneToggleButton's callback after hiding the soft
 * keyboard. The row given by the caller is ignored in favour of the one captured at construction.
 */
package com.solroza.almondplus.customObjects.customizedUIComponents;

import android.app.Activity;

import com.solroza.almondplus.customObjects.callbacks.CommandListener;
import com.solroza.almondplus.devicedata.ElementRow;
import com.solroza.almondplus.util.AppUtils;

final class SceneSelectionCallback implements CommandListener {
    final SceneToggleButton toggle;
    final ElementRow device;

    SceneSelectionCallback(SceneToggleButton toggle, ElementRow device) {
        this.toggle = toggle;
        this.device = device;
    }

    @Override
    public final void onAction(ElementRow row, String value, String state) {
        // The toggle's context must be an Activity; any other context fails on this cast.
        AppUtils.hideKeyboard((Activity) toggle.context);
        toggle.callback.onAction(device, value, state);
    }
}
