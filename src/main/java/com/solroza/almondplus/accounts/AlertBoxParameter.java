/*
 * Turns a cloud response JSON into the settings for one account dialog. Those settings come in two
 * parts: a request part (id, request type, title, message, button label, layout, extra data) and a
 * result part (progress flag and five texts). setParam reads "CommandType" and compares it,
 * ignoring case, with six response names. For each match it calls setRequest and then setResult,
 * taking text from the Accounts activity's string resources and usually a message looked up from
 * the response's "Reason" code. The fields are package-visible so other classes here can read them
 * once setParam has run.
 */
package com.solroza.almondplus.accounts;

import com.solroza.almondplus.R;
import com.solroza.almondplus.model.Almond;
import com.solroza.almondplus.util.Logger;
import com.solroza.almondplus.util.StringUtils;

import org.json.JSONObject;

public final class AlertBoxParameter {
    /**
     * Supplies the resources, the signed-in email and cloudRequest, whose getMessage turns a
     * "Reason" code into display text.
     */
    private final Accounts accounts;
    /**
     * Both stay 0 until a recognised response has been handled, so 0 means no dialog has been
     * configured yet.
     */
    int requestId = 0, layoutId = 0;
    /**
     * These start as empty strings, but setRequest and setResult also store null into several of
     * them, so anything reading them must handle null.
     */
    String requestType = "", title = "", message = "", buttonLabel = "", extraData = "", resultText = "", infoText = "", hintText = "", cancelText = "", extraText = "";
    Boolean showProgress = false;

    public AlertBoxParameter(Accounts accounts) {
        this.accounts = accounts;
    }

    /**
     * Four of the six response types also need an almond; when it is null, those responses change
     * nothing. A null object changes nothing either, and an unrecognised command type leaves
     * earlier values in place.
     */
    public final void setParam(JSONObject object, Almond almond) {
        String commandType;
        Logger.d("AlertBoxParameter", "Came to setParm");
        if (object != null) {
            if (object.has("CommandType")) {
                commandType = object.optString("CommandType");
            } else {
                commandType = null;
            }
            if (StringUtils.equalsIgnoreCaseNullSafe(commandType, "ChangePasswordResponse")) {
                this.setRequest(1251, "ChangePasswordRequest", accounts.getResources().getString(R.string.txt_change_password_title), "", accounts.getResources().getString(R.string.txt_change_password_ok_button_label), R.layout.change_password, accounts.email);
                // optInt returns 0 when "Reason" is absent, so getMessage is then asked for code
                // 0.
                this.setResult(true, accounts.cloudRequest.getMessage(object.optInt("Reason")), "", null, "", "");

            } else if (StringUtils.equalsIgnoreCaseNullSafe(commandType, "DeleteAccountResponse")) {
                this.setRequest(1253, "DeleteAccountRequest", accounts.getResources().getString(R.string.txt_delete_account), accounts.getResources().getString(R.string.txt_dont_want_your_smartphones_s_registered_as_nma), accounts.getResources().getString(R.string.txt_ok), R.layout.dialog, accounts.email);
                this.setResult(true, accounts.cloudRequest.getMessage(object.optInt("Reason")), "", accounts.getResources().getString(R.string.txt_password_hint), null, null);

            } else if (StringUtils.equalsIgnoreCaseNullSafe(commandType, "UnlinkAlmondResponse") && almond != null) {
                this.setRequest(1269, "UnlinkAlmondRequest", accounts.getResources().getString(R.string.txt_remove_almond_access_eth), accounts.getResources().getString(R.string.txt_do_you_wish_to_remove_almond) + almond.getName() + accounts.getResources().getString(R.string.txt_account_sfi), accounts.getResources().getString(R.string.txt_yes_remove_almond), R.layout.dialog, accounts.email);
                this.setResult(true, accounts.cloudRequest.getMessage(object.optInt("Reason")), "", accounts.getResources().getString(R.string.txt_password_hint), null, null);

            } else if (StringUtils.equalsIgnoreCaseNullSafe(commandType, "DeleteMeAsSecondaryUserResponse") && almond != null) {
                // Unlike the other branches, the result text here is a fixed resource string
                // rather than a message looked up from the Reason code, and no extra data is
                // stored.
                this.setRequest(1267, "DeleteMeAsSecondaryUserRequest", accounts.getResources().getString(R.string.txt_i_no_longer_want_to_have_access_to), accounts.getResources().getString(R.string.txt_do_you_wish_to_remove_almond) + almond.getName() + " ?", accounts.getResources().getString(R.string.txt_remove_almond_access_button_label), R.layout.dialog, null);
                this.setResult(true, accounts.getResources().getString(R.string.txt_bridge_deleted), "", null, null, null);

            } else if (StringUtils.equalsIgnoreCaseNullSafe(commandType, "DeleteSecondaryUserResponse") && almond != null) {
                // The almond's owner is used both inside the message and as the extra data carried
                // with the request.
                this.setRequest(1265, "DeleteSecondaryUserRequest", accounts.getResources().getString(R.string.txt_remove_user_by_emailid), accounts.getResources().getString(R.string.txt_do_you_wish_to_remove_almond) + almond.owner + " ?", accounts.getResources().getString(R.string.txt_remove_almond_access_button_label), R.layout.dialog, almond.owner);
                this.setResult(true, accounts.cloudRequest.getMessage(object.optInt("Reason")), null, null, null, null);

            } else if (StringUtils.equalsIgnoreCaseNullSafe(commandType, "UserInviteResponse") && almond != null) {
                this.setRequest(1255, "UserInviteRequest", accounts.getResources().getString(R.string.txt_add_secondary_user), accounts.getResources().getString(R.string.txt_enter_the_email_id_of_the_person) + almond.getName(), accounts.getResources().getString(R.string.txt_send), R.layout.dialog, null);
                this.setResult(true, accounts.cloudRequest.getMessage(object.optInt("Reason")), null, null, null, null);
            }
        }
    }


    /**
     * Writes only the request part. It touches none of the fields that setResult writes, so the
     * two calls could run in either order.
     */
    private void setRequest(int requestId, String requestType, String title, String message, String buttonLabel, int layoutId, String extraData) {
        this.requestId = requestId;
        this.requestType = requestType;
        this.title = title;
        this.message = message;
        this.buttonLabel = buttonLabel;
        this.layoutId = layoutId;
        this.extraData = extraData;
    }

    /**
     * Writes only the result part. A null argument is stored as null, replacing the empty-string
     * default.
     */
    private void setResult(Boolean showProgress, String resultText, String infoText, String hintText, String cancelText, String extraText) {
        this.showProgress = showProgress;
        this.resultText = resultText;
        this.infoText = infoText;
        this.hintText = hintText;
        this.cancelText = cancelText;
        this.extraText = extraText;
    }
}
