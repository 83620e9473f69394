/*
 * Handles taps on notification rows. An unread row is marked seen in memory, saved as read in the
 * store by its rank, and loses its new-item dot. Header rows and already-seen rows are ignored.
 */
package com.solroza.almondplus.notification;

import android.view.View;
import android.widget.AdapterView;

import com.solroza.almondplus.R;
import com.solroza.almondplus.util.Logger;

import java.util.ArrayList;
import java.util.TreeSet;

final class ItemClickListener implements AdapterView.OnItemClickListener {
    final NotificationActivity activity;
    /**
     * Positions of the section header rows, shared with the activity method that built the list.
     */
    final TreeSet<Integer> selected;
    final ArrayList<NotificationItem> items;

    ItemClickListener(final NotificationActivity activity, final TreeSet<Integer> selected, final ArrayList<NotificationItem
            > items) {
        this.activity = activity;
        this.selected = selected;
        this.items = items;
    }

    @Override
    public final void onItemClick(AdapterView<?> adapter, View view, int position, long id) {
        Logger.e("NotificationActivity", String.valueOf(position));

        // check if this is a header or if the notification was already marked
        // as read, then go away
        if (selected.contains(position) || items.get(position).isSeen) {
            return;
        }
        // mark that notification as seen
        items.get(position).isSeen = true;

        activity.store.openDatabase();
        // The row's view holder carries the rank used as the stored key. The store is opened only
        // for this write and closed right after.
        NotificationStore.markRead(((ViewHolder) view.getTag()).rank);
        activity.store.close();
        view.findViewById(R.id.new_notification_indicator).setVisibility(View.GONE);
    }
}
