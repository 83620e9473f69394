package com.solroza.almondplus.moreTab;

import android.view.View;

/**
 * Passes the menu entry at index to MyPreferences.removeCamera, but only when actionEnabled is set;
 * otherwise clicks are ignored.
 */
final class UrlActionClickListener implements View.OnClickListener {
    final MyPreferences preferences;
    final boolean actionEnabled;
    final int index;

    UrlActionClickListener(MyPreferences preferences, boolean actionEnabled, int index) {
        this.preferences = preferences;
        this.actionEnabled = actionEnabled;
        this.index = index;
    }

    @Override
    public final void onClick(View paramView) {
        if (this.actionEnabled) {
            this.preferences.removeCamera((String) this.preferences.menuItems.get(this.index));
        }
    }
}
