/*
 * Static helpers that build per-user views of the router's clients and push setting changes to
 * them. getUserClients resolves a user name through CurrentAlmond.cache to client ids and builds
 * ClientInfo objects from CurrentAlmond.clientsById. getStatusValue folds those clients into one
 * 0, 1 or 2 value per setting for getUserStatusValues. setUserProperty uses applyClientProperty to
 * change each client's fields and sends one ClientCommand per accepted client through
 * SendRequestTask. canChangeClient and canEditSettings gate changes by block state, session type,
 * connection type and IoT plan.
 */
package com.solroza.almondplus.userdetail;

import android.app.AlertDialog;
import android.content.Context;
import android.content.res.Resources;
import android.util.SparseArray;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.solroza.almondplus.R;
import com.solroza.almondplus.cloud.SendRequestTask;
import com.solroza.almondplus.connection.ConnectionManager;
import com.solroza.almondplus.devicedata.DeviceDisplayHelper;
import com.solroza.almondplus.devices.client.ClientCommand;
import com.solroza.almondplus.devices.client.ClientInfo;
import com.solroza.almondplus.devices.client.ClientResponseProcessor;
import com.solroza.almondplus.history.HistoryDatabaseHelper;
import com.solroza.almondplus.request.CloudRequest;
import com.solroza.almondplus.request.CurrentAlmond;
import com.solroza.almondplus.request.NameCountParser;
import com.solroza.almondplus.sdk.AlmondPlusSDK;
import com.solroza.almondplus.util.Logger;
import com.solroza.almondplus.util.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;

public final class UserUtil {
    public static String logTag = "UserUtil";

    /**
     * Returns a new SparseArray keyed by client id. It is empty when the user is blank, the cache
     * is null, the user has no entry, or none of its ids is in clientsById. Each value is a new
     * ClientInfo built from the stored one, so setting a field on it leaves the stored object's
     * field unchanged.
     */
    public static SparseArray getUserClients(String user) {
        Logger.e(logTag, "getUserWiFiClients for user " + user);
        SparseArray currentClients = new SparseArray();
        if (!StringUtils.isBlank(user) && CurrentAlmond.cache != null) {
            ArrayList<Integer> clientsList = (ArrayList<Integer>) CurrentAlmond.cache.get(user);
            if (clientsList != null) {
                Logger.d(logTag, " clients list for user " + user + " is " + clientsList.toString());
                for (int clientId : clientsList) {
                    if (CurrentAlmond.clientsById != null && CurrentAlmond.clientsById.get(clientId) != null) {
                        currentClients.put(clientId, new ClientInfo((ClientInfo) CurrentAlmond.clientsById.get(clientId)));
                    }
                }
            }
        }
        return currentClients;
    }

    /**
     * Returns null when the user has no clients, so callers must check. Without an IoT plan,
     * WebHistory and DataUsage are fixed at 1, off, and only Kids and Internet are computed; with
     * a plan, all four come from getStatusValue.
     */
    public static HashMap<String, Integer> getUserStatusValues(String user) {
        Logger.d(logTag, "came for setting status values for user name " + user);
        HashMap<String, Integer> statusValues;
        SparseArray currentClients = getUserClients(user);
        int statusValue;
        if (currentClients.size() == 0) {
            statusValues = null;
        } else {
            statusValues = new HashMap();
            if (!AlmondPlusSDK.hasIotPlan(CurrentAlmond.almondMac)) {
                Logger.d(logTag, "plan expired for user name " + user);
                statusValues.put("WebHistory", 1);
                statusValues.put("DataUsage", 1);
                statusValue = getStatusValue("Kids", currentClients);
                statusValues.put("Kids", statusValue);
                statusValue = getStatusValue("Internet", currentClients);
                statusValues.put("Internet", statusValue);
            } else {
                int kidsStatus = getStatusValue("Kids", currentClients);
                statusValues.put("Kids", kidsStatus);
                statusValue = getStatusValue("Internet", currentClients);
                statusValues.put("Internet", statusValue);
                int webHistoryStatus = getStatusValue("WebHistory", currentClients);
                statusValues.put("WebHistory", webHistoryStatus);
                int dataUsageStatus = getStatusValue("DataUsage", currentClients);
                statusValues.put("DataUsage", dataUsageStatus);
                Logger.d(logTag, "status values " + webHistoryStatus + " and " + dataUsageStatus + ", " + statusValue + ", " +
                kidsStatus + " for user " + user);
            }
        }
        return statusValues;
    }

