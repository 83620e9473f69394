package com.solroza.almondplus.history;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.FragmentTabHost;
import android.text.Html;
import android.view.Gravity;
import android.view.InflateException;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.solroza.almondplus.AlmondPlusActivity;
import com.solroza.almondplus.BaseFragment;
import com.solroza.almondplus.R;
import com.solroza.almondplus.container.ContainerFragment;
import com.solroza.almondplus.customObjects.customizedUIComponents.NKTextView;
import com.solroza.almondplus.devices.SensorFragment;
import com.solroza.almondplus.devices.client.ClientInfo;
import com.solroza.almondplus.progress.AlmondProgressDialog;
import com.solroza.almondplus.request.CloudRequest;
import com.solroza.almondplus.request.CurrentAlmond;
import com.solroza.almondplus.util.Analytics;
import com.solroza.almondplus.util.AppUtils;
import com.solroza.almondplus.util.Logger;
import com.solroza.almondplus.util.StringUtils;
import com.solroza.almondplus.util.TimeUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Displays category information for the current web site. Allows the user
 * to rate the web sites category and view the time at which the web site was visited.
 */
public final class CategoryDescriptionPage extends BaseFragment
{
	/**
	 * Command types this page handles in notify: 30008 makes it look up the selected client again,
	 * and 7012 carries history search replies.
	 */
	private static final int[] responseCodes = { 30008, 7012 };
	
	/**The xml view to be created.*/
	View rootView;
	
	/**The root layout of the page.*/
	RelativeLayout rootLayout;
	
	/**The activity object currently running this object.*/
	public Context activity;

	/**
	 *  The layout containing historyItem details.
	 */
	
	LinearLayout headerLayout;
	
	/**
	 * The layout containing rating details.
	 */
	LinearLayout ratingLayout;

	/**
	 * The selected client object.
	 */
	ClientInfo wifiClient;
	
	/**
	 * The selected item object.
	 */
	HistoryItem historyRecord;
	
	/**
	 *  Textview displaying the client name.
	 */
	NKTextView categoryNameView;
	
	/**
	 *  Textview displaying the rating together with the client name.
	 */
	NKTextView epochTextView;
	
	/**
	 *  Listview displaying the visit times.
	 */
	ListView epochListView;
	
	/**
	 *  Textview displaying the visit date. 
	 */
	NKTextView dateView;
	
	/**
	 * Button to show the history options popup.
	 */
	ImageView menuButton;
	/**
	 * Textview displaying the semantic score. 
	 */
	NKTextView scoreView;
	
	/**
	 * Textview displaying domain name. 
	 */
	NKTextView domainView;
	
	/**
	 * Textview displaying the rating. 
	 */
	NKTextView ratingTextView;
	
	/**
	 * The popup window.
	 */
	static PopupWindow popupWindow = null;
	
	/**
	 * The view linked to the popup window.
	 */
	View popupView;
	
	/**
	 *  The index of the history item in its parent list.
	 */
	int position;
	
	/**
	 *  The user selected in the previous page.
	 */
	String userName;
	
	/**
	 * Boolean value true if request from user towards a client
	 */
	boolean isFromUser;
	
	/**
	 * Color of circle in history item list. 
	 */
	int color;
	
	/**The tab host managing this page, part of AlmondPlusActivity.*/
	FragmentTabHost tabHost;

	/**The ListView displaying the content ratings.*/
	ListView ratingListView;

	/**
	 * Used to determine where the user should go back to once the back button click
	 * has been intercepted.
	 */
	boolean fromSearchPage;
	
	
	/**
	 * Color resource matching the rating of the history item.
	 */
	int colorResId;
	
