/*
 * Routes cloud responses into the app's shared static state through one CloudListener instance,
 * which subscribes itself to the SDK when getInstance first builds it. The SDK calls notify with a
 * command code, and a switch sends each handled code to code that updates almondList,
 * CurrentAlmond fields, device and client maps or shared preferences. A successful login stores
 * the user id and encrypted temporary password, restores the saved current almond and requests the
 * almond list. The auto-login branch later reads those stored credentials back. Several branches
 * end by dispatching a trigger command so other listeners refresh after the shared state has
 * changed.
 */
package com.solroza.almondplus.cloud;

import android.annotation.SuppressLint;
import android.app.NotificationManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.SparseArray;

import com.solroza.almondplus.almondproperties.AlmondProperties;
import com.solroza.almondplus.almondproperties.AlmondPropertiesResponse;
import com.solroza.almondplus.cloud.request.CloudStatusRequest;
import com.solroza.almondplus.cloud.request.TempPassLogin;
import com.solroza.almondplus.devices.client.ClientInfo;
import com.solroza.almondplus.devices.info.DeviceState;
import com.solroza.almondplus.devices.info.DeviceSummary;
import com.solroza.almondplus.model.Almond;
import com.solroza.almondplus.model.AlmondListParser;
import com.solroza.almondplus.notification.NotificationRegistrar;
import com.solroza.almondplus.notification.NotificationStore;
import com.solroza.almondplus.notification.request.PreferenceReply;
import com.solroza.almondplus.request.AesCipher;
import com.solroza.almondplus.request.BaseMessage;
import com.solroza.almondplus.request.CloudRequest;
import com.solroza.almondplus.request.CommandRequest;
import com.solroza.almondplus.request.CurrentAlmond;
import com.solroza.almondplus.request.StatusRequest;
import com.solroza.almondplus.sdk.AlmondPlusSDK;
import com.solroza.almondplus.sdk.LocalAlmondStore;
import com.solroza.almondplus.sdk.SdkConfig;
import com.solroza.almondplus.util.Logger;
import com.solroza.almondplus.util.ParseUtils;
import com.solroza.almondplus.util.StringUtils;
import com.solroza.template.TemplateNode;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("NewApi")
public final class CloudCommandRouter implements CloudListener {

    /**
     * Holds Almond objects; every lookup scans it in order, stops at the first MAC match and is
     * skipped when the list is null.
     */
    public static List almondList = new ArrayList<>();
    /**
     * Set from the login response's attempts value on each active login.
     */
    public static int userRole;
    /**
     * Set true when an auto-login request is sent; nothing in this class sets it back to false.
     */
    public static boolean autoLoginPending = false;
    public static SparseArray currentAlmondKey = null;
    public static SparseArray pendingRequests = new SparseArray<>();
    /**
     * Overwritten with the login response's pending flag on each active login.
     */
    public static boolean loginSuccessful = true;
    private static CloudCommandRouter instance = null;
    /**
     * Returned by getCodes as the codes this listener receives. Only 1, 85, 89, 152, 103, 114,
     * 1050 and 1800 have a case in notify; the rest reach the default branch and are ignored.
     */
    public static final int[] commandCodes = {172, 85, 76, 78, 103, 1, 114, 89, 152, 84, 83, 82, 81, 1083, 1800, 1084, 1258, 1050};


    /**
     * Construction is what registers the listener, so calling this method is what subscribes the
     * router; later calls return the existing instance without registering again.
     */
    public static CloudCommandRouter getInstance() {
        if (instance == null) {
            instance = new CloudCommandRouter();
        }
        return instance;
    }

    private CloudCommandRouter() {
        // Hands this listener to the SDK with code 0 and action "add".
        AlmondPlusSDK.dispatchCommand(0, this, "add", false);
    }

