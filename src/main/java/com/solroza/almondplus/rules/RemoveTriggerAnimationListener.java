/*
 * Ends a trigger tile's removal once its flip finishes. The tile is hidden, and so is the child of
 * the same container at the index findVisibleIndex returns, or the indicator when that index falls
 * outside the container.
 */
package com.solroza.almondplus.rules;

import android.view.View;
import android.view.animation.Animation;

import com.solroza.almondplus.util.Logger;

final class RemoveTriggerAnimationListener implements Animation.AnimationListener {
    final RemoveTriggerClickListener parent;

    RemoveTriggerAnimationListener(RemoveTriggerClickListener parent) {
        this.parent = parent;
    }

    @Override
    public void onAnimationStart(Animation animation) {
        Logger.d("Devon", "animation started");

    }

    @Override
    public void onAnimationEnd(Animation animation) {
        Logger.d("Devon", "animation done");
        // The target's position is read before it is hidden and then passed to findVisibleIndex;
        // the index is -1 if the target is not a child.
        int index = parent.container.indexOfChild(parent.target);
        Logger.d("index", String.valueOf(index));
        parent.target.setVisibility(View.GONE);
        int nextVisibleIndex = RuleListView.findVisibleIndex(parent.container, index);

        if (nextVisibleIndex >= 0 && nextVisibleIndex < parent.container.getChildCount()) {
            parent.container.getChildAt(nextVisibleIndex).setVisibility(View.GONE);
        } else {
            parent.indicator.setVisibility(View.GONE);
        }
        Logger.d("deviceId", "dsa" + parent.item.deviceId);

    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
