package com.solroza.almondplus.history;

import android.view.View;

/**
 * onClick listener to show history options popup.
 */

final class ShowOptionsPopupClickListener implements View.OnClickListener
{
	/** Reference to the CategoryDescriptionPage*/
	private final CategoryDescriptionPage owner;

	/**
	 * The page whose options popup this listener opens.
	 */
	ShowOptionsPopupClickListener(CategoryDescriptionPage activity)
	{
		this.owner = activity;
	}

	@Override
	public void onClick(View view)
	{
		// Each click inflates a fresh options popup.
		owner.showOptionsPopup();
	}
}
