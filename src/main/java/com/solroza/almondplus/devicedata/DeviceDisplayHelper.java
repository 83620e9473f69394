/*
 * Builds the display rows (ElementRow) and grouped records (ElementRecord) that show devices and
 * network clients, using element definitions from AlmondPlusSDK.deviceCache and per-type metadata
 * from AlmondPlusSDK.devicesById. For detail screens, collectAttributeGroups walks a list of
 * attribute ids and fills an ordered map from group Element to row list, through putAttributeGroup
 * or putThermostatGroups, then buildItemsForAttributes, buildItemForAttribute and buildValueFor.
 * For one-line summaries, buildDisplayForDevice collects "Header" rows and folds them into one row
 * through mergeHeaderItems, using the static scratch fields below, which it resets first. Device
 * values are read from DeviceState.states by numeric code; client values are read or written
 * through applyAttributeValue. Rule counts come from scanning CurrentAlmond.pendingItems and
 * CurrentAlmond.alerts.
 */
package com.solroza.almondplus.devicedata;

import android.util.SparseArray;

import com.solroza.almondplus.connection.ConnectionManager;
import com.solroza.almondplus.devices.DeviceNode;
import com.solroza.almondplus.devices.client.ClientInfo;
import com.solroza.almondplus.devices.client.ClientResponseProcessor;
import com.solroza.almondplus.devices.info.DeviceState;
import com.solroza.almondplus.devices.info.DeviceSummary;
import com.solroza.almondplus.request.CurrentAlmond;
import com.solroza.almondplus.rules.RuleEntry;
import com.solroza.almondplus.rules.ScheduleConfig;
import com.solroza.almondplus.sdk.AlmondPlusSDK;
import com.solroza.almondplus.util.ParseUtils;
import com.solroza.almondplus.util.StringUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

final public class DeviceDisplayHelper {

    // Scratch state shared between buildDisplayForDevice and mergeHeaderItems
    private static String primaryText = "";
    /**
     * Secondary text that mergeHeaderItems appends after primaryText; for type 60 it is built from
     * later header rows, otherwise the last non-primary header row overwrites it.
     */
    private static String headerText = "";
    /**
     * Last non-zero colorRes seen while merging header rows; it is copied onto the final merged
     * value, so 0 leaves the merged value's colour at 0.
     */
    private static int headerStyle = 0;
    /**
     * Number of header pieces taken for a type 60 device; mergeHeaderItems stops reading rows once
     * it exceeds 2, so at most three pieces are used.
     */
    private static int headerCount = 0;
    /**
     * True while a type 69 device has been switched to type 60 for rendering, so that
     * buildDisplayForDevice and mergeHeaderItems can switch it back to 69.
     */
    private static boolean wasSpecialState = false;
    /**
     * ValueOption whose icon and colour become the merged header value; null until a primary
     * header row is found, and mergeHeaderItems supplies an empty one with the type icon when none
     * is.
     */
    private static ValueOption headerValue = null;
    /**
     * Row that mergeHeaderItems returns after setting its value and colNo; when no primary header
     * row was seen a new empty ElementRow takes its place.
     */
    private static ElementRow headerItem = null;

    /**
     * Id lists meant as the iArr argument of collectAttributeGroups; -555 is not a definition id
     * but tells collectAttributeGroups to add the per-type detail groups through
     * putThermostatGroups.
     */
    public static final int[] defaultAttributeIds = new int[]{-1, -2, -555, -42, -43, -50};
    /**
     * Same as the default list without -555 and -42, so no per-type detail groups are added.
     */
    public static final int[] compactAttributeIds = new int[]{-1, -2, -43, -50};
    /**
     * Contains -44, which collectAttributeGroups handles by casting the node to ClientInfo, so
     * this list needs a ClientInfo node.
     */
    public static final int[] thermostatAttributeIds = new int[]{-11, -51, -44, -17, -10, -43, -41, -50};
    /**
     * Same as thermostatAttributeIds with -55 added first; as a LinkedHashMap keeps insertion
     * order, the -55 group comes first.
     */
    public static final int[] extendedThermostatAttributeIds = new int[]{-55, -11, -51, -44, -17, -10, -43, -41, -50};


    /**
     * Adds valueOption to map only when its key is not excluded by list, and only for element ids
     * 56 and 67; any other id adds nothing. For 56 the key must not equal an entry exactly
     * (case-sensitive); for 67 the key must not contain any entry ignoring case. Example: with
     * list [heat, heat-cool], a key "heat-cool" is dropped under both ids, while a key "Heat" is
     * kept under 56 but dropped under 67.
     */
    private static void filterModeEntry(List list, Map map, ValueOption valueOption, int i) {
        if (i == 56) {
            if (!list.contains(valueOption.key)) {
                map.put(valueOption.key, valueOption);
            }
        } else if (i == 67) {
            boolean z = true;
            Iterator it = list.iterator();
            while (it.hasNext()) {
                // Substring test, so excluding "cool" under 67 also drops any key that merely
                // contains "cool", such as "heat-cool".
                if (valueOption.key.toLowerCase().contains(((String) it.next()).toLowerCase())) {
                    z = false;
                    break;
                }
            }
            if (z) {
                map.put(valueOption.key, valueOption);
            }
        }
    }


    /**
     * Returns a new map with the same group keys in the same order, keeping only rows allowed by
     * the mode read from state code 2 and the two flags read from codes 13 and 12. Heat mode with
     * code 13 not "false", or cool mode with code 12 not "false", drops rows 5 and 6; heat-cool
     * mode drops row 3; any other case, including a null mode, drops rows 3, 5 and 6. Rows are
     * matched by rowNo, which is the state code the row was built from.
     */
    private static LinkedHashMap filterByThermostatMode(LinkedHashMap linkedHashMap, com.solroza.almondplus.devices.info.DeviceState deviceState) {
        // True only when the code is present and exactly "false"; a missing code gives null and
        // counts as not "false".
        boolean equals = "false".equals(getValueByCode(deviceState, 13));
        boolean equals2 = "false".equals(getValueByCode(deviceState, 12));
        LinkedHashMap filteredList = new LinkedHashMap();
        String thermostatMode = getValueByCode(deviceState, 2);
        for (Integer num : (Set<Integer>) linkedHashMap.keySet()) {
            int intValue = num.intValue();
            ArrayList filteredChildItems = new ArrayList();
            for (ElementRow elementRow : (ArrayList<ElementRow>) linkedHashMap.get(Integer.valueOf(intValue))) {
                // Heat or cool mode with its matching flag not "false": keep everything except
                // rows 5 and 6.
                if (thermostatMode != null && ((thermostatMode.equalsIgnoreCase("heat") && !equals) || (thermostatMode.equalsIgnoreCase("cool") && !equals2))) {
                    if (!(elementRow.rowNo == 5 || elementRow.rowNo == 6)) {
                        filteredChildItems.add(elementRow);
                    }
                } else if (thermostatMode == null || !thermostatMode.equalsIgnoreCase("heat-cool")) {
                    if (!(elementRow.rowNo == 3 || elementRow.rowNo == 5 || elementRow.rowNo == 6)) {
                        filteredChildItems.add(elementRow);
                    }
                } else if (elementRow.rowNo != 3) {
                    filteredChildItems.add(elementRow);
                }
            }
            filteredList.put(Integer.valueOf(intValue), filteredChildItems);
        }
        // In heat-cool mode with both flags not "false", rows 6 and 5 limit each other through
        // their formatters. Example: row 6 key "75" and row 5 key "68" give i=75 and i3=68, so row
        // 5 max = max(72, 50) = 72 and row 6 min = min(71, 90) = 71, keeping a 3-unit gap. A
        // missing row 6 counts as 90 and a missing row 5 as 50.
        if (thermostatMode != null && thermostatMode.equalsIgnoreCase("heat-cool") && !equals && !equals2) {
            ElementRow findItemByMode = findItemByMode(filteredList, 6);
            ElementRow findItemByMode2 = findItemByMode(filteredList, 5);
            int i = ParseUtils.toInt(findItemByMode == null ? "90" : findItemByMode.value.key);
            int i3 = ParseUtils.toInt(findItemByMode2 == null ? "50" : findItemByMode2.value.key);
            // Bounds are clamped so the limit never drops below 50 or rises above 90.
            int i4 = i - 3 > 50 ? i - 3 : 50;
            int i5 = i3 + 3 < 90 ? i3 + 3 : 90;
            if (findItemByMode2 != null) {
                findItemByMode2.element.formatter.max = i4;
            }
            if (findItemByMode != null) {
                findItemByMode.element.formatter.min = i5;
            }
        }
        return filteredList;
    }


