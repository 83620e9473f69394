package com.solroza.almondplus.container;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.solroza.almondplus.R;
import com.solroza.almondplus.rules.RuleListFragment;

/**
 * Container for the rules tab. It holds a RuleListFragment in the same R.layout.container used
 * by the other containers.
 */
public class RulesContainerFragment extends ContainerFragment {

    @Override
    public final View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle savedInstanceState) {
        return layoutInflater.inflate(R.layout.container, null);
    }

    @Override
    public final void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        switchFragment(new RuleListFragment(), false);
        this.hideKeyboard();
    }
}
