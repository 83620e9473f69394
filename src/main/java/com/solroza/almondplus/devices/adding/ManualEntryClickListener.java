/*
 * Opens a dialog for typing a custom location name. It inflates alert_dialog_prof, fills in the
 * title, hint and button text and colours, and hides the validation text.
 * ConfirmEntryClickListener goes on OK and DismissDialogClickListener on the other button. The
 * dialog returned by DeviceEditFragment.createDialog is stored in the fragment's progressDialog,
 * which both listeners dismiss when pressed.
 */
package com.solroza.almondplus.devices.adding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.solroza.almondplus.R;
import com.solroza.almondplus.customObjects.customizedUIComponents.NKTextView;
import com.solroza.almondplus.devices.DeviceEditFragment;

final class ManualEntryClickListener implements View.OnClickListener {
    final DeviceSetupFragment2 fragment;

    ManualEntryClickListener(DeviceSetupFragment2 fragment) {
        this.fragment = fragment;
    }

    public final void onClick(View v) {

        LayoutInflater inflater = fragment.getActivity().getLayoutInflater();

        View dialogLayout = inflater.inflate(R.layout.alert_dialog_prof, null, false);

        TextView titleTextView = (TextView) dialogLayout.findViewById(R.id.title);

        titleTextView.setText(R.string.profile_custom);

        EditText nameEditText = (EditText) dialogLayout.findViewById(R.id.txt_device_name_edit);

        nameEditText.setHintTextColor(fragment.getResources().getColor(R.color.light_grey));

        // Cleared on every open, so each new dialog starts empty.
        nameEditText.setText("");

        nameEditText.setHint(R.string.profile_hint);

        NKTextView devHubNameTextView = (NKTextView) dialogLayout.findViewById(R.id.txt_hub_name_edit);

        devHubNameTextView.setText(R.string.name_short);

        NKTextView errorNKTextView = (NKTextView) dialogLayout.findViewById(R.id.validation_text);

        // Starts hidden; ConfirmEntryClickListener shows it when validation fails.
        errorNKTextView.setVisibility(View.GONE);

        TextView okTextView = (TextView) dialogLayout.findViewById(R.id.okButton);

        okTextView.setText(fragment.getResources().getString(R.string.ok));

        okTextView.setTextColor(fragment.getResources().getColor(R.color.white));

        okTextView.setBackgroundColor(fragment.getResources().getColor(R.color.button_background));

        // The listener gets both the EditText and the whole dialog layout, so it can read the name
        // and find validation_text inside that dialog.
        okTextView.setOnClickListener(new ConfirmEntryClickListener(fragment, nameEditText, dialogLayout));

        // This button is labelled cancel and only closes the dialog.
        TextView deleteTextView = (TextView) dialogLayout.findViewById(R.id.deleteButton);

        deleteTextView.setText(fragment.getResources().getString(R.string.cancel));

        deleteTextView.setBackgroundColor(fragment.getResources().getColor(R.color.button_background));

        deleteTextView.setTextColor(fragment.getResources().getColor(R.color.white));

        deleteTextView.setOnClickListener(new DismissDialogClickListener(fragment));

        // Replaces any earlier dialog reference held by the fragment.
        fragment.progressDialog = DeviceEditFragment.createDialog(dialogLayout, fragment.getActivity());

    }
}
