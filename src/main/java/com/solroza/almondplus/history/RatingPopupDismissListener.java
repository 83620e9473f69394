package com.solroza.almondplus.history;

import android.widget.PopupWindow;

/**
 * onDismiss listener for the rating popup
 **/

final class RatingPopupDismissListener implements PopupWindow.OnDismissListener
{
	/** Reference to the CategoryDescriptionPage*/
	private final CategoryDescriptionPage owner;

	/**
	 * The page whose opacity and popup references this listener resets.
	 */
	RatingPopupDismissListener(CategoryDescriptionPage activity)
	{
		this.owner = activity;
	}

	@Override
	public void onDismiss()
	{
		// Restores full opacity and clears the static popup field and the popup view, as the
		// options dismiss listener does.
		owner.rootLayout.setAlpha((float) 1.0);
		CategoryDescriptionPage.popupWindow=null;
		owner.popupView=null;
	}
}
