/*
 * Parses a cloud JSON message about a router's properties and then notifies listeners through
 * AlmondPlusSDK.dispatchCommand with code 1050 and this object. The constructor switches on
 * CommandType: change acknowledgements record only success and reason, full property replies fill
 * a new AlmondProperties, and dynamic updates patch the shared CurrentAlmond.routerSummary key by
 * key with one dispatch per key. Full and dynamic messages for a MAC other than
 * CurrentAlmond.almondMac are dropped without dispatch. It also writes shared state in
 * CurrentAlmond (selectedIndex, sessionId), the stored router JSON and the recent-activity
 * database. Encrypted PINs and passwords go through decryptValue with the MAC and an uptime or key
 * value.
 */
package com.solroza.almondplus.almondproperties;

import android.util.Base64;

import com.solroza.almondplus.accounts.AccountsResponseParser;
import com.solroza.almondplus.cloud.CloudCommandRouter;
import com.solroza.almondplus.model.Almond;
import com.solroza.almondplus.model.AlmondListParser;
import com.solroza.almondplus.request.AesCipher;
import com.solroza.almondplus.request.CloudRequest;
import com.solroza.almondplus.request.CurrentAlmond;
import com.solroza.almondplus.recentActivity.RecentActivityDatabase;
import com.solroza.almondplus.sdk.AlmondPlusSDK;
import com.solroza.almondplus.sdk.LocalAlmondStore;
import com.solroza.almondplus.util.Logger;
import com.solroza.almondplus.util.ParseUtils;
import com.solroza.almondplus.util.StringUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class AlmondPropertiesResponse extends CloudRequest {
    /**
     * Tamper codes mapped to display texts; keys are Integer, so the int from ParseUtils.toInt
     * finds them after autoboxing.
     */
    private final Map tamperMessages = new TamperMessages(this);
    public String commandType;
    public AlmondProperties properties;
    public String reason;
    public String pinName;
    public String action;
    public String value;
    public String pins;
    public String almondMac;
    public String mobileInternalIndex;
    public String uptime;

    @Override
    public final int getType() {
        // Every response of this class reports type 0.
        return 0;
    }

    public AlmondPropertiesResponse(JSONObject inputJson) {
        AlmondProperties resp = new AlmondProperties();
        // A missing CommandType becomes an empty string, which matches no case, so nothing is
        // parsed or dispatched.
        commandType = inputJson.optString("CommandType", "");
        mobileInternalIndex = inputJson.optString("MobileInternalIndex", "");
        Logger.e("AlmondPropertiesResponse", "command type " + commandType);
        switch (commandType) {
            case "ChangeAlmondProperties":
                // On failure the Reason and the OfflineSlaves text, held in the inherited
                // commandName field, are kept for listeners; success and failure dispatch the same
                // event.
                hasResponse = inputJson.optBoolean("Success");
                if (!hasResponse) {
                    reason = inputJson.optString("Reason", "");
                    commandName = inputJson.optString("OfflineSlaves", "");
                    AlmondPlusSDK.dispatchCommand(1050, this, "TRIGGER", false);
                    break;
                }
                AlmondPlusSDK.dispatchCommand(1050, this, "TRIGGER", false);
                break;
            case "DynamicAlmondLocationChangeResponse":
                // Location changes carry an Almond holding only the cloud id, read from
                // AlmondLocation, and the MAC; no MAC filter applies to this case.
                Almond almond = new Almond();
                resp.locationChange = almond;
                // hasResponse is forced true, so the location and MAC are always copied.
                almond.hasResponse = true;
                Logger.e("AlmondPropertiesResponse", "LocationChangeResp" + almond.hasResponse);
                if (almond.hasResponse) {
                    almond.setCloudId(inputJson.optString("AlmondLocation", ""));
                    almond.setMac(inputJson.optString("AlmondMAC", ""));
                }
                this.properties = resp;
                AlmondPlusSDK.dispatchCommand(1050, this, "TRIGGER", false);
                break;
            case "AlmondProperties":
                // Renamed so listeners see the same command type as a direct reply; after the MAC
                // check the nested AlmondProperties object replaces inputJson and control falls
                // through into the next case.
                commandType = "AlmondPropertiesResponse";
                if (CurrentAlmond.almondMac == null ||
                        !inputJson.optString("AlmondMAC", "").equals(CurrentAlmond.almondMac)) return;
                inputJson = inputJson.optJSONObject("AlmondProperties");
            case "AlmondPropertiesResponse":
                Logger.d("AlmondPropertiesResponse", "AlmondPropsResp");
                // Success defaults to true. Any Reason key, even an empty one, ends parsing early,
                // because only the default noReason means no reason was sent; in that case
                // properties stays null.
                hasResponse = inputJson.optBoolean("Success", true);
                reason = inputJson.optString("Reason", "noReason");
                if (!reason.equals("noReason")) {
                    AlmondPlusSDK.dispatchCommand(1050, this, "TRIGGER", false);
                    break;
                }
                resp.language = inputJson.optString("Language");
                // Any weatherCentigrade text containing F becomes the Fahrenheit degree form,
                // otherwise any containing C becomes the Celsius form. Other text, including the
                // Property Not Available default, is kept as it is.
                resp.temperatureUnit = inputJson.optString("weatherCentigrade", "Property Not Available");
                if (resp.temperatureUnit.contains("F"))
                    resp.temperatureUnit = "\u00B0F";
                else if (resp.temperatureUnit.contains("C"))
                    resp.temperatureUnit = "\u00B0C";
                resp.timeZone = inputJson.optString("TimeZone", "Property Not Available");
                resp.screenLock = inputJson.optBoolean("ScreenLock");
                resp.uptime = inputJson.optString("Uptime", "");
                // Without Uptime1 the Uptime value is used, so the web admin password then
                // decrypts with the same input as the screen PIN.
                resp.uptime1 = inputJson.optString("Uptime1", resp.uptime);
                resp.key = inputJson.optString("Key");
                try {
                    resp.screenPin = inputJson.optString("ScreenPIN");
                    if (resp.screenPin != null && !resp.screenPin.isEmpty()) {
                        // The screen PIN is decrypted with the router MAC and Uptime.
                        resp.screenPin = decryptValue(resp.screenPin, CurrentAlmond.almondMac, resp.uptime);
                    }
                    String pinString = inputJson.optString("Pins");
                    // getString throws when PinName is missing; the catch below absorbs that,
                    // leaving screenPin already set but no pins parsed.
                    String names = inputJson.getString("PinName");
                    if (pinString != null && !StringUtils.isBlank(pinString) &&
                            !StringUtils.isBlank(resp.key) && !StringUtils.isBlank(names)) {
                        pinString = decryptValue(pinString, CurrentAlmond.almondMac, resp.key);
                        Logger.d("checkPassword", "names is " + names);
                        // Names and PINs are parallel pipe-separated lists, and commas inside them
                        // also split. For example, names d|kid with decrypted PINs 1234|5678 give
                        // pinValue 1234 and pins {kid=5678}. Lists of unequal length or with a
                        // single entry add nothing.
                        if (names.contains("|") && pinString.contains("|")) {
                            names = names.replaceAll("\\|", ",");
                            pinString = pinString.replaceAll("\\|", ",");
                            String[] namesArray = names.split(",");
                            String[] pinsArray = pinString.split(",");
                            if (pinsArray.length > 1 && namesArray.length > 1 && pinsArray.length == namesArray.length) {
                                for (int i = 0; i < pinsArray.length; i++) {
                                    if (StringUtils.equalsIgnoreCaseNullSafe(namesArray[i], "d")) {
                                        resp.pinValue = pinsArray[i];
                                    } else {
                                        resp.pins.put(namesArray[i], pinsArray[i]);
                                    }
                                }
                            }
                        } else {
                            // When either string lacks a pipe, the whole decrypted text is taken
                            // as the default PIN.
                            resp.pinValue = pinString;
                        }
                    }
                } catch (Exception e) {
                    Logger.d("AlmondPropertiesResponse", "exception" + e.getLocalizedMessage());
                }
                try {
                    resp.webAdminPassword = inputJson.optString("WebAdminPassword");
                    if (resp.webAdminPassword != null && !resp.webAdminPassword.isEmpty()) {
                        // The password is decrypted with Uptime1 and written into the selected
                        // router's stored JSON under _password.
                        resp.webAdminPassword = decryptValue(inputJson.optString("WebAdminPassword"), CurrentAlmond.almondMac, resp.uptime1);
                        JSONObject almondObject = LocalAlmondStore.getSelectedAlmond();
                        if (almondObject != null)
                            almondObject.put("_password", resp.webAdminPassword);
                        LocalAlmondStore.saveAlmond(almondObject);
                    }
                } catch (Exception e) {
                    Logger.d("AlmondPropertiesResponse", "Exception : " + e.getLocalizedMessage());
                }
                resp.screenTimeout = inputJson.optString("ScreenTimeout");
                resp.routerMode = inputJson.optString("RouterMode");
                // OperationMode takes precedence over RouterMode. Codes 1, 3, 8 and 9 become
                // router, re, wwan and ap, and any other text passes through unchanged.
                String mode = inputJson.optString("OperationMode", resp.routerMode);
                switch (mode) {
                    case "1":
                        mode = "router";
                        break;
                    case "3":
                        mode = "re";
                        break;
                    case "8":
                        mode = "wwan";
                        break;
                    case "9":
                        mode = "ap";
                        break;
                }
                resp.routerMode = mode;
                if (!StringUtils.isBlank(resp.routerMode)) {
                    // A non-blank mode is also kept in CurrentAlmond.sessionId for code outside
                    // this parser.
                    CurrentAlmond.sessionId = resp.routerMode;
                }
                resp.checkInternetIp = inputJson.optString("CheckInternetIP");
                resp.checkInternetUrl = inputJson.optString("CheckInternetURL");
                resp.weatherCentigrade = inputJson.optString("weatherCentigrade");
                resp.ip = inputJson.optString("IP");
                resp.url = inputJson.optString("URL");
                resp.almondLocation = inputJson.optString("AlmondLocation");
                resp.autoUpdate = inputJson.optBoolean("AutoUpdate");
                resp.keepSameSsid = inputJson.optBoolean("KeepSameSSID");
                resp.guestEnabled = inputJson.optBoolean("GuestEnable");
                resp.almondMode = inputJson.optString("AlmondMode");
                resp.almondName = inputJson.optString("AlmondName");
                resp.upnpEnabled = inputJson.optBoolean("Upnp", false);
                resp.webAdminEnabled = inputJson.optBoolean("WebAdminEnable");
                resp.geoLocation = inputJson.optString("GeoLocation", "Property Not Available");
                resp.entryDelay = inputJson.optInt("EntryDelay");
                resp.exitDelay = inputJson.optInt("ExitDelay");
                resp.sirenTimeout = inputJson.optInt("SirenTimeout");
                // Without a Mode key the last CurrentAlmond.selectedIndex is reused, but only when
                // a routerSummary exists; otherwise mode stays 0. A Mode key updates selectedIndex
                // before applyTriggerEvent runs below, so the trigger texts use the new mode.
                if (!inputJson.has("Mode")) {
                    if (CurrentAlmond.routerSummary != null)
                        resp.mode = CurrentAlmond.selectedIndex;
                } else {
                    resp.mode = ParseUtils.toInt(inputJson.optString("Mode"));
                    CurrentAlmond.selectedIndex = resp.mode;
                }
                resp.modeSetBy = inputJson.optString("ModeSetBy");
                resp.armedLocations = parseArmedLocations(inputJson.optString("ArmedLocations"));
                resp.batteryPercentage = inputJson.optString("BatteryPercentage");
                resp.dns = inputJson.optString("DNS");
                resp.subscription = parseSubscription(inputJson.optString("Subscription"));
                // The list is fixed-size; a missing or empty Capabilities gives one element
                // holding an empty string.
                resp.capabilities = Arrays.asList(inputJson.optString("Capabilities").split(","));
                // A TriggerEvent in the reply takes precedence; otherwise the trigger fields are
                // copied from the previous routerSummary, if there is one.
                if (inputJson.has("TriggerEvent"))
                    applyTriggerEvent(inputJson, resp);
                else if (CurrentAlmond.routerSummary != null) {
                    resp.triggerType = CurrentAlmond.routerSummary.triggerType;
                    resp.triggerSummary = CurrentAlmond.routerSummary.triggerSummary;
                    resp.triggerEpoch = CurrentAlmond.routerSummary.triggerEpoch;
                }
                String emails = "";
                // Emails come from the account profile's SEmails JSON object, one entry per key. A
                // blank or {} value leaves the map empty. Without a profile, resp.emails refers to
                // the same map object as the routerSummary's.
                if (AccountsResponseParser.profileJson != null) {
                    emails = AccountsResponseParser.profileJson.optString("SEmails");
                    if (!StringUtils.isBlank(emails) && !StringUtils.equalsIgnoreCaseNullSafe(emails, "{}")) {
                        try {
                            JSONObject emailJson = new JSONObject(emails);
                            JSONArray emailArray = emailJson.names();
                            resp.emails.clear();
                            for (int i = 0; i < emailArray.length(); i++) {
                                resp.emails.put((String) emailArray.get(i), emailJson.optString((String) emailArray.get(i)));
                            }
                            Logger.d("checkEmails", "email Json : " + emailJson.names());
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                } else {
                    if (CurrentAlmond.routerSummary != null)
                        resp.emails = CurrentAlmond.routerSummary.emails;
                }
                // properties is set only on this success path and just before the dispatch, so
                // listeners get it with every field filled.
                this.properties = resp;
                AlmondPlusSDK.dispatchCommand(1050, this, "TRIGGER", false);
                break;
            case "DynamicAlmondPropertiesResponse":
            case "DynamicAlmondProperties":
                // A dynamic message carries either one Action that names the changed key, or an
                // AlmondProperties object of changed keys.
                JSONObject dynamicAlmondProps = inputJson.optJSONObject("AlmondProperties");
                almondMac = inputJson.optString("AlmondMAC");
                if (CurrentAlmond.almondMac == null ||
                        !almondMac.equals(CurrentAlmond.almondMac))
                    return;
                hasResponse = true;
                if (dynamicAlmondProps == null) {
                    // In the single-action form the value is read under the key that Action names,
                    // decrypted with Uptime for the password and the PIN, and dispatched once.
                    action = inputJson.optString("Action");
                    value = inputJson.optString(action);
                    if (action.equals("WebAdminPassword") || action.equals("ScreenPIN")) {
                        uptime = inputJson.optString("Uptime");
                        value = decryptValue(value, almondMac, uptime);
                    }
                    AlmondPlusSDK.dispatchCommand(1050, this, "TRIGGER", false);
                    break;
                }
                // Keys are handled in turn and a dispatch follows every pass, so listeners see
                // action and value for each key; some branches also consume the following key,
                // which the loop then does not visit.
                Iterator<?> postKeys = dynamicAlmondProps.keys();
                if (postKeys == null) break;
                while (postKeys.hasNext()) {
                    action = (String) postKeys.next();
                    Logger.d("AlmondPropertiesResponse", "action " + action);
                    value = dynamicAlmondProps.optString(action);
                    if (action.equals("WebAdminPassword") || action.equals("ScreenPIN")) {
                        // For the password or PIN the following key is consumed and only logged,
                        // and the value is decrypted with Uptime1 for the password or Uptime for
                        // the PIN. When no key follows, value stays encrypted.
                        if (postKeys.hasNext()) {
                            Logger.d("CheckList", "Next Item : " + (String) postKeys.next());
                            uptime = action.equals("WebAdminPassword") ? dynamicAlmondProps.optString("Uptime1") : dynamicAlmondProps.optString("Uptime");
                            value = decryptValue(value, almondMac, uptime);
                        }
                    } else if (action.equals("Mode") || (action.equals("Tamper") && !StringUtils.equalsIgnoreCaseNullSafe(value, "0"))) {
                        RecentActivityDatabase.openForAlmond(AlmondPlusSDK.getAppContext(), almondMac);
                        RecentActivityDatabase.saveCommand(inputJson);
                        if (CurrentAlmond.routerSummary != null) {
                            if (action.equals("Mode")) {
                                CurrentAlmond.routerSummary.mode = ParseUtils.toInt(value);
                                CurrentAlmond.selectedIndex = ParseUtils.toInt(value);
                                Almond a = AlmondListParser.findAlmondByMac(almondMac, CloudCommandRouter.almondList);
                                if (a != null)
                                    a.setMode(CurrentAlmond.selectedIndex);
                            }
                        }
                    } else if (action.equals("ModeSetBy")) {
                        if (CurrentAlmond.routerSummary != null) {
                            CurrentAlmond.routerSummary.modeSetBy = value;
                        }
                    } else if (action.equals("EntryDelay")) {
                        if (CurrentAlmond.routerSummary != null) {
                            CurrentAlmond.routerSummary.entryDelay = ParseUtils.toInt(value);
                        }
                    } else if (action.equals("ExitDelay")) {
                        if (CurrentAlmond.routerSummary != null) {
                            CurrentAlmond.routerSummary.exitDelay = ParseUtils.toInt(value);
                        }
                    } else if (action.equals("SirenTimeout")) {
                        if (CurrentAlmond.routerSummary != null) {
                            CurrentAlmond.routerSummary.sirenTimeout = ParseUtils.toInt(value);
                        }
                    } else if (action.equals("ArmedLocations")) {
                        if (CurrentAlmond.routerSummary != null) {
                            CurrentAlmond.routerSummary.armedLocations = parseArmedLocations(value);
                        }
                    } else if (action.equals("Subscription")) {
                        Logger.d("SubscriptionStatus", dynamicAlmondProps.toString() + " Dynamic Almond Properties " + value);
                        if (CurrentAlmond.routerSummary != null) {
                            CurrentAlmond.routerSummary.subscription = parseSubscription(value);
                        }
                    } else if (action.equals("DNS")) {
                        if (CurrentAlmond.routerSummary != null) {
                            CurrentAlmond.routerSummary.dns = value;
                        }
                    } else if (StringUtils.equalsIgnoreCaseNullSafe(action, "Name")) {
                        // A rename is also dispatched on its own with code 85 and an Almond that
                        // carries the MAC and the new name.
                        almond = new Almond();
                        almond.setMac(almondMac);
                        almond.setName(value);
                        AlmondPlusSDK.dispatchCommand(85, almond, "TRIGGER", true);
                    } else if (action.equals("Pins") && CurrentAlmond.routerSummary != null) {
                        if (postKeys.hasNext())
                            action = (String) postKeys.next();
                        pinName = dynamicAlmondProps.optString("PinName");
                        pins = dynamicAlmondProps.optString("Pins");
                        CurrentAlmond.routerSummary.key = dynamicAlmondProps.optString("Key");
                        Logger.d("checkPassword", "Name : " + pinName);
                        String pinString = decryptValue(pins, CurrentAlmond.almondMac, dynamicAlmondProps.optString("Key"));
                        Logger.d("checkPassword", "names is " + pinName);
                        CurrentAlmond.routerSummary.pinValue = "";
                        CurrentAlmond.routerSummary.pins = new HashMap();
                        if (pinName.contains("|") && pinString.contains("|")) {
                            pinName = pinName.replaceAll("\\|", ",");
                            pinString = pinString.replaceAll("\\|", ",");
                            String[] namesArray = pinName.split(",");
                            String[] pinsArray = pinString.split(",");
                            if (pinsArray.length > 1 && namesArray.length > 1 && pinsArray.length == namesArray.length) {
                                for (int i = 0; i < pinsArray.length; i++) {
                                    if (StringUtils.equalsIgnoreCaseNullSafe(namesArray[i], "d")) {
                                        CurrentAlmond.routerSummary.pinValue = pinsArray[i];
                                    } else {
                                        CurrentAlmond.routerSummary.pins.put(namesArray[i], pinsArray[i]);
                                    }
                                }
                            }
                        } else {
                            CurrentAlmond.routerSummary.pinValue = pinString;
                        }
                    } else if (action.equals("TriggerEvent")) {
                        // Trigger details go into routerSummary; applyTriggerEvent returns without
                        // change when it is null.
                        applyTriggerEvent(dynamicAlmondProps, CurrentAlmond.routerSummary);
                    } else {
                        // Any other key consumes the following key and stores that key's decrypted
                        // value, using Uptime1 when it is WebAdminPassword and Uptime otherwise;
                        // when no key follows, the first key's raw value is kept.
                        if (postKeys.hasNext()) {
                            action = (String) postKeys.next();
                            Logger.d("AlmondPropertiesResponse", "action 1" + action);
                            value = dynamicAlmondProps.optString(action);
                            uptime = action.equals("WebAdminPassword") ? dynamicAlmondProps.optString("Uptime1") : dynamicAlmondProps.optString("Uptime");
                            value = decryptValue(value, almondMac, uptime);
                        }
                    }
                    AlmondPlusSDK.dispatchCommand(1050, this, "TRIGGER", false);
                }
                break;
        }
    }

    /**
     * Sets triggerType and triggerSummary from whichever identifying key comes first in this
     * order: ID (1, or 7 with DeviceTamper), ClientName (2), UserAgent (3), RuleName (4), Tamper
     * (5), SceneName (6). Armed wording depends on CurrentAlmond.selectedIndex being 3. An
     * unmatched event nulls the summary but keeps the old triggerType, and Epoch is read in every
     * case that gets past the null checks.
     */
    private void applyTriggerEvent(JSONObject inputJson, AlmondProperties resp) {
        if (resp == null) return;
        JSONObject trigEvt = inputJson.optJSONObject("TriggerEvent");
        if (trigEvt == null) return;

        String ad = CurrentAlmond.selectedIndex == 3 ? "Armed" : "Disarmed";
        if (trigEvt.has("ID")) {
            resp.triggerType = 1;
            // For example, ID 12, Index 1 and Value true give the summary 12,1,true.
            resp.triggerSummary = trigEvt.optString("ID") + "," + trigEvt.optString("Index") + "," + trigEvt.optString("Value");
            if (trigEvt.has("DeviceTamper")) {
                resp.triggerType = 7;
                resp.triggerSummary = trigEvt.optString("ID") + "," + trigEvt.optString("Type") + "," + trigEvt.optString("DeviceTamper");
            }
        } else if (trigEvt.has("ClientName")) {
            resp.triggerType = 2;
            resp.triggerSummary = CurrentAlmond.selectedIndex == 3 ?
                    "Armed since " + trigEvt.optString("ClientName") + " left the network" :
                    "Disarmed since " + trigEvt.optString("ClientName") + " joined the network";
        } else if (trigEvt.has("UserAgent")) {
            resp.triggerType = 3;
            String userAgent = trigEvt.optString("UserAgent");
            if (userAgent.contains("Mobile")) {
                resp.triggerSummary = CurrentAlmond.selectedIndex == 3 ?
                        "Armed from Almond mobile app" :
                        "Disarmed from Almond mobile app";
            } else if (userAgent.contains("LCD")) {
                resp.triggerSummary = CurrentAlmond.selectedIndex == 3 ?
                        "Armed from LCD app" :
                        "Disarmed from LCD app";
            } else if (userAgent.contains("WebUI")) {
                resp.triggerSummary = CurrentAlmond.selectedIndex == 3 ?
                        "Armed from " + userAgent :
                        "Disarmed from " + userAgent;
            } else {
                // A user agent not recognised above reads as disarmed, whatever the mode.
                resp.triggerSummary = "Disarmed by " + userAgent;
            }
        } else if (trigEvt.has("RuleName")) {
            resp.triggerType = 4;
            // Rule and scene names pass through ParseUtils.truncate with limit 10 before the text
            // is built.
            resp.triggerSummary = ad + " since " + ParseUtils.truncate(trigEvt.optString("RuleName"), 10) + " rule is activated";
        } else if (trigEvt.has("Tamper")) {
            resp.triggerType = 5;
            // A code with no entry in tamperMessages gives a null summary.
            resp.triggerSummary = (String) tamperMessages.get(ParseUtils.toInt(trigEvt.optString("Tamper")));
        } else if (trigEvt.has("SceneName")) {
            resp.triggerType = 6;
            resp.triggerSummary = ad + " since scene " + ParseUtils.truncate(trigEvt.optString("SceneName"), 10) + " is activated";
        } else {
            resp.triggerSummary = null;
        }
        resp.triggerEpoch = trigEvt.optString("Epoch");
    }

    /**
     * Returns a mutable list. For example, a|b gives [a, b]; text without a pipe becomes a single
     * item, except none in any case, which gives an empty list. An empty input gives one
     * empty-string item.
     */
    private static List<String> parseArmedLocations(String input) {
        Logger.d("setArmedLocations", "value is " + input);

        List<String> locations;
        if (input.contains("|")) {
            input = input.replace("|", ",");
            locations = new ArrayList<String>(Arrays.asList(input.split(",")));
        } else {
            locations = new ArrayList<String>();
            if (!StringUtils.equalsIgnoreCaseNullSafe(input, "none")) {
                locations.add(input);
            }
        }
        Logger.d("setArmedLocations", "locations are " + locations.toString());
        return locations;
    }

    /**
     * Base64-decodes with default flags and decrypts with the MAC and an uptime or key value
     * through AesCipher. Any exception, such as invalid Base64, is printed and yields an empty
     * string.
     */
    public static String decryptValue(String value, String almondMac, String uptime) {
        String outValue = "";
        try {
            byte[] decodedpin = Base64.decode(value, 0);
            outValue = AesCipher.decryptWithKey(decodedpin, almondMac, uptime);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return outValue;
    }

    /**
     * Reads a comma-separated triple of DIY, IoT and CMS flags when the text contains both 0 and
     * 1. For example, 1,1,0 gives IoT_DIY and 0,1,1 gives IoT_CMS. Text lacking either digit is
     * returned unchanged; blank input or a part count other than three gives an empty string.
     */
    private static String parseSubscription(String response) {
        String value = "";
        if (!StringUtils.isBlank(response)) {
            if (response.contains("0") && response.contains("1")) {
                String[] sub = response.split(",");
                if (sub.length == 3) {
                    if (StringUtils.equalsIgnoreCaseNullSafe(sub[0], "1")) {
                        value = "DIY";
                    }
                    if (StringUtils.equalsIgnoreCaseNullSafe(sub[1], "1")) {
                        if (StringUtils.equalsIgnoreCaseNullSafe(value, "DIY")) {
                            value = "IoT_DIY";
                        } else {
                            value = "IoT";
                        }
                    }
                    if (StringUtils.equalsIgnoreCaseNullSafe(sub[2], "1")) {
                        if (!StringUtils.isBlank(value) && StringUtils.equalsIgnoreCaseNullSafe(value, "IoT")) {
                            value = "IoT_CMS";
                        } else {
                            value = "CMS";
                        }
                    }
                }
            } else {
                return response;
            }
        }
        Logger.d("AlmondPropertiesResponse", "subs value : " + value + " tag : " + response);
        return value;
    }
}
