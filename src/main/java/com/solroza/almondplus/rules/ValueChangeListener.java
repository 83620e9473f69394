/*
 * Handles a value chosen on a SceneToggleButton built by RuleItemView.buildDeviceView. It picks
 * the RuleEntry to change from the stored device id and sets its value. For ordinary devices in
 * edit mode it also sets the comparison condition. It then reports the entry to the owner through
 * onEntryChanged. For type 57 it first adjusts the paired index 5 and 6 values and displayed
 * options.
 */
package com.solroza.almondplus.rules;

import com.solroza.almondplus.customObjects.callbacks.CommandListener;
import com.solroza.almondplus.devicedata.DeviceDisplayHelper;
import com.solroza.almondplus.devicedata.ElementRow;
import com.solroza.almondplus.devicedata.ValueFormatter;
import com.solroza.almondplus.devices.info.DeviceState;
import com.solroza.almondplus.devices.info.DeviceSummary;
import com.solroza.almondplus.request.CurrentAlmond;
import com.solroza.almondplus.util.Logger;
import com.solroza.almondplus.util.ParseUtils;

final class ValueChangeListener implements CommandListener {
    final RuleItemView owner;
    /**
     * The values 0, -1 and -2 select special paths in onAction; any other value is treated as a
     * device id.
     */
    final int deviceId;

    ValueChangeListener(RuleItemView view, int value) {
        this.owner = view;
        this.deviceId = value;
    }


    @Override
    public final void onAction(ElementRow row, String value, String extra) {
        final RuleEntry entry;
        // Id 0 always maps to index 1 with the mode flag; RuleCommand sends entries with this id
        // as mode-update results.
        if (this.deviceId == 0) {
            if (this.owner.editMode)
                entry = this.owner.findEntry(this.deviceId, 1, false, true, true);
            else
                entry = this.owner.createEntry(this.deviceId, 1, false, true);
        } else if (this.deviceId == -1) {
            // Id -1 ignores editMode: the custom-event entry for the row is reused or created, and
            // creating it copies the mac of the client whose id equals the row number.
            entry = this.owner.findEntry(-1, row.rowNo, true, false, true);
        } else if (this.deviceId == -2) {
            // Id -2 always gets a fresh index-1 entry with neither flag set.
            entry = this.owner.createEntry(-2, 1, false, false);
        } else if (this.owner.editMode) {
            entry = this.owner.findEntry(this.deviceId, row.rowNo, false, false, true);
            // Only this branch sets condition, by mapping the third argument, or "=" when it is
            // null, through ParseUtils.defaults; RuleCommand sends entries without a condition as
            // "eq".
            if (extra != null) {
                entry.condition = (String) ParseUtils.defaults.get(extra);
            } else
                entry.condition = (String) ParseUtils.defaults.get("=");
        } else
            entry = this.owner.createEntry(this.deviceId, row.rowNo, false, false);
        entry.value = value;
        // Each findDeviceType call scans the device map, so this test may scan up to three times;
        // an unknown id yields -1 and takes the else branch.
        if ((RuleItemView.findDeviceType(entry.deviceId) == 57) ||
                (RuleItemView.findDeviceType(entry.deviceId) == 48) ||
                (RuleItemView.findDeviceType(entry.deviceId) == 32)) {

            RuleItemView rView = this.owner;

            // Thermostat: keep indexes 5 and 6 at least 3 degrees apart
            if (value != null &&
                    RuleItemView.findDeviceType(entry.deviceId) == 57) {
                // The test reduces to readOnly or editMode. It also needs a formatter, because the
                // chosen value is divided by its factor.
                if ((rView.rule.readOnly || (!rView.rule.readOnly) && rView.editMode) && row != null && row.element != null && row.element.formatter != null) {
                    ValueFormatter info = row.element.formatter;
                    // With factor 1, value "20" gives colValue 20; with factor 10, "200" also
                    // gives 20.
                    String temp = String.valueOf(ParseUtils.toIntFromFloat(value) / info.factor);
                    int colValue = ParseUtils.toIntFromFloat(temp);

                    DeviceState obj = (DeviceState) CurrentAlmond.devicesById.get(rView.deviceId);
                    if (row.rowNo == 5) {
                        if (DeviceDisplayHelper.getDefinitionById(59) != null) {
                            RuleEntry secondaryRule = null;

                            // Looks up the partner index-6 entry without creating it. With factor
                            // 1, choosing 20 while it holds "21" gives 21 - 20 = 1, which is below
                            // 3, so it is raised to "23". A value that is not an integer string
                            // makes Integer.valueOf throw.
                            secondaryRule = rView.findEntry(row.colNo, 6, false, false, false);

                            if (secondaryRule != null && (secondaryRule.value != null)) {
                                if (ParseUtils.toIntFromFloat(String.valueOf(Integer.valueOf(secondaryRule.value) / info.factor)) - colValue < 3) {
                                    secondaryRule.value = String.valueOf((int) ((colValue + 3) * info.factor));
                                }
                            }
                            // The same gap is enforced on the displayed option for index 6, whose
                            // name holds the unscaled number; a name that is not an integer makes
                            // Integer.valueOf throw NumberFormatException.
                            DeviceSummary opt = HelperUtils.findOptionById(6, obj);
                            if (opt != null) {
                                int cValue1 = Integer.valueOf(opt.getName());
                                Logger.e("RuleEdit", "selected value of 5 is " + colValue + " currentValue of 6 is " + cValue1);
                                if (cValue1 - colValue < 3) {
                                    opt.setName(String.valueOf(colValue + 3));
                                }
                            }
                        }
                    } else if (row.rowNo == 6) {
                        if (DeviceDisplayHelper.getDefinitionById(58) != null) {
                            RuleEntry secondaryRule = null;

                            secondaryRule = rView.findEntry(row.colNo, 5, false, false, false);
                            if (secondaryRule != null && (secondaryRule.value != null)) {
                                // Mirror case with factor 1: choosing 22 for index 6 while index 5
                                // holds "21" gives 1, so index 5 is lowered to "19".
                                if (colValue - ParseUtils.toIntFromFloat(String.valueOf(Integer.valueOf(secondaryRule.value) / info.factor)) < 3) {
                                    secondaryRule.value = String.valueOf((int) ((colValue - 3) * info.factor));
                                }
                            }
                            DeviceSummary opt = HelperUtils.findOptionById(5, obj);
                            if (opt != null) {
                                int cValue1 = Integer.valueOf(opt.getName());
                                Logger.e("RuleEdit", "selected value of 6 is " + colValue + " currentValue of 5 is " + cValue1);
                                if (colValue - cValue1 < 3) {
                                    opt.setName(String.valueOf(colValue - 3));
                                }

                            }

                        }

                    }
                }
            }

            // Types 57, 48 and 32 pass true as the third argument; every other type passes false.
            this.owner.onEntryChanged(entry, this.owner.editMode, true, this.owner.rule.readOnly);
        } else {
            this.owner.onEntryChanged(entry, this.owner.editMode, false, this.owner.rule.readOnly);
        }
    }
}