    // Returns the shared 0/1 state of all clients, or 2 when the clients differ.
    public static int getStatusValue(String key, SparseArray currentClients) {
        // currentClients must be non-empty, since keyAt(0) is read at once; getUserStatusValues
        // calls this only after checking the size.
        int initialValue = 1;
        ClientInfo device = (ClientInfo) currentClients.get(currentClients.keyAt(0));
        if (device != null) {
            // Internet is 1 when blocked. DataUsage is 0 when bwEnable. WebHistory is 0 when the
            // active flag is on (dnsEnable if blockEnabled, else smEnable). Any other key is 0
            // for category Kids and 1 otherwise. For example, one blocked client plus one
            // unblocked client gives Internet 2.
            if (StringUtils.equalsIgnoreCaseNullSafe(key, "Internet")) {
                int min = device.block == 1 ? 1 : 0;
                initialValue = min;
            } else if (StringUtils.equalsIgnoreCaseNullSafe(key, "DataUsage")) {
                int min = device.bwEnable ? 0 : 1;
                initialValue = min;
            } else if (StringUtils.equalsIgnoreCaseNullSafe(key, "WebHistory")) {
                int min = (device.blockEnabled ? device.dnsEnable : device.smEnable) ? 0 : 1;
                initialValue = min;
            } else if (!device.category.equals("Kids")) {
                initialValue = 1;
            } else {
                initialValue = 0;
            }
            // Each later client is compared with the running value; the first mismatch sets 2 and
            // the loop stops, since 2 never changes back. Null entries are skipped.
            for (int index = 1; index < currentClients.size(); index++) {
                ClientInfo currentDevice = (ClientInfo) currentClients.get(currentClients.keyAt(index));
                if (currentDevice != null) {
                    if (StringUtils.equalsIgnoreCaseNullSafe(key, "Internet")) {
                        int min = currentDevice.block == 1 ? 1 : 0;
                        if (initialValue != 2 && initialValue != min) {
                            initialValue = 2;
                        }
                    } else if (StringUtils.equalsIgnoreCaseNullSafe(key, "DataUsage")) {
                        int min = currentDevice.bwEnable ? 0 : 1;
                        if (initialValue != 2 && min != initialValue) {
                            initialValue = 2;
                        }
                    } else if (StringUtils.equalsIgnoreCaseNullSafe(key, "WebHistory")) {
                        int min = (currentDevice.blockEnabled ? currentDevice.dnsEnable : currentDevice.smEnable) ? 0 : 1;
                        if (initialValue != 2 && min != initialValue) {
                            initialValue = 2;
                        }
                    } else {
                        int min = currentDevice.category.equals("Kids") ? 0 : 1;
                        if (initialValue != 2 && initialValue != min) {
                            initialValue = 2;
                        }
                    }
                    if (initialValue == 2) {
                        Logger.d(logTag, "into " + 16 + " breaking loop at index " + index + " and size" + currentClients.size());
                        break;
                    }
                }
            }
        }
        return initialValue;
    }

    /**
     * Parses firmwareVersion with NameCountParser and compares its name part with AP2, ignoring
     * case.
     */
    public static boolean isAp2Device() {
        NameCountParser version = new NameCountParser(CurrentAlmond.firmwareVersion);
        boolean isAp2 = StringUtils.equalsIgnoreCaseNullSafe(version.name, "AP2");
        return isAp2;
    }

    /**
     * True means editing must be refused: connection type 1, or no IoT plan for the current
     * router. The switch listeners then turn their switch off and show a message.
     */
    public static boolean canEditSettings() {
        return ConnectionManager.connectionType == 1 || !AlmondPlusSDK.hasIotPlan(CurrentAlmond.almondMac);
    }

    /**
     * With setHistory true, every client in clientsById is changed, not only the user's.
     * setHistory is also passed on as mode, so WebHistory then sets smEnable. Each client is
     * changed on its own new ClientInfo, and only clients that applyClientProperty accepts are
     * sent. The return value counts them, so 0 means none took the change.
     */
    public static int setUserProperty(String key, String user, int value, boolean setHistory) {
        Logger.d(logTag, "setting user properties " + key);
        SparseArray currentClients;
        if (setHistory) {
            currentClients = CurrentAlmond.clientsById;
        } else {
            currentClients = getUserClients(user);
        }
        int count = 0;
        for (int index = 0; index < currentClients.size(); index++) {
            ClientInfo device = (ClientInfo) currentClients.get(currentClients.keyAt(index));
            if (device != null) {
                ClientInfo clone = new ClientInfo(device);
                if (applyClientProperty(clone, key, value, setHistory)) {
                    count ++;
                    Logger.d(logTag, "sending client request from set property method for " + key);
                    new SendRequestTask().execute(new CloudRequest[]{new ClientCommand(clone, false)});
                }
            }
        }
        return count;
    }

