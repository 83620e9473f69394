/*
 * Turns a mesh reply JSON object into MeshResponse events. The JSONObject constructor reads
 * CommandType, then builds a separate fresh MeshResponse with the fields that reply type carries.
 * It dispatches that object to AlmondPlusSDK under 1064 with "TRIGGER" and false, while the
 * instance being constructed keeps its defaults and is never dispatched. Slave names from
 * addable-slave checks live in static lists shared by every instance, not on the dispatched
 * response.
 */
package com.solroza.almondplus.mesh;

import com.solroza.almondplus.request.CloudRequest;
import com.solroza.almondplus.sdk.AlmondPlusSDK;
import com.solroza.almondplus.util.Logger;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class MeshResponse extends CloudRequest {

    public boolean success = false;
    public String slaveUniqueName;
    /**
     * Set only for SlaveDetailsMobile replies: null when Success is not "true", otherwise a
     * SlaveInfo filled as described below.
     */
    public SlaveInfo slaveDetails;
    /**
     * slaveUniqueNames and slaveNames are index-matched lists shared by all instances. Each
     * CheckForAddable reply clears and refills both.
     */
    public static List slaveUniqueNames = new ArrayList();
    public static List slaveNames = new ArrayList();
    public String reason;
    public String commandType;
    public String newSlaveName;
    public static List commandTypes = new MeshCommandNames();


    /**
     * getType returns this per-instance value, which starts at 1064, the code every dispatch below
     * uses.
     */
    int responseCode = 1064;

    @Override
    public final int getType() {
        return responseCode;
    }

    public MeshResponse() {

    }

    public MeshResponse(JSONObject dataObject) {

        // A missing CommandType gives an empty string, which falls to the default case, so the
        // switch never sees null.
        String command = dataObject.optString("CommandType");

        switch (command) {
            case "AlmondLocationChangeResponse":
                // getBoolean throws when Success is missing or not readable as a boolean, and the
                // catch then skips the dispatch, so such a reply sends nothing.
                try {
                    MeshResponse meshResponse = new MeshResponse();
                    meshResponse.success = dataObject.getBoolean("Success");
                    meshResponse.commandType = dataObject.optString("CommandType");
                    AlmondPlusSDK.dispatchCommand(1064, meshResponse, "TRIGGER", false);
                } catch (JSONException ex) {
                    ex.printStackTrace();
                }
                break;
            case "SlaveDetailsMobile":
                MeshResponse meshSlaveInfoResponse = new MeshResponse();
                meshSlaveInfoResponse.commandType = dataObject.optString("CommandType");

                // Success is compared as text, so a JSON true and the string "true" both count.
                // Anything else, including a missing key, leaves success false, and the reply is
                // still dispatched.
                if (dataObject.optString("Success").equals("true")) {
                    meshSlaveInfoResponse.success = true;

                }

                SlaveInfo slaveInfo = new SlaveInfo();
                if (meshSlaveInfoResponse.success) {
                    slaveInfo.signalStrength = dataObject.optString("SignalStrength");
                    // A missing ConnectedVia defaults to "N/A", which the next check treats as no
                    // link.
                    slaveInfo.connectedVia = dataObject.optString("ConnectedVia", "N/A");
                    // Full details are copied only when the signal reads "N/A" or ConnectedVia is
                    // present and not "N/A". For example, SignalStrength "-60" with no
                    // ConnectedVia gives connectedVia "N/A", the test fails, and the SlaveInfo
                    // holds only those two fields.
                    if (slaveInfo.signalStrength.equals("N/A") || !slaveInfo.connectedVia.equals("N/A")) {
                        slaveInfo.name = dataObject.optString("Name");
                        slaveInfo.location = dataObject.optString("Location");
                        slaveInfo.role = "SLAVE";
                        slaveInfo.connected = dataObject.optBoolean("Active");
                        slaveInfo.interfaceType = dataObject.optString("Interface");
                        slaveInfo.internetConnected = dataObject.optBoolean("InternetStatus");
                        slaveInfo.id = dataObject.optString("ID");
                        slaveInfo.slaveUniqueName = dataObject.optString("SlaveUniqueName");
                    }
                    meshSlaveInfoResponse.slaveDetails = slaveInfo;
                } else {
                    meshSlaveInfoResponse.slaveDetails = null;
                }

                AlmondPlusSDK.dispatchCommand(1064, meshSlaveInfoResponse, "TRIGGER", false);
                break;
            case "CheckForAddableWiredSlaveMobile":
            case "CheckForAddableWirelessSlaveMobile":
                Logger.d("inwebsocket", "in mesh check for wired or wireless response");
                MeshResponse meshResponse = new MeshResponse();
                JSONArray slavesArry = dataObject.optJSONArray("Slaves");
                try {
                    meshResponse.commandType = dataObject.optString("CommandType");
                    // Both shared lists are emptied first, so a failed or empty reply leaves them
                    // empty rather than holding the previous check's slaves.
                    slaveUniqueNames.clear();
                    slaveNames.clear();
                    // A missing Success throws before any slave is read. A slave entry lacking
                    // SlaveUniqueName or SlaveName also throws, ending the loop with only the
                    // earlier slaves kept. In both cases success stays false, but the response is
                    // still dispatched after the catch.
                    if (dataObject.getBoolean("Success") && slavesArry != null) {
                        for (int i = 0; i < slavesArry.length(); i++) {
                            if (!(slavesArry.getJSONObject(i) == null)) {
                                JSONObject slavesObj = slavesArry.getJSONObject(i);
                                String uniqueName = slavesObj.getString("SlaveUniqueName");
                                String name = slavesObj.getString("SlaveName");
                                slaveUniqueNames.add(uniqueName);
                                slaveNames.add(name);
                            }
                        }
                    }
                    meshResponse.success = dataObject.getBoolean("Success");
                } catch (JSONException ex) {
                    ex.printStackTrace();
                }

                // The dispatched response carries only commandType and success; the names are
                // reachable only through the static lists.
                AlmondPlusSDK.dispatchCommand(1064, meshResponse, "TRIGGER", false);
                break;
            // ReadyToAddAsSlave shares the dynamic ready handling. A missing SlaveUniqueName
            // becomes an empty string, and nothing is sent if Success cannot be read.
            case "ReadyToAddAsSlave":

            case "DynamicReadyToAddAsWiredSlaveMobile":
            case "DynamicReadyToAddAsWirelessSlaveMobile":
                try {


                    MeshResponse meshResp = new MeshResponse();
                    meshResp.success = dataObject.getBoolean("Success");
                    meshResp.commandType = dataObject.optString("CommandType");
                    meshResp.slaveUniqueName = dataObject.optString("SlaveUniqueName");


                    AlmondPlusSDK.dispatchCommand(1064, meshResp, "TRIGGER", false);
                } catch (JSONException ex) {

                    ex.printStackTrace();

                }
                break;
            case "AddWiredSlaveMobile":
            case "AddWirelessSlaveMobile":
                MeshResponse meshsResp1 = new MeshResponse();
                // Any exception here is swallowed without logging, so an unreadable Success means
                // no dispatch. A missing Reason becomes an empty string.
                try {
                    meshsResp1.success = dataObject.getBoolean("Success");
                    Logger.d("in MESHRESP", "reason " + meshsResp1.success);

                    meshsResp1.commandType = dataObject.optString("CommandType");
                    meshsResp1.reason = dataObject.optString("Reason", "");

                    AlmondPlusSDK.dispatchCommand(1064, meshsResp1, "TRIGGER", false);
                } catch (Exception ex) {

                }
                break;
            case "RemoveSlaveMobile":
            case "ForceRemoveSlaveMobile":
                Logger.d("in MeshResponse", " in remove or force Remove slave ");
                MeshResponse meshRemResp = new MeshResponse();

                // commandType is set before Success is read, so a missing Success still dispatches
                // a removal reply carrying its type, with success false.
                try {
                    meshRemResp.commandType = dataObject.optString("CommandType");
                    meshRemResp.success = dataObject.getBoolean("Success");
                } catch (JSONException ex) {
                    ex.printStackTrace();
                }
                AlmondPlusSDK.dispatchCommand(1064, meshRemResp, "TRIGGER", false);
                break;
            case "Rai2UpMobile":
                Logger.d("in MeshResponse", " got rai2Up");
                MeshResponse meshResponses = new MeshResponse();
                meshResponses.commandType = dataObject.optString("CommandType");
                // As in SlaveDetailsMobile, only a Success reading "true" as text sets success;
                // the reply is dispatched either way.
                if (dataObject.optString("Success").equals("true")) {
                    meshResponses.success = true;
                }

                AlmondPlusSDK.dispatchCommand(1064, meshResponses, "TRIGGER", false);
                break;
            case "DynamicAddWirelessSlaveMobile":
            case "DynamicAddWiredSlaveMobile":
                Logger.d("inwebsocket", "in mesh add wired or wireless response");
                MeshResponse resp = new MeshResponse();
                try {
                    resp.commandType = dataObject.optString("CommandType");
                    // Unlike the Add cases, a missing Reason defaults to "success" and a missing
                    // SlaveUniqueName to an empty string.
                    resp.reason = dataObject.optString("Reason", "success");
                    resp.success = dataObject.getBoolean("Success");
                    resp.slaveUniqueName = dataObject.optString("SlaveUniqueName", "");

                    AlmondPlusSDK.dispatchCommand(1064, resp, "TRIGGER", false);
                } catch (JSONException ex) {
                    ex.printStackTrace();
                }
                break;
            case "SetSlaveNameMobile":
                Logger.d("inwebsocket", "in mesh slve name response");
                MeshResponse responses = new MeshResponse();
                try {
                    responses.commandType = dataObject.optString("CommandType");
                    // If Success cannot be read, slaveUniqueName and newSlaveName are never set
                    // and stay null. The response is still dispatched with success false, and
                    // BlinkLedMobile below behaves the same way.
                    responses.success = dataObject.getBoolean("Success");
                    responses.slaveUniqueName = dataObject.optString("SlaveUniqueName");
                    responses.newSlaveName = dataObject.optString("SlaveNewName");

                } catch (JSONException ex) {
                    ex.printStackTrace();
                }

                AlmondPlusSDK.dispatchCommand(1064, responses, "TRIGGER", false);
                break;
            case "BlinkLedMobile":
                Logger.d("inwebsocket", "in mesh blink response");
                MeshResponse respo = new MeshResponse();
                try {
                    respo.commandType = dataObject.optString("CommandType");
                    respo.success = dataObject.getBoolean("Success");
                } catch (JSONException ex) {
                    ex.printStackTrace();
                }

                AlmondPlusSDK.dispatchCommand(1064, respo, "TRIGGER", false);
                break;
            case "ConnectionLost":
                notifyConnectionLost();
                break;
            default:
                // Unknown command types are only logged; nothing is dispatched.
                Logger.d("MESHRESP", "in default case");

        }

    }

    /**
     * Raises the connection-lost event without needing a reply. The response holds only
     * commandType, with success false and no slave data.
     */
    public static void notifyConnectionLost() {
        MeshResponse response = new MeshResponse();
        response.commandType = "ConnectionLost";
        AlmondPlusSDK.dispatchCommand(1064, response, "TRIGGER", false);
    }

}
