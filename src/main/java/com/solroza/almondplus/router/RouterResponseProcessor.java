/*
 * Turns router command responses from the cloud into response objects and hands each one to
 * AlmondPlusSDK.dispatchCommand: code 7009 for firmware updates and 7008 for every other case,
 * including unknown command types. The JSON constructor picks a branch by CommandType, ignoring
 * case, and the private helpers build RouterInfo and WifiNetwork objects and decrypt Wi-Fi
 * passwords with AesCipher. State is shared through CurrentAlmond. A successful router summary
 * stores a RouterInfo in pendingRequest as its own parent, and later GetWirelessSettings and
 * SetWirelessSettings responses reach that same RouterInfo through pendingRequest.getParent() and
 * update it, so a summary is expected before the wireless calls. parseRouterSummary also saves the
 * Almond's name, MAC, address, login and password to LocalAlmondStore.
 */
package com.solroza.almondplus.router;

import android.util.Base64;

import com.solroza.almondplus.firmware.FirmwareFlags;
import com.solroza.almondplus.mesh.SlaveInfo;
import com.solroza.almondplus.request.AesCipher;
import com.solroza.almondplus.request.CurrentAlmond;
import com.solroza.almondplus.request.NameCountParser;
import com.solroza.almondplus.sdk.AlmondPlusSDK;
import com.solroza.almondplus.sdk.LocalAlmondStore;
import com.solroza.almondplus.util.Logger;
import com.solroza.almondplus.util.StringUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class RouterResponseProcessor {

    public RouterResponseProcessor() {
    }

    /**
     * All parsing happens in this constructor, and a null jsonObject dispatches nothing.
     * routerResponse starts as a plain RouterResponse so that the failed-summary and unknown-type
     * paths still have an object to dispatch.
     */
    public RouterResponseProcessor(JSONObject jsonObject) {
        Logger.e("routerparser", "came into router response processor");
        if (jsonObject != null) {
            RouterResponse routerResponse = new RouterResponse();
            if (jsonObject.optString("CommandType").equalsIgnoreCase("RouterSummary")) {
                // On failure the plain RouterResponse is kept, so its parent stays null and later
                // wireless responses build a fresh RouterInfo instead of reusing one.
                routerResponse = jsonObject.optBoolean("Success") ? parseRouterSummary(jsonObject) : routerResponse;
                if (!jsonObject.optBoolean("Success")) {
                    routerResponse.hasResponse = false;
                } else {
                    // A successful summary becomes its own parent, which is how the wireless
                    // branches get this RouterInfo back from pendingRequest.
                    routerResponse.setParent(routerResponse);
                }
                CurrentAlmond.pendingRequest = routerResponse;
                // sessionId takes RouterMode, or the mode of the current routerSummary when the
                // key is missing, or an empty string when there is no summary.
                CurrentAlmond.sessionId = jsonObject.optString("RouterMode", (CurrentAlmond.routerSummary != null) ? CurrentAlmond.routerSummary.routerMode : "");
                // This branch has no return, so after status 9 is set control falls through to the
                // final 7008 dispatch.
                routerResponse.setStatus(9);
            } else if (jsonObject.optString("CommandType").equalsIgnoreCase("GetWirelessSettings")) {
                if (jsonObject.optBoolean("Success")) {
                    List wirelessSettings = parseWirelessSettings(jsonObject);
                    // Reuses the RouterInfo from the last summary when there is one, so its login,
                    // slaves and other fields survive and only wirelessSettings is replaced.
                    RouterInfo info = CurrentAlmond.pendingRequest != null ? (RouterInfo) CurrentAlmond.pendingRequest.getParent() : null;
                    if (info == null) {
                        info = new RouterInfo();
                        // A RouterInfo created here holds no summary data; hasResponse is set
                        // because the wireless part did succeed.
                        info.hasResponse = true;
                    }
                    info.wirelessSettings = wirelessSettings;
                    routerResponse = info;
                    routerResponse.setParent(routerResponse);
                    CurrentAlmond.pendingRequest = routerResponse;
                } else {
                    // On failure the plain RouterResponse is dispatched with hasResponse false,
                    // and pendingRequest is left as it was.
                    routerResponse.hasResponse = false;
                }
                routerResponse.setStatus(7);
                AlmondPlusSDK.dispatchCommand(7008, routerResponse, "TRIGGER", false);
                return;
            } else if (jsonObject.optString("CommandType").equalsIgnoreCase("SetWirelessSettings")) {
                // parseSetWirelessSettings edits the pending RouterInfo's networks in place and
                // returns that same object, or a new empty RouterInfo when none is pending.
                RouterInfo routerInfo = parseSetWirelessSettings(jsonObject);
                routerInfo.setStatus(7);
                routerResponse.setParent(routerInfo);
                // hasResponse carries success; on failure commandName carries either the offline
                // slave names or null.
                if (jsonObject.optBoolean("Success")) {
                    routerInfo.hasResponse = true;
                } else {
                    routerInfo.commandName = jsonObject.optString("Reason", "");
                    // Only this exact reason text, case included, takes this path. OfflineSlaves
                    // then replaces it, falling back to "one of your Almond" when that key is
                    // missing or empty; any other reason leaves commandName null.
                    if (routerInfo.commandName.equals("Slave in offline")) {
                        routerInfo.commandName = jsonObject.optString("OfflineSlaves", "");
                        routerInfo.commandName = routerInfo.commandName.isEmpty() ? "one of your Almond" : routerInfo.commandName;
                    } else routerInfo.commandName = null;
                    routerInfo.hasResponse = false;
                }
                // pendingRequest becomes the RouterInfo itself, whose parent is already itself
                // after a summary or GetWirelessSettings, or null for a new one, in which case the
                // next wireless response builds yet another RouterInfo.
                CurrentAlmond.pendingRequest = routerInfo;
                AlmondPlusSDK.dispatchCommand(7008, routerInfo, "TRIGGER", false);
                return;
            } else if (jsonObject.optString("CommandType").equalsIgnoreCase("RebootRouter")) {
                RebootResponse rebootResponse = new RebootResponse();
                // The flag is 1 on success and 0 on failure while hasResponse stays true either
                // way, so only the flag carries the outcome.
                rebootResponse.setFlag(jsonObject.optBoolean("Success") ? 1 : 0);
                rebootResponse.hasResponse = true;
                rebootResponse.setStatus(1);
                rebootResponse.setParent(rebootResponse);
                rebootResponse.setParent(rebootResponse);
                rebootResponse.setStatus(1);
                AlmondPlusSDK.dispatchCommand(7008, rebootResponse, "TRIGGER", false);
                return;
            } else if (jsonObject.optString("CommandType").equalsIgnoreCase("SendLogs")) {
                SendLogsResponse sendLogsResponse = new SendLogsResponse();
                // success is static, so it is written on the class and shared by all
                // SendLogsResponse objects; status 10 marks the dispatched instance.
                SendLogsResponse.success = jsonObject.optBoolean("Success");
                sendLogsResponse.setStatus(10);
                AlmondPlusSDK.dispatchCommand(7008, sendLogsResponse, "TRIGGER", false);
                return;
            } else if (jsonObject.optString("CommandType").equalsIgnoreCase("FirmwareUpdate")) {
                RouterResponse routerResponse2 = new FirmwareFlags();
                // updating and retryCount are static fields on FirmwareFlags. updating defaults to
                // true when Success is absent, and retryCount takes Percentage, or 0 if that is
                // absent. No status is set on this response before the 7009 dispatch.
                FirmwareFlags.updating = jsonObject.optBoolean("Success", true);
                FirmwareFlags.retryCount = jsonObject.optInt("Percentage", 0);
                routerResponse2.setParent(routerResponse2);
                AlmondPlusSDK.dispatchCommand(7009, routerResponse2, "TRIGGER", false);
                return;
            }
            // Reached by the summary branch and by any CommandType not matched above; an unmatched
            // type dispatches a plain RouterResponse whose status was never set and so reads 0.
            AlmondPlusSDK.dispatchCommand(7008, routerResponse, "TRIGGER", false);
        }
    }

    /**
     * The response holds one encrypted blob with the passwords of all bands back to back, and
     * length is a comma-separated list of their lengths. The blob is Base64-decoded and decrypted
     * with key and time, a slot is chosen from the band and the model name parsed from
     * CurrentAlmond.firmwareVersion, and that slot's substring becomes wifiNetwork.password. Any
     * exception, such as bad Base64, a non-numeric or missing length, or a slot past the end of
     * the text, is logged and leaves the password unchanged.
     */
    private static void applyDecryptedPassword(WifiNetwork wifiNetwork, String key, String encPassword, String time, String length) {
        try {
            int selectFunctionType;
            byte[] encuPass = Base64.decode(encPassword, 0);
            Logger.d("checkPassword", "size of bytes is  " + encuPass.length);
            String totalPassword = AesCipher.decryptWithKey(encuPass, key, time);
            String decuPassword;
            List passLen = Arrays.asList(length.split(","));
            Logger.e("checkPassword", "total password decrypted");
            NameCountParser countParser = new NameCountParser(CurrentAlmond.firmwareVersion);
            // AL3 slots: exactly 2G is 0, exactly 5G is 2, and any other band is 1.
            if (StringUtils.equalsIgnoreCaseNullSafe(countParser.name, "AL3")) {
                selectFunctionType = StringUtils.equalsIgnoreCaseNullSafe(wifiNetwork.band, "2G") ? 0 : !StringUtils.equalsIgnoreCaseNullSafe(wifiNetwork.band, "5G") ? 1 : 2;
            } else if (!StringUtils.equalsIgnoreCaseNullSafe(countParser.name, "AL2") && !StringUtils.equalsIgnoreCaseNullSafe(countParser.name, "A1A")) {
                if (StringUtils.equalsIgnoreCaseNullSafe(countParser.name, "AP2")) {
                    // AP2 has four slots: exactly 2G is 0, another band containing 2g is 1,
                    // exactly 5G is 2, and anything else is 3. A null band throws here and is
                    // caught below.
                    if (wifiNetwork.band.toLowerCase().contains("2g"))
                        selectFunctionType = StringUtils.equalsIgnoreCaseNullSafe(wifiNetwork.band, "2G") ? 0 : 1;
                    else
                        selectFunctionType = StringUtils.equalsIgnoreCaseNullSafe(wifiNetwork.band, "5G") ? 2 : 3;
                } else {
                    // Any other model name, including null, uses slot 0.
                    selectFunctionType = 0;
                }
            } else {
                selectFunctionType = StringUtils.equalsIgnoreCaseNullSafe(wifiNetwork.band, "2G") ? 0 : 1;
            }
            if (selectFunctionType == 0)
                decuPassword = totalPassword.substring(0, Integer.valueOf((String) passLen.get(0)));
            else {
                // The start offset is the sum of the lengths of all earlier slots. For example,
                // length "8,10,12" with slot 2 gives start 18 and takes characters 18 to 29.
                int startIndex = 0;
                for (int loopIndex = 0; loopIndex < selectFunctionType; loopIndex++) {
                    startIndex += Integer.valueOf((String) passLen.get(loopIndex));
                }
                decuPassword = totalPassword.substring(startIndex, startIndex + Integer.valueOf((String) passLen.get(selectFunctionType)));
            }
            Logger.e("checkPassword", "current setting  password after decrypting is position " + selectFunctionType);
            wifiNetwork.password = decuPassword;
        } catch (Exception e) {
            Logger.d("RouterResponseProcessor Router Pasword", "" + e.getMessage());
        }
    }

    /**
     * SSID is always copied, but band (from Type) and Enabled only when isCheckType is true, which
     * lets a mirrored network take the SSID without changing its own band or state.
     */
    private static void applyWirelessSetting(JSONObject json, WifiNetwork wifiNetwork, boolean isCheckType) {
        if (isCheckType) {
            wifiNetwork.band = json.optString("Type");
            wifiNetwork.enabled = json.optBoolean("Enabled");
        }
        wifiNetwork.ssid = json.optString("SSID");
    }

    /**
     * Builds one WifiNetwork per WirelessSetting entry and returns an empty list when the array is
     * missing or empty. Password, Uptime, PLen and CountryRegion are read from the top-level
     * object, so every network is cut from the same encrypted blob according to its own band.
     */
    private static List parseWirelessSettings(JSONObject json) {
        List arrayList = new ArrayList();
        JSONArray settingsArray = json.optJSONArray("WirelessSetting");
        if (settingsArray != null && settingsArray.length() > 0) {
            for (int i = 0; i < settingsArray.length(); i++) {
                try {
                    JSONObject settingJson = settingsArray.getJSONObject(i);
                    // Each network is built with a new empty RouterInfo, not the pending one.
                    WifiNetwork wifiNetwork = new WifiNetwork(new RouterInfo());
                    applyWirelessSetting(settingJson, wifiNetwork, true);
                    // The band must already be set by the call above, because it selects the
                    // password slot.
                    applyDecryptedPassword(wifiNetwork, CurrentAlmond.almondMac, json.optString("Password"), json.optString("Uptime"), json.optString("PLen"));
                    wifiNetwork.encryptionType = settingJson.optString("EncryptionType");
                    wifiNetwork.security = settingJson.optString("Security");
                    wifiNetwork.wirelessMode = settingJson.optString("WirelessMode");
                    wifiNetwork.countryRegion = json.optString("CountryRegion");
                    wifiNetwork.channel = settingJson.optInt("Channel");
                    arrayList.add(wifiNetwork);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        return arrayList;
    }

    /**
     * Copies the summary fields into a new RouterInfo and, as side effects, updates CurrentAlmond
     * (WAN IP, location text, firmware version) and saves the Almond to LocalAlmondStore. Networks
     * are read here without passwords; only parseWirelessSettings and parseSetWirelessSettings
     * fill those in.
     */
    private static RouterInfo parseRouterSummary(JSONObject json) {
        JSONObject storeJson = new JSONObject();
        RouterInfo routerInfo = new RouterInfo();
        routerInfo.hasResponse = json.optBoolean("Success");
        routerInfo.mac = json.optString("AlmondMAC");
        routerInfo.appId = json.optInt("AppID");
        routerInfo.routerUptime = json.optString("RouterUptime");
        routerInfo.uptime = json.optInt("Uptime");
        routerInfo.firmwareVersion =  json.optString("FirmwareVersion");
        routerInfo.login = json.optString("Login");
        routerInfo.tempPassword = json.optString("TempPass");
        // RouterMode falls back to the current summary's mode, or an empty string when there is no
        // summary.
        routerInfo.mode = json.optString("RouterMode", CurrentAlmond.routerSummary != null ? CurrentAlmond.routerSummary.routerMode : "");
        routerInfo.wanIp = json.optString("WanIP", "");
        if (CurrentAlmond.routerSummary != null) {
            CurrentAlmond.routerSummary.ip = routerInfo.wanIp;
        }
        // statusText gets "*" when AlmondLocation is missing, while location below gets an empty
        // string in that case.
        CurrentAlmond.statusText = json.optString("AlmondLocation", "*");
        // This must happen before any GetWirelessSettings response is parsed, because
        // applyDecryptedPassword picks password slots from the model name in
        // CurrentAlmond.firmwareVersion.
        CurrentAlmond.firmwareVersion = routerInfo.firmwareVersion;
        try {
            // passwordBytes stays null when decoding TempPass throws.
            byte[] encuBytes = Base64.decode(routerInfo.tempPassword, 0);
            Logger.d("RouterResponseProcessor", "size of bytes is  " + encuBytes.length);
            routerInfo.passwordBytes = encuBytes;
        } catch (Exception e) {
            Logger.d("RouterResponseProcessor Router Pasword", e.getMessage());
        }
        routerInfo.url = json.optString("URL");
        routerInfo.location = json.optString("AlmondLocation");
        routerInfo.wirelessSettings = new ArrayList();
        JSONArray settingsArray = json.optJSONArray("WirelessSetting");
        if (settingsArray != null && settingsArray.length() > 0) {
            for (int i = 0; i < settingsArray.length(); i++) {
                try {
                    JSONObject settingJson = settingsArray.getJSONObject(i);
                    WifiNetwork wifiNetwork = new WifiNetwork(routerInfo);
                    applyWirelessSetting(settingJson, wifiNetwork, true);
                    routerInfo.wirelessSettings.add(wifiNetwork);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        JSONArray slavesArray = json.optJSONArray("Slaves");
        if (slavesArray != null) {
            Logger.d("in RouterResponseProcessor", "slaves array size " + slavesArray.length());
            for (int i2 = 0; i2 < slavesArray.length(); i2++) {
                try {
                    JSONObject slaveJson = slavesArray.getJSONObject(i2);
                    SlaveInfo mesh = new SlaveInfo();
                    mesh.slaveUniqueName = slaveJson.optString("SlaveUniqueName");
                    mesh.name = slaveJson.optString("Name");
                    // location defaults to the slave's Name; HopCount is stored in index, or 0
                    // when absent.
                    mesh.location = slaveJson.optString("Location", mesh.name);
                    mesh.index = slaveJson.optInt("HopCount", 0);
                    routerInfo.slaves.add(mesh);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        // The saved record stores the router URL as _ip and the login as _login.
        try {
            storeJson.put("Name", CurrentAlmond.almondName);
            storeJson.put("MAC", CurrentAlmond.almondMac);
            storeJson.put("_ip", routerInfo.url);
            storeJson.put("_login", routerInfo.login);
            storeJson.put("FirmwareVersion", routerInfo.firmwareVersion);
            Logger.d("Router ResponseProcessor", "Router Login: " + routerInfo.login + " for url " + routerInfo.url);
            Logger.d("Router ResponseProcessor", "Router Pasword: " + routerInfo.passwordBytes + " for url "  + routerInfo.uptime);
            Logger.d("Router ResponseProcessor", "Router Pasword set: " + (routerInfo.decryptPassword(CurrentAlmond.almondMac) != null) + " " + routerInfo.uptime + " " + CurrentAlmond.almondMac + " router info mac" + routerInfo.mac);
            // The password is decrypted with CurrentAlmond.almondMac as the key, not the MAC in
            // this response, and each call repeats the decryption. When it yields null, the stored
            // password of the selected Almond is carried over; with no selected Almond, the record
            // is saved without _password.
            if (routerInfo.decryptPassword(CurrentAlmond.almondMac) != null) {
                storeJson.put("_password", routerInfo.decryptPassword(CurrentAlmond.almondMac));
            } else {
                JSONObject storedInfo = LocalAlmondStore.getSelectedAlmond();
                if (storedInfo != null) {
                    Logger.d("Router ResponseProcessor", "using stored password");
                    storeJson.put("_password", storedInfo.optString("_password"));
                }
            }
            LocalAlmondStore.saveAlmond(storeJson);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return routerInfo;
    }

    /**
     * Applies a SetWirelessSettings result to the networks of the pending RouterInfo and returns
     * that object. Without a pending request, or when its parent is null, a new empty RouterInfo
     * is returned and the response content is ignored.
     */
    private static RouterInfo parseSetWirelessSettings(JSONObject json) {
        RouterInfo routerInfo;
        if (CurrentAlmond.pendingRequest == null) {
            routerInfo = new RouterInfo();
        } else {
            routerInfo = (RouterInfo) CurrentAlmond.pendingRequest.getParent();
            if (routerInfo == null) {
                routerInfo = new RouterInfo();
            } else {
                JSONArray settingsArray = json.optJSONArray("WirelessSetting");
                if (!(settingsArray == null || settingsArray.length() <= 0)) {
                    for (int i = 0; i < settingsArray.length(); i++) {
                        try {
                            JSONObject settingJson = settingsArray.getJSONObject(i);
                            for (WifiNetwork wifiNetwork : (List<WifiNetwork>) routerInfo.wirelessSettings) {
                                // An entry matches a network of the same band, ignoring case. With
                                // keepSameSsid on, a 2G entry also matches the 5G network, so both
                                // bands end up with the same SSID.
                                if (StringUtils.equalsIgnoreCaseNullSafe(wifiNetwork.band, settingJson.optString("Type")) || ((CurrentAlmond.routerSummary != null && CurrentAlmond.routerSummary.keepSameSsid) && StringUtils.equalsIgnoreCaseNullSafe(wifiNetwork.band, "5G") && StringUtils.equalsIgnoreCaseNullSafe(settingJson.optString("Type"), "2G"))) {
                                    try {
                                        // The password changes only when the entry has a Password
                                        // key, and a value of exactly "No" counts as absent.
                                        // Uptime falls back to a fixed string when missing. A
                                        // decryption error keeps the old password and does not
                                        // stop the SSID update.
                                        if (!settingJson.optString("Password", "No").equals("No"))
                                            wifiNetwork.password = AesCipher.decryptWithKey(Base64.decode(settingJson.getString("Password"), 0), CurrentAlmond.almondMac, json.optString("Uptime", "1234"));
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    Logger.e("SetWirelessSetting", "type from res json is " + settingJson.optString("Type") + " and before updating enabled val is " + wifiNetwork.enabled);
                                    // Band and Enabled are copied only on an exact band match, so
                                    // a mirrored 5G network takes just the SSID.
                                    applyWirelessSetting(settingJson, wifiNetwork, StringUtils.equalsIgnoreCaseNullSafe(wifiNetwork.band, settingJson.optString("Type")));
                                    Logger.e("SetWirelessSetting", "after  updating enabled val is " + wifiNetwork.enabled);
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }
        return routerInfo;
    }
}