    /**
     * Returns element unchanged, a filtered copy, or null when the element should be hidden, based
     * on state codes 13 and 12 (flags compared to "false"), 15 (compared to "true"), 8 (compared
     * to "away") and 2 (compared to "off"). z makes an "away" value in code 8 hide elements 56,
     * 57, 58, 59 and 61. Only elements 56, 67, 61, 59, 58, 57 and 60 are changed; every other id
     * is returned as the same instance.
     */
    public static Element applyStateFilter(com.solroza.almondplus.devices.info.DeviceState deviceState, Element element, boolean z) {
        Element element2 = element;
        boolean equals = "false".equals(getValueByCode(deviceState, 13));
        boolean equals2 = "false".equals(getValueByCode(deviceState, 12));
        boolean equals3 = "true".equals(getValueByCode(deviceState, 15));
        String valueByCode = getValueByCode(deviceState, 8);
        String valueByCode2 = getValueByCode(deviceState, 2);
        // Elements 56 and 67 have their option keys filtered by a list built from the flags: code
        // 13 "false" adds heat, code 12 "false" adds cool, either adds heat-cool, and both add
        // eco.
        if (element2.elementId == 56 || element2.elementId == 67) {
            if (element2.elementId == 56 && StringUtils.equalsIgnoreCaseNullSafe(valueByCode, "away") && z) {
                element2 = null;
            } else {
                List arrayList = new ArrayList();
                if (equals2 || equals) {
                    if (equals) {
                        arrayList.add("heat");
                    }
                    if (equals2) {
                        arrayList.add("cool");
                    }
                    arrayList.add("heat-cool");
                }
                if (equals2 && equals) {
                    arrayList.add("eco");
                }
                // An empty list means neither flag is "false", so the element is returned as given
                // without copying.
                if (arrayList.size() != 0) {
                    // A list of 4 only arises when both flags are "false"; then the element is
                    // hidden unless z is set, in which case its options are filtered like any
                    // other list.
                    if (arrayList.size() != 4 || z) {
                        // The copy keeps the filtering off the element passed in; the values map
                        // is replaced rather than edited.
                        element2 = element.copy();
                        Map hashMap = new HashMap();
                        for (String str : (Set<String>) element2.values.keySet()) {
                            filterModeEntry(arrayList, hashMap, (ValueOption) element2.values.get(str), element2.elementId);
                        }
                        element2.values = hashMap;
                    } else {
                        element2 = null;
                    }
                }
            }
        } else if (element2.elementId != 61 || ((equals3 && (!z || !StringUtils.equalsIgnoreCaseNullSafe(valueByCode, "away"))) && !StringUtils.equalsIgnoreCaseNullSafe(valueByCode2, "off"))) {
            // Elements 59 and 58 are hidden under away with z or when either flag is "false";
            // otherwise a copy is returned.
            if (element2.elementId == 59 || element2.elementId == 58) {
                if ((z && StringUtils.equalsIgnoreCaseNullSafe(valueByCode, "away")) || equals || equals2) {
                    element2 = null;
                } else {
                    element2 = element.copy();
                }
            } else if (element2.elementId == 57) {
                if (z && StringUtils.equalsIgnoreCaseNullSafe(valueByCode, "away")) {
                    element2 = null;
                } else if (equals && equals2) {
                    element2 = null;
                }
            } else if (element2.elementId == 60) {
                element2 = element.copy();
                Map hashMap3 = new HashMap();
                for (String str22 : (Set<String>) element2.values.keySet()) {
                    if (!StringUtils.equalsIgnoreCaseNullSafe(str22, "auto-away")) {
                        hashMap3.put(str22, element2.values.get(str22));
                    }
                }
                element2.values = hashMap3;
            }
        } else {
            element2 = null;
        }
        return element2;
    }


    /**
     * Builds a row for client attribute i: applyAttributeValue in read mode (z true, so the null
     * str is ignored) returns the client's current value as a string, and buildValueFor maps it to
     * a ValueOption. Returns null when i has no definition; the client id is passed in both
     * trailing positions, as in the client branch of buildItemForAttribute.
     */
    public static ElementRow buildItemForDevice(int i, com.solroza.almondplus.devices.client.ClientInfo clientInfo) {
        ElementRow elementRow = null;
        Element definitionById = getDefinitionById(i);
        if (definitionById != null) {
            String applyAttributeValue = applyAttributeValue(clientInfo, i, null, true, null);
            ValueOption valueOption = buildValueFor(i, applyAttributeValue);
            elementRow = new ElementRow(definitionById, valueOption, i, clientInfo.id, clientInfo.id);
        }
        return elementRow;
    }

    /**
     * Builds a one-row summary for the client with id i, or null when no client has that id or the
     * definition cache is empty. The text is "Blocked" when block is 1, the manufacturer cut by
     * ParseUtils.truncate to 17 when active, "Unknown" when active with a blank or "Nan"
     * manufacturer, and "Inactive" otherwise; block values other than 1 fall through to the active
     * test.
     */
    public static ElementRecord buildSummaryForDevice(int i) {
        com.solroza.almondplus.devices.client.ClientInfo findClientById = com.solroza.almondplus.devices.client.ClientResponseProcessor.findClientById(i);
        if (findClientById != null) {
            String str;
            int i2;
            if (findClientById.block == 1) {
                str = "Blocked";
            } else if (findClientById.active) {
                if (StringUtils.isBlank(findClientById.manufacturer) || StringUtils.equalsIgnoreCaseNullSafe(findClientById.manufacturer, "Nan")) {
                    str = "Unknown";
                } else {
                    str = ParseUtils.truncate(findClientById.manufacturer, 17);
                }
            } else {
                str = "Inactive";
            }
            if (AlmondPlusSDK.deviceCache.size() > 0) {
                ValueOption buildValueFor;
                // The icon comes from the -12 definition's option for the client tag; a null tag
                // or a tag of one character or less uses "other" instead.
                if (findClientById.tag == null || findClientById.tag.length() <= 1) {
                    buildValueFor = buildValueFor(-12, "other");
                } else {
                    buildValueFor = buildValueFor(-12, findClientById.tag);
                }
                if (buildValueFor != null) {
                    i2 = buildValueFor.iconRes;
                } else {
                    i2 = 0;
                }
                // Key and label are both the summary text; only the icon comes from the tag
                // lookup.
                buildValueFor = new ValueOption(str, str, i2, "");
                ElementRow elementRow = new ElementRow(getDefinitionById(-11), buildValueFor, -11, findClientById.id, findClientById.id);
                ElementRecord elementRecord = new ElementRecord(elementRow, findClientById.name, findClientById.id);
                return elementRecord;
            }
        }
        return null;
    }


