/*
 * Removes a trigger tile from a rule. It clears the entry's value, updates shownCount and
 * totalOffset, and tells the editor which trigger changed. It then plays a reverse flip, and
 * RemoveTriggerAnimationListener hides the tile when the flip ends.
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

final class RemoveTriggerClickListener implements View.OnClickListener {
    final View target;
    final RuleEntry item;
    final Context context;
    final ScheduleConfig rule;
    final LinearLayout container;
    final ImageView indicator;
    final RuleListView editor;

    RemoveTriggerClickListener(RuleListView editor, RuleEntry item, View target, Context context, ScheduleConfig rule, LinearLayout container, ImageView indicator) {
        this.editor = editor;
        this.item = item;
        this.target = target;
        this.context = context;
        this.rule = rule;
        this.container = container;
        this.indicator = indicator;
    }

    @Override
    public void onClick(View v) {
        Logger.d("TEMP", " in onclick");
        // The value is cleared before onRuleSelected, so the entry no longer carries a value.
        item.value = null;

        int[] location = {0, 0};
        target.getLocationOnScreen(location);
        // shownCount stays at zero or above, because it is decremented only while positive.
        if (RuleListView.shownCount > 0) {
            RuleListView.shownCount--;
        }
        // Only the gap between the target's left and its on-screen x is added, so left 400 at
        // screen x 150 adds 250.
        RuleListView.totalOffset += target.getLeft() - location[0];

        Logger.d("moveScrollViewTO", "position=" + target.getLeft() + "X position=" + location[0]);
        final Animation myAnim = AnimationUtils.loadAnimation(context, R.anim.trigger_flip_reverse);
        editor.onRuleSelected(item.deviceId, "trigger");

        // The listener is attached before startAnimation so the end callback is in place when the
        // animation runs.
        myAnim.setAnimationListener(new RemoveTriggerAnimationListener(this));

        target.startAnimation(myAnim);
    }
}
