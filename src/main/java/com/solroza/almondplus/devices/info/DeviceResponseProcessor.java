/*
 * Keeps the shared device map CurrentAlmond.devicesById in step with JSON device messages and
 * cloud replies, then notifies listeners through AlmondPlusSDK.dispatchCommand. The JSON
 * constructor reads "CommandType" and routes to processDeviceList, processDynamicUpdate,
 * removeDevices or clearDevices. The list and update paths find or create entries with
 * getOrCreateDevice, then fill them through applyDeviceData (top-level fields) and
 * applyDeviceValues (per-index summaries). processCommand applies preference replies and rename or
 * value commands to devices already in the map and never creates any. After a list or update,
 * updateSubscriptionStatus may send a "Subscription" setting, based on each device's key-0 value.
 */
package com.solroza.almondplus.devices.info;

import android.util.SparseArray;

import com.solroza.almondplus.almondproperties.SettingCommand;
import com.solroza.almondplus.cloud.CloudCommandRouter;
import com.solroza.almondplus.cloud.SendRequestTask;
import com.solroza.almondplus.cloud.request.CloudStatusRequest;
import com.solroza.almondplus.connection.ConnectionManager;
import com.solroza.almondplus.devicedata.DeviceDisplayHelper;
import com.solroza.almondplus.notification.request.PreferenceReply;
import com.solroza.almondplus.notification.request.PreferenceRequest;
import com.solroza.almondplus.recentActivity.RecentActivityDatabase;
import com.solroza.almondplus.request.BaseCommand;
import com.solroza.almondplus.request.CloudRequest;
import com.solroza.almondplus.request.CurrentAlmond;
import com.solroza.almondplus.request.StatusRequest;
import com.solroza.almondplus.sdk.AlmondPlusSDK;
import com.solroza.almondplus.util.Logger;
import com.solroza.almondplus.util.ParseUtils;
import com.solroza.almondplus.util.StringUtils;

import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONObject;

public final class DeviceResponseProcessor {
    /**
     * Does nothing; all message handling happens in the JSONObject constructor.
     */
    public DeviceResponseProcessor() {
    }

    /**
     * Copies the five top-level fields from a device's "Data" object. Missing keys become "" for
     * strings, 0 for Type and 1 for DeviceState; a null object leaves the device unchanged.
     */
    private static void applyDeviceData(JSONObject obj, DeviceState device) {
        if (obj != null) {
            device.name = obj.optString("Name");
            device.location = obj.optString("Location");
            device.type = obj.optInt("Type");
            device.state = obj.optInt("DeviceState", 1);
            device.technology = obj.optString("Technology");
        }

    }

    /**
     * Each key of "DeviceValues" is an index string whose object becomes one DeviceSummary. The
     * index goes into status, "Value" into name, the entry's "Name" into location and its "Type"
     * into index.
     */
    private static void applyDeviceValues(JSONObject values, DeviceState device) {
        //parse data per device index and store name
        Iterator<String> indexes = values != null ? values.keys() : null;

        if (indexes != null && indexes.hasNext()) {
            while (indexes.hasNext()) {
                String strIndex = indexes.next();
                JSONObject dummy = values.optJSONObject(strIndex);

                if (dummy != null) {
                    // A key such as "3" gives 3; a key that is not a number gives -1 and that
                    // entry is skipped.
                    int currentIndex = ParseUtils.toIntOrMinusOne(strIndex);
                    if (currentIndex == -1) {
                        continue;
                    }

                    // A summary already holding this index is reused, so a repeated index
                    // overwrites its fields instead of adding a second entry.
                    DeviceSummary hdsi = null;
                    if (device.states != null && device.states.size() > 0) {
                        for (DeviceSummary summary : device.states) {
                            if (summary.getStatus() == currentIndex) {
                                hdsi = summary;
                                break;
                            }
                        }
                    }

                    if (hdsi == null) {
                        hdsi = new DeviceSummary();
                        // device.states must already be a list here; processDeviceList assigns a
                        // fresh one before calling.
                        device.states.add(hdsi);
                    }

                    hdsi.setStatus(currentIndex);

                    // For type 21, index 1 ignores the incoming "Value". The stored value becomes
                    // "65535" when the summary's value equals "0", and "0" otherwise.
                    if (device.type == 21 && currentIndex == 1) {
                        // Each update therefore toggles the stored value: "0" becomes "65535", and
                        // "65535" becomes "0".
                        boolean invertedVal = StringUtils.equalsIgnoreCaseNullSafe(hdsi.getName(), "0") ? true : false;
                        hdsi.setName(invertedVal ? "65535" : "0");
                    } else {
                        hdsi.setName(dummy.optString("Value"));
                    }

                    hdsi.setLocation(dummy.optString("Name"));

                    // Without a "Type" key the summary keeps whatever index it had before.
                    if(dummy.has("Type")) {
                        hdsi.setIndex(dummy.optInt("Type"));
                    }

                    // Runs only after every summary field is set, so the router sees the final
                    // values for this index.
                    CloudCommandRouter.applyDeviceAttributes(hdsi, device);

                }

            }
        }
    }

