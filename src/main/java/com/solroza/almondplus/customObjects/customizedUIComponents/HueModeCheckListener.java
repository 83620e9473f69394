/*
 * Toggles the value bar with a checkbox and reports the change through HueChange.notifyIndexValue.
 * The index is 1 when deviceType is 32 and 5 otherwise; the value is "0" when checked and null
 * when unchecked.
 */
package com.solroza.almondplus.customObjects.customizedUIComponents;

import android.view.View;
import android.widget.CheckBox;

final class HueModeCheckListener implements View.OnClickListener {
    final HueChange change;

    HueModeCheckListener(HueChange change) {
        this.change = change;
    }

    @Override
    public final void onClick(View v) {
        boolean mode = ((CheckBox) v).isChecked();
        change.valueBar.setEnabled(mode);
        int baseRow = (change.deviceType == 32) ? 1 : 5;
        change.notifyIndexValue(baseRow, mode ? "0" : null);
    }
}