    /**
     * Builds one row per child id in element.elements, skipping ids whose row comes back null;
     * returns an empty list when the element has no children. Child -20 is skipped only for client
     * nodes (state 2) whose connection is "Wired" or "indirect" ignoring case; for every other
     * node it is built like any other id.
     */
    private static ArrayList buildItemsForAttributes(com.solroza.almondplus.devices.DeviceNode deviceNode, Element element, boolean z) {
        ArrayList arrayList = new ArrayList();
        if (element.elements != null && element.elements.length > 0) {
            for (int buildItemForAttribute : element.elements) {
                boolean z2;
                boolean z3;
                if (buildItemForAttribute == -20) {
                    if (deviceNode.state == 2) {
                        // State 2 is taken to mean a ClientInfo node, the same test
                        // buildItemForAttribute uses to tell clients from devices.
                        com.solroza.almondplus.devices.client.ClientInfo clientInfo = (com.solroza.almondplus.devices.client.ClientInfo) deviceNode;
                        if (StringUtils.equalsIgnoreCaseNullSafe(clientInfo.connection, "Wired") || StringUtils.equalsIgnoreCaseNullSafe(clientInfo.connection, "indirect")) {
                            z2 = true;
                        } else {
                            z2 = false;
                        }
                        z3 = z2;
                    } else {
                        z3 = false;
                    }
                    // z3 held "wired or indirect client" until here and is inverted so that it now
                    // means "include this row".
                    if (!z3) {
                        z3 = true;
                    } else {
                        z3 = false;
                    }
                } else {
                    z3 = true;
                }
                if (z3) {
                    ElementRow buildItemForAttribute2 = buildItemForAttribute(buildItemForAttribute, deviceNode, z);
                    if (buildItemForAttribute2 != null) {
                        arrayList.add(buildItemForAttribute2);
                    }
                }
            }
        }
        return arrayList;
    }

    /**
     * Finds the first state entry whose status equals i and returns the definition for that
     * entry's index, or null when no entry matches or the definition is missing. Status is the
     * value code and index the element id, as in getValueByCode and getValueByKey.
     */
    public static Element findChildDefinition(com.solroza.almondplus.devices.info.DeviceState deviceState, int i) {
        for (DeviceSummary deviceSummary : (List<DeviceSummary>) deviceState.states) {
            if (deviceSummary.getStatus() == i) {
                return getDefinitionById(deviceSummary.getIndex());
            }
        }
        return null;
    }


    /**
     * Sets a footer only on element -3; z true gives the device wording and false the network
     * join/leave wording. It writes to the element passed in, and putAttributeGroup passes the
     * instance held in deviceCache, so the footer stays on the cached definition.
     */
    private static void applyNotificationText(Element element, boolean z) {
        switch (element.elementId) {
            case -3:
                if (z) {
                    element.footerText = "Get notified when this device changes its state";
                    return;
                } else {
                    element.footerText = "Get notified when this device leaves or joins your network.";
                    return;
                }
            default:
                return;
        }
    }

    /**
     * Collects rules that reference device i through a valid entry: z picks
     * CurrentAlmond.pendingItems, otherwise CurrentAlmond.alerts. secondaryItems are checked first
     * and primaryItems second; the else-if adds each config at most once. Returns an empty list
     * when the source list is null or empty.
     */
    public static List findMatchingRules(boolean z, int i) {
        List list;
        if (z) {
            list = CurrentAlmond.pendingItems;
        } else {
            list = CurrentAlmond.alerts;
        }
        List arrayList = new ArrayList();
        if (list != null && list.size() > 0) {
            for (ScheduleConfig scheduleConfig : (List<ScheduleConfig>) list) {
                if (hasActiveMatch(i, false, scheduleConfig)) {
                    arrayList.add(scheduleConfig);
                } else if (hasActiveMatch(i, true, scheduleConfig)) {
                    arrayList.add(scheduleConfig);
                }
            }
        }
        return arrayList;
    }

    /**
     * Returns true when the chosen entry list (primaryItems when usePrimaryItems is true,
     * otherwise secondaryItems) has an entry for deviceId whose valid flag is set; a null or empty
     * list gives false.
     */
    private static boolean hasActiveMatch(int deviceId, boolean usePrimaryItems, ScheduleConfig scheduleConfig) {
        List entries;
        if (usePrimaryItems) {
            entries = scheduleConfig.primaryItems;
        } else {
            entries = scheduleConfig.secondaryItems;
        }
        if (entries == null || entries.size() <= 0) {
            return false;
        }
        for (Object entryObj : entries) {
            RuleEntry entry = (RuleEntry) entryObj;
            if (entry.deviceId == deviceId && entry.valid) {
                return true;
            }
        }
        return false;
    }

    /**
     * Collects alert rules whose primaryItems hold a custom-event entry whose eventValue equals
     * str ignoring case; buildItemForAttribute passes a client MAC here. Only CurrentAlmond.alerts
     * is scanned, and each rule is added at most once because the inner loop breaks on the first
     * match.
     */
    public static List findRulesByText(String str) {
        List list = CurrentAlmond.alerts;
        List arrayList = new ArrayList();
        if (list != null && list.size() > 0) {
            for (ScheduleConfig scheduleConfig : (List<ScheduleConfig>) list) {
                boolean z = false;
                if (scheduleConfig.primaryItems != null && scheduleConfig.primaryItems.size() > 0) {
                    for (RuleEntry ruleEntry : (List<RuleEntry>) scheduleConfig.primaryItems) {
                        if (ruleEntry.isCustomEvent && StringUtils.equalsIgnoreCaseNullSafe(ruleEntry.eventValue, str)) {
                            z = true;
                            break;
                        }
                    }
                }
                if (z) {
                    arrayList.add(scheduleConfig);
                }
            }
        }
        return arrayList;
    }


    /**
     * Returns the cached definition instance itself, or null when the cache is null, empty, or has
     * no entry for i; callers that change a definition copy it first, as buildItemForAttribute and
     * cloneWithLabel do.
     */
    public static Element getDefinitionById(int i) {
        if (AlmondPlusSDK.deviceCache == null || AlmondPlusSDK.deviceCache.size() <= 0) {
            return null;
        }
        return (Element) AlmondPlusSDK.deviceCache.get(i);
    }

    /**
     * Returns, as a decimal string, the elementId of the AttributeInfo stored under key i2 in
     * device type i's indexes; null when the type is unknown, has no indexes, lacks key i2, or
     * stores null there. The loop over keyAt finds the same entry that a direct lookup of key i2
     * would.
     */
    public static String getAttributeLabel(int i, int i2) {
        DeviceInfo deviceInfo = (DeviceInfo) AlmondPlusSDK.devicesById.get(i);
        if (deviceInfo != null) {
            SparseArray sparseArray = deviceInfo.indexes;
            if (sparseArray != null && sparseArray.size() > 0) {
                for (int i3 = 0; i3 < sparseArray.size(); i3++) {
                    if (sparseArray.keyAt(i3) == i2) {
                        AttributeInfo attributeInfo = (AttributeInfo) sparseArray.get(sparseArray.keyAt(i3));
                        if (attributeInfo != null) {
                            return "" + attributeInfo.elementId;
                        }
                    }
                }
            }
        }
        return null;
    }

