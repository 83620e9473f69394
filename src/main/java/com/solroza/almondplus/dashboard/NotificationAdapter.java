/*
 * ArrayAdapter over NotificationItem objects whose rows are built by createItemView. Each call
 * inflates notification_activity_list_layout, puts the item's link in the time_stamp view and its
 * title in the description, and shows a tinted icon only when the link is not null.
 */
package com.solroza.almondplus.dashboard;

import android.app.Activity;
import android.graphics.PorterDuff;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.solroza.almondplus.R;
import com.solroza.almondplus.customObjects.customizedUIComponents.NKTextView;
import com.solroza.almondplus.notification.NotificationItem;

import java.util.List;

public final class NotificationAdapter extends ArrayAdapter {
    private String currentName = null;
    private Activity activity;
    /**
     * Kept alongside the superclass copy so that createItemView can index it; position must be
     * within its size.
     */
    private List items;

    public NotificationAdapter(Activity activity, List items, String currentName) {

        super(activity, R.layout.notification_activity_list_layout, items);
        this.activity = activity;
        this.items = items;
        this.currentName = currentName;
    }

    @Override
    public final View getView(final int position, View convertView, ViewGroup parent) {
        return null;
    }

    public final View createItemView(int position) {
        // A new view is inflated on every call with no recycling. With a null parent the attach
        // flag has no effect, and the root is returned unattached.
        View view = activity.getLayoutInflater().inflate(
                R.layout.notification_activity_list_layout, null, true);

        TextView txtTitle = (TextView) view.findViewById(R.id.time_stamp);
        ImageView imageView = (ImageView) view.findViewById(R.id.notification_icon);
        NKTextView txtDescription = (NKTextView) view
                .findViewById(R.id.notification_string);
        // Items must be NotificationItem objects, or the cast throws ClassCastException.
        NotificationItem item = (NotificationItem) items.get(position);

        txtTitle.setText(item.link);
        txtDescription.setText(item.title);
        // A null link hides the icon, and setText(null) above leaves the time stamp empty.
        if (item.link == null) {
            imageView.setVisibility(View.GONE);
        } else {
            imageView.setVisibility(View.VISIBLE);
            imageView.setImageResource(item.iconResId);
            // A colorResId of 0 means no color was given, so the static_grey tint is used instead.
            if (item.colorResId == 0) {
                imageView.setColorFilter(
                        activity.getResources().getColor(R.color.static_grey), PorterDuff.Mode.SRC_ATOP);
            } else {
                imageView.setColorFilter(activity.getResources().getColor(item.colorResId), PorterDuff.Mode.SRC_ATOP);
            }
        }
        return view;
    }
}
