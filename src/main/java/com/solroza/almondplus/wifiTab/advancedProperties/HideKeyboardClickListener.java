/*
 * Click handler that only hides the soft keyboard of the fragment's activity. refreshView attaches
 * it to the primary DNS field instead of the edit listener that other fields get.
 */
package com.solroza.almondplus.wifiTab.advancedProperties;

import android.view.View;

import com.solroza.almondplus.util.AppUtils;

final class HideKeyboardClickListener implements View.OnClickListener {
    final AdvancedPropertiesFragment2 mFragment;

    HideKeyboardClickListener(AdvancedPropertiesFragment2 fragment) {
        this.mFragment = fragment;
    }

    @Override
    public void onClick(View view) {
        AppUtils.hideKeyboard(this.mFragment.getActivity());
    }
}