    /**
     * Builds the summary record for one device, choosing in order: merged header rows when any
     * "Header" rows exist, else the first detail row for type 60, else an empty placeholder for
     * type 65, else an "unknown" placeholder. Returns null for a null state. The scratch fields
     * are static, so calls must not overlap across threads.
     */
    public static ElementRecord buildDisplayForDevice(com.solroza.almondplus.devices.info.DeviceState deviceState) {
        ElementRecord elementRecord = null;
        // The reset is needed because mergeHeaderItems builds on these fields; without it text and
        // colour from the previous device would carry over.
        primaryText = "";
        headerText = "";
        headerCount = 0;
        headerStyle = 0;
        headerValue = null;
        wasSpecialState = false;
        headerItem = null;
        if (deviceState != null) {
            // Type 69 is rendered like type 60 and restored afterwards
            if (deviceState.type == 69) {
                wasSpecialState = true;
                deviceState.type = 60;
            }
            // Runs after the 69-to-60 switch, so a type 69 device takes every type 60 path here
            // and in mergeHeaderItems.
            List collectDetailItems = collectDetailItems(deviceState, "Header");
            if (collectDetailItems.size() > 0) {
                elementRecord = new ElementRecord(mergeHeaderItems(deviceState, collectDetailItems), deviceState);
            } else if (deviceState.type == 60 && buildDetailDisplay(deviceState) != null) {
                elementRecord = buildDetailDisplay(deviceState);
            } else if (deviceState.type == 65) {
                ValueOption valueOption = new ValueOption("", "", 1, "");
                Element element = new Element();
                ElementRow elementRow = new ElementRow();
                elementRow.element = element;
                elementRow.value = valueOption;
                // Only the type 65 placeholder carries the device id in colNo and the type in
                // flags; the "unknown" one leaves both at their defaults.
                elementRow.colNo = deviceState.id;
                elementRow.flags = deviceState.type;
                elementRecord = new ElementRecord(elementRow, deviceState);
            } else {
                ValueOption valueOption = new ValueOption("unknown", "unknown", 1, "");
                Element element2 = new Element();
                ElementRow elementRow2 = new ElementRow();
                elementRow2.element = element2;
                elementRow2.value = valueOption;
                elementRecord = new ElementRecord(elementRow2, deviceState);
            }
            if (wasSpecialState) {
                deviceState.type = 69;
            }
        }
        return elementRecord;
    }


    /**
     * Takes the first row whose definition belongs to "Detail" (for type 60 also "Header", see
     * buildAttributeItem); when its element has a formatter, the value is rebuilt with the
     * element's icon, keeping key and appLabel. Returns null when no such row exists.
     */
    private static ElementRecord buildDetailDisplay(com.solroza.almondplus.devices.info.DeviceState deviceState) {
        ElementRecord elementRecord = null;
        List collectDetailItems = collectDetailItems(deviceState, "Detail");
        if (collectDetailItems.size() > 0) {
            ElementRow elementRow = (ElementRow) collectDetailItems.get(0);
            if (elementRow.element.formatter != null) {
                elementRow.value = new ValueOption(elementRow.value.key, elementRow.value.appLabel, elementRow.element.iconRes, "");
            }
            elementRecord = new ElementRecord(elementRow, deviceState);
        }
        return elementRecord;
    }


    /**
     * Folds the collected header rows into one row. Rows whose parentKey is "Header" or
     * "Header_Detail_Primary" feed primaryText; other parentKeys that contain "Header" feed
     * headerText. For non-60 types the last row of each kind wins. For type 60 the first primary
     * row becomes the primary text, later primary rows are appended to headerText with no
     * separator, and the loop stops after three pieces. Results go to the static fields, and the
     * merged row is returned.
     */
    private static ElementRow mergeHeaderItems(DeviceState deviceState, List list) {
        boolean z = false;
        Iterator it = list.iterator();
        while (it.hasNext()) {
            ElementRow elementRow = (ElementRow) it.next();
            // With headerCount capped here, the count checks inside the loop below are always met
            // for type 60.
            if (deviceState.type == 60 && headerCount > 2) {
                break;
            }
            if (elementRow.value != null) {
                if (StringUtils.equalsIgnoreCaseNullSafe(elementRow.element.parentKey, "Header") || StringUtils.equalsIgnoreCaseNullSafe(elementRow.element.parentKey, "Header_Detail_Primary")) {
                    if (deviceState.type != 60 || !z || headerCount < 3) {
                        String str;
                        // Slider-icon and text-view-only layouts prefix the element label, since
                        // their appLabel alone is a bare value.
                        if (!elementRow.element.layout.equals("SLIDER_ICON") && !StringUtils.equalsIgnoreCaseNullSafe(elementRow.element.layout, "TEXT_VIEW_ONLY")) {
                            str = elementRow.value.appLabel;
                        } else {
                            str = elementRow.element.label + " " + elementRow.value.appLabel;
                        }
                        if (deviceState.type != 60) {
                            primaryText = str;
                            headerValue = elementRow.value;
                            // headerValue is the row's own ValueOption, which buildValueFor may
                            // have taken straight from a definition's values map, so this
                            // assignment changes that shared object.
                            headerValue.appLabel = primaryText;
                            // When the value has no icon resource (0), the element label is put
                            // before the value text so the text can stand alone.
                            if (headerValue.iconRes == 0) {
                                primaryText = elementRow.element.label + " " + elementRow.value.appLabel;
                            }
                        } else if (z) {
                            if (headerCount < 3) {
                                headerText = headerText.concat(str);
                                headerCount++;
                            }
                        } else {
                            z = true;
                            primaryText = str;
                            headerCount++;
                            headerValue = elementRow.value;
                            headerValue.appLabel = primaryText;
                            if (headerValue.iconRes == 0) {
                                primaryText = elementRow.element.label + " " + elementRow.value.appLabel;
                            }
                            headerItem = elementRow;
                        }
                        headerItem = elementRow;
                    }
                    // headerItem was set just above, so the colour of the latest primary row
                    // replaces headerStyle when it is non-zero.
                    if (headerItem.value.colorRes != 0) {
                        headerStyle = headerItem.value.colorRes;
                    }
                } else if (elementRow.element.parentKey.contains("Header")) {
                    String str2 = "";
                    if (deviceState.type == 60) {
                        if (headerCount < 3) {
                            // Rows without an icon use the element label with the value's extra
                            // field; rows with an icon use appLabel plus a trailing space.
                            if (elementRow.value.iconRes == 0) {
                                str2 = elementRow.element.label + " " + elementRow.value.extra;
                            } else {
                                str2 = "".concat(elementRow.value.appLabel + " ");
                            }
                            headerCount++;
                        }
                    } else if (elementRow.value.iconRes == 0) {
                        str2 = elementRow.element.label + " " + elementRow.value.extra;
                    } else {
                        str2 = "".concat(elementRow.value.appLabel + " ");
                    }
                    // Assignment, not concatenation, so each secondary row replaces the text of
                    // the one before it.
                    headerText = str2;
                    if (elementRow.value.colorRes != 0) {
                        headerStyle = elementRow.value.colorRes;
                    }
                }
            }
        }
        // No primary row was found: an empty value is given the icon of the device type's
        // DeviceInfo (type 60 for a type 69 device at this point), and a fresh row is used.
        if (headerValue == null || headerItem == null) {
            headerValue = new ValueOption();
            headerValue.iconRes = ((DeviceInfo) AlmondPlusSDK.devicesById.get(deviceState.type)).iconRes;
            headerItem = new ElementRow();
        }
        // With no icon and some secondary text, the primary text is dropped so that only
        // headerText is shown.
        if (headerValue.iconRes == 0 && !StringUtils.isBlank(headerText)) {
            primaryText = "";
        }
        // Final text: primaryText alone when headerText is blank; for type 60 both parts are
        // passed through ParseUtils.truncate with 8 and joined by ", "; otherwise they are joined
        // by a space.
        if (StringUtils.isBlank(headerText)) {
            headerValue = new ValueOption(headerValue, primaryText);
        } else if (deviceState.type == 60) {
            headerValue = new ValueOption(headerValue, ParseUtils.truncate(primaryText, 8) + ", " + ParseUtils.truncate(headerText, 8));
        } else {
            headerValue = new ValueOption(headerValue, primaryText + " " + headerText);
        }
        headerValue.colorRes = headerStyle;
        headerItem.value = headerValue;
        headerItem.colNo = deviceState.id;
        // Restores type 69 here as well; buildDisplayForDevice restores it again after this
        // returns.
        if (wasSpecialState) {
            deviceState.type = 69;
        }
        return headerItem;
    }