    /**
     * Parses the devices listed under "Devices" of a device list response.
     *
     * @param data the response
     * @param processSubscription true for a full device list, false for added devices
     */
    public static void processDeviceList(JSONObject data, boolean processSubscription) {

        Logger.e("DeviceResponseProcessor", "came into device list method" + data.toString());

        BaseCommand controlObj = null;

        // A full list replaces the whole map, so devices missing from it disappear; an
        // added-device message merges into the existing map.
        if (processSubscription == true) {
            CurrentAlmond.devicesById = new SparseArray<>();
        }
        // One command object is reused for every device, so after the loop it carries only the
        // last device's id and type.
        controlObj = new BaseCommand();

        JSONObject devices = data.optJSONObject("Devices");
        //check validity, if there are any devices
        if (devices != null && devices.keys() != null && devices.keys().hasNext()) {
            Iterator<String> ids = devices.keys();
            //for every device
            while (ids.hasNext()) {
                String id = ids.next();

                // Ids that parse to 0 are skipped.
                int device_id = ParseUtils.toInt(id);
                if (device_id == 0) {
                    continue;
                }

                JSONObject device = devices.optJSONObject(id);

                if (device != null) {
                    Logger.e("DeviceResponseProcessor", "came into device list method for device id " + device_id + " is " + device.toString());
                    DeviceState deviceState;

                    // Creates the entry when the id is new; an existing entry is updated in place.
                    deviceState = getOrCreateDevice(device_id, true);
                    controlObj.deviceId = device_id;
                    //parse basic data of the device
                    applyDeviceData(device.optJSONObject("Data"), deviceState);
                    controlObj.deviceType = deviceState.type;


                    //parse values
                    deviceState.states = new ArrayList<>();
                    // The states list was replaced just before this call, so only the values in
                    // this message remain.
                    applyDeviceValues(device.optJSONObject("DeviceValues"), deviceState);
                }
            }
            if (processSubscription == true) {
                // Only a full list asks for device preferences; their reply is copied onto devices
                // by the 301 branch of processCommand.
                PreferenceRequest controlObj1 = new PreferenceRequest("GetDevicePreferences", CurrentAlmond.almondMac, null, null);
                SendRequestTask task = new SendRequestTask();
                task.execute(controlObj1);
                AlmondPlusSDK.dispatchCommand(7005, new CloudStatusRequest(), "TRIGGER", false);
            } else {
                // For added devices the notification carries controlObj, i.e. the last device
                // handled.
                AlmondPlusSDK.dispatchCommand(7006, controlObj, "TRIGGER", true);
            }

            // Runs only when the message listed at least one device.
            updateSubscriptionStatus();
        } else {
            // An empty device list still sends the same notification codes, so listeners are told
            // about it.
            if (processSubscription == true) {
                AlmondPlusSDK.dispatchCommand(7005, new CloudStatusRequest(), "TRIGGER", false);
            } else {
                AlmondPlusSDK.dispatchCommand(7006, new CloudStatusRequest(), "TRIGGER", true);
            }
        }
    }