    /**
     * A location containing "BATTERY" (case-sensitive) sets online when the name is "true" in any
     * case or exactly "replace"; for example, location "BATTERY_LEVEL" with name "TRUE" gives
     * online true. A location equal to "TAMPER" in any case sets tripped only for the exact name
     * "true" and copies the status into brightness.
     */
    public static void applyDeviceAttributes(DeviceSummary summary, DeviceState currentState) {
        if (summary.getLocation().contains("BATTERY")) {
            currentState.online = summary.getName().equalsIgnoreCase("true") || summary.getName().equals("replace") ? true : false;

        }
        if (summary.getLocation().equalsIgnoreCase("TAMPER")) {
            currentState.tripped = summary.getName().equals("true");
            currentState.brightness = summary.getStatus();
        }
    }


    /**
     * Copies the name from an Almond response onto the list entry with the same MAC. The counter
     * is increased before the match test, so the index passed to CurrentAlmond.updateName is
     * 1-based; a match on the third entry passes 3.
     */
    private static void updateAlmondEntry(CloudRequest base) {
        int index = 0;
        final Almond almond = (Almond) base;
        if (almondList != null) {
            for (Object almond1 : almondList) {
                Almond local = (Almond) almond1;
                index++;
                if (almond.getMac().equals(local.getMac())) {
                    local.setName(almond.getName());
                    CurrentAlmond.updateName(local, index);
                    break;
                }
            }
        }
    }

