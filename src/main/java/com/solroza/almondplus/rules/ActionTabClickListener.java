/*
 * Click handler attached to the trigger tab view. It sets the fragment's isTriggerTab to true,
 * then rebuilds the tab colors, the trigger buttons and the time editor through applyTabState.
 */
package com.solroza.almondplus.rules;

import android.view.View;
import android.widget.ImageView;

import com.solroza.almondplus.customObjects.customizedUIComponents.NKTextView;

final class ActionTabClickListener implements View.OnClickListener
{
    final RuleEditFragment fragment;
    final NKTextView subtitleView;
    final NKTextView titleView;
    final ImageView iconView;
    
    ActionTabClickListener(final RuleEditFragment fragment, final NKTextView nkTextView, final NKTextView nkTextView2, final ImageView imageView) {
        this.fragment = fragment;
        this.subtitleView = nkTextView;
        this.titleView = nkTextView2;
        this.iconView = imageView;
    }
    
    @Override
    public final void onClick(final View view) {
        // The field is written before the call so that RuleEditCallbacks and later clicks, which
        // read isTriggerTab, see the trigger tab.
        this.fragment.isTriggerTab = true;
        this.fragment.applyTabState(this.subtitleView, this.titleView, this.iconView, this.fragment.isTriggerTab, this.fragment.rootView);
    }
}
