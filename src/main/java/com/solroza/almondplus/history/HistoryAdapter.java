/*
 * Builds list rows for HistoryItem objects in one of two styles. Header items show only their
 * value as a section title. In compact mode, other items are short labels with an icon chosen from
 * AppUtils maps. Otherwise they load the domain's favicon through HistoryFragment's shared image
 * loader, show the visit time as HH:mm and, unless history is read-only, a category icon. The
 * favicon step works with ImageLoadListener through AlmondPlusSDK.knownMacs.
 */
package com.solroza.almondplus.history;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.solroza.almondplus.R;
import com.solroza.almondplus.customObjects.customizedUIComponents.NKTextView;
import com.solroza.almondplus.sdk.AlmondPlusSDK;
import com.solroza.almondplus.util.AppUtils;
import com.solroza.almondplus.util.ParseUtils;
import com.solroza.almondplus.util.TimeUtils;

import java.util.List;

public final class HistoryAdapter extends ArrayAdapter {
    public List items = null;
    Context context;
    boolean compact;

    public HistoryAdapter(Context context, List items, boolean compact) {
        super(context, R.layout.history_row_item, items);
        this.context = context;
        this.items = items;
        this.compact = compact;
    }

    @SuppressLint("NewApi")
    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        // Each call inflates a new row rather than reusing convertView, so nothing carries over
        // between rows. context must be an Activity for the cast to hold.
        View view = ((Activity) context).getLayoutInflater().inflate(R.layout.history_row_item, null);
        HistoryItemHolder holder = new HistoryItemHolder();
        holder.layout = (LinearLayout) view.findViewById(R.id.container);
        holder.layout.setTag(position);
        view.setTag(holder);
        HistoryItem holderitem = (HistoryItem) getItem(position);
        if (holderitem.isHeader) {
            holder.layout.findViewById(R.id.context).setVisibility(View.GONE);
            holder.layout.findViewById(R.id.header).setVisibility(View.VISIBLE);
            NKTextView header_text = (NKTextView) holder.layout.findViewById(R.id.header).findViewById(R.id.text);
            if (compact) {
                // Compact headers get text size 19; other headers keep the size from the layout.
                header_text.setTextSize(19);
            }
            header_text.setText(holderitem.value);
        } else {
            LinearLayout linear_layout = (LinearLayout) holder.layout.findViewById(R.id.context);
            linear_layout.setVisibility(View.VISIBLE);
            holder.layout.findViewById(R.id.header).setVisibility(View.GONE);
            final String url_text = holderitem.key;
            ImageView icon = (ImageView) holder.layout.findViewById(R.id.iconWifiClient);
            NKTextView key = (NKTextView) holder.layout.findViewById(R.id.nameOfWifiClient);
            ImageView alert_icon = (ImageView) holder.layout.findViewById(R.id.alertIconWifiClient);
            ImageView icon2 = (ImageView) holder.layout.findViewById(R.id.alertIconWifiClient2);

            if (compact) {
                // Compact rows drop the favicon, the time and the second alert icon, and use
                // tighter margins.
                LinearLayout.LayoutParams linear_params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                linear_params.setMargins(20, 25, 0, 25);
                linear_layout.setLayoutParams(linear_params);
                icon.setVisibility(View.GONE);
                holder.layout.findViewById(R.id.separate).setVisibility(View.GONE);
                holder.layout.findViewById(R.id.alertIconWifiClient2).setVisibility(View.GONE);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                params.setMargins(10, 2, 0, 0);
                key.setLayoutParams(params);
                key.setText(holderitem.key);
                key.setTag(holderitem.value);
                alert_icon.setLayoutParams(new LinearLayout.LayoutParams(55, 55));
                // Icon lookup order is timeRangeIcons by key, then deviceAlertMap by key. If
                // neither map has the key, the row shows a disabled circle tinted grey.
                if (AppUtils.timeRangeIcons.get(holderitem.key) != null) {
                    alert_icon.setImageDrawable(context.getResources().getDrawable((Integer) AppUtils.timeRangeIcons.get(holderitem.key)));
                } else if (AppUtils.deviceAlertMap.get(holderitem.key) != null) {
                    alert_icon.setImageDrawable(context.getResources().getDrawable((Integer) AppUtils.deviceAlertMap.get(holderitem.key)));
                } else {
                    alert_icon.setImageDrawable(context.getResources().getDrawable(R.drawable.circle_disable));
                    alert_icon.setColorFilter(context.getResources().getColor(R.color.nuovo_grey));
                }
            } else {
                icon.setTag(url_text);
                // Domains already in knownMacs get no load request. ImageLoadListener adds a
                // domain to that set when a direct favicon.ico load for it begins.
                if(!AlmondPlusSDK.knownMacs.contains(url_text)) {


                    // Most domains go to the Google favicon service with the domain appended.
                    // google.com itself is fetched from its own favicon.ico over HTTPS.
                    String   finalUrl = "http://www.google.com/s2/favicons?domain=" + url_text;
                    if(url_text.equalsIgnoreCase("google.com"))
                    {
                        finalUrl = "https://"+url_text+ "/favicon.ico";
                    }

                    HistoryFragment.imageLoader.displayImage(finalUrl, icon, HistoryFragment.displayImageOptions, HistoryFragment.imageLoadingListener);
                }

                // timestamps shorter than milliseconds are padded to 13 digits
                String times;
                // For example, a 10-digit value such as 1500000000 becomes 1500000000000 before
                // formatting; a 13-digit value is used as is.
                if (String.valueOf(holderitem.type).length() == 13) {
                    times = String.valueOf(holderitem.type);
                } else {
                    times = holderitem.type + "000";
                }
                key.setText(ParseUtils.truncate(url_text, 17));
                if (!HistoryFragment.isReadOnly) {
                    alert_icon.setVisibility(View.VISIBLE);
                    icon2.setVisibility(View.VISIBLE);
                    // The category icon takes two lookups. movieRatingIcons maps the item's source
                    // to a string resource, and that string's text is the key into deviceAlertMap.
                    // So source must be present in the first map, and the resulting text must be
                    // present in the second.
                    String logo = context.getResources().getString((Integer) AppUtils.movieRatingIcons.get(holderitem.source));
                    alert_icon.setImageDrawable(context.getResources().getDrawable((Integer) AppUtils.deviceAlertMap.get(logo)));
                } else {
                    alert_icon.setVisibility(View.GONE);
                    icon2.setVisibility(View.GONE);
                }
                NKTextView time = (NKTextView) holder.layout.findViewById(R.id.separate);
                // The time goes into the separate view, which compact rows hide.
                time.setText(TimeUtils.formatDate(context, times, "HH:mm"));
            }
        }
        return view;

    }
}
