/*
 * Holds, in static fields shared across the process, which router is selected and the data cached
 * for it. setCurrentAlmond switches routers: it copies the new router's details, nulls or resets
 * the cached collections and dispatches a cloud status command. It then sends a batch of reload
 * requests when connectionType is 0, saves the choice in the default SharedPreferences and
 * reconnects when connectionType is 1. resetSession and clearState wipe narrower or wider parts of
 * the same state. The update and set methods change fields only when the given MAC matches the
 * selected one.
 */
package com.solroza.almondplus.request;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.SparseArray;

import com.solroza.almondplus.cloud.SendRequestTask;
import com.solroza.almondplus.cloud.request.CloudStatusRequest;
import com.solroza.almondplus.connection.ConnectionManager;
import com.solroza.almondplus.devices.client.ClientCommand;
import com.solroza.almondplus.devices.info.DeviceListRequest;
import com.solroza.almondplus.iotscan.IotScanRequest;
import com.solroza.almondplus.iotscan.ScanResult;
import com.solroza.almondplus.model.Almond;
import com.solroza.almondplus.model.CmsDetails;
import com.solroza.almondplus.router.RouterResponse;
import com.solroza.almondplus.almondproperties.AlmondProperties;
import com.solroza.almondplus.almondproperties.SettingCommand;
import com.solroza.almondplus.rules.RuleCommand;
import com.solroza.almondplus.scenes.SceneRequest;
import com.solroza.almondplus.sdk.AlmondPlusSDK;
import com.solroza.almondplus.util.Logger;
import com.solroza.almondplus.util.StringUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public final class CurrentAlmond {
	
	public static int selectedIndex = 0;
	public static SparseArray clientsById = new SparseArray();
	public static Map cache = new HashMap();
	public static int slot = 0;
	public static SparseArray devicesById = new SparseArray();
	public static String firmwareVersion = null;
	public static int revision = 0;
	public static String routerName = null;
	public static String almondMac = null;
	public static String almondName = null;
	public static String almondLocation = null;
	public static String statusText = "";
	public static String productType = null;
	public static boolean pushEnabled = true;
	public static RouterResponse pendingRequest = null;
	public static ScanResult cloudState = null;
	public static List pendingItems = null;
	public static boolean connected = false, loading = false;
	public static List alerts = null;
	 public static String sessionId="";
	 public static JSONObject almondSettings = new JSONObject();
	 public static AlmondProperties routerSummary = new AlmondProperties();
	public static String selectedRouter = null;
	public static String almondLabel="";
	public static String deviceFilter = "All";
	public static String groupFilter = "All";
	public static boolean switching = false;
    public static String almondOwner="";
    public static boolean reloadPending;
    public static String almondRegion = "";
    public static CmsDetails almondInfo;
    public static String almondSecret;
	
	/**
	 * Returns false without changing anything when almond has the selected MAC and manualReset is
	 * false, and returns true otherwise. ctx must be non-null when almond is null, since that
	 * branch reads preferences without a check.
	 */
	public static boolean setCurrentAlmond(Almond almond, int slot,
										   boolean manualReset, Context ctx) {
		// A null almond selects the placeholder name "Welcome", deletes the saved CurrentAlmond
		// entry and dispatches command 30006 instead of 30003.
		if (almond == null) {
			almondMac = "Welcome";
			almondName = "Welcome";
			CurrentAlmond.slot = slot;
			selectedIndex = 0;
			firmwareVersion=null;
			Logger.d("AlmondXYZ","Removing the current Almond ");
            SharedPreferences defaultSharedPreferences = PreferenceManager.getDefaultSharedPreferences(ctx);
            SharedPreferences.Editor editor = defaultSharedPreferences.edit();

            editor.remove("CurrentAlmond");
            editor.apply();
			// apply() updates the in-memory preferences at once, so this read-back shows the
			// "jdoe" fallback if the removal took effect.
			String tempStr=defaultSharedPreferences.getString("CurrentAlmond","jdoe");
			Logger.d("AlmondXYZ","Now after removing string left is "+tempStr);

			AlmondPlusSDK.dispatchCommand(30006, new CloudStatusRequest(),
					"TRIGGER", true);
		} else {

			if (almondMac != null && almond.getMac().equals(almondMac)
					&& manualReset == false) {
				return false;
			}
			
			if ((manualReset) || (almond != null)) {
				almondMac = almond.getMac();
				almondName = almond.getName();
				pushEnabled = almond.online;
				CurrentAlmond.slot = slot;
				firmwareVersion = almond.firmwareVersion;
				productType = almond.productType;
				almondLabel = almond.ownership;
				selectedIndex = almond.getMode();
				almondRegion = almond.cmsProvider;
				almondInfo = almond.cmsDetails;
				almondSecret = almond.ip;
				almondOwner = almond.device;

				Logger.e("AlmondPlusSDK", "Clear is called");

				// Caches are set to null rather than emptied, so readers must check for null until
				// reload responses refill them. A null routerSummary also makes isSummaryLoaded
				// return false.
				devicesById = null;
				almondSettings = null;
				clientsById = null;
				cloudState = null;
				pendingItems = null;
				sessionId = "";
				switching = false;
				selectedRouter = null;
				alerts = null;
				cache.clear();
				deviceFilter = "All";
				groupFilter = "All";
				routerSummary = null;

				AlmondPlusSDK.dispatchCommand(30003,
						new CloudStatusRequest(), "TRIGGER", true);

				// Seven separate SendRequestTask instances each send one reload request. The
				// RouterRequest among them carries a null listener, which its basic builder never
				// reads.
				if (ConnectionManager.connectionType == 0) {
					SendRequestTask task = new SendRequestTask();
					task.execute(new DeviceListRequest());
					SendRequestTask task1 = new SendRequestTask();
					task1.execute(new SettingCommand("AlmondProperties", null,
							null));
					SendRequestTask task2 = new SendRequestTask();
					task2.execute(new RouterRequest("RouterSummary",
							"RouterSummary", null));
					SendRequestTask task3 = new SendRequestTask();
					task3.execute(new ClientCommand());

					SendRequestTask task4 = new SendRequestTask();
					task4.execute(new SceneRequest());
					SendRequestTask task5 = new SendRequestTask();
					task5.execute(new RuleCommand());
					SendRequestTask task6 = new SendRequestTask();
					task6.execute(new IotScanRequest());

				}
				JSONObject curObj = new JSONObject();
                SharedPreferences.Editor editor = null;
				// With a null ctx nothing is saved. The JSON keeps name, MAC, product type and
				// firmware version, and the MAC is also stored on its own under AlmondMAC.
				if(ctx!=null){
				     editor = PreferenceManager.getDefaultSharedPreferences(ctx).edit();
                    try {
                        editor.putString("AlmondMAC", almondMac);
                        curObj.put("AlmondName",almondName);
                        curObj.put("AlmondMAC",almondMac);
                        curObj.put("ProductType",productType);
                        curObj.put("FirmwareVersion",firmwareVersion);
                    }catch (JSONException e){
                        Logger.d("CurrentAlmond","Could not form the current almond"+e);
						curObj = null;
					}
                }

                if(editor!=null){
					if(curObj != null){
						editor.putString("CurrentAlmond", curObj.toString());
					}else{
						// Putting null for a key removes it, so a JSON failure leaves no
						// CurrentAlmond entry.
						editor.putString("CurrentAlmond", null);
					}
					editor.apply();
				}

				if(almond != null && ConnectionManager.connectionType == 1) {
					Logger.e("IS IT HERE"," change almond ");
					ConnectionManager.reconnect(1);
				}
			}
		}
		return true;
	}

	public static String getCurrentMac() {
		return almondMac;
	}
		
	/**
	 * Drops the session and cached data but keeps almondMac, almondName, cache, routerSummary and
	 * the filters, so the same router stays selected.
	 */
	public static void resetSession(){
		
		selectedIndex = 0;
		sessionId ="";
		revision = 0;
		slot = 0;
		almondSettings = null;
		devicesById = null;
		cloudState = null;
		loading=false;
		routerName = null;
		clientsById = null;
		pendingItems = null;
		alerts = null;
        reloadPending = false;
	}
	
	/**
	 * Returns false if either value is blank, and otherwise compares exactly, case included.
	 */
	public static boolean isCurrentMac(String mac){
		
		if (StringUtils.isBlank(almondMac)||(StringUtils.isBlank(mac)))
			return false;
		
		if ((almondMac != null) && (mac == null))
			return false;

		else if (almondMac == null)
			return false;
		else if (almondMac.equals(mac))
			return true;
		else
			return false;
	}
	
	/**
	 * Unlike resetSession, this also forgets the selected router's MAC, name, region and
	 * almondInfo. cache, routerSummary and the filters are left as they are.
	 */
	public static void clearState(){
		selectedIndex = 0;
		sessionId="";
		almondMac = null;
		almondName = null;
		revision = 0;
		slot = 0;
		devicesById = null;
		cloudState = null;
		almondSettings = null;
		clientsById = null;
		pendingItems = null;
		loading=false;
		routerName = null;
		alerts = null;
        almondRegion = "";
        almondInfo = null;
        reloadPending = false;
	}
	
	/**
	 * Applies only when almond has the selected MAC, and revision then takes version.
	 */
	public static void updateName(Almond almond, int version) {
		if (almond.getMac().equals(almondMac)) {
			almondName = almond.getName();
			revision = version;
		}
	}
	
	/**
	 * Follows the same MAC rule as updateName, and statusText takes the almond's getCloudId value.
	 */
	public static void updateStatus(Almond almond, int version) {
		if (almond.getMac().equals(almondMac)) {
			statusText = almond.getCloudId();
			revision = version;
		}
	}

	

	/**
	 * mac must be non-null, and a different MAC is ignored.
	 */
	public static void setPushEnabled(String mac, boolean enabled) {
		
		if (mac.equals(almondMac)) {
			pushEnabled = enabled;
		}
	}

	/**
	 * False while routerSummary is null, as it is right after setCurrentAlmond. Once routerSummary
	 * is set, its temperatureUnit must be non-null.
	 */
	public static boolean isSummaryLoaded() {

		if ((routerSummary == null) || !(routerSummary.temperatureUnit.contains("")))

			return false;
		else
			return true;
	}

	/**
	 * key must be non-null. A key that fails the contains test gives false, and any other gives
	 * the isSummaryLoaded result.
	 */
	public static boolean hasSummaryKey(String key) {

		if(key.contains("")){

			if (!isSummaryLoaded())
				return false;
			else
				return true;
		}else 
			return false;
	}
	
}
