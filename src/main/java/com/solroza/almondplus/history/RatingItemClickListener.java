package com.solroza.almondplus.history;

import android.view.View;
import android.widget.AdapterView;

import com.solroza.almondplus.request.CurrentAlmond;
import com.solroza.almondplus.util.AppUtils;

/**
 * onClick listener for rating items. Sends request to change site rating 
 */

final class RatingItemClickListener implements AdapterView.OnItemClickListener
{
	/** Reference to the CategoryDescriptionPage*/
	final CategoryDescriptionPage owner;

	/**
	 * The page whose rating list and client are used.
	 */
	RatingItemClickListener(CategoryDescriptionPage activity)
	{
		this.owner = activity;
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id)
	{
		/** Dismiss the category ratings page.*/
		owner.popupWindow.dismiss();
			
		/** The rating selected by the user.*/
		String item=((String)owner.ratingListView.getItemAtPosition(position));
			
		/** Only suggest a rating that differs from the current one.*/
		if(!item.equalsIgnoreCase(owner.getResources().getString((Integer) AppUtils.movieRatingIcons.get(owner.historyRecord.source))))
		{
			// contentRatingLabels maps the display label to the value sent in the request.
			String ratingValue=(String) AppUtils.contentRatingLabels.get(item);

			// The suggestion uses today's date, the "SuggestRating" filter and the record's
			// domain. The rating value travels in the error field.
			HistorySearchRequest searchRequest = new HistorySearchRequest(CurrentAlmond.getCurrentMac(), owner.wifiClient.mac, null, DateHelper.resolveRelativeDate("today"), "SuggestRating", owner.historyRecord.key);
			searchRequest.count=owner.wifiClient.blockEnabled?"1":"0";
			searchRequest.error = ratingValue;
			new DownloadHistoryTask(false,owner.activity, false,searchRequest, null);
		}
			
		// The toast runs on the UI thread.
		owner.getActivity().runOnUiThread(new ShowToastRunnable(this));
	}
}