	/**
	 * The bottom layout is hidden while this page is shown.
	 */
	@Override
	public void onActivityCreated(Bundle savedInstanceState) 
	{
		super.onActivityCreated(savedInstanceState);
		
		/**Hide the bottom layout.*/
		if (getActivity() != null)
		{
			View v= getActivity().findViewById(R.id.BottomLayout);
			v.setVisibility(View.GONE);
		}
	}
	
	
	@Override
	public void onAttach(Activity activity) 
	{
		super.onAttach(activity);

		// Kept as a Context for request tasks, time formatting and toasts raised from callbacks.
		this.activity=activity;		
	}
	
	
	@Override
	public int[] getCodes() 
	{
		return responseCodes;
	}


	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
	}
	
	/**
	 * Used to intialise and layout the activity
	 * @param savedInstanceState Bundle object.
	 * @return view object
	 */

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, final Bundle savedInstanceState)
	{
	   // The previous root view is detached from its old parent before a new one is inflated in
	   // its place.
	   if (rootView != null) 
	   {
	        ViewGroup parent =(ViewGroup) rootView.getParent();
	        if (parent != null)
	            parent.removeView(rootView);
	    }
	    
	    try 
	    { 
	    	rootView =inflater.inflate(R.layout.activity_category_description, container, false);
	    } 
	    catch (InflateException e) 
	    {
	    	Logger.d("error","occurred in categoryDescriptionpage in onCreateView");
	    }
	         
		// Missing keys give 0, false or null. The code below dereferences WifiClient and
		// HistoryRecord without checks, so both must be present.
		Bundle bundle=getArguments();
		
		/**Root layout.*/
		rootLayout=(RelativeLayout) rootView.findViewById(R.id.rootLayoutId);
		
		/**Retrieve arguments from the bundle, as set by the previous activity.*/
		position= bundle.getInt("Position");
		wifiClient= (ClientInfo) bundle.getSerializable("WifiClient");
		userName= bundle.getString("UserName");
		historyRecord= (HistoryItem) bundle.getSerializable("HistoryRecord");
		fromSearchPage= bundle.getBoolean("fromSearchPage");
		isFromUser = bundle.getBoolean("isFromUser");
		color = bundle.getInt("Color");
		// This cast requires the host activity to be an AlmondPlusActivity. The tab host is hidden
		// here and again in onPause and onResume.
		tabHost= ((AlmondPlusActivity)getActivity()).tabHost;
		tabHost.setVisibility(View.GONE);
		
		rootView.findViewById(R.id.LeftTitle).setOnClickListener(new BackClickListener2(this));
		
		/**Intialize the category name with the relevant wifi client.*/
		categoryNameView=(NKTextView) rootView.findViewById(R.id.categoryName);
		categoryNameView.setText(wifiClient.name);
		
		/**Initialize the top component, which displays the date of the visit and rating.*/
		headerLayout=(LinearLayout) rootView.findViewById(R.id.ratingDetails);
		ratingLayout=(LinearLayout) headerLayout.findViewById(R.id.userRatingLayout);
		menuButton=(ImageView) headerLayout.findViewById(R.id.menuBtn);
		
		
		// Orange is the default colour. A record with a source uses the colour mapped to that
		// source instead.
		colorResId=R.color.default_circle_orange;
		if(historyRecord!=null && historyRecord.source!=null)
		{ 
			colorResId=(Integer) AppUtils.deviceNameMap.get(historyRecord.source);
		}
		menuButton.setColorFilter(getResources().getColor(colorResId));
		menuButton.setOnClickListener(new ShowOptionsPopupClickListener(this));

		// MULTIPLY tints the existing background with the category colour rather than replacing
		// it.
		ratingLayout.getBackground().setColorFilter(getResources().getColor(colorResId), PorterDuff.Mode.MULTIPLY);
		
		// Source "U" shows the category type label in place of the rating box.
		if("U".equalsIgnoreCase(historyRecord.source))
		{
			ratingLayout.setVisibility(View.GONE);
			
			headerLayout.findViewById(R.id.categoryTypeLabel).setVisibility(View.VISIBLE);
		}
		else
		{
			headerLayout.findViewById(R.id.categoryTypeLabel).setVisibility(View.GONE);
		
			ratingLayout.setVisibility(View.VISIBLE);
			ratingTextView=(NKTextView) ratingLayout.findViewById(R.id.userRating);
			if(historyRecord!=null && historyRecord.source!=null)
			{
				ratingTextView.setText(historyRecord.source);
			}
		}
		
				
	    domainView=(NKTextView) headerLayout.findViewById(R.id.domainView);
		domainView.setText(historyRecord.key);
		domainView.setOnClickListener(new OpenUrlClickListener(this));
		// Asks for the visit times of this domain on this record's date with the "Epoch" filter.
		// The reply is matched in notify.
		HistorySearchRequest searchRequest = new HistorySearchRequest(CurrentAlmond.getCurrentMac(), wifiClient.mac, null, historyRecord.value, "Epoch", historyRecord.key);
		// The count field carries the client's block flag as "1" or "0".
		searchRequest.count=wifiClient.blockEnabled?"1":"0";
		// The task is not kept here. The epoch list is filled only when notify receives the reply.
		new DownloadHistoryTask(false,activity, false,searchRequest, null);

		/**Initialize the epoch list view.*/
		epochListView= (ListView) rootView.findViewById(R.id.epochsList);
		epochTextView=(NKTextView) headerLayout.findViewById(R.id.annotation);
		StringBuilder builder= new StringBuilder();
		// Header text is the source, the webpage string and the client name, joined without
		// separators.
		builder.append(historyRecord.source).append(getResources().getString(R.string.webpage)).append(wifiClient.name);
		epochTextView.setText(builder.toString());
		
		/**Initialize the semantic score of the current item.*/
		scoreView=(NKTextView) headerLayout.findViewById(R.id.semanticScore);
		scoreView.setText(getResources().getString(R.string.wifi_search_semantic_score_text)+" : "+historyRecord.subtitle);
		
		/**Initialize the date view.*/
		dateView=(NKTextView) rootView.findViewById(R.id.categoryDate);
		
		// Pattern gives the full weekday name, the day without padding, the full month name and a
		// four-digit year.
		String formatedDate= DateHelper.formatDate(historyRecord.value, "EEEE d MMMM yyyy");
		dateView.setText(formatedDate);
			
		return rootView;
	}
	
	@Override
	public void notify(int commandType, CloudRequest data) 
	{
		Logger.e("SDK","onDataAvailable in CategoryDescription Page");
		
		if(data!=null)
		{
			// runOnUiThread is used because the client lookup and any navigation it causes touch
			// views.
			if(commandType==30008)
			{
				getActivity().runOnUiThread(new ResolveWifiClientRunnable(this));
			}
			else if(commandType==7012)
			{
			   	if(AlmondPlusActivity.progressDialog!=null)
				{
				 	AlmondProgressDialog.dismissProgress(AlmondPlusActivity.progressDialog);
				}
			
		   		HistoryRequest result = (HistoryRequest)data;
				if(result !=null)
				{
					if(result.json!=null && (result.filter.equalsIgnoreCase("Epoch")))
					{
						JSONObject response = result.json;
						// Replies for other domains or dates are ignored, so only this record's
						// epochs fill the list.
						if(StringUtils.equalsIgnoreCaseNullSafe(response.optString("Domain"),historyRecord.key) && StringUtils.equalsIgnoreCaseNullSafe(response.optString("Date"),historyRecord.value))
						{
							JSONArray epochArray=response.optJSONArray("Epochs");
							String epoch="";
							
							List<String> epochList= new ArrayList<String>();
							
							// With no Epochs array, the record's own type value is shown as the
							// single visit time.
							if(epochArray == null)
							{
								// 13 digits are taken as milliseconds. Anything else is treated as
								// seconds and gets "000" appended. For example, 1234567890 becomes
								// 1234567890000.
								epoch = String.valueOf(historyRecord.type).length() == 13 ? String.valueOf(historyRecord.type) : String.valueOf(historyRecord.type) + "000";
								epochList.add(TimeUtils.formatDate(activity, epoch, "HH:mm"));
							}
							else
							{
								int len=epochArray.length();
								// Walks the array from the end, so the last epoch in the reply is
								// listed first.
								for(int j=len-1;j>=0;j--)
								{
									epoch = epochArray.optString(j).length() == 13 ? epochArray.optString(j) : epochArray.optString(j) + "000";
									epochList.add(TimeUtils.formatDate(activity, epoch, "HH:mm"));
								}
							}	
							
							/**Set the listview with given epcohs.*/
							epochListView.setVisibility(View.VISIBLE);
							// The list is display-only: no dividers and no click handling.
							epochListView.setDivider(null);
							epochListView.setDividerHeight(0); 
							epochListView.setClickable(false);
							
							// A later reply reuses the existing adapter and replaces its contents.
							if(epochListView.getAdapter() == null)
							{
								epochListView.setAdapter(new IconListAdapter(new HistorySearchFragment(),getActivity(), epochList,null,"epoch"));
							}
							else
							{					
								IconListAdapter adapter = (IconListAdapter) epochListView.getAdapter();
								adapter.clear();
								adapter.addAll(epochList);
								adapter.notifyDataSetChanged();	
							}
						}
					}
				}
			}
		}
	}

	@Override
	public void cancel() 
	{
		goBack(false);
	}

    /**
     * Method called to display category rating popup with options.
     * @param isConfirmPopup Boolean value; true to show the confirmation message, false to let the user pick a rating.
     */
    public void showCategoryPopup(boolean isConfirmPopup)
	{
        popupView= getActivity().getLayoutInflater().inflate(R.layout.activity_history_options_rating_popup, null);
        
        /** The cancel rating layout.*/
        LinearLayout cancelLayout=(LinearLayout) popupView.findViewById(R.id.cancelLayout);
        
        /** The message displayed when confirming a rating.*/
        NKTextView messageView=(NKTextView) popupView.findViewById(R.id.messageView);
        NKTextView popupTitle=(NKTextView) popupView.findViewById(R.id.titleView);
        
        /** Button to return to the options popup.*/
        ImageView backButton=(ImageView) popupView.findViewById(R.id.backBtn);
   	    
        /** Listview displaying the content ratings.*/
        ratingListView=(ListView) popupView.findViewById(R.id.optionslv);
        
        // The confirm variant shows only the message and a back button. The picker variant shows
        // the rating list and the cancel row.
        if(isConfirmPopup)
        {
        	backButton.setVisibility(View.VISIBLE);
        	backButton.setOnClickListener(new DismissAndShowOptionsListener(this));
      	   
      	    popupTitle.setText(activity.getResources().getString(R.string.confirm_rating));
			
      	    ratingListView.setVisibility(View.GONE);
			messageView.setVisibility(View.VISIBLE);
			cancelLayout.setVisibility(View.GONE);
        }
        else
        {
        	backButton.setVisibility(View.GONE);
      	    
       	    popupTitle.setText(activity.getResources().getString(R.string.wifi_search_rate_site_text));
      	    
   			ratingListView.setVisibility(View.VISIBLE);
   			messageView.setVisibility(View.GONE);
			cancelLayout.setVisibility(View.VISIBLE);
			
	    	ratingListView.setDivider(null);
	    	ratingListView.setDividerHeight(0);
    	    
			// Choices are the keys of deviceAlertMap, in the map's key order. "Unknown Category"
			// is removed so it can never be suggested.
			ArrayList<String> contentRatings=new ArrayList<String>(Arrays.asList((String[]) AppUtils.deviceAlertMap.keySet().toArray(new String[AppUtils.deviceAlertMap.size()])));
			contentRatings.remove("Unknown Category");
			
    		if(ratingListView.getAdapter() ==null)
    		{
    			ratingListView.setAdapter(new IconListAdapter(new HistorySearchFragment(),getActivity(), contentRatings,null,"ratings"));
    		}
    		else
    		{					
    			IconListAdapter adapter = (IconListAdapter) ratingListView.getAdapter();
    			adapter.clear();
    			adapter.addAll(contentRatings);
    			adapter.notifyDataSetChanged();	
    		}
    		
			ratingListView.setOnItemClickListener(new RatingItemClickListener(this));
			
			/**The cancel button to dismiss the alert. handle click listener for cancel rating.*/
			popupView.findViewById(R.id.cancelLayout).setOnClickListener(new CancelPopupClickListener(this));
			
			ImageView confirmImage=(ImageView) popupView.findViewById(R.id.EditBtn);
			
			confirmImage.setImageDrawable(getResources().getDrawable(R.drawable.tick_mark_blue));
			// The tick icon is tinted gray1.
			confirmImage.setColorFilter(getResources().getColor(R.color.gray1));
        }
       
      	// The focusable popup with outside touch enabled and a background set closes when the user
      	// taps outside it.
      	popupWindow= new PopupWindow(popupView,LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT, true);
      	popupWindow.setOutsideTouchable(true);
		popupWindow.setFocusable(true);
		popupWindow.setBackgroundDrawable(new ColorDrawable(Color.BLACK));
		popupWindow.showAtLocation(popupView, Gravity.BOTTOM, 0, 0);
		// The page is dimmed to half opacity. The dismiss listener restores full opacity.
		rootLayout.setAlpha((float) 0.5);
		
       	 /** To handle the window properties once the popup has been dismissed.*/
   		popupWindow.setOnDismissListener(new RatingPopupDismissListener(this));
    }

    /**
     * Method displays popup with option to view history options.  
     */
    public void showOptionsPopup()
	{
		popupView= getActivity().getLayoutInflater().inflate(R.layout.activity_history_options_info_popup, null);
		
		LinearLayout colorLayout=(LinearLayout) popupView.findViewById(R.id.filterLabel);			
		RelativeLayout categoryDetails=(RelativeLayout) colorLayout.findViewById(R.id.categoryDetailLayout);
		// The options header uses the same category colour as the menu button and rating box.
		colorLayout.setBackgroundColor(getResources().getColor(colorResId));
						
		/**Retrieve the icon and category view corresponding to the given category.*/
		ImageView categoryIconView=(ImageView) categoryDetails.findViewById(R.id.categoryIconView);
		
		NKTextView categoryIcon=(NKTextView) categoryDetails.findViewById(R.id.categoryIcon);
		if(historyRecord!=null && historyRecord.source!=null)
		{
			// movieRatingIcons maps the source to a string resource id, which is resolved here
			// into the icon text.
			categoryIcon.setText(getResources().getString((Integer) AppUtils.movieRatingIcons.get(historyRecord.source)));
		}

						/**Set the alternative category icon corresponding to the given category.*/
		NKTextView categoryIconAlt=(NKTextView) colorLayout.findViewById(R.id.CategoryAlternate);
		if(historyRecord!=null && historyRecord.source!=null)
		{
			categoryIconAlt.setText(getResources().getString((Integer) AppUtils.movieRatingIconsAlt.get(historyRecord.source)));
		}
						/**Set the ratingsLabel text view.*/
								
		NKTextView ratingsLabel=(NKTextView) colorLayout.findViewById(R.id.ManageRatingsLabel);
		// The label is the uppercased rate-site string, underlined through HTML.
		ratingsLabel.setText(Html.fromHtml("<u>"+getResources().getString(R.string.wifi_search_rate_site_text).toUpperCase()+"</u>"));
		ratingsLabel.setOnClickListener(new ShowRatingsClickListener(this));
						
		categoryIconView.setOnClickListener(new ConfirmPopupClickListener(this));
		final ImageView dismiss=(ImageView) popupView.findViewById(R.id.backBtn);
		dismiss.setOnClickListener(new DismissPopupClickListener(this));
					
		popupWindow= new PopupWindow(popupView, LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT, true);
		popupWindow.setOutsideTouchable(true);
		popupWindow.setFocusable(true);
		popupWindow.setBackgroundDrawable(new ColorDrawable(Color.BLACK));
		popupWindow.showAtLocation(popupView, Gravity.BOTTOM, 0, 0);
		rootLayout.setAlpha((float) 0.5);
					
		/**To handle the window properties once the popup has been dismissed.*/
		popupWindow.setOnDismissListener(new OptionsPopupDismissListener(this));
	}
	
	/**
	 * Switches the parent container back to the previous page, or to the
	 * sensor page if isGoBack is true.
	 */
	public void goBack(boolean isGoBack)
	{
		Logger.e("SDK","in go back");
		
		/**Bundle to store values to be transmitted to the next activity.*/
		Bundle bundle=new Bundle();
		// Every destination receives the position under the lowercase key "position".
		bundle.putInt("position", position);
		// true goes to the sensor page. ResolveWifiClientRunnable passes true when the client
		// cannot be found.
		if(isGoBack)
		{
			SensorFragment sensorFragment=new SensorFragment();
			sensorFragment.setArguments(bundle);
			((ContainerFragment)getParentFragment()).switchFragment(sensorFragment, true);
		}
		else if(!fromSearchPage)
		{
			// Returns to the history list by client id, with sendRequest false.
			bundle.putSerializable("ClientID", wifiClient.id);
			bundle.putBoolean("sendRequest", false);
			bundle.putString("UserName", userName);
			bundle.putBoolean("isFromUser", isFromUser);
			bundle.putInt("Color", color);
			
			HistoryFragment historyFragment = new HistoryFragment();
			historyFragment.setArguments(bundle);
			((ContainerFragment)getParentFragment()).switchFragment(historyFragment, true);
		}
		else
		{
			// The search page receives the whole client object rather than only its id.
			HistorySearchFragment searchFragment=new HistorySearchFragment();
			bundle.putSerializable("WifiClient", wifiClient);
			bundle.putString("UserName", userName);
			bundle.putBoolean("isFromUser", isFromUser);
			bundle.putInt("Color", color);
			searchFragment.setArguments(bundle);
			((ContainerFragment)getParentFragment()).switchFragment(searchFragment, true);
		}
	}
	
	@Override
	public void onDestroyView() {
		if (popupWindow != null)
		{
			popupWindow.dismiss();
			popupWindow = null;
		}
		super.onDestroyView();
	}
	
	@Override
	public void onPause() {
		super.onPause();
		// The pending rating toast is cancelled so it does not stay on screen after the page is
		// paused.
		tabHost.setVisibility(View.GONE);
		AppUtils.cancelToast(messageToast);
	}
	
	@Override
	public void onResume() {
		super.onResume();
		tabHost.setVisibility(View.GONE);
		Analytics.sendScreen("Category Description Page");
	}
}
