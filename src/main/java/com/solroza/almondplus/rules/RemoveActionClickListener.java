/*
 * Removes an action tile from a rule. It clears the entry's value, adds to the shared scroll
 * offset, hides the action container and notifies the editor. It then plays a reverse flip whose
 * end is handled by RemoveActionAnimationListener.
 */
package com.solroza.almondplus.rules;

import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.solroza.almondplus.R;
import com.solroza.almondplus.util.Logger;

final class RemoveActionClickListener implements View.OnClickListener {
    final View target;
    final RuleEntry item;
    final Context context;
    final LinearLayout container;
    final LinearLayout nextContainer;
    final ImageView indicator;
    final ScheduleConfig rule;
    final RuleListView editor;

    RemoveActionClickListener(RuleListView editor, RuleEntry item, View target, ScheduleConfig rule, Context context, LinearLayout container, LinearLayout nextContainer, ImageView indicator) {
        this.editor = editor;
        this.item = item;
        this.target = target;
        this.rule = rule;
        this.context = context;
        this.container = container;
        this.nextContainer = nextContainer;
        this.indicator = indicator;
    }

    @Override
    public void onClick(View v) {
        item.value = null;

        int[] location = {0, 0};
        target.getLocationOnScreen(location);
        // scrollOffset is decremented only while it is positive, so this click never takes it
        // below zero.
        if (RuleListView.scrollOffset > 0) {
            RuleListView.scrollOffset--;
        }
        // Adds the target's left minus its on-screen x, plus 45, plus 195 for each primary item.
        // With left 300, screen x 120 and two items this adds 180 + 45 + 390 = 615, which
        // ScrollResetRunnable later scrolls to.
        RuleListView.totalOffset += target.getLeft() - location[0] + 45 + ((rule.primaryItems.size()) * 195);

        Logger.d("moveScrollViewTO", "position=" + target.getX() + "left pos=" + target.getLeft());
        final Animation myAnim = AnimationUtils.loadAnimation(context, R.anim.trigger_flip_reverse);
        container.setVisibility(View.GONE);
        editor.onRuleSelected(item.deviceId, "action");

        myAnim.setAnimationListener(new RemoveActionAnimationListener(this));


        target.startAnimation(myAnim);
    }


}
