/*
 * Tests the rule and scene command builders and the response handlers without any UI. RuleCommand
 * and SceneRequest turn a ScheduleConfig into JSON for each command name. RuleResponseProcessor
 * and SceneUpdateHandler read list messages and dynamic updates into the static
 * CurrentAlmond.alerts and CurrentAlmond.pendingItems, which DeviceDisplayHelper then searches.
 * The @Before step sets the almond MAC and clears those statics, because static state would
 * otherwise carry over from one test to the next.
 */
package com.solroza.almondplus.rules;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.solroza.almondplus.request.CurrentAlmond;
import com.solroza.almondplus.scenes.SceneRequest;
import com.solroza.almondplus.scenes.SceneUpdateHandler;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The rule and scene commands that the app sends, and how it reads the lists and updates it gets. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class RuleSceneCommandTest {

    /**
     * The MAC that each message's AlmondMAC is compared against. The removal test shows that a
     * message for another MAC changes nothing.
     */
    static final String MAC = "251176217041064";

    @Before
    public void almond() {
        CurrentAlmond.almondMac = MAC;
        CurrentAlmond.alerts = null;
        CurrentAlmond.pendingItems = null;
    }

    /**
     * Builds a rule with kind 4 and a schedule at hour 7 on days "1,2", switched on or off by the
     * argument. It holds one trigger entry (device 2, index 1, "true") and one result entry
     * (device 2, index 1, "false", preDelay 30).
     */
    static ScheduleConfig rule(boolean scheduled) {
        ScheduleConfig rule = new ScheduleConfig();
        rule.kind = 4;
        rule.label = "Porch";
        rule.active = true;
        rule.schedule = new TimeSchedule(rule);
        rule.schedule.enabled = scheduled;
        rule.schedule.hour = 7;
        rule.schedule.dayOfWeek = "1,2";
        rule.primaryItems = new java.util.ArrayList<>();
        rule.secondaryItems = new java.util.ArrayList<>();
        RuleEntry on = new RuleEntry(rule);
        on.deviceId = 2;
        on.index = 1;
        on.value = "true";
        rule.primaryItems.add(on);
        RuleEntry off = new RuleEntry(rule);
        off.deviceId = 2;
        off.index = 1;
        off.value = "false";
        off.preDelay = 30;
        rule.secondaryItems.add(off);
        return rule;
    }

    @Test
    public void theScheduleTakesTheFirstTriggerSlotAndOnlyAnUpdateCarriesTheId() throws Exception {
        // AddRule sends no ID, since the rule is new.
        JSONObject add = new RuleCommand(rule(true), "AddRule").toJson();
        assertFalse(add.has("ID"));
        JSONArray triggers = add.getJSONArray("Triggers");
        // An enabled schedule becomes the first trigger, a TimeTrigger grouped with AND, and
        // pushes the device trigger to the second slot.
        assertEquals("TimeTrigger 7 1,2 AND", triggers.getJSONObject(0).getString("Type") + " " + triggers.getJSONObject(0).getInt("Hour")
                + " " + triggers.getJSONObject(0).getString("DayOfWeek") + " " + triggers.getJSONObject(0).getString("Grouping"));
        assertEquals("DeviceTrigger", triggers.getJSONObject(1).getString("Type"));
        assertEquals(30, add.getJSONArray("Results").getJSONObject(0).getInt("PreDelay"));

        // With the schedule off, only the device trigger is sent. UpdateRule carries the rule's
        // kind, 4, as its ID.
        JSONObject update = new RuleCommand(rule(false), "UpdateRule").toJson();
        assertEquals(4, update.getInt("ID"));
        assertEquals(1, update.getJSONArray("Triggers").length());
        assertEquals("DeviceTrigger", update.getJSONArray("Triggers").getJSONObject(0).getString("Type"));
    }

    @Test
    public void validateAndRemoveSendOnlyTheRule() throws Exception {
        ScheduleConfig rule = rule(true);
        rule.active = false;
        // ValidateRule sends the ID and the rule's active flag as Value, so an inactive rule gives
        // "4 false".
        JSONObject validate = new RuleCommand(rule, "ValidateRule").toJson();
        assertEquals("4 false", validate.getInt("ID") + " " + validate.getString("Value"));
        assertFalse(validate.has("Triggers"));
        JSONObject remove = new RuleCommand(rule, "RemoveRule").toJson();
        // RemoveRule nests only the ID under "Rules" and sends no name or entries.
        assertEquals("{\"ID\":4}", remove.getJSONObject("Rules").toString());
        assertFalse(remove.has("Name"));

        // ActivateScene has the same shape as RemoveRule, but under "Scenes".
        JSONObject activate = new SceneRequest(rule, "ActivateScene").toJson();
        assertEquals("{\"ID\":4}", activate.getJSONObject("Scenes").toString());
        rule.kind = 0;
        // With kind 0, AddScene leaves out the ID, and its SceneEntryList holds one entry.
        JSONObject addScene = new SceneRequest(rule, "AddScene").toJson().getJSONObject("Scenes");
        assertFalse(addScene.has("ID"));
        assertEquals(1, addScene.getJSONArray("SceneEntryList").length());
    }

    @Test
    public void aRuleListIsSortedByIdAndValidMakesARuleActive() throws Exception {
        // The rules are keyed "10" and "2". Sorting by number puts Two first; sorting by string
        // would have put "10" first.
        new RuleResponseProcessor(new JSONObject("{\"CommandType\":\"RuleList\",\"AlmondMAC\":\"" + MAC + "\",\"Rules\":{"
                + "\"10\":{\"Name\":\"Ten\",\"Valid\":\"false\",\"Active\":\"true\"},"
                + "\"2\":{\"Name\":\"Two\",\"Valid\":\"true\",\"Triggers\":[{\"Type\":\"TimeTrigger\",\"Hour\":22,\"DayOfWeek\":\"*\"}]}}}"), 1400, false);
        List<ScheduleConfig> rules = CurrentAlmond.alerts;
        assertEquals("Two", rules.get(0).label);
        // Two is active because Valid is "true". Ten stays inactive despite Active "true", which
        // shows that Valid decides.
        assertTrue(rules.get(0).active);
        // A DayOfWeek of "*" is expanded to every day, 0 to 6.
        assertEquals("0,1,2,3,4,5,6", rules.get(0).schedule.dayOfWeek);
        assertFalse(rules.get(1).active);

        // another almond's list changes nothing
        new RuleResponseProcessor(new JSONObject("{\"CommandType\":\"DynamicRuleRemoved\",\"AlmondMAC\":\"other\",\"Rules\":{\"2\":{}}}"), 1400, false);
        assertEquals(2, rules.size());
        // Removing rule 2 leaves Ten as the only rule, which moves to index 0.
        new RuleResponseProcessor(new JSONObject("{\"CommandType\":\"DynamicRuleRemoved\",\"AlmondMAC\":\"" + MAC + "\",\"Rules\":{\"2\":{}}}"), 1400, false);
        assertEquals("Ten", rules.get(0).label);
        assertEquals(1, rules.size());
    }

    @Test
    public void anActivatedSceneKeepsItsEntriesAndARemovedOneLeaves() throws Exception {
        new SceneUpdateHandler(new JSONObject("{\"CommandType\":\"SceneList\",\"AlmondMAC\":\"" + MAC + "\",\"Scenes\":{"
                + "\"1\":{\"Name\":\"Movie\",\"Active\":\"false\",\"SceneEntryList\":[{\"ID\":\"1\",\"Index\":\"1\",\"Value\":\"20\",\"Valid\":\"true\"}]}}}"), 1300, false);
        // The activation message carries only Active, yet the scene keeps its name and entries, so
        // the update is merged into the listed scene.
        new SceneUpdateHandler(new JSONObject("{\"CommandType\":\"DynamicSceneActivated\",\"AlmondMAC\":\"" + MAC + "\",\"Scenes\":{"
                + "\"1\":{\"Active\":true}}}"), 1301, false);
        ScheduleConfig scene = (ScheduleConfig) CurrentAlmond.pendingItems.get(0);
        assertTrue(scene.active);
        assertEquals("Movie", scene.label);
        assertEquals("20", scene.primaryItems.get(0).value);

        // The removal message takes the scene out of pendingItems and leaves the list empty.
        new SceneUpdateHandler(new JSONObject("{\"CommandType\":\"DynamicSceneRemoved\",\"AlmondMAC\":\"" + MAC + "\",\"Scenes\":{\"1\":{}}}"), 1301, false);
        assertTrue(CurrentAlmond.pendingItems.isEmpty());
    }

    @Test
    public void aDevicesPageListsTheRulesAndScenesWithAValidEntryForIt() throws Exception {
        new RuleResponseProcessor(new JSONObject("{\"CommandType\":\"RuleList\",\"AlmondMAC\":\"" + MAC + "\",\"Rules\":{"
                + "\"1\":{\"Name\":\"Night\",\"Results\":[{\"Type\":\"DeviceResult\",\"ID\":\"2\",\"Index\":\"1\",\"Valid\":\"true\"}]},"
                + "\"2\":{\"Name\":\"Door\",\"Triggers\":[{\"Type\":\"DeviceTrigger\",\"ID\":\"3\",\"Index\":\"1\",\"Valid\":\"true\"}],"
                + "\"Results\":[{\"Type\":\"DeviceResult\",\"ID\":\"2\",\"Index\":\"1\",\"Valid\":\"false\"}]}}}"), 1400, false);
        new SceneUpdateHandler(new JSONObject("{\"CommandType\":\"SceneList\",\"AlmondMAC\":\"" + MAC + "\",\"Scenes\":{"
                + "\"1\":{\"Name\":\"Movie\",\"SceneEntryList\":[{\"ID\":\"1\",\"Index\":\"1\",\"Value\":\"20\",\"Valid\":\"true\"}]}}}"), 1300, false);

        // Device 3 appears only in Door's trigger, so Door is the rule found for it.
        assertEquals("Door", ((ScheduleConfig) com.solroza.almondplus.devicedata.DeviceDisplayHelper.findMatchingRules(false, 3).get(0)).label);
        // the door rule's entry for device 2 is not valid, so only the night rule is listed
        assertEquals(1, com.solroza.almondplus.devicedata.DeviceDisplayHelper.findMatchingRules(false, 2).size());
        // The first argument true searches the scenes: Movie has an entry for device 1, and no
        // scene has one for device 2.
        assertEquals("Movie", ((ScheduleConfig) com.solroza.almondplus.devicedata.DeviceDisplayHelper.findMatchingRules(true, 1).get(0)).label);
        assertTrue(com.solroza.almondplus.devicedata.DeviceDisplayHelper.findMatchingRules(true, 2).isEmpty());
    }
}
