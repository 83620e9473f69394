/*
 * Handles the add button. It refuses with a toast once the PIN list holds 4 entries or the email
 * list holds 3. Otherwise it opens ShareFragment with the current screen, origin and both maps, so
 * edits made there can be carried back.
 */
package com.solroza.almondplus.security;

import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.solroza.almondplus.R;
import com.solroza.almondplus.container.ContainerFragment;
import com.solroza.almondplus.util.StringUtils;

import java.io.Serializable;

final class AddItemClickListener implements View.OnClickListener {
    final AccessListFragment owner;

    AddItemClickListener(AccessListFragment owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(final View view) {
        // The limits apply only to the PIN and email screens. The Share screen always opens
        // ShareFragment.
        if (StringUtils.equalsIgnoreCaseNullSafe(owner.screenName, "AddPin") && owner.pinsMap.size() == 4) {
            Toast.makeText(owner.activity, owner.getResources().getString(R.string.securityTwo_pinsLimitMessage), Toast.LENGTH_SHORT).show();
        } else if (StringUtils.equalsIgnoreCaseNullSafe(owner.screenName, "AddEmail") && owner.emailsMap.size() == 3) {
            Toast.makeText(owner.activity, owner.getResources().getString(R.string.securityTwo_emailsLimitMessage), Toast.LENGTH_SHORT).show();
        } else {
            ShareFragment shareFragment = new ShareFragment();
            Bundle bundle = new Bundle();
            // These are the same keys that AccessListFragment.onCreateView reads, with the maps
            // under AdditionalPins and EmailList.
            bundle.putString("ScreenName", owner.screenName);
            bundle.putString("From", owner.fromScreen);
            bundle.putSerializable("AdditionalPins", (Serializable) owner.pinsMap);
            bundle.putSerializable("EmailList", (Serializable) owner.emailsMap);
            shareFragment.setArguments(bundle);
            ((ContainerFragment) owner.getParentFragment()).switchFragment(shareFragment, false);
        }
    }
}
