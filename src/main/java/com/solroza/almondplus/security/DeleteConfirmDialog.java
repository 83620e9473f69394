/*
 * Builds the removal confirmation from the nk_alert_box layout on the UI thread. It sets the
 * header text, the body text followed by the entry and a question mark, and the Yes and No
 * listeners. The dialog comes from AccessListFragment.showProgressDialog and is stored in
 * owner.progressDialog for the No listener to close.
 */
package com.solroza.almondplus.security;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.solroza.almondplus.R;
import com.solroza.almondplus.customObjects.customizedUIComponents.NKTextView;

final class DeleteConfirmDialog implements Runnable {
    final AccessListFragment owner;
    /**
     * The entry key from the tapped row. It is shown in the body and later passed to submitChanges
     * as the email to remove.
     */
    final String message;

    DeleteConfirmDialog(AccessListFragment owner, String message) {
        this.owner = owner;
        this.message = message;
    }

    @Override
    public final void run() {
        LayoutInflater inflater = (LayoutInflater) owner.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View alertLayout = inflater.inflate(R.layout.nk_alert_box, (ViewGroup) owner.getActivity().findViewById(R.id.customAlertLayout));
        NKTextView alertMessage = (NKTextView) alertLayout.findViewById(R.id.alertMessage_Login);
        NKTextView alertError = (NKTextView) alertLayout.findViewById(R.id.errorMessage_Login);
        // The remember-password row of the shared alert layout is hidden because this dialog
        // doesn't use it.
        alertLayout.findViewById(R.id.uiRememberPassLayout).setVisibility(View.GONE);
        NKTextView alertPositiveButton = (NKTextView) alertLayout.findViewById(R.id.positiveButton_Login);
        NKTextView alertNegativeButton = (NKTextView) alertLayout.findViewById(R.id.negativeButton_Login);
        alertLayout.findViewById(R.id.loginPageCheckbox);
        alertMessage.setText(owner.getString(R.string.alert_header));
        alertError.setText(owner.getString(R.string.alert_body) + "\n" + message + " ?");
        alertPositiveButton.setOnClickListener(new DeleteConfirmYesListener(this));
        alertNegativeButton.setOnClickListener(new DeleteConfirmNoListener(this));
        owner.progressDialog = owner.showProgressDialog(alertLayout, owner.getActivity());
    }
}
