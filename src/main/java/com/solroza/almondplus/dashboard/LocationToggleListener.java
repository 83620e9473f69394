/*
 * Click listener for one row of the SetLocation list. It toggles that row's name in selectedNames
 * and then rebuilds the list.
 */
package com.solroza.almondplus.dashboard;

import android.view.View;

final class LocationToggleListener implements View.OnClickListener {
    final SetLocation location;
    final int index;

    LocationToggleListener(SetLocation location, int index) {
        this.location = location;
        this.index = index;
    }

    @Override
    public final void onClick(View v) {
        // index is the row position fixed when refreshLocationList built the row, so it must still
        // be a valid position in deviceNames.
        location.selectedName = (String) location.deviceNames.get(index);

        // A name that is not selected is appended, and a selected name has its first occurrence
        // removed; for example, tapping "Home" twice adds it and then removes it.
        if (location.selectedNames.size() == 0 || !location.selectedNames.contains(location.selectedName)) {
            location.selectedNames.add(location.selectedName);
        } else if (location.selectedNames.contains(location.selectedName)) {
            int indexOfSelectedName = location.selectedNames.indexOf(location.selectedName);
            location.selectedNames.remove(indexOfSelectedName);
        }

        location.refreshLocationList();
    }
}
