/*
 * Turns one cloud JSON response into dispatch calls. For request type 1110 it matches CommandType
 * case-insensitively and dispatches a code chosen by command and by Success. For 1111 it handles
 * DynamicUserProfileUpdate pushes, merging each present profile field into profileJson and
 * dispatching one trimmed response per field. In both cases SEmails can replace the routerSummary
 * emails map. A null response, a missing CommandType or an unmatched command is ignored.
 */
package com.solroza.almondplus.accounts;

import com.solroza.almondplus.request.CurrentAlmond;
import com.solroza.almondplus.request.StatusRequest;
import com.solroza.almondplus.sdk.AlmondPlusSDK;
import com.solroza.almondplus.util.Logger;
import com.solroza.almondplus.util.StringUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles one cloud account response, all inside the constructor. Results leave only through
 * AlmondPlusSDK.dispatchCommand, the static profileJson and
 * CurrentAlmond.routerSummary.emails.
 */
public final class AccountsResponseParser {
  /**
   * Holds the last successful UserProfileResponse object. Stays null until one arrives, and
   * dynamic updates edit it in place only after that.
   */
  public static JSONObject profileJson = null;

  private String logTag = "AccountsResponseProcessor";

  public AccountsResponseParser(JSONObject jsonObject, int requestType) {
    this.processResponse(jsonObject, requestType);
  }

