/*
 * Builds a popup with up to two NumberPickers whose rows show string arrays instead of numbers. It
 * also has three optional text views for a title, subtitle and detail. One of the setup methods
 * must run first: it stores the arrays, sets the default selections to each array's first entry,
 * and attaches the scroll listeners. Those listeners write selectedValue and selectedSecondValue
 * and send both to the callback when scrolling stops. The select methods read the stored arrays,
 * so they must come after setup.
 */
package com.solroza.almondplus.customObjects.customizedUIComponents;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import com.solroza.almondplus.R;
import com.solroza.almondplus.customObjects.callbacks.CommandListener;
import com.solroza.almondplus.devicedata.ElementRow;
import com.solroza.almondplus.util.StringUtils;

import java.lang.reflect.Field;

public final class NumberPickerLayout extends LinearLayout {
    LinearLayout layout;
    NumberPicker primaryPicker;
    NumberPicker secondaryPicker;

    public NKTextView titleView;

    public NKTextView subtitleView;

    public NKTextView detailView;
    Context context;
    ElementRow device;
    /**
     * These two fields are shared with the scroll listener classes, which overwrite them. Every
     * callback sends both values.
     */
    String selectedValue;
    String selectedSecondValue;
    String[] firstValues;
    String[] secondValues;

    public final CommandListener callback;

    // recolors the picker's private selection divider through reflection
    public static void setPickerDividerColor(NumberPicker picker, int color) {
        Field[] pickerFields = NumberPicker.class.getDeclaredFields();
        for (Field pf : pickerFields) {
            if (pf.getName().equals("mSelectionDivider")) {
                pf.setAccessible(true);
                try {
                    ColorDrawable colorDrawable = new ColorDrawable(color);
                    pf.set(picker, colorDrawable);
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                } catch (Resources.NotFoundException e2) {
                    e2.printStackTrace();
                } catch (IllegalAccessException e3) {
                    e3.printStackTrace();
                }
                return;
            }
        }
    }

    public NumberPickerLayout(Context context2, ElementRow device2, CommandListener cb) {
        super(context2, null);
        this.context = context2;
        this.callback = cb;
        this.device = device2;
        ((LayoutInflater) context2.getSystemService("layout_inflater")).inflate(2130903222, this, true);
        this.layout = (LinearLayout) findViewById(R.id.periodic_popup_layout);
        this.primaryPicker = (NumberPicker) this.layout.findViewById(R.id.width_np);
        this.secondaryPicker = (NumberPicker) this.layout.findViewById(R.id.height_np);
        this.titleView = (NKTextView) this.layout.findViewById(R.id.dp_range_title);
        this.subtitleView = (NKTextView) this.layout.findViewById(R.id.dp_range_subtitle);
        this.detailView = (NKTextView) this.layout.findViewById(R.id.dp_range_percentage);
    }

    /**
     * Each max value is the highest index into its array, because the scroll listeners index the
     * array with getValue(). For a 12-entry widthValues, initialWidth must be 11. Each array needs
     * at least one entry, because entry 0 becomes the default selection.
     */
    public final void setupDualValues(int initialWidth, int initialHeight, String[] widthValues, String[] heightValues) {
        this.primaryPicker.setMinValue(0);
        this.primaryPicker.setMaxValue(initialWidth);
        this.secondaryPicker.setMinValue(0);
        this.secondaryPicker.setMaxValue(initialHeight);
        this.primaryPicker.setDisplayedValues(widthValues);
        this.secondaryPicker.setDisplayedValues(heightValues);
        this.firstValues = widthValues;
        this.secondValues = heightValues;
        setPickerDividerColor(this.primaryPicker, this.context.getResources().getColor(2131558520));
        setPickerDividerColor(this.secondaryPicker, this.context.getResources().getColor(2131558520));
        this.selectedValue = widthValues[0];
        this.selectedSecondValue = heightValues[0];
        this.primaryPicker.setOnScrollListener(new PrimaryPickerScrollListener(this));
        this.secondaryPicker.setOnScrollListener(new SecondaryPickerScrollListener(this));
    }

    /**
     * This leaves the secondary picker and selectedSecondValue untouched, so single-value
     * callbacks pass along whatever second value was already stored, which is null on a fresh
     * layout.
     */
    public final void setupSingleValues(int initialWidth, String[] widthValues) {
        this.primaryPicker.setMinValue(0);
        this.primaryPicker.setMaxValue(initialWidth);
        this.primaryPicker.setDisplayedValues(widthValues);
        this.firstValues = widthValues;
        setPickerDividerColor(this.primaryPicker, this.context.getResources().getColor(2131558520));
        this.selectedValue = widthValues[0];
        this.primaryPicker.setOnScrollListener(new SinglePickerScrollListener(this));
    }

    /**
     * Matching ignores case and tolerates null. The loops do not break, so if several entries
     * match, the last one wins. A value with no match selects index 0.
     */
    public final void selectValues(String widthValue, String heightValue) {
        int widthIndex = 0;
        for (int i = 0; i < this.firstValues.length; i++) {
            if (StringUtils.equalsIgnoreCaseNullSafe(this.firstValues[i], widthValue)) {
                widthIndex = i;
            }
        }
        int heightIndex = 0;
        for (int i = 0; i < this.secondValues.length; i++) {
            if (StringUtils.equalsIgnoreCaseNullSafe(this.secondValues[i], heightValue)) {
                heightIndex = i;
            }
        }
        this.primaryPicker.setValue(widthIndex);
        this.secondaryPicker.setValue(heightIndex);
        this.selectedValue = this.firstValues[widthIndex];
        this.selectedSecondValue = this.secondValues[heightIndex];
    }

    /**
     * This is the single-picker counterpart of selectValues, with the same last-match-wins and
     * default-to-index-0 rules.
     */
    public final void selectValue(String widthValue) {
        int widthIndex = 0;
        if (this.firstValues != null) {
            for (int i = 0; i < this.firstValues.length; i++) {
                if (StringUtils.equalsIgnoreCaseNullSafe(this.firstValues[i], widthValue)) {
                    widthIndex = i;
                }
            }
        }
        this.primaryPicker.setValue(widthIndex);
        this.selectedValue = this.firstValues[widthIndex];
    }

    /**
     * The text arguments are applied only when showing the views. Hiding uses GONE, so the views
     * also give up their space in the layout.
     */
    public final void setDetailsVisible(boolean visible, String title, String subtitle, String detail) {
        if (visible) {
            this.titleView.setVisibility(View.VISIBLE);
            this.subtitleView.setVisibility(View.VISIBLE);
            this.detailView.setVisibility(View.VISIBLE);
            this.titleView.setText(title);
            this.subtitleView.setText(subtitle);
            this.detailView.setText(detail);
            return;
        }
        this.titleView.setVisibility(View.GONE);
        this.subtitleView.setVisibility(View.GONE);
        this.detailView.setVisibility(View.GONE);
    }

    /**
     * Hides the second picker and all three text views without clearing any stored values or
     * listeners.
     */
    public final void resetPanel() {
        this.secondaryPicker.setVisibility(View.GONE);
        setDetailsVisible(false, null, null, null);
    }
}
