/*
 * Carries a request to rename one almond and renders it in two wire forms: an XML document from
 * toRequestString and a JSON command from toJson. The constructor stores the MAC, the new name and
 * the mobile index. Only the XML form uses all three, while the JSON form uses the name alone.
 */
package com.solroza.almondplus.model;

import android.util.Xml;

import com.solroza.almondplus.request.BaseCommand;
import com.solroza.almondplus.sdk.SdkConfig;
import com.solroza.almondplus.util.Logger;
import com.solroza.almondplus.util.StringUtils;

import java.io.StringWriter;
import java.util.Random;

import org.json.JSONObject;
import org.xmlpull.v1.XmlSerializer;

public final class AlmondNameChangeRequest extends BaseCommand {
    public AlmondNameChangeRequest(String almondMac, String name, String index) {
        this.almondMac = almondMac;
        this.newName = name;
        this.mobileInternalIndex = index;
    }

    @Override
  public final int getType() {
        return 61;
    }

    @Override
   public final String toRequestString() {
        XmlSerializer serializer = Xml.newSerializer();
        StringWriter writer = new StringWriter();

        try {
            serializer.setOutput(writer);
            serializer.startTag("", "root");
            serializer.startTag("", "AlmondNameChange");

            serializer.startTag("", "AlmondplusMAC");
            serializer.text(this.almondMac);
            serializer.endTag("", "AlmondplusMAC");

            serializer.startTag("", "NewName");
            serializer.text(newName);
            serializer.endTag("", "NewName");

            serializer.startTag("", "MobileInternalIndex");
            serializer.text(mobileInternalIndex);
            serializer.endTag("", "MobileInternalIndex");

            serializer.startTag("", "Android");
            serializer.text(SdkConfig.serverUrl);
            serializer.endTag("", "Android");

            serializer.endTag("", "AlmondNameChange");
            serializer.endTag("", "root");
            serializer.endDocument();
            String xml = writer.toString();
            xml = StringUtils.escapeXmlText(xml);
            Logger.e("SDK", "NAME CHANGE REQUEST XML: " + xml);
            return xml;
        } catch (Exception ex) {
            throw new RuntimeException(ex);
        }
    }

    @Override
 public final JSONObject toJson() {
        JSONObject json = new JSONObject();
        try {
            json.put("MobileInternalIndex", "" + (new Random()).nextInt());
            json.put("CommandType", "SetAlmondName");
            json.put("Android", SdkConfig.serverUrl);
            json.put("Name", this.newName);
        } catch (Exception ex) {
            // ignored
        }
        return json;
    }

    public String newName;
    public String almondMac;
    public String mobileInternalIndex;

}
