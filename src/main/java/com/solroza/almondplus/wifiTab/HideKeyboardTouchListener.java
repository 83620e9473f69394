package com.solroza.almondplus.wifiTab;

import android.view.MotionEvent;
import android.view.View;

import com.solroza.almondplus.util.AppUtils;

/**
 * A touch on the router page outside a field hides the keyboard; the touch goes on as usual.
 */
final class HideKeyboardTouchListener implements View.OnTouchListener {
    final RouterFragment fragment;

    HideKeyboardTouchListener(RouterFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent event) {
        AppUtils.hideKeyboard(fragment.getActivity());
        return false;
    }
}
