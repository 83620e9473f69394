/*
 * List adapter with two modes, chosen by the constructor. One is a single list where the entry
 * equal to selectedValue gets the updated icon; the other is two parallel lists shown as name and
 * value columns. getView picks the mode by checking secondColumn first, then items, and refills
 * recycled rows instead of inflating new ones.
 */
package com.solroza.almondplus.wifiTab.advancedProperties;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import com.solroza.almondplus.R;
import com.solroza.almondplus.customObjects.customizedUIComponents.NKTextView;

import java.util.List;

public final class TextListAdapter extends ArrayAdapter {

    /**
     * Only the two-column constructor sets firstColumn and secondColumn. Both are read at the same
     * position, so secondColumn needs at least as many entries as firstColumn.
     */
    List firstColumn;
    List secondColumn;
    Context context;
    List items;
    String selectedValue;
    Resources resources;

    /**
     * Defaults to the single-list layout. The two-column constructor replaces it with the routing
     * layout, so getView inflates the matching row.
     */
    int layoutResId = R.layout.list_advance_settings_item;

    public TextListAdapter(Context context, List items, String selectedValue) {
        super(context, R.layout.list_advance_settings_item, items);

        this.context = context;
        this.items = items;
        this.selectedValue = selectedValue;
        resources = context.getResources();
    }

    public TextListAdapter(Context context, List firstColumn, List secondColumn) {
        super(context, R.layout.list_diagnostics_routing_item, firstColumn);

        layoutResId = R.layout.list_diagnostics_routing_item;

        this.context = context;
        this.firstColumn = firstColumn;
        this.secondColumn = secondColumn;
        resources = context.getResources();
    }


    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused as it is; only its texts and icon are overwritten below.
        if (convertView == null) {
            LayoutInflater inflater = ((Activity) context).getLayoutInflater();
            convertView = inflater.inflate(layoutResId, null);
        }
        // Two-column mode wins whenever secondColumn has entries. An empty firstColumn then
        // returns the row without filling it.
        if (secondColumn != null && secondColumn.size() != 0) {
            if (firstColumn.size() == 0) {
                return convertView;
            }
            NKTextView name = (NKTextView) convertView.findViewById(R.id.currentStatus);
            NKTextView ipText = (NKTextView) convertView.findViewById(R.id.currentStatusType);

            name.setText((CharSequence) firstColumn.get(position));
            ipText.setText((CharSequence) secondColumn.get(position));
        }
        else if (items != null && items.size() != 0) {
            // Single-list mode needs a non-null selectedValue, since equals is called on it below.
            NKTextView nameText = (NKTextView) convertView.findViewById(R.id.property_text);
            nameText.setTextColor(resources.getColor(R.color.almond_app_text));

            ImageView image = (ImageView) convertView.findViewById(R.id.property_image);

            String name = (String) items.get(position);
            nameText.setText(name);

            // Both branches set the icon and the color filter, so a recycled row that was marked
            // before loses its mark when its entry is not the selected one.
            if (selectedValue.equals(name)) {
                image.setImageDrawable(resources.getDrawable(R.drawable.ic_updated));
                image.setColorFilter(resources.getColor(R.color.almond_app_text));
            }
            else {
                image.setImageDrawable(resources.getDrawable(R.drawable.logo_smal));
                image.setColorFilter(resources.getColor(R.color.almond_app_text));
            }
        }

        // When neither list has entries, the row comes back as inflated or recycled, unfilled.
        return convertView;
    }
}
