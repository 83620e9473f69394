/*
 * Binds NotificationItem rows into recycled list views. Each row's child views are looked up once
 * into a ViewHolder kept as the view's tag. getView then switches the row between a header layout
 * (expanded row, centered title) and an item layout (collapsed row with message, link text, icons,
 * unread marker and card background). Items whose link contains "http" get a preview image loaded
 * on a thread pool by ImageLoadTask, with listeners that open the image full screen or retry the
 * load. The context must be an Activity, because its layout inflater is used.
 */
package com.solroza.almondplus.notification;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.os.AsyncTask;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solroza.almondplus.R;
import com.solroza.almondplus.cloud.ImageLoadTask;
import com.solroza.almondplus.recentActivity.RecentActivity1;
import com.solroza.almondplus.util.DeviceIcons;
import com.solroza.almondplus.util.Logger;
import com.solroza.almondplus.util.StringUtils;
import com.solroza.almondplus.util.UIModifiers.CustomTypefaceSpan;

import java.util.ArrayList;

public final class NotificationAdapter extends ArrayAdapter {

    /**
     * The same list handed to the ArrayAdapter superclass. getView reads rows by position from it
     * and casts each to NotificationItem, so it must hold only those.
     */
    private final ArrayList items;
    final Context context;
    /**
     * When true, the unread marker stays hidden even for unseen items.
     */
    boolean compact;


    public NotificationAdapter(Context context, ArrayList items, boolean compact) {
        super(context, R.layout.notification_pane_list_item, items);
        this.context = context;
        this.items = items;
        this.compact = compact;
    }

    @Override
    @SuppressLint("NewApi")
    public final View getView(int position, View convertView, ViewGroup parent) {


        // The context is cast to Activity for its inflater, so an adapter built with any other
        // context throws ClassCastException here.
        LayoutInflater layoutInflater = ((Activity) context).getLayoutInflater();
        ViewHolder holder = null;

        // A new row inflates the layout once and caches each child lookup in a holder stored as
        // the view's tag. A recycled row takes the holder back from the tag, so every branch below
        // must reset each visibility it depends on.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = layoutInflater.inflate(R.layout.notification_pane_list_item, parent, false);
            holder.collapsedRow = (LinearLayout) convertView.findViewById(R.id.collapsed_row);
            holder.expandedRow = (LinearLayout) convertView.findViewById(R.id.expanded_row);
            holder.topDivider = convertView.findViewById(R.id.top_divider);
            holder.bottomDivider = convertView.findViewById(R.id.bottom_divider);
            holder.detailsBlock = (LinearLayout) convertView.findViewById(R.id.details_block);
            holder.headerBlock = (LinearLayout) convertView.findViewById(R.id.header_block);
            holder.titleText = (TextView) convertView.findViewById(R.id.title_text);
            holder.footerBlock = (LinearLayout) convertView.findViewById(R.id.footer_block);
            holder.bottomBar = (LinearLayout) convertView.findViewById(R.id.bottom_bar);
            holder.messageText = (TextView) convertView.findViewById(R.id.message_text);
            // Both branches below overwrite these defaults.
            holder.expandedRow.setVisibility(View.VISIBLE);
            holder.collapsedRow.setVisibility(View.GONE);
            // Recorded only when the holder is created, so a recycled row keeps the position it
            // was first built for.
            holder.position = position;
            holder.cardLayout = (RelativeLayout) convertView.findViewById(R.id.card_layout);
            holder.loadingLayout = (RelativeLayout) convertView.findViewById(R.id.loading_layout);
            holder.previewImage = (ImageView) convertView.findViewById(R.id.preview_image);
            holder.retryLayout = (RelativeLayout) convertView.findViewById(R.id.retry_layout);
            holder.imageContainer = (LinearLayout) convertView.findViewById(R.id.image_parent);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }


