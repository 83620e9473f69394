/*
 * Shows a scene toggle list and, below it, an inline picker for choosing a day or night period and
 * a weather condition. The constructor inflates the layout, builds the three label maps and wires
 * SceneSelectionListener to the list. SceneSelectionListener then creates the picker on demand,
 * and PeriodSelectionListener records picks in selectedKey and selectedValue. Final choices go out
 * through clickListener.
 */
package com.solroza.almondplus.rules;

import android.content.Context;
import android.content.res.Resources;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.solroza.almondplus.R;
import com.solroza.almondplus.customObjects.callbacks.CommandListener;
import com.solroza.almondplus.customObjects.customizedUIComponents.NumberPickerLayout;
import com.solroza.almondplus.customObjects.customizedUIComponents.SceneToggleButton;

import java.util.List;
import java.util.Map;

public final class ScheduleSelectorView extends LinearLayout {
    /**
     * Picked period label; null until the picker first opens, and SceneSelectionListener uses null
     * here to decide whether to apply defaults.
     */
    String selectedKey;
    /**
     * Picked weather label, paired with selectedKey.
     */
    String selectedValue;
    /**
     * Created by SceneSelectionListener each time row 2 opens the picker.
     */
    NumberPickerLayout pickerLayout = null;
    View rootView;
    Context context;
    Resources res;
    CommandListener clickListener;
    List scenes;
    Map periodLabelMap;
    Map weatherLabelMap;
    Map altWeatherLabelMap;
    LinearLayout selections;
    /**
     * Holds the picker; its visibility records whether the picker is open.
     */
    LinearLayout choiceContents;
    ScheduleConfig scheduleConfig;

    public ScheduleSelectorView(Context context, ScheduleConfig scheduleConfig, CommandListener clickListener, List scenes) {
        super(context, null);
        this.context = context;
        this.scheduleConfig = scheduleConfig;
        res = context.getResources();
        this.clickListener = clickListener;
        this.scenes = scenes;
        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // With attachToRoot true, inflate returns this view, so rootView and this find the same
        // children.
        rootView = layoutInflater.inflate(R.layout.rule_view_layout_schedule_selector, this, true);

        setGravity(Gravity.CENTER);
        setOrientation(LinearLayout.VERTICAL);
        selections = (LinearLayout) rootView.findViewById(R.id.scene_selector_layout_main);
        periodLabelMap = new PeriodLabelMap(this);
        weatherLabelMap = new WeatherLabelMap(this, context);
        altWeatherLabelMap = new AltWeatherLabelMap(this, context);
        choiceContents = (LinearLayout) rootView.findViewById(R.id.scene_selector_choice_contents);
        // Clears whatever the layout placed in the list container before the toggle list is added.
        selections.removeAllViews();
        SceneToggleButton titleBar = new SceneToggleButton(this.context, null);
        titleBar.setOrientation(LinearLayout.VERTICAL);
        selections.addView(titleBar);
        titleBar.populate(this.scenes, false, true);
        // SceneSelectionListener reads the label maps built above at action time.
        titleBar.setCallback(new SceneSelectionListener(this));
    }
}
