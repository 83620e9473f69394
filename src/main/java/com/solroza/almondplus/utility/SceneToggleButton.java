/*
 * Lays out a two-row grid of SceneButton tiles from a list of device groups and lets a selection
 * in one category disable the other tiles of that category. populate gives each shown tile a
 * sequential view id from 0, stores the category as its content description and the device id as
 * its tag. disableOthers walks those ids up to nextId and matches the category. Tile listeners
 * receive this view so they can reach disableOthers and the shared listener.
 */
package com.solroza.almondplus.utility;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import com.solroza.almondplus.sdk.util.StringUtil;
import com.solroza.almondplus.sensor.model.DeviceGroup;
import com.solroza.almondplus.sensor.model.DeviceInfo;

import java.util.ArrayList;
import java.util.List;

public class SceneToggleButton extends LinearLayout {

    List buttons;
    /**
     * One past the highest tile id assigned by the last populate; disableOthers searches only ids
     * below it.
     */
    int nextId;
    private final Context context;
    ValueChangeListener listener;

    public SceneToggleButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        buttons = new ArrayList();

        this.context = context;
        this.setGravity(Gravity.CENTER);
    }

    public SceneToggleButton(Context context) {
        this(context, null);
    }

    private LinearLayout createRow() {
        LinearLayout parentView = new LinearLayout(this.context);
        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        parentView.setLayoutParams(layoutParams);
        parentView.setOrientation(LinearLayout.HORIZONTAL);
        parentView.setGravity(Gravity.CENTER);
        return parentView;

    }

    // Disables every other button of the same category.
    static void disableOthers(SceneToggleButton toggleButton, int selectedId, String category) {
        // Relies on populate having given ids 0..nextId−1 to SceneButtons, so each id found here
        // can be cast to SceneButton.
        for (int id = 0; id < toggleButton.nextId; id++) {
            View view = toggleButton.findViewById(id);
            if (view != null && id != selectedId && StringUtil.isEqual(view.getContentDescription().toString(), category)) {
                ((SceneButton) view).setDisabled();
            }
        }
    }


    /**
     * Clears the old tiles and restarts the ids from 0 before rebuilding. isScene selects which
     * flag filters the devices: showInScene when true, showInRule when false.
     */
    public final void populate(List displayGroups, boolean isScene, boolean isDashboard) {
        this.removeAllViews();
        nextId = 0;
        int count = 0;
        LinearLayout firstRow = createRow();
        LinearLayout secondRow = createRow();

        // A running count of devices walked across all groups; it is never reset between groups.
        int total = 0;
        for (DeviceGroup deviceGroup : (List<DeviceGroup>) displayGroups) {
            final String categoryName = deviceGroup.category + "";
            for (DeviceInfo device : (List<DeviceInfo>) deviceGroup.devices) {
                total++;
                // Devices that fail the filter still count towards total, so the rows can be
                // attached at a skipped device too.
                if ((isScene && device.showInScene) || (!isScene && device.showInRule)) {
                    SceneButton button;
                    if (isDashboard) {
                        // The null argument selects the AttributeSet constructor, so dashboard
                        // tiles get toggle clicks; other tiles use the count constructor and get
                        // count clicks.
                        button = new SceneButton(this.context, null);
                    } else {
                        button = new SceneButton(this.context, device.count);
                    }
                    button.setId(nextId++);
                    button.setContentDescription(categoryName);
                    button.setTag(device.id);
                    button.setListener(new ButtonSelectListener(this, isDashboard, categoryName, button));
                    button.setLongClickListener(new ButtonAttributeListener(this, deviceGroup));
                    // The first four shown tiles fill the first row and the rest go to the second;
                    // with six tiles, four go on top and two below.
                    if (count < 4) {
                        firstRow.addView(button);
                        count++;
                    } else {
                        secondRow.addView(button);
                        count++;
                    }
                    // The rows are attached once, when the running total equals the size of the
                    // group being walked. For a single group of six devices, this happens at the
                    // sixth device.
                    if (total == deviceGroup.devices.size() && firstRow.getParent() == null) {
                        this.addView(firstRow);
                        this.addView(secondRow);
                    }
                    if (isDashboard) {
                        button.bindDeviceWithState(device, deviceGroup.selectedId);
                    } else {
                        button.bindDevice(device);
                    }
                } else if (total == deviceGroup.devices.size() && firstRow.getParent() == null) {
                    this.addView(firstRow);
                    this.addView(secondRow);
                }
            }

        }


    }


    public final void setListener(ValueChangeListener listener) {
        this.listener = listener;
    }
}
