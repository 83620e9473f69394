/*
 * Applies scene messages (command ids 1300 and 1301) to the shared list
 * CurrentAlmond.pendingItems, then dispatches a trigger command unless the message was rejected
 * early. The constructor filters by MAC and connection type, then either rebuilds the whole list
 * from a scene map, sets it to null, or passes the message to handleSceneCommand for per-scene
 * removal, activation or replacement. parseScene fills a config's name, voice flag and entries,
 * relying on updateScene to create and register the config when none exists. findScene supplies
 * the existing config by id.
 */
package com.solroza.almondplus.scenes;

import com.solroza.almondplus.connection.ConnectionManager;
import com.solroza.almondplus.devices.client.ClientCommand;
import com.solroza.almondplus.request.CurrentAlmond;
import com.solroza.almondplus.rules.RuleEntry;
import com.solroza.almondplus.rules.ScheduleConfig;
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

final public class SceneUpdateHandler {

    /**
     * Linear search of the shared list by kind; returns the first match, or null when the list is
     * null or holds no match.
     */
    private static ScheduleConfig findScene(int sceneId) {
        if (CurrentAlmond.pendingItems != null) {
            for (ScheduleConfig scene : (List<ScheduleConfig>) CurrentAlmond.pendingItems) {
                if (scene.kind == sceneId) {
                    return scene;
                }
            }
        }
        return null;
    }

    public SceneUpdateHandler(JSONObject jsonObject, int commandId, boolean isFromLocal) {
        // A null payload or any other command id returns here, so the trigger dispatch at the end
        // is skipped too.
        if (jsonObject == null || (commandId != 1300 && commandId != 1301)) {
            return;
        }
        // A message that is not local must carry an AlmondMAC equal, ignoring case, to
        // CurrentAlmond.almondMac; local messages skip this check.
        if (!isFromLocal && !(jsonObject == null ? false : StringUtils.equalsIgnoreCaseNullSafe(CurrentAlmond.almondMac, jsonObject.optString("AlmondMAC")))) {
            return;
        }
        String commandType = jsonObject.optString("CommandType");
        // When connectionType is 0 the MAC must also match getCurrentMac(); if it does not,
        // nothing changes but the trigger below still fires.
        if ((ConnectionManager.connectionType != 0)
                || (StringUtils.equalsIgnoreCaseNullSafe(jsonObject.optString("AlmondMAC"), CurrentAlmond.getCurrentMac()))) {
            if (commandId == 1300 && (StringUtils.equalsIgnoreCaseNullSafe(commandType, "SceneList") || StringUtils.equalsIgnoreCaseNullSafe(commandType, "DynamicSceneList"))) {
                // A full list starts from an empty list, so scenes absent from this message are
                // dropped; if Scenes is missing the list stays empty.
                CurrentAlmond.pendingItems = new ArrayList<>();
                JSONObject sceneList = jsonObject.optJSONObject("Scenes");
                if (sceneList != null) {
                    parseSceneList(sceneList);
                }
            } else if (StringUtils.equalsIgnoreCaseNullSafe("DynamicAllScenesRemoved", commandType)) {
                // The list becomes null rather than empty; handleSceneCommand recreates it when a
                // later update arrives.
                CurrentAlmond.pendingItems = null;
            } else {
                handleSceneCommand(jsonObject, commandType);
            }
        }
        // Listeners get code 300010 after every message that passed the first two checks, even
        // when no branch changed state.
        AlmondPlusSDK.dispatchCommand(300010, new ClientCommand(), "TRIGGER", false);
    }

    private static void parseSceneList(JSONObject sceneList) {
        // The TreeSet orders scenes by numeric id rather than by key text, so id 10 is parsed
        // after id 2, and repeated ids collapse.
        TreeSet<Integer> set = new TreeSet<>();
        Iterator<String> iterator = sceneList.keys();
        if (iterator != null) {
            while (iterator.hasNext()) {
                String id = iterator.next();
                int sceneId = ParseUtils.toInt(id);
                if (sceneId == 0) {
                    // skip keys that did not parse to a scene id
                    continue;
                }
                set.add(sceneId);
            }
            Iterator<Integer> iterator1 = set.iterator();
            if (iterator1 != null) {
                while (iterator1.hasNext()) {
                    int sceneId = iterator1.next();
                    // The object is looked up again by the canonical text of the parsed id.
                    JSONObject object = sceneList.optJSONObject(String.valueOf(sceneId));
                    if (object != null) {
                        parseScene(object, null, sceneId);
                    }
                }
            }
        }
    }

