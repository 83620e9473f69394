/*
 * Applies the cloud replies that the Accounts activity's notify method forwards, with the command
 * code in arg1 and the request object in obj. It is created as a field of the activity with no
 * explicit looper, so handleMessage runs on the main thread. Most cases first close the pending
 * progress and form dialogs. They then update the Almond cards, the profile rows or the form
 * dialog through the activity's package-level methods and fields.
 */
package com.solroza.almondplus.accounts;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.LinearLayout;

import com.solroza.almondplus.R;
import com.solroza.almondplus.cloud.CloudCommandRouter;
import com.solroza.almondplus.cloud.CloudLogin;
import com.solroza.almondplus.dashboard.Dashboard;
import com.solroza.almondplus.model.Almond;
import com.solroza.almondplus.model.AlmondListParser;
import com.solroza.almondplus.progress.AlmondProgressDialog;
import com.solroza.almondplus.request.CurrentAlmond;
import com.solroza.almondplus.request.StatusRequest;
import com.solroza.almondplus.sdk.AlmondPlusSDK;
import com.solroza.almondplus.util.AppUtils;
import com.solroza.almondplus.util.Logger;
import com.solroza.almondplus.util.StringUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONObject;

final class AccountsHandler extends Handler {

    final Accounts accounts;

    AccountsHandler(Accounts sblk) {
        accounts = sblk;
    }

