/*
 * Makes a row's text field toggle between a read-only look and editing. The first tap shows the
 * icon, switches to plain text input, focuses the field with the cursor at the end, and may open
 * the keyboard. The next tap saves the name through DeviceSettingsFragment.saveDeviceName.
 * expanded[0] carries the current mode between taps.
 */
package com.solroza.almondplus.devices;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.text.InputType;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;

import com.solroza.almondplus.R;
import com.solroza.almondplus.devicedata.ElementRow;
import com.solroza.almondplus.util.AppUtils;

final class PasswordToggleClickListener implements View.OnClickListener {
    final DeviceSettingsFragment owner;
    final ElementRow device;
    final boolean blocked;
    /**
     * This is a one-element array rather than a boolean, so the mode can change inside the
     * listener. Any other holder of the same array sees and shares that state.
     */
    final boolean[] expanded;
    final ImageView icon;
    final EditText input;
    final View container;
    final String key;

    PasswordToggleClickListener(DeviceSettingsFragment owner, ElementRow device, boolean blocked, boolean[] expanded, ImageView icon, EditText input, View container, String key) {
        this.owner = owner;
        this.device = device;
        this.blocked = blocked;
        this.expanded = expanded;
        this.icon = icon;
        this.input = input;
        this.container = container;
        this.key = key;
    }

    @Override
    public final void onClick(View v) {
        if (!DeviceSettingsFragment.isItemDisabled(device, blocked)) {

            //expand view
            if (!expanded[0]) {
                //show the toggle icon
                icon.setVisibility(View.VISIBLE);
                icon.setImageDrawable(ContextCompat.getDrawable(owner.getActivity(), R.drawable.collapse_view));

                //switch the field to plain text input
                input.setInputType(InputType.TYPE_CLASS_TEXT);
                input.requestFocus();
                // The cursor is moved to the end of the existing text, so typing appends instead
                // of replacing.
                input.setSelection(input.getText().length());

                // The keyboard is forced open only when the assign-device frame container is not
                // visible; otherwise focus moves without showing the keyboard.
                if (container.findViewById(R.id.assigndevice_framecontainer).getVisibility() != View.VISIBLE) {
                    InputMethodManager imm = (InputMethodManager) owner.context.getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.toggleSoftInputFromWindow(container.getApplicationWindowToken(), InputMethodManager.SHOW_FORCED, 0);
                }

                expanded[0] = true;

                //collapse
            } else {
                // The save is handed the same input, container, row, key and icon, and the flag is
                // cleared afterwards, so the next tap expands again.
                DeviceSettingsFragment.saveDeviceName(owner, input, container, device, key, icon);
                expanded[0] = false;
            }
        } else {
            // On a disabled row no mode change happens and the flag stays as it was.
            AppUtils.showToast(owner.getResources().getString(R.string.device_schedule_blocked), owner.context);
        }
    }
}
