/*
 * Click handler that hides the given layout and sets the static hueHintDismissed flag on
 * ManageDevicesFragment. Because the flag is static and checked first, once it is set further
 * clicks change nothing, on any instance.
 */
package com.solroza.almondplus.devices.adding;

import android.view.View;
import android.widget.LinearLayout;

final class HideLayoutClickListener implements View.OnClickListener {
    final ManageDevicesFragment parentFragment;
    final LinearLayout layout;

    HideLayoutClickListener(ManageDevicesFragment parentFragment, LinearLayout layout) {
        this.parentFragment = parentFragment;
        this.layout = layout;
    }

    @Override
    public final void onClick(View view) {
        if (!ManageDevicesFragment.hueHintDismissed) {
            ManageDevicesFragment.hueHintDismissed = true;
            layout.setVisibility(View.GONE);
        }
    }
}
