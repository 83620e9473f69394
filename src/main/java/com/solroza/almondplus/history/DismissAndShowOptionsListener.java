package com.solroza.almondplus.history;

import android.view.View;

/**
 * onClick listener to dismiss category rating popup and displays history options popup.
 */

final class DismissAndShowOptionsListener implements View.OnClickListener
{
	/** Reference to the CategoryDescriptionPage*/
	private final CategoryDescriptionPage owner;

	/**
	 * The page whose popups this listener swaps.
	 */
	DismissAndShowOptionsListener(CategoryDescriptionPage activity)
	{
		this.owner = activity;
	}

	@Override
	public void onClick(View view)
	{
		// The confirm popup is dismissed before the options popup replaces it in the shared field.
		owner.popupWindow.dismiss();
		owner.showOptionsPopup();
	}
}
