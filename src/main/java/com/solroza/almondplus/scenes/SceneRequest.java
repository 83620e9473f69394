/*
 * Builds the JSON for scene commands sent to the cloud. The no-argument constructor makes a
 * "SceneList" get request, the other one a command on one scene named by the given string; toJson
 * picks the builder by type, and toRequestString serializes its result. onPrepared reports scene
 * commands to Analytics.
 */
package com.solroza.almondplus.scenes;

import com.solroza.almondplus.request.CloudRequest;
import com.solroza.almondplus.request.CurrentAlmond;
import com.solroza.almondplus.rules.RuleEntry;
import com.solroza.almondplus.rules.ScheduleConfig;
import com.solroza.almondplus.sdk.SdkConfig;
import com.solroza.almondplus.util.Analytics;
import com.solroza.almondplus.util.Logger;

import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class SceneRequest extends CloudRequest {
    // 1300 asks for the scene list, 1061 sends a scene command
    int type;
    /**
     * Set only by the command constructor; the list request leaves both null.
     */
    ScheduleConfig scene;
    String command;

    public SceneRequest() {
        this.type = 1300;
    }

    public SceneRequest(ScheduleConfig scene, String command) {
        this.type = 1061;
        this.scene = scene;
        this.command = command;
    }

    @Override
    public final int getType() {
        return type;
    }

    @Override
    public final JSONObject toJson() {
        if (type == 1300) {
            return buildSceneListJson();
        } else if (type == 1061) {
            return buildSceneJson();
        }
        // Any other type yields null, which toRequestString passes on.
        return null;
    }

    private JSONObject buildSceneJson() {
        JSONObject json = new JSONObject();
        JSONObject ruleCommand;
        try {
            json.put("CommandType", command);
            json.put("AlmondMAC", CurrentAlmond.getCurrentMac());
            json.put("Android", SdkConfig.serverUrl);
            // A fresh random number is drawn on every call, so two calls to toJson for one request
            // carry different indexes.
            json.put("MobileInternalIndex", new Random().nextInt());
            ruleCommand = new JSONObject();
            // The nested object is attached before it is filled; later puts still appear in json
            // since it is held by reference.
            json.put("Scenes", ruleCommand);
            if (scene.kind != 0) {
                // kind 0 leaves out the ID, as for "AddScene" from SaveSceneClickListener.
                ruleCommand.put("ID", scene.kind);
            }
            // These two commands carry only the ID: "RemoveScene" with kind 5 gives a Scenes
            // object of just {"ID":5}.
            if (command.equals("ActivateScene") || command.equals("RemoveScene")) {
                return json;
            }
            ruleCommand.put("Name", scene.label);
            ruleCommand.put("VoiceCompatible", scene.pending);
            JSONArray sceneList = new JSONArray();
            ruleCommand.put("SceneEntryList", sceneList);
            // Each primary entry becomes {ID, Index, Value} at the same position in
            // SceneEntryList; secondaryItems are not sent.
            for (int i = 0; i < scene.primaryItems.size(); i++) {
                RuleEntry ruleEntry = (RuleEntry) scene.primaryItems.get(i);
                JSONObject entryCommand = new JSONObject();
                entryCommand.put("ID", ruleEntry.deviceId);
                entryCommand.put("Index", ruleEntry.index);
                entryCommand.put("Value", ruleEntry.value);
                sceneList.put(i, entryCommand);
            }
        } catch (JSONException e) {
            // On a JSONException the partly filled object is still logged and returned.
            Logger.e("SceneCommand exception", e.toString());
        }
        Logger.e("SceneCommand", json.toString());
        return json;
    }

    private static JSONObject buildSceneListJson() {
        JSONObject json = new JSONObject();
        try {
            json.put("CommandType", "SceneList");
            json.put("AlmondMAC", CurrentAlmond.getCurrentMac());
            json.put("Android", SdkConfig.serverUrl);
            json.put("Action", "get");
            json.put("MobileInternalIndex", new Random().nextInt());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    @Override
    public final String toRequestString() {
        JSONObject json = toJson();
        if (json == null) {
            return null;
        }
        String commandString = json.toString();
        return commandString;
    }

    @Override
    public final void onPrepared() {
        if (type == 1061) {
            // The command string is looked up in Analytics.sceneNames, and the name found serves
            // as both action and label of the event.
            String commandName = (String) Analytics.sceneNames.get(command);
            Analytics.sendEvent("Scene Actions", commandName, commandName);
        }
    }
}
