/*
 * Undoes the dimming from showing the options popup once it closes, restoring full opacity and
 * clearing the page's shared static popup reference and its popup view.
 */
package com.solroza.almondplus.history;

import android.widget.PopupWindow;

/**
 * OnDismissListener for the options popup.
 */

final class OptionsPopupDismissListener implements PopupWindow.OnDismissListener
{
	/** Reference to the CategoryDescriptionPage*/
	private final CategoryDescriptionPage owner;

	OptionsPopupDismissListener(CategoryDescriptionPage activity)
	{
		this.owner = activity;
	}

	@Override
	public void onDismiss()
	{
		owner.rootLayout.setAlpha((float) 1.0);
		// Nulling the shared field lets onDestroyView skip dismissing a popup that is already
		// closed.
		CategoryDescriptionPage.popupWindow=null;
		owner.popupView=null;
	}
}
