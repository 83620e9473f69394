package com.solroza.almondplus.history;

import android.view.View;

/**
 * onClick Listener to dismiss the options popup.
 */

final class DismissPopupClickListener implements View.OnClickListener
{
	/** Reference to the CategoryDescriptionPage*/
	private final CategoryDescriptionPage owner;

	/**
	 * The page whose popup this listener closes.
	 */
	DismissPopupClickListener(CategoryDescriptionPage activity)
	{
		this.owner = activity;
	}

	@Override
	public void onClick(View view)
	{
		// Dismissing runs OptionsPopupDismissListener, which restores the page opacity.
		owner.popupWindow.dismiss();
	}
}
