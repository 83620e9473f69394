/*
 * Converts text from device and server messages into numbers without throwing: blank input,
 * including the literal "null", or unparsable input yields 0, or -1 from toIntOrMinusOne. Other
 * helpers turn MAC text into decimal, write a private debug log file, search a map by value,
 * shorten strings and parse locale-formatted integers.
 */
package com.solroza.almondplus.util;

import android.content.Context;

import com.solroza.almondplus.websocket.AlmondSocketManager;

import java.io.FileOutputStream;
import java.text.NumberFormat;
import java.text.ParsePosition;
import java.util.Map;
import java.util.Set;

public final class ParseUtils {
    public static Map defaults = new DefaultsMap();

    public static float toFloat(String stringFloat) {
        float ret = 0.0f;
        if (!StringUtils.isBlank(stringFloat)) {
            try {
                ret = Float.parseFloat(stringFloat);
            } catch (Exception e) {
                ret = 0.0f;
            }
        }
        return ret;
    }

    public static double toDouble(String stringDouble) {
        double ret = 0;
        if (!StringUtils.isBlank(stringDouble)) {
            try {
                ret = Double.parseDouble(stringDouble);
            } catch (Exception e) {
                ret = 0;
            }
        }
        return ret;
    }

    public static int toInt(String stringInt) {
        int ret = 0;
        if (!StringUtils.isBlank(stringInt)) {
            try {
                ret = Integer.parseInt(stringInt);
            } catch (Exception e) {
                ret = 0;
            }
        }
        return ret;
    }

    public static int toIntOrMinusOne(String stringInt) {
        // Starts at -1 so that missing or bad input differs from a parsed 0; an input of "-1"
        // looks the same as a failure.
        int ret = -1;
        if (!StringUtils.isBlank(stringInt)) {
            try {
                ret = Integer.parseInt(stringInt);
            } catch (Exception e) {
                ret = -1;
            }
        }
        return ret;
    }

    public static Long toLong(String stringLong) {
        Long ret = 0L;
        if (StringUtils.isBlank(stringLong)) {
            ret = 0L;
        } else {
            try {
                ret = Long.parseLong(stringLong);
            } catch (Exception e) {
                ret = 0L;
            }
        }
        return ret;
    }

    /**
     * Removes every colon, then passes the remaining digits to AlmondSocketManager.hexToLong and returns
     * the result as decimal text. A null argument throws.
     */
    public static String formatMacAsDecimal(String macAddressString) {
        String macAddress = macAddressString.replaceAll(":", "");
        String decimal = String.valueOf(AlmondSocketManager.hexToLong(macAddress));
        Logger.e("checkMac", "mac address is " + macAddress + " and in decimal format " + decimal);
        return decimal;
    }

    public static int toIntFromFloat(String stringFloat) {
        int ret = 0;
        if (!StringUtils.isBlank(stringFloat)) {
            try {
                // Casting truncates toward zero: "12.9" gives 12, "-3.7" gives -3.
                ret = (int) Float.valueOf(stringFloat).floatValue();
            } catch (Exception e) {
                ret = 0;
            }
        }
        return ret;
    }

    /**
     * When received is true the entry is "commandType : payload", overriding the other texts;
     * otherwise clearLog writes a single space. clearLog alone picks the mode, so clearLog with
     * received replaces the file with that entry. Write failures are printed, not thrown.
     */
    public static void writeDebugLog(String commandType, String payload, Context context, boolean clearLog, boolean received) {
        String textToBeWritten = "CommandType : " + commandType + "\n Payload : " + payload + "\n\n";
        if (clearLog) {
            textToBeWritten = " ";
        }
        if (received) {
            textToBeWritten = commandType + " : " + payload + "\n\n";
        }
        int type = Context.MODE_APPEND;
        if (clearLog) {
            type = Context.MODE_PRIVATE;
        }
        // MODE_PRIVATE truncates the existing file while MODE_APPEND adds to it;
        // try-with-resources closes the stream on both paths.
        try (FileOutputStream outputStream = context.openFileOutput("DebugLogs", type)) {
            outputStream.write(textToBeWritten.getBytes());
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public static Object findKeyByValue(Map map, Object value) {
        for (Map.Entry entry : (Set<Map.Entry>) map.entrySet()) {
            // Both sides are compared as strings, so Integer 5 matches "5" and a null value
            // matches a null entry or the text "null"; the first match in the map's iteration
            // order wins.
            if (String.valueOf(value).equals(String.valueOf(entry.getValue()))) {
                return entry.getKey();
            }
        }
        return null;
    }

    public static String truncate(String cloudId, int requiredValue) {

        if (cloudId != null && cloudId.length() > 0) {
            if (cloudId.length() > requiredValue) {
                // Keeps requiredValue - 1 characters before the ellipsis: ("abcdefgh", 5) gives
                // "abcd...", seven characters; strings no longer than requiredValue, and null,
                // come back unchanged.
                cloudId = cloudId.substring(0, requiredValue - 1);
                cloudId = cloudId.concat("...");
            }
        }
        return cloudId;
    }

    /**
     * Returns the value as int when the default locale's NumberFormat accepts the whole string,
     * otherwise 0.
     */
    public static int parseLocalizedInt(String source) {
        if (StringUtils.isBlank(source)) {
            return 0;
        }

        NumberFormat nf = NumberFormat.getInstance();
        ParsePosition pp = new ParsePosition(0);

        Number parsed = nf.parse(source, pp);

        // NumberFormat stops at the first character it cannot use, so "12abc" leaves the index at
        // 2 and returns 0; when nothing parses the index stays at 0 and parsed is never read.
        boolean fullMatch = source.length() != 0 && source.length() == pp.getIndex();
        return fullMatch ? parsed.intValue() : 0;
    }
}
