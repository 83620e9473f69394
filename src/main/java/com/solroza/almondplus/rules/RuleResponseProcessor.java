/*
 * Turns rule messages from the Almond into the shared CurrentAlmond.alerts list of ScheduleConfig
 * objects. All the work runs from the constructor. It checks the message type and the Almond MAC,
 * then rebuilds the whole list, clears it, or adds, updates or removes single rules. setRuleValues
 * maps each JSON trigger to a primaryItems entry and each result to a secondaryItems entry. It
 * uses device ids 0 for mode, 502 for weather, -1 for client events and 501 for network results,
 * the same ids buildDefaultOptions uses. Once a message passes the first gate, command 7003
 * "TRIGGER" is dispatched.
 */
package com.solroza.almondplus.rules;

import com.solroza.almondplus.connection.ConnectionManager;
import com.solroza.almondplus.devices.client.ClientCommand;
import com.solroza.almondplus.devices.client.ClientResponseProcessor;
import com.solroza.almondplus.request.CurrentAlmond;
import com.solroza.almondplus.sdk.AlmondPlusSDK;
import com.solroza.almondplus.util.Logger;
import com.solroza.almondplus.util.ParseUtils;
import com.solroza.almondplus.util.StringUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;
import java.util.TreeSet;

import org.json.JSONArray;
import org.json.JSONObject;

public final class RuleResponseProcessor {

    public RuleResponseProcessor(JSONObject rulesResponse, int type, boolean direct) {
        Logger.e("RuleResponseProcessor", "came into ruleresponseProcessor");
        // direct skips the MAC check. Otherwise the message's AlmondMAC must equal
        // CurrentAlmond.almondMac, ignoring case.
        boolean isVerified = direct ||
                (rulesResponse == null ? false : StringUtils.equalsIgnoreCaseNullSafe(CurrentAlmond.almondMac, rulesResponse.optString("AlmondMAC")));
        if (rulesResponse != null &&
                (type == 1400 || type == 7002) &&
                isVerified) {
            Logger.e("RuleResponseProcessor", "came into processDynamicUpdateRule");
            String responseCmdType = rulesResponse.optString("CommandType");
            // A second gate: with connectionType 0 the AlmondMAC must also match getCurrentMac(),
            // while other connection types skip it. The 7003 dispatch below still runs when this
            // gate fails.
            if (ConnectionManager.connectionType != 0 || StringUtils.equalsIgnoreCaseNullSafe
                    (rulesResponse.optString("AlmondMAC"), CurrentAlmond.getCurrentMac())) {
                // Only type 1400 rebuilds the full list. A RuleList arriving as type 7002 falls
                // through to updateRules and is merged rule by rule.
                if (type == 1400 &&
                        (StringUtils.equalsIgnoreCaseNullSafe("RuleList", responseCmdType) ||
                                StringUtils.equalsIgnoreCaseNullSafe(responseCmdType, "DynamicRuleList"))) {
                    processRuleList(rulesResponse);
                } else if (StringUtils.equalsIgnoreCaseNullSafe("DynamicAllRulesRemoved", responseCmdType)) {
                    // Setting alerts to null is handled later: findRuleById returns null, and
                    // updateRules creates a new list before adding.
                    CurrentAlmond.alerts = null;
                } else {
                    updateRules(rulesResponse, responseCmdType);
                }
            }
            AlmondPlusSDK.dispatchCommand(7003, new ClientCommand(), "TRIGGER", false);

        }

    }

    /**
     * Returns the leading run of non-letter characters. If the string starts with a letter, or has
     * no letter at all, the whole string comes back. Examples: "20on" gives "20", "on" gives "on",
     * ">=20" gives ">=20", and "" gives "".
     */
    private static String extractLeadingSymbols(String inputString) {
        String output = "";
        for (char c : inputString.toCharArray()) {
            if (!Character.isLetter(c)) {
                output += String.valueOf(c);
            } else {
                return (output.isEmpty() ? inputString : output);
            }
        }
        return (output);
    }