    /**
     * this method checks the list of DeviceState objects. If the object is a new device, it creates a new object of DeviceState and
     * adds it to the master list of devices
     */
    public static DeviceState getOrCreateDevice(int device_id, boolean create) {
        // Returns the map entry whose id matches. When none matches, or the map is null or empty,
        // it creates and stores a new entry if create is true and returns null otherwise.
        DeviceState deviceState = null;
        // This scans by deviceState.id instead of looking up by key. Entries are always put under
        // that same id, so both give the same match.
        if (CurrentAlmond.devicesById != null && CurrentAlmond.devicesById.size() > 0) {
            for (int i = 0; i < CurrentAlmond.devicesById.size(); i++) {
                int key = CurrentAlmond.devicesById.keyAt(i);
                // get the object by the key.
                deviceState = (DeviceState) CurrentAlmond.devicesById.get(key);

                if (deviceState.id == device_id) {
                    return deviceState;
                }
            }
        }

        if (create) {
            // The map can be null after clearDevices, so it is rebuilt here before the first
            // insert.
            if (CurrentAlmond.devicesById == null) {
                CurrentAlmond.devicesById = new SparseArray<>();

            }
            deviceState = new DeviceState();
            deviceState.id = device_id;

            CurrentAlmond.devicesById.put(deviceState.id, deviceState);
        } else {
            deviceState = null;
        }

        return deviceState;
    }