    /**
     * obj is cast to StatusRequest for every code, so notify must forward only objects of that
     * type to this handler.
     */
    @Override
    public final void handleMessage(Message message) {
        // dispatches the cloud responses for the accounts screen by command type
        StatusRequest cloudResponse = (StatusRequest) message.obj;
        JSONObject json = cloudResponse.payload;
        int response = message.arg1;

        AccountView aView = null;
        Almond a = null;

        // When the payload names an Almond by MAC, its card and its model are looked up once for
        // the cases below; either may stay null.
        if (json != null && json.has("AlmondMAC")) {
            String m = json.optString("AlmondMAC");
            aView = accounts.findAlmondView(m);
            a = AlmondListParser.findAlmondByMac(m, CloudCommandRouter.almondList);
        }

        switch (response) {
            // Removes one Almond's card. When the shared list is then null or empty, it also
            // deletes the cached "AlmondList" preference and shows the no-Almonds placeholder.
            case 11101: {

                if (accounts.pendingTask != null) {
                    AlmondProgressDialog.dismissProgress(accounts.pendingTask);
                }

                accounts.showDisconnectAlert();

                AppUtils.hideKeyboard(accounts.currentActivity);

                if (aView != null) {
                    ViewHelper.removeAccountView(aView);
                }

                if (CloudCommandRouter.almondList != null && CloudCommandRouter.almondList.size() != 0) {
                    accounts.findViewById(R.id.definite_look_no_almonds_setup).setVisibility(View.GONE);
                } else {
                    SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(accounts.getApplicationContext()).edit();
                    editor.remove("AlmondList");
                    editor.apply();
                    accounts.findViewById(R.id.definite_look_no_almonds_setup).setVisibility(View.VISIBLE);
                }
                break;
            }

            // Rebuilds the cards: removes the card of each Almond in the current list, then adds
            // them all again, primary entries first.
            case 11102: {


                Logger.d("Accounts", "came to NON cloud Almond add in accounts");
                List<Almond> alist = CloudCommandRouter.almondList;
                for (Almond almond : alist) {
                    AccountView view = accounts.findAlmondView(almond.getMac());
                    if (view != null) ViewHelper.removeAccountView(view);
                }

                List<Almond> primaryList = new ArrayList<Almond>();
                List<Almond> secondaryList = new ArrayList<Almond>();
                accounts.splitAlmondsByOwnership(primaryList, secondaryList);

                accounts.addAlmondViews(primaryList);
                accounts.addAlmondViews(secondaryList);

                break;
            }

            // Clears the Almond's owner and refreshes the shared count shown on its card.
            case 11103: {

                accounts.showDisconnectAlert();

                if (accounts.pendingTask != null) {
                    AlmondProgressDialog.dismissProgress(accounts.pendingTask);
                }

                AppUtils.hideKeyboard(accounts.currentActivity);

                if (a != null) {
                    a.owner = null;
                    AccountView view = accounts.findAlmondView(a.getMac());
                    if (view != null) view.updateSharedCount(a);
                }
                break;
            }

            // Password change confirmed: closes the form and progress dialogs and hides the
            // keyboard before the toast.
            case 11105: {

                accounts.showDisconnectAlert();

                if (accounts.pendingTask != null) {
                    AlmondProgressDialog.dismissProgress(accounts.pendingTask);
                }

                AppUtils.hideKeyboard(accounts.currentActivity);
                AppUtils.showToast("Password Changed Successfully", accounts.currentActivity);

                break;
            }

            // Wipes stored user data and resets Dashboard.requestInFlight and the current Almond.
            // It then starts CloudLogin with NEW_TASK and CLEAR_TASK, so the back stack is cleared
            // and this screen cannot be returned to; the extra tells the login screen that the
            // deletion succeeded.
            case 11104: {
                accounts.showDisconnectAlert();
                if (accounts.pendingTask != null) {
                    AlmondProgressDialog.dismissProgress(accounts.pendingTask);
                }
                AppUtils.hideKeyboard(accounts.currentActivity);
                AppUtils.clearUserData(accounts.getApplicationContext().getApplicationContext());
                Dashboard.requestInFlight = false;
                CurrentAlmond.setCurrentAlmond(null, 1, false, AlmondPlusSDK.getAppContext());

                Intent intent = new Intent(accounts.currentActivity, CloudLogin.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP
                        | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                intent.putExtra("DELETE_ACCOUNT_SUCCESS", "true");
                accounts.startActivity(intent);
                AppUtils.showToast("Account Deleted Successfully", accounts.currentActivity);
                break;
            }

            // Successful profile field update. The field is the last key the iterator yields that
            // is neither CommandType nor Success, compared ignoring case; for a payload holding
            // CommandType, Success and ZipCode that is ZipCode, whose row tag is "ZipCode3". Any
            // address line maps to the merged "Address3" row built in loadProfile.
            case 11106: {

                Logger.d("Accounts", "REached in CommandTypes.DYNAMIC_UPDATE_USER_PROFILE_RESPONSE_JSON");

                AppUtils.hideKeyboard(accounts.currentActivity);

                // last key of the response that is neither CommandType nor Success
                String key = null;
                for (Iterator iter = json.keys(); iter.hasNext(); ) {
                    String next = (String) iter.next();
                    if (StringUtils.equalsIgnoreCaseNullSafe(next, "CommandType"))
                        continue;
                    if (StringUtils.equalsIgnoreCaseNullSafe(next, "Success")) continue;
                    key = next;
                }
                Logger.d("Accounts", "Entered CommandTypes.UPDATE_USER_PROFILE_RESPONSE_JSON-----------came out of success success");

                String keyName = key;
                if (StringUtils.equalsIgnoreCaseNullSafe(key, "AddressLine1") || StringUtils.equalsIgnoreCaseNullSafe(key, "AddressLine2") || StringUtils.equalsIgnoreCaseNullSafe(key, "AddressLine3")) {
                    keyName = "Address";
                }

                LinearLayout parent = (LinearLayout) accounts.findViewById(R.id.tl_profile);
                ProfileBlockComponent child = (ProfileBlockComponent) parent.findViewWithTag(keyName + 3);
                if (child != null) {
                    child.onUpdateResult(keyName, true, json);
                }

                // A changed first or last name also refreshes the header text through addProfile2.
                if (StringUtils.equalsIgnoreCaseNullSafe(keyName, "FirstName") || StringUtils.equalsIgnoreCaseNullSafe(keyName, "LastName")) {
                    accounts.addProfile2(Accounts.profileData);
                }
                break;
            }

            // Same key lookup as 11106, but the row is told the update failed and the header is
            // left alone.
            case 11108: {

                // last key of the response that is neither CommandType nor Success
                String key = null;
                for (Iterator iter = json.keys(); iter.hasNext(); ) {
                    String next = (String) iter.next();
                    if (StringUtils.equalsIgnoreCaseNullSafe(next, "CommandType"))
                        continue;
                    if (StringUtils.equalsIgnoreCaseNullSafe(next, "Success")) continue;
                    key = next;
                }
                Logger.d("Accounts", "Entered CommandTypes.UPDATE_USER_PROFILE_RESPONSE_JSON-----------came out of success success");

                String keyName = key;
                if (StringUtils.equalsIgnoreCaseNullSafe(key, "AddressLine1") || StringUtils.equalsIgnoreCaseNullSafe(key, "AddressLine2") || StringUtils.equalsIgnoreCaseNullSafe(key, "AddressLine3")) {
                    keyName = "Address";
                }

                LinearLayout parent = (LinearLayout) accounts.findViewById(R.id.tl_profile);
                ProfileBlockComponent child = (ProfileBlockComponent) parent.findViewWithTag(keyName + 3);
                if (child != null) {
                    child.onUpdateResult(keyName, false, json);
                }
                break;
            }

            // loadProfile either builds the rows or, if profileJson is still null, sends the
            // profile request again.
            case 11107: {

                accounts.loadProfile();
                break;
            }
            // Error reply for an open form: profileHelper is filled from the payload and the
            // Almond, the form dialog is reopened if it is closed, and then its text is updated.
            // This case reads progressDialog2 and alertBox directly, so a form dialog must have
            // been opened earlier.
            case 11109: {

                Logger.d("Accounts", "Came in false");

                if (accounts.pendingTask != null) {
                    AlmondProgressDialog.dismissProgress(accounts.pendingTask);
                }

                accounts.profileHelper.setParam(json, a);

                if (!accounts.progressDialog2.isShowing()) {
                    accounts.showDialog(accounts.profileHelper.requestId, accounts.profileHelper.requestType, accounts.profileHelper.title, accounts.profileHelper.message,
                            accounts.profileHelper.buttonLabel, accounts.profileHelper.layoutId, accounts.profileHelper.extraData, a);
                }

                AlertBoxParameter obj = accounts.profileHelper;

                String errorMsg;
                // A progress state with a null or empty result falls back to the generic retry
                // text; otherwise resultText is passed on as it is.
                if (obj.showProgress && (obj.resultText == null || StringUtils.equalsIgnoreCaseNullSafe(obj.resultText, ""))) {
                    errorMsg = accounts.getString(R.string.something_went_wrong_please_try_again);
                } else {
                    errorMsg = obj.resultText;
                }
                accounts.progressDialog2.setCancelable(true);
                accounts.alertBox.updateDialog(obj.showProgress, errorMsg, obj.infoText, obj.hintText, obj.cancelText, obj.extraText);
                break;
            }
        }
    }
}
