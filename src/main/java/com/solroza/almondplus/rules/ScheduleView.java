/*
 * A vertical, centered LinearLayout that inflates schedule_view and fills its toggle container
 * with one SceneToggleButton built from the days list, reporting changes through
 * SceneValueCallback. showDayPicker reveals the picker container and replaces its contents with an
 * eight-slot NumberPicker whose labels come from a value stored on the device. Scrolling that
 * picker is handled by PickerScrollListener, which receives the first days entry and a
 * SelectionForwarder.
 */
package com.solroza.almondplus.rules;

import android.content.Context;
import android.content.res.Resources;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import com.solroza.almondplus.R;
import com.solroza.almondplus.customObjects.customizedUIComponents.NumberPickerLayout;
import com.solroza.almondplus.customObjects.customizedUIComponents.SceneToggleButton;
import com.solroza.almondplus.customObjects.callbacks.CommandListener;
import com.solroza.almondplus.devices.info.DeviceState;
import com.solroza.almondplus.devicedata.DeviceDisplayHelper;
import com.solroza.almondplus.devicedata.ElementRow;
import com.solroza.almondplus.util.AppUtils;
import com.solroza.almondplus.util.StringUtils;

import java.util.List;

public final class ScheduleView extends LinearLayout{
	
	DeviceState device;
	Context context;
	ScheduleConfig callback;
	Resources resources;
	CommandListener sceneData ;
    /**
     * Raw list passed to the toggle button. showDayPicker casts its first element to ElementRow,
     * so the list must be non-empty and start with that type.
     */
    List days;
	LinearLayout toggleContainer;
    LinearLayout pickerContainer;
    View view;

    /**
     * Names from the days_of_week array, indexed by the values parsed in showDayPicker.
     */
    String [] dayNames ;

    // shows a picker with the names stored for the given index of the device
    static void showDayPicker(ScheduleView scheduleView, String index) {
        scheduleView.pickerContainer.setVisibility(View.VISIBLE);
        ElementRow entry = (ElementRow) scheduleView.days.get(0);
        SelectionForwarder handler = new SelectionForwarder(scheduleView);
        // The device value is read at index + 7, so index "2" reads code 9. A non-numeric index
        // throws NumberFormatException.
        int valueIndex = Integer.valueOf(index).intValue() + 7;
        String value = DeviceDisplayHelper.getValueByCode(scheduleView.device, valueIndex);
        // A null or blank value leaves the container visible with its earlier contents.
        if (value != null && !StringUtils.isBlank(value)) {
            List values = ScheduleTimeView.parseDays(value, true);
            String[] displayed = new String[8];
            for (int i = 0; i < 8; i++) {
                // Each of the first eight parsed values picks a name, and values outside 0 to 25
                // use name 0. For parsed values starting 3, 30, the first two labels are
                // dayNames[3] and dayNames[0]. parseDays must return at least eight entries.
                int nameIndex = ((Integer) values.get(i)).intValue() >= 0 && ((Integer) values.get(i)).intValue() <= 25
                        ? ((Integer) values.get(i)).intValue() : 0;
                displayed[i] = scheduleView.dayNames[nameIndex];
            }
            NumberPicker picker = new NumberPicker(scheduleView.context, null);
            // The range 1 to 8 gives exactly one position per label, and with wrapping off,
            // scrolling stops at either end.
            picker.setMinValue(1);
            picker.setMaxValue(8);
            picker.setWrapSelectorWheel(false);
            picker.setDisplayedValues(displayed);
            AppUtils.setNumberPickerTextColor(picker, scheduleView.context.getResources().getColor(R.color.gray_text));
            NumberPickerLayout.setPickerDividerColor(picker, scheduleView.context.getResources().getColor(R.color.gray_text));
            picker.setOnScrollListener(new PickerScrollListener(scheduleView, picker, index, entry, handler));
            // Older pickers are removed first, so only one picker is shown at a time.
            scheduleView.pickerContainer.removeAllViews();
            scheduleView.pickerContainer.addView(picker);
        }
    }

    public ScheduleView(Context context, DeviceState device, ScheduleConfig callback, CommandListener sceneData, List days)
    {
        super(context, null);
        this.context=context;
        this.callback=callback;
        resources=context.getResources();
        this.sceneData = sceneData;
        this.days=days;
        this.device=device;
        LayoutInflater mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with attachToRoot true, so the layout's views become children of this view and
        // the returned view is this view.
        view = mInflater.inflate(R.layout.schedule_view, this, true);

        setGravity(Gravity.CENTER);
        setOrientation(LinearLayout.VERTICAL);

        toggleContainer = (LinearLayout) view.findViewById(R.id.ToggleContainer);
        pickerContainer = (LinearLayout) view.findViewById(R.id.PickerContainer);

        dayNames = context.getResources().getStringArray(R.array.days_of_week);

        // Clearing first drops any views the layout file placed in the container, leaving only the
        // one button.
        toggleContainer.removeAllViews();

        SceneToggleButton toggleButton = new SceneToggleButton(this.context, null);
        toggleButton.setOrientation(VERTICAL);

        toggleContainer.addView(toggleButton);

        toggleButton.populate(this.days, false, true);
        toggleButton.setCallback(new SceneValueCallback(this));
    }
}
