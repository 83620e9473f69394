/*
 * Builds help search result rows from parallel arrays indexed by list position: titles, header
 * flags, HelpSection topics and icon keys. Header rows are larger, icon-less labels with no click
 * handling. Topic rows carry their HelpSection as the view tag, show the icon found by key in
 * HelpCenterFragment.iconMap, and open the topic through SearchResultClickListener. Each array
 * must be at least as long as titles, since getView indexes all of them by the same position.
 */
package com.solroza.almondplus.helpScreens;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.PorterDuff;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TableLayout;
import android.widget.TextView;

import com.solroza.almondplus.R;
import com.solroza.almondplus.util.Logger;

import java.util.LinkedHashMap;
import java.util.Map;

public final class SearchResultsAdapter extends ArrayAdapter {
    Activity activity;
    private String[] titles;
    private String[] iconKeys;
    private Boolean[] headerFlags;
    private HelpSection[] topics;
    private Map iconMap;
    private android.content.res.Resources resources;

    /**
     * The context must be an Activity; it is cast here and later used to inflate rows and to start
     * DescriptionHelp. The empty LinkedHashMap is replaced at once by the shared static iconMap.
     */
    public SearchResultsAdapter(Context context, String[] titles, Boolean[] headerFlags, HelpSection[] topics, String[] iconKeys) {
        super(context, R.layout.search_list_item, titles);
        this.iconMap = new LinkedHashMap();
        this.titles = titles;
        this.headerFlags = headerFlags;
        this.topics = topics;
        this.activity = (Activity) context;
        this.iconKeys = iconKeys;
        this.iconMap = HelpCenterFragment.iconMap;
        this.resources = context.getResources();
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        Logger.debug("Search adap", "dont know"+position+this.titles[position]+this.headerFlags[position]);
        // A new row is inflated on every call and convertView is ignored, so no state from another
        // position carries over.
        View view = this.activity.getLayoutInflater().inflate(R.layout.help_list_item, null, true);
        ImageView icon = (ImageView) view.findViewById(R.id.help_item_icon);
        TextView title = (TextView) view.findViewById(R.id.help_item_title);
        ImageView arrow = (ImageView) view.findViewById(R.id.help_item_arrow);

        title.setText(this.titles[position]);
        title.setTextColor(this.resources.getColor(R.color.help_title));

        // headerFlags entries must be non-null, since each Boolean is unboxed here.
        if (this.headerFlags[position]) {
            view.setPadding(5, 10, 0, 10);
            title.setTextSize(18);
            title.setTextColor(this.resources.getColor(R.color.help_index_header_text));
            title.setGravity(Gravity.LEFT);
            title.setLayoutParams(new TableLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, 3f));
            icon.setVisibility(View.GONE);
            arrow.findViewById(R.id.help_item_arrow).setVisibility(View.GONE);
            return view;
        }
        view.setPadding(0, 17, 0, 17);
        // Topic rows store their HelpSection as the tag, which SearchResultClickListener reads on
        // tap.
        view.setTag(topics[position]);
        title.setTextSize(17);

        // The icon key must be a key of iconMap; for example, Wizards gives h_magic_wand, and an
        // unknown key yields null, which cannot unbox to an int.
        icon.setImageDrawable(resources.getDrawable((Integer) iconMap.get(iconKeys[position])));
        icon.setColorFilter(resources.getColor(R.color.help_item_icon), PorterDuff.Mode.SRC_ATOP);
        arrow.setColorFilter(resources.getColor(R.color.help_item_arrow), PorterDuff.Mode.SRC_ATOP);

        view.setOnClickListener(new SearchResultClickListener(this));

        Logger.debug("SearchListeAdp", "Help item ht " + view.getHeight());
        return view;
    }

}
