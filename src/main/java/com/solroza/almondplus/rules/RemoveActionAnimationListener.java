/*
 * Finishes removing an action tile once its flip animation ends. The tile is hidden, along with
 * the sibling at the index findVisibleIndex returns, or the indicator if that index is out of
 * range.
 */
package com.solroza.almondplus.rules;

import android.view.View;
import android.view.animation.Animation;

import com.solroza.almondplus.util.Logger;

final class RemoveActionAnimationListener implements Animation.AnimationListener {
    final RemoveActionClickListener parent;

    RemoveActionAnimationListener(RemoveActionClickListener parent) {
        this.parent = parent;
    }

    @Override
    public void onAnimationStart(Animation animation) {
        Logger.d("Devon", "animation started");

    }

    @Override
    public void onAnimationEnd(Animation animation) {

        // indexOfChild returns -1 when the target is not a child of nextContainer.
        int index = parent.nextContainer.indexOfChild(parent.target);
        Logger.d("index", String.valueOf(index));
        parent.target.setVisibility(View.GONE);
        int nextVisibleIndex = RuleListView.findVisibleIndex(parent.nextContainer, index);
        // The bounds check keeps getChildAt from being called with an index outside the container.
        if (nextVisibleIndex >= 0 && nextVisibleIndex < parent.nextContainer.getChildCount()) {
            parent.nextContainer.getChildAt(nextVisibleIndex).setVisibility(View.GONE);
        } else {
            parent.indicator.setVisibility(View.GONE);
        }

        Logger.d("Devon", "animation done");
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
