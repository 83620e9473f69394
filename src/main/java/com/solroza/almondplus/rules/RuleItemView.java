/*
 * Base for the views that edit one time or device element of a rule. createView builds the widget,
 * and listener objects created here turn user choices into RuleEntry objects that subclasses
 * receive through onEntryChanged or onScheduleChanged. createEntry makes a new entry that is added
 * to no list, while findEntry searches the rule's primaryItems and can fall back to createEntry;
 * the listeners choose between the two by editMode. Device, client and definition data are read
 * from static maps in CurrentAlmond and AlmondPlusSDK.
 */
package com.solroza.almondplus.rules;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solroza.almondplus.R;
import com.solroza.almondplus.customObjects.customizedUIComponents.HueChange;
import com.solroza.almondplus.customObjects.customizedUIComponents.NKTextView;
import com.solroza.almondplus.customObjects.customizedUIComponents.SceneToggleButton;
import com.solroza.almondplus.devicedata.DeviceInfo;
import com.solroza.almondplus.devicedata.ElementRow;
import com.solroza.almondplus.devices.client.ClientInfo;
import com.solroza.almondplus.devices.info.DeviceState;
import com.solroza.almondplus.request.CurrentAlmond;
import com.solroza.almondplus.scenes.SceneItems;
import com.solroza.almondplus.sdk.AlmondPlusSDK;
import com.solroza.almondplus.util.Logger;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * Base of the views that edit a rule's time or device element.
 */
@SuppressLint("NewApi")
public abstract class RuleItemView {
    /**
     * Decides, in DeviceEventListener and ValueChangeListener, whether a primary entry is reused
     * through findEntry or a fresh one is built; it also gates the colour view for types 48 and
     * 32.
     */
    boolean editMode;
    public static boolean enabled = true;
    /**
     * Matched against ids from HelperUtils.buildDefaultOptions in createView, and compared with
     * 502 in WeatherEventListener.
     */
    public int deviceId;
    ScheduleConfig rule;
    Context context;
    View view;
    RuleEditFragment state = new RuleEditFragment();
    /**
     * Either "time" or "device", matched case-insensitively in createView; any other value makes
     * createView return view unchanged.
     */
    String type;

    /**
     * Called by the listener classes after they set an entry's value. The three command listeners
     * pass the owner's editMode as the second argument, while ResultValueListener passes false.
     * The third argument is true only from ValueChangeListener for device types 57, 48 and 32.
     */
    public abstract void onEntryChanged(RuleEntry item, boolean isCustomEvent, boolean isModeEvent, boolean readOnly);

    public abstract void onScheduleChanged(TimeSchedule schedule);

    public RuleItemView(Context context, View view, ScheduleConfig rule, String type, int deviceId, boolean editMode) {
        this.context = context;
        this.rule = rule;
        this.view = view;
        this.deviceId = deviceId;
        this.type = type;
        this.editMode = editMode;
    }

    /**
     * requireNonNull makes a null rule fail here with NullPointerException. For custom events, the
     * client map is scanned for a client whose id equals index, and that client's mac becomes
     * eventValue. The scan does not stop at a match, so the last match wins; with no match,
     * eventValue stays empty.
     */
    final RuleEntry createEntry(int deviceId, int index, boolean isCustomEvent, boolean isModeItem) {
        RuleEntry action = new RuleEntry(Objects.requireNonNull(rule));
        action.deviceId = deviceId;
        action.index = index;
        action.isCustomEvent = isCustomEvent;
        if (isCustomEvent) {
            for (int m = 0; m < CurrentAlmond.clientsById.size(); m++) {
                int k = CurrentAlmond.clientsById.keyAt(m);
                ClientInfo obj = (ClientInfo) CurrentAlmond.clientsById.get(k);
                if (obj.id == index) {
                    action.eventValue = obj.mac;
                }
            }
        }
        action.isModeEvent = isModeItem;
        return action;
    }

    /**
     * Only primaryItems is searched, and the first match wins. An item matches on equal device id
     * and index when at most one of its two flags is set, so an item with both flags never
     * matches. The two flag parameters do not narrow the search and are used only when recreate
     * builds a new entry; without recreate, a miss returns null.
     */
    final RuleEntry findEntry(int deviceId, int index, boolean isCustomEvent, boolean modeItem, boolean recreate) {
        RuleEntry action = null;

        for (RuleEntry item : (List<RuleEntry>) this.rule.primaryItems) {

            if (!item.isCustomEvent && !item.isModeEvent && item.deviceId == deviceId && item.index == index) {
                action = item;
                break;
            } else if (item.isModeEvent && !item.isCustomEvent && item.deviceId == deviceId && item.index == index) {
                action = item;
                break;
            } else if (item.isCustomEvent && !item.isModeEvent && item.deviceId == deviceId && item.index == index) {
                action = item;
                break;
            }
        }

        if (action == null && recreate) {
            action = createEntry(deviceId, index, isCustomEvent, modeItem);
        }

        return action;
    }

