/*
 * Opens the detail page for a tapped search result. Header rows are ignored. Any other row goes to
 * a new CategoryDescriptionPage together with the owning fragment's client, user name, origin flag
 * and colour, and that page replaces the current one in the parent ContainerFragment.
 */
package com.solroza.almondplus.history;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.solroza.almondplus.container.ContainerFragment;
import com.solroza.almondplus.util.AppUtils;

final class HistoryItemClickListener implements AdapterView.OnItemClickListener {
    final HistorySearchFragment owner;

    HistoryItemClickListener(HistorySearchFragment owner) {
        this.owner = owner;
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The item is looked up in resultsList by position, so this listener belongs only on that
        // list; the whole row is serialised into the arguments as HistoryRecord, with
        // fromSearchPage set to true.
        HistoryItem data = (HistoryItem) owner.resultsList.getItemAtPosition(position);
        if (!data.isHeader) {
            AppUtils.hideKeyboard(owner.getActivity());
            CategoryDescriptionPage fragment = new CategoryDescriptionPage();
            Bundle args = new Bundle();
            args.putInt("position", position);
            args.putSerializable("WifiClient", owner.wifiClient);
            args.putString("UserName", owner.userName);
            args.putSerializable("HistoryRecord", data);
            args.putBoolean("fromSearchPage", true);
            args.putBoolean("isFromUser", owner.isFromUser);
            args.putInt("Color", owner.color);
            fragment.setArguments(args);
            ((ContainerFragment) owner.getParentFragment()).switchFragment(fragment, true);
        }
    }
}