    /**
     * Sets fields on the given device and returns whether the key applied. Kids gives category
     * Others for 0 and Kids for any other value. Schedule needs canBlock: 1 or 2 clear every day's
     * schedule and unblock, and any other value fills it and blocks. WebHistory, DataUsage and
     * iotSecurity first need canChangeClient with the internet check, so a blocked client is
     * refused. iotScanner is always accepted, and unknown keys are refused. For example, Schedule
     * with value 0 on a blockable client gives block 1.
     */
    public static boolean applyClientProperty(ClientInfo device, String key, int value, boolean mode) {
        boolean canSet = true;
        if (StringUtils.equalsIgnoreCaseNullSafe(key, "Kids")) {
            device.category = value == 0 ? "Others" : "Kids";
        } else if (StringUtils.equalsIgnoreCaseNullSafe(key, "Schedule")) {
            if (device.canBlock) {
                if (value == 1 || value == 2) {
                    device.schedule = "000000,000000,000000,000000,000000,000000,000000";
                    device.block = 0;
                } else {
                    device.schedule = "ffffff,ffffff,ffffff,ffffff,ffffff,ffffff,ffffff";
                    device.block = 1;
                }
            } else {
                canSet = false;
            }
        } else if (StringUtils.equalsIgnoreCaseNullSafe(key, "WebHistory") || StringUtils.equalsIgnoreCaseNullSafe(key, "DataUsage")) {
            // Both 1 and 2 enable; 0 and every other value disable.
            boolean canEnable = value == 1 || value == 2 ? true : false;
            canSet = canChangeClient(device, key, true);
            if (canSet) {
                if (StringUtils.equalsIgnoreCaseNullSafe(key, "DataUsage")) {
                    device.bwEnable = canEnable;
                } else if (StringUtils.equalsIgnoreCaseNullSafe(key, "WebHistory")) {
                    // With mode true or no blockEnabled, smEnable changes; otherwise dnsEnable
                    // changes. This matches the flag getClientStatus reads.
                    if (mode || !device.blockEnabled) {
                        device.smEnable = canEnable;
                    } else if (!mode && device.blockEnabled) {
                        device.dnsEnable = canEnable;
                    }
                }
            }
        } else if (StringUtils.equalsIgnoreCaseNullSafe(key, "iotScanner")) {
            device.iotEnable = value == 1 || value == 2 ? true : false;
        } else if (StringUtils.equalsIgnoreCaseNullSafe(key, "iotSecurity")) {
            boolean setDns = value == 1 || value == 2 ? true : false;
            canSet = canChangeClient(device, key, true);
            if (canSet) {
                device.dnsEnable = setDns;
            }
        } else {
            canSet = false;
        }
        return canSet;
    }

    /**
     * A null device gives false. WebHistory reads the active flag, and every other key reads
     * bwEnable.
     */
    public static boolean getClientStatus(ClientInfo device, String key) {
        return getClientStatus(device, key, false);
    }

    /**
     * With mode true, WebHistory reads smEnable whatever blockEnabled is, as setUserProperty sets
     * it.
     */
    public static boolean getClientStatus(ClientInfo device, String key, boolean mode) {
        boolean status;
        if (device == null) {
            status = false;
        } else if (StringUtils.equalsIgnoreCaseNullSafe(key, "WebHistory")) {
            boolean z = device.blockEnabled && !mode ? device.dnsEnable : device.smEnable;
            status = z;
        } else {
            status = device.bwEnable;
        }
        return status;
    }

    /**
     * device must be non-null, as its fields are logged first. With checkInternet, a blocked
     * client is refused at once. Session ids re, ap, WirelessSlave and WiredSlave allow only
     * wireless clients, and never DataUsage; any other session id allows every change.
     */
    public static boolean canChangeClient(ClientInfo device, String type, boolean checkInternet) {
        boolean canChange = false;
        Logger.e("check", "came to check client values  connection mode is " + CurrentAlmond.sessionId + " " +
                "block " + device.block + " type " + device.connection);
        if (checkInternet && device.block == 1) {
            return false;
        }
        if (StringUtils.equalsIgnoreCaseNullSafe(CurrentAlmond.sessionId, "re") ||
                StringUtils.equalsIgnoreCaseNullSafe(CurrentAlmond.sessionId, "ap") ||
                StringUtils.equalsIgnoreCaseNullSafe(CurrentAlmond.sessionId, "WirelessSlave") ||
                StringUtils.equalsIgnoreCaseNullSafe(CurrentAlmond.sessionId, "WiredSlave")) {
            if (!StringUtils.equalsIgnoreCaseNullSafe(type, "DataUsage") &&
                    StringUtils.equalsIgnoreCaseNullSafe(device.connection, "wireless")) {
                canChange = true;
            }
        } else {
            return true;
        }
        return canChange;
    }

