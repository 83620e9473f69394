/*
 * Scrolls the horizontal view to the offset the remove listeners have added up in totalOffset,
 * makes the view visible and resets the offset.
 */
package com.solroza.almondplus.rules;

import android.view.View;
import android.widget.HorizontalScrollView;

import com.solroza.almondplus.util.Logger;

final class ScrollResetRunnable implements Runnable {
    final HorizontalScrollView scrollView;
    final RuleListView editor;

    ScrollResetRunnable(RuleListView editor, HorizontalScrollView scrollView) {
        this.editor = editor;
        this.scrollView = scrollView;
    }

    @Override
    public void run() {
        Logger.d("ABC", "gone ivisible" + RuleListView.totalOffset);
        scrollView.scrollTo(RuleListView.totalOffset, 0);
        scrollView.setVisibility(View.VISIBLE);
        // Zeroing the offset lets the next batch of removals start from 0 instead of adding to
        // this one.
        RuleListView.totalOffset = 0;
        Logger.d("ABC", "Reset =" + RuleListView.totalOffset);
    }
}
