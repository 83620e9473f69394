/*
 * Retries a card's link-preview load on click. It shows the loading view and hides the retry and
 * image views, then starts a new ImageLoadTask on the thread pool for the item's link with the
 * same three views.
 */
package com.solroza.almondplus.notification;

import android.os.AsyncTask;
import android.view.View;

import com.solroza.almondplus.cloud.ImageLoadTask;

final class ReloadClickListener implements View.OnClickListener {
    final NotificationAdapter adapter;
    final ViewHolder holder;
    final NotificationItem item;

    ReloadClickListener(NotificationAdapter adapter, ViewHolder holder, NotificationItem item) {
        this.adapter = adapter;
        this.holder = holder;
        this.item = item;
    }

    @Override
    public final void onClick(View v) {
        // Reset first so that only the loading view shows while the task runs.
        holder.loadingLayout.setVisibility(View.VISIBLE);
        holder.retryLayout.setVisibility(View.GONE);
        holder.previewImage.setVisibility(View.GONE);
        ImageLoadTask imageLoadTask = new ImageLoadTask(
                item.link, holder.loadingLayout, holder.previewImage, holder.retryLayout);
        imageLoadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }
}
