/*
 * Opens CategoryDescriptionPage for a tapped history entry through the parent fragment, which must
 * be a ContainerFragment. The arguments bundle carries the list position, the selected client, the
 * HistoryItem itself, the user name, the isFromUser flag and the color, with fromSearchPage false.
 */
package com.solroza.almondplus.history;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.solroza.almondplus.container.ContainerFragment;

final class HistoryItemClickListener2 implements AdapterView.OnItemClickListener {
    final HistoryFragment fragment;

    HistoryItemClickListener2(HistoryFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onItemClick(AdapterView<?> adapterView, View view, int position, long rowId) {
        HistoryItem item = (HistoryItem) fragment.historyList.getItemAtPosition(position);
        // Header rows only label a section, so taps on them do nothing.
        if (!item.isHeader) {
            CategoryDescriptionPage categoryDescriptionPage = new CategoryDescriptionPage();
            Bundle bundle = new Bundle();
            bundle.putInt("position", position);
            bundle.putSerializable("WifiClient", fragment.selectedDevice);
            bundle.putSerializable("HistoryRecord", item);
            bundle.putString("UserName", fragment.userName);
            bundle.putBoolean("fromSearchPage", false);
            bundle.putBoolean("isFromUser", fragment.isFromUser);
            bundle.putInt("Color", fragment.color);
            categoryDescriptionPage.setArguments(bundle);
            ((ContainerFragment) fragment.getParentFragment()).switchFragment(categoryDescriptionPage, true);
        }
    }
}
