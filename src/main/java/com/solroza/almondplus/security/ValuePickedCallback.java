/*
 * Receives the value chosen in the number picker opened by ValuePickerClickListener and writes it
 * into that listener's value view and the matching field of ExitEntryDelayFragment. The value
 * view's tag, set in refreshDelayViews(), selects the field: entryValue and exitValue also refresh
 * their tip labels, and any other tag updates sirenTimeout. When Dashboard.isModeRestricted()
 * returns false, nothing changes and the modification-disabled toast is shown.
 */
package com.solroza.almondplus.security;

import com.solroza.almondplus.R;
import com.solroza.almondplus.customObjects.callbacks.CommandListener;
import com.solroza.almondplus.dashboard.Dashboard;
import com.solroza.almondplus.devicedata.ElementRow;
import com.solroza.almondplus.util.AppUtils;
import com.solroza.almondplus.util.ParseUtils;
import com.solroza.almondplus.util.StringUtils;

final class ValuePickedCallback implements CommandListener {
	final ValuePickerClickListener owner;

	ValuePickedCallback(
			final ValuePickerClickListener owner
	) {
		this.owner = owner;
	}

	@Override
	public final void onAction(final ElementRow row,
			final String value,
			final String additionalInfo) {
		if(Dashboard.isModeRestricted()) {
			owner.valueView.setText(value);
			owner.fragment.lastTag = (String) owner.valueView.getTag();
			if (StringUtils.equalsIgnoreCaseNullSafe(owner.fragment.lastTag, "entryValue")) {
				// The value is parsed with ParseUtils.toInt, so "15" stores 15 and the tip label
				// shows "15".
				owner.fragment.entryDelay = ParseUtils.toInt(value);
				owner.fragment.entryLabel.setText(String.format(owner.fragment.getResources().getString(R.string.entry_delay_tip), String.valueOf(ParseUtils.toInt(value))));
			} else if (StringUtils.equalsIgnoreCaseNullSafe(owner.fragment.lastTag, "exitValue")) {
				owner.fragment.exitDelay = ParseUtils.toInt(value);
				owner.fragment.exitLabel.setText(String.format(owner.fragment.getResources().getString(R.string.exit_delay_tip), String.valueOf(ParseUtils.toInt(value))));
			} else {
				// The siren row has no tip label, so only the field changes.
				owner.fragment.sirenTimeout = ParseUtils.toInt(value);
			}
		}else {
			AppUtils.showToast(owner.fragment.getResources().getString(R.string.settings_modification_disabled_message),owner.fragment.getContext());
		}
	}
}
