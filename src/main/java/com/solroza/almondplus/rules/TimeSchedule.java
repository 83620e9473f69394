/*
 * Holds the time-of-day part of a rule: hour, minutes, range and day fields, which RuleCommand
 * turns into a TimeTrigger only when enabled is true. Both constructors start disabled with an
 * empty label.
 */
package com.solroza.almondplus.rules;

import java.io.Serializable;

public final class TimeSchedule implements Serializable {
    public int minutes;
    public int hour;
    public int range;
    public String dayOfMonth;
    public String dayOfWeek;
    public String monthOfYear;
    public boolean enabled;
    public String label;
    final ScheduleConfig rule;

    public TimeSchedule(ScheduleConfig rule) {
        this.rule = rule;
        this.label = "";
        enabled = false;
    }

    public TimeSchedule(ScheduleConfig rule, TimeSchedule schedule) {
        this.rule = rule;
        label = "";
        enabled = false;

        // A null source leaves the copy disabled, with zero time fields and null day strings, so
        // no time trigger is sent for it.
        if (schedule != null) {
            minutes = schedule.minutes;
            hour = schedule.hour;
            range = schedule.range;
            dayOfMonth = schedule.dayOfMonth;
            dayOfWeek = schedule.dayOfWeek;
            monthOfYear = schedule.monthOfYear;
            enabled = schedule.enabled;
            label = schedule.label;
        }
    }
}