    private static void processRuleList(JSONObject jsonObject) {
        Logger.e("RuleResponseProcessor", "in add rule");
        // The list is replaced before parsing, so a message without Rules leaves alerts empty
        // rather than keeping old rules.
        CurrentAlmond.alerts = new ArrayList<>();
        JSONObject rules = jsonObject.optJSONObject("Rules");
        if (rules != null) {
            Iterator<String> ruleIds = rules.keys();
            if (ruleIds != null) {
                // A TreeSet adds the rules in ascending numeric id order and collapses keys that
                // parse to the same int. Example: keys "10" and "2" add rule 2 first, then rule
                // 10. Ids that parse to 0 are skipped.
                TreeSet<Integer> keys = new TreeSet<Integer>();
                while (ruleIds.hasNext()) {
                    int ruleId = ParseUtils.toInt(ruleIds.next());
                    if (ruleId != 0) {
                        keys.add(ruleId);
                    }
                }
                Iterator<Integer> sortedKeys = keys.iterator();
                if (sortedKeys != null) {
                    while (sortedKeys.hasNext()) {
                        int ruleId = sortedKeys.next();
                        JSONObject rule = rules.optJSONObject(String.valueOf(ruleId));
                        if (rule != null) {
                            setRuleValues(rule, null, ruleId);
                        }
                    }
                }
            }
        }
    }

    /**
     * Linear search on kind, which holds the rule id set in setRuleValues.
     */
    private static ScheduleConfig findRuleById(int id) {
        if (CurrentAlmond.alerts != null) {
            for (ScheduleConfig rule : (List<ScheduleConfig>) CurrentAlmond.alerts) {
                if (rule.kind == id) {
                    return rule;
                }
            }
        }
        return null;
    }

