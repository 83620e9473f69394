/*
 * Builds a mode-change request for the currently selected unit in two wire forms: toJson gives a
 * JSON object with command type UpdateAlmondMode, and toRequestString gives an XML document nested
 * under root and AlmondModeChange. Both forms read static state that must already be set:
 * SdkConfig.serverUrl, the MAC from CurrentAlmond and AlmondSocketManager.emailId. The mode and
 * the setter are fixed at construction, and getType returns the constant 61.
 */
package com.solroza.almondplus.dashboard;

import android.util.Xml;

import java.io.StringWriter;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlSerializer;

import com.solroza.almondplus.request.BaseCommand;
import com.solroza.almondplus.request.CurrentAlmond;
import com.solroza.almondplus.sdk.SdkConfig;
import com.solroza.almondplus.util.Logger;
import com.solroza.almondplus.websocket.AlmondSocketManager;

public final class AlmondModeCommand extends BaseCommand {
    /**
     * Mode value, written as Mode in the JSON form and as AlmondMode in the XML form.
     */
    private final String mode;
    /**
     * Written only in the XML form, as ModeSetBy; the JSON form leaves it out.
     */
    private final String modeSetBy;

    /**
     * The first argument is stored as the mode and the second as modeSetBy.
     */
    public AlmondModeCommand(String mSubmissionType, String trMode) {
        this.mode = mSubmissionType;
        this.modeSetBy = trMode;

    }

    @Override
    public final int getType() {
        return 61;
    }

    @Override
    public final JSONObject toJson() {
        JSONObject obj = new JSONObject();

        // A JSONException from put is printed and swallowed, so the caller gets an object without
        // the key that failed or any keys after it.
        try {
            // mobileIndex is not declared in this class, so it comes from BaseCommand.
            obj.put("MobileInternalIndex", mobileIndex);
            obj.put("CommandType", "UpdateAlmondMode");
            obj.put("Android", SdkConfig.serverUrl);
            obj.put("Mode", mode);
            obj.put("EmailId", AlmondSocketManager.emailId);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return obj;
    }

    @Override
    public final String toRequestString() {

        XmlSerializer serializer = Xml.newSerializer();
        StringWriter writer = new StringWriter();
        // Any failure while serializing is rethrown unchecked, unlike toJson, which swallows its
        // error.
        try {
            serializer.setOutput(writer);
            serializer.startTag("", "root");
            serializer.startTag("", "AlmondModeChange");
            serializer.startTag("", "AlmondplusMAC");
            serializer.text(CurrentAlmond.getCurrentMac());
            serializer.endTag("", "AlmondplusMAC");

            serializer.startTag("", "AlmondMode");
            serializer.text(mode);
            serializer.endTag("", "AlmondMode");

            serializer.startTag("", "ModeSetBy");
            serializer.text(modeSetBy);
            serializer.endTag("", "ModeSetBy");

            serializer.startTag("", "MobileInternalIndex");
            // The XML index is a fresh random int on each call and does not depend on mobileIndex,
            // so two calls give different documents.
            serializer.text("" + new Random().nextInt());
            serializer.endTag("", "MobileInternalIndex");

            serializer.startTag("", "Android");
            serializer.text(SdkConfig.serverUrl);
            serializer.endTag("", "Android");

            serializer.endTag("", "AlmondModeChange");
            serializer.endTag("", "root");
            // endDocument flushes the serializer, so the writer holds the complete text before it
            // is read.
            serializer.endDocument();
            String result = writer.toString();
            Logger.e("SDK", "ALmond Mode Command XML: " + result);
            return result;
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }
}