    /**
     * Does nothing unless the response has a body. It then branches on commandType: a location
     * change updates one list entry, a full properties response replaces the cached router
     * summary, and a dynamic response changes a single field of that summary.
     */
    private static void handlePropertyResponse(CloudRequest base) {
        int index;
        if (base.hasResponse) {
            final AlmondPropertiesResponse almondPropertiesResponse = (AlmondPropertiesResponse) base;
            final AlmondProperties values = almondPropertiesResponse.properties;
            if (almondPropertiesResponse.commandType.equals("DynamicAlmondLocationChangeResponse")) {
                final Almond locationResponse = values.locationChange;
                // The index is counted from 1 here too: it is increased before the MAC comparison.
                index = 0;
                if (almondList != null) {
                    for (Object list : almondList) {
                        Almond almond = (Almond) list;
                        index++;
                        if (locationResponse.getMac().equals(almond.getMac())) {
                            almond.setCloudId(locationResponse.getCloudId());
                            CurrentAlmond.updateStatus(almond, index);
                            break;
                        }
                    }
                }
            } else if (almondPropertiesResponse.commandType.equals("AlmondPropertiesResponse")) {
                // Replaces the whole cached summary, and the dynamic updates below edit this
                // object.
                CurrentAlmond.routerSummary = values;
            } else if ((almondPropertiesResponse.commandType.equals("DynamicAlmondPropertiesResponse")) || (almondPropertiesResponse.commandType.equals("DynamicAlmondProperties"))) {
                // Dynamic updates are dropped when no summary has been cached yet or when they are
                // for an almond other than the current one.
                if (CurrentAlmond.routerSummary != null) {
                    if (almondPropertiesResponse.almondMac.equals(CurrentAlmond.almondMac)) {
                        if (almondPropertiesResponse.action.equals("WebAdminEnable")) {
                            CurrentAlmond.routerSummary.webAdminEnabled = isTrueValue(almondPropertiesResponse.value);
                        } else if (almondPropertiesResponse.action.equals("WebAdminPassword")) {
                            // The password update also stores the uptime in uptime1 and writes the
                            // password under "_password" into the saved selected-almond JSON, so
                            // the stored copy matches the summary.
                            CurrentAlmond.routerSummary.webAdminPassword = almondPropertiesResponse.value;
                            CurrentAlmond.routerSummary.uptime1 = almondPropertiesResponse.uptime;
                            JSONObject almondObject = LocalAlmondStore.getSelectedAlmond();
                            if (almondObject != null) {
                                try {
                                    almondObject.put("_password", CurrentAlmond.routerSummary.webAdminPassword);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                            LocalAlmondStore.saveAlmond(almondObject);
                        } else if (almondPropertiesResponse.action.equals("ScreenPIN")) {
                            CurrentAlmond.routerSummary.screenPin = almondPropertiesResponse.value;
                            // The PIN update stores its uptime in uptime, not in uptime1 as the
                            // password update does.
                            CurrentAlmond.routerSummary.uptime = almondPropertiesResponse.uptime;
                        } else if (almondPropertiesResponse.action.equals("ScreenTimeout")) {
                            CurrentAlmond.routerSummary.screenTimeout = almondPropertiesResponse.value;
                        } else if (almondPropertiesResponse.action.equals("CheckInternetIP")) {
                            CurrentAlmond.routerSummary.checkInternetIp = almondPropertiesResponse.value;
                        } else if (almondPropertiesResponse.action.equals("ScreenLock")) {
                            CurrentAlmond.routerSummary.screenLock = isTrueValue(almondPropertiesResponse.value);
                        } else if (almondPropertiesResponse.action.equals("CheckInternetURL")) {
                            CurrentAlmond.routerSummary.checkInternetUrl = almondPropertiesResponse.value;
                        } else if (almondPropertiesResponse.action.equals("Language")) {
                            CurrentAlmond.routerSummary.language = almondPropertiesResponse.value;
                        } else if (almondPropertiesResponse.action.equals("Upnp")) {
                            CurrentAlmond.routerSummary.upnpEnabled = isTrueValue(almondPropertiesResponse.value);
                        } else if (almondPropertiesResponse.action.equals("KeepSameSSID")) {
                            CurrentAlmond.routerSummary.keepSameSsid = isTrueValue(almondPropertiesResponse.value);
                        } else if (almondPropertiesResponse.action.equals("AutoUpdate")) {
                            CurrentAlmond.routerSummary.autoUpdate = isTrueValue(almondPropertiesResponse.value);
                        } else if (almondPropertiesResponse.action.equals("weatherCentigrade")) {
                            Logger.d("UpdateDataService", "Coming here");
                            // Any value containing an uppercase "F" picks Fahrenheit; every other
                            // value, for example "C" or "", picks Celsius.
                            if (almondPropertiesResponse.value.contains("F")) {
                                CurrentAlmond.routerSummary.temperatureUnit = "°F";
                            } else {
                                CurrentAlmond.routerSummary.temperatureUnit = "°C";
                            }
                        } else if (almondPropertiesResponse.action.equals("GeoLocation")) {
                            // Underscores become spaces, so "New_York" is stored as "New York".
                            CurrentAlmond.routerSummary.geoLocation = almondPropertiesResponse.value.replace("_", " ");
                        } else if (almondPropertiesResponse.action.equals("TimeZone")) {
                            CurrentAlmond.routerSummary.timeZone = almondPropertiesResponse.value;
                        }
                    }
                }
            }
        }

    }

    /**
     * Only the exact lowercase "true" counts; null, "True" and "1" all give false.
     */
    private static boolean isTrueValue(String value) {
        return ((value != null) && (value.equals("true")));
    }

    /**
     * Marks the listed almond with the response's MAC online when Status is "1", and sets push
     * notifications for that MAC to the same value. optString gives "" for a missing key, so a
     * missing Status counts as offline.
     */
    public static void updateAlmondOnlineStatus(JSONObject response) {
        String mac = response.optString("AlmondMAC");
        Logger.e("Almondstatus", "updateAlmondOnline  " + mac);
        if (almondList != null) {
            for (Object almond1 : almondList) {
                Almond almond = (Almond) almond1;
                if (mac.equals(almond.getMac())) {
                    String resp = response.optString("Status");
                    almond.online = StringUtils.equalsIgnoreCaseNullSafe(resp, "1");
                    CurrentAlmond.setPushEnabled(mac, almond.online);
                    break;
                }
            }
        }
    }

    @Override
    public final int[] getCodes() {
        return commandCodes;
    }

    @Override
    public final void notify(final int commandCode, final CloudRequest base) {
        Logger.e("SDKCheck", "command number is " + commandCode);

        final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(AlmondPlusSDK.getAppContext());
        switch (commandCode) {
            case 1: // login response
                final CloudStatusRequest response = (CloudStatusRequest) base;
                if (response != null) {
                    // On an active login the user id from getDetail and the encrypted message are
                    // saved as UserID and TempPass; the auto-login branch reads back exactly these
                    // two keys.
                    if (response.getActive()) {
                        loginSuccessful = response.pending;
                        userRole = response.attempts;
                        NotificationRegistrar.checkRegistration(AlmondPlusSDK.getAppContext());
                        final SharedPreferences.Editor editor = prefs.edit();
                        editor.putString("UserID", response.getDetail());
                        // The key string here must match the one used to decrypt in the auto-login
                        // branch, or the stored password cannot be recovered.
                        editor.putString("TempPass", new AesCipher("CIPHER_KEY_PLACEHOLDER").encrypt(response.getMessage()));
                        editor.apply();

                        // Restores the current almond from the JSON saved under "CurrentAlmond"
                        // unless its AlmondMAC is "Welcome" in any case, then dispatches trigger
                        // 1234 so listeners reload its status. A parse failure is only logged.
                        String almondString = prefs.getString("CurrentAlmond", null);
                        if (!StringUtils.isBlank(almondString)) {
                            try {
                                Logger.d("AlmondXYZ", "yes entered here ALmond List response going from here");
                                JSONObject almondObject = new JSONObject(almondString);
                                if (!StringUtils.equalsIgnoreCaseNullSafe(almondObject.optString("AlmondMAC"), "Welcome")) {
                                    Almond almond = AlmondListParser.parseAlmond(almondObject);
                                    Logger.d("AlmondXYZ", "Changing current almond by stored almond.");
                                    CurrentAlmond.almondMac = almond.getMac();
                                    CurrentAlmond.almondName = almond.getName();
                                    CurrentAlmond.firmwareVersion = almond.firmwareVersion;

                                    AlmondPlusSDK.dispatchCommand(1234, new StatusRequest(true), "TRIGGER", true);

                                }
                            } catch (JSONException e) {
                                Logger.d("AlmondXYZ", "Parsing failed , unable to create json object" + e);
                            }
                        }

                        // The almond-list request is sent whether or not the saved almond was
                        // restored. If a put fails, the failure is logged and the partly built
                        // object is still sent.
                        JSONObject almondListObject = new JSONObject();

                        try {
                            almondListObject.put("CommandType", "GetAlmondList");
                            almondListObject.put("Android", SdkConfig.serverUrl);
                        } catch (JSONException e) {
                            Logger.d("AlmondXYZ", "Coludn't create the json object for  request for almond list");
                        }


                        CommandRequest almondListRequest = new CommandRequest(1112, almondListObject);
                        new SendRequestTask().execute(almondListRequest);
                    } else {
                        // When login is not active and the token is not "Database error", the
                        // stored credentials are removed, the notification store is cleared and
                        // all posted notifications are cancelled. The removals take effect when
                        // apply runs after the cleanup. A "Database error" token keeps the stored
                        // credentials.
                        if (!StringUtils.equalsIgnoreCaseNullSafe(response.getToken(), "Database error")) {
                            final SharedPreferences.Editor editor = prefs.edit();
                            editor.remove("UserID");
                            editor.remove("TempPass");

                            Context context = AlmondPlusSDK.getAppContext();
                            NotificationStore store = new NotificationStore(context);
                            store.openDatabase();

                            NotificationStore.clearAll();
                            store.close();

                            NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                            manager.cancelAll();

                            editor.apply();
                        }
                    }
                }
                break;
            case 85: // almond name update
                updateAlmondEntry(base);
                break;
            case 89:
            case 152: // almond mode update
                // Both mode codes read the mode and MAC from the template node. They set the mode
                // on the matching list entry, which is skipped when no entry matches. If the MAC
                // is the current almond's, selectedIndex takes the mode (a blank mode gives 0) and
                // trigger 300014 is dispatched.
                final TemplateNode modeResponse = (TemplateNode) base;
                String mode = modeResponse.findResponseValue("AlmondMode");
                String almondMac = modeResponse.findChildValue("AlmondplusMAC");

                Almond almond = AlmondListParser.findAlmondByMac(almondMac, almondList);
                if (almond != null) {
                    almond.setMode(ParseUtils.toInt(mode));
                }

                if (StringUtils.equalsIgnoreCaseNullSafe(CurrentAlmond.almondMac, almondMac)) {

                    CurrentAlmond.selectedIndex = StringUtils.isBlank(mode) ? 0 : ParseUtils.toInt(mode);

                    Logger.e("HELLO", mode);
                    AlmondPlusSDK.dispatchCommand(300014, new CloudStatusRequest(), "TRIGGER", true);

                }
                break;
            case 103: // auto login with the stored credentials
                // Auto-login runs only when both the user id and the encrypted password are stored
                // and non-empty. It decrypts the password and sends a temporary-password login,
                // whose response then comes back through the login case.
                final String lastLogin = prefs.getString("UserID", "");
                final String cryptedpassword = prefs.getString("TempPass", "");
                if ((lastLogin.length() > 0) && (cryptedpassword.length() > 0)) {
                    autoLoginPending = true;
                    AesCipher cipher = new AesCipher("CIPHER_KEY_PLACEHOLDER");
                    String password = cipher.decrypt(cryptedpassword);

                    final TempPassLogin tempPassLogin = new TempPassLogin(lastLogin, password);
                    new SendRequestTask().execute(tempPassLogin);
                }
                break;
            case 114: // device and client preferences
                // The preferences map goes from a device or client id to an Integer setting. Each
                // id is checked against every entry of the matching CurrentAlmond map, so the work
                // is preferences times entries, and every entry with that id is updated.
                final PreferenceReply preferenceReply = (PreferenceReply) base;
                if (preferenceReply.preferences != null) {
                    if (StringUtils.equalsIgnoreCaseNullSafe("GetDevicePreferences", preferenceReply.commandType)) {
                        for (int i = 0; i < preferenceReply.preferences.size(); i++) {
                            int deviceid = preferenceReply.preferences.keyAt(i);
                            if (CurrentAlmond.devicesById != null)
                                for (int j = 0; j < CurrentAlmond.devicesById.size(); j++) {
                                    int reportId = CurrentAlmond.devicesById.keyAt(j);
                                    DeviceState currentState = (DeviceState) CurrentAlmond.devicesById.get(reportId);
                                    if (currentState.id == deviceid) {
                                        Logger.e("Checkss", "device id is " + deviceid + " mode is " + preferenceReply.preferences.get(deviceid));
                                        currentState.mode = (Integer) preferenceReply.preferences.get(deviceid);
                                    }
                                }
                        }
                    } else if (StringUtils.equalsIgnoreCaseNullSafe("GetClientPreferences", preferenceReply.commandType)) {
                        for (int i = 0; i < preferenceReply.preferences.size(); i++) {
                            int deviceid = preferenceReply.preferences.keyAt(i);
                            if (CurrentAlmond.clientsById != null)
                                for (int j = 0; j < CurrentAlmond.clientsById.size(); j++) {
                                    int ruleIndex = CurrentAlmond.clientsById.keyAt(j);
                                    ClientInfo clientInfo = (ClientInfo) CurrentAlmond.clientsById.get(ruleIndex);
                                    if (clientInfo.id == deviceid) {
                                        Logger.e("Checkss", "device id is " + deviceid + " mode is " + preferenceReply.preferences.get(deviceid));
                                        clientInfo.notificationType = (Integer) preferenceReply.preferences.get(deviceid);
                                    }
                                }
                        }
                    }
                }
                // Trigger 30006 is dispatched even when preferences are null or the command type
                // matches neither branch.
                AlmondPlusSDK.dispatchCommand(30006, new CloudStatusRequest(), "TRIGGER", true);
                break;


            case 1050: // almond properties
                handlePropertyResponse(base);
                break;
            case 1800: // notification registration
                // Passes the registration reply and the app context to NotificationRegistrar to
                // store the registration id in the cloud.
                BaseMessage baseMessage = (BaseMessage) base;
                NotificationRegistrar.storeRegIdInCloud(baseMessage, AlmondPlusSDK.getAppContext());
                break;
            default:
                break;
        }
    }
}
