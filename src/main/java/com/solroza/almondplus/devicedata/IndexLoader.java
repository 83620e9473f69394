/*
 * Reads two bundled JSON assets into the SDK's static lookup tables, each keyed by the numeric
 * form of the top-level JSON key. The device list fills devicesById with DeviceInfo entries, and
 * the generic index file fills deviceCache with Element entries. Resource names in the JSON
 * (icons, strings, colors) become resource ids through getIdentifier, and string keys become text
 * through getLabel. loadAll runs both loads on the calling thread, and loadAsync runs them on the
 * thread pool. Both set the initialized flag before loading, so a call made while the flag is
 * already set does nothing.
 */
package com.solroza.almondplus.devicedata;

import android.content.Context;
import android.os.AsyncTask;
import android.util.SparseArray;

import com.solroza.almondplus.sdk.AlmondPlusSDK;
import com.solroza.almondplus.util.AppUtils;
import com.solroza.almondplus.util.ParseUtils;
import com.solroza.almondplus.util.StringUtils;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final public class IndexLoader {

	public static void loadIndexes(final Context context, boolean isDeviceList) {

		// A missing or unparsable asset leaves jObj null, and the method returns without touching
		// either table.
		String data = AppUtils.readAssetFile(isDeviceList ? "deviceListJson" : "GenericIndexJson", context);
		JSONObject jObj;
		if (data != null) {
			try {
				jObj = new JSONObject(data);
			} catch (JSONException e) {
				e.printStackTrace();
				jObj = null;
			}
		} else {
			jObj = null;
		}

		if (jObj != null) {
			for (Iterator iterator = jObj.keys(); iterator.hasNext(); ) {
				String id = (String) iterator.next();
				// Each key is handled on its own; a JSONException from one entry skips only that
				// entry and the loop goes on.
				try {
					JSONObject ob = (JSONObject) jObj.get(id);
					if (id != null && !id.isEmpty()) {
						if (isDeviceList) {
							DeviceInfo info = parseDeviceInfo(ob, context);
							AlmondPlusSDK.devicesById.put(ParseUtils.toInt(id), info);
						} else {
							Element e = parseElement(ParseUtils.toInt(id), ob, context);
							// parseElement returns null only when ob is null, so this check keeps
							// such entries out of the cache.
							if (e != null) {
								AlmondPlusSDK.deviceCache.put(ParseUtils.toInt(id), e);
							}
						}
					}
				} catch (JSONException e) {
					// skip this entry
				}
			}
		}
	}

	/**
	 * Missing fields take the opt defaults: isTrigger true, isSecuritySensor false, others empty,
	 * false or 0. getIdentifier gives 0 when no resource of that name exists.
	 */
	private static DeviceInfo parseDeviceInfo(JSONObject ob, Context context) {
		DeviceInfo info = new DeviceInfo();
		info.name = ob.optString("name");
		info.isActuator = ob.optBoolean("isActuator");
		info.excludeFrom = ob.optString("ExcludeFrom");
		String defaultIcon = ob.optString("defaultIcon");
		info.iconRes = context.getResources().getIdentifier(defaultIcon, "drawable", context.getPackageName());
		info.isTrigger = ob.optBoolean("isTrigger", true);
		info.isSecuritySensor = ob.optBoolean("isSecuritySensor", false);
		info.securityLabelRes = context.getResources().getIdentifier(ob.optString("securityLabelText"), "string", context.getPackageName());
		info.deviceState = ob.optInt("deviceState");
		info.indexes = new SparseArray();

		JSONObject obj = ob.optJSONObject("Indexes");

		if (obj != null) {
			for (Iterator iterator = obj.keys(); iterator.hasNext(); ) {
				String indexID = (String) iterator.next();
				try {
					JSONObject innerObj = (JSONObject) obj.get(indexID);
					String label = getLabel(context, innerObj.optString("AppLabel"));
					// Entries are keyed by their numeric key; min and max stay null when absent
					// because of the explicit null fallback.
					info.indexes.put(Integer.valueOf(indexID), new AttributeInfo(innerObj.optInt("row_no"), innerObj.optString("Placement"),
							innerObj.optInt("genericIndexID"), innerObj.optString("min", null),
							innerObj.optString("max", null), label));
				} catch (JSONException e) {
					android.util.Log.i("error", "exception occurred during inserting a row into generic table");
				}
			}
		}

		return info;
	}

	/**
	 * Builds an Element for one generic index; returns null only for a null ob.
	 */
	private static Element parseElement(int id, JSONObject ob, Context context) {
		Element element = null;
		if (ob != null) {
			element = new Element();
			ValueFormatter formatter = null;
			final JSONObject formatterObj = ob.optJSONObject("Formatter");

			if (formatterObj != null) {

				formatter = new ValueFormatter();
				// Factor defaults to 1 so absent scaling leaves values unchanged; Min and Max
				// default to 0.
				formatter.factor = (float) formatterObj.optDouble("Factor", 1.0f);
				formatter.min = formatterObj.optInt("Min");
				formatter.max = formatterObj.optInt("Max");
				formatter.unit = formatterObj.optString("Unit");
				formatter.prefix = getLabel(context, formatterObj.optString("prefix", ""));
				formatter.unitName = getLabel(context, formatterObj.optString("UnitName", ""));
			}

			element.formatter = formatter;
			element.elementId = id;
			String dIcon = ob.optString("DefaultIcon");
			// A blank icon name gives 0 without a resource lookup.
			element.iconRes = StringUtils.isBlank(dIcon) ? 0 : context.getResources().getIdentifier(dIcon, "drawable", context.getPackageName());
			element.label = getLabel(context, ob.optString("AppLabel"));
			element.parentKey = ob.optString("Placement");
			element.title = ob.optInt("Title", 0);
			element.showToggleInRules = ob.optBoolean("ShowToggleInRules");
			element.name = ob.optString("Name", "");

			// An explicit ReadOnly field wins. Otherwise the element is writable only when Type
			// equals "Actuator", ignoring case, so {"Type":"actuator"} gives readOnly false and a
			// missing Type gives true. type is filled only in this branch, and optString returns
			// an empty string, not null, for a missing key.
			if (ob.optString("ReadOnly") != null && ob.optString("ReadOnly").length() > 0) {
				element.readOnly = ob.optBoolean("ReadOnly");
			} else {
				element.type = ob.optString("Type");
				if (element.type != null && StringUtils.equalsIgnoreCaseNullSafe(element.type, "Actuator")) {
					element.readOnly = false;
				} else {
					element.readOnly = true;
				}
			}

			element.layout = ob.optString("Layout");
			// layoutMode and layoutType both derive from the same Layout string; resolveViewType
			// gives "Slider" for an empty layout unless id is 98.
			element.layoutMode = Element.resolveViewType(id, element.layout);
			element.excludeFrom = ob.optString("ExcludeFrom");
			element.commandType = Element.parseEventType(ob.optString("CommandType"));
			element.layoutType = Element.parseLayoutType(element.layout);
			element.values = parseValues(ob.optJSONObject("Values"), context);

			// Without an Elements array the element lists only itself, so id 12 gives {12};
			// navigate and dependent arrays instead stay null when absent.
			final JSONArray elements = ob.optJSONArray("Elements");
			if (elements != null) {

				element.elements = new int[(elements.length())];

				for (int i = 0; i < elements.length(); i++) {
					element.elements[i] = elements.optInt(i);
				}
			} else {

				element.elements = new int[1];
				element.elements[0] = id;
			}

			final JSONArray navigateElements = ob.optJSONArray("NavigateElements");
			if (navigateElements != null) {

				element.navigateElements = new int[(navigateElements.length())];

				for (int i = 0; i < navigateElements.length(); i++) {
					element.navigateElements[i] = navigateElements.optInt(i);
				}
			}

			final JSONArray dependentElements = ob.optJSONArray("DependentElements");
			if (dependentElements != null) {

				element.dependentElements = new int[(dependentElements.length())];

				for (int i = 0; i < dependentElements.length(); i++) {
					element.dependentElements[i] = dependentElements.optInt(i);
				}
			}

			// Defaults to "displayHere" when the entry has no property.
			element.property = ob.optString("property", "displayHere");

			element.headerText = getLabel(context, ob.optString("header"));
			element.footerText = getLabel(context, ob.optString("footer"));
			element.defaultValue = ob.optString("DefaultValue");

		}
		return element;
	}

	/**
	 * Returns null rather than an empty map when Values is absent; each key becomes both the map
	 * key and the option's key.
	 */
	private static Map parseValues(JSONObject ob, Context context) {

		Map values = new HashMap();
		if (ob == null) {

			values = null;
		} else {

			for (Iterator iterator = ob.keys(); iterator.hasNext(); ) {
				String genericIndexName = (String) iterator.next();
				try {

					JSONObject innerObj = (JSONObject) ob.get(genericIndexName);

					String defaultIcon = innerObj.optString("Icon");
					// Icon and color names resolve to 0 when no matching drawable or color exists.
					int iconRes = context.getResources().getIdentifier(defaultIcon, "drawable", context.getPackageName());
					String appLabel = getLabel(context, innerObj.optString("AppLabel"));
					String notification = getLabel(context, innerObj.optString("Notification"));
					int colorRes = context.getResources().getIdentifier(innerObj.optString("Color"), "color", context.getPackageName());
					values.put(genericIndexName, new ValueOption(genericIndexName, appLabel, iconRes, innerObj.optString("ToggleValue"), innerObj.optString("ExcludeFrom"), notification, innerObj.optBoolean("ShowDependent"), colorRes));

				} catch (JSONException e) {
					android.util.Log.i("error", "exception occurred during inserting a row into generic table");
				}
			}
		}
		return values;
	}

	/**
	 * Treats key as a string resource name; a blank key, or one with no matching resource, gives
	 * an empty string, never null.
	 */
	public static String getLabel(Context context, String key) {

		String label = "";
		if (!StringUtils.isBlank(key)) {
			int res = context.getResources().getIdentifier(key, "string", context.getPackageName());
			if (res > 0) {
				label = context.getResources().getString(res);
			}
		}
		return label;
	}

	public static void loadAsync(final Context context) {
		if (!AlmondPlusSDK.initialized) {
			// Setting the flag before starting the task means a second call while loading is under
			// way starts no second load.
			AlmondPlusSDK.initialized = true;

			IndexLoadTask task = new IndexLoadTask();
			task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, context);
		}
	}

	public static void loadAll(final Context context) {
		if (!AlmondPlusSDK.initialized) {
			AlmondPlusSDK.initialized = true;
			// Device list loads before generic indexes; the logged-in and cloud flags are set only
			// after both finish.
			loadIndexes(context, true);
			loadIndexes(context, false);
			AlmondPlusSDK.loggedIn = true;
			AlmondPlusSDK.cloudEnabled = true;
		}
	}
}
