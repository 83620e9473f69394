/*
 * Container for the more tab. It inflates the shared container layout, and once the activity
 * exists it puts a new MoreFragment in the frame, off the back stack, then hides the keyboard.
 */
package com.solroza.almondplus.container;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.solroza.almondplus.R;
import com.solroza.almondplus.moreTab.MoreFragment;
import com.solroza.almondplus.util.Logger;

public class MoreContainerFragment extends ContainerFragment {
	
    private boolean viewInitialized;

    @Override
    public final View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle savedInstanceState) {
    	Logger.d("test", "More oncreateview");
        // The fragment joins the host's options menu.
        this.setHasOptionsMenu(true);
        // The view is inflated with no parent, and the framework attaches the returned view.
        View view = layoutInflater.inflate(R.layout.container, null);
        return view;
    }

    @Override
    public final void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Logger.d("test", "More container on activity created initView:" + this.viewInitialized);
        if(!this.viewInitialized) {
            this.viewInitialized = true;
        }
        Logger.d("test", "More init view");
        // This line runs on every onActivityCreated, whatever viewInitialized holds, so each call
        // replaces the child with a fresh MoreFragment.
        switchFragment(new MoreFragment(), false);
        this.hideKeyboard();
    }
}
