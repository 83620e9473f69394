/*
 * Toggles an inline number picker under one delay row of ExitEntryDelayFragment. Each tap that
 * opens the list builds a fresh NumberPickerLayout wired to a ValuePickedCallback and fills it
 * with 1 to 300 on the SirenTimer screen, or 1 to 60 otherwise. It preselects the value currently
 * shown and replaces any earlier picker. Closing hides the list and separator without changing any
 * value. When Dashboard.isModeRestricted() returns false, the tap only shows a toast.
 */
package com.solroza.almondplus.security;

import android.view.View;
import android.widget.LinearLayout;

import com.solroza.almondplus.R;
import com.solroza.almondplus.customObjects.customizedUIComponents.NKTextView;
import com.solroza.almondplus.customObjects.customizedUIComponents.NumberPickerLayout;
import com.solroza.almondplus.dashboard.Dashboard;
import com.solroza.almondplus.util.AppUtils;
import com.solroza.almondplus.util.StringUtils;

final class ValuePickerClickListener implements View.OnClickListener {
	final ExitEntryDelayFragment fragment;
	final LinearLayout valueList;
	final View listSeparator;
	final NKTextView valueView;
	final String title;

	ValuePickerClickListener(
			final ExitEntryDelayFragment fragment,
			final LinearLayout valueList,
			final View listSeparator,
			final NKTextView valueView,
			final String title
	) {
		this.fragment = fragment;
		this.valueList = valueList;
		this.listSeparator = listSeparator;
		this.valueView = valueView;
		this.title = title;
	}

	@Override
	public final void onClick(final View v) {
		if(Dashboard.isModeRestricted())
		{
			// Only VISIBLE counts as open, so a GONE or INVISIBLE list opens; the separator always
			// matches the list.
			int visibility = valueList.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE;
			valueList.setVisibility(visibility);
			listSeparator.setVisibility(visibility);

			if (visibility != View.GONE) {
				ValuePickedCallback callback = new ValuePickedCallback(this);
				NumberPickerLayout numberPickerLayout = new NumberPickerLayout(fragment.getContext(),
						null, callback);
				numberPickerLayout.resetPanel();

				if (StringUtils.equalsIgnoreCaseNullSafe(fragment.screenName, "SirenTimer")) {
					// Index i holds i + 1, so the entries run from "1" to "300"; the 299 passed
					// below is the last index.
					String[] initNumber = new String[300];
					for (int i = 0; i < 300; i++) {
						initNumber[i] = String.valueOf(i + 1);
					}
					numberPickerLayout.setupSingleValues(299, initNumber);
				} else {
					// Same layout as the siren list, with "1" to "60" and last index 59.
					String[] initNumber = new String[60];
					for (int i = 0; i < 60; i++) {
						initNumber[i] = String.valueOf((i + 1));
					}
					numberPickerLayout.setupSingleValues(59, initNumber);
				}

				numberPickerLayout.setDetailsVisible(true, null, title, null);
				// Preselects the text already shown, so reopening starts at the current value.
				numberPickerLayout.selectValue(valueView.getText().toString());
				// Clearing first keeps repeated opens from stacking pickers in the container.
				valueList.removeAllViews();
				valueList.addView(numberPickerLayout);
			}
		}else {
			AppUtils.showToast(fragment.getResources().getString(R.string.settings_modification_disabled_message),fragment.getContext());
		}
	}
}
