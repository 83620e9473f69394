/*
 * Adapter whose items are ready-made Views. Each row is an inflated wrapper with an ItemHolder,
 * and getView moves the rule View for the position into that wrapper's container.
 */
package com.solroza.almondplus.rules;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;

import com.solroza.almondplus.R;

import java.util.List;

@SuppressWarnings("unchecked")
final class RuleListAdapter extends ArrayAdapter {
    Context context = null;
    List items = null;

    final RuleListFragment editor;

    public RuleListAdapter(RuleListFragment editor, Context context, List items) {
        super(context, R.layout.rule_list_parent, items);
        this.editor = editor;
        this.context = context;
        this.items = items;
    }

    @Override
    @SuppressLint("NewApi")
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;

        ItemHolder holder;
        // A new wrapper is inflated only when no recycled view is passed in; otherwise the holder
        // stored in its tag is reused.
        if (view == null) {
            LayoutInflater inflater = LayoutInflater.from(getContext());
            view = inflater.inflate(R.layout.rule_list_item, parent, false);

            holder = new ItemHolder();
            holder.container = (LinearLayout) view.findViewById(R.id.container);
            // The tag records the position at inflation time and is not updated when the row is
            // recycled.
            holder.container.setTag(position);

            view.setTag(holder);
        } else {
            holder = (ItemHolder) view.getTag();
        }

        // Each list element must be a View, or this cast throws ClassCastException.
        View rule = (View) getItem(position);

        // A View can have only one parent: a rule view that another row holds is taken from it, so
        // that the row returned shows this position's rule.
        if (rule.getParent() != holder.container) {
            if (rule.getParent() != null) {
                ((ViewGroup) rule.getParent()).removeView(rule);
            }
            // Clearing the container first leaves it holding this rule alone.
            holder.container.removeAllViews();
            holder.container.addView(rule);
        }
        return view;
    }
}
