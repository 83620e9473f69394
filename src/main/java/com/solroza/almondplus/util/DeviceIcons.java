/*
 * Resolves device type strings to drawable resource ids. getMappedIcon reads a fixed key table and
 * getDeviceIcon asks DeviceDisplayHelper for a ValueOption; both give a generic icon for unknown
 * input and a user icon for null or empty input. buildConnectionKey prefixes an icon string with a
 * one-letter connection code, and isWired tests for the 'W' that wired devices get.
 */
package com.solroza.almondplus.util;

import android.util.Log;

import com.solroza.almondplus.R;
import com.solroza.almondplus.devicedata.DeviceDisplayHelper;
import com.solroza.almondplus.devicedata.ValueOption;

import java.util.HashMap;

public final class DeviceIcons {

    /**
     * Several keys share a drawable (appleTV and tv, router_switch and hub), and the key "generic"
     * maps to the thermostat drawable, while R.drawable.generic is only the fallback for keys
     * absent here.
     */
    static HashMap icons = new HashMap(12);

    static {
        icons.put("android_stick", R.drawable.android_stick);
        icons.put("pc", R.drawable.pc);
        icons.put("laptop", R.drawable.laptop);
        icons.put("mac", R.drawable.mac);
        icons.put("tablet", R.drawable.tablet);
        icons.put("smartphone", R.drawable.smartphone);
        icons.put("ipod", R.drawable.ipod);
        icons.put("ipad", R.drawable.ipad);
        icons.put("chromecast", R.drawable.chromecast);
        icons.put("appleTV", R.drawable.tv);
        icons.put("iphone", R.drawable.iphone);
        icons.put("tv", R.drawable.tv);
        icons.put("printer", R.drawable.printer);
        icons.put("router_switch", R.drawable.router_or_hub);
        icons.put("hub", R.drawable.router_or_hub);
        icons.put("camera", R.drawable.camera);
        icons.put("nest", R.drawable.nest);
        icons.put("amazon_echo", R.drawable.amazon);
        icons.put("amazon_dash", R.drawable.amazon_dash);
        icons.put("identifying", R.drawable.identifying);
        icons.put("generic", R.drawable.thermostat);
    }

    public static int getDeviceIcon(String deviceSubType) {
        int ret;
        if (deviceSubType != null && deviceSubType.length() > 0) {
            // Any non-null ValueOption supplies its iconRes; a null result falls back to the
            // generic drawable.
            ValueOption match = DeviceDisplayHelper.buildValueFor(-12, deviceSubType);
            if (match != null) {
                ret = match.iconRes;
            } else {
                ret = R.drawable.generic;
            }
        } else {
            ret = R.drawable.user;
        }
        return ret;
    }

    public static int getMappedIcon(String iconString) {
        int ret;
        if (iconString != null && iconString.length() > 0) {
            if (icons.containsKey(iconString)) {
                ret = (Integer) icons.get(iconString);
            } else {
                ret = R.drawable.generic;
            }
        } else {
            ret = R.drawable.user;
        }
        return ret;
    }

    public static int getNoDeviceIcon() {
        return R.drawable.no_devices_icon;
    }

    public static int getPlaceholderIcon() {
        return R.drawable.user_with_coffee;
    }

    public static boolean isWired(String iconString) {
        boolean ret = false;
        if (iconString != null) {
            Log.i("WifiClient", " type is being checked" + iconString);
            // Only an uppercase 'W' matches, so a key built for a wireless device, such as
            // "wphone", returns false.
            ret = iconString.charAt(0) == 'W';
        }
        return ret;
    }

    /**
     * Codes are W wired, w wireless, c disconnected, C connected and U for anything else, matched
     * case-sensitively. Example: ("wireless", "laptop") gives "wlaptop"; a blank or "null"
     * iconString gives "Uothers" whatever the type.
     */
    public static String buildConnectionKey(String deviceType,String iconString){

        String ret = "";

        if(StringUtils.isBlank(iconString)){
            ret = "Uothers";
        }
        else{
            if("wired".equals(deviceType)){
                ret = "W";
            }
            else if("wireless".equals(deviceType)){
                ret = "w";
            }
            else if("disconnected".equals(deviceType)){
                ret = "c";
            }
            else if("connected".equals(deviceType)){
                ret = "C";
            }
            else{
                ret = "U";
            }
            ret = ret+iconString;
        }
        return ret;
    }

}
