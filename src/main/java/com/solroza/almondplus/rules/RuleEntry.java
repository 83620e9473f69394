/*
 * Holds one trigger or result of a rule. Device id and index name what is controlled, value holds
 * the chosen setting, and the two event flags make RuleCommand serialize the entry as a mode or
 * custom event. The first constructor starts with no value, no condition, zero pre-delay, an empty
 * eventValue and valid set. The second copies every public field from another entry but binds the
 * copy to the given rule.
 */
package com.solroza.almondplus.rules;

import java.io.Serializable;

public final class RuleEntry implements Serializable {
    public int deviceId;
    public int index;
    public String value;
    public boolean isCustomEvent;
    public int preDelay;
    public int flags;
    public boolean isModeEvent;
    public String eventValue;
    public boolean valid;
    public String condition;
    final ScheduleConfig rule;

    public RuleEntry(ScheduleConfig rule) {
        this.rule = rule;
        this.value = null;
        this.isCustomEvent = false;
        this.isModeEvent = false;
        this.preDelay = 0;
        flags = 0;
        eventValue = "";
        valid = true;
        this.condition = null;
    }

    public RuleEntry(ScheduleConfig rule, RuleEntry value) {
        this.rule = rule;
        this.value = null;
        this.isCustomEvent = false;
        this.isModeEvent = false;
        this.preDelay = 0;
        flags = 0;
        eventValue = "";
        valid = true;
        this.condition = null;
        this.deviceId = value.deviceId;
        this.index = value.index;
        this.value = value.value;
        this.isCustomEvent = value.isCustomEvent;
        this.preDelay = value.preDelay;
        flags = value.flags;
        this.isModeEvent = value.isModeEvent;
        this.eventValue = value.eventValue;
        this.valid = value.valid;
        this.condition = value.condition;
    }
}
