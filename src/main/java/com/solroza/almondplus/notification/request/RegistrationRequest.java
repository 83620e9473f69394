/*
 * Builds the JSON for notification registration commands. Logout requests get Action "delete".
 * Every other command gets a random MobileInternalIndex and Platform "Android". getType returns
 * whatever type the caller gave the constructor.
 */
package com.solroza.almondplus.notification.request;

import com.solroza.almondplus.request.CloudRequest;
import com.solroza.almondplus.sdk.SdkConfig;
import com.solroza.almondplus.util.Logger;
import com.solroza.almondplus.util.StringUtils;

import org.json.JSONException;
import org.json.JSONObject;

public final class RegistrationRequest extends CloudRequest {
    private String registrationId;
	private String oldRegistrationId;
    private String commandType;
    private int type;
    @Override
    public final int getType() {
		return type;
	}

    public RegistrationRequest(String newRegId, String oldRegId, String commandTypevalue, int notiftype) {
        registrationId  = newRegId;
        oldRegistrationId = oldRegId;
        commandType = commandTypevalue;
        type = notiftype;
    }

    @Override
    public final JSONObject toJson() {
        JSONObject root = new JSONObject();

       try {
			root.put("CommandType",commandType);
			root.put("RegID",registrationId);
			root.put("Android", SdkConfig.serverUrl);

			if(!StringUtils.equalsIgnoreCaseNullSafe(commandType, "Logout")){
				// Math.random() is in [0,1), so the value is a double from 10.0 up to 1009.0; for
				// example, 0.5 gives floor(510.0) = 510.0.
				root.put("MobileInternalIndex", Math.floor(( Math.random() * 1000 ) + 10));
				root.put("Platform","Android");
			}
			else
				root.put("Action","delete");
			
			// The previous id is added only when it is not blank, so a first registration omits
			// OldRegID.
			if (!StringUtils.isBlank(oldRegistrationId)) {
		              root.put("OldRegID",oldRegistrationId);
		        }
		} catch (JSONException e) {
			e.printStackTrace();
		}

        
       Logger.e("NotifReg", "get request : "+root.toString());
       return root;
    }

	@Override
	public final String toRequestString() {
		JSONObject request = toJson();
        return request == null ? null : request.toString();
	}
}
