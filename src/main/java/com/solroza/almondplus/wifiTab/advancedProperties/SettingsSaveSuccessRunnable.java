/*
 * Refreshes the AdvancedPropertiesFragment2 view first and then shows the save success message
 * through the fragment's showMessage.
 */
package com.solroza.almondplus.wifiTab.advancedProperties;

import com.solroza.almondplus.R;

final class SettingsSaveSuccessRunnable implements Runnable {

    final AdvancedPropertiesFragment2 fragment;

    SettingsSaveSuccessRunnable(AdvancedPropertiesFragment2 f) {
        fragment = f;
    }

    @Override
    public final void run() {
        fragment.refreshView();
        fragment.showMessage(fragment.getResources().getString(R.string.msg_save_success));
    }
}
