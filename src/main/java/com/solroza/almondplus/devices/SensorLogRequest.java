/*
 * Request for one page of sensor logs, with type 804. toRequestString writes a single root XML
 * element whose text is a JSON payload holding the mac, the server URL under the Android key, an
 * id, and an optional requestId and pageState.
 */
package com.solroza.almondplus.devices;

import android.util.Xml;

import com.solroza.almondplus.request.CloudRequest;
import com.solroza.almondplus.sdk.SdkConfig;
import com.solroza.almondplus.util.Logger;

import java.io.StringWriter;

import org.json.JSONObject;
import org.xmlpull.v1.XmlSerializer;

public final class SensorLogRequest extends CloudRequest {
    public long deviceId;
    public long macAddress;
    public String pageState = null;
    public String requestId = null;
    public boolean useDeviceId = true;

    @Override
    public final int getType() {
        return 804;
    }

    @Override
    public final String toRequestString() {
        XmlSerializer xws = Xml.newSerializer();
        StringWriter stringWriter = new StringWriter();
        try {
            xws.setOutput(stringWriter);
            xws.startTag("", "root");
            JSONObject payload = new JSONObject();
            payload.put("mac", macAddress);
            payload.put("Android", SdkConfig.serverUrl);
            // When useDeviceId is false, deviceId is sent as client_id with type wifi_client
            // instead of as device_id.
            if (this.useDeviceId) {
                payload.put("device_id", deviceId);
            } else {
                payload.put("client_id", deviceId);
                payload.put("type", "wifi_client");
            }
            if (this.requestId != null) {
                payload.put("requestId", this.requestId);
            }
            // pageState is left out while null, which is the state RefreshDeviceLogRunnable sets
            // before reloading.
            if (this.pageState != null) {
                payload.put("pageState", this.pageState);
            }
            // XmlSerializer.text escapes XML special characters in the JSON string.
            xws.text(payload.toString());
            xws.endTag("", "root");
            xws.endDocument();
            String result = stringWriter.toString();
            Logger.e("SDK", "SENSOR_LOG_REQUEST XML: " + result);
            return result;
        } catch (Exception e) {
            // Any serializer or JSON failure is rethrown unchecked.
            throw new RuntimeException(e);
        }
    }
}
