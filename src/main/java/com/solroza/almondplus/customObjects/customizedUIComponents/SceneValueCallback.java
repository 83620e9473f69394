/*
 * Forwards a SceneButton's value to the SceneToggleButton callback with a null state. Before that,
 * it recolours the button for one specific row when the value is "condition".
 */
package com.solroza.almondplus.customObjects.customizedUIComponents;

import com.solroza.almondplus.customObjects.callbacks.IndexedValueListener;
import com.solroza.almondplus.devicedata.ElementRow;
import com.solroza.almondplus.util.StringUtils;

final class SceneValueCallback implements IndexedValueListener {
    final SceneToggleButton toggle;
    final ElementRow device;
    final SceneButton button;

    SceneValueCallback(SceneToggleButton toggle, ElementRow device, SceneButton button) {
        this.toggle = toggle;
        this.device = device;
        this.button = button;
    }

    @Override
    public final void onIndexValue(int index, String value) {
        // Both the column and row numbers must match, and the comparison ignores case, so
        // "Condition" also triggers it.
        if (device.colNo == 502 && device.rowNo == 2 && value != null && StringUtils.equalsIgnoreCaseNullSafe(value, "condition")) {
            // The container background and the label text receive the same colour resource.
            button.container.setBackgroundColor(toggle.getResources().getColor(2131558579));
            button.label.setTextColor(toggle.getResources().getColor(2131558579));
        }
        // The forward happens on every call, whether or not the recolouring ran. The index
        // argument is not used.
        toggle.callback.onAction(device, value, null);
    }
}