    /**
     * Returns the first row, in group key order, whose rowNo equals i, or null when none matches
     * or the map is empty.
     */
    private static ElementRow findItemByMode(LinkedHashMap linkedHashMap, int i) {
        if (linkedHashMap.size() > 0) {
            for (Integer num : (Set<Integer>) linkedHashMap.keySet()) {
                Iterator it = ((ArrayList) linkedHashMap.get(Integer.valueOf(num.intValue()))).iterator();
                while (it.hasNext()) {
                    ElementRow elementRow = (ElementRow) it.next();
                    if (elementRow.rowNo == i) {
                        return elementRow;
                    }
                }
            }
        }
        return null;
    }

    /**
     * Builds the row for attribute i of a device or client, or null when i has no definition or
     * the connection type hides it. The definition is copied before any change so the cached one
     * is left as is. With z, element -17 gets dependents -18 and -38 and the switchButton
     * property, and -3 becomes a switchButton labelled "Allow Notification". Any state other than
     * 2 is treated as a DeviceState.
     */
    public static ElementRow buildItemForAttribute(int i, DeviceNode deviceNode, boolean z) {
        ValueOption valueOption;
        Element definitionById = getDefinitionById(i);
        if (definitionById != null) {
            definitionById = definitionById.copy();
            if (z) {
                switch (definitionById.elementId) {
                    case -17:
                        definitionById.dependentElements = new int[]{-18, -38};
                        definitionById.property = "switchButton";
                        break;
                    case -3:
                        definitionById.property = "switchButton";
                        definitionById.label = "Allow Notification";
                        break;
                    default:
                        break;
                }
            }
            boolean isDevice = deviceNode.state != 2;
            if (i == -3 && isDevice) {
                DeviceState deviceState = (DeviceState) deviceNode;
                AlmondPlusSDK.devicesById.get(deviceState.type);
                Map map = definitionById.values;
                // When state code 0 is present, option "3" of the copied -3 definition is
                // relabelled "When armed".
                if (getValueByCode(deviceState, 0) != null) {
                    ((ValueOption) map.get("3")).appLabel = "When armed";
                }
            }
            // -37 and -38 show rule counts as text: pending rules for the device, alert rules for
            // the device, or, for a client, alerts whose custom event matches its MAC.
            if (i == -37) {
                DeviceState deviceState = (DeviceState) deviceNode;
                valueOption = new ValueOption(null, String.valueOf(findMatchingRules(true, deviceState.id).size()), String.valueOf(findMatchingRules(true, deviceState.id).size()), "");
            } else if (i == -38) {
                if (isDevice) {
                    DeviceState deviceState = (DeviceState) deviceNode;
                    valueOption = new ValueOption(null, String.valueOf(findMatchingRules(false, deviceState.id).size()), String.valueOf(findMatchingRules(false, deviceState.id).size()), "");
                } else {
                    ClientInfo clientInfo = (ClientInfo) deviceNode;
                    valueOption = new ValueOption(null, String.valueOf(findRulesByText(clientInfo.mac).size()), String.valueOf(findRulesByText(clientInfo.mac).size()), "");
                }
            } else if (i == -39 || i == -41 || i == -40) {
                valueOption = new ValueOption(null, "", "", "");
            } else if (i == -1 || i == -2 || (i == -3 && isDevice)) {
                DeviceState deviceState = (DeviceState) deviceNode;
                String valueOf;
                if (i == -1) {
                    valueOf = deviceState.name;
                } else if (i == -2) {
                    valueOf = deviceState.location;
                } else {
                    valueOf = String.valueOf(deviceState.mode);
                }
                ValueOption plainValue = new ValueOption(null, valueOf, valueOf, "");
                valueOption = i == -3 ? (ValueOption) definitionById.values.get(valueOf) : plainValue;
            } else if (isDevice && i == -50) {
                valueOption = buildValueFor(i, null);
            } else if (isDevice && i == 131) {
                valueOption = buildValueFor(i, getValueByCode((DeviceState) deviceNode, 7));
            } else if (isDevice && i == 130) {
                valueOption = buildValueFor(i, getValueByCode((DeviceState) deviceNode, 6));
            } else if (isDevice && i == 129) {
                valueOption = buildValueFor(i, getValueByCode((DeviceState) deviceNode, 5));
            } else if (!isDevice) {
                valueOption = buildValueFor(i, applyAttributeValue((ClientInfo) deviceNode, i, null, true, null));
            } else {
                valueOption = null;
            }
            if (isDevice) {
                DeviceState deviceState = (DeviceState) deviceNode;
                // For device types 57, 58, 63, 64 and 66, the name (-1) and location (-2) rows are
                // made read-only.
                if ((deviceState.type == 57 || deviceState.type == 58 || deviceState.type == 63 || deviceState.type == 64 || deviceState.type == 66) && (i == -1 || i == -2)) {
                    definitionById.readOnly = true;
                }
            }
            // Connection type 0 returns every row; type 1 hides -3 and -39; any other connection
            // type returns null for all attributes. Device rows pass 0 where client rows pass the
            // attribute id i.
            if (ConnectionManager.connectionType == 0 || (ConnectionManager.connectionType == 1 && i != -3 && i != -39)) {
                if (isDevice) {
                    DeviceState deviceState = (DeviceState) deviceNode;
                    return new ElementRow(definitionById, valueOption, 0, deviceState.id, deviceState.type);
                }
                ClientInfo clientInfo = (ClientInfo) deviceNode;
                return new ElementRow(definitionById, valueOption, i, clientInfo.id, clientInfo.id);
            }
        }
        return null;
    }

