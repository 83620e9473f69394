/*
 * Shows a list of NamedValue items as rows, with each item's key and value in two text views.
 */
package com.solroza.almondplus.wifiTab;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.List;

public final class WifiItemAdapter extends ArrayAdapter {

    /**
     * The context must be an Activity, because getView casts it to reach the layout inflater.
     */
    public WifiItemAdapter(Context context, List network) {
        super(context, 2130903094, network);

        this.context = context;
        layoutId = 2130903094;
        items = network;

    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        // A new row is inflated on every call instead of reusing convertView. The "Country" match
        // below is a case-sensitive substring test on the key, and 8 is View.GONE.
        convertView = ((Activity) context).getLayoutInflater().inflate(layoutId, parent, false);
        ((TextView) convertView.findViewById(2131689911)).setText(((NamedValue) items.get(position)).key);
        ((TextView) convertView.findViewById(2131689923)).setText(((NamedValue) items.get(position)).value);
        // the country row hides its divider
        if (((NamedValue) items.get(position)).key.contains("Country"))
            convertView.findViewById(2131689502).setVisibility(8);
        return convertView;
    }

    /**
     * The same list handed to the ArrayAdapter superclass; getView reads rows from it by position.
     */
    List items;
    Context context;
    int layoutId;

}
