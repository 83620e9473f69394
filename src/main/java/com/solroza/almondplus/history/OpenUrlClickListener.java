package com.solroza.almondplus.history;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

/**
 * onClick listener to display opened website in the web browser
 */

final class OpenUrlClickListener implements View.OnClickListener
{
	/** Reference to the CategoryDescriptionPage*/
	private final CategoryDescriptionPage owner;

	/**
	 * The page holding the history record.
	 */
	OpenUrlClickListener(CategoryDescriptionPage activity)
	{
		this.owner = activity;
	}

	@Override
	public void onClick(View view)
	{
		Uri uri;
		Intent browserIntent;
		
		// The record key is a bare domain, so an http scheme is prepended before ACTION_VIEW opens
		// it.
		uri=Uri.parse("http://"+owner.historyRecord.key);
		browserIntent=new Intent(Intent.ACTION_VIEW,uri);
		owner.startActivity(browserIntent);
		
	}
}
