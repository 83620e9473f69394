/*
 * Turns a string into a JSON object, either by parsing the text directly or, when convert is set,
 * by first cutting a fixed header and trailer from its first length characters; errors are logged
 * and null is returned.
 */
package com.solroza.almondplus.parser;

import com.solroza.almondplus.util.Logger;

import org.json.JSONObject;
import org.json.JSONTokener;

public final class JsonConverter {

    // Copies the first length characters without the leading 6 and the trailing 7.
    private static byte[] decodeBody(String data, int length) {
        // The body size is length minus 13, floored at zero. For length 20 the array holds 7
        // bytes, copied from indices 6 to 12, and each char keeps only its low 8 bits.
        byte[] subContent = new byte[(length - 13) > 0 ? length - 13 : 0];

        if (length > 12) {
            int i = 6;
            for (; i < length - 7; i++) {
                subContent[i - 6] = (byte) data.charAt(i);
            }
        }
        return subContent;
    }

    public static JSONObject parseJson(String data, boolean convert, int length) {

        JSONObject object = null;
        JSONTokener tokener = null;

        try {
            // Only the first JSON value is read from the text, and its string form is then parsed
            // again as an object.
            if (!convert) {

                String text = new String(data);
                Logger.e("Stream-JSON-coversion", "!root " + text);
                tokener = new JSONTokener(text);

                String str = tokener.nextValue().toString();
                object = new JSONObject(str);
            } else {
                Logger.e("Stream-JSON-coversion",
                        "root " + new String(decodeBody(data, length)));
                object = new JSONObject(new String(decodeBody(data, length)));

            }
        } catch (Exception e) {
            Logger.d("Stream-JSON-conversion", e.toString());

        }

        return object;
    }

}
