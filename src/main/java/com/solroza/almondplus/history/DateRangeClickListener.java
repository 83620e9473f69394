/*
 * Turns the period chosen in BandwidthSelectionFragment into three values: a day count
 * (selectedValue), an end date (selectedDate) and a label (displayText). It then navigates on, or
 * shows a toast if no end date could be set. The three preset names are matched ignoring case; any
 * other value reads the calendar picker instead.
 */
package com.solroza.almondplus.history;

import android.view.View;
import android.widget.Toast;

import com.solroza.almondplus.util.StringUtils;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

final class DateRangeClickListener implements View.OnClickListener {
    final BandwidthSelectionFragment fragment;

    DateRangeClickListener(BandwidthSelectionFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        if (StringUtils.equalsIgnoreCaseNullSafe(fragment.value, "Today")) {
            // Presets give 1, 7 or 30 days ending today, and keep the preset name as the label.
            fragment.selectedValue = "1";
            fragment.selectedDate = DateHelper.resolveRelativeDate("today");
            fragment.displayText = fragment.value;
        } else if (StringUtils.equalsIgnoreCaseNullSafe(fragment.value, "Last Week")) {
            fragment.selectedValue = "7";
            fragment.selectedDate = DateHelper.resolveRelativeDate("today");
            fragment.displayText = fragment.value;
        } else if (StringUtils.equalsIgnoreCaseNullSafe(fragment.value, "Last Month")) {
            fragment.selectedValue = "30";
            fragment.selectedDate = DateHelper.resolveRelativeDate("today");
            fragment.displayText = fragment.value;
        } else {
            ArrayList tempSelected = (ArrayList) fragment.calendarPicker.getSelectedDates();
            if (tempSelected.size() > 0) {
                // Custom ranges count the picked days and end on the last selected date; for
                // example, three picked days give selectedValue "3". The label is "dd MMM yyyy"
                // for one day or "first - last" for more. These are the 11-character and
                // 25-character shapes that SelectedDateRange splits apart.
                fragment.selectedValue = String.valueOf(tempSelected.size());
                fragment.selectedDate = new SimpleDateFormat("yyyy-MM-dd").format((Date) tempSelected.get(tempSelected.size() - 1));
                DateFormat format = new SimpleDateFormat("dd MMM yyyy");
                if (tempSelected.size() == 1) {
                    fragment.displayText = format.format((Date) tempSelected.get(0));
                } else {
                    fragment.displayText = format.format((Date) tempSelected.get(0)) + " - " + format.format((Date) tempSelected.get(tempSelected.size() - 1));
                }
            } else {
                fragment.selectedDate = null;
                fragment.selectedValue = null;
            }
        }
        if (fragment.selectedDate != null) {
            fragment.navigate(false);
        } else {
            fragment.messageToast = Toast.makeText(fragment.activity, "Please select any dates", Toast.LENGTH_SHORT);
            fragment.messageToast.show();
        }
    }
}
