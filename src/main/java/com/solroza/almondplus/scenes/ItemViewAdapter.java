/*
 * Shows a list whose items are themselves views: each row is a container layout, and getView moves
 * the item's view into it. A ContainerHolder stored as the row tag limits the container lookup to
 * the first inflation of each row.
 */
package com.solroza.almondplus.scenes;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;

import com.solroza.almondplus.R;

import java.util.List;

final class ItemViewAdapter extends ArrayAdapter {
    Activity activity;
    List items = null;

    public ItemViewAdapter(Activity activity, List items) {
        super(activity, 2130903182, items);
        this.activity = activity;
        this.items = items;
    }

    @Override
    @SuppressLint("NewApi")
    public final View getView(int position, View convertView, ViewGroup parent) {
        ContainerHolder holder;
        // A row is inflated and tagged with its holder only when the list has no recycled row to
        // hand over.
        if (convertView == null) {
            LayoutInflater inflater = activity.getLayoutInflater();
            convertView = inflater.inflate(2130903239, parent, false);
            holder = new ContainerHolder();
            holder.container = (LinearLayout) convertView.findViewById(R.id.container_view);
            holder.container.setTag(position);
            convertView.setTag(holder);
        } else {
            holder = (ContainerHolder) convertView.getTag();
        }

        // The cast holds only while every item in the list is a View.
        View v = (View) this.getItem(position);
        // A view can have only one parent. A view attached to another row is detached first;
        // one already in this container is left where it is.
        if (v.getParent() != holder.container) {
            if (v.getParent() != null) ((ViewGroup) v.getParent()).removeView(v);
            // Clearing first keeps one item per row when a recycled row still holds the view of
            // another position.
            holder.container.removeAllViews();
            holder.container.addView(v);
        }
        return convertView;
    }
}
