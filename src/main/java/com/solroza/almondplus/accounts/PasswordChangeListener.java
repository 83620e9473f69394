/*
 * Validates and submits the change-password dialog, reading the current, new and confirmation
 * fields of the DialogBoxHandler. It computes one status for the new password and one for the old
 * password. When both are 14, the two passwords differ and the connection check passes, it shows
 * progress and sends CurrentPass and NewPass in a CommandRequest. Otherwise it clears all three
 * fields and shows the old-password message, or the new-password message when the old password
 * passed.
 */
package com.solroza.almondplus.accounts;

import android.view.View;

import com.solroza.almondplus.R;
import com.solroza.almondplus.cloud.SendRequestTask;
import com.solroza.almondplus.progress.AlmondProgressDialog;
import com.solroza.almondplus.request.CommandRequest;
import com.solroza.almondplus.sdk.SdkConfig;
import com.solroza.almondplus.util.AppUtils;
import com.solroza.almondplus.util.Logger;
import com.solroza.almondplus.util.StringUtils;

import org.json.JSONObject;

final class PasswordChangeListener implements View.OnClickListener
{
    final DialogBoxHandler dialog;
    final String emailId;

    PasswordChangeListener(DialogBoxHandler db, String emailId)
    {
        this.dialog = db;
        this.emailId = emailId;
    }

    @Override
    public final void onClick(View v)
    {
        int nPasswordMessages,oldPasswordMessage;
        String oldPassword = this.dialog.inputField.getText().toString();
        String newPassword = this.dialog.newPasswordField.getText().toString();
        // This reads newPasswordField again, so reTypeNewPassword holds the same text as
        // newPassword, and the confirmation is checked against confirmField.
        String reTypeNewPassword = this.dialog.newPasswordField.getText().toString();
        String retypePassword = this.dialog.confirmField.getText().toString();
        // New password: blank gives 11, a mismatch with the confirmation gives 12,
        // under 6 trimmed characters gives 13, otherwise 14.
        nPasswordMessages = StringUtils.isBlank(reTypeNewPassword) ? 11: !reTypeNewPassword.equals(retypePassword) ? 12: reTypeNewPassword.trim().length() < 6 ? 13: 14;
        String oldPasswordField = this.dialog.inputField.getText().toString();
        // Old password: blank gives 11, fewer than 6 characters after trimming gives 15, anything
        // else gives 14. For example, "  abc " gives 15.
        oldPasswordMessage = !StringUtils.isBlank(oldPasswordField) ? oldPasswordField.trim().length() < 6 ? 15:14:11;
        // 14 means the field passed validation
        if ((nPasswordMessages == 14) && (oldPasswordMessage == 14)){
            // The comparison ignores case, so "Secret1" and "secret1" count as the same password:
            // a toast is shown and nothing is sent.
            if (StringUtils.equalsIgnoreCaseNullSafe(oldPassword, newPassword))
            {
                AppUtils.showToast(this.dialog.accounts.getResources().getString(R.string.error_in_new_password), this.dialog.accounts);
            }
            else if (dialog.accounts.checkConnection2()) {
                String text =  dialog.accounts.getString(R.string.txt_processing_change_password);
                dialog.accounts.pendingTask = AlmondProgressDialog.showProgress(this.dialog.accounts, text, null, this.dialog.accounts.pendingTask, 5000);
                JSONObject jsonObject = new JSONObject();
                try
                {
                    jsonObject.put("CommandType", this.dialog.commandType);
                    jsonObject.put("EmailID", this.emailId);
                    jsonObject.put("CurrentPass", this.dialog.inputField.getText().toString());
                    jsonObject.put("NewPass", this.dialog.newPasswordField.getText().toString());
                    jsonObject.put("Android", SdkConfig.serverUrl);
                }
                catch (Exception e) {
                    Logger.d("DialogBoxHandler", "Could not produce json for dialog box ok click password" + e);
                }

                CommandRequest request = new CommandRequest(1110, jsonObject);

                new SendRequestTask().execute(request);
            }
        } else {
            this.dialog.inputField.setText("");
            this.dialog.newPasswordField.setText("");
            this.dialog.confirmField.setText("");
            this.dialog.errorView.setVisibility(View.VISIBLE);
            // When both checks fail, the old-password message is the one shown.
            if(oldPasswordMessage==14){
                this.dialog.errorView.setText(this.dialog.stringProvider.getMessage(nPasswordMessages));
            }else{
                this.dialog.errorView.setText(this.dialog.stringProvider.getMessage(oldPasswordMessage));
            }

        }
    }
}
