/*
 * Handles taps on the schedule grid, whose positions run in rows of 9. A tap on a day header in
 * the top or bottom row toggles that whole weekday column, and a tap on an inner hour cell toggles
 * only that cell. Taps on hour labels and corners just paint the cell with the off colour. The
 * selection lives in the fragment's selectedHeaders and selectedCells lists, which the adapter
 * reads when it redraws. A column toggle uses the per-column id sets that the adapter fills while
 * it draws cells.
 */
package com.solroza.almondplus.devices;

import android.view.View;
import android.widget.AdapterView;

import com.solroza.almondplus.R;

import java.util.TreeSet;

final class GridItemClickListener implements AdapterView.OnItemClickListener {

    private final ScheduleGridAdapter adapter;
    private final ScheduleGridFragment fragment;

    GridItemClickListener(ScheduleGridFragment fragment, ScheduleGridAdapter adapter) {
        super();
        this.fragment = fragment;
        this.adapter = adapter;
    }

    public void onItemClick(AdapterView parent, View view, int position, long id) {
        // Row 0, row 25, column 0 or column 8 form the border; every other position is an inner
        // hour cell.
        if (position / 9 == 0 || position / 9 == 25 || position % 9 == 0 || position % 9 == 8) {
            // Inside the border, only columns 1..7 of rows 0 and 25 are day headers, so hour
            // labels and corners stop here.
            if ((position % 9 <= 0 || position % 9 >= 8) || (position / 9 != 0 && position / 9 != 25)) {
                view.setBackgroundColor(this.fragment.getResources().getColor(R.color.schedule_cell_off));
                return;
            }
            // The bottom day header row maps onto the top one.
            if (position >= 226) {
                // Example: 229 becomes 4, the Wednesday column, so both rows share one entry in
                // selectedHeaders.
                position -= 225;
            }
            int dayId = position % 9;
            TreeSet set = (TreeSet) this.fragment.daySetsByColumn.get(dayId);
            // If the header is already selected, it is cleared and each registered cell of the
            // column is dropped. Otherwise it is selected, and only the cells not yet present are
            // added, so no id is listed twice.
            if (ScheduleGridFragment.buildSummary(this.fragment.selectedHeaders, position)) {
                view.setBackgroundColor(this.fragment.getResources().getColor(R.color.schedule_cell_off));
                this.fragment.selectedHeaders.remove(new Integer(position));
                for (Object aSet : set) {
                    int cellId = (Integer) aSet;
                    if (ScheduleGridFragment.buildSummary(this.fragment.selectedCells, cellId)) {
                        this.fragment.selectedCells.remove(new Integer(cellId));
                    }
                }
            } else {
                view.setBackgroundColor(this.fragment.getResources().getColor(this.fragment.selectedColor));
                this.fragment.selectedHeaders.add(position);
                for (Object aSet : set) {
                    int cellId = (Integer) aSet;
                    if (!ScheduleGridFragment.buildSummary(this.fragment.selectedCells, cellId)) {
                        this.fragment.selectedCells.add(cellId);
                    }
                }
            }
            // Redraws every cell so the column's new colours show; the single-cell branches below
            // repaint only the tapped view.
            this.adapter.notifyDataSetChanged();
        } else if (ScheduleGridFragment.buildSummary(this.fragment.selectedCells,  position)) {
            view.setBackgroundColor(this.fragment.getResources().getColor(R.color.colorWhite));
            this.fragment.selectedCells.remove(new Integer(position));
        } else {
            this.fragment.selectedCells.add( position);
            view.setBackgroundColor(this.fragment.getResources().getColor(fragment.selectedColor));
        }
    }
}