    /**
     * Turns raw string str into a ValueOption for element i, and never returns null. Order: no
     * definition gives "unknown"; a null str gives "unknown" with the element icon; an options map
     * gives the exact match, else its "default" entry, else str with the icon; no formatter gives
     * str as plain text. Example: options {"1": A, "default": D} with str "2" give D.
     */
    public static ValueOption buildValueFor(int i, String str) {
        Element definitionById = getDefinitionById(i);
        if (definitionById == null) {
            return new ValueOption(null, "unknown", "unknown", "");
        } else if (str == null) {
            return new ValueOption("unknown", "unknown", definitionById.iconRes, "");
        } else if (definitionById.values != null) {
            if (definitionById.values.get(str) == null) {
                if (definitionById.values.get("default") == null) {
                    return new ValueOption(str, str, definitionById.iconRes, "");
                }
                return (ValueOption) definitionById.values.get("default");
            }
            return (ValueOption) definitionById.values.get(str);
        } else if (definitionById.formatter == null) {
            return new ValueOption(null, str, str, "");
        } else {
            return (definitionById.elementId == 34 || definitionById.elementId == 52 || definitionById.elementId == 53 || definitionById.elementId == 86) ? new ValueOption(definitionById.formatter.scaleToString(str), definitionById.formatter.scaleToString(str), str, "") : (StringUtils.equalsIgnoreCaseNullSafe(definitionById.layout, "SLIDER_ICON") || StringUtils.equalsIgnoreCaseNullSafe(definitionById.layout, "HUE") || StringUtils.equalsIgnoreCaseNullSafe(definitionById.layout, "HUE_ONLY") || StringUtils.equalsIgnoreCaseNullSafe(definitionById.layout, "TEXT_VIEW_ONLY")) ? definitionById.elementId == 98 ? new ValueOption(str, str, definitionById.iconRes, "") : new ValueOption(str, definitionById.formatter.format(str), definitionById.iconRes, "") : new ValueOption(definitionById.formatter.format(str), definitionById.formatter.format(str), str, "");
        }
    }

    /**
     * Reads or writes one client field chosen by i. With z true the current field is read and
     * written back unchanged (str is ignored); with z false str is stored. The field is returned
     * as a string, or null for ids not listed. str2 is used only by -40 and -19. In write mode the
     * boolean ids call str.equals, so str must be non-null there.
     */
    public static String applyAttributeValue(com.solroza.almondplus.devices.client.ClientInfo clientInfo, int i, String str, boolean z, String str2) {
        int i2 = 0;
        switch (i) {
            case -54:
                if (z) {
                    str = clientInfo.portForward;
                }
                clientInfo.portForward = str;
                return String.valueOf(clientInfo.portForward);
            case -53:
                // -53 write mode: anything but "true" turns staticIp off and clears portForward.
                boolean z2 = false;
                boolean z3;
                if (z) {
                    z3 = clientInfo.staticIp;
                } else {
                    if (str.equals("true")) {
                        z2 = true;
                    }
                    z3 = z2;
                }
                clientInfo.staticIp = z3;
                if (!z && !clientInfo.staticIp) {
                    clientInfo.portForward = "";
                }
                return String.valueOf(clientInfo.staticIp);
            // -51 is read-only: returns the group with pipes replaced by spaces, or "Default" when
            // blank, whatever z is.
            case -51:
                if (!StringUtils.isBlank(clientInfo.group)) {
                    return com.solroza.almondplus.devices.client.ClientResponseProcessor.replacePipesWithSpaces(clientInfo.group);
                }
                return "Default";
            case -40:
            case -19:
                // -40 and -19 write mode: the all-zero seven-group string sets block 0 and the
                // all-F string sets block 1, storing the schedule only when str2 is "schedule";
                // any other string is stored as the schedule and sets block 2.
                if (!z) {
                    if (str.equalsIgnoreCase("000000,000000,000000,000000,000000,000000,000000")) {
                        clientInfo.block = 0;
                        if (!(StringUtils.isBlank(str2) || !StringUtils.equalsIgnoreCaseNullSafe(str2, "schedule"))) {
                            clientInfo.schedule = str;
                        }
                    } else if (str.equalsIgnoreCase("FFFFFF,FFFFFF,FFFFFF,FFFFFF,FFFFFF,FFFFFF,FFFFFF")) {
                        clientInfo.block = 1;
                        if (!(StringUtils.isBlank(str2) || !StringUtils.equalsIgnoreCaseNullSafe(str2, "schedule"))) {
                            clientInfo.schedule = str;
                        }
                    } else {
                        clientInfo.schedule = str;
                        clientInfo.block = 2;
                    }
                }
                return String.valueOf(clientInfo.block);
            case -36:
                if (z) {
                    str = clientInfo.name;
                }
                clientInfo.name = str;
                return clientInfo.name;
            case -27:
                boolean equals;
                if (z) {
                    equals = clientInfo.dnsEnable;
                } else {
                    equals = str.equals("true");
                }
                clientInfo.dnsEnable = equals;
                return String.valueOf(clientInfo.dnsEnable);
            case -26:
                boolean equals2;
                if (z) {
                    equals2 = clientInfo.iotEnable;
                } else {
                    equals2 = str.equals("true");
                }
                clientInfo.iotEnable = equals2;
                return String.valueOf(clientInfo.iotEnable);
            case -25:
                boolean equals3;
                if (z) {
                    equals3 = clientInfo.bwEnable;
                } else {
                    equals3 = str.equals("true");
                }
                clientInfo.bwEnable = equals3;
                return String.valueOf(clientInfo.bwEnable);
            case -23:
                boolean equals4;
                if (z) {
                    equals4 = clientInfo.smEnable;
                } else {
                    equals4 = str.equals("true");
                }
                clientInfo.smEnable = equals4;
                return String.valueOf(clientInfo.smEnable);
            // -22, -18, -16 and -12 replace a null str in write mode with "Other", "6", "unknown"
            // and "other", so these fields are never set to null from a write.
            case -22:
                // In read mode the current category is stored back as is, even when it is null.
                if (z) {
                    str = clientInfo.category;
                } else if (str == null) {
                    str = "Other";
                }
                clientInfo.category = str;
                return clientInfo.category;
            case -21:
                boolean equals5;
                if (z) {
                    equals5 = clientInfo.canBlock;
                } else {
                    equals5 = str.equals("true");
                }
                clientInfo.canBlock = equals5;
                return String.valueOf(clientInfo.canBlock);
            case -20:
                if (z) {
                    str = clientInfo.details;
                }
                clientInfo.details = str;
                return clientInfo.details;
            case -18:
                if (z) {
                    str = clientInfo.waitTime;
                } else if (str == null) {
                    str = "6";
                }
                clientInfo.waitTime = str;
                return clientInfo.waitTime;
            case -17:
                boolean equals6;
                if (z) {
                    equals6 = clientInfo.usePresence;
                } else {
                    equals6 = str.equals("true");
                }
                clientInfo.usePresence = equals6;
                return String.valueOf(clientInfo.usePresence);
            case -16:
                if (z) {
                    str = clientInfo.connection;
                } else if (str == null) {
                    str = "unknown";
                }
                clientInfo.connection = str;
                return clientInfo.connection;
            case -15:
                if (z) {
                    str = clientInfo.lastKnownIp;
                }
                clientInfo.lastKnownIp = str;
                return clientInfo.lastKnownIp;
            case -14:
                if (z) {
                    str = clientInfo.mac;
                }
                clientInfo.mac = str;
                return clientInfo.mac;
            case -13:
                if (z) {
                    str = clientInfo.manufacturer;
                }
                clientInfo.manufacturer = str;
                return clientInfo.manufacturer;
            case -12:
                if (z) {
                    str = clientInfo.tag;
                } else if (str == null) {
                    str = "other";
                }
                clientInfo.tag = str;
                return clientInfo.tag;
            // -11 and -36 both read and write the client name.
            case -11:
                if (z) {
                    str = clientInfo.name;
                }
                clientInfo.name = str;
                return clientInfo.name;
            // -10 and -3 parse str with ParseUtils.toInt; a null str in write mode stores 0.
            case -10:
                if (z) {
                    i2 = clientInfo.security;
                } else if (str != null) {
                    i2 = ParseUtils.toInt(str);
                }
                clientInfo.security = i2;
                return String.valueOf(clientInfo.security);
            case -3:
                if (z) {
                    i2 = clientInfo.kind;
                } else if (str != null) {
                    i2 = ParseUtils.toInt(str);
                }
                clientInfo.kind = i2;
                return String.valueOf(clientInfo.kind);
            default:
                return null;
        }
    }


