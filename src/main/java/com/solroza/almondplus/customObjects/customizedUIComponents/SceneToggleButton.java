/*
 * Builds the controls for a list of element rows: toggle buttons, numeric text fields, a color
 * picker or sliders, laid out as a first row, a divider line and a second row. populate walks the
 * list and creates one view per allowed toggle value or per other row. It gives toggle buttons
 * sequential ids, stores the row number as their content description and attaches callback objects
 * that hold this layout. Those ids let disableOtherButtons switch off every other toggle in the
 * same row, so each row acts as a single choice. After each element row the whole layout is torn
 * down and rebuilt, so the final views reflect every row processed.
 */
package com.solroza.almondplus.customObjects.customizedUIComponents;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import com.solroza.almondplus.R;
import com.solroza.almondplus.customObjects.callbacks.CommandListener;
import com.solroza.almondplus.devicedata.DeviceDisplayHelper;
import com.solroza.almondplus.devicedata.Element;
import com.solroza.almondplus.devicedata.ElementRow;
import com.solroza.almondplus.devicedata.ValueFormatter;
import com.solroza.almondplus.devicedata.ValueOption;
import com.solroza.almondplus.devices.info.DeviceState;
import com.solroza.almondplus.devices.info.DeviceSummary;
import com.solroza.almondplus.request.CurrentAlmond;
import com.solroza.almondplus.rules.HelperUtils;
import com.solroza.almondplus.scenes.SceneItems;
import com.solroza.almondplus.util.AppUtils;
import com.solroza.almondplus.util.Logger;
import com.solroza.almondplus.util.ParseUtils;
import com.solroza.almondplus.util.StringUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

/**
 * Scene ToggleButton
 * <p/>
 * This layout helps in managing multiple scene buttons in rows so that it can be managed accordingly
 *
 */
@SuppressLint("NewApi")
public class SceneToggleButton extends LinearLayout {
    final Context context;
    CommandListener callback;
    /**
     * Next id to hand out, and so the number of toggle buttons created; disableOtherButtons scans
     * the ids below it.
     */
    int childCount;
    /**
     * Set when a slider row is built; populate never clears it, so it stays true across later
     * calls.
     */
    boolean hasCustomRow = false;

    // disables every other button that belongs to the same row
    static void disableOtherButtons(SceneToggleButton button, int selectedId, String rowNo) {
        // Toggle ids run from 0 to childCount - 1 as populate assigns them. For example, with ids
        // 0-5 where 0-2 carry row "1", selecting id 1 disables 0 and 2 and leaves 3-5 alone. Every
        // view found must have a content description and be a SceneButton, or the toString call or
        // the cast fails.
        for (int id = 0; id < button.childCount; id++) {
            View view = button.findViewById(id);
            if (view != null && id != selectedId
                    && StringUtils.equalsIgnoreCaseNullSafe(view.getContentDescription().toString(), rowNo)) {
                ((SceneButton) view).disable();
            }
        }
    }

    public SceneToggleButton(final Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        this.setGravity(Gravity.CENTER);
    }

