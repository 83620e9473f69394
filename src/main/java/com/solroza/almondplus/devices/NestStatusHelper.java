/*
 * Fills a ValueOption's icon, label and color from a device's state, and may set a temperature
 * icon. Type 58 reads codes 5, 3 and 4; type 57 reads codes 11 and 14. Any other type throws an
 * Error, so callers must check the type before constructing this.
 */
package com.solroza.almondplus.devices;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;

import com.solroza.almondplus.R;
import com.solroza.almondplus.devicedata.DeviceDisplayHelper;
import com.solroza.almondplus.devicedata.ValueOption;
import com.solroza.almondplus.devices.info.DeviceState;
import com.solroza.almondplus.util.StringUtils;

public final class NestStatusHelper {
	private Context context;

	/**
	 * Stays null unless a type-58 device reports a state that matches the cool or heat string.
	 */
	public Drawable icon = null;

	public NestStatusHelper(Context context, DeviceState deviceState, ValueOption option) {
		if(deviceState.type == 58 || deviceState.type == 57) {
			this.context = context;
			if(deviceState.type == 58) {
				option.iconRes = R.drawable.th_nest;

				String enabled = DeviceDisplayHelper.getValueByCode(deviceState, 5);
				String leftState = DeviceDisplayHelper.getValueByCode(deviceState, 3);
				String rightState = DeviceDisplayHelper.getValueByCode(deviceState, 4);

				// Only the exact lowercase "false" marks the device offline; a null or any other
				// value falls through to the state checks.
				if("false".equals(enabled)) {
					option.iconRes = R.drawable.nest_offline;
					option.appLabel = context.getResources().getString(R.string.nest_offline);
				} else {
					Resources res = context.getResources();

					String heat = res.getString(R.string.nest_heat);
					String cool = res.getString(R.string.nest_cool);

					// Equal states (ignoring case) are shown as they are; for example, both "Heat"
					// gives the label "Heat".
					if(StringUtils.equalsIgnoreCaseNullSafe(leftState, rightState)) {
						option.appLabel = leftState;
					} else {
						// The order decides the label: cool on the left wins, then cool on the
						// right, then heat on the left, then heat on the right. If neither side
						// matches, the label is left as it was.
						if(cool.equalsIgnoreCase(leftState)) {
							option.appLabel = res.getString(R.string.nest_label_auto_heat_cool);
						} else if(cool.equalsIgnoreCase(rightState)) {
							option.appLabel = res.getString(R.string.nest_label_heat_cool_auto);
						} else if(heat.equalsIgnoreCase(leftState)) {
							option.appLabel = res.getString(R.string.nest_label_heat_cool);
						} else if(heat.equalsIgnoreCase(rightState)) {
							option.appLabel = res.getString(R.string.nest_label_cool_heat);
						}
					}

					// Cool takes priority over heat, so a mixed cool/heat pair gets the low_temp
					// drawable.
					if(cool.equalsIgnoreCase(leftState) ||
							cool.equalsIgnoreCase(rightState)) {
						icon = context.getResources().getDrawable(R.drawable.low_temp);
					} else if(heat.equalsIgnoreCase(leftState) || heat.equalsIgnoreCase(rightState)) {
						icon = context.getResources().getDrawable(R.drawable.high_temp);
					}
				}
			} else {
				String usingEmergencyBatteryString = DeviceDisplayHelper.getValueByCode(deviceState, 11);
				// An exact "false" at code 11 marks the device offline in red. Otherwise code 14
				// must be exactly "true" to get the active label, and any other value leaves the
				// option untouched.
				if ("false".equals(usingEmergencyBatteryString)) {
					option.iconRes = R.drawable.nest_offline;
					option.appLabel = context.getResources().getString(R.string.nest_offline);
					option.colorRes = R.color.red_color;
				} else {
					String batteryHealthString = DeviceDisplayHelper.getValueByCode(deviceState, 14);
					if ("true".equals(batteryHealthString)) {
						option.appLabel = context.getResources().getString(R.string.nest_active);
					}
				}
			}
		} else {
			throw new Error("Not of Nest Type");
		}
	}
}
