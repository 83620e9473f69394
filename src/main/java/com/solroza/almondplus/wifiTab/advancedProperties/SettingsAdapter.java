/*
 * Builds one row per Integer string-resource id for AdvancedPropertiesFragment's lists, inflating
 * a fresh row on every getView call without reusing convertView. Each row's text, icon and tags
 * come from its id and position, while the fragment's listName and titleMap choose the icon set
 * and tags. Those fragment fields must therefore be set before the list draws.
 */
package com.solroza.almondplus.wifiTab.advancedProperties;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solroza.almondplus.R;
import com.solroza.almondplus.util.AppUtils;
import com.solroza.almondplus.util.StringUtils;

import java.util.List;
import java.util.Map;

public final class SettingsAdapter extends ArrayAdapter {

    final AdvancedPropertiesFragment fragment;
    Context context;
    List items;
    /**
     * When false, no row gets an icon, whatever the maps hold.
     */
    boolean showIcons;

    public SettingsAdapter(AdvancedPropertiesFragment fragment, Context context, List items, boolean showIcons) {
        super(context, 2130903102, items);
        this.fragment = fragment;
        this.context = context;
        this.items = items;
        this.showIcons = showIcons;
    }

    @SuppressLint("NewApi")
    @Override
    public View getView(int position, final View convertView, ViewGroup parent) {
        LayoutInflater inflater = ((Activity) getContext()).getLayoutInflater();
        View row = inflater.inflate(2130903102, null);

        RowHolder holder = new RowHolder();
        holder.rowLayout = (LinearLayout) row.findViewById(R.id.laySettingsRow);
        holder.rowLayout.setTag(position);
        row.setTag(holder);

        int content = (Integer) getItem(position);

        ImageView iconImageView = (ImageView) holder.rowLayout.findViewById(R.id.imgIcon);
        TextView contentTextView = (TextView) holder.rowLayout.findViewById(R.id.lblTitle);

        // titleMap has keys 0 to 3 only, so rows past position 3 get a null tag.
        iconImageView.setTag(fragment.titleMap.get(position));
        contentTextView.setTag(fragment.titleMap.get(position));
        contentTextView.setText(fragment.getResources().getText(content));

        ImageView forwardImageView = (ImageView) holder.rowLayout.findViewById(R.id.imgForward);

        if (content == 2131231817) { // for add-pin screen
            contentTextView.setTextColor(fragment.getResources().getColor(2131558531));
            row.findViewById(R.id.imgForward).setVisibility(View.GONE);
        }
        Map imgMap;
        // Home-security rows take icons from the device-category map and all others from the
        // sensor-status map; both maps are keyed by the row's string id.
        if (StringUtils.equalsIgnoreCaseNullSafe(fragment.listName, "HomeSecurity")) {
            imgMap = AppUtils.deviceCategoryMap;
        } else {
            imgMap = AppUtils.sensorStatusMap;
        }

        if (imgMap.containsKey(content) && showIcons) {
            iconImageView.setVisibility(View.VISIBLE);
            int imgName = (Integer) imgMap.get(content);
            iconImageView.setImageDrawable(context.getResources().getDrawable(imgName));
            iconImageView.setColorFilter(fragment.getResources().getColor(2131558422));
        }

        // Hides the divider under the last row only; in a four-row list that is position 3.
        if (position == items.size() - 1) {
            holder.rowLayout.findViewById(R.id.vLine).setVisibility(View.INVISIBLE);
        }

        // The forward arrow's tag carries the row's string id.
        forwardImageView.setTag(content);
        return row;
    }
}