    /**
     * Applies an already parsed cloud reply to devices in the map; msgType picks the reply class
     * that incomingCommand is cast to.
     */
    public static void processCommand(CloudRequest incomingCommand, int msgType) {
        Logger.e("DeviceResponseProcessor", "came into processCommand");
        // Each preference in reply.preferences is copied into d of the device with the same id. Ids with no
        // matching device are ignored.
        if (msgType == 301) {
            // In this branch the preferences map is keyed by device id, and each value is cast to
            // Integer.
            PreferenceReply reply = (PreferenceReply) incomingCommand;
            if (reply.preferences != null) {
                for (int i = 0; i < reply.preferences.size(); i++) {
                    int key = reply.preferences.keyAt(i);

                    if (CurrentAlmond.devicesById != null) {
                        for (int j = 0; j < CurrentAlmond.devicesById.size(); j++) {
                            int key1 = CurrentAlmond.devicesById.keyAt(j);
                            // get the object by the key.
                            DeviceState deviceState = (DeviceState) CurrentAlmond.devicesById.get(key1);
                            // The inner loop scans the whole map for each preference, so the cost
                            // grows with preferences times devices.
                            if (deviceState.id == key) {
                                Logger.e("Checkss", "device id is " + key + " mode is " + reply.preferences.get(key));
                                deviceState.mode = (Integer) reply.preferences.get(key);
                            }
                        }
                    }

                }
            }
        } else if (msgType == 64 || msgType == 300011) {
            // Both message types share this branch; the subclass of the command decides what
            // changes.
            BaseCommand command = (BaseCommand) incomingCommand;
            // A rename or location change sets the name and location; an index change (also a
            // "SensorChange") sets the value below.
            if (command instanceof RenameDeviceCommand) {
                if (CurrentAlmond.devicesById != null) {
                    for (int i = 0; i < CurrentAlmond.devicesById.size(); i++) {
                        int key = CurrentAlmond.devicesById.keyAt(i);
                        // get the object by the key.
                        DeviceState deviceState = (DeviceState) CurrentAlmond.devicesById.get(key);
                        if (command.deviceId == deviceState.id) {
                            // Marks the device so later code can tell its name came from a rename
                            // command.
                            deviceState.renamed = true;
                            deviceState.name = ((RenameDeviceCommand) command).name;
                            deviceState.location = ((RenameDeviceCommand) command).location;
                        }
                    }
                }
            } else {
                // Any other command updates the value of the summary whose index equals command.attributeId
                // and clears k for that device.
                if (CurrentAlmond.devicesById != null) {
                    for (int i = 0; i < CurrentAlmond.devicesById.size(); i++) {
                        int key = CurrentAlmond.devicesById.keyAt(i);
                        // get the object by the key.
                        DeviceState deviceState = (DeviceState) CurrentAlmond.devicesById.get(key);
                        if (deviceState.id == command.deviceId) {

                            // Expects states to be set, as it is after a list or value update.
                            for (DeviceSummary summary : deviceState.states) {
                                if (summary.getStatus() == command.attributeId) {
                                    summary.setName(command.newValue);
                                    // The pending flag is cleared only when a summary with that
                                    // index exists; an unknown index changes nothing.
                                    deviceState.pending = false;
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Sets the map to null instead of emptying it; getOrCreateDevice and processDeviceList create
     * a new one later.
     */
    public static void clearDevices() {
        CurrentAlmond.devicesById = null;

        AlmondPlusSDK.dispatchCommand(30002, new CloudStatusRequest(), "TRIGGER", true);
        AlmondPlusSDK.dispatchCommand(300016, new CloudStatusRequest(), "TRIGGER", true);
    }

    /**
     * Removes each device listed under "Devices" and sends notifications for each one.
     */
    public static void removeDevices(JSONObject object) {
        if (object != null) {
            JSONObject cmdObj;
            cmdObj = object.optJSONObject("Devices");
            if (cmdObj != null) {
                if (cmdObj.keys().hasNext()) {
                    Iterator<String> strIndexes = cmdObj.keys();
                    if (strIndexes != null) {//for every device
                        DeviceState deviceState = null;
                        while (strIndexes.hasNext()) {
                            String strIndex = strIndexes.next();

                            int device_id = ParseUtils.toInt(strIndex);
                            if (device_id == 0) {
                                // An id that parses to 0 stops the loop, so ids after it are not
                                // removed.
                                return;
                            }
                            deviceState = getOrCreateDevice(device_id, false);
                            if (deviceState != null) {
                                CurrentAlmond.devicesById.remove(deviceState.id);
                            }
                            // This notification goes out for every listed id, even one that was
                            // not in the map; the per-device one below needs a match.
                            AlmondPlusSDK.dispatchCommand(30002, new CloudStatusRequest(), "TRIGGER", true);
                            if (deviceState != null) {
                                AlmondPlusSDK.dispatchCommand(300015, new StatusRequest(deviceState.id), "TRIGGER", true);
                            }
                        }
                    }
                }

            }
        }
    }

    //Applies the "Data" or "DeviceValues" object of every device listed under "Devices"
    public static void processDynamicUpdate(JSONObject incoming, boolean isIndexChanged) {
        // The isIndexChanged flag picks which object is read and which apply method runs.
        JSONObject devices = incoming.optJSONObject("Devices");

        if (devices == null) {
            return;
        }


        DeviceState deviceState = null;
        Iterator<String> strIndexes = devices.keys();
        if (strIndexes != null) {//for every device
            JSONObject device = null;
            while (strIndexes.hasNext()) {
                String strIndex = strIndexes.next();
                // A blank id ends the whole method, skipping the remaining devices and the
                // notifications after the loop.
                if (StringUtils.isBlank(strIndex)) {
                    return;
                }
                device = devices.optJSONObject(strIndex);
                //get data from message
                JSONObject data = device.optJSONObject(isIndexChanged ? "DeviceValues" : "Data");
                if (data == null) {
                    // A device without the expected object likewise ends the method early.
                    return;
                }

                //check if device already exists. Create a new one if not
                deviceState = getOrCreateDevice(Integer.valueOf(strIndex), true);

                if (!isIndexChanged) {
                    applyDeviceData(data, deviceState);
                } else {
                    applyDeviceValues(data, deviceState);
                }
            }

            // Notifications are sent once after the loop; the 300015 request names only the last
            // device processed.
            AlmondPlusSDK.dispatchCommand(30002, new CloudStatusRequest(), "TRIGGER", true);
            if (deviceState != null) {
                AlmondPlusSDK.dispatchCommand(300015, new StatusRequest(deviceState.id), "TRIGGER", true);
            }

            updateSubscriptionStatus();
        }
    }

    public DeviceResponseProcessor(JSONObject root) {
        Logger.e("SubsciptionStatus", "came into device response processor : " + root.optString("CommandType"));
        // When connectionType is 0, messages whose "AlmondMAC" differs from the current MAC are
        // ignored.
        if (root == null || (ConnectionManager.connectionType == 0 && !root.optString("AlmondMAC").equalsIgnoreCase(CurrentAlmond.getCurrentMac()))) {
            return;
        }

        // "DeviceList" and "DynamicDeviceList" are both treated as full lists that replace the
        // map.
        if (root.optString("CommandType").equalsIgnoreCase("DeviceList") || StringUtils.equalsIgnoreCaseNullSafe(root.optString("CommandType"), "DynamicDeviceList")) {
            processDeviceList(root, true);

        } else if (root.optString("CommandType").equalsIgnoreCase("DynamicDeviceAdded")) {
            processDeviceList(root, false);
        } else if (root.optString("CommandType").equalsIgnoreCase("DynamicDeviceUpdated")) {
            processDynamicUpdate(root, false);
        } else if (root.optString("CommandType").equalsIgnoreCase("DynamicIndexUpdated")) {

            // Index updates are saved to the recent activity database for the current MAC before
            // they change the map.
            RecentActivityDatabase.openForAlmond(AlmondPlusSDK.getAppContext(), CurrentAlmond.almondMac);

            RecentActivityDatabase.saveCommand(root);

            processDynamicUpdate(root, true);
        } else if (root.optString("CommandType").equalsIgnoreCase("DynamicDeviceRemoved")) {
            removeDevices(root);
        } else if (root.optString("CommandType").equalsIgnoreCase("DynamicAllDevicesRemoved")) {
            clearDevices();
        }

    }


    /**
     * Looks for any device whose key-0 value from DeviceDisplayHelper is "2" and, when one exists
     * and the router's subscription allows it, sends a "Subscription" setting.
     */
    private static void updateSubscriptionStatus() {
        Logger.d("SubscriptionStatus", "came into set subscription status");
        boolean foundNestDLink = false;
        if (CurrentAlmond.devicesById != null && CurrentAlmond.devicesById.size() > 0) {
            for (int i = 0; i < CurrentAlmond.devicesById.size(); i++) {
                int key = CurrentAlmond.devicesById.keyAt(i);
                // get the object by the key.
                DeviceState deviceState = (DeviceState) CurrentAlmond.devicesById.get(key);
                if (deviceState != null) {

                    String nestTechnology = DeviceDisplayHelper.getValueByKey(deviceState, 0);


                    if (StringUtils.equalsIgnoreCaseNullSafe(nestTechnology, "2")) {
                        foundNestDLink = true;
                        Logger.d("SubscriptionStatus", "check Device : name : " + deviceState.name + " type : " + deviceState.type);
                        // The first match is enough, so the scan stops there.
                        break;
                    }
                }
            }

        }

        if (foundNestDLink) {
            String nestValue = "";
            if (CurrentAlmond.routerSummary != null) {
                Logger.d("SubscriptionStatus", "subs value : " + CurrentAlmond.routerSummary.subscription);
                // For example, a subscription of "DIY" or one containing "CMS" leaves nestValue
                // empty, while any other non-blank value gives "1,1".
                if (!StringUtils.isBlank(CurrentAlmond.routerSummary.subscription)
                        && !CurrentAlmond.routerSummary.subscription.contains("DIY") &&
                        !CurrentAlmond.routerSummary.subscription.contains("CMS")) {
                    nestValue = "1,1";
                }
            }



            // Nothing is sent when no matching device was found or the subscription check failed.
            if (!StringUtils.isBlank(nestValue)) {
                Logger.d("SubscriptionStatus", "sending request : " + nestValue + " : " + CurrentAlmond.routerSummary.subscription);

                SettingCommand command = new SettingCommand("Subscription",
                        nestValue, CurrentAlmond.almondMac);
                SendRequestTask task = new SendRequestTask();
                task.execute(command);
            }

        }
    }
}
