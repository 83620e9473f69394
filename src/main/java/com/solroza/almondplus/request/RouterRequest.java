/*
 * Builds the JSON body for router commands with request type 1100. toJson picks a builder by
 * command name, compared without case: the basic builder for RouterSummary, GetWirelessSettings
 * and RebootRouter, the wireless builder for setWirelessSettings, and the log builder for SendLogs
 * and FirmwareUpdate. Any other command gives null, and so does toRequestString. Every builder
 * adds the command, a fixed AppID, a random MobileInternalIndex, the selected router's MAC and
 * SdkConfig.serverUrl.
 */
package com.solroza.almondplus.request;

import com.solroza.almondplus.router.WifiNetwork;
import com.solroza.almondplus.sdk.SdkConfig;
import com.solroza.almondplus.util.Logger;
import com.solroza.almondplus.util.StringUtils;

import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

public final  class RouterRequest extends CloudRequest {
	
	/**
	 * Read only by the wireless builder, so basic commands may pass null.
	 */
	WifiNetwork listener;
	String command;
	String message;
	
	public RouterRequest(String command, String message, WifiNetwork listener){
		this.message = message;
		this.command = command;
		this.listener = listener;
	}
	@Override
	public final int getType() {
		return 1100;
	}
	
	@Override
	public final JSONObject toJson(){
		
		if(StringUtils.equalsIgnoreCaseNullSafe(command, "RouterSummary")||StringUtils.equalsIgnoreCaseNullSafe(command, "GetWirelessSettings")||StringUtils.equalsIgnoreCaseNullSafe(command, "RebootRouter"))
			return buildBasicRequest();
		else if(StringUtils.equalsIgnoreCaseNullSafe(command, "setWirelessSettings"))
			return buildWirelessRequest();
		else if(StringUtils.equalsIgnoreCaseNullSafe(command, "SendLogs")||StringUtils.equalsIgnoreCaseNullSafe(command, "FirmwareUpdate"))
			return buildLogRequest();	
		return null;
	}
	
	private JSONObject buildBasicRequest(){
		JSONObject obj = new JSONObject();
		try {
			obj.put("CommandType", command);
			obj.put("AppID", "1001");
			Random r = new Random();
			// nextInt(10001) gives 0 to 10000 inclusive.
			obj.put("MobileInternalIndex", String.valueOf(r.nextInt(10001)));
			// The MAC is read when toJson runs, not when the request is built, so it follows any
			// router switch in between.
			obj.put("AlmondMAC", CurrentAlmond.getCurrentMac());
			obj.put("Android", SdkConfig.serverUrl);
		} catch (JSONException e) {
			e.printStackTrace();
		}	
		Logger.e("RouterRequest", "request obj is "+obj.toString());
		return obj;
		
	}
	
	private JSONObject buildLogRequest(){
		JSONObject obj = new JSONObject();
		try {
			obj.put("CommandType", command);
			obj.put("AppID", "1001");
			obj.put("AlmondMAC", CurrentAlmond.getCurrentMac());
			obj.put("Android", SdkConfig.serverUrl);
			Random r = new Random();
			obj.put("MobileInternalIndex", String.valueOf(r.nextInt(10001)));
			// message becomes Message for SendLogs, or Version for FirmwareUpdate, which also
			// sends Available as the string "true".
			if(StringUtils.equalsIgnoreCaseNullSafe(command, "SendLogs"))
				obj.put("Message", message);
			else if(StringUtils.equalsIgnoreCaseNullSafe(command, "FirmwareUpdate")){
				obj.put("Version", message);
				obj.put("Available", "true");
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}	
		Logger.e("RouterRequest", "request obj is "+obj.toString());
		
		return obj;
		
	}
	
	@Override
	public final String toRequestString() {
		JSONObject json = toJson();
		Logger.e("SDK", "Generic Command : "+ command);
		return json == null
				? null
				: json.toString();
	}
	
		private JSONObject buildWirelessRequest(){
			
			JSONObject obj = new JSONObject();
			try {
				obj.put("CommandType", command);
				obj.put("AppID", "1001");
				obj.put("AlmondMAC", CurrentAlmond.getCurrentMac());
				Random r = new Random();
				obj.put("MobileInternalIndex", String.valueOf(r.nextInt(10001)));
				obj.put("Android", SdkConfig.serverUrl);
				JSONObject innerobj = new JSONObject();
				innerobj.put("Type", listener.band);
				// message is compared with case and must be non-null. "Enabled" sends the enabled
				// flag, and "Password" sends the password without line breaks plus passwordSalt
				// under Uptime. Any other value sends the SSID.
				if(message.equals("Enabled"))
					innerobj.put("Enabled", listener.enabled);
				else if(message.equals("Password")){
					innerobj.put("Password", listener.password.replace("\n", ""));
					innerobj.put("Uptime", listener.passwordSalt);
				}
				else
					innerobj.put("SSID", listener.ssid);
				obj.put("WirelessSetting", innerobj);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			Logger.e("RouterRequest", "request obj is "+command);
			return obj;
			
					    
		}
}