  private void processResponse(JSONObject response, int requestType) {

    String responseString;

    if (response != null) {


      // A missing CommandType gives null, which skips every branch below.
      if (response.has("CommandType")) {
        responseString = response.optString("CommandType");
      } else {
        responseString = null;
      }


      if (responseString != null) {

        if (requestType == 1110) {

          if (responseString.equalsIgnoreCase("DeleteAccountResponse")) {

            if (response.optBoolean("Success")) {

              // Success and failure use different codes; 11109 is the code sent on Success false
              // by most commands in this branch.
              AlmondPlusSDK.dispatchCommand(11104, new StatusRequest(response), "TRIGGER", true);

            } else {

              AlmondPlusSDK.dispatchCommand(11109, new StatusRequest(response), "TRIGGER", true);
            }

          } else if (responseString.equalsIgnoreCase("DeleteSecondaryUserResponse")) {
            // Only failure is dispatched; a successful delete sends nothing from here.
            if (!response.optBoolean("Success")) {
              AlmondPlusSDK.dispatchCommand(11109, new StatusRequest(response), "TRIGGER", true);
            }
          } else if (responseString.equalsIgnoreCase("UserInviteResponse")) {

            // 1256 is always sent, so a failed invite produces two dispatches.
            AlmondPlusSDK.dispatchCommand(1256, new StatusRequest(response), "TRIGGER", true);
            if (!response.optBoolean("Success")) {
              AlmondPlusSDK.dispatchCommand(11109, new StatusRequest(response), "TRIGGER", true);
            }
          } else if (responseString.equalsIgnoreCase("DeleteMeAsSecondaryUserResponse")) {
            if (!response.optBoolean("Success")) {
              AlmondPlusSDK.dispatchCommand(11109, new StatusRequest(response), "TRIGGER", true);
            }
          } else if (responseString.equalsIgnoreCase("ChangePasswordResponse")) {
            if (response.optBoolean("Success")) {
              AlmondPlusSDK.dispatchCommand(11105, new StatusRequest(response), "TRIGGER", true);
            } else {
              AlmondPlusSDK.dispatchCommand(11109, new StatusRequest(response), "TRIGGER", true);
            }


          } else if (responseString.equalsIgnoreCase("UnlinkAlmondResponse")) {
            if (!response.optBoolean("Success")) {
              AlmondPlusSDK.dispatchCommand(11109, new StatusRequest(response), "TRIGGER", true);
            }
          } else if (responseString.equalsIgnoreCase("UserProfileResponse")) {
            if (response.optBoolean("Success")) {

              // Cached before the email parse; the response object itself is kept, not a copy.
              profileJson = response;

              // SEmails is a JSON object in string form; for example {"k1":"v1","k2":"v2"}
              // replaces the map with k1 to v1 and k2 to v2.
              String emails = response.optString("SEmails");
              // An empty or "{}" SEmails leaves emails untouched here. The dynamic update
              // below clears it instead.
              if (!StringUtils.isBlank(emails) && !StringUtils.equalsNullSafe(emails, "{}")) {
                // With no routerSummary the emails are skipped, but 11107 is still dispatched.
                if (CurrentAlmond.routerSummary != null) {

                  JSONObject json = null;
                  try {
                    json = new JSONObject(emails);

                    JSONArray array = json.names();
                    // Cleared only after the string parses, so malformed JSON throws first and
                    // leaves the old emails in place.
                    CurrentAlmond.routerSummary.emails.clear();
                    for (int i = 0; i < array.length(); i++) {
                      CurrentAlmond.routerSummary.emails.put(((String) array.get(i)), json.optString((String) array.get(i)));

                    }
                    Logger.d("checkEmails", "email Json : " + json.names());
                  } catch (JSONException e) {
                    e.printStackTrace();
                  }
                }
              }
              // Sent only on success; a failed profile response dispatches nothing.
              AlmondPlusSDK.dispatchCommand(11107, new StatusRequest(response), "TRIGGER", true);
            }
          } else if (responseString.equalsIgnoreCase("UpdateUserProfileResponse")) {
            if (!response.optBoolean("Success")) {
              // This command uses 11108 on failure rather than 11109.
              AlmondPlusSDK.dispatchCommand(11108, new StatusRequest(response), "TRIGGER", true);
            }
          }
        } else if (requestType == 1111) {

          if (responseString.equalsIgnoreCase("DynamicUserProfileUpdate")) {
            Logger.d("HomeSecurity", "Account Parser response " + response.optBoolean("Success"));
            // Only these keys are copied or dispatched; other keys in the push are ignored.
            String[] params = new String[]{"FirstName", "LastName", "AddressLine1", "AddressLine2", "AddressLine3", "ZipCode", "Country", "SafeWord", "SEmails", "SecondaryName", "SecondaryNo", "PrimaryNo", "CallPolice", "City", "State", "Description"};
            for (String paramValue : params) {


              // One dispatch per present key, so a push carrying three of these fields yields
              // three 11106 dispatches.
              if (response.has(paramValue)) {
                try {
                  if (profileJson != null) {
                    // optString turns numbers and booleans into their text form before they are
                    // stored.
                    profileJson.put(paramValue, response.optString(paramValue));
                  }
                  if (StringUtils.equalsNullSafe(paramValue, "SEmails")) {
                    String emailsTemp = response.optString("SEmails");
                    if (!StringUtils.isBlank(emailsTemp) && !StringUtils.equalsNullSafe(emailsTemp, "{}")
                        && CurrentAlmond.routerSummary != null) {
                      JSONObject json = null;
                      try {
                        json = new JSONObject(emailsTemp);
                        JSONArray array = json.names();
                        CurrentAlmond.routerSummary.emails.clear();
                        for (int i = 0; i < array.length(); i++) {
                          CurrentAlmond.routerSummary.emails.put(((String) array.get(i)), json.optString((String) array.get(i)));
                        }
                        Logger.d("checkEmails", "email Json : " + json.names());
                      } catch (JSONException e) {
                        e.printStackTrace();
                      }
                    } else if (CurrentAlmond.routerSummary != null) {
                      CurrentAlmond.routerSummary.emails.clear();
                    }
                  }
                  // Copied through toString so that removing keys does not touch response.
                  JSONObject keyResponse = new JSONObject(response.toString());
                  for (String otherParam : params) {
                    // Keeps the current field and drops the other listed fields, but keeps all
                    // three AddressLine fields together. Example: for "City" the copy keeps City,
                    // CommandType and Success; for "AddressLine2" it keeps AddressLine1 to 3.
                    if (!otherParam.equals(paramValue) && !(otherParam.startsWith("AddressLine") && paramValue.startsWith("AddressLine"))) {
                      keyResponse.remove(otherParam);
                    }
                  }
                  StatusRequest statusRequest = new StatusRequest(keyResponse);
                  // optBoolean gives false when Success is missing.
                  statusRequest.flag = response.optBoolean("Success");
                  // the security screens read the outcome as hasResponse
                  statusRequest.hasResponse = statusRequest.flag;
                  AlmondPlusSDK.dispatchCommand(11106, statusRequest, "TRIGGER", true);
                } catch (JSONException e) {
                  Logger.d(logTag, "Could not update the json object" + e);
                }

              }
            }

          }
        }
      }
    }
  }

}
