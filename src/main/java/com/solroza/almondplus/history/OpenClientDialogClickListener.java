/*
 * Opens HistorySearchFragment through the parent ContainerFragment. Its arguments are the
 * fragment's position, selected client, user name, isFromUser flag and color. The switch is the
 * same call with true that HistoryItemClickListener2 makes.
 */
package com.solroza.almondplus.history;

import android.os.Bundle;
import android.view.View;

import com.solroza.almondplus.container.ContainerFragment;

final class OpenClientDialogClickListener implements View.OnClickListener {
    final HistoryFragment fragment;

    OpenClientDialogClickListener(HistoryFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        HistorySearchFragment searchFragment = new HistorySearchFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("position", fragment.position);
        bundle.putSerializable("WifiClient", fragment.selectedDevice);
        bundle.putString("UserName", fragment.userName);
        bundle.putBoolean("isFromUser", fragment.isFromUser);
        bundle.putInt("Color", fragment.color);
        searchFragment.setArguments(bundle);
        ((ContainerFragment) fragment.getParentFragment()).switchFragment(searchFragment, true);
    }
}
