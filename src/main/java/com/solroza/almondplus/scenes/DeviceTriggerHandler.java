/*
 * Keeps the edited scene's primary entries in step with changes made in one device's trigger row.
 * onEntryChanged, inside its create-or-multiple-value branch only, first writes the changed value
 * into each entry with the same device id and index, or appends a new entry. Then, for device
 * types 48, 32 and 57, it nulls the entries that depend on index 2. Cleared values set the static
 * SceneEditFragment.needsRefresh, which refreshTriggers reads when it drops null entries and
 * decides whether to redraw; a delete then rebuilds the device's row.
 */
package com.solroza.almondplus.scenes;

import android.content.Context;
import android.view.View;

import com.solroza.almondplus.devices.info.DeviceState;
import com.solroza.almondplus.rules.HelperUtils;
import com.solroza.almondplus.rules.RuleEntry;
import com.solroza.almondplus.rules.RuleItemView;
import com.solroza.almondplus.rules.ScheduleConfig;
import com.solroza.almondplus.rules.TimeSchedule;
import com.solroza.almondplus.util.StringUtils;

import java.util.Iterator;
import java.util.List;
import java.util.Objects;

final class DeviceTriggerHandler extends RuleItemView
{
	/**
	 * Editor whose scene.primaryItems this handler changes and whose redraw and row-building
	 * methods it calls.
	 */
	final SceneEditFragment fragment;
	int triggerCount = 0;

	DeviceTriggerHandler(SceneEditFragment fragment, Context context, View view, ScheduleConfig rule, String ruleType, int deviceId)
	{
		super(context, view, rule, ruleType, deviceId, true);
		this.fragment = fragment;
	}

