/*
 * Forwards a scene selection to the owning SceneToggleButton's callback unchanged. It substitutes
 * the row captured at construction for the one passed in, and does not touch the keyboard.
 */
package com.solroza.almondplus.customObjects.customizedUIComponents;

import com.solroza.almondplus.customObjects.callbacks.CommandListener;
import com.solroza.almondplus.devicedata.ElementRow;

final class SceneSelectionCallback2 implements CommandListener {
    final SceneToggleButton toggle;
    final ElementRow device;

    SceneSelectionCallback2(SceneToggleButton toggle, ElementRow device) {
        this.toggle = toggle;
        this.device = device;
    }

    @Override
    public final void onAction(ElementRow row, String value, String state) {
        toggle.callback.onAction(device, value, state);
    }
}
