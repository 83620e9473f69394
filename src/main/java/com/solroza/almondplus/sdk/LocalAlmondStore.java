/*
 * Keeps the locally known almonds as JSON strings in the default SharedPreferences string set
 * "localList", with one entry per MAC. saveAlmond, requestAllAlmonds and getSelectedAlmond all go
 * through the synchronized runStoreAction. That method replaces an entry by MAC, rebuilds
 * CloudCommandRouter.almondList from every entry, or picks the selected almond using the stored
 * "AlmondMAC" preference.
 */
package com.solroza.almondplus.sdk;

import android.annotation.SuppressLint;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

import com.solroza.almondplus.cloud.CloudCommandRouter;
import com.solroza.almondplus.connection.ConnectionManager;
import com.solroza.almondplus.model.Almond;
import com.solroza.almondplus.util.StringUtils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public final class LocalAlmondStore {
	public static JSONObject getSelectedAlmond() {
		JSONObject arg = null;
		return LocalAlmondStore.runStoreAction("Get", arg);
	}

	@SuppressLint("NewApi")
	private static Set getLocalList() {

		SharedPreferences sharedpreferences = PreferenceManager
				.getDefaultSharedPreferences(AlmondPlusSDK.getAppContext());
		Set<String> localList = sharedpreferences.getStringSet("localList",
				new HashSet());
		return localList;
	}

	private static JSONObject findByMac(String mac, Set localList) {
		Iterator<String> it = localList.iterator();
		while (it.hasNext()) {
			JSONObject json = LocalAlmondStore
					.parseJsonOrEmpty((String) it.next());
			if (StringUtils.equalsIgnoreCaseNullSafe(json.optString("MAC"), mac)) {
				return json;
			}
		}
		return null;
	}

	/**
	 * An unparseable entry becomes an empty object instead of an error, so one bad string cannot
	 * stop a scan; such an entry still produces an Almond in GetAll.
	 */
	private static JSONObject parseJsonOrEmpty(String string) {
		JSONObject mbl;
		try {
			mbl = new JSONObject(string);
		} catch (JSONException e) {
			mbl = new JSONObject();
		}
		return mbl;
	}

	private static synchronized JSONObject runStoreAction(String action,
			JSONObject json) {

		Set localListTemp = getLocalList();
		if (action.equals("Update")) {
			// A new set is built instead of editing the one getStringSet returned, because
			// SharedPreferences must not have that set modified. Entries whose MAC matches the new
			// JSON, ignoring case, are dropped, so saving the same MAC twice leaves one entry.
			Set<String> testSet = new HashSet<String>();
			Iterator<String> it = localListTemp.iterator();
			while (it.hasNext()) {
				JSONObject itSet = LocalAlmondStore
						.parseJsonOrEmpty((String) it.next());

				if (!StringUtils.equalsIgnoreCaseNullSafe(
						json.optString("MAC"), itSet.optString("MAC"))) {
					testSet.add(itSet.toString());
				}

			}
			testSet.add(json.toString());
			PreferenceManager.getDefaultSharedPreferences(
					AlmondPlusSDK.getAppContext()).edit()
					.putStringSet("localList", testSet).apply();

			// apply updates the in-memory preferences at once, so this re-read and the GetAll
			// below already see the new set even though the disk write happens later.
			Log.i("LocalAlmondManager", "localList " + getLocalList().size());
			// Only when connectionType is 1; GetAll re-enters this synchronized method on the same
			// thread, which the lock allows. After an Update the method returns null.
			if (ConnectionManager.connectionType == 1) {
				LocalAlmondStore.runStoreAction("GetAll", (JSONObject) null);
			}
		}

		if (action.equals("GetAll")) {
			List almondList = new ArrayList<Almond>();
			Almond almond = null;
			Log.i("LocalAlmondManager", "Here START");
			Iterator<String> it = localListTemp.iterator();
			while (it.hasNext()) {
				almond = new Almond(
						LocalAlmondStore.parseJsonOrEmpty((String) it.next()));
				almondList.add(almond);
				Log.i("LocalAlmondManager", "Here ALmond " + almond.getMac()
						+ " NAME " + almond.getName());
			}

			CloudCommandRouter.almondList = almondList;

		} else if (action.equals("Get")) {
			if (localListTemp.isEmpty()) {
				return null;
			}
			SharedPreferences sharedpreferences = PreferenceManager
					.getDefaultSharedPreferences(AlmondPlusSDK.getAppContext());
			String mac = sharedpreferences.getString("AlmondMAC", "");
			JSONObject mbl = LocalAlmondStore.findByMac(mac, localListTemp);
			// When no entry has the stored MAC, the first entry from the set's iterator is
			// returned; that iteration order is not defined, so the choice can be any entry.
			if (mbl == null) {
				mbl = LocalAlmondStore.parseJsonOrEmpty((String) localListTemp
						.iterator().next());
			}
			return mbl;
		}

		return null;
	}

	@SuppressLint("NewApi")
	public static void saveAlmond(JSONObject json) {
		if (json != null) {
			LocalAlmondStore.runStoreAction("Update", json);
		}
	}

	public static void requestAllAlmonds() {
		LocalAlmondStore.runStoreAction("GetAll", (JSONObject) null);
	}
}
