/*
 * Draws the 234 grid positions as square text views. Weekday labels fill the top and bottom rows,
 * hour numbers 0 to 23 fill the outer columns, and blank inner cells are coloured by whether their
 * id is in the fragment's selectedCells. While drawing each inner cell, the adapter records its id
 * in the fragment's daySetsByColumn set for that column, which the click listener uses to toggle a
 * whole day. Header colour follows selectedHeaders, where bottom-row headers are stored under the
 * top row's position.
 */
package com.solroza.almondplus.devices;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;

import com.solroza.almondplus.R;
import com.solroza.almondplus.customObjects.customizedUIComponents.NKTextView;

import java.util.TreeSet;

public final class ScheduleGridAdapter extends BaseAdapter {

    private final String[] dayLabels = new String[]{"Su", "Mo", "Tu", "We", "Th", "Fr", "Sa"};
    final ScheduleGridFragment owner;
    private final Context context;

    public ScheduleGridAdapter(ScheduleGridFragment owner, Context Context) {
        this.owner = owner;
        this.context = Context;
    }

    // 26 rows of 9 columns: day headers on the first and last row, hour labels in the outer columns.
    public int getCount() {
        return 234;
    }

    /**
     * No item objects exist; cells are identified by position alone, which is also set as the view
     * id.
     */
    public Object getItem(int position) {
        return null;
    }

    public long getItemId(int position) {
        return 0;
    }

    @SuppressLint({"ResourceAsColor"})
    public View getView(int position, View convertView, ViewGroup parent) {
        NKTextView textView;
        if (convertView == null) {
            textView = new NKTextView(this.context);
        } else {
            textView = (NKTextView) convertView;
        }
        int backgroundColor = R.color.schedule_cell_off;
        // Day headers are 1..7 on top and 226..232 on the bottom, and both map to label index
        // 0..6; for example, 226 and 1 both show "Su".
        if ((position > 0 && position <= 7) || (position >= 226 && position <= 232)) {
            int headerPosition = position;
            if (position >= 226) {
                headerPosition = position - 226;
            } else {
                headerPosition = position - 1;
            }
            // The selection is looked up by the top row's position, so 229 is checked as 4,
            // matching what the click listener stores.
            backgroundColor = ScheduleGridFragment.buildSummary(this.owner.selectedHeaders, position >= 226 ? position - 225 : position) ? this.owner.selectedColor : R.color.schedule_cell_off;
            textView.setText(this.dayLabels[headerPosition]);
        } else if ((position % 9 != 0 && position % 9 != 8) || position == 0 || position == 8 || position == 225 || position == 233) {
            if (!(position == 0 || position == 8 || position == 233 || position == 225)) {
                TreeSet<Integer> daySet;
                // Creates the column's set if none exists yet; because it is a TreeSet, redrawing
                // a cell does not add its id twice.
                if (this.owner.daySetsByColumn.get(position % 9) == null) {
                    daySet = new TreeSet();
                } else {
                    daySet = (TreeSet) this.owner.daySetsByColumn.get(position % 9);
                }
                daySet.add(Integer.valueOf(position));
                this.owner.daySetsByColumn.put(position % 9, daySet);
                textView.setText("");
                backgroundColor = ScheduleGridFragment.buildSummary(this.owner.selectedCells, position) ? this.owner.selectedColor : R.color.colorWhite;
            }
        } else {
            // Hour labels in columns 0 and 8 show the row minus one; for example, 9 and 17 show 0,
            // and 216 shows 23.
            textView.setText("" + ((position / 9) - 1));
        }
        textView.setId(position);
        textView.setTextSize(16.0f);
        textView.setFont("AvenirLTStd-Heavy.otf");
        textView.setTextColor(owner.getResources().getColor(R.color.black));
        textView.setBackgroundColor(this.owner.getResources().getColor(backgroundColor));
        textView.setLayoutParams(new AbsListView.LayoutParams(this.owner.cellSize, this.owner.cellSize));
        // 17 is Gravity.CENTER.
        textView.setGravity(17);
        return textView;
    }
}
