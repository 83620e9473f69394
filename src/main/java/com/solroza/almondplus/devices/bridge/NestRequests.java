package com.solroza.almondplus.devices.bridge;

import com.solroza.almondplus.sdk.LocalAlmondStore;
import com.solroza.almondplus.util.Logger;
import com.solroza.almondplus.util.StringUtils;

import org.json.JSONException;

public final class NestRequests {
    static String logTag = "NestRequest";
    static String username;
    static String password;
    private static String ipAddress;

    static String cookie;
    static String cookiePath;

    public static void sendRequest(boolean isNest, String command, String dev) {

        try {
            ipAddress = LocalAlmondStore.getSelectedAlmond().getString("_ip").trim();
            username = LocalAlmondStore.getSelectedAlmond().getString("_login").trim();
            password = LocalAlmondStore.getSelectedAlmond().getString("_password").trim();
        } catch (JSONException e) {
            e.printStackTrace();
            return;
        }

        String url;
        if (isNest) {
            url = "http://" + ipAddress + cookiePath.trim() + "/admin/nest?cmd=" + command + (StringUtils.isBlank(dev) ? "" : "&dev=" + dev);
        } else {
            url = "http://" + ipAddress + "/cgi-bin/luci?username=" + username + "&password=" + password;
        }

        // The login URL carries the credentials, so only its base is logged
        Logger.e(logTag, "url : " + (isNest ? url : "http://" + ipAddress + "/cgi-bin/luci"));

        new NestRequestTask(isNest, command, dev).execute(url);
    }

}
