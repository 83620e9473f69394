/*
 * Switches the preferences camera list by a text view's label: showCameraList gets true when the
 * label reads "edit", otherwise false.
 */
package com.solroza.almondplus.moreTab;

import android.view.View;

import com.solroza.almondplus.customObjects.customizedUIComponents.NKTextView;
import com.solroza.almondplus.util.StringUtils;

final class EditToggleClickListener implements View.OnClickListener {
	final MyPreferences preferences;
	final NKTextView textView;

	EditToggleClickListener(MyPreferences myPreferences, NKTextView txt_edit) {
		this.preferences = myPreferences;
		this.textView = txt_edit;
	}

	@Override
	public final void onClick(View view) {
		// The match ignores case, so "Edit" also passes; any other text, including empty, takes
		// the false branch.
		if (StringUtils.equalsIgnoreCaseNullSafe(textView.getText().toString(), "edit")) {
			preferences.showCameraList(true);
		} else {
			preferences.showCameraList(false);
		}
	}
}
