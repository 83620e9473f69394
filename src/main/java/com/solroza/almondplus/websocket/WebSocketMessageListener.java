/*
 * Parses each text frame from one almond connection as JSON and routes it by command name through
 * an ordered chain of tests, where the first match wins. Frames on the mesh port skip the chain.
 * On the main port, opening marks the connection as up and sends the startup requests, and closing
 * marks it down.
 */
package com.solroza.almondplus.websocket;

import android.util.Log;

import com.solroza.almondplus.almondproperties.AlmondPropertiesResponse;
import com.solroza.almondplus.connection.ConnectionManager;
import com.solroza.almondplus.devices.bridge.ManageDevicesParser;
import com.solroza.almondplus.devices.SensorLogResponse;
import com.solroza.almondplus.devices.client.ClientResponseProcessor;
import com.solroza.almondplus.devices.info.DeviceResponseProcessor;
import com.solroza.almondplus.mesh.MeshResponse;
import com.solroza.almondplus.router.RouterResponseProcessor;
import com.solroza.almondplus.rules.RuleResponseProcessor;
import com.solroza.almondplus.scenes.SceneUpdateHandler;
import com.solroza.almondplus.sdk.AlmondPlusSDK;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles one local connection to the almond. Once open, the connection counts as connected and
 * the almond is asked for its name and MAC and its lists; each reply goes to the processor that
 * handles the same reply from the cloud. Replies on the mesh port go to MeshResponse.
 */
final class WebSocketMessageListener implements WebSocketConnectionHandler {

    /**
     * Requested in this order on each open of the main port, right after the name and MAC request.
     */
    private static final String[] LISTS = {"DeviceList", "ClientList", "RuleList", "DynamicSceneList", "RouterSummary"};

    final AlmondSocketManager manager;
    final String url;
    final boolean isMesh;

    WebSocketMessageListener(AlmondSocketManager manager, String url) {
        this.manager = manager;
        this.url = url;
        isMesh = url.contains(":7682/");
    }

    @Override
    public void onOpen() {
        if (isMesh) {
            return;
        }
        ConnectionManager.setConnectionStatus(1, true);
        AlmondSocketManager.sendJson(AlmondSocketManager.buildNameAndMacRequest(), false);
        for (String list : LISTS) {
            AlmondSocketManager.sendJson(AlmondSocketManager.buildCommandRequest(list), false);
        }
    }

    @Override
    public void onTextMessage(String payload) {
        try {
            // A frame that is not a JSON object is logged and dropped.
            route(new JSONObject(payload));
        } catch (JSONException e) {
            Log.i("WebSocketMessageListener", "not JSON: " + payload);
        }
    }

    void route(JSONObject json) {
        // CommandType comes first and cmd is the fallback. With neither, type is the empty string,
        // which passes none of the name tests, so the frame reaches RouterResponseProcessor unless
        // commandNames holds it or it carries mii.
        String type = json.optString("CommandType", json.optString("cmd"));
        if (isMesh) {
            new MeshResponse(json);
        } else if (manager.commandNames.contains(type)) {
            new ManageDevicesParser(json);
        } else if (type.equals("GetAlmondNameAndMAC")) {
            AlmondSocketManager.storeAlmondNameAndMac(json, null);
        } else if (type.equals("BrowsingHistory")) {
            SensorLogResponse reply = new SensorLogResponse();
            reply.json = json;
            AlmondPlusSDK.dispatchCommand(7013, reply, "TRIGGER", true);
        } else if (json.has("mii")) {
            AlmondSocketManager.handleUpdateResponse(json);
        } else if (type.contains("AlmondMode")) {
            AlmondSocketManager.handleAlmondMode(json, false);
        } else if (type.contains("AlmondName")) {
            AlmondSocketManager.handleAlmondNameChange(json);
        } else if (type.contains("AlmondLocation")) {
            AlmondSocketManager.handleAlmondLocationChange(json);
        } else if (type.contains("AlmondProperties")) {
            new AlmondPropertiesResponse(json);
        } else if (type.contains("Device") || type.contains("Index")) {
            new DeviceResponseProcessor(json);
        } else if (type.contains("Client")) {
            new ClientResponseProcessor(json, 1500);
        } else if (type.contains("Rule")) {
            new RuleResponseProcessor(json, 1400, true);
        } else if (type.contains("Scene")) {
            new SceneUpdateHandler(json, 1300, true);
        } else {
            // Anything that matches no test above, such as "RouterSummary", ends here.
            new RouterResponseProcessor(json);
        }
    }

    @Override
    public void onClose(int code, String reason) {
        Log.i("WebSocketMessageListener", "closed " + code + " " + reason);
        // Closing a mesh connection leaves the connection status unchanged.
        if (!isMesh) {
            ConnectionManager.setConnectionStatus(0, false);
        }
    }
}
