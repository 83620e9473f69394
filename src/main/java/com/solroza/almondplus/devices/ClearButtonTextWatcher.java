/*
 * Keeps the clear icon's visibility in step with whether the text field is empty, re-checked after
 * every edit. Only afterTextChanged does any work; the other two TextWatcher callbacks are empty.
 */
package com.solroza.almondplus.devices;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.solroza.almondplus.R;
import com.solroza.almondplus.devicedata.ElementRow;
import com.solroza.almondplus.util.AppUtils;

final class ClearButtonTextWatcher implements TextWatcher {
    final DeviceSettingsFragment owner;
    final ElementRow device;
    final boolean blocked;
    final EditText input;
    final ImageView clearIcon;

    ClearButtonTextWatcher(DeviceSettingsFragment owner, ElementRow device, boolean blocked, EditText input, ImageView clearIcon) {
        this.owner = owner;
        this.device = device;
        this.blocked = blocked;
        this.input = input;
        this.clearIcon = clearIcon;
    }

    @Override
    public final void afterTextChanged(Editable s) {

        // On a disabled row every single edit shows the schedule-blocked toast, so typing several
        // characters repeats it.
        if (!DeviceSettingsFragment.isItemDisabled(device, blocked)) {

            // The field's own text is read rather than the Editable argument. Any non-empty text,
            // even one space, shows the icon, and an empty field removes it with GONE so it takes
            // no layout space.
            if (input.getText().toString().length() > 0) {
                //displaying clear icon

                clearIcon.setVisibility(View.VISIBLE);
            } else {
                clearIcon.setVisibility(View.GONE);
            }

        } else {
            AppUtils.showToast(owner.getResources().getString(R.string.device_schedule_blocked), owner.context);
        }

    }

    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count) {

    }
}
