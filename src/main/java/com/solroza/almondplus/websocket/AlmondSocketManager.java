/*
 * Runs websocket links to the selected Almond and builds and handles its JSON messages. Each URL
 * is built from the stored _ip, _login and _password, on port 7681 for the main socket and 7682
 * for the mesh socket. The two static clients are shared by all instances: startWebSocket and
 * startMeshSocket replace them, and closeAllSockets closes and nulls them. The handlers update
 * CurrentAlmond and the stored almond and then dispatch numeric commands through AlmondPlusSDK.
 * testConnection uses its own short-lived socket, so checking credentials leaves the shared links
 * alone.
 */
package com.solroza.almondplus.websocket;

import android.util.Log;

import com.solroza.almondplus.connection.ConnectionManager;
import com.solroza.almondplus.mesh.MeshResponse;
import com.solroza.almondplus.model.Almond;
import com.solroza.almondplus.request.AlmondResponse;
import com.solroza.almondplus.request.CurrentAlmond;
import com.solroza.almondplus.sdk.AlmondPlusSDK;
import com.solroza.almondplus.sdk.LocalAlmondStore;
import com.solroza.almondplus.sdk.SdkConfig;
import com.solroza.almondplus.util.ParseUtils;
import com.solroza.almondplus.util.StringUtils;
import com.solroza.template.TemplateNode;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

public final  class AlmondSocketManager {

    /**
     * Static, so every manager instance and sendJson use the client most recently made by
     * startWebSocket.
     */
    private static WebSocketClient webSocket = new WebSocketClient();
    private static WebSocketClient meshSocket = new WebSocketClient();

    /**
     * Saves the new location in CurrentAlmond and the stored selected almond, then reports success
     * as command 1064.
     */
    static void handleAlmondLocationChange(JSONObject obj) {
    	Log.i("AlmondWebSocketClient"," handleAlmondLocationChange ");
    	try{
    		CurrentAlmond.almondLocation = obj.optString("AlmondLocation");
    		JSONObject localobj = LocalAlmondStore.getSelectedAlmond();
    		localobj.put("Location", CurrentAlmond.almondLocation);
    		LocalAlmondStore.saveAlmond(localobj);
    		MeshResponse response = new MeshResponse();
    		response.commandType = "AlmondLocationChangeResponse";
    		response.success = true;
    		AlmondPlusSDK.dispatchCommand(1064, response, "TRIGGER", true);
    	}catch(JSONException ex){
    		ex.printStackTrace();
    	}
    }