    /**
     * With a null scheduleConfig it creates one, stores id in kind and appends it to alerts, so
     * alerts must be non-null; both callers ensure this. For an existing config the items and
     * schedule are reset below, so an update replaces the rule's contents instead of merging them.
     */
    private static void setRuleValues(JSONObject rule, ScheduleConfig scheduleConfig, int id) {
        Logger.e("RuleResponseProcessor", "in setRuleValues");
        Logger.e("RuleResponseProcessor", rule.toString());
        if (rule == null) {
            scheduleConfig = null;
        } else {
            if (scheduleConfig == null) {
                scheduleConfig = new ScheduleConfig();
                scheduleConfig.kind = id;
                scheduleConfig.readOnly = false;
                CurrentAlmond.alerts.add(scheduleConfig);
            }
            // This value is overwritten by "Valid" a few lines down, so active ends up following
            // Valid.
            scheduleConfig.active = rule.optBoolean("Active");
        }
        scheduleConfig.readOnly = false;
        scheduleConfig.primaryItems = new ArrayList<>();
        scheduleConfig.secondaryItems = new ArrayList<>();
        // Default schedule. A TimeTrigger replaces it, and with several TimeTriggers the last one
        // wins.
        scheduleConfig.schedule = new TimeSchedule(Objects.requireNonNull(scheduleConfig));
        scheduleConfig.label = rule.optString("Name");
        if (rule.optBoolean("Valid")) {
            scheduleConfig.active = true;
        } else {
            scheduleConfig.active = false;
        }
        JSONArray triggers = rule.optJSONArray("Triggers");
        if (triggers != null) {
            for (int i = 0; i < triggers.length(); i++) {
                JSONObject row = triggers.optJSONObject(i);
                // Set on every trigger, so the last trigger's Grouping decides visible.
                if (StringUtils.equalsIgnoreCaseNullSafe(row.optString("Grouping"), "AND")) {
                    scheduleConfig.visible = true;
                } else {
                    scheduleConfig.visible = false;
                }
                if (row.optString("Type").equalsIgnoreCase("TimeTrigger")) {
                    TimeSchedule time = new TimeSchedule(Objects.requireNonNull(scheduleConfig));
                    time.hour = row.optInt("Hour");
                    time.minutes = row.optInt("Minutes");
                    time.range = row.optInt("Range");
                    time.dayOfMonth = row.optString("DayOfMonth");
                    time.monthOfYear = row.optString("MonthOfYear");
                    // "*" is expanded to the list "0,1,2,3,4,5,6" of all seven days.
                    if (row.optString("DayOfWeek").equalsIgnoreCase("*")) {
                        time.dayOfWeek = "0" + "," + "1" + "," + "2" + "," + "3" + "," + "4" + "," + "5" + "," + "6";
                    } else time.dayOfWeek = row.optString("DayOfWeek");

                    time.enabled = true;
                    scheduleConfig.schedule = time;
                } else if (row.optString("Type").equalsIgnoreCase("EventTrigger")) {
                    RuleEntry entry = new RuleEntry(Objects.requireNonNull(scheduleConfig));
                    // Mode events use deviceId 0 and index 1, the Mode option's status.
                    if (row.optString("EventType").equalsIgnoreCase("AlmondModeUpdated")) {
                        entry.deviceId = 0;
                        entry.index = 1;
                        entry.value = row.optString("Value");
                        entry.isCustomEvent = false;
                        entry.isModeEvent = true;
                        entry.valid = true;
                    } else {
                        // Client events use deviceId -1 with the client id as index, matching the
                        // Network devices group, whose summary statuses are client ids.
                        entry.deviceId = -1;
                        entry.index = row.optInt("ID");
                        entry.value = row.optString("EventType");
                        entry.isCustomEvent = true;
                        entry.isModeEvent = false;
                        entry.eventValue = row.optString("Value");
                        entry.valid = row.optBoolean("Valid");
                    }
                    entry.condition = row.optString("Condition");
                    scheduleConfig.primaryItems.add(entry);
                } else if (row.optString("Type").equalsIgnoreCase("WeatherTrigger")) {
                    RuleEntry entry = new RuleEntry(Objects.requireNonNull(scheduleConfig));
                    entry.deviceId = 502;
                    entry.isCustomEvent = false;
                    entry.isModeEvent = false;
                    entry.valid = row.optBoolean("Valid");
                    entry.condition = row.optString("Condition");
                    // Weather indexes follow the Weather summary statuses. For sunrise and sunset,
                    // value holds the type name and the numeric Value becomes preDelay.
                    // Integer.valueOf throws NumberFormatException if Value is not an integer. An
                    // unknown WeatherType leaves index and value at their defaults.
                    if (row.optString("WeatherType").equalsIgnoreCase("Pressure")) {
                        entry.index = 5;
                        entry.value = row.optString("Value");

                    } else if (row.optString("WeatherType").equalsIgnoreCase("Humidity")) {
                        entry.index = 4;
                        entry.value = row.optString("Value");

                    } else if (row.optString("WeatherType").equalsIgnoreCase("Temperature")) {
                        entry.index = 3;
                        entry.value = row.optString("Value");

                    } else if (row.optString("WeatherType").equalsIgnoreCase("WeatherCondition")) {
                        entry.index = 2;
                        entry.value = row.optString("Value");
                    } else if (row.optString("WeatherType").equalsIgnoreCase("SunRiseTime") ||
                            row.optString("WeatherType").equalsIgnoreCase("SunSetTime")) {
                        entry.index = 1;
                        entry.value = row.optString("WeatherType");
                        entry.preDelay = Integer.valueOf(row.optString("Value"));
                    }
                    scheduleConfig.primaryItems.add(entry);
                } else {
                    // Device trigger: value keeps only its leading symbols, so "20on" is stored as
                    // "20".
                    RuleEntry entry = new RuleEntry(Objects.requireNonNull(scheduleConfig));
                    entry.index = row.optInt("Index");
                    entry.deviceId = row.optInt("ID");
                    entry.value = extractLeadingSymbols(row.optString("Value"));
                    entry.isCustomEvent = (row != null && row.optString("Type").equalsIgnoreCase("EventTrigger") &&
                            ClientResponseProcessor.findClientById(row.optInt("ID")) != null);
                    entry.isModeEvent = false;
                    entry.valid = row.optBoolean("Valid");
                    entry.condition = row.optString("Condition");
                    scheduleConfig.primaryItems.add(entry);
                }

            }
        }
        // Results become secondaryItems in array order.
        JSONArray actions = rule.optJSONArray("Results");
        if (actions != null) {
            for (int i = 0; i < actions.length(); i++) {
                JSONObject row = actions.optJSONObject(i);
                RuleEntry entry = new RuleEntry(Objects.requireNonNull(scheduleConfig));
                // A mode result needs both the EventResult type and the AlmondModeUpdated event
                // type; it uses the same deviceId 0 and index 1 as mode triggers, plus a PreDelay.
                if (row.optString("Type").equalsIgnoreCase("EventResult") && row.optString("EventType").
                        equalsIgnoreCase("AlmondModeUpdated")) {
                    entry.deviceId = 0;
                    entry.index = 1;
                    entry.value = row.optString("Value");
                    Logger.e("predelay", entry.preDelay + "");
                    entry.preDelay = ParseUtils.toInt(row.optString("PreDelay"));
                    entry.isCustomEvent = false;
                    entry.isModeEvent = true;
                    entry.valid = true;
                } else if (row.optString("Type").equalsIgnoreCase("NetworkResult")) {
                    // Network results map to the Almond Control group (501), with ID as the index,
                    // for example 1 for reboot.
                    entry.deviceId = 501;
                    entry.index = row.optInt("ID");
                    entry.value = row.optString("Value");
                    entry.isCustomEvent = false;
                    entry.isModeEvent = false;
                    entry.valid = row.optBoolean("Valid");
                } else {
                    // Device action: like a device trigger, but it also carries a PreDelay.
                    entry.index = row.optInt("Index");
                    entry.deviceId = row.optInt("ID");
                    entry.preDelay = ParseUtils.toInt(row.optString("PreDelay"));
                    Logger.e("predelay", entry.preDelay + "");
                    entry.value = extractLeadingSymbols(row.optString("Value"));
                    entry.isCustomEvent = false;
                    entry.isModeEvent = false;
                    entry.valid = row.optBoolean("Valid");
                }
                Logger.e("RuleResponseProcessor", "entriesArray" + entry.value);
                scheduleConfig.secondaryItems.add(entry);
            }
        }


    }

