package com.solroza.almondplus.history;

import android.view.View;

/**
 * onClick listener to dismiss rating popup.
 */

final class CancelPopupClickListener implements View.OnClickListener
{
	/** Reference to the CategoryDescriptionPage*/
	private final CategoryDescriptionPage owner;

	/**
	 * The page whose popup this listener closes.
	 */
	CancelPopupClickListener(CategoryDescriptionPage activity)
	{
		this.owner = activity;
	}

	@Override
	public void onClick(View view)
	{
		// Dismissing runs RatingPopupDismissListener, which restores the page opacity.
		owner.popupWindow.dismiss();
	}
}