    private LinearLayout createRow() {
        LinearLayout newRow = new LinearLayout(context);
        LayoutParams publicElementRow = new LinearLayout.LayoutParams
                (LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        newRow.setLayoutParams(publicElementRow);
        newRow.setOrientation(LinearLayout.HORIZONTAL);
        newRow.setGravity(Gravity.CENTER);
        return newRow;
    }

    /**
     * bind the list of {@link com.solroza.almondplus.devicedata.ElementRow}
     */
    public final void populate(List<ElementRow> list, boolean fromScene, final boolean isEditPage) {
        // Clearing the views and resetting childCount lets populate run again, with ids restarting
        // at 0 so they line up with disableOtherButtons.
        this.removeAllViews();
        childCount = 0;
        // rowCount counts items placed in either row overall, not per row. columnCount goes up
        // only for some kinds of items and decides whether the first row is wrapped in the scroll
        // view.
        int rowCount = 0;
        int columnCount = 0;
        final HorizontalScrollView lv = new HorizontalScrollView(context);
        final LayoutParams elementRow = new LinearLayout.LayoutParams
                (LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        lv.setLayoutParams(elementRow);
        LinearLayout firstRow = createRow();
        LinearLayout secondRow = createRow();
        // One divider instance is shared by every slider and is also the view added between the
        // two rows.
        View line = View.inflate(context, R.layout.line, null);

        for (ElementRow r : list) {
            final String rowno = r.rowNo + "";
            if (r.element.layoutMode.equalsIgnoreCase("Toggle")) {

                final Collection<String> values;
                // Rows with flags 65 use the fixed keys "2" to "7" instead of the element's value
                // map, but each key is still looked up in that map.
                if (r.flags != 65) {
                    values = r.element.values.keySet();
                } else {
                    String[] list1 = new String[]{"2", "3", "4", "5",
                            "6", "7"};
                    final ArrayList<String> list2 = new ArrayList<String>(
                            Arrays.asList(list1));
                    values = list2;
                }

                for (final String name : values) {
                    final ValueOption valueOption = r.element.values.get(name);
                    // A value excluded from "rule" is skipped outside scenes, and one excluded
                    // from "scene" is skipped inside scenes.
                    if (!fromScene && !SceneItems.doesNotContain(valueOption.excludeFrom, "rule")) {
                        continue;
                    }
                    if (fromScene && !SceneItems.doesNotContain(valueOption.excludeFrom, "scene")) {
                        continue;
                    }
                    // For column 502, row 2, only the button whose key matches the current value's
                    // key is kept, so r.value must be non-null there.
                    if ((r.colNo == 502 && r.rowNo == 2) && !r.value.key.equalsIgnoreCase(name)) {
                        continue;
                    }
                    final SceneButton button;
                    if (isEditPage) {
                        button = new SceneButton(context, null);
                    } else {
                        button = new SceneButton(context, valueOption.order);
                    }
                    // Sequential ids plus the row number as content description are exactly what
                    // disableOtherButtons matches on.
                    button.setId(childCount++);
                    button.setContentDescription(rowno);
                    button.setTag(valueOption.key);
                    button.actionListener = new SceneToggleCallback(this, isEditPage, rowno, button);
                    button.listener = new SceneValueCallback(this, r, button);
                    // Flag 502 and 65 rows put all their buttons in the first row and count toward
                    // columnCount. Other rows fill the first row up to four items and overflow
                    // into the second. Example: six such buttons in an empty layout become items
                    // 0-3 in the first row and 4-5 in the second. Because rowCount is shared, a
                    // later row starting at rowCount 4 goes straight to the second row.
                    if (r.flags == 502 || r.flags == 65) {
                        firstRow.addView(button);
                        columnCount++;
                        rowCount++;
                    } else {
                        if (rowCount < 4) {
                            firstRow.addView(button);
                            rowCount++;
                        } else {
                            secondRow.addView(button);
                            rowCount++;
                        }
                    }

                    // updating view
                    if (isEditPage) {
                        ValueOption selected = r.value;
                        button.button.setBackground(button.getResources().getDrawable(valueOption.iconRes));
                        button.button.setTag(valueOption.key);
                        button.label.setText(SceneButton.formatLabel(valueOption.appLabel.toUpperCase()));
                        if (selected != null) {
                            // A button is lit only when its key equals the selected key, ignoring
                            // case, and that key is not "condition". With no selection every
                            // button is disabled.
                            if (StringUtils.equalsIgnoreCaseNullSafe(valueOption.key, selected.key) && !selected.key.equals("condition")) {
                                button.enable();
                            } else {
                                button.disable();
                            }
                        } else {
                            button.disable();
                        }
                    } else {
                        Logger.e("SceneButton", "came into setActionValues method for value "
                                + valueOption.key + " and count is " + valueOption.order);
                        button.button.setBackground(button.getResources().getDrawable(valueOption.iconRes));
                        button.button.setTag(valueOption.key);
                        button.label.setText(SceneButton.formatLabel(valueOption.appLabel.toUpperCase()));
                        // Order 0 disables the button and hides its img_2 view; any other order is
                        // passed to setCount.
                        if (valueOption.order == 0) {
                            button.disable();
                            button.findViewById(R.id.img_2).setVisibility(View.GONE);
                        } else {
                            button.setCount(valueOption.order);
                        }
                    }
                }
            } else if (r.element.layoutMode.equalsIgnoreCase("TextView")) {
                // isEditPage is passed as the row's enabled flag and fromScene as its showLabel
                // flag.
                final TextRuleRow textView = new TextRuleRow(context, r, isEditPage, fromScene, new SceneSelectionCallback(this, r));
                firstRow.addView(textView);
                columnCount++;
            } else if (r.element.layoutMode.equalsIgnoreCase("Hue")) {
                HueComponent hueComponent = new HueComponent(context);
                hueComponent.updateElement(r);
                // Only the picker layout and label stay visible. Hue items leave rowCount and
                // columnCount unchanged, so they never push later items to the second row or turn
                // on scrolling.
                hueComponent.checkBox.setVisibility(View.GONE);
                hueComponent.valueBar.setVisibility(View.GONE);
                hueComponent.saturationBar.setVisibility(View.GONE);
                hueComponent.colorPicker.setVisibility(View.GONE);
                hueComponent.pickerLayout.setVisibility(View.VISIBLE);
                hueComponent.hiddenLayout.setVisibility(View.GONE);
                hueComponent.labelText.setVisibility(View.VISIBLE);
                hueComponent.labelText.setText(hueComponent.getResources().getString(R.string.uiSettings).toUpperCase());

                // Default device options are searched by the row's column number. The color is
                // preset only for type 64 on row 3, from the state's value code 3; state must be
                // non-null here.
                DeviceState state = AppUtils.findDeviceById(HelperUtils.buildDefaultOptions(), r.colNo);
                if (state.type == 64) {
                    if (r.rowNo == 3) {
                        hueComponent.setColorValue(DeviceDisplayHelper.getValueByCode(state, 3));
                    }

                }
                hueComponent.setListener(new SceneValueCallback2(this, r));
                firstRow.addView(hueComponent);
            } else {
                hasCustomRow = true;
                final SliderButton sliderButton;
                if (isEditPage) {
                    sliderButton = new SliderButton(context, line, isEditPage, fromScene, r, (byte) 0);
                } else {
                    sliderButton = new SliderButton(context, r.element.tabIndex, line, isEditPage, fromScene, r);
                }
                String selectedValue = null;
                String displayValue;
                int value;
                if (r.value != null && r.value.key != null) {
                    Logger.d("SceneToggleButton", "previously selected , entry value not null");

                    // A stored selection is shown by its label as is, with no scaling or unit.
                    selectedValue = r.value.appLabel;

                } else {
                    Logger.d("SceneToggleButton", "previously not selected , entry value is null");

                    // With no selection, the text comes from the default device state: the name of
                    // the last summary whose status equals the row number, or formatter.min when
                    // none matches.
                    DeviceState dev = AppUtils.findDeviceById(HelperUtils.buildDefaultOptions(), r.colNo);

                    if (StringUtils.isBlank(selectedValue)) {
                        for (DeviceSummary summary : dev.states) {
                            if (summary.getStatus() == r.rowNo) {
                                selectedValue = summary.getName();
                            }
                        }
                    }


                    // The raw number is multiplied by factor and rounded. When the unit is a
                    // summary key, the result goes through fahrenheitToCelsius and "°C" is shown
                    // instead. Example: name "50", factor 2 and unit "%", which is not a summary
                    // key, give 100 and the text "100%".
                    ValueFormatter formatter = r.element.formatter != null ? r.element.formatter : new ValueFormatter();
                    displayValue = formatter.unit != null ? formatter.unit : "";
                    if (CurrentAlmond.hasSummaryKey(displayValue)) {
                        displayValue = "°C";
                        if (!StringUtils.isBlank(selectedValue)) {
                            value = ValueFormatter.fahrenheitToCelsius(Math.round(ParseUtils.toFloat(selectedValue) * formatter.factor));
                        } else {
                            value = ValueFormatter.fahrenheitToCelsius(Math.round(ParseUtils.toFloat("" + formatter.min) * formatter.factor));
                        }
                    } else {
                        if (!StringUtils.isBlank(selectedValue)) {
                            value = Math.round(ParseUtils.toFloat(selectedValue) * formatter.factor);
                        } else {
                            value = Math.round(ParseUtils.toFloat("" + formatter.min) * formatter.factor);
                        }
                    }
                    selectedValue = value + displayValue;
                }
                Logger.d("SceneToggleButton", "text" + selectedValue);

                // On the edit page a slider is highlighted in white when its stored value has a
                // non-blank key; otherwise its colors are reset.
                if (isEditPage) {
                    Element element = r.element;
                    ValueOption selected = r.value;

                    sliderButton.valueView.setText(selectedValue);
                    sliderButton.titleView.setText(SceneButton.formatLabel(element.label.toUpperCase()));
                    if (selected != null) {
                        if (!StringUtils.isBlank(selected.key)) {
                            Logger.e("SceneButton", "enable ");
                            sliderButton.valueView.setBackgroundColor(sliderButton.getResources().getColor(R.color.white));
                            sliderButton.valueView.setTag("true");
                            if (sliderButton.unitView.getVisibility() == View.VISIBLE) {
                                sliderButton.unitView.setBackgroundColor(sliderButton.getResources().getColor(R.color.white));
                            }
                            sliderButton.titleView.setTextColor(sliderButton.getResources().getColor(R.color.white));
                        } else {
                            sliderButton.resetColors();
                        }
                    } else {
                        sliderButton.resetColors();
                    }
                } else {
                    Element element = r.element;
                    sliderButton.valueView.setText(selectedValue);
                    sliderButton.titleView.setText(SceneButton.formatLabel(element.label.toUpperCase()));
                    // Outside the edit page tabIndex acts like the toggle order. 0 resets the
                    // slider and hides img_2; any other value highlights it and shows tabIndex in
                    // the count view.
                    if (element.tabIndex == 0) {
                        sliderButton.resetColors();
                        sliderButton.findViewById(R.id.img_2).setVisibility(View.GONE);
                    } else {
                        Integer count = element.tabIndex;
                        sliderButton.valueView.setBackgroundColor(sliderButton.getResources().getColor(R.color.blackish));
                        sliderButton.valueView.setTag("true");
                        sliderButton.titleView.setTextColor(sliderButton.getResources().getColor(R.color.blackish));
                        sliderButton.findViewById(R.id.img_2).setVisibility(View.VISIBLE);
                        sliderButton.countView.setVisibility(View.VISIBLE);
                        String countText = sliderButton.countView.getText().toString();
                        int totalCount = StringUtils.isBlank(countText) ? 1 : ParseUtils.toInt(countText) + 1;
                        sliderButton.countView.setText(count != null ? count.toString() : String.valueOf(totalCount));
                    }
                }
                sliderButton.listener = new SceneSelectionCallback2(this, r);
                // Sliders go to the second row once four items have been placed, except in flag
                // 502 rows, which stay in the first row.
                if (r.flags != 502 && rowCount >= 4) {
                    secondRow.addView(sliderButton);
                    rowCount++;
                    columnCount++;
                } else {
                    firstRow.addView(sliderButton);
                    rowCount++;
                    columnCount++;
                }
            }
            // Everything is detached before being re-added, because firstRow, the scroll view,
            // line and secondRow may still have a parent from the previous pass, and adding a view
            // that has one throws. An empty list never reaches this, leaving the layout empty.
            this.removeAllViews();
            if (columnCount > 2) {
                // A HorizontalScrollView holds only one child, so its old child is removed before
                // firstRow goes back in. With more than two counted columns the first row scrolls
                // instead of squeezing.
                lv.removeAllViews();
                lv.addView(firstRow);
                this.addView(lv);
            } else {
                this.addView(firstRow);
            }

            this.addView(line);
            this.addView(secondRow);
        }
    }

    public final void setCallback(CommandListener callback) {
        this.callback = callback;
    }
}