    /**
     * Returns an ordered map from group Element to row list, following the order of iArr, or null
     * for a null node; a null iArr gives an empty map. -555 adds per-type groups, -44 is added
     * only for clients that can be blocked and have an empty, "orphanClients" or "None" group, and
     * -50 is left out for state 1 nodes when connection type is 0 or the device type is 57, 58, 63
     * or 64.
     */
    public static LinkedHashMap collectAttributeGroups(com.solroza.almondplus.devices.DeviceNode deviceNode, int[] iArr, boolean z) {
        LinkedHashMap linkedHashMap = null;
        if (deviceNode != null) {
            linkedHashMap = new LinkedHashMap();
            if (iArr != null) {
                for (int i : iArr) {
                    boolean z2;
                    if (i == -555) {
                        putThermostatGroups((com.solroza.almondplus.devices.info.DeviceState) deviceNode, linkedHashMap);
                    } else {
                        boolean z3 = true;
                        if (i == -44) {
                            // -44 casts the node to ClientInfo, so id lists holding -44 need a
                            // client node.
                            ClientInfo clientInfo = (ClientInfo) deviceNode;
                            if (clientInfo.canBlock && (clientInfo.group == null || clientInfo.group.isEmpty() || StringUtils.equalsIgnoreCaseNullSafe(clientInfo.group, "orphanClients") || StringUtils.equalsIgnoreCaseNullSafe(clientInfo.group, "None"))) {
                                z2 = true;
                            } else {
                                z2 = false;
                            }
                            z3 = z2;
                        }
                        if (i == -50) {
                            if (deviceNode.state == 1) {
                                if (ConnectionManager.connectionType == 0) {
                                    z2 = false;
                                } else {
                                    DeviceState deviceState = (DeviceState) deviceNode;
                                    ArrayList arrayList = new ArrayList(Arrays.asList(new Integer[]{Integer.valueOf(57), Integer.valueOf(58), Integer.valueOf(63), Integer.valueOf(64)}));
                                    if (arrayList.contains(deviceState.type)) {
                                        z2 = false;
                                    } else {
                                        z2 = true;
                                    }
                                }
                                z3 = z2;
                            }
                        }
                        if (z3) {
                            putAttributeGroup(deviceNode, z, linkedHashMap, i);
                        }
                    }
                }
            }
        }
        return linkedHashMap;
    }

    /**
     * Puts the group for definition i with its child rows, then builds the group's own row only to
     * decide on dependents: when its value has showDependent set and its element lists
     * dependentElements, each dependent is added as a further group. With z, -17 gets dependents
     * -18 and -38 in buildItemForAttribute, so they appear this way. z2 marks state 1 nodes for
     * the -3 footer wording.
     */
    private static void putAttributeGroup(DeviceNode deviceNode, boolean z, LinkedHashMap linkedHashMap, int i) {
        boolean z2 = true;
        if (deviceNode.state != 1) {
            z2 = false;
        }
        Element definitionById = getDefinitionById(i);
        if (definitionById != null) {
            List buildItemsForAttributes = buildItemsForAttributes(deviceNode, definitionById, z);
            if (z) {
                applyNotificationText(definitionById, z2);
            }
            // Keys are definition instances from the cache, so a second put of the same definition
            // replaces its rows but keeps its first position.
            linkedHashMap.put(definitionById, buildItemsForAttributes);
            ElementRow buildItemForAttribute = buildItemForAttribute(definitionById.elementId, deviceNode, z);
            if (!(buildItemForAttribute == null || buildItemForAttribute.value == null || buildItemForAttribute.element == null || !buildItemForAttribute.value.showDependent || buildItemForAttribute.element.dependentElements == null || buildItemForAttribute.element.dependentElements.length <= 0)) {
                for (int dependentId : buildItemForAttribute.element.dependentElements) {
                    Element dependentDefinition = getDefinitionById(dependentId);
                    List buildItemsForAttributes2 = buildItemsForAttributes(deviceNode, dependentDefinition, z);
                    if (z) {
                        applyNotificationText(dependentDefinition, z2);
                    }
                    linkedHashMap.put(dependentDefinition, buildItemsForAttributes2);
                }
            }
        }
    }

    /**
     * Adds four detail groups for a device, placed under definitions -45 to -48. Rows are sorted
     * into buckets 0 to 3 by their definition's title, so a title outside 0 to 3 finds no bucket.
     * No groups are built when a type 57 device has code 11 equal to "false", or a type 58 device
     * has code 5 equal to "false".
     */
    private static void putThermostatGroups(com.solroza.almondplus.devices.info.DeviceState deviceState, LinkedHashMap linkedHashMap) {
        boolean z;
        if ((deviceState.type != 58 && deviceState.type != 57) || !StringUtils.equalsIgnoreCaseNullSafe("false", getValueByCode(deviceState, deviceState.type == 57 ? 11 : 5))) {
            z = true;
        } else {
            z = false;
        }
        LinkedHashMap linkedHashMap2 = null;
        if (z) {
            linkedHashMap2 = new LinkedHashMap();
            DeviceInfo deviceInfo = (DeviceInfo) AlmondPlusSDK.devicesById.get(deviceState.type);
            if (deviceInfo != null) {
                // The buckets are created only when the type has a DeviceInfo; without one, the
                // four groups are later put with null lists.
                for (int i = 0; i < 4; i++) {
                    linkedHashMap2.put(Integer.valueOf(i), new ArrayList());
                }
                SparseArray sparseArray = deviceInfo.indexes;
                ArrayList arrayList;
                // Non-60 types take their rows from the type's index table, with the index key as
                // the state code; type 60 takes them from each state entry, using its index as
                // element id and its status as code.
                if (deviceState.type != 60) {
                    if (!(sparseArray == null || sparseArray.size() <= 0)) {
                        for (int i2 = 0; i2 < sparseArray.size(); i2++) {
                            AttributeInfo attributeInfo = (AttributeInfo) sparseArray.get(sparseArray.keyAt(i2));
                            if (attributeInfo != null) {
                                ElementRow buildAttributeItem = buildAttributeItem(deviceState, "Detail", attributeInfo.elementId, attributeInfo, sparseArray.keyAt(i2));
                                if (buildAttributeItem != null) {
                                    arrayList = (ArrayList) linkedHashMap2.get(Integer.valueOf(getDefinitionById(attributeInfo.elementId).title));
                                    arrayList.add(buildAttributeItem);
                                }
                            }
                        }
                    }
                } else {
                    for (DeviceSummary deviceSummary : (List<DeviceSummary>) deviceState.states) {
                        ElementRow buildAttributeItem2 = buildAttributeItem(deviceState, "Detail", deviceSummary.getIndex(), null, deviceSummary.getStatus());
                        if (buildAttributeItem2 != null) {
                            Element definitionById = getDefinitionById(deviceSummary.getIndex());
                            if (definitionById != null) {
                                arrayList = (ArrayList) linkedHashMap2.get(Integer.valueOf(definitionById.title));
                                arrayList.add(buildAttributeItem2);
                            }
                        }
                    }
                }
            }
        }
        // Only type 57 devices that are not in "away" (code 8) get their rows filtered by
        // thermostat mode.
        if (deviceState.type == 57 && z && !StringUtils.equalsIgnoreCaseNullSafe(getValueByCode(deviceState, 8), "away")) {
            linkedHashMap2 = filterByThermostatMode(linkedHashMap2, deviceState);
        }
        // Groups 0..3 map to the definitions -45..-48
        int i3 = -45;
        for (int i4 = 0; i4 <= 3; i4++) {
            Element definitionById2 = getDefinitionById(i3);
            if (!(definitionById2 == null || linkedHashMap2 == null)) {
                linkedHashMap.put(definitionById2, linkedHashMap2.get(Integer.valueOf(i4)));
            }
            i3--;
        }
        // Type 67 appends the special rows to the -45 group; type 66 puts them in a new list under
        // -47, replacing the bucket-2 rows put there above.
        if (deviceState.type == 66 || deviceState.type == 67) {
            ArrayList arrayList2;
            Element definitionById3;
            if (deviceState.type == 67) {
                definitionById3 = getDefinitionById(-45);
                arrayList2 = (ArrayList) linkedHashMap.get(definitionById3);
            } else {
                definitionById3 = getDefinitionById(-47);
                arrayList2 = new ArrayList();
            }
            linkedHashMap.put(definitionById3, addSpecialItems(deviceState, arrayList2));
        }
    }

