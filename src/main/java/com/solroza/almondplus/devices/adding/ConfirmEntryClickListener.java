/*
 * Handles OK in the custom-name dialog built by ManualEntryClickListener. It hides the keyboard
 * and validates the typed text. On success it stores the text as the command's location and leaves
 * through cancel(); otherwise it shows an error inside the dialog.
 */
package com.solroza.almondplus.devices.adding;

import android.view.View;
import android.widget.EditText;

import com.solroza.almondplus.R;
import com.solroza.almondplus.customObjects.customizedUIComponents.NKTextView;
import com.solroza.almondplus.devices.DeviceSettingsFragment;
import com.solroza.almondplus.util.AppUtils;

final class ConfirmEntryClickListener implements View.OnClickListener {
    final DeviceSetupFragment2 fragment;
    final EditText entryField;
    final View dialogView;

    ConfirmEntryClickListener(DeviceSetupFragment2 fragment, EditText editText, View view) {
        this.fragment = fragment;
        entryField = editText;
        dialogView = view;
    }

    public final void onClick(View v) {

        AppUtils.hideKeyboard(fragment.getActivity());

        // Here 3 is the accepted code and 1 and 2 pick an error message; any other value only
        // reveals validation_text with whatever it already holds.
        int code = DeviceSettingsFragment.validateName(entryField.getText().toString());

        if (code == 3) {

            fragment.progressDialog.dismiss();

            // The location is set before cancel(), because cancel() puts command into the next
            // fragment's arguments.
            fragment.command.setLocation(entryField.getText().toString());

            fragment.cancel();

        } else {

            NKTextView errorNKTextView = (NKTextView) dialogView.findViewById(R.id.validation_text);

            errorNKTextView.setVisibility(View.VISIBLE);

            if (code == 1)
                errorNKTextView.setText(fragment.getResources().getString(R.string.error_code_number));
            else if (code == 2)
                errorNKTextView.setText(fragment.getResources().getString(R.string.error_code_length));

        }

    }
}
