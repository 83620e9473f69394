/*
 * Binds each string in the list to a freshly inflated row that shows the string and a fixed icon.
 * The row whose string equals the owner's device name, ignoring case, gets its icon and text
 * tinted with one of two colors, picked by the owner's element id. Every other row hides its icon,
 * and the last row also hides one more view.
 */
package com.solroza.almondplus.devices;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import com.solroza.almondplus.customObjects.customizedUIComponents.NKTextView;
import com.solroza.almondplus.helpScreens.ScreenSlidePageFragment;
import com.solroza.almondplus.util.Logger;

import java.util.List;

public final class DeviceEditAdapter extends ArrayAdapter {
    Context context;
    public List items = null;
    final DeviceEditFragment owner;

    public DeviceEditAdapter(DeviceEditFragment owner, Context context, List items) {
        super(context, 2130903147, items);
        this.owner = owner;
        this.context = context;
        this.items = items;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        Logger.d("DeviceEditFragment", "in get view " + position);
        // The context is cast to Activity to get its inflater, so this adapter must be built with
        // an Activity context.
        LayoutInflater layoutInflater = ((Activity) this.context).getLayoutInflater();
        // A new row is inflated on every call and convertView is discarded, so no state from an
        // earlier row carries over and nothing needs resetting.
        convertView = layoutInflater.inflate(2130903102, null);
        String value = (String) this.items.get(position);
        NKTextView txtValue = (NKTextView) convertView.findViewById(2131689981);
        ImageView iconImageView = (ImageView) convertView.findViewById(2131689677);
        iconImageView.setImageBitmap(ScreenSlidePageFragment.decodeSampledBitmap(this.context.getResources(), 2130838259, 40, 40));
        txtValue.setText(value);
        txtValue.setVisibility(View.VISIBLE);
        // A null device name on the owner would throw here.
        if (owner.device.name.equalsIgnoreCase(value)) {
            // An element id of -10 selects the first color; any other id selects the second.
            int color = owner.deviceItem.element.elementId == -10 ? 2131558605 : 2131558606;
            iconImageView.setColorFilter(owner.getResources().getColor(color));
            txtValue.setTextColor(this.context.getResources().getColor(color));
        } else {
            iconImageView.setVisibility(View.INVISIBLE);
        }
        // Example: with 4 items, only position 3 hides this view.
        if (this.items.size() - 1 == position) {
            convertView.findViewById(2131689896).setVisibility(View.INVISIBLE);
        }
        return convertView;
    }
}
