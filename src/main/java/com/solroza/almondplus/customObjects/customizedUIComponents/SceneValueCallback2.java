/*
 * Forwards a SceneButton's value to the owning SceneToggleButton's callback, using the row
 * captured at construction and a null state. The index argument is ignored.
 */
package com.solroza.almondplus.customObjects.customizedUIComponents;

import com.solroza.almondplus.customObjects.callbacks.IndexedValueListener;
import com.solroza.almondplus.devicedata.ElementRow;

final class SceneValueCallback2 implements IndexedValueListener {
    final SceneToggleButton toggle;
    final ElementRow device;

    SceneValueCallback2(SceneToggleButton toggle, ElementRow device) {
        this.toggle = toggle;
        this.device = device;
    }

    @Override
    public final void onIndexValue(int index, String value) {
        toggle.callback.onAction(device, value, null);
    }
}
