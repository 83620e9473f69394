/*
 * Describes one generic index as the app shows and commands it: label, icon, value options,
 * scaling formatter, layout and related element ids. The static parsers turn the loader's strings
 * into enums and a view-type name. They fall back to defaults on blank or unknown input. The copy
 * constructor re-parents an element and shares its map, formatter and arrays with the source.
 * copy() builds separate value options and a separate formatter. Both recompute layoutType and
 * layoutMode from layout instead of copying them.
 */
package com.solroza.almondplus.devicedata;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import com.solroza.almondplus.util.StringUtils;

public final class Element implements Serializable {

    public String label;
    public int iconRes;
    public int elementId;
    public String parentKey;
    /**
     * Value options keyed by their name under Values; null after loading when the asset has no
     * Values object.
     */
    public Map<String, ValueOption> values;
    public ValueFormatter formatter;
    public String layout;
    public String layoutMode;
    public String name;
    public boolean showToggleInRules;
    public int title;
    public String property;
    public String excludeFrom;
    public String headerText = "";
    public String footerText = "";
    public LayoutType layoutType;
    public boolean readOnly;
    public ElementEventType commandType;
    public String type;
    public String defaultValue = "";
    /**
     * Element ids listed under Elements; the loader defaults this to an array holding only this
     * element's own id.
     */
    public int[] elements;
    public int[] navigateElements;
    public int[] dependentElements;
    public int tabIndex = 0;

    /**
     * Enum.valueOf matches names exactly, so "name_change" yields INDEX_CHANGE, as does blank or
     * unknown text.
     */
    public static ElementEventType parseEventType(String str) {
        ElementEventType type;
        if (StringUtils.isBlank(str)) {

            type = ElementEventType.INDEX_CHANGE;
        } else {

            try {
                type = ElementEventType.valueOf(str);
            } catch (Exception e) {
                //eat the exception
                type = ElementEventType.INDEX_CHANGE;
            }
        }
        return type;
    }

    /**
     * Same exact-name rule with TEXT_VIEW as the fallback. Lower-case "slider" becomes TEXT_VIEW
     * here, even though resolveViewType accepts it.
     */
    public static LayoutType parseLayoutType(String layout) {

        LayoutType type;
        if (StringUtils.isBlank(layout)) {

            type = LayoutType.TEXT_VIEW;
        } else {

            try {
                type = LayoutType.valueOf(layout);
            } catch (Exception e) {
                //eat the exception
                type = LayoutType.TEXT_VIEW;
            }
        }
        return type;
    }

    /**
     * Maps a layout name, ignoring case, to one of four view types. A null layout gives "Slider",
     * and so does an unlisted one such as "DIMMER". The id override applies only when layout is
     * non-null.
     */
    public static String resolveViewType(int id, String layout) {

        String type = "Slider";
        if (layout != null) {
            // element 98 is always shown with the hue-only layout
            if (id == 98) {
                layout = "HUE_ONLY";
            }

            if (StringUtils.equalsIgnoreCaseNullSafe("MULTI_BUTTON", layout)
                    || StringUtils.equalsIgnoreCaseNullSafe("LIST", layout)) {
                type = "Toggle";
            } else if (StringUtils.equalsIgnoreCaseNullSafe("SLIDER", layout)
                    || StringUtils.equalsIgnoreCaseNullSafe("SLIDER_ICON", layout)
                    || StringUtils.equalsIgnoreCaseNullSafe("SINGLE_TEMP", layout)
                    || StringUtils.equalsIgnoreCaseNullSafe("TEXT_VIEW", layout)) {
                type = "Slider";
            } else if (StringUtils.equalsIgnoreCaseNullSafe("HUE", layout)
                    || StringUtils.equalsIgnoreCaseNullSafe("HUE_ONLY", layout)) {

                type = "Hue";
            } else if (StringUtils.equalsIgnoreCaseNullSafe("TEXT_VIEW_ONLY", layout)) {

                type = "TextView";
            }
        }

        return type;
    }

    public Element() {
    }

    /**
     * Copies element under a new parentKey. values, formatter and the id arrays are the same
     * objects as in the source, so changing their contents affects both; tabIndex is left at 0.
     */
    public Element(Element element, String parentKey) {

        this.iconRes = element.iconRes;
        this.elementId = element.elementId;
        this.values = element.values;
        this.formatter = element.formatter;
        this.layout = element.layout;
        this.readOnly = element.readOnly;
        this.layoutType = parseLayoutType(element.layout);
        this.commandType = element.commandType;
        this.type = element.type;
        this.layoutMode = resolveViewType(element.elementId, element.layout);
        this.excludeFrom = element.excludeFrom;
        this.showToggleInRules = element.showToggleInRules;
        this.name = element.name;
        this.iconRes = element.iconRes;
        this.title = element.title;
        this.property = element.property;
        this.elements = element.elements;
        this.navigateElements = element.navigateElements;
        this.dependentElements = element.dependentElements;
        this.headerText = element.headerText;
        this.footerText = element.footerText;
        this.defaultValue = element.defaultValue;
        this.parentKey = parentKey;
        this.label = element.label;
    }

    /**
     * Gives the clone its own values map and ValueOption objects, and its own formatter when one
     * exists; the int arrays are still shared.
     */
    public final Element copy() {

        Element clone = new Element();

        clone.label = this.label;
        clone.iconRes = this.iconRes;
        clone.elementId = this.elementId;
        clone.parentKey = this.parentKey;
        // The clone gets an empty map even when the source map is null, so a copy never has null
        // values.
        clone.values = new HashMap();
        if (values != null && values.size() > 0) {
            Iterator iterator = values.keySet().iterator();

            while (iterator.hasNext()) {
                String key = (String) iterator.next();
                ValueOption opt = (ValueOption) values.get(key);
                // Each copied option keeps key, labels, icon, toggle, order and notification;
                // showDependent and colorRes go back to their defaults.
                ValueOption copy = new ValueOption();
                copy.appLabel = opt.appLabel;
                copy.extra = opt.extra;
                copy.excludeFrom = opt.excludeFrom;
                copy.iconRes = opt.iconRes;
                copy.summary = opt.summary;
                copy.toggleValue = opt.toggleValue;
                copy.order = opt.order;
                copy.key = opt.key;
                copy.notification = opt.notification;
                clone.values.put(key, copy);
            }
        }
        if (this.formatter != null) {
            ValueFormatter format = this.formatter;
            ValueFormatter copy = new ValueFormatter();
            copy.min = format.min;
            copy.unit = format.unit;
            copy.factor = format.factor;
            copy.max = format.max;
            copy.prefix = format.prefix;
            copy.unitName = format.unitName;
            clone.formatter = copy;
        }
        clone.layout = this.layout;
        clone.readOnly = this.readOnly;
        clone.tabIndex = this.tabIndex;
        clone.layoutType = parseLayoutType(this.layout);
        clone.commandType = this.commandType;
        clone.type = this.type;
        // layoutMode uses the clone's elementId, already set above, so id 98 still maps to Hue.
        clone.layoutMode = resolveViewType(clone.elementId, this.layout);
        clone.excludeFrom = this.excludeFrom;
        clone.showToggleInRules = this.showToggleInRules;
        clone.name = this.name;
        clone.iconRes = this.iconRes;
        clone.title = this.title;
        clone.property = this.property;
        clone.elements = this.elements;
        clone.headerText = this.headerText;
        clone.footerText = this.footerText;
        clone.navigateElements = this.navigateElements;
        clone.dependentElements = this.dependentElements;
        clone.defaultValue = this.defaultValue;

        return clone;
    }
}
