package com.solroza.almondplus.history;

import android.view.View;

/**
 * onClick listener to move back to the previous page from the CategoryDescriptionPage
 */

final class BackClickListener2 implements View.OnClickListener
{
	/** Reference to the CategoryDescriptionPage*/
	private final CategoryDescriptionPage owner;

	/**
	 * The page this listener navigates.
	 */
	BackClickListener2(CategoryDescriptionPage activity)
	{
		this.owner = activity;
	}

	@Override
	public void onClick(View view)
	{
		// false returns to the history or search page, never the sensor page.
		owner.goBack(false);
	}
}
