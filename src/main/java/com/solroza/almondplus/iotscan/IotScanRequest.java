/*
 * Builds the JSON body of a cloud request that asks for the IoT scan results of the current router
 * MAC, and reports command number 1013 as its type.
 */
package com.solroza.almondplus.iotscan;

import com.solroza.almondplus.request.CloudRequest;
import com.solroza.almondplus.request.CurrentAlmond;
import com.solroza.almondplus.sdk.SdkConfig;

import org.json.JSONException;
import org.json.JSONObject;

public final class IotScanRequest extends CloudRequest {

	int commandType = 1013;

	@Override
	public final int getType() {
		return commandType;
	}

	@Override
	public final JSONObject toJson() {
		// Only command 1013 has a body; any other value of the package-visible commandType makes
		// both toJson and toRequestString return null.
		if(commandType == 1013)
			return buildScanResultsJson();

		else
			return null;
	}

	private static JSONObject buildScanResultsJson() {
		JSONObject data = new JSONObject();
		// A JSONException is only printed, so the returned object may hold just the keys put
		// before the failure.
		try {
			data.put("CommandType", "IOTScanResults");
			data.put("AlmondMAC", CurrentAlmond.getCurrentMac());
			data.put("Android", SdkConfig.serverUrl);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return data;
	}

	@Override
	public final String toRequestString() {
		JSONObject json = toJson();
		return json == null ? null : json.toString();
	}

}
