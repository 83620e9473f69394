/*
 * Handles Save in the location-name dialog. It validates the typed name and looks for an existing
 * location that matches it ignoring case. When validation returns 3, it dismisses the dialog and
 * sends the name as the value of the fragment's deviceItem. Any other result shows the error label
 * and leaves the dialog open.
 */
package com.solroza.almondplus.devices;

import android.view.View;
import android.widget.EditText;

import com.solroza.almondplus.AlmondPlusActivity;
import com.solroza.almondplus.R;
import com.solroza.almondplus.customObjects.customizedUIComponents.NKTextView;
import com.solroza.almondplus.util.AppUtils;

import java.util.ArrayList;

final class SaveClickListener implements View.OnClickListener {

    SaveClickListener(DeviceEditFragment deviceeditfragment, EditText edittext, View view) {
        this.fragment = deviceeditfragment;
        this.nameInput = edittext;
        this.rootView = view;
        
    }

    public void onClick(View view) {
        AppUtils.hideKeyboard(this.fragment.getActivity());
        int err = DeviceSettingsFragment.validateName(this.nameInput.getText().toString());
        int size = 0;
        String name = null;
        String ss;
        // reuse the spelling of an existing location that matches ignoring case
        for (ArrayList locations = NetworkAdapter.getLocationNames(this.fragment.context, false); size < locations.size(); size++) {
            ss = (String) locations.get(size);
            if (ss.equalsIgnoreCase(this.nameInput.getText().toString())) {
                name = ss;
                break;
            }
        }
        // Code 3 counts as valid; 1 shows the length-limit message, 2 the duplicate-name message,
        // and any other code shows the label without changing its text.
        if (err == 3) {
            this.fragment.progressDialog.dismiss();
            // The stored spelling wins: typing "kitchen" when "Kitchen" exists sends "Kitchen".
            this.fragment.sendValueRequest(this.fragment.deviceItem, name == null ? this.nameInput.getText().toString()
                    : name, null, null, false);
            AlmondPlusActivity.showProgressDialog(this.fragment.getResources().getString(R.string.loader_wifi_upload_command_wait), null, 0);
        } else {
            NKTextView errorLabel = (NKTextView) this.rootView.
                    findViewById(R.id.nameError);
            errorLabel.setVisibility(View.VISIBLE);
            if (err == 1) {
                errorLabel.setText(this.fragment.getResources().getString(R.string.device_name_limit));
            } else if (err == 2)
                errorLabel.setText(this.fragment.getResources().getString(R.string.duplicate_device_name));

        }
    }

    private final DeviceEditFragment fragment;
    private final EditText nameInput;
    private final View rootView;
}
