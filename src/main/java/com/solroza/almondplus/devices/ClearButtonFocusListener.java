/*
 * Shows the clear icon, with the collapse_view drawable, whenever the text field's focus changes
 * and the field holds text. Disabled rows get the schedule-blocked toast instead.
 */
package com.solroza.almondplus.devices;

import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.solroza.almondplus.R;
import com.solroza.almondplus.devicedata.ElementRow;
import com.solroza.almondplus.util.AppUtils;

final class ClearButtonFocusListener implements View.OnFocusChangeListener {
    final DeviceSettingsFragment owner;
    final ElementRow device;
    final boolean blocked;
    final EditText input;
    final ImageView clearIcon;

    ClearButtonFocusListener(DeviceSettingsFragment owner, ElementRow device, boolean blocked, EditText input, ImageView clearIcon) {
        this.owner = owner;
        this.device = device;
        this.blocked = blocked;
        this.input = input;
        this.clearIcon = clearIcon;
    }

    @Override
    public final void onFocusChange(View v, boolean hasFocus) {
        // This runs on both gaining and losing focus, since hasFocus is never checked.
        if (!DeviceSettingsFragment.isItemDisabled(device, blocked)) {

            // An empty field leaves the icon as it is; this listener only ever shows it, never
            // hides it.
            if (input.getText().toString().length() > 0) {
                clearIcon.setVisibility(View.VISIBLE);
                clearIcon.setImageDrawable(ContextCompat.getDrawable(owner.getActivity(), R.drawable.collapse_view));
            }
        } else {
            AppUtils.showToast(owner.getResources().getString(R.string.device_schedule_blocked), owner.context);
        }
    }
}
