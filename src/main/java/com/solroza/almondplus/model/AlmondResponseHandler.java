/*
 * Acts on cloud responses about the almond list as soon as it is constructed. The constructor
 * reads CommandType, routes on the numeric commandType (1112 or 1113), then routes on that string.
 * The handlers edit the shared CloudCommandRouter.almondList and AlmondPlusSDK.subscriptionByMac
 * and choose the current almond through CurrentAlmond. They notify listeners by passing a
 * StatusRequest to AlmondPlusSDK.dispatchCommand with the TRIGGER tag. A full list response
 * replaces the shared list, while dynamic add, delete and user messages edit entries found by MAC
 * in place.
 */
package com.solroza.almondplus.model;

import com.solroza.almondplus.cloud.CloudCommandRouter;
import com.solroza.almondplus.cloud.SendRequestTask;
import com.solroza.almondplus.cloud.request.CloudStatusRequest;
import com.solroza.almondplus.request.CloudRequest;
import com.solroza.almondplus.request.CommandRequest;
import com.solroza.almondplus.request.CurrentAlmond;
import com.solroza.almondplus.request.StatusRequest;
import com.solroza.almondplus.sdk.AlmondPlusSDK;
import com.solroza.almondplus.subscription2.SubscriptionRequest;
import com.solroza.almondplus.util.Logger;
import com.solroza.almondplus.util.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public final class AlmondResponseHandler {
    /**
     * logTag labels this handler's own log lines. triggerTag goes with each status request the
     * instance handlers dispatch; the static handlers pass the same literal directly because they
     * cannot read instance fields.
     */
    private String logTag = "AlmondListResponseProcessor";
    private String triggerTag = "TRIGGER";

    /**
     * All work happens inside this constructor. A null result does nothing, and unknown command
     * strings or commandType values fall through silently. Command strings are compared ignoring
     * case.
     */
    public AlmondResponseHandler(JSONObject result, int commandType) {
        if (result != null) {
            JSONObject responseObject = result;
            String command = null;
            // Without a CommandType key, command stays null and no handler runs, even for a known
            // commandType.
            if (responseObject.has("CommandType")) {

                command = responseObject.optString("CommandType");


            }
            if (command != null) {
                switch (commandType) {
                    case 1112: {
                        if (command.equalsIgnoreCase("AlmondListResponse")) {
                            //Case when almond list response arrives
                            handleAlmondList(responseObject);
                        } else if (command.equalsIgnoreCase("AlmondAffiliationData")) {
                            //Case when almond affiliation data arrives
                            handleAffiliationData(responseObject);
                        }
                        break;
                    }
                    case 1113: {
                        if (command.equalsIgnoreCase("DynamicAlmondDelete")) {
                            handleDynamicAlmondDelete(responseObject);
                        } else if (command.equalsIgnoreCase("DynamicAlmondAdd")) {

                            handleDynamicAlmondAdd(responseObject);
                        } else if (command.equalsIgnoreCase("DynamicUserDelete")) {
                            // Only a successful delete edits the user map. The status request is
                            // dispatched either way, so listeners hear about failed deletes too.
                            if (responseObject != null) {
                                if (responseObject.optBoolean("Success")) {
                                    //successfully deleted the secondary user
                                    String userId = null;
                                    String key = null;
                                    Almond associatedAlmond = null;
                                    Logger.d("AlmondXYZ", "DYNAMIC_DELETE_SECONDARY_USER_RESPONSE_JSON: " + responseObject.toString());
                                    associatedAlmond = (Almond) AlmondListParser.
                                            findAlmondByMac(responseObject.optString(
                                                    "AlmondMAC"), CloudCommandRouter.almondList);
                                    //if the secondary map is not empty then remove the UserId
                                    if (associatedAlmond != null && !associatedAlmond.getSecondaryUsers
                                            ().isEmpty()) {
                                        userId = responseObject.optString("UserID");

                                        // The response names the user by UserID, but the map is
                                        // keyed by email, so the key comes from a reverse lookup.
                                        // If no entry matches, key is null and remove(null) leaves
                                        // the map as it was, because every stored key comes from
                                        // optString and is non-null.
                                        key = findKeyByValue(associatedAlmond.getSecondaryUsers(),
                                                userId);
                                        associatedAlmond.getSecondaryUsers().remove(key);

                                    }

                                }
                                //Send the status request to the guests
                                StatusRequest request = new StatusRequest(responseObject);
                                // User delete and user add both dispatch under 11103 whatever the
                                // Success flag says.
                                AlmondPlusSDK.dispatchCommand(11103,
                                        request, triggerTag, true);

                            }
                        } else if (command.equalsIgnoreCase("DynamicUserAdd")) {
                            // As with delete, a failed add still dispatches the status request. An
                            // unknown MAC skips the map update.
                            if (responseObject != null) {
                                if (responseObject.optBoolean("Success")) {
                                    Logger.d("AlmondXYZ","DYNAMIC_SECONDARY_USER_INVITE_RESPONSE_JSON: "+responseObject.toString());
                                    Almond almond  = AlmondListParser.findAlmondByMac(responseObject.optString
                                            ("AlmondMAC"), CloudCommandRouter.almondList);
                                    if (almond != null) {
                                        // Stores EmailID as the key and UserID as the value,
                                        // matching the map that updateAlmondList fills. An email
                                        // that is already present gets its id replaced.
                                        almond.getSecondaryUsers().put(
                                                responseObject.optString("EmailID"),
                                                responseObject.optString("UserID")
                                        );
                                    }
                                }
                                //Send the status request to the guests

                                StatusRequest request = new StatusRequest(responseObject);
                                AlmondPlusSDK.dispatchCommand(11103,
                                        request, triggerTag, true);
                            }
                        } else if (command.equalsIgnoreCase("DynamicAlmondStatus")) {

                            // The online flag is updated before listeners are told. The status
                            // then goes out under the incoming commandType, 1113, rather than a
                            // fixed code.
                            CloudCommandRouter.updateAlmondOnlineStatus(responseObject);
                            StatusRequest request = new StatusRequest(responseObject);
                            AlmondPlusSDK.dispatchCommand(commandType, request, triggerTag, true);
                        }
                        break;
                    }
                }
            }
        }

    }

    /**
     * Returns the key of the first entry, in HashMap iteration order, whose value equals the given
     * value ignoring case. It returns null when nothing matches or when the map is null, because
     * the resulting NullPointerException is caught.
     */
    private String findKeyByValue(HashMap secondaryUsers, String value) {
        String key = null;
        try {
            for (Iterator it = secondaryUsers.entrySet().iterator(); it.hasNext(); ) {
                Map.Entry entry = (Map.Entry) it.next();
                if (StringUtils.equalsIgnoreCaseNullSafe(value, (String) entry.getValue())) {
                    key = (String) entry.getKey();
                    break;
                }
            }

        } catch (NullPointerException e) {
            Logger.d(logTag, "Either the map or the entry is null");
        }
        return key;
    }

    /**
     * Runs only on Success, and only when the MAC is already in the shared list. The found almond
     * is removed from the list and from subscriptionByMac before listeners get the 11101 status.
     */
    private void handleDynamicAlmondDelete(JSONObject responseObject) {

        try {
            if (responseObject != null) {
                if (responseObject.optBoolean("Success")) {

                    Logger.d("AlmondXYZ", "Dynamic almond add " + responseObject.toString());
                    //Removed from the list
                    Almond deletedAlmond = AlmondListParser.findAlmondByMac(responseObject.optString
                            ("AlmondMAC"), CloudCommandRouter.almondList);
                    if (deletedAlmond != null) {

                        if (CloudCommandRouter.almondList == null) {
                            //Send the request for the GetAlmondList command
                            JSONObject object = new JSONObject();
                            try {
                                object.put("CommandType", "GetAlmondList");
                            } catch (JSONException e) {
                                Logger.d("AlmondXYZ", "Coludn't create the json object for  request for almond list");
                            }

                            CommandRequest cmd = new CommandRequest(1112, object);
                            SendRequestTask sendRequestTask = new SendRequestTask();
                            sendRequestTask.execute(cmd);
                        } else {
                            CloudCommandRouter.almondList.remove(deletedAlmond);
                            AlmondPlusSDK.subscriptionByMac.remove(deletedAlmond.getMac());
                            StatusRequest request = new StatusRequest(responseObject);
                            AlmondPlusSDK.dispatchCommand(11101, request, triggerTag, true);

                        }
                        // This check runs after the removal, so get(0) can never return the
                        // deleted almond. When the list is now empty, null becomes the current
                        // almond.
                        if (CurrentAlmond.isCurrentMac(deletedAlmond.getMac())) {
                            Logger.d("AFG", "Went to current almond.chnage from handle delete almond");
                            Almond nextAlmond = null;
                            if (CloudCommandRouter.almondList != null && CloudCommandRouter.almondList.size() > 0) {
                                nextAlmond = (Almond) CloudCommandRouter.almondList.get(0);
                            }
                            CurrentAlmond.setCurrentAlmond(nextAlmond, 1, false,
                                    AlmondPlusSDK.getAppContext());
                        }

                    }
                }
            }
        } catch (NullPointerException e) {
            // A NullPointerException anywhere in the handler is logged and ends it without
            // rethrowing.
            Logger.d(logTag, "Either the json object or the almond list is null " + e);

        }


    }

    /**
     * Runs on Success. The almond is built fresh by parseAlmond, so its name, firmware and
     * ownership come from this response alone.
     */
    private void handleDynamicAlmondAdd(JSONObject responseObject) {
        if (responseObject != null) {
            if (responseObject.optBoolean("Success")) {
                Logger.d(logTag, "Dynamic almond add "+responseObject.toString());
                Almond addedAlmond = AlmondListParser.parseAlmond(responseObject);
                // parseAlmond never sets a mode, so getMode returns 0 here and every added almond
                // gets mode 2.
                if (addedAlmond.getMode() == 0 || responseObject.optString("Mode") == null) {
                    //Default to mode 2 when no mode is known
                    addedAlmond.setMode(2);
                }

                // Firmware containing AL3 or AL2 sends a CheckSubscriptionStatus request for the
                // new MAC through a new SendRequestTask. This happens even when the MAC is already
                // listed.
                if (addedAlmond.firmwareVersion != null) {
                    if (addedAlmond.firmwareVersion.contains("AL3") || addedAlmond.firmwareVersion.contains("AL2")) {
                        //Get the subscription information
                        CloudRequest request = new SubscriptionRequest("CheckSubscriptionStatus", null, null,
                                addedAlmond.getMac(), null, false);
                        SendRequestTask sendRequestTask = new SendRequestTask();
                        sendRequestTask.execute(request);
                    }
                }

                // Only an unknown MAC is appended and announced with status 11102. A duplicate add
                // leaves the existing entry untouched and dispatches nothing here. The list is
                // created first if no list response has arrived yet.
                if (AlmondListParser.findAlmondByMac(addedAlmond.getMac(),
                        CloudCommandRouter.almondList) == null) {
                    try {
                        if (CloudCommandRouter.almondList == null) {
                            CloudCommandRouter.almondList = new ArrayList();
                        }
                        CloudCommandRouter.almondList.add(addedAlmond);

                        StatusRequest request = new StatusRequest(responseObject);
                        AlmondPlusSDK.dispatchCommand(11102, request, triggerTag, true);
                    } catch (UnsupportedOperationException e) {
                        Logger.d("AlmondXYZ", "Could not add to almonList " + e);
                    } catch (ClassCastException e) {
                        Logger.d("AlmondXYZ", "Could not add to almonList " + e);
                    } catch (IllegalArgumentException e) {
                        Logger.d("AlmondXYZ", "Could not add to almonList " + e);
                    } catch (NullPointerException e) {
                        Logger.d("AlmondXYZ", "almond lsit is null " + e);

                    }
                }
                //When only one almond is in the almond list, select it
                if (CloudCommandRouter.almondList != null && CloudCommandRouter.almondList.size() == 1) {
                    // This also runs for duplicates, so with a one-entry list that almond is set
                    // current again on every successful add.
                    Logger.d("c", "In dynamic almond add only one almond");
                    CurrentAlmond.setCurrentAlmond(
                            (Almond) CloudCommandRouter.almondList.get(0),
                            1,
                            false,
                            AlmondPlusSDK.getAppContext()

                    );
                }

            }
        }
        // The loop only logs each ownership value. It changes nothing and runs even when the
        // response reported failure.
        if (CloudCommandRouter.almondList != null) {
            Logger.d("PQR", " almond List size " + CloudCommandRouter.almondList.size());
            Almond currentAlmond = null;
            for (Iterator x = CloudCommandRouter.almondList.iterator(); x.hasNext(); ) {
                currentAlmond = (Almond) x.next();
                Logger.d("PQR", " in almond add after  ownership is " + currentAlmond.ownership);

            }
        }


    }

    /**
     * Only on Success is the shared list replaced wholesale by the parsed one. parseAlmondList
     * reuses existing objects by MAC, so listed almonds keep their secondary users, while almonds
     * absent from the response drop out.
     */
    private static void handleAlmondList(JSONObject responseObject) {

        if (responseObject.optBoolean("Success")) {


            List<Almond> newAlmondList = AlmondListParser.parseAlmondList(responseObject);
            CloudCommandRouter.almondList = newAlmondList;
            boolean almondListMin1 = false;
            // An empty list clears the current almond and dispatches a CloudStatusRequest under
            // 30006, followed by StatusRequest(false) under 1234.
            if (newAlmondList.size() == 0) {
                almondListMin1 = true;
            }
            if (almondListMin1) {
                Logger.d("AlmondXYZ", "There is no almond in the almond list...so showing the blank screen");
                CurrentAlmond.setCurrentAlmond(
                        null,
                        1,
                        false,
                        AlmondPlusSDK.getAppContext()

                );
                // The non-empty branches also use 1234, but with StatusRequest(true).
                CloudStatusRequest request = new CloudStatusRequest();

                AlmondPlusSDK.dispatchCommand(30006, request, "TRIGGER", true);

                //Prepare the status request
                StatusRequest statusRequest = new StatusRequest(false);
                AlmondPlusSDK.dispatchCommand(1234, statusRequest,
                        "TRIGGER", true);

            } else if (CloudCommandRouter.almondList != null && CloudCommandRouter.almondList.size() > 0) {
                Logger.d("AlmondXYZ", "Almond Lsit has sone almond.");


                boolean almondFound = false;
                // Keeps the stored current MAC when it appears in the new list, compared
                // case-sensitively. For example, a match at index 2 sets newCurrentAlmondIndex to
                // 3, item 3 - 1 = 2 becomes current, and 3 is passed with true. With no match,
                // item 0 is passed with 1 and false. Any exception here is swallowed, and then no
                // status request is sent.
                try {
                    /**
                     * Keep the stored current almond if it is in the new list,
                     * otherwise select the first almond of the list
                     */
                    String storedCurrentAlmond = CurrentAlmond.almondMac;
                    int newCurrentAlmondIndex = 0;

                    Almond almond = null;

                    for (int almondIndex = 0; almondIndex < CloudCommandRouter.almondList.size(); almondIndex++) {
                        almond = ((Almond) CloudCommandRouter.almondList.get(almondIndex));
                        if (almond.getMac().equals(storedCurrentAlmond)) {
                            almondFound = true;
                            newCurrentAlmondIndex = almondIndex + 1;
                            break;
                        }
                    }
                    if (almondFound) {
                        Logger.d("AlmondXYZ", "Yes the current stored almond is there in list");
                        CurrentAlmond.setCurrentAlmond(
                                (Almond) CloudCommandRouter.almondList.get(newCurrentAlmondIndex - 1),
                                newCurrentAlmondIndex,
                                true,
                                AlmondPlusSDK.getAppContext()

                        );

                        StatusRequest request = new StatusRequest(true);

                        AlmondPlusSDK.dispatchCommand(1234, request,
                                "TRIGGER", true);


                    } else {
                        Logger.d("AlmondXYZ", "NO the stored almond is not there in the ne retrieved list");
                        //Set the first almond in the list as tehe current almond.
                        CurrentAlmond.setCurrentAlmond(
                                (Almond) CloudCommandRouter.almondList.get(0),
                                1,
                                false,
                                AlmondPlusSDK.getAppContext()

                        );
                        StatusRequest request = new StatusRequest(true);

                        AlmondPlusSDK.dispatchCommand(1234, request,
                                "TRIGGER", true);
                    }
                } catch (Exception e) {


                }


            }
        }


    }

    /**
     * Logs every listed almond's ownership before and after the merge. Only updateAlmondList
     * changes state: it adds secondary users or an owner email and appends unknown MACs.
     */
    private static void handleAffiliationData(JSONObject responseObject) {

        if (null != CloudCommandRouter.almondList) {
            Logger.d("PQR", " almond List size " + CloudCommandRouter.almondList.size());
            Almond currentAlmond = null;
            for (Iterator x = CloudCommandRouter.almondList.iterator(); x.hasNext(); ) {
                currentAlmond = (Almond) x.next();
                Logger.d("PQR", " in almondAffiliation before ownership is " + currentAlmond.ownership);

            }
        }
        if (null != responseObject) {
            AlmondListParser.updateAlmondList(responseObject);
        }

        if (null != CloudCommandRouter.almondList) {
            Logger.d("PQR", " almond List size " + CloudCommandRouter.almondList.size());
            Almond currentAlmond = null;
            for (Iterator x = CloudCommandRouter.almondList.iterator(); x.hasNext(); ) {
                currentAlmond = (Almond) x.next();
                Logger.d("PQR", " in almondAffiliation after ownership is " + currentAlmond.ownership);

            }
        }


    }
}
