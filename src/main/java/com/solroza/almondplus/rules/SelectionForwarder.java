/*
 * Command listener that passes the row and key to the owning ScheduleView's sceneData listener,
 * always with a null command.
 */
package com.solroza.almondplus.rules;

import com.solroza.almondplus.customObjects.callbacks.CommandListener;
import com.solroza.almondplus.devicedata.ElementRow;

final class SelectionForwarder implements CommandListener {
    final ScheduleView owner;

    SelectionForwarder(ScheduleView scheduleView) {
        owner = scheduleView;
    }

    @Override
    public final void onAction(ElementRow item, String key, String command) {
        owner.sceneData.onAction(item, key, null);
    }
}
