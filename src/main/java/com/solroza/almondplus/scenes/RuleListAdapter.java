/*
 * Builds the rows of the scene list from ScheduleConfig items, each a DeviceHeaderComponent plus a
 * colored side strip. Besides drawing, getView writes each item's pending flag from whether its
 * label appears in owner.sceneNames, and binds the row's edit panel to a SceneItemClickListener. A
 * ViewHolder stored as the row tag caches the two views.
 */
package com.solroza.almondplus.scenes;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.RelativeLayout;

import com.solroza.almondplus.R;
import com.solroza.almondplus.customObjects.customizedUIComponents.DeviceHeaderComponent;
import com.solroza.almondplus.rules.HelperUtils;
import com.solroza.almondplus.rules.ScheduleConfig;

import java.util.List;

final class RuleListAdapter extends ArrayAdapter {

    public List items = null;
    final ScenesFragment owner;

    public RuleListAdapter(ScenesFragment fragment, Context context, List items) {
        super(context, 2130903183, items);
        owner = fragment;
        this.items = items;
    }

    @Override
    @SuppressLint("NewApi")
    public final View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            // Falls back to the adapter's context when the fragment has no activity.
            LayoutInflater inflater = owner.getActivity() != null ? owner.getActivity().getLayoutInflater() : LayoutInflater.from(getContext());
            convertView = inflater.inflate(2130903183, null);
            holder = new ViewHolder();
            holder.view = convertView.findViewById(R.id.left_color_indicator);
            holder.header = (DeviceHeaderComponent) convertView.findViewById(R.id.device_status);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        ScheduleConfig item = (ScheduleConfig) this.getItem(position);
        // A null item leaves the row as it is, with whatever a recycled row showed before.
        if (item != null) {
            // rows cycle through eight shades of green
            String[] colors = {"#00cc74", "#00b365", "#009957", "#008048", "#00663a", "#008048", "#009957", "#00b365"};
            // Example: position 10 gives 10 % 8 = 2, so the strip is #009957; positions 0 and 8
            // share #00cc74.
            int color_pos = position % 8;
            holder.view.setBackgroundColor(Color.parseColor(colors[color_pos]));

            // The icon follows item.active and the subtitle counts primaryItems, so three entries
            // give "3 SENSORS"; a null list gives "0 SENSORS".
            holder.header.showState(item.active ? 2130837668 : 2130837647, item.label, item.primaryItems != null ? item.primaryItems.size() + " SENSORS" : "0 SENSORS");
            // pending is written here from owner.sceneNames, and SceneRequest later sends pending
            // as VoiceCompatible.
            if (HelperUtils.containsIgnoreCase(item.label, owner.sceneNames)) {
                item.pending = true;
                // The link icon follows the same match as the flag.
                holder.header.updateLinkIcon(getContext().getResources(), true, "echo");
            } else {
                item.pending = false;
                holder.header.updateLinkIcon(getContext().getResources(), false, "echo");
            }
            holder.header.statusIcon.setImageDrawable(getContext().getResources().getDrawable(2130837991));
            // A new listener is set on every bind, so a recycled row always opens the item now
            // shown in it.
            holder.header.findViewById(R.id.edit_panel).setOnClickListener(new SceneItemClickListener(RuleListAdapter.this, item, position));
            holder.header.setClickListener(item);
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // The params object is new on each bind, so the margins are set every time.
            layoutParams.setMargins(0, 20, 0, 25);
            holder.header.findViewById(R.id.device_status_text_container).setLayoutParams(layoutParams);
        }
        return convertView;
    }


}
