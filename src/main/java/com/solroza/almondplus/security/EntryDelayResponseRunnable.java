/*
 * Handles a confirmed setting reply when the delay screen was opened from settings. An EntryDelay
 * confirmation shows a toast and chains straight into saving the exit delay, so changing both
 * delays takes two round trips. An ExitDelay or SirenTimeout confirmation shows a toast and
 * returns to the HomeSecurity list in AdvancedPropertiesFragment. Any other action only closes the
 * progress dialog.
 */
package com.solroza.almondplus.security;

import android.os.Bundle;

import com.solroza.almondplus.AlmondPlusActivity;
import com.solroza.almondplus.R;
import com.solroza.almondplus.container.ContainerFragment;
import com.solroza.almondplus.progress.AlmondProgressDialog;
import com.solroza.almondplus.almondproperties.AlmondPropertiesResponse;
import com.solroza.almondplus.util.AppUtils;
import com.solroza.almondplus.util.StringUtils;
import com.solroza.almondplus.wifiTab.advancedProperties.AdvancedPropertiesFragment;

final class EntryDelayResponseRunnable implements Runnable {
	final ExitEntryDelayFragment fragment;
	final AlmondPropertiesResponse action;

	EntryDelayResponseRunnable(
			final ExitEntryDelayFragment fragment,
			final AlmondPropertiesResponse action
	) {
		this.fragment = fragment;
		this.action = action;
	}

	@Override
	public final void run() {
		AlmondProgressDialog.dismissProgress(AlmondPlusActivity.progressDialog);
		if (StringUtils.equalsIgnoreCaseNullSafe(action.action, "EntryDelay")) {
			// The toast starts with the raw action name, for example "EntryDelay", followed by the
			// saved message.
			AppUtils.showToast(action.action + fragment.getResources().getString(R.string.value_saved_msg), fragment.getContext());
			// If the exit delay is unchanged, saveDelayValue sends nothing and returns directly to
			// the HomeSecurity list.
			ExitEntryDelayFragment.saveDelayValue(fragment, "exitValue", fragment.exitDelay);
		} else {
			if (StringUtils.equalsIgnoreCaseNullSafe(action.action, "ExitDelay")
					|| StringUtils.equalsIgnoreCaseNullSafe(action.action, "SirenTimeout")) {
				AppUtils.showToast(action.action + fragment.getResources().getString(R.string.value_saved_msg), fragment.getContext());
				AdvancedPropertiesFragment gwSettingFragment = new AdvancedPropertiesFragment();
				Bundle bundle = new Bundle();
				bundle.putString("listName", "HomeSecurity");
				gwSettingFragment.setArguments(bundle);
				ContainerFragment containerFragment = (ContainerFragment) fragment.getParentFragment();
				containerFragment.switchFragment(gwSettingFragment, false);
			}
		}
	}
}
