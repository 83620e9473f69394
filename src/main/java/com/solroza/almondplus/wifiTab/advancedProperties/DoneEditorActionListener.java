/*
 * Forwards the keyboard's Done action from a text field to AdvancedRouterFeatures.onDone, passing
 * that field; other actions are ignored.
 */
package com.solroza.almondplus.wifiTab.advancedProperties;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

final class DoneEditorActionListener implements TextView.OnEditorActionListener {


    final AdvancedRouterFeatures host;

    DoneEditorActionListener(AdvancedRouterFeatures advancedRouterFeatures) {
        this.host = advancedRouterFeatures;


    }

    @Override
    public final boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            host.onDone(v);
        }

        // Returning false leaves the action unconsumed, so the default handling of Done still
        // runs.
        return false;
    }
}