    /**
     * DynamicRuleRemoved removes only the rule of the first key in Rules. Any other command type
     * adds or updates every key listed. Integer.valueOf throws NumberFormatException on a
     * non-numeric rule id.
     */
    private static void updateRules(JSONObject jsonObject, String cmdType) {
        JSONObject rules = jsonObject.optJSONObject("Rules");
        if (rules != null) {
            Logger.e(" HERE ", " RULES e not null" + rules + " and commandType is " + cmdType);
            if (StringUtils.equalsIgnoreCaseNullSafe(cmdType, "DynamicRuleRemoved")) {
                Iterator<String> ruleIds = null;
                if (rules != null) {
                    ruleIds = rules.keys();
                }
                if (ruleIds == null) {
                    return;
                }
                if (ruleIds.hasNext()) {
                    int ruleId = Integer.valueOf(ruleIds.next());
                    ScheduleConfig rule = findRuleById(ruleId);
                    if (CurrentAlmond.alerts != null && rule != null)
                        CurrentAlmond.alerts.remove(rule);
                }
                return;
            }
            Iterator<String> ruleIds = null;
            if (rules != null) {
                ruleIds = rules.keys();
            }
            if (ruleIds != null) {
                while (ruleIds.hasNext()) {
                    String ruleId = ruleIds.next();
                    JSONObject rule = rules.optJSONObject(ruleId);
                    Logger.e("RuleResponseProcessor", "in update rule, id of response rule is " + ruleId);
                    ScheduleConfig scheduleConfig = findRuleById(Integer.valueOf(ruleId));
                    // Recreated here because setRuleValues appends new rules to alerts, which may
                    // be null after DynamicAllRulesRemoved.
                    CurrentAlmond.alerts = (CurrentAlmond.alerts == null) ? new ArrayList<>() : CurrentAlmond.alerts;
                    setRuleValues(rule, scheduleConfig, Integer.valueOf(ruleId));
                }
            }
        }

    }
}
