/*
 * Builds and updates the view for one account dialog. setMode must be called before createView,
 * because createView uses the mode to decide which inputs to configure and which listener handles
 * the OK click. createView inflates the layout and keeps its input, new-password, confirm and
 * error views in package-visible fields. The click listeners read those fields, and updateDialog
 * later writes results into the same views. PasswordChangeListener, DialogOkListener and
 * DialogCancelListener all receive this handler and act through it.
 */
package com.solroza.almondplus.accounts;

import android.content.Context;
import android.content.res.Resources;
import android.text.InputType;
import android.text.method.PasswordTransformationMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.solroza.almondplus.R;
import com.solroza.almondplus.customObjects.customizedUIComponents.NKEditText;
import com.solroza.almondplus.model.Almond;
import com.solroza.almondplus.util.Logger;

public final class DialogBoxHandler {
    final ResponseMessages stringProvider;
    final Accounts accounts;
    private final int layoutId;
    private final String titleText;
    private final String messageText;
    private final String headerText;
    /**
     * Until setMode is called this is 0, and createView's switch has no case for 0, so only the
     * cancel listener gets attached.
     */
    int mode;
    /**
     * Null until createView has run; updateDialog calls methods on errorView directly, so
     * createView must come first.
     */
    TextView errorView;
    EditText inputField, newPasswordField, confirmField;
    /**
     * May be null: DialogOkListener checks it before use, while createView's add-user branch
     * writes its owner field directly.
     */
    final Almond almondInfo;
    /**
     * Copied into the "CommandType" property of every JSON request the listeners send.
     */
    final String commandType;

    public DialogBoxHandler(Almond almondInfo, String commandType, ResponseMessages stringProvider, Accounts accounts, int layoutId, String titleText, String messageText, String headerText) {
        Logger.d("DialogBoxHandler", "n dialog box handler");
        this.almondInfo = almondInfo;
        this.stringProvider = stringProvider;
        this.accounts = accounts;
        this.titleText = titleText;
        this.messageText = messageText;
        this.headerText = headerText;
        this.layoutId = layoutId;
        this.commandType = commandType;
    }

    public final void setMode(int mode) {
        this.mode = mode;
    }

    /**
     * emailId is handed to the OK listeners for use in their requests. rootView only supplies
     * layout parameters, because the view is inflated without being attached to it.
     */
    public final View createView(String emailId, ViewGroup rootView) {

        LayoutInflater inflater = (LayoutInflater) accounts.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View dialogView;
        try {
            // Inflates with rootView's layout parameters but leaves it unattached, since the dialog
            // takes it as its content; if layoutId names no resource, the generic dialog layout is
            // used instead.
            dialogView = inflater.inflate(this.layoutId, rootView, false);
        } catch (Resources.NotFoundException e) {
            dialogView = inflater.inflate(R.layout.dialog, rootView, false);
        }


        // Every layout used must contain the header, input, label, error and both button ids,
        // because these lookups are used without null checks.
        TextView dialogHeader = (TextView) dialogView.findViewById(R.id.lay_dialog_error_header);
        dialogHeader.setText(this.headerText);

        inputField = (EditText) dialogView.findViewById(R.id.accounts_dialog_edittext);
        inputField.setHintTextColor(accounts.getResources().getColor(R.color.hint_color));
        TextView hintLabel = (TextView) dialogView.findViewById(R.id.accounts_dialog_value);
        hintLabel.setText(this.titleText);
        errorView = (TextView) dialogView.findViewById(R.id.accounts_dialog_error_value);

        // These two may be null when the layout lacks them; updateDialog checks for null before
        // writing to them.
        newPasswordField = (EditText) dialogView.findViewById(R.id.accounts_dialog_new_password_edittext);

        confirmField = (EditText) dialogView.findViewById(R.id.accounts_dialog_confirm_password_edittext);


        // The view with id dialog_ok_button shows messageText and is also the view that receives
        // the OK click listener below.
        TextView messageView = (TextView) dialogView.findViewById(R.id.dialog_ok_button);
        messageView.setText(messageText);


        TextView cancelButton = (TextView) dialogView.findViewById(R.id.dialog_cancel_button);


        // The comments on each case name the request id that AlertBoxParameter assigns to that
        // dialog.
        switch (mode) {
            case 1251: // change password
                inputField.setTransformationMethod(PasswordTransformationMethod.getInstance());
                newPasswordField.setTransformationMethod(PasswordTransformationMethod.getInstance());
                confirmField.setTransformationMethod(PasswordTransformationMethod.getInstance());

                newPasswordField.setHintTextColor(accounts.getResources().getColor(R.color.hint_color));
                confirmField.setHintTextColor(accounts.getResources().getColor(R.color.hint_color));
                messageView.setOnClickListener(new PasswordChangeListener(this, emailId));

                break;

            // Add-user (1255) falls through into the shared group below. Before that, if the input
            // already holds text at creation time, that text is copied into almondInfo.owner.
            case 1255: // add secondary user
                if (inputField.length() > 0) {
                    almondInfo.owner = inputField.getText().toString();
                }
            case 1269: // unlink almond
            case 1265: // delete secondary user
            case 1267: // delete me as a secondary user
            case 1253: // delete account
                // Within the shared group: add-user gets an email hint and a 120-character limit,
                // which requires the input to be an NKEditText. 1267 and 1265 hide the input
                // entirely. 1269 and 1253 turn it into a masked password field.
                if (mode == 1255) {
                    inputField.setHint(R.string.email_id_in);
                    ((NKEditText) inputField).setMaxLength(120);
                } else if (mode == 1267 || mode == 1265) {
                    inputField.setVisibility(View.GONE);
                } else {
                    inputField.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    inputField.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    inputField.setHint(accounts.getResources().getString(R.string.txt_enter_password));
                }
                messageView.setOnClickListener(new DialogOkListener(this, emailId));
                break;
        }
        // The cancel listener is attached in every mode, including an unset mode of 0.
        cancelButton.setOnClickListener(new DialogCancelListener(this));

        return dialogView;
    }

    /**
     * showProgress can only make the error view visible, never hide it, and a null Boolean would
     * throw when unboxed. resultText is always written. Each other argument changes its view only
     * when it is non-null: cancelText goes to newPasswordField and extraText to confirmField.
     */
    public final void updateDialog(Boolean showProgress, String resultText, String infoText, String hintText, String cancelText, String extraText) {
        if (showProgress) {
            this.errorView.setVisibility(View.VISIBLE);
        }

        this.errorView.setText(resultText);

        if (infoText != null) {
            if (this.inputField != null) {
                this.inputField.setText(infoText);
            }
        }

        if (hintText != null) {
            if (this.inputField != null) {
                this.inputField.setHint(hintText);
            }
        }

        if (cancelText != null) {

            if (this.newPasswordField != null) {
                this.newPasswordField.setText(cancelText);
            }
        }
        if (extraText != null) {
            if (this.confirmField != null) {
                this.confirmField.setText(extraText);
            }
        }
    }
}
