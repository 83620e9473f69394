/*
 * Click handler whose only action is to call goBack on the home security fragment.
 */
package com.solroza.almondplus.security;

import android.view.View;

final class RefreshClickListener implements View.OnClickListener {
    final HomeSecurityFragment fragment;

    RefreshClickListener(HomeSecurityFragment homeFragment) {
        this.fragment = homeFragment;
    }

    @Override
    public final void onClick(View v) {
        fragment.goBack();
    }
}
