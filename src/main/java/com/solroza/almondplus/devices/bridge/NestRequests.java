/*
 * Starts a request to the selected almond. It reads the almond's address and credentials into
 * static fields shared with NestRequestTask, builds either the login URL or the Nest admin URL,
 * and launches the task.
 */
package com.solroza.almondplus.devices.bridge;

import com.solroza.almondplus.sdk.LocalAlmondStore;
import com.solroza.almondplus.util.Logger;
import com.solroza.almondplus.util.StringUtils;

import org.json.JSONException;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public final class NestRequests {
    static String logTag = "NestRequest";
    static String username;
    static String password;
    private static String ipAddress;

    static String cookie;
    static String cookiePath;

    public static void sendRequest(boolean isNest, String command, String dev) {

        try {
            // If any of the three keys is missing, the method returns before any request is made.
            ipAddress = LocalAlmondStore.getSelectedAlmond().getString("_ip").trim();
            username = LocalAlmondStore.getSelectedAlmond().getString("_login").trim();
            password = LocalAlmondStore.getSelectedAlmond().getString("_password").trim();
        } catch (JSONException e) {
            e.printStackTrace();
            return;
        }

        String url;
        if (isNest) {
            // The Nest URL needs the path saved by an earlier login; without it nothing is sent.
            if (cookiePath == null) {
                Logger.e(logTag, "cookie path missing");
                return;
            }
            url = "http://" + ipAddress + cookiePath.trim() + "/admin/nest?cmd=" + command + (StringUtils.isBlank(dev) ? "" : "&dev=" + dev);
        } else {
            try {
                url = "http://" + ipAddress + "/cgi-bin/luci?username=" + URLEncoder.encode(username, "UTF-8") + "&password=" + URLEncoder.encode(password, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
                return;
            }
        }

        // The login URL carries the credentials, so only its base is logged
        Logger.e(logTag, "url : " + (isNest ? url : "http://" + ipAddress + "/cgi-bin/luci"));

        new NestRequestTask(isNest, command, dev).execute(url);
    }

}