    /**
     * Chooses the widget by device type. No definition, no states, or (except for type 60) no
     * indexes gives null. Type 65 gets a ScheduleView wired to DeviceEventListener, and 502 gets a
     * ScheduleSelectorView wired to WeatherEventListener. Types 48 and 32 get the device view plus
     * a colour control, and every other type gets the plain view from buildDeviceView.
     */
    @SuppressLint("NewApi")
    private View buildFlowView(DeviceState device) {

        View devView;
        if (this.rule.primaryItems == null) {
            this.rule.primaryItems = new ArrayList<RuleEntry>();
        }
        Logger.e("checkFlow", "hello" + device.id);
        if (this.rule.secondaryItems == null) {
            this.rule.secondaryItems = new ArrayList<RuleEntry>();
        }

        // The definition is looked up by device type, not by device id.
        DeviceInfo info = (DeviceInfo) AlmondPlusSDK.devicesById.get(device.type);

        if (info == null || device == null || device.states == null) {
            devView = null;
        } else if (device.type != 60 && (info.indexes == null || info.indexes.size() == 0)) {
            devView = null;
        } else if (device.type == 48 || device.type == 502 || device.type == 32 || device.type == 65) {
            if (device.type == 65) {
                DeviceEventListener listener = new DeviceEventListener(this);
                SparseArray items = SceneItems.getItems(device, true, rule);
                // Both special views take only the list stored under key 1 of the grouped items.
                devView = new ScheduleView(context, device, this.rule, listener, (List) items.get(1));
            } else if (device.type == 502) {
                WeatherEventListener listener = new WeatherEventListener(this);

                SparseArray items = SceneItems.getItems(device, true, rule);
                devView = new ScheduleSelectorView(context, this.rule, listener, (List) items.get(1));
            } else {
                // The colour control is built only when not editing or when the rule is read-only;
                // an editable rule that is not read-only gets null for these types.
                if (!this.editMode || this.rule.readOnly) {
                    //Hard-coding for the hue view
                    final HueChange hueLux = new HueChange(context, null, device.type);
                    ((TextView) hueLux.findViewById(R.id.text_selected)).setTextColor(Color.BLACK);
                    ((TextView) hueLux.findViewById(R.id.text_range)).setTextColor(Color.BLACK);
                    hueLux.setId(48 + device.id);
                    devView = buildDeviceView(device);
                    hueLux.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
                    String temperature = null;
                    String saturation = null;
                    String hue = null;
                    hueLux.setEditable(this.rule.readOnly);
                    // h is the index of the third colour value: 5 for type 48 and 1 for type 32,
                    // matching the index test in ResultValueListener.
                    int h = 1;
                    if (device.type == 48) {
                        h = 5;
                    }

                    // When the rule is not read-only, starting values come from this device's
                    // existing result entries for indexes 3, 4 and h.
                    if (!this.rule.readOnly) {
                        for (RuleEntry en : (List<RuleEntry>) this.rule.secondaryItems) {
                            if (en.deviceId == device.id && en.index == 3) {
                                temperature = en.value;
                            } else if (en.deviceId == device.id && en.index == 4) {
                                saturation = en.value;
                            } else if (en.deviceId == device.id && en.index == h) {
                                hue = en.value;
                            }
                        }
                    }

                    RuleEntry rule2 = null;
                    RuleEntry rule1 = null;
                    RuleEntry rule4 = null;
                    RuleEntry rule5 = null;

                    // When the rule is not read-only, fresh result entries are made for
                    // ResultValueListener to fill later. When it is read-only, entries are taken
                    // from primaryItems or created, and their values replace any gathered above;
                    // index 2 is fetched only in this case.
                    if (!this.rule.readOnly) {
                        rule2 = createEntry(device.id, 3, false, false);
                        rule4 = createEntry(device.id, 4, false, false);
                        rule1 = createEntry(device.id, h, false, false);

                    } else {
                        rule5 = findEntry(device.id, 2, false, false, true);
                        rule2 = findEntry(device.id, 3, false, false, true);
                        rule4 = findEntry(device.id, 4, false, false, true);
                        rule1 = findEntry(device.id, h, false, false, true);
                        temperature = rule2.value;
                        saturation = rule4.value;
                        hue = rule1.value;
                    }
                    // The control is hidden only for read-only rules whose index-2 entry has no
                    // value or holds "false"; in every other case it is shown.
                    if ((rule5 == null || rule5.value == null || rule5.value.equalsIgnoreCase("false")) && this.rule.readOnly) {
                        hueLux.setVisibility(View.GONE);
                    } else
                        hueLux.setVisibility(View.VISIBLE);

                    if (this.rule.readOnly) {
                        hueLux.applyColorState(temperature, saturation, hue);
                    } else {
                        // Only saturation and hue default to "0"; temperature can reach setColor
                        // as null.
                        if (saturation == null) {
                            saturation = "0";
                        }
                        if (hue == null) {
                            hue = "0";
                        }
                        hueLux.setColor(temperature, saturation, hue);
                    }
                    final int deviceType = device.type;
                    // devView is the view given to the constructor, returned by buildDeviceView,
                    // so it must be a ViewGroup for the addView cast below.
                    hueLux.setOrientation(LinearLayout.VERTICAL);
                    ((ViewGroup) devView).addView(hueLux);

                    // Passes the index-3 entry second and the index-4 entry third, matching how
                    // the constructor assigns them to item2 and item4.
                    hueLux.setIndexListener(new ResultValueListener(this, rule2, rule4, deviceType, rule1));
                } else {
                    devView = null;
                }
            }
        } else {
            devView = buildDeviceView(device);
        }
        return devView;
    }