    /**
     * With a non-zero id, returns that client from the user's set if it is there. With id 0,
     * returns the first user client whose object from findClientById has bwEnable on; that object
     * comes from findClientById, not from the user's set. Otherwise it falls back to the first
     * user client, or null when the user has none.
     */
    public static ClientInfo getCurrentClient(String user, int id) {
        if (user == null) {
            Logger.d("check", "user is null in setCurrentClient method");
        }
        SparseArray currentWiFiClients = getUserClients(user);
        ClientInfo currentDevice;
        if (id != 0) {
            for (int index = 0; index < currentWiFiClients.size(); index++) {
                int clientId = currentWiFiClients.keyAt(index);
                if (clientId == id) {
                    return (ClientInfo) currentWiFiClients.get(clientId);
                }
            }
        } else {
            for (int index = 0; index < currentWiFiClients.size(); index++) {
                currentDevice = ClientResponseProcessor.findClientById(currentWiFiClients.keyAt(index));
                if (currentDevice != null && getClientStatus(currentDevice, "DataUsage")) {
                    return currentDevice;
                }
            }
        }
        currentDevice = currentWiFiClients.size() == 0 ? null
                : (ClientInfo) currentWiFiClients.get(currentWiFiClients.keyAt(0));
        return currentDevice;
    }

    /**
     * Only clients with canBlock get the schedule; each object from getUserClients is changed and
     * then sent as its own command.
     */
    public static void setUserSchedule(String schedule, String user) {
        Logger.d(logTag, "setting user schedule " + schedule + " for user name " + user);
        SparseArray currentClients = getUserClients(user);
        for (int index = 0; index < currentClients.size(); index++) {
            ClientInfo device = (ClientInfo) currentClients.get(currentClients.keyAt(index));
            if (device != null && device.canBlock) {
                DeviceDisplayHelper.applyAttributeValue(device, -40, schedule, false, "schedule");
                new SendRequestTask().execute(new CloudRequest[]{new ClientCommand(device, false)});
            }
        }
    }

    /**
     * The message uses historyClear for ClearHistory, in any case, and clearDataUsage for any
     * other action, filled with the device name, so action and device must be non-null.
     * setCancelable(false) blocks dismissal by back or outside taps. After show, the message view
     * gets match_parent width, wrap_content height and 10 px margins.
     */
    public static void showClearDialog(String action, Context context, ClientInfo device) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        Resources resources = context.getResources();
        String message = String.format(resources
                .getString(action.equalsIgnoreCase("ClearHistory") ?
                        R.string.historyClear : R.string.clearDataUsage), device.name);
        builder.setMessage(message);
        builder.setCancelable(false);
        builder.setPositiveButton(resources.getString(R.string.clearBtn),
                new ClearDataListener(action, context, device));
        builder.setNegativeButton(resources.getString(R.string.cancelBtn).toUpperCase(), new CancelListener());
        TextView messageView = (TextView) builder.show().findViewById(android.R.id.message);
        FrameLayout.LayoutParams msgParams = new FrameLayout.LayoutParams(-1, -2);
        msgParams.setMargins(10, 10, 10, 10);
        messageView.setLayoutParams(msgParams);
    }

    /**
     * Only ClearHistory, ignoring case, deletes anything; any other action does nothing, and
     * action must be non-null.
     */
    public static void clearHistory(String action, String current, String mac, Context context) {
        HistoryDatabaseHelper helper = HistoryDatabaseHelper.getInstance(context);
        if (action.equalsIgnoreCase("ClearHistory")) {
            helper.deleteHistory(mac, current);
            Logger.e("checkCount", "after deleting " + helper.countHistory(current, mac));
        }
    }

    /**
     * Returns the index of the last case-insensitive match, or 0 when nothing matches, so 0 cannot
     * tell no match from a match at index 0. For example, list {a, B, b} with value b gives 2.
     */
    public static int indexOfValue(String[] list, String value) {
        int index = 0;
        for (int i = 0; i < list.length; i++) {
            if (StringUtils.equalsIgnoreCaseNullSafe(list[i], value)) {
                index = i;
            }
        }
        return index;
    }
}
