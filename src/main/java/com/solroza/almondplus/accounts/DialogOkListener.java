/*
 * Handles the OK click for every account dialog except change password. It checks the input
 * according to the handler's mode and produces a status id. Status 14 lets the request through;
 * any other id is shown in the error view as a ResponseMessages text. For a valid request, when
 * checkConnection2 passes, it shows a progress dialog stored in accounts.pendingTask. It then
 * builds a JSON command from the handler's commandType, almond and input and sends it as a
 * CommandRequest through SendRequestTask.
 */
package com.solroza.almondplus.accounts;

import android.view.View;

import com.solroza.almondplus.R;
import com.solroza.almondplus.cloud.SendRequestTask;
import com.solroza.almondplus.progress.AlmondProgressDialog;
import com.solroza.almondplus.request.CommandRequest;
import com.solroza.almondplus.sdk.SdkConfig;
import com.solroza.almondplus.util.Logger;
import com.solroza.almondplus.util.StringUtils;

import java.util.regex.Pattern;

import org.json.JSONObject;

final class DialogOkListener implements View.OnClickListener {
    final DialogBoxHandler dialog;
    final String emailId;

    DialogOkListener(DialogBoxHandler dialog, String emailId) {
        this.dialog = dialog;
        this.emailId = emailId;
    }

    @Override
    public final void onClick(View v) {
        int statusId = 0;
        String userNameField = dialog.inputField.getText().toString();
        switch (dialog.mode) {
            case 1253: // delete account
            case 1269: // unlink almond
                // Example for delete account (1253): a blank field gives 11, "abc12" (5 characters
                // after trimming) gives 21, and "secret1" gives 14. For unlink (1269) the
                // too-short case gives 25 instead of 21.
                statusId = StringUtils.isBlank(userNameField) ? 11 : userNameField.trim().length() < 6 ? (dialog.mode == 1253 ? 21 : 25) : 14;
                break;
            case 1255: // add secondary user
                Logger.d("DialogBoxHandler", "-----------reached it should be here --------------");
                Pattern p = Pattern.compile("^[_A-Za-z0-9-\\+]+(\\.[_A-Za-z0-9-]+)*@[A-Za-z0-9-]+(\\.[A-Za-z0-9]+)*(\\.[A-Za-z]{2,})$");
                boolean validEmailId = !StringUtils.isBlank(userNameField) && p.matcher(userNameField.trim()).matches();
                statusId = validEmailId ? 14 : 20;
                break;

            case 1267: // delete me as a secondary user
                statusId = 14;
                break;

            default:
                // Delete secondary user (1265) has no case of its own, so it lands here and always
                // passes validation, as 1267 does.
                statusId = 14;
                break;
        }

        // 14 means the input is valid and the request can be sent
        if (statusId == 14) {
            if (dialog.accounts.checkConnection2()) {
                String text;
                Accounts accounts = dialog.accounts;
                Accounts accounts_ = dialog.accounts;
                switch (dialog.mode) {
                    case 1253:
                        text = dialog.accounts.getString(R.string.txt_processing_delete_account);
                        break;
                    case 1269:
                        text = dialog.accounts.getString(R.string.txt_processing_unlink_almond);
                        break;
                    case 1255:
                        text = dialog.accounts.getString(R.string.txt_processing_add_secondary_user);
                        break;
                    case 1267:
                        text = dialog.accounts.getString(R.string.txt_processing_delete_bridge);
                        break;
                    case 1265:
                        text = dialog.accounts.getString(R.string.txt_processing_delete_secondary_user);
                        break;
                    default:
                        text = "Processing...";
                        break;
                }

                // The previous pendingTask is passed in and then replaced by the dialog that
                // showProgress returns.
                accounts.pendingTask = AlmondProgressDialog.showProgress(accounts_, text, null, dialog.accounts.pendingTask, 5000);
                JSONObject jsonObject = new JSONObject();
                String str1 = null;
                try {
                    jsonObject.put("CommandType", dialog.commandType);
                    jsonObject.put("Android", SdkConfig.serverUrl);
                    // With org.json, putting a null value removes the key, so "AlmondMAC" is left
                    // out entirely when there is no almond.
                    jsonObject.put("AlmondMAC", dialog.almondInfo == null ? null : dialog.almondInfo.getMac());
                    // For add-user, the trimmed email typed into the field is the target; in every
                    // other mode it is the signed-in email given to createView.
                    jsonObject.put("EmailID", dialog.mode == 1255 ? dialog.inputField.getText().toString().trim() : emailId);
                    // The field's raw, untrimmed text is sent as-is. In add-user mode this is the
                    // email again, and for 1265 and 1267 it is whatever the hidden field holds.
                    jsonObject.put("Password", dialog.inputField.getText().toString());
                    // The user id is looked up in the secondary-user map using almondInfo.owner as
                    // the key. If no entry is found, str1 stays null and "UserID" is left out.
                    if (dialog.mode == 1265) {
                        if (dialog.almondInfo != null && dialog.almondInfo.getSecondaryUsers() != null && dialog.almondInfo.getSecondaryUsers().containsKey(dialog.almondInfo.owner)) {
                            str1 = (String) dialog.almondInfo.getSecondaryUsers().get(dialog.almondInfo.owner);
                        }
                        jsonObject.put("UserID", str1);
                    }
                } catch (Exception e) {
                    Logger.d("DialogBoxHandler", "Could not produce json for dialog box ok click" + e);
                }
                CommandRequest request = new CommandRequest(1110, jsonObject);

                new SendRequestTask().execute(request);
            }
        } else {
            // In every mode except add-user, the field is cleared and shown a password hint; the
            // typed email in add-user mode is kept so it can be corrected.
            if (dialog.mode != 1255) {
                dialog.inputField.setText("");
                dialog.inputField.setHint(dialog.accounts.getResources().getString(R.string.txt_password_hint));
            }
            dialog.errorView.setVisibility(View.VISIBLE);
            dialog.errorView.setText(dialog.stringProvider.getMessage(statusId));
        }
    }
}
