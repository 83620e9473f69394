/*
 * Routes row actions from the scene toggle list in ScheduleSelectorView. Row 2 with a key opens an
 * inline two-column picker of period and weather labels. Row 2 without a key closes the picker; if
 * it was open, the picked labels are turned back into a weather key and forwarded. Row 1 and other
 * rows go straight to the owner's clickListener. The owner's selectedKey and selectedValue keep
 * the picked labels between calls, and PeriodSelectionListener updates them.
 */
package com.solroza.almondplus.rules;

import android.view.View;

import com.solroza.almondplus.customObjects.callbacks.CommandListener;
import com.solroza.almondplus.customObjects.customizedUIComponents.NumberPickerLayout;
import com.solroza.almondplus.devicedata.Element;
import com.solroza.almondplus.devicedata.ElementRow;
import com.solroza.almondplus.sdk.AlmondPlusSDK;
import com.solroza.almondplus.util.ParseUtils;
import com.solroza.almondplus.util.StringUtils;

import java.util.Iterator;

final class SceneSelectionListener implements CommandListener {
    final ScheduleSelectorView owner;

    SceneSelectionListener(ScheduleSelectorView scheduleSelectorView) {
        owner = scheduleSelectorView;
    }

    @Override
    public final void onAction(ElementRow item, String key, String command) {
        if (item.rowNo == 2 && key != null) {
            owner.choiceContents.setVisibility(View.VISIBLE);
            // scenes must not be empty; the first scene is the fallback, and the loop keeps the
            // last row whose rowNo is 2.
            ElementRow localItem = (ElementRow) owner.scenes.get(0);
            for (Iterator iter = owner.scenes.iterator(); iter.hasNext(); ) {
                ElementRow listElement = (ElementRow) iter.next();
                if (listElement.rowNo == 2) {
                    localItem = listElement;
                }
            }
            // Each label array follows HashMap iteration order, so index 0 is whichever entry the
            // map yields first.
            final String[] periodLabels = (String[]) owner.periodLabelMap.values().toArray(new String[owner.periodLabelMap.values().size()]);
            final String[] altWeatherLabels = (String[]) owner.altWeatherLabelMap.values().toArray(new String[owner.altWeatherLabelMap.values().size()]);
            final String[] weatherLabels = (String[]) owner.weatherLabelMap.values().toArray(new String[owner.weatherLabelMap.values().size()]);
            PeriodSelectionListener periodListener = new PeriodSelectionListener(owner, periodLabels, altWeatherLabels, weatherLabels);
            // Only on the first open, the selection defaults to the first period label paired with
            // the first day-time weather label.
            if (owner.selectedKey == null && owner.selectedValue == null) {
                owner.selectedKey = periodLabels[0];
                owner.selectedValue = weatherLabels[0];
            }
            owner.pickerLayout = new NumberPickerLayout(owner.context, localItem, periodListener);
            // The second column depends on the remembered period, so reopening shows the set that
            // matches it.
            owner.pickerLayout.setupDualValues(1, 18, periodLabels, StringUtils.equalsIgnoreCaseNullSafe(owner.selectedKey, "Day Time") ? weatherLabels : altWeatherLabels);
            owner.pickerLayout.selectValues(owner.selectedKey, owner.selectedValue);
            owner.pickerLayout.setDetailsVisible(false, null, null, null);
            // Old content is cleared so that reopening replaces the picker instead of stacking a
            // second one.
            owner.choiceContents.removeAllViews();
            owner.choiceContents.addView(owner.pickerLayout);
            return;
        } else if (item.rowNo == 1) {
            owner.clickListener.onAction(item, key, null);
        } else if (item.rowNo == 2 && key == null) {
            // The container's visibility serves as the picker's open or closed state.
            if (owner.choiceContents.getVisibility() == View.VISIBLE) {
                owner.choiceContents.setVisibility(View.GONE);
                String action = null;
                if (StringUtils.equalsIgnoreCaseNullSafe(owner.selectedKey, "Day Time")) {
                    // "Day Time" with the label for "rain" gives "rain"; any other period gives
                    // "nt_rain" from the alternate map.
                    action = (String) ParseUtils.findKeyByValue(owner.weatherLabelMap, owner.selectedValue);
                } else {
                    action = "nt_" + (String) ParseUtils.findKeyByValue(owner.altWeatherLabelMap, owner.selectedValue);
                }

                Element sceneElement = (Element) AlmondPlusSDK.deviceCache.get(-34);
                // Forwarding happens only when the cached element under -34 holds a values entry
                // for the built key.
                if (sceneElement != null && sceneElement.values != null && sceneElement.values.get(action) != null) {
                    for (Iterator it = owner.scenes.iterator(); it.hasNext(); ) {
                        ElementRow candidate = (ElementRow) it.next();
                        // Every row with rowNo 2 receives the action as its key.
                        if (candidate.rowNo == 2) {
                            owner.clickListener.onAction(candidate, action, null);
                        }
                    }
                }
                // Returns without forwarding the original item, so closing an open picker sends
                // only the weather action, if any.
                return;
            } else {
                owner.choiceContents.setVisibility(View.GONE);
            }
            // Reached only when the picker was already hidden, so the plain row action passes
            // through with its command.
            owner.clickListener.onAction(item, key, command);

        } else {
            owner.clickListener.onAction(item, key, command);
        }
    }
}
