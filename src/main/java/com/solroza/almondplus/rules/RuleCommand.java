/*
 * Builds the JSON body of a cloud request about automation rules. The no-argument constructor
 * makes a RuleList get request. The other constructor takes a ScheduleConfig and an action name
 * and produces an AddRule, UpdateRule, RemoveRule or ValidateRule message. For add and update, the
 * rule's optional time schedule and its primaryItems become the Triggers array, and its
 * secondaryItems become the Results array, with each entry mapped by its flags and device id.
 * toRequestString serializes whatever toJson returns.
 */
package com.solroza.almondplus.rules;

import com.solroza.almondplus.request.CloudRequest;
import com.solroza.almondplus.request.CurrentAlmond;
import com.solroza.almondplus.sdk.SdkConfig;
import com.solroza.almondplus.util.Logger;

import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class RuleCommand extends CloudRequest {
    /**
     * Set only by the constructors: 1400 routes toJson to the rule-list request and 1061 to the
     * rule request; any other value makes toJson return null.
     */
    int commandType;
    ScheduleConfig rule;
    String action;

    /**
     * rule and action stay null here and are not read on the rule-list path.
     */
    public RuleCommand() {
        commandType = 1400;
    }

    /**
     * rule and action must be non-null: buildRuleJson dereferences both outside the JSONException
     * catch, so a null action makes toJson throw a NullPointerException.
     */
    public RuleCommand(ScheduleConfig rule, String action) {
        commandType = 1061;
        this.rule = rule;
        this.action = action;
    }

    @Override
    public final int getType() {
        return this.commandType;
    }

    @Override
    public final JSONObject toJson() {
        if (this.commandType == 1400)
            return buildRuleListJson();
        else if (this.commandType == 1061)
            return buildRuleJson();
        else
            return null;

    }

    private JSONObject buildRuleJson() {
        JSONObject interRulejson = new JSONObject();
        String c = "OR";
        try {
            // A new random int is drawn on every toJson call, so two serializations of the same
            // command carry different indexes; the value may be negative.
            interRulejson.put("MobileInternalIndex", new Random().nextInt());
            interRulejson.put("AlmondMAC", CurrentAlmond.getCurrentMac());
            interRulejson.put("Android", SdkConfig.serverUrl);

            //Type of the command
            if (this.action.equalsIgnoreCase("AddRule")) {
                interRulejson.put("CommandType", "AddRule");
            } else if (this.action.equalsIgnoreCase("UpdateRule")) {
                interRulejson.put("CommandType", "UpdateRule");
            } else if (this.action.equalsIgnoreCase("RemoveRule"))
                interRulejson.put("CommandType", "RemoveRule");
            else if (this.action.equalsIgnoreCase("ValidateRule")) {
                interRulejson.put("CommandType", "ValidateRule");
            }

            // The action was matched case-insensitively above. An action outside the four names
            // adds no CommandType but still reaches the final branch below and gets a full rule
            // body.
            if (this.action.equalsIgnoreCase("RemoveRule")) {
                JSONObject obj = new JSONObject();
                // RemoveRule sends only the rule's kind as the ID, wrapped in a Rules object.
                obj.put("ID", this.rule.kind);
                interRulejson.put("Rules", obj);
            } else if (this.action.equalsIgnoreCase("ValidateRule")) {
                interRulejson.put("ID", this.rule.kind);

                // ValidateRule puts ID and the active flag at the top level, with the flag as the
                // string "true" or "false".
                if (this.rule.active) {
                    interRulejson.put("Value", "true");
                } else {
                    interRulejson.put("Value", "false");
                }
            } else {
                //Name of the rule
                interRulejson.put("Name", this.rule.label);

                // For AddRule and UpdateRule, Valid is a JSON boolean, unlike the string "true"
                // written into each trigger and result.
                if (this.rule.active) {
                    interRulejson.put("Valid", true);
                } else {
                    interRulejson.put("Valid", false);
                }

                // In case of updating an existing rule, add its rule id
                if (this.action.equalsIgnoreCase("UpdateRule")) {
                    // Only updates name the existing rule; AddRule leaves ID out.
                    interRulejson.put("ID", this.rule.kind);
                }

                //Array of triggers for a rule. Details of a single trigger are as given below in the JSONObject "obj"
                JSONArray triggers = new JSONArray();
                // The array is stored before it is filled; the later puts still show up because
                // the object keeps the same array instance.
                interRulejson.put("Triggers", triggers);

                // One grouping word applies to every trigger: AND when the rule's visible flag is
                // set, OR otherwise.
                if (this.rule.visible)
                    c = "AND";
                // An enabled schedule becomes the time trigger in slot 0, which shifts every entry
                // trigger below up by one slot.
                if (this.rule.schedule.enabled) {

                    JSONObject obj = new JSONObject();

                    obj.put("Type", "TimeTrigger");
                    obj.put("Range", rule.schedule.range);
                    obj.put("Hour", rule.schedule.hour);
                    obj.put("Minutes", rule.schedule.minutes);
                    obj.put("DayOfMonth", "*");

                    // A day-of-week string is sent only when it is non-null, non-empty and shorter
                    // than 13 characters; anything else becomes the wildcard.
                    if (rule.schedule.dayOfWeek != null && (rule.schedule.dayOfWeek.length() < 13) && !rule.schedule.dayOfWeek.isEmpty())
                        obj.put("DayOfWeek", rule.schedule.dayOfWeek);
                    else
                        obj.put("DayOfWeek", "*");
                    obj.put("MonthOfYear", "*");
                    obj.put("Grouping", c);
                    obj.put("Valid", "true");

                    triggers.put(0, obj);
                }

                // m counts from 1 so it can serve directly as the slot when the time trigger holds
                // slot 0. For example, two entries fill slots 1 and 2 with a schedule, and slots 0
                // and 1 without one.
                for (int m = 1; m <= this.rule.primaryItems.size(); m++) {
                    RuleEntry en = (RuleEntry) this.rule.primaryItems.get(m - 1);

                    JSONObject obj = new JSONObject();

                    // The mode flag wins over the custom flag when both are set. For both kinds of
                    // event, the entry's index is sent as the ID.
                    if (en.isModeEvent) {
                        obj.put("Type", "EventTrigger");
                        obj.put("ID", en.index);
                        obj.put("EventType", "AlmondModeUpdated");
                        obj.put("Value", en.value);
                    } else if (en.isCustomEvent) {
                        // For custom events, the entry's value names the event type, and
                        // eventValue is sent as the Value; createEntry fills eventValue with a
                        // client's mac.
                        Logger.e("WifiClient-json", "came");
                        obj.put("Type", "EventTrigger");
                        obj.put("ID", en.index);
                        obj.put("EventType", en.value);
                        obj.put("Value", en.eventValue);
                    } else {
                        // Among entries with neither flag, every device id except 502 becomes a
                        // device trigger, and 502 becomes a weather trigger whose kind depends on
                        // the index.
                        if (en.deviceId != 502) {
                            obj.put("Type", "DeviceTrigger");
                            obj.put("ID", en.deviceId);
                            obj.put("Index", en.index);
                            obj.put("Value", en.value);
                        } else if (en.deviceId == 502) {
                            obj.put("Type", "WeatherTrigger");
                            if (en.index == 2) {
                                obj.put("WeatherType", "WeatherCondition");
                                obj.put("Value", en.value);
                            } else if (en.index == 3) {
                                obj.put("WeatherType", "Temperature");
                                obj.put("Value", en.value);
                            } else if (en.index == 4) {
                                obj.put("WeatherType", "Humidity");
                                obj.put("Value", en.value);
                            } else if (en.index == 5) {
                                obj.put("WeatherType", "Pressure");
                                obj.put("Value", en.value);
                            } else if (en.index == 1) {
                                obj.put("WeatherType", en.value);
                                obj.put("Value", en.preDelay);
                            }
                            obj.put("Duration", "0");
                        }
                    }

                    obj.put("Valid", "true");
                    obj.put("Grouping", c);

                    // A missing condition is sent as "eq". ValueChangeListener and
                    // WeatherEventListener fill condition only in their edit-mode paths.
                    if (en.condition != null) {
                        obj.put("Condition", en.condition);
                    } else {
                        obj.put("Condition", "eq");
                    }

                    if (this.rule.schedule.enabled) {
                        triggers.put(m, obj);
                    } else {
                        triggers.put(m - 1, obj);
                    }

                }


                //Array of results for a rule. Details of a single result are as given below in the JSONObject "obj"
                JSONArray results = new JSONArray();

                // Results come from secondaryItems. Unlike triggers, they carry no Grouping or
                // Condition and are never shifted, because the time trigger goes only into
                // Triggers.
                for (int n = 1; n <= this.rule.secondaryItems.size(); n++) {
                    RuleEntry re = (RuleEntry) this.rule.secondaryItems.get(n - 1);

                    JSONObject obj = new JSONObject();

                    // Device id 0 is the id ValueChangeListener uses for mode entries, so such
                    // results become mode-update events keyed by the entry's index. Id 501 sends
                    // the index as both ID and Index.
                    if (re.deviceId == 0) {
                        obj.put("Type", "EventResult");
                        obj.put("ID", re.index);
                        obj.put("EventType", "AlmondModeUpdated");
                    } else if (re.deviceId == 501) {
                        obj.put("Type", "NetworkResult");
                        obj.put("ID", re.index);
                        obj.put("Index", re.index);
                    } else {
                        obj.put("Type", "DeviceResult");
                        obj.put("ID", re.deviceId);
                        obj.put("Index", re.index);
                    }

                    obj.put("Value", re.value);
                    obj.put("Valid", "true");
                    obj.put("PreDelay", re.preDelay);

                    results.put(n - 1, obj);
                }

                //Once each result is formed, the results are added to the rule
                interRulejson.put("Results", results);
            }

        } catch (JSONException ex) {
            // A JSONException stops the build midway; the partly filled object is still logged and
            // returned.
            Logger.e("RuleCommand exception", ex.toString());
        }

        //Returning the rule set
        Logger.e("RuleCommand", interRulejson.toString());
        return interRulejson;
    }

    /**
     * Static because the list request needs no rule data, only the current Almond MAC, a random
     * index and the server URL.
     */
    private static JSONObject buildRuleListJson() {
        JSONObject interRulejson = new JSONObject();

        try {
            interRulejson.put("CommandType", "RuleList");
            interRulejson.put("AlmondMAC", CurrentAlmond.getCurrentMac());
            interRulejson.put("Action", "get");
            interRulejson.put("MobileInternalIndex", new Random().nextInt());
            interRulejson.put("Android", SdkConfig.serverUrl);

        } catch (JSONException e) {
            // On a JSONException the stack trace is printed and the partial object is returned.
            e.printStackTrace();
        }
        return interRulejson;
    }

    @Override
    public final String toRequestString() {
        // Returns null only when toJson does, that is, for a command type other than 1400 or 1061.
        JSONObject json = toJson();
        return json == null ? null : json.toString();
    }

}
