/*
 * Back button handler for the scene editor: hides the soft keyboard, then calls cancel, which pops
 * the editor off the fragment back stack.
 */
package com.solroza.almondplus.scenes;

import android.view.View;

import com.solroza.almondplus.util.AppUtils;

final class BackClickListener implements View.OnClickListener {
    final SceneEditFragment fragment;

    BackClickListener(SceneEditFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        AppUtils.hideKeyboard(fragment.getActivity());
        fragment.cancel();
    }
}
