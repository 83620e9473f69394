/*
 * Routes picker results for row 1. A value opens the day picker, and null hides the picker
 * container and forwards the call to the owner's sceneData.
 */
package com.solroza.almondplus.rules;

import android.view.View;

import com.solroza.almondplus.customObjects.callbacks.CommandListener;
import com.solroza.almondplus.devicedata.ElementRow;
import com.solroza.almondplus.util.Logger;

final class SceneValueCallback implements CommandListener {
    final ScheduleView owner;

    SceneValueCallback(ScheduleView owner) {
        this.owner = owner;
    }

    @Override
    public void onAction(ElementRow row, String value, String extra) {
        Logger.e("checkScene", "came here for saving " + row.rowNo + " with value " + value);
        // Rows other than 1 are only logged.
        if (row.rowNo == 1 && value != null) {
            ScheduleView.showDayPicker(owner, value);
        } else if (row.rowNo == 1 && value == null) {
            owner.pickerContainer.setVisibility(View.GONE);
            owner.sceneData.onAction(row, value, extra);
        }
    }
}
