/*
 * Builds the rows that a scene or rule editor shows for one device, returned as a SparseArray that
 * maps a slot number to a list of ElementRow. getItems picks a builder by device.type: presence
 * rows per client for 500, one toggle element for 65, fixed elements for 48 and 32, rows from the
 * device's own states for 60, and rows from the type's index table for every other type. Each
 * row's preselected value, or its per-option counts, comes from the ScheduleConfig's primary and
 * secondary entries. All builders read static lookup tables in AlmondPlusSDK and CurrentAlmond.
 * The remaining public methods are predicates built on the same tables and on the case-insensitive
 * doesNotContain check.
 */
package com.solroza.almondplus.scenes;

import android.util.SparseArray;

import com.solroza.almondplus.R;
import com.solroza.almondplus.dashboard.Dashboard;
import com.solroza.almondplus.devicedata.AttributeInfo;
import com.solroza.almondplus.devicedata.DeviceDisplayHelper;
import com.solroza.almondplus.devicedata.DeviceInfo;
import com.solroza.almondplus.devicedata.Element;
import com.solroza.almondplus.devicedata.ElementRow;
import com.solroza.almondplus.devicedata.ValueOption;
import com.solroza.almondplus.devices.client.ClientInfo;
import com.solroza.almondplus.devices.info.DeviceState;
import com.solroza.almondplus.devices.info.DeviceSummary;
import com.solroza.almondplus.request.CurrentAlmond;
import com.solroza.almondplus.rules.RuleEntry;
import com.solroza.almondplus.rules.ScheduleConfig;
import com.solroza.almondplus.sdk.AlmondPlusSDK;
import com.solroza.almondplus.util.Logger;
import com.solroza.almondplus.util.ParseUtils;
import com.solroza.almondplus.util.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class SceneItems {

    /**
     * Appends the row to the list kept at this slot, creating the list on first use, so several
     * rows given the same slot share one list in insertion order.
     */
    private static void addItem(SparseArray all, ElementRow row, int slot) {
        List<ElementRow> items;
        if (all.get(slot) == null) {
            items = new ArrayList<>();
        } else {
            items = (List<ElementRow>) all.get(slot);
        }

        items.add(row);
        all.put(slot, items);
    }

    /**
     * For the primary list this returns the first entry whose deviceId and index match. For the
     * secondary list it returns the last match whose value is non-null, so matches with a null
     * value are ignored. Otherwise a new RuleEntry is built from ori with deviceId and index set,
     * so the result is never null.
     */
    private static RuleEntry findOrCreateEntry(ScheduleConfig ori, int deviceId, int index, boolean forPrimary) {
        RuleEntry re = null;
        if (forPrimary) {
            for (RuleEntry e : ori.primaryItems) {
                if (e.deviceId == deviceId && e.index == index) {
                    return e;
                }
            }
        } else {
            // Take the last matching secondary entry that has a value
            for (RuleEntry e : ori.secondaryItems) {
                if (e.deviceId == deviceId && e.index == index) {
                    if (e.value != null) {
                        re = e;
                    }
                }
            }
            if (re != null) {
                return re;
            }
        }

        re = new RuleEntry(ori);
        re.deviceId = deviceId;
        re.index = index;
        return re;
    }

    /* Builds a single toggle element with one option per state index 2..7 */
    private static SparseArray buildToggleItems(DeviceState device, ScheduleConfig scheduleItems, boolean editPrimary) {
        // The existing comment's 2..7 range is the loop below; the result always holds exactly one
        // row, at slot 1.
        SparseArray all = new SparseArray();

        // Works on a copy() of definition 112 and gives it a fresh values map, so only the options
        // built below appear.
        Element e = DeviceDisplayHelper.getDefinitionById(112).copy();
        e.layoutMode = "Toggle";
        e.values = new HashMap<>();

        // Each option is built through element 113 from the device's current value at state code
        // i, keyed by i as text. For example, code 3 gives key "3". Codes for which the device
        // yields no option are skipped, so a device may get fewer than six options.
        for (int i = 2; i <= 7; i++) {
            ValueOption vo = DeviceDisplayHelper.buildValueFor(113, DeviceDisplayHelper.getValueByCode(device, i));
            if (vo != null) {
                vo.iconRes = R.drawable.done_icon;
                vo.key = String.valueOf(i);
                e.values.put(vo.key, vo);
            }
        }

        // Uses index 1. editPrimary chooses the primary or secondary list; getItems passes its
        // rules flag here.
        RuleEntry re = findOrCreateEntry(scheduleItems, device.id, 1, editPrimary);
        ValueOption selected = null;
        if (re != null && re.value != null) {
            selected = DeviceDisplayHelper.buildValueFor(e.elementId, re.value);
        }

        ElementRow row = new ElementRow(e, selected, 1, device.id, device.type);
        addItem(all, row, 1);
        return all;
    }

    /**
     * Returns the elementId of the attribute at indexId for the given device type. It returns 0
     * when the type is not in devicesById or has no attribute at that index. Each call is logged.
     */
    public static int getIndexValue(int indexId, int parentDeviceType) {

        Logger.e("sceneCheck", "index id is " + indexId + " type is " + parentDeviceType);

        DeviceInfo di = (DeviceInfo) AlmondPlusSDK.devicesById.get(parentDeviceType);
        int elementID = 0;

        if (di != null) {

            AttributeInfo ai = di.indexes.get(indexId);
            if (ai == null) {
                elementID = 0;
            } else {
                elementID = ai.elementId;
            }

        }

        return elementID;
    }

    /**
     * Fetches the "toggle" option from cached element -32 and puts it into this element's values
     * under the same key, changing and returning the element passed in.
     */
    private static Element withToggleOption(Element element) {
        Element generic = (Element) AlmondPlusSDK.deviceCache.get(-32);
        ValueOption toggle = generic.values.get("toggle");
        element.values.put("toggle", toggle);
        return element;
    }

    /**
     * Used for types 48 and 32. Unlike the other builders, editPrimary here comes from
     * scheduleItems.readOnly, not from the rules flag.
     */
    private static SparseArray buildSpecialItems(DeviceState device, ScheduleConfig scheduleItems) {
        SparseArray all = new SparseArray();

        List<ElementRow> items = new ArrayList<>();

        ElementRow row = new ElementRow();
        boolean editPrimary = scheduleItems.readOnly;

        Element e = (Element) AlmondPlusSDK.deviceCache.get(104);

        // Only the non-primary case gets the extra toggle option, because only that case shows
        // per-option counts.
        if (editPrimary) {
            e = e.copy();
        } else {
            e = withToggleOption(e.copy());
        }

        ValueOption selected = null;
        if (editPrimary) {
            RuleEntry re = findOrCreateEntry(scheduleItems, device.id, 2, true);
            if (re != null && re.value != null) {
                selected = DeviceDisplayHelper.buildValueFor(104, re.value);
            }
        } else {
            // Each option's order becomes the number of secondary entries for this device at index
            // 2 whose value equals the option key, ignoring case. For example, two entries with
            // "ON" and one with "off" give "on" an order of 2 and "off" an order of 1.
            for (String key : e.values.keySet()) {
                ValueOption vo = e.values.get(key);
                int order = 0;
                for (RuleEntry se : scheduleItems.secondaryItems) {
                    if (se.deviceId == device.id) {
                        if (se.index == 2) {
                            if (se.value != null && se.value.equalsIgnoreCase(vo.key)) {
                                order++;
                            }
                        }
                    }
                }
                vo.order = order;
            }
        }
        row.element = e;
        row.value = selected;
        row.rowNo = 2;
        row.colNo = device.id;
        row.flags = device.type;
        items.add(row);

        // The element 104 row goes under key 2, which matches its rowNo.
        all.put(row.rowNo, items);

        // Type 32 gets an extra row for index 5
        if (device.type == 32) {
            items = new ArrayList<>();

            row = new ElementRow();
            // Uses a copy of cached element 33 so that setting tabIndex below changes only this
            // row's element.
            e = (Element) AlmondPlusSDK.deviceCache.get(33);
            row.element = e.copy();
            selected = null;

            if (editPrimary) {
                RuleEntry doorBell = findOrCreateEntry(scheduleItems, device.id, 5, true);
                if (doorBell != null && doorBell.value != null) {
                    selected = DeviceDisplayHelper.buildValueFor(33, doorBell.value);
                }

            } else {
                // Counts the secondary entries at index 5 that have a value, and keeps the value
                // of the last one as the selection. For example, three such entries give tabIndex
                // 3 and select the third value.
                int sIntervalNo = 0;
                for (RuleEntry doorBell : scheduleItems.secondaryItems) {
                    if (doorBell.deviceId == device.id) {
                        if (doorBell.index == 5 && doorBell.value != null) {
                            sIntervalNo++;
                            selected = DeviceDisplayHelper.buildValueFor(33, doorBell.value);
                        }
                    }
                }
                row.element.tabIndex = sIntervalNo;
            }
            row.value = selected;
            row.rowNo = 5;
            row.colNo = device.id;
            row.flags = device.type;

            items.add(row);
            // Stored under key 1 although rowNo is 5. Because SparseArray orders its keys
            // ascending, this row comes before the slot-2 row.
            all.put(1, items);
        }

        return all;
    }

    /**
     * Used for type 60. Unlike the generic path, this walks the device's own states rather than
     * the type's index table. Slots are numbered 1, 2, 3 in the order rows are accepted, instead
     * of being taken from attribute slots.
     */
    private static SparseArray buildDeviceItems(DeviceState device, boolean rules, ScheduleConfig scheduleItems) {
        SparseArray all = new SparseArray();
        int nextIndex = 1;

        // Returns an empty array when the type table is empty or does not know this type. The
        // entry found is used only for this presence check.
        if (AlmondPlusSDK.devicesById.size() <= 0) {
            return all;
        }

        DeviceInfo genericDevice = (DeviceInfo) AlmondPlusSDK.devicesById.get(device.type);
        if (genericDevice == null) {
            return all;
        }

        for (DeviceSummary ds : device.states) {

            // The row index comes from the state's status, while the element definition is looked
            // up by the state's index.
            int index = ds.getStatus();
            Element e = DeviceDisplayHelper.getDefinitionById(ds.getIndex());
            if (e == null) {
                Logger.e("checkDevice", "genericindex is null for id " + ds.getIndex());
                continue;
            }

            Element control = e.copy();

            if (rules) {
                // When readOnly is set, only writable controls not excluded from "scene" qualify.
                // Otherwise a control qualifies when it is excluded from neither "rule" nor
                // "trigger". The checks are case-insensitive substring tests.
                boolean editPrimary = scheduleItems.readOnly;
                if ((editPrimary && !control.readOnly && doesNotContain(control.excludeFrom, "scene"))
                        || (!editPrimary && doesNotContain(control.excludeFrom, "rule") && doesNotContain(control.excludeFrom, "trigger"))) {

                    RuleEntry re = findOrCreateEntry(scheduleItems, device.id, index, true);
                    ValueOption selected = null;
                    if (re != null && re.value != null) {
                        selected = DeviceDisplayHelper.buildValueFor(control.elementId, re.value);
                    }

                    // The entry lookup above runs before this check. A row is dropped when the
                    // device has no value at this index.
                    if (DeviceDisplayHelper.getValueByCode(device, index) == null) {
                        continue;
                    }
                    ElementRow row = new ElementRow(control, selected, index, device.id, device.type);
                    // row.id is the key in ParseUtils.defaults whose value is the entry's
                    // condition, or "eq" when the entry has no condition.
                    row.id = (re != null && re.condition != null) ? (String) ParseUtils.findKeyByValue(ParseUtils.defaults, re.condition)
                            : (String) ParseUtils.findKeyByValue(ParseUtils.defaults, "eq");
                    addItem(all, row, nextIndex);
                    nextIndex++;
                }
            } else if (!scheduleItems.readOnly && !control.readOnly && doesNotContain(control.excludeFrom, "rule") && doesNotContain(control.excludeFrom, "Action")) {

                // Controls with option values get a new options map that drops options excluded
                // from "Action". Each remaining option's order is the count of secondary entries
                // at this index whose value equals the option key, ignoring case.
                if (control.values != null && control.values.size() > 0) {
                    // Add the toggle option
                    if (control.showToggleInRules) {
                        // The toggle option is added before the loop, so it is counted and
                        // filtered like the others.
                        control = withToggleOption(control);
                    }

                    Map<String, ValueOption> options = new HashMap<>();
                    for (String key : control.values.keySet()) {
                        ValueOption vo = control.values.get(key);
                        if (!doesNotContain(vo.excludeFrom, "Action")) {
                            continue;
                        }
                        int order = 0;
                        for (RuleEntry se : scheduleItems.secondaryItems) {
                            if (se.deviceId == device.id) {
                                if (se.index == index) {
                                    if (se.value != null && se.value.equalsIgnoreCase(vo.key)) {
                                        order++;
                                    }
                                }
                            }
                        }
                        vo.order = order;
                        options.put(key, vo);

                    }
                    // Replaces the values map, so options excluded from "Action" are absent from
                    // the row.
                    control.values = options;

                    if (device.type == 57) {
                        control = DeviceDisplayHelper.applyStateFilter(device, control, rules);
                    }

                    if (control == null || DeviceDisplayHelper.getValueByCode(device, index) == null) {
                        continue;
                    }

                    ElementRow row = new ElementRow(control, null, index, device.id, device.type);
                    addItem(all, row, nextIndex);
                    nextIndex++;

                } else if (control.formatter != null) {
                    // Count matching secondary entries and keep the last value
                    int sIntervalNo = 0;
                    // Used for a control with no options but a formatter. It counts the secondary
                    // entries at this index, keeps the last value and stores the count in
                    // tabIndex. A blank or null last value leaves the row without a selection.
                    String selected = null;
                    for (RuleEntry re : scheduleItems.secondaryItems) {
                        if (re.deviceId == device.id) {
                            if (re.index == index) {
                                selected = re.value;
                                sIntervalNo++;
                            }
                        }
                    }
                    control.tabIndex = sIntervalNo;

                    ValueOption vo = selected == null || StringUtils.isBlank(selected) ? null : DeviceDisplayHelper.buildValueFor(control.elementId, selected);

                    if (DeviceDisplayHelper.getValueByCode(device, index) == null) {
                        continue;
                    }

                    ElementRow row = new ElementRow(control, vo, index, device.id, device.type);
                    addItem(all, row, nextIndex);
                    nextIndex++;
                }
            }
        }


        return all;
    }

    /**
     * Result keys are slot numbers and values are lists of ElementRow. The rules flag chooses
     * condition rows (true) or action rows (false), and readOnly further narrows which controls
     * qualify.
     */
    public static SparseArray getItems(DeviceState device, boolean rules, ScheduleConfig scheduleItems) {
        SparseArray all;
        // One presence row per client with usePresence. The client id is the row index, and slots
        // count up from 1 in clientsById key order. Each entry found or created is marked as a
        // custom event. Element -30 supplies the options.
        if (device.type == 500) {
            all = new SparseArray();

            int nextIndex = 0;
            for (int j = 0; j < CurrentAlmond.clientsById.size(); j++) {
                int dId = CurrentAlmond.clientsById.keyAt(j);
                ClientInfo deviceInfo = (ClientInfo) CurrentAlmond.clientsById.get(dId);

                if (deviceInfo.usePresence) {
                    Element e = DeviceDisplayHelper.getDefinitionById(-30);
                    RuleEntry re = findOrCreateEntry(scheduleItems, device.id, dId, true);
                    re.isCustomEvent = true;
                    ValueOption selected = null;
                    if (re != null && re.value != null) {
                        selected = DeviceDisplayHelper.buildValueFor(e.elementId, re.value);
                    }
                    nextIndex++;
                    ElementRow row = new ElementRow(e, selected, dId, device.id, device.type);
                    addItem(all, row, nextIndex);
                }
            }
        } else if (device.type == 65) {
            // For type 65 the rules flag chooses between the primary and secondary entry lists.
            all = buildToggleItems(device, scheduleItems, rules);
        } else if (device.type == 48 || device.type == 32) {
            all = buildSpecialItems(device, scheduleItems);
        } else if (device.type == 60) {
            all = buildDeviceItems(device, rules, scheduleItems);
        } else {
            // For all other devices

            all = new SparseArray();
            // Rows go into attributeInfo.slot, so indexes that share a slot end up in one list.
            // The result is empty when the type table is empty or the type is unknown.
            if (AlmondPlusSDK.devicesById.size() > 0) {
                DeviceInfo genericDevice = (DeviceInfo) AlmondPlusSDK.devicesById.get(device.type);
                if (genericDevice != null) {
                    SparseArray<AttributeInfo> indexes = genericDevice.indexes;
                    int genericDeviceSize = indexes.size();

                    for (int j = 0; j < genericDeviceSize; j++) {
                        int index = indexes.keyAt(j);
                        AttributeInfo attributeInfo = indexes.get(index);
                        Element e = DeviceDisplayHelper.getDefinitionById(attributeInfo.elementId);
                        // Modify string for arm disarm and away home
                        if ((device.type == 0) && e != null
                                && (Dashboard.hasSecurityPlan(CurrentAlmond.firmwareVersion))) {

                            // Relabels the "away" and "home" options as ARM/DISARM when the
                            // firmware has a security plan, and as Away/Home otherwise. This runs
                            // on e before the copy below is made, so the copy carries these
                            // labels.
                            ValueOption vAway = e.values.get("away");
                            vAway.appLabel = "ARM";
                            vAway.iconRes = R.drawable.arm_button;

                            ValueOption vHome = e.values.get("home");
                            vHome.appLabel = "DISARM";
                            vHome.iconRes = R.drawable.disarm_button;

                        } else if (device.type == 0 && e != null) {

                            ValueOption vAway = e.values.get("away");
                            vAway.appLabel = "Away";
                            vAway.iconRes = R.drawable.alarm_away_button;

                            ValueOption vHome = e.values.get("home");
                            vHome.appLabel = "Home";
                            vHome.iconRes = R.drawable.alarm_all_button;

                        }


                        if (e == null) {
                            Logger.e("checkDevice", "genericindex is null for id " + attributeInfo.elementId);
                            continue;
                        }

                        Element control = e.copy();
                        // Overrides the formatter range only when both bounds are present.
                        // Integer.valueOf throws NumberFormatException for text that is not an
                        // integer.
                        if (attributeInfo.maxValue != null && attributeInfo.minValue != null) {
                            control.formatter.min = Integer.valueOf(attributeInfo.minValue);
                            control.formatter.max = Integer.valueOf(attributeInfo.maxValue);
                        }
                        // A non-blank label from the attribute replaces the element's own label.
                        if (!StringUtils.isBlank(attributeInfo.label)) {
                            control.label = attributeInfo.label;
                        }

                        if (rules) {
                            boolean editPrimary = scheduleItems.readOnly;
                            if ((editPrimary && !control.readOnly && doesNotContain(control.excludeFrom, "scene"))
                                    || (!editPrimary && doesNotContain(control.excludeFrom, "rule") && doesNotContain(control.excludeFrom, "trigger"))) {

                                RuleEntry re = findOrCreateEntry(scheduleItems, device.id, index, true);
                                ValueOption selected = null;
                                // For device id 502 at index 2, a missing entry value preselects
                                // the "condition" option instead of leaving the row without a
                                // selection.
                                if (device.id == 502 && index == 2) {
                                    if (re != null && re.value != null) {
                                        selected = DeviceDisplayHelper.buildValueFor(control.elementId, re.value);
                                    } else {
                                        selected = DeviceDisplayHelper.buildValueFor(control.elementId, "condition");
                                    }
                                } else {
                                    if (re != null && re.value != null) {
                                        selected = DeviceDisplayHelper.buildValueFor(control.elementId, re.value);
                                    }
                                }

                                // The type 57 filter may return null, and the check below then
                                // drops the row.
                                if (device.type == 57) {
                                    control = DeviceDisplayHelper.applyStateFilter(device, control, rules);
                                }

                                if (control == null || DeviceDisplayHelper.getValueByCode(device, index) == null) {
                                    continue;
                                }

                                ElementRow row = new ElementRow(control, selected, index, device.id, device.type);
                                // Uses the same condition-to-key lookup as buildDeviceItems,
                                // defaulting to the key for "eq".
                                row.id = (re != null && re.condition != null) ? (String) ParseUtils.findKeyByValue(ParseUtils.defaults, re.condition)
                                        : (String) ParseUtils.findKeyByValue(ParseUtils.defaults, "eq");
                                addItem(all, row, attributeInfo.slot);
                            }
                        } else if (!scheduleItems.readOnly && !control.readOnly
                                && doesNotContain(control.excludeFrom, "rule") && doesNotContain(control.excludeFrom, "Action")) {

                            if (control.values != null && control.values.size() > 0) {
                                // Add the toggle option
                                if (control.showToggleInRules) {
                                    control = withToggleOption(control);
                                }

                                // Builds a new map holding only the options allowed in actions,
                                // each with its order set to the count of matching secondary
                                // entries.
                                Map<String, ValueOption> options = new HashMap<>();
                                for (String key : control.values.keySet()) {
                                    ValueOption vo = control.values.get(key);

                                    // Skip values excluded from actions
                                    if (!doesNotContain(vo.excludeFrom, "Action")) {
                                        continue;
                                    }
                                    int order = 0;
                                    for (RuleEntry se : scheduleItems.secondaryItems) {
                                        if (se.deviceId == device.id) {
                                            if (se.index == index) {
                                                if (se.value != null && se.value.equalsIgnoreCase(vo.key)) {
                                                    order++;
                                                }
                                            }
                                        }
                                    }
                                    vo.order = order;
                                    options.put(key, vo);

                                }
                                control.values = options;

                                if (device.type == 57) {
                                    control = DeviceDisplayHelper.applyStateFilter(device, control, rules);
                                }

                                if (control == null || DeviceDisplayHelper.getValueByCode(device, index) == null) {
                                    continue;
                                }

                                ElementRow row = new ElementRow(control, null, index, device.id, device.type);
                                addItem(all, row, attributeInfo.slot);

                            } else if (control.formatter != null) {
                                // Count matching secondary entries and keep the last value
                                int sIntervalNo = 0;
                                String selected = null;
                                for (RuleEntry re : scheduleItems.secondaryItems) {
                                    if (re.deviceId == device.id) {
                                        if (re.index == index) {
                                            selected = re.value;
                                            sIntervalNo++;
                                        }
                                    }
                                }
                                // tabIndex holds how many secondary entries target this index. The
                                // selection is built from the last entry's value.
                                control.tabIndex = sIntervalNo;

                                ValueOption vo = selected == null || StringUtils.isBlank(selected) ? null : DeviceDisplayHelper.buildValueFor(control.elementId, selected);

                                if (device.type == 57) {
                                    control = DeviceDisplayHelper.applyStateFilter(device, control, rules);
                                }

                                if (control == null || DeviceDisplayHelper.getValueByCode(device, index) == null) {
                                    continue;
                                }

                                ElementRow row = new ElementRow(control, vo, index, device.id, device.type);
                                addItem(all, row, attributeInfo.slot);
                            }
                        }
                    }
                }
            }
        }
        return all;
    }

    /**
     * Returns true at the first state whose element exists and is writable, skipping index 118. A
     * device with no states, or only read-only or unknown states, returns false.
     */
    public static boolean hasControllableDevice(DeviceState device) {
        for (DeviceSummary ds : device.states) {
            Element e = DeviceDisplayHelper.getDefinitionById(ds.getIndex());
            if ((e != null) && (!e.readOnly)) {
                int index = ds.getIndex();
                if (index == 118) {
                    continue;
                }
                return true;
            }
        }
        return false;
    }

    /**
     * Returns true only when the type table knows this type, marks it as an actuator, and its
     * excludeFrom does not contain mode. Unknown types and an empty table give false.
     */
    public static boolean isEnabledFor(int deviceType, String mode) {
        if (AlmondPlusSDK.devicesById != null && AlmondPlusSDK.devicesById.size() > 0) {
            DeviceInfo genericDeviceInfo = (DeviceInfo) AlmondPlusSDK.devicesById.get(deviceType);
            if (genericDeviceInfo != null && genericDeviceInfo.isActuator) {
                if (!doesNotContain(genericDeviceInfo.excludeFrom, mode)) {
                    return false;
                }
                // Enabled
                return true;
            }
        }
        return false;
    }

    /**
     * Null or empty text counts as not containing the filter. Otherwise the test is a
     * case-insensitive substring match. For example, "Rule,Trigger" contains "rule", so the result
     * is false, while "scenes" also matches "scene".
     */
    public static boolean doesNotContain(String text, String filter) {
        return text == null || text.length() <= 0 || !text.toLowerCase().contains(filter.toLowerCase());
    }
}