	@Override
	public final void onEntryChanged(RuleEntry entry, boolean isCreateEntry, boolean isDelete, boolean isMultipleValue)
	{
		if(isCreateEntry || isMultipleValue){ //create a new rule entry

			boolean foundExistingEntry = false;

			// Entries match on device id and index; the three branches accept a plain, mode-only
			// or custom-only entry and all copy the value, so repeating a change overwrites the
			// slot instead of adding a duplicate.
			for(RuleEntry existingRule : fragment.scene.primaryItems) {
                // A null on either side forces the next redraw, since refreshTriggers otherwise
                // skips it after dropping null entries.
                if (existingRule.value == null || entry.value == null){
                    SceneEditFragment.needsRefresh = true;
                }
				  if (!existingRule.isCustomEvent && !existingRule.isModeEvent && existingRule.deviceId == entry.deviceId && existingRule.index == entry.index){
					existingRule.value = entry.value;
						foundExistingEntry = true;
				}

				else if(!existingRule.isCustomEvent && existingRule.isModeEvent && existingRule.deviceId == entry.deviceId && existingRule.index == entry.index){

						existingRule.value = entry.value;
						foundExistingEntry = true;

				}else if(existingRule.isCustomEvent && !existingRule.isModeEvent && existingRule.deviceId == entry.deviceId && existingRule.index == entry.index){
					existingRule.value = entry.value;
					foundExistingEntry = true;
				}
			}
			// No match: append a non-custom entry copying device id, index, value and mode flag,
			// with an empty event value.
			if (foundExistingEntry == false) {
				RuleEntry defaultRule = new RuleEntry(Objects.requireNonNull(fragment.scene));
				defaultRule.deviceId = entry.deviceId;
				defaultRule.index = entry.index;
				defaultRule.value = entry.value;
				defaultRule.isCustomEvent = false;
				defaultRule.isModeEvent = entry.isModeEvent;
				defaultRule.eventValue = "";
				fragment.scene.primaryItems.add(defaultRule);

			}


		// Find the device's state by id to learn its type; a device missing from the default
		// options skips all clearing.
		int deviceId = entry.deviceId;
		List<DeviceState> states = HelperUtils.buildDefaultOptions();
		DeviceState tempFound = null;
		for (DeviceState item : states){
			if (deviceId == item.id){
				tempFound = item;
				break;
			}
		}

		if (tempFound != null &&( tempFound.type == 48 ||
                tempFound.type == 57 || tempFound.type == 32)){

            if (tempFound.type == 48) {

                // Type 48: switching index 2 off (null or "false") clears indexes 3, 4 and 5; e.g.
                // index 4 holding "20" becomes null and refreshTriggers then drops it.
                int deviceKey = entry.index;
                if (deviceKey == 2 && (entry.value == null || entry.value.equalsIgnoreCase("false"))) {

                    Iterator<RuleEntry> iterator = fragment.scene.primaryItems.iterator();
                    while (iterator.hasNext()) {

                        RuleEntry value = iterator.next();
                        int index = value.index;
                        if (value.deviceId == entry.deviceId && (index == 3 || index == 4
                                || index == 5)) {
                            value.value = null;
                            SceneEditFragment.needsRefresh = true;
                        }
                    }


                }
            }else if (tempFound.type == 32) {

                // Type 32 uses the same off test on index 2 but clears indexes 1, 3 and 4.
                int deviceKey = entry.index;
                if (deviceKey == 2 && (entry.value == null || entry.value.equalsIgnoreCase("false"))) {
                    Iterator<RuleEntry> iterator = fragment.scene.primaryItems.iterator();
                    while (iterator.hasNext()) {
                        RuleEntry value = iterator.next();
                        int index = value.index;
                        if (value.deviceId == entry.deviceId && (index == 3 || index == 4
                                || index == 1)) {

                            value.value = null;
                            SceneEditFragment.needsRefresh = true;
                        }
                    }

                }
            }else if (tempFound.type == 57) {
                // Type 57: a non-null index 2 value picks what to clear, ignoring case:
                // "heat-cool" clears 3; "heat" or "cool" clear 5 and 6; anything else clears 3, 5
                // and 6. The redraw flag is set for every such value.
                int deviceKey = entry.index;
                if (deviceKey == 2 && entry.value != null) {

                    Iterator<RuleEntry> iterator = fragment.scene.primaryItems.iterator();
                    if (entry.value.equalsIgnoreCase("heat-cool")) {
                        RuleEntry indexValueEntry;

                        while (iterator.hasNext()) {
                            indexValueEntry = iterator.next();
                            if (indexValueEntry.deviceId == entry.deviceId && indexValueEntry.index == 3) {
                                indexValueEntry.value = null;
                            }
                        }

                    } else if (!(StringUtils.equalsIgnoreCaseNullSafe(entry.value, "heat") || StringUtils.equalsIgnoreCaseNullSafe(entry.value, "cool"))) {
                        RuleEntry indexValueEntry;

                        while (iterator.hasNext()) {
                            indexValueEntry = iterator.next();
                            if (indexValueEntry.deviceId == entry.deviceId && (indexValueEntry.index == 5
                                    || indexValueEntry.index == 6
                                    || indexValueEntry.index == 3)) {
                                indexValueEntry.value = null;
                            }
                        }

                    } else {

                        RuleEntry indexValueEntry;

                        while (iterator.hasNext()) {
                            indexValueEntry = iterator.next();
                            if (indexValueEntry.deviceId == entry.deviceId && (indexValueEntry.index == 5
                                    || indexValueEntry.index == 6)) {
                                indexValueEntry.value = null;
                            }
                        }

                    }
                    SceneEditFragment.needsRefresh = true;
                }


            }
		}
		// Runs after the clearing so the entries just nulled are removed in this same call.
		fragment.refreshTriggers();
		// isDelete is only honoured inside this branch; the row is rebuilt from the updated scene.
		if (isDelete){
			fragment.addDeviceTrigger(String.valueOf(entry.deviceId));
		}
		}

	}


	@Override
	public final void onScheduleChanged(TimeSchedule schedule)
	{

	}

}
