package com.solroza.almondplus.history;

import android.widget.Toast;

import com.solroza.almondplus.R;

/**
 * To display toast on selection of rating 
 */

final class ShowToastRunnable implements Runnable
{
	/** Reference to the RatingItemClickListener*/
	private final RatingItemClickListener owner;

	/**
	 * Reaches the page through the listener's owner.
	 */
	ShowToastRunnable(RatingItemClickListener activity)
	{
		this.owner = activity;
	}

	@Override
	public void run()
	{
		/**
		 *  Displaying the toast message that request is being verified.
		 */
		owner.owner.messageToast= Toast.makeText(owner.owner.activity, owner.owner.getResources().getString(R.string.request_verification_message), Toast.LENGTH_LONG);
		// The toast is stored on the page so onPause can cancel it.
		owner.owner.messageToast.show();		
	}
}