    /**
     * Returns the name of the first state entry whose status equals code i, or null when none
     * does; callers treat null as "value absent".
     */
    public static String getValueByCode(com.solroza.almondplus.devices.info.DeviceState deviceState, int i) {
        for (DeviceSummary deviceSummary : (List<DeviceSummary>) deviceState.states) {
            if (i == deviceSummary.getStatus()) {
                return deviceSummary.getName();
            }
        }
        return null;
    }

    /**
     * Same lookup as getValueByCode, but matches the entry's index (element id) instead of its
     * status.
     */
    public static String getValueByKey(com.solroza.almondplus.devices.info.DeviceState deviceState, int i) {
        for (DeviceSummary deviceSummary : (List<DeviceSummary>) deviceState.states) {
            if (i == deviceSummary.getIndex()) {
                return deviceSummary.getName();
            }
        }
        return null;
    }

    /**
     * Collects rows whose definition belongs to section str ("Header" or "Detail"), in index-table
     * order for non-60 types and in state order for type 60. Returns an empty list when the type
     * has no DeviceInfo.
     */
    private static List collectDetailItems(com.solroza.almondplus.devices.info.DeviceState deviceState, String str) {
        List arrayList = new ArrayList();
        DeviceInfo deviceInfo = (DeviceInfo) AlmondPlusSDK.devicesById.get(deviceState.type);
        if (deviceInfo != null) {
            SparseArray sparseArray = deviceInfo.indexes;
            ElementRow buildAttributeItem;
            if (deviceState.type != 60) {
                if (!(sparseArray == null || sparseArray.size() <= 0)) {
                    for (int i = 0; i < sparseArray.size(); i++) {
                        AttributeInfo attributeInfo = (AttributeInfo) sparseArray.get(sparseArray.keyAt(i));
                        if (attributeInfo != null) {
                            buildAttributeItem = buildAttributeItem(deviceState, str, attributeInfo.elementId, attributeInfo, sparseArray.keyAt(i));
                            if (buildAttributeItem != null) {
                                arrayList.add(buildAttributeItem);
                            }
                        }
                    }
                }
            } else {
                for (DeviceSummary deviceSummary : (List<DeviceSummary>) deviceState.states) {
                    buildAttributeItem = buildAttributeItem(deviceState, str, deviceSummary.getIndex(), null, deviceSummary.getStatus());
                    if (buildAttributeItem != null) {
                        arrayList.add(buildAttributeItem);
                    }
                }
            }
        }
        return arrayList;
    }

    /**
     * Appends to arrayList a row for each index entry of element 126, and of 125 unless the type
     * is 67; rows use the index key as code and the device id and type. Returns the same list it
     * was given.
     */
    private static ArrayList addSpecialItems(com.solroza.almondplus.devices.info.DeviceState deviceState, ArrayList arrayList) {
        DeviceInfo deviceInfo = (DeviceInfo) AlmondPlusSDK.devicesById.get(deviceState.type);
        if (deviceInfo != null) {
            SparseArray sparseArray = deviceInfo.indexes;
            if (sparseArray != null && sparseArray.size() > 0) {
                for (int i = 0; i < sparseArray.size(); i++) {
                    AttributeInfo attributeInfo = (AttributeInfo) sparseArray.get(sparseArray.keyAt(i));
                    if (attributeInfo.elementId == 126 || (attributeInfo.elementId == 125 && deviceState.type != 67)) {
                        Element definitionById = getDefinitionById(attributeInfo.elementId);
                        if (definitionById == null) {
                            continue;
                        }
                        definitionById = cloneWithLabel(definitionById, attributeInfo);
                        // The value is built from an empty string, not from state, so it comes
                        // from the definition's "default" option or the empty string itself when
                        // an options map exists.
                        ValueOption buildValueFor = buildValueFor(definitionById.elementId, "");
                        if (!(definitionById == null || buildValueFor == null || sparseArray == null || deviceState == null)) {
                            arrayList.add(new ElementRow(definitionById, buildValueFor, sparseArray.keyAt(i), deviceState.id, deviceState.type));
                        }
                    }
                }
            }
        }
        return arrayList;
    }

    /**
     * Builds the row for element i whose value is read from state code i2, or null when i has no
     * definition, belongs to another section, is hidden by applyStateFilter, or has no value for
     * i2. Type 60 also accepts "Header" elements when "Detail" is asked for. AttributeInfo min and
     * max replace the formatter bounds only when both are set, and a non-blank label replaces the
     * element label after the value was built.
     */
    public static ElementRow buildAttributeItem(com.solroza.almondplus.devices.info.DeviceState deviceState, String str, int i, AttributeInfo attributeInfo, int i2) {
        ElementRow elementRow = null;
        Element definitionById = getDefinitionById(i);
        if (definitionById != null) {
            definitionById = cloneWithLabel(definitionById, attributeInfo);
            if (definitionById.parentKey.contains(str) || (deviceState.type == 60 && StringUtils.equalsIgnoreCaseNullSafe(str, "Detail") && definitionById.parentKey.contains("Header"))) {
                if (deviceState.type == 57) {
                    // Type 57 rows go through applyStateFilter with z set, so "away" hides the
                    // mode and setpoint elements.
                    definitionById = applyStateFilter(deviceState, definitionById, true);
                }
                if (definitionById != null && getValueByCode(deviceState, i2) != null) {
                    ValueOption buildValueFor = buildValueFor(definitionById.elementId, getValueByCode(deviceState, i2));
                    if (attributeInfo != null) {
                        if (!(attributeInfo.minValue == null || attributeInfo.maxValue == null)) {
                            definitionById.formatter.max = Integer.valueOf(attributeInfo.maxValue);
                            definitionById.formatter.min = Integer.valueOf(attributeInfo.minValue);
                        }
                        if (!StringUtils.isBlank(attributeInfo.label)) {
                            definitionById.label = attributeInfo.label;
                        }
                    }
                    elementRow = new ElementRow(definitionById, buildValueFor, i2, deviceState.id, deviceState.type);
                }
            }
        }
        return elementRow;
    }

    /**
     * Copies the definition and, when attributeInfo has a non-blank cloneLabel, wraps the copy
     * with that label; the cached definition is never changed.
     */
    private static Element cloneWithLabel(Element element, AttributeInfo attributeInfo) {
        Element copy = element.copy();
        if (!(attributeInfo == null || StringUtils.isBlank(attributeInfo.cloneLabel))) {
            copy = new Element(copy, attributeInfo.cloneLabel);
        }
        return copy;
    }
}
