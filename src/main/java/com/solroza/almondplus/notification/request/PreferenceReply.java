/*
 * Turns a cloud JSON reply about device or client preferences into a map from numeric id to
 * integer preference, then notifies listeners. Full lists fill the map from the "Preferences"
 * object and are dispatched as command 114. A single dynamic change adds one entry, goes to the
 * device or client processor, and is then dispatched as 301. Update acknowledgements only copy
 * Success and Reason. A JSONException is printed and ends parsing, so fields keep whatever was set
 * before the failure.
 */
package com.solroza.almondplus.notification.request;

import android.util.SparseArray;

import com.solroza.almondplus.devices.client.ClientResponseProcessor;
import com.solroza.almondplus.devices.info.DeviceResponseProcessor;
import com.solroza.almondplus.request.CloudRequest;
import com.solroza.almondplus.sdk.AlmondPlusSDK;
import com.solroza.almondplus.util.ParseUtils;
import com.solroza.almondplus.util.StringUtils;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public final class PreferenceReply extends CloudRequest{
	public String commandType;
	public String almondMac;
	public boolean success =false;
	public SparseArray preferences = new SparseArray();
	/**
	 * Set only for update acknowledgements; optInt leaves it 0 when "Reason" is absent.
	 */
	public int reason;
	
	public PreferenceReply(JSONObject response) {
		try {
			commandType = response.getString("CommandType");
			almondMac = response.getString("AlmondMAC");
			// A fresh map per reply, so entries from the field initializer are never mixed in.
			preferences = new SparseArray();
			
			if(StringUtils.equalsIgnoreCaseNullSafe(commandType, "GetDevicePreferences") || StringUtils.equalsIgnoreCaseNullSafe(commandType, "GetClientPreferences")){

				success = true;
	   			JSONObject jprefs = response.getJSONObject("Preferences");
	   			
	       		Iterator<String> iter = jprefs.keys();
	   			
	       		while (iter.hasNext()) {
	   	        	String key = iter.next();
	   				// Keys arrive as strings and are parsed to ints, so {"12":3} becomes entry 12
	   				// -> 3; a repeated id overwrites the earlier value.
	   				preferences.put(ParseUtils.toInt(key), jprefs.getInt(key));
	   				
	   			}
	       		AlmondPlusSDK.dispatchCommand(114, this, "TRIGGER", true);
	
			}
			else if(StringUtils.equalsIgnoreCaseNullSafe(commandType, "DynamicDevicePreferences") || StringUtils.equalsIgnoreCaseNullSafe(commandType, "DynamicClientPreferences")){
				success = true;
				preferences.put(response.getInt("ID"), response.getInt("Preference"));


				if(StringUtils.equalsIgnoreCaseNullSafe(commandType, "DynamicDevicePreferences"))
				{   
				    // The processor receives this reply before the 301 dispatch below, so
				    // listeners see it after processing.
				    DeviceResponseProcessor.processCommand(this,301);
				}
				else
				{

					  ClientResponseProcessor.applyClientModes(this);
				}
				AlmondPlusSDK.dispatchCommand(301, this, "TRIGGER", true);
			}
			else if(StringUtils.equalsIgnoreCaseNullSafe(commandType, "UpdateDevicePreference") || StringUtils.equalsIgnoreCaseNullSafe(commandType, "UpdateClientPreference")){

				
				// optBoolean yields false when "Success" is missing, so an acknowledgement without
				// it counts as failure.
				success = response.optBoolean("Success");
				reason = response.optInt("Reason");
			}
   			
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public final int getType() {
		return 1700;
	}

}
