/*
 * Container for the first tab. It inflates the shared container layout, then on activity creation
 * puts a new ScenesFragment in the frame, off the back stack, and hides the keyboard.
 */
package com.solroza.almondplus.container;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.solroza.almondplus.R;
import com.solroza.almondplus.scenes.ScenesFragment;
import com.solroza.almondplus.util.Logger;

public class TabOneContainerFragment extends ContainerFragment {
	
    private boolean viewInitialized;

    @Override
    public final View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle savedInstanceState) {
        Logger.d("test", "tab 1 oncreateview");
        return layoutInflater.inflate(R.layout.container, null);
    }

    @Override
    public final void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Logger.d("test", "tab 1 container on activity created");
        if(!this.viewInitialized) {
            this.viewInitialized = true;
        }
        // This line runs on every onActivityCreated call, whatever viewInitialized holds, so a
        // fresh ScenesFragment replaces the old one.
        switchFragment(new ScenesFragment(), false);
        this.hideKeyboard();
    }
}
