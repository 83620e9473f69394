package com.solroza.almondplus.history;

import android.view.View;

/**
 * onClick listener to display rating popup.
 */

final class ShowRatingsClickListener implements View.OnClickListener
{
	/** Reference to the CategoryDescriptionPage*/
	private final CategoryDescriptionPage owner;

	/**
	 * The page whose popups this listener swaps.
	 */
	ShowRatingsClickListener(CategoryDescriptionPage activity)
	{
		this.owner = activity;
	}

	@Override
	public void onClick(View view)
	{
		/** Replace the options popup with the rating popup.*/
		owner.popupWindow.dismiss();
		// false opens the rating picker list rather than the confirmation message.
		owner.showCategoryPopup(false);
	}
}
