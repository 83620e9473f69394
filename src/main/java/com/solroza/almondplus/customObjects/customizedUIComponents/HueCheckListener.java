package com.solroza.almondplus.customObjects.customizedUIComponents;

import android.view.View;
import android.widget.CheckBox;

/**
 * Checkbox listener that enables or disables the saturation bar and reports index 4 as "0" when checked and
 * null when unchecked.
 */
final class HueCheckListener implements View.OnClickListener {
    final HueChange change;

    HueCheckListener(HueChange change) {
        this.change = change;
    }

    @Override
    public final void onClick(View v) {
        boolean checked = ((CheckBox) v).isChecked();
        change.saturationBar.setEnabled(checked);
        change.notifyIndexValue(4, checked ? "0" : null);
    }
}
