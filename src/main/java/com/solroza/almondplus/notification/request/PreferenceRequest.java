/*
 * Builds the outgoing JSON for getting or updating device or client preferences. toJson picks
 * "get" or "update" from the command type and passes it to buildRequest, and toRequestString
 * serializes that result. Any other command type yields null from both methods.
 */
package com.solroza.almondplus.notification.request;

import com.solroza.almondplus.request.CloudRequest;
import com.solroza.almondplus.sdk.SdkConfig;
import com.solroza.almondplus.util.Logger;
import com.solroza.almondplus.util.StringUtils;

import org.json.JSONException;
import org.json.JSONObject;

public final class PreferenceRequest extends CloudRequest {
	private String commandType;
	private String almondMac;
	private String id;
	private String preference;
	
	@Override
	public final int getType() {
		return 1700;
	}
    public PreferenceRequest(String commandTypevalue, String almondMacvalue, String idvalue, String preferencevalue) {
    	commandType=commandTypevalue;
    	almondMac=almondMacvalue;
    	
    	id=idvalue;
    	
    	preference=preferencevalue;
    }

    @Override
    public final JSONObject toJson() {
        String action = null;

		if(StringUtils.equalsIgnoreCaseNullSafe(commandType, "GetDevicePreferences") || StringUtils.equalsIgnoreCaseNullSafe(commandType, "GetClientPreferences")){
			action = "get";
		}
		else if(StringUtils.equalsIgnoreCaseNullSafe(commandType, "UpdateDevicePreference") || StringUtils.equalsIgnoreCaseNullSafe(commandType, "UpdateClientPreference")){
			action = "update";
		}
		else
		{
			// An unsupported command type returns null, which toRequestString passes on instead of
			// sending an empty request.
			return null;	
		}


JSONObject request = this.buildRequest(action);
		return request;

    }
    
    private JSONObject buildRequest(String action)
    {
    	   JSONObject request = new JSONObject();
   
           try {
   			request.put("CommandType",commandType);
   			request.put("AlmondMAC",almondMac);
   			request.put("Action",action);
   			// Every request carries the configured server URL under the "Android" key.
   			request.put("Android", SdkConfig.serverUrl);
   			// Only updates carry the target id and new value, both sent as the strings given to
   			// the constructor.
   			if(StringUtils.equalsIgnoreCaseNullSafe(action, "update")){
   				request.put("ID",id);
   				request.put("Preference",preference);
   			}
   		} catch (JSONException e) {
   			e.printStackTrace();
   		}
           
           // The whole request is logged, including ID and Preference on updates.
           Logger.e("CheckPref", "get device preferences request : "+request.toString());
           return request;
    }

	@Override
	public final String toRequestString() {
		JSONObject request = toJson();
        return request == null ? null : request.toString();
	}
}