    /**
     * Returns null only for null scene JSON; otherwise, when no config is passed, it creates a
     * read-only one with kind set to sceneId and appends it, which needs pendingItems to be
     * non-null.
     */
    private static ScheduleConfig updateScene(JSONObject scene, ScheduleConfig totalScene, int sceneId) {
        ScheduleConfig config;
        Logger.e("partialUpdateScene", "scene " + totalScene);
        if (scene == null) {
            config = null;
        } else {
            if (totalScene == null) {
                Logger.e("partialUpdateScene", "inside scene null " + totalScene);
                totalScene = new ScheduleConfig();
                totalScene.kind = sceneId;
                totalScene.readOnly = true;
                CurrentAlmond.pendingItems.add(totalScene);
            }
            totalScene.active = scene.optBoolean("Active");
            config = totalScene;
        }
        return config;
    }

    private static void parseScene(JSONObject sceneJson, ScheduleConfig totalScene, int sceneId) {
        JSONObject rule = sceneJson;
        ScheduleConfig scene = updateScene(sceneJson, totalScene, sceneId);
        scene.readOnly = true;
        // Both entry lists are replaced, so parsing again discards earlier entries instead of
        // merging them.
        scene.secondaryItems = new ArrayList<>();
        scene.primaryItems = new ArrayList<>();
        scene.label = rule.optString("Name");
        scene.pending = rule.optBoolean("VoiceCompatible");
        JSONArray actions = rule.optJSONArray("SceneEntryList");
        if (actions != null) {
            for (int j = 0; j < actions.length(); j++) {
                JSONObject action = actions.optJSONObject(j);
                RuleEntry ruleEntry = new RuleEntry(Objects.requireNonNull(scene));
                ruleEntry.index = action.optInt("Index");
                ruleEntry.deviceId = action.optInt("ID");
                ruleEntry.value = action.optString("Value");
                ruleEntry.isCustomEvent = false;
                ruleEntry.valid = action.optBoolean("Valid");
                // An entry with device ID 0 is marked as a mode event instead of a device action.
                if (ruleEntry.deviceId == 0)
                    ruleEntry.isModeEvent = true;
                else
                    ruleEntry.isModeEvent = false;
                scene.primaryItems.add(ruleEntry);
            }
        }
    }

    private static void handleSceneCommand(JSONObject jsonObject, String commandType) {
        JSONObject scenes = jsonObject.optJSONObject("Scenes");
        Logger.e(" HERE ", " SCENES e not null" + scenes);
        if (scenes != null) {
            Iterator<String> iterator = null;
            if (scenes != null)
                iterator = scenes.keys();
            // Removal uses only the first key of Scenes, parsed with Integer.valueOf rather than
            // ParseUtils.toInt.
            if (StringUtils.equalsIgnoreCaseNullSafe(commandType, "DynamicSceneRemoved")) {
                Logger.e(" HERE ", " Scene REmove");
                if (iterator == null) {
                    return;
                }
                if (iterator.hasNext()) {
                    ScheduleConfig scene1 = findScene(Integer.valueOf(iterator.next()));
                    if (CurrentAlmond.pendingItems != null && scene1 != null) {
                        Logger.e(" HERE ", " Scene REmove scene not null");
                        CurrentAlmond.pendingItems.remove(scene1);
                    }
                    return;
                }
            }
            // A fresh iterator starts the update loop at the first key; a removal message with no
            // keys falls through here and loops over nothing.
            if (scenes != null)
                iterator = scenes.keys();
            if (iterator != null) {
                String key;
                JSONObject scene;
                while (iterator.hasNext()) {
                    key = iterator.next();
                    scene = scenes.optJSONObject(key);
                    int sceneId = ParseUtils.toInt(key);
                    // Key ids that are already applied stay applied; every key after an unparsable
                    // one is ignored.
                    if (sceneId == 0) {
                        // stop at the first key that did not parse to a scene id
                        return;
                    }
                    ScheduleConfig scene1 = findScene(sceneId);
                    // The list must exist before updateScene may append a new config to it.
                    CurrentAlmond.pendingItems = CurrentAlmond.pendingItems == null ? new ArrayList<ScheduleConfig>() : CurrentAlmond.pendingItems;
                    // Activation messages change only the Active flag, creating a minimal config
                    // for an unknown id; other types also replace the name, voice flag and
                    // entries.
                    if (StringUtils.equalsIgnoreCaseNullSafe(commandType, "DynamicSceneActivated"))
                        updateScene(scene, scene1, sceneId);
                    else
                        parseScene(scene, scene1, sceneId);
                }
            }
        }
    }
}
