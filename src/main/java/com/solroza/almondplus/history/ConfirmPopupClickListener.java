package com.solroza.almondplus.history;

import android.view.View;

/**
 * onClick listener to show the rating confirmation popup.
 */

final class ConfirmPopupClickListener implements View.OnClickListener
{
	/** Reference to the CategoryDescriptionPage*/
	private final CategoryDescriptionPage owner;

	/**
	 * The page whose popups this listener swaps.
	 */
	ConfirmPopupClickListener(CategoryDescriptionPage activity)
	{
		this.owner = activity;
	}

	@Override
	public void onClick(View view)
	{
		// The shared popupWindow field holds the options popup, so it is dismissed before the
		// confirm popup replaces it.
		owner.popupWindow.dismiss();
		owner.showCategoryPopup(true);
	}
}
