/*
 * Holds one rule's two RuleEntry lists, its TimeSchedule and its status flags. copy() builds a new
 * config with fresh lists, a new RuleEntry for each entry and a new TimeSchedule, and copies the
 * scalar fields across.
 */
package com.solroza.almondplus.rules;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public final class ScheduleConfig implements Serializable {
    public List<RuleEntry> primaryItems;
    public List<RuleEntry> secondaryItems;
    public int kind;
    public boolean active;
    public String label;
    public TimeSchedule schedule;
    public boolean readOnly;
    public boolean pending;
    /**
     * Defaults to true; the other flags start false.
     */
    public boolean visible = true;

    /**
     * As a side effect, each source entry's flags is overwritten with its index in its own list.
     */
    public final ScheduleConfig copy() {
        ScheduleConfig cfg = new ScheduleConfig();
        // The new lists are never null, even when the source lists are null; a null source list
        // simply leaves them empty.
        cfg.primaryItems = new ArrayList();
        cfg.secondaryItems = new ArrayList();
        if (primaryItems != null) {
            for (int i = 0; i < primaryItems.size(); i++) {
                RuleEntry element = (RuleEntry) primaryItems.get(i);
                element.flags = i;
                cfg.primaryItems.add(new RuleEntry(this, element));
            }
        }
        if (secondaryItems != null) {
            for (int j = 0; j < secondaryItems.size(); j++) {
                RuleEntry element = (RuleEntry) secondaryItems.get(j);
                element.flags = j;
                cfg.secondaryItems.add(new RuleEntry(this, element));
            }
        }
        cfg.kind = kind;
        cfg.active = active;
        cfg.label = label;
        cfg.schedule = new TimeSchedule(this, schedule);
        cfg.readOnly = readOnly;
        cfg.visible = visible;
        cfg.pending = pending;
        return cfg;
    }
}
