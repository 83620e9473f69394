/*
 * When an index is chosen, opens a UserDetailFragment for the name held in
 * CurrentAlmond.groupFilter and ignores the index itself. It asks the parent of the adapter's host
 * fragment, which must be a ContainerFragment, to switch to it. The name is read at call time, so
 * it is whichever filter was set last.
 */
package com.solroza.almondplus.devices;

import android.os.Bundle;

import com.solroza.almondplus.container.ContainerFragment;
import com.solroza.almondplus.customObjects.callbacks.IntValueListener;
import com.solroza.almondplus.request.CurrentAlmond;
import com.solroza.almondplus.userdetail.UserDetailFragment;

final class UserDialogCallback implements IntValueListener {

    final NetworkAdapter adapter;

    UserDialogCallback(NetworkAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public final void onIndexChanged(int index) {

        UserDetailFragment frag = new UserDetailFragment();
        Bundle bundle = new Bundle();

        bundle.putString("userName", CurrentAlmond.groupFilter);
        frag.setArguments(bundle);

        ((ContainerFragment) this.adapter.host.getParentFragment()).
                switchFragment(frag, true);


    }

}