        NotificationItem item = (NotificationItem) items.get(position);
        // Header rows use the expanded row with a centered title on the card_bg_link_preview
        // color, and hide the details, footer and all preview views.
        if (item.isHeader) {

            holder.collapsedRow.setVisibility(View.GONE);
            holder.expandedRow.setVisibility(View.VISIBLE);
            // The first row hides its top divider, the last row hides its bottom one, and the
            // others show both. In a one-row list position 0 wins, so the bottom divider shows.
            if (position == 0) {
                holder.topDivider.setVisibility(View.INVISIBLE);
                holder.bottomDivider.setVisibility(View.VISIBLE);
            } else if (position == items.size() - 1) {
                holder.bottomDivider.setVisibility(View.INVISIBLE);
                holder.topDivider.setVisibility(View.VISIBLE);
            } else {
                holder.bottomDivider.setVisibility(View.VISIBLE);
                holder.topDivider.setVisibility(View.VISIBLE);
            }
            holder.previewImage.setVisibility(View.GONE);
            holder.loadingLayout.setVisibility(View.GONE);
            holder.retryLayout.setVisibility(View.GONE);

            holder.detailsBlock.setVisibility(View.GONE);
            holder.headerBlock.setVisibility(View.VISIBLE);
            holder.footerBlock.setVisibility(View.GONE);
            holder.bottomBar.setVisibility(View.VISIBLE);

            holder.titleText.setText(item.title);
            holder.titleText.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
            holder.imageContainer.setVisibility(View.GONE);
            ((GradientDrawable) holder.titleText.getBackground()).setColor(context.getResources().getColor(R.color.card_bg_link_preview));
            holder.titleText.setTextColor(context.getResources().getColor(R.color.white));

        } else {
            holder.collapsedRow.setVisibility(View.VISIBLE);
            holder.expandedRow.setVisibility(View.GONE);
            holder.detailsBlock.setVisibility(View.VISIBLE);
            holder.headerBlock.setVisibility(View.GONE);
            holder.footerBlock.setVisibility(View.VISIBLE);
            holder.bottomBar.setVisibility(View.GONE);

            holder.imageContainer.setVisibility(View.GONE);
            holder.loadingLayout.setVisibility(View.GONE);
            holder.previewImage.setVisibility(View.GONE);
            holder.retryLayout.setVisibility(View.GONE);

            // message_text is the same view held as holder.messageText. time_text has no holder
            // field, so it is looked up on each bind.
            TextView messageText = (TextView) convertView.findViewById(R.id.message_text);
            TextView timeText = (TextView) convertView.findViewById(R.id.time_text);
            // Title and subtitle are joined with no separator, e.g. "Door" and " opened" give
            // "Door opened".
            messageText.setText(item.title + item.subtitle);
            String readablelink = null;

            // The icons, unread marker, background and rank below are set only for items that have
            // a link. For an item with no link the link text, icons, marker and background are
            // cleared.
            if (null != item.link) {
                // full links are shown by their base url only
                if (item.link.contains("http")) {
                    readablelink = item.baseUrl;
                } else {
                    // A relative link gets the base url prefixed unless it already contains it.
                    // For example, base "host" with link "/a" gives "host/a", while the link
                    // "host/a" is kept as is.
                    if (!item.link.contains(item.baseUrl)) {
                        readablelink = item.baseUrl + item.link;
                    } else {
                        readablelink = item.link;
                    }

                }

                Spannable s = new SpannableString(readablelink);

                // Both faces are loaded from assets again on every bind of a row with a link.
                Typeface AvenirNextLTStd_BoldCond = Typeface.createFromAsset(context.getAssets(), "Avenir/AvenirLTStd-Black.otf");
                Typeface AvenirNextLTStd_ItalicCond = Typeface.createFromAsset(context.getAssets(), "Avenir/AvenirLTStd-Light.otf");

                // base url in the heavy face, the text around it in the light face
                int startPosition = readablelink.indexOf(item.baseUrl);
                // Each branch above makes readablelink contain baseUrl, so startPosition is not
                // -1. For "host/a" with base "host", the heavy span covers 0 to 4, the leading
                // light span is empty and the trailing one covers 4 to 6.
                s.setSpan(new CustomTypefaceSpan("sans-serif", AvenirNextLTStd_BoldCond), startPosition, startPosition + item.baseUrl.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                s.setSpan(new CustomTypefaceSpan("sans-serif", AvenirNextLTStd_ItalicCond), 0, startPosition, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                s.setSpan(new CustomTypefaceSpan("sans-serif", AvenirNextLTStd_ItalicCond), startPosition + item.baseUrl.length(), readablelink.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                timeText.setText(s);

                ImageView indexIcon = (ImageView) convertView.findViewById(R.id.notification_icon);

                try {
                    // A zero id leaves whatever icon the recycled row last showed. A failure
                    // loading the drawable is only logged, and binding goes on.
                    if (0 != item.iconResId) {
                        indexIcon.setImageDrawable(context.getResources().getDrawable(item.iconResId));
                    }
                } catch (Exception e) {
                    Logger.d("error", "error occured while setting image for " + item.deviceType + " type and index is " + item.indexLabel);
                }

                // Variant 1 shows exactly one overlay icon: the wired one for wired device types,
                // the other one otherwise. It hides the sibling so a recycled row never keeps
                // both; any other variant hides both.
                if (item.iconVariant == 1) {
                    ImageView indexIcon2, indexIcon3;
                    if (DeviceIcons.isWired(item.deviceType)) {
                        indexIcon3 = (ImageView) convertView.findViewById(R.id.notification_note_wired_icon);
                        indexIcon3.setImageDrawable(context.getResources().getDrawable(DeviceIcons.getNoDeviceIcon()));
                        indexIcon3.setVisibility(View.VISIBLE);
                        convertView.findViewById(R.id.notification_note_icon).setVisibility(View.GONE);
                    } else {
                        indexIcon2 = (ImageView) convertView.findViewById(R.id.notification_note_icon);
                        indexIcon2.setVisibility(View.VISIBLE);
                        indexIcon2.setImageDrawable(context.getResources().getDrawable(DeviceIcons.getPlaceholderIcon()));
                        convertView.findViewById(R.id.notification_note_wired_icon).setVisibility(View.GONE);
                    }
                } else {
                    convertView.findViewById(R.id.notification_note_icon).setVisibility(View.GONE);
                    convertView.findViewById(R.id.notification_note_wired_icon).setVisibility(View.GONE);
                }
                // Highlighted cards get a dark blue background and skip the unread-marker and
                // preview steps below.
                if (item.highlighted) {
                    GradientDrawable shape = (GradientDrawable) context.getResources().getDrawable(R.drawable.shape);
                    shape.setColor(context.getResources().getColor(R.color.dark_blue));
                    holder.cardLayout.setBackground(shape);
                } else {

                    // The unread marker shows only for unseen items outside compact mode.
                    if (item.isSeen || compact) {
                        holder.cardLayout.findViewById(R.id.unreadLayout).setVisibility(View.GONE);
                    } else {
                        holder.cardLayout.findViewById(R.id.unreadLayout).setVisibility(View.VISIBLE);
                    }
                    // Preview path: a white card with the loading view shown and the details
                    // hidden. ImageLoadTask is handed the loading, image and retry views for the
                    // link.
                    if (!StringUtils.isBlank(item.link) && item.link.contains("http")) { // condition for link preview available
                        GradientDrawable previewShape = (GradientDrawable) context.getResources().getDrawable(R.drawable.shape);
                        previewShape.setColor(context.getResources().getColor(R.color.white));
                        holder.cardLayout.setBackground(previewShape);
                        holder.loadingLayout.setVisibility(View.VISIBLE);
                        holder.imageContainer.setVisibility(View.VISIBLE);
                        holder.detailsBlock.setVisibility(View.GONE);
                        holder.previewImage.setVisibility(View.GONE);
                        holder.retryLayout.setVisibility(View.GONE);
                        // Listeners are rebuilt on each bind so they hold this row's holder and
                        // current item; the retry listener starts the same load again.
                        holder.previewImage.setOnClickListener(new ImageClickListener(this, holder));
                        holder.retryLayout.setOnClickListener(new ReloadClickListener(this, holder, item));
                        ImageLoadTask imageLoadTask = new ImageLoadTask(item.link, holder.loadingLayout, holder.previewImage, holder.retryLayout);
                        // The thread-pool executor lets several previews load at once instead of
                        // queuing on AsyncTask's default serial executor.
                        imageLoadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                    } else {
                        holder.imageContainer.setVisibility(View.GONE);
                        holder.loadingLayout.setVisibility(View.GONE);
                        holder.previewImage.setVisibility(View.GONE);
                        holder.retryLayout.setVisibility(View.GONE);
                        GradientDrawable shape = (GradientDrawable) context.getResources().getDrawable(R.drawable.shape);

                        // A zero color id falls back to white.
                        int color = item.colorResId;
                        if (0 == item.colorResId) {
                            color = R.color.white;
                        }
                        try {
                            // Variant 1 ignores colorResId and takes the color that
                            // RecentActivity1.colorForState gives for the link. Any exception,
                            // such as an unknown resource id, falls back to white.
                            if (item.iconVariant == 1) {
                                shape.setColor(context.getResources().getColor(RecentActivity1.colorForState(item.link)));
                            } else {
                                shape.setColor(context.getResources().getColor(color));
                            }
                        } catch (Exception e) {
                            shape.setColor(context.getResources().getColor(R.color.white));
                        }
                        holder.detailsBlock.setVisibility(View.VISIBLE);
                        holder.cardLayout.setBackground(shape);
                    }

                }
                // Rank is copied only for rows with a link; a row without one keeps the rank from
                // the holder's previous bind.
                holder.rank = item.rank;
            } else {
                timeText.setText("");
                ((ImageView) convertView.findViewById(R.id.notification_icon)).setImageDrawable(null);
                convertView.findViewById(R.id.notification_note_icon).setVisibility(View.GONE);
                convertView.findViewById(R.id.notification_note_wired_icon).setVisibility(View.GONE);
                holder.cardLayout.findViewById(R.id.unreadLayout).setVisibility(View.GONE);
                GradientDrawable shape = (GradientDrawable) context.getResources().getDrawable(R.drawable.shape);
                shape.setColor(context.getResources().getColor(R.color.white));
                holder.cardLayout.setBackground(shape);
            }
        }
        return convertView;
    }

}