    /**
     * Scans the device map by each DeviceState's id rather than by map key, so each call is linear
     * in the device count. Returns -1 when the map is null or no device matches.
     */
    public static int findDeviceType(int deviceId) {
        if (CurrentAlmond.devicesById == null) {
            return -1;
        }
        for (int m = 0; m < CurrentAlmond.devicesById.size(); m++) {
            int k = CurrentAlmond.devicesById.keyAt(m);
            DeviceState obj = (DeviceState) CurrentAlmond.devicesById.get(k);
            if (obj.id == deviceId) {
                return obj.type;
            }
        }
        return -1;
    }

    /**
     * Fills the constructed view with one toggle group per key of the grouped items and wires each
     * group to a ValueChangeListener for the device id. An empty item set hides the select_scenes
     * section and adds nothing.
     */
    private View buildDeviceView(DeviceState value) {
        SparseArray list = SceneItems.getItems(value, this.editMode, this.rule);
        View devView = this.view;
        if (list.size() == 0) {
            devView.findViewById(R.id.select_scenes).setVisibility(View.GONE);
        } else {
            // For a read-only rule on type 57, the choices are narrowed by
            // HelperUtils.filterThermostatModes. The index-2 value is used when present; otherwise
            // "heat" when index 3 has a value, or "heat-cool" when index 5 or 6 has one. None of
            // these lookups create entries.
            if (value.type == 57&&this.rule.readOnly) {
                //Hard-coding indexes 2,3,5,6

                RuleEntry mode = findEntry(value.id, 2, false, false, false);
                RuleEntry hi = findEntry(value.id, 3, false, false, false);
                RuleEntry lucent = findEntry(value.id, 5, false, false, false);
                RuleEntry locent = findEntry(value.id, 6, false, false, false);

                if (mode != null && mode.value != null) {
                    list = HelperUtils.filterThermostatModes(mode.value, list);
                } else if (mode != null && mode.value == null || mode == null) {
                    if (hi != null && hi.value != null) {
                        list = HelperUtils.filterThermostatModes("heat", list);
                    } else if ((lucent != null && lucent.value != null) || (locent != null && locent.value != null)) {
                        list = HelperUtils.filterThermostatModes("heat-cool", list);
                    }
                }
            }
        }

        for (int i = 0; i < list.size(); i++) {
            int key = list.keyAt(i);
            List items = (List) list.get(key);
            int deviceId = value.id;
            SceneToggleButton deviceView = new SceneToggleButton(devView.getContext(), null);
            deviceView.setOrientation(LinearLayout.VERTICAL);
            LinearLayout layout = (LinearLayout) devView.findViewById(R.id.layout_select_scenes);
            // Groups for device id -1 get a label above them that names the client stored in
            // clientsById under the first row's row number.
            if (deviceId == -1 && layout != null) {
                NKTextView text = new NKTextView(this.context);
                text.setText(((ClientInfo) CurrentAlmond.clientsById.get(((ElementRow) items.get(0)).rowNo)).name);
                text.setGravity(Gravity.CENTER);
                text.setTextSize(14);
                text.setTextColor(this.context.getResources().getColor(R.color.default_grey));
                text.setFont("AvenirLTStd-Roman.otf");
                layout.addView(text);
            }

            // Without the layout, the button is still populated and given a listener but is never
            // shown.
            if (layout != null) {
                layout.addView(deviceView);
            }
            deviceView.populate(items, this.rule.readOnly, this.editMode);

            deviceView.setCallback(new ValueChangeListener(this, deviceId));
        }
        return devView;
    }

    /**
     * Both lists are created if null, so findEntry and the builders can iterate them. A time type
     * yields TimeRuleView only in edit mode. A device type searches
     * HelperUtils.buildDefaultOptions for deviceId and returns the flow view, which can be null.
     * Every other case returns the view passed to the constructor.
     */
    @SuppressLint("NewApi")
    public final View createView() {
        if (this.rule.primaryItems == null) {
            this.rule.primaryItems = new ArrayList<RuleEntry>();
        }
        if (this.rule.secondaryItems == null) {
            this.rule.secondaryItems = new ArrayList<RuleEntry>();
        }
        List<DeviceState> source = HelperUtils.buildDefaultOptions();
        if (this.type.equalsIgnoreCase("time")) {
            if (this.editMode)
                return new TimeRuleView(this, this.context, this.rule);
        } else if (this.type.equalsIgnoreCase("device")) {
            DeviceState out = null;
            for (DeviceState dev : source) {
                if (dev.id == this.deviceId) {
                    out = dev;
                    break;
                }
            }
            if (out != null)
                return buildFlowView(out);
        }
        return view;
    }
}