    /**
     * The index is a random signed int and may be negative.
     */
    protected static JSONObject buildNameAndMacRequest() {
        JSONObject request = new JSONObject();

        try {
            Random rand = new Random();
            int n = rand.nextInt();
            request.put("MobileInternalIndex", n);
            request.put("CommandType", "GetAlmondNameAndMAC");
            request.put("Android", SdkConfig.serverUrl);

            
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return request;
    }

    /**
     * Only a successful reply is stored. With obj null it updates the selected almond and
     * CurrentAlmond; otherwise it updates only obj. Returns the MAC as a decimal string, or null
     * when Success is false or a JSON write fails.
     */
    protected static String storeAlmondNameAndMac(JSONObject response, JSONObject obj) {
    	Log.i("AlmondWebSocketClient"," getLocalAlmonds ");
    	 String almond_id = null;
    	 if(response.optBoolean("Success"))
         {
    	
    		   try {
    			   	JSONObject localobj = null;
    			   	if(obj == null){
	    				localobj = LocalAlmondStore.getSelectedAlmond();
    			   	}
    			   	else{
    			   		
    			   		localobj = obj;
    			   	}
    			    
    		
					 String name = response.optString("Name"); 
					 String mac = response.optString("MAC"); 
					 Log.i("AlmondWebSocketClient"," INt MAC Is "+hexToLong(mac.replaceAll(":", "")));
					 // Colons are removed before conversion, so "00:00:00:00:00:1A" becomes
					 // "00000000001A", then 26, then "26".
					 almond_id = String.valueOf(hexToLong(mac.replaceAll(":", "") ));
					 
					 
						if(obj == null)
						{
							
							CurrentAlmond.almondName =name;
						     CurrentAlmond.almondMac = almond_id;
						   
						}
						localobj.put("Name", name);
						localobj.put("MAC", almond_id);
				    	
					LocalAlmondStore.saveAlmond(localobj);
					
    		   } catch (JSONException e) {
					e.printStackTrace();
					almond_id = null;
				}
    		   
         }
    	 
    	 return almond_id;
    }


    /**
     * The reply uses short keys: "mii" for the index and lowercase "success".
     */
    protected static void handleUpdateResponse(JSONObject obj) {
        AlmondResponse almondResponse = new AlmondResponse();
        almondResponse.mobileInternalIndex = obj.optInt("mii");
        almondResponse.success = obj.optBoolean("Success".toLowerCase());

        AlmondPlusSDK.dispatchCommand(64, almondResponse, "TRIGGER", true);
    }
    
    /**
     * Reads hex digits most significant first. For example, "1f" is upper-cased to "1F", giving
     * 0*16+1 = 1 and then 1*16+15 = 31. A character outside 0-9A-F adds -1, and twelve MAC digits
     * fit well within a long.
     */
    public static Long hexToLong(String hex) {

            hex = hex.toUpperCase();
            long val = 0;
            for (int i = 0; i < hex.length(); i++)
            {
                char c = hex.charAt(i);
                val = 16*val + "0123456789ABCDEF".indexOf(c);
            }
            return val;
    }
    /**
     * The five listed commands use the CommandType/MobileInternalIndex keys; every other command
     * goes under "cmd" with its index under "mii".
     */
    protected static JSONObject buildCommandRequest(String command) {
        JSONObject request = new JSONObject();
       
        boolean Wsapicmd = false;
        
        if(StringUtils.equalsIgnoreCaseNullSafe(command, "RouterSummary")||StringUtils.equalsIgnoreCaseNullSafe(command, "DynamicSceneList")
        		||StringUtils.equalsIgnoreCaseNullSafe(command, "ClientList")||StringUtils.equalsIgnoreCaseNullSafe(command, "RuleList")
        		||StringUtils.equalsIgnoreCaseNullSafe(command, "DeviceList"))
        			Wsapicmd = true;
        String keyCommand = Wsapicmd ? "CommandType":"cmd";
        String Commandkey = Wsapicmd ? "MobileInternalIndex":"mii";

        try {
        	request.put("Android", SdkConfig.serverUrl);
        	Random rand = new Random();
            int n = rand.nextInt();
            request.put(Commandkey,n);
            if(StringUtils.equalsIgnoreCaseNullSafe(command, "RouterSummary")){
            	
            	// RouterSummary also needs a fixed AppID.
            	request.put("AppID", "1001");
            }
            request.put(keyCommand, command);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return request;
    }

    /**
     * Returns false only for a null object. A send that throws still returns true, but it is
     * logged and reported through MeshResponse.notifyConnectionLost.
     */
    public static boolean sendJson(JSONObject obj, boolean isMeshSocket) {
    	boolean success = true;
    	if(obj == null)
    		success =false;
    	if(success){
	        try {
	        	Log.i("SendJsonToAlmond","request obj is "+obj.optString("CommandType"));
	        	if(!isMeshSocket)
	        		webSocket.send(obj.toString());
	        	else 
	        		meshSocket.send(obj.toString());
	            
	        } catch (Exception e) {
	        	Log.i("AlmondWebSocket","Exception while writing message to socket"+e);
	            MeshResponse.notifyConnectionLost();
	        }
    	}
    	return success;
        
    }


/**
 * Shared by every test connection and reset at the start of each, so only the first text message
 * of a test is handled.
 */
static	boolean testConnecting = false;

	/**
	 * Unlike sendJson, a failed send here is only logged and not reported as a lost connection.
	 */
	private static void sendTo(WebSocketClient socket, JSONObject obj) {
		try {
			socket.send(obj.toString());
		} catch (Exception e) {
			Log.i("AlmondWebSocket","Exception while writing message to socket"+e);
		}
	}


/**
 * Opens its own socket with the credentials in JObj and asks for name and MAC once it opens. The
 * listener gets (1, mac) if the first reply stores them, or (0, null) if that fails or the socket
 * closes before any message. If connect throws, the exception is only logged and the listener is
 * never called.
 */
public static  void  testConnection(final JSONObject JObj, final ResponseListener listener )
{
	final WebSocketClient testSocket =new WebSocketClient();
	String ip =JObj.optString("_ip");
	String  password = JObj.optString("_password");
	String  login  = JObj.optString("_login");
	// Login and password travel in the URL path, which is why logUrl is used for logging.
	final String url = "ws://"+ip+":7681/"+login+"/"+password;
	// logged form of the address, without the credentials
	final String logUrl = "ws://"+ip+":7681";

	testConnecting = false;
	Log.i("AlmondWebSocketClient","TEST CONNECTION URL "+logUrl);
	try{
		testSocket.connect(url, new WebSocketConnectionHandler() {
	       @Override
	       public void onOpen() {
	       	Log.i("AlmondWebSocketClient"," TEST CONNECTION CONNECTED "+logUrl);
	       	sendTo(testSocket, buildNameAndMacRequest());
	       }

	       @Override
	       public void onTextMessage(String payload) {
	       	if(!testConnecting)
	       	{
	       		testConnecting = true;
	       		String mac = null;
	       		try {
	       			// JObj is non-null here, so the result goes into JObj and not into the
	       			// selected almond or CurrentAlmond.
	       			mac = storeAlmondNameAndMac(new JSONObject(payload), JObj);
	       		} catch (JSONException e) {
	       			Log.d("AlmondWebSocketClient", e.toString());
	       		}
	       		listener.onMessage(mac == null ? 0 : 1, mac);
	       		// Closing after testConnecting is set means onClose does not report a second,
	       		// failed result.
	       		testSocket.close();
	       	}
	       }

	       @Override
	       public void onClose(int code, String reason) {
	    	   Log.i("AlmondWebSocketClient"," TEST CONNECTION on closed "+logUrl);
	    	   if(!testConnecting)
		       	{
	    		   listener.onMessage(0, null);
		       	}
	       }
	   });

	} catch (WebSocketException e) {
		Log.d("AlmondWebSocketClient", e.toString());
		
	}

}

	List commandNames = new ArrayList(Arrays.asList("RemoveAllDevices", "RemoveDevice", "AddDevice", "AddingDevice",
	        "GettingInfo", "CheckAssociation","SelectDevicetype","AddedDeviceDefaultName","SetName",
	        "CancelProcess","SearchDevice","AddIPDevice","RefreshDevice","RefreshIPDevice","AddHueDevice","CheckNestExist",
	        "RemoveIPDevice"));
	
    /**
     * Set from each non-mesh mode change.
     */
    public static String emailId;

    /**
     * The main socket URL from the latest startWebSocket call that found a selected almond.
     */
    String url;

    /**
     * A mesh reply only reports success as command 64. Otherwise the mode string is parsed into
     * CurrentAlmond.selectedIndex and sent as a TemplateNode under command 300014.
     */
    protected static void handleAlmondMode(JSONObject obj, boolean isMesh) {
    	Log.i("SDK","came into handle almond mode and json is "+obj.toString());
    	if(isMesh)
    	{
    		Log.i("AlmondWebSocket","UPDATE HERE");
    	
    		boolean success = obj.optBoolean("Success".toLowerCase());
    		 final AlmondResponse response = new AlmondResponse();
             response.success = success;
             response.setCommandType("AlmondModeChangeResponse");
             AlmondPlusSDK.dispatchCommand(64, response, "TRIGGER", false);
    	}
    	else
    	{
    	final TemplateNode item = new TemplateNode();
        item.cachedValue = obj.optString("Mode");
        CurrentAlmond.selectedIndex = ParseUtils.toInt(item.cachedValue);
        Log.i("AlmondWebSocket","MODe is "+CurrentAlmond.selectedIndex);
        emailId = obj.optString("EmailId");
        AlmondPlusSDK.dispatchCommand(300014, item, "TRIGGER", false);
    	}
    }

    /**
     * Saves the new name in CurrentAlmond and the stored selected almond, then dispatches command
     * 85 with an Almond carrying that name.
     */
    protected static void handleAlmondNameChange(JSONObject obj) {
    	Log.i("AlmondWebSocketClient"," handleAlmondNameChange ");
    	try{
    		CurrentAlmond.almondName = obj.optString("Name");
    	 JSONObject localobj = LocalAlmondStore.getSelectedAlmond();
	    
							localobj.put("Name", CurrentAlmond.almondName );
							LocalAlmondStore.saveAlmond(localobj);
							Almond  repAlmond = new Almond();
    	
    		repAlmond.setName(CurrentAlmond.almondMac);
    		repAlmond.setName(CurrentAlmond.almondName);
    		AlmondPlusSDK.dispatchCommand(85 , repAlmond, "TRIGGER", true);
    		
    	}catch(JSONException ex){
    		ex.printStackTrace();
    	}
    }

    

    /**
     * Always replaces the shared main client and sets connectionType to 1. Without a selected
     * almond, or if connect throws, the status is set to 0 and no connection is made.
     */
    public final void startWebSocket() {
    	Log.i("AlmondWebSocketClient","Start Almod Web Socket ");
    	webSocket = new WebSocketClient();
    	
    	ConnectionManager.connectionType=1;
        JSONObject mobjData = LocalAlmondStore.getSelectedAlmond();
        if(mobjData == null)
        {
        	ConnectionManager.setConnectionStatus(0,true);
        }
        else
        {
        	String ip =mobjData.optString("_ip");
        	String  password = mobjData.optString("_password");
        	String  login  = mobjData.optString("_login");
        	
        url = "ws://"+ip+":7681/"+login+"/"+password;
        Log.e("ABC", " URL ws://"+ip+":7681");
		try {
			webSocket.connect(url, new WebSocketMessageListener(this, url));
		} catch (WebSocketException e) {
			Log.d("AlmondWebSocketClient", e.toString());
			ConnectionManager.setConnectionStatus(0,true);
		}
        }
	}
    
    
    /**
     * Both clients are left null, so a start method must run before the next send.
     */
    public static void closeAllSockets(){
    	if(webSocket != null)
    		webSocket.close();;
    	webSocket =null;
    	closeMeshSocket();
    }
    
    public static void closeMeshSocket(){
    	if(meshSocket != null)
    		meshSocket.close();;
    		meshSocket = null;
    }
    
    /**
     * Without a selected almond only a log is written and the existing mesh client is kept; a
     * connect failure is only printed.
     */
    public final void startMeshSocket() {
    	JSONObject mobjData = LocalAlmondStore.getSelectedAlmond();
    	if(mobjData == null)
    		Log.e("inAlmondWebSocket","almond null returning");
    	else
    	{
    	Log.e("inAlmondWebSocket","in start meshSocket");
    	  meshSocket = new WebSocketClient();
    	 
    	String ip =mobjData.optString("_ip");
    	String  password = mobjData.optString("_password");
    	  Log.e("inAlmondWebSocket","check password");
    	String  login  = mobjData.optString("_login");
          final String murl = "ws://"+ip+":7682/"+login+"/"+password;
          try {
  			meshSocket.connect(murl, new WebSocketMessageListener(this, murl));
  		} catch (WebSocketException e) {
  			e.printStackTrace();
  		}
          
    	}
    }
}
