/*
 * Activity that shows either a landing-page chooser or the stored IP camera list, chosen by the
 * "type" intent extra held in screenType. onResume calls showDisconnectAlert. For "preference" it
 * builds rows for Dashboard, Devices and Automation and highlights the one saved under the
 * Dashboard preference. Otherwise it draws cameras from the CameraList JSON preference through
 * showCameraList. Camera rows are tied by index to menuItems (the keys) and cameraNames (key to
 * name), which showCameraList rebuilds on each call and the row listeners read. removeCamera
 * rewrites the preference and redraws the list in edit mode.
 */
package com.solroza.almondplus.moreTab;

import android.content.SharedPreferences;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.solroza.almondplus.BaseActivity;
import com.solroza.almondplus.R;
import com.solroza.almondplus.customObjects.customizedUIComponents.NKButton;
import com.solroza.almondplus.customObjects.customizedUIComponents.NKTextView;
import com.solroza.almondplus.devices.CameraDetails;
import com.solroza.almondplus.util.Analytics;
import com.solroza.almondplus.util.AppUtils;
import com.solroza.almondplus.util.Logger;
import com.solroza.almondplus.util.StringUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class MyPreferences extends BaseActivity
{
	/**
	 * Maps each landing label to a drawable id. Every label in the preference list needs an entry,
	 * or unboxing the null at the setImageDrawable call throws.
	 */
	public static final Map iconResources = new LandingPageIcons();
	/**
	 * This is only the default. onCreate overwrites it with the intent's "type" extra.
	 */
	String screenType = "preference";
	/**
	 * Position i here is the row at index i. Camera row listeners receive i.
	 */
	List menuItems = new ArrayList();
   	/**
   	 * Holds camera key to display name, filled from the CameraList JSON.
   	 */
   	HashMap cameraNames = new HashMap();

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to come before setContentView, or the platform throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_my_landing_preferences);
        View backImageView = findViewById(R.id.backImageView);
        backImageView.setOnClickListener(new FinishClickListener( this));
        // onCreate runs before onResume, so screenType is set before showDisconnectAlert reads it.
        screenType = getIntent().getStringExtra("type");
    }

    /**
     * Called from every onResume, so the screen is rebuilt each time the activity comes back.
     */
    final void showDisconnectAlert()
    {
		LinearLayout container;
		NKTextView editToggle;

    	if(StringUtils.equalsIgnoreCaseNullSafe(screenType, "preference"))
        {
	        menuItems = new ArrayList(Arrays.asList(new String[] { "Dashboard", "Devices", "Automation" }));
            container = (LinearLayout) findViewById(R.id.menuListLayout);
	        // Old rows are removed first, so repeated resumes do not stack duplicate rows.
	        container.removeAllViews();

	        for (int i = 0; i < menuItems.size(); i++)
	        {
	            View view1 = (View) currentActivity.getLayoutInflater()
	                    .inflate(R.layout.custom_landing_menu_list, null);
	            final String currentValue = (String) menuItems.get(i);
	            NKTextView menuNameTextView = (NKTextView) view1.findViewById(R.id.menuNameTextView);


		    	final ImageView accessoryImageView = (ImageView) view1.findViewById(R.id.accessoryImageView);
	            ImageView menuImageView = (ImageView) view1.findViewById(R.id.menuImageView);
	            menuImageView.setVisibility(View.VISIBLE);
		    	menuImageView.setImageDrawable(getResources().getDrawable((Integer) iconResources.get(currentValue)));
		    	accessoryImageView.setImageDrawable(getResources().getDrawable(R.drawable.icon_arrow));

	            SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(currentActivity.getApplicationContext());
	            menuNameTextView.setText(currentValue);
	            menuNameTextView.setVisibility(View.VISIBLE);
	            
	            // With nothing saved the default is "Dashboard", so on a first run the Dashboard
	            // row is highlighted.
	            String defaultValue = pref.getString("Dashboard", "Dashboard");
	           
	            // On the selected row the arrow, icon and label all take the accent color. Other
	            // rows get the event_read tint on the icon and a hidden arrow.
	            if (StringUtils.equalsIgnoreCaseNullSafe(defaultValue, currentValue))
	            {
	            	accessoryImageView.setColorFilter(getResources().getColor(R.color.landing_page_accessory_color));
	            	menuImageView.setColorFilter(getResources().getColor(R.color.landing_page_accessory_color));
	                menuNameTextView.setTextColor(currentActivity.getResources().getColor(R.color.landing_page_accessory_color));
	            }
	            else
	            {
	            	menuImageView.setColorFilter(getResources().getColor(R.color.event_read));
	            	accessoryImageView.setVisibility(View.INVISIBLE);
	            }
	            
	            // Only the last row hides its bottomView. With three items that is i == 2.
	            if (menuItems.size() - 1 == i)
	            {
	                View bottomView = view1.findViewById(R.id.bottomView);
	                bottomView.setVisibility(View.INVISIBLE);
	            }
	            
	            view1.setOnClickListener(
	            		new LandingPageClickListener(this, pref, currentValue));
	            container.addView(view1);
	        }
	        
        	// This sets the header controls for the chooser: Done and info are shown, and Edit,
        	// the info message and the info layout are hidden.
        	findViewById(R.id.doneTextView).setVisibility(View.VISIBLE);
        	findViewById(R.id.editTextView).setVisibility(View.GONE);
        	findViewById(R.id.infoTextView).setVisibility(View.VISIBLE);
        	findViewById(R.id.infoMessageTextView).setVisibility(View.GONE);
        	findViewById(R.id.infoLayout).setVisibility(View.GONE);
        	
	        NKTextView headerLabel = (NKTextView)findViewById(R.id.headerLabel);
	        headerLabel.setText(getResources().getString(R.string.TITLE_PREFERENCES));
        
        }
    	else
        {
        	editToggle = (NKTextView) findViewById(R.id.editTextView);
        	// The toggle listener gets the toggle view itself. The list starts in view mode, not
        	// edit mode.
        	editToggle.setOnClickListener(new EditToggleClickListener( this, editToggle));
        	showCameraList(false);
            
        }
    }

	/**
	 * Draws the camera rows. editMode swaps connect icons for delete icons, makes rows unclickable
	 * and hides infoLayout.
	 */
	void showCameraList(boolean editMode) 
	{
		NKTextView editToggle;

		findViewById(R.id.doneTextView).setVisibility(View.GONE);
    	findViewById(R.id.editTextView).setVisibility(View.VISIBLE);
    	findViewById(R.id.infoTextView).setVisibility(View.VISIBLE);
    	findViewById(R.id.infoLayout).setVisibility(editMode ? View.GONE : View.VISIBLE);
    	findViewById(R.id.infoMessageTextView).setVisibility(View.GONE);

    	NKButton addCameraButton = (NKButton) findViewById(R.id.addCameraBtn);
    	editToggle = (NKTextView) findViewById(R.id.editTextView);
    	// The toggle reads Done while in edit mode and Edit otherwise.
    	editToggle.setText(editMode ? currentActivity.getResources().getString(R.string.MENU_DONE) : 
    						currentActivity.getResources().getString(R.string.MENU_EDIT));
		// The add button's background is multiplied by the accent color.
		addCameraButton.getBackground().setColorFilter(getResources().getColor(R.color.landing_page_accessory_color), PorterDuff.Mode.MULTIPLY);
    	addCameraButton.setOnClickListener(new AddCameraClickListener( this));
        
        NKTextView headerLabel = (NKTextView)findViewById(R.id.headerLabel);
        headerLabel.setText(getResources().getString(R.string.LANDING_PAGE_IP_CAMERA));
    
	        
        // CameraList is a JSON object whose keys are camera keys and whose string values are the
        // names shown on the rows.
        String cameraList = PreferenceManager.getDefaultSharedPreferences(this).getString("CameraList", "");
        // A blank preference shows the empty-state message, hides the toggle and info text, and
        // draws no rows.
        if(StringUtils.isBlank(cameraList))
        {
        	Logger.e("CameraList", "preference is empty");
        	editToggle.setVisibility(View.GONE);
        	findViewById(R.id.infoMessageTextView).setVisibility(View.VISIBLE);
        	findViewById(R.id.infoTextView).setVisibility(View.GONE);
        }
        else
        {
	        // Both collections are rebuilt from scratch, so row indexes line up with this parse.
	        menuItems = new ArrayList();
	        cameraNames = new HashMap();
	        try 
	        {
	        	JSONObject obj = new JSONObject(cameraList);
	        	Iterator i = obj.keys();
	            while(i.hasNext())
	            {
	                String value = (String)i.next();
	            	menuItems.add(value);
	            	// Each key goes into menuItems once, and its name goes into cameraNames. This
	            	// keeps the two the same size while parsing succeeds.
	            	cameraNames.put(value, obj.getString(value));
	            }
	            
	            Logger.e("CameraList", "more list : " + menuItems.toString());
	            // An object with no keys gets the same empty-state views as a blank preference,
	            // clears the row container and returns.
	            if(menuItems.isEmpty())
	            {
	            	editToggle.setVisibility(View.GONE);
	            	findViewById(R.id.infoMessageTextView).setVisibility(View.VISIBLE);
	            	findViewById(R.id.infoTextView).setVisibility(View.GONE);
	            	Logger.e("CameraList", "List is empty");
	            	((LinearLayout) findViewById(R.id.menuListLayout)).removeAllViews();
	            	return;
	            }
			} 
	        catch (JSONException e) 
			{
            	// After a parse error the empty-state views show, and execution goes on to the
            	// loop below with whatever keys were read before the error.
            	findViewById(R.id.infoMessageTextView).setVisibility(View.VISIBLE);
            	findViewById(R.id.infoTextView).setVisibility(View.GONE);
            	editToggle.setVisibility(View.GONE);
	        	e.printStackTrace();
			}
	        
	        LinearLayout container = (LinearLayout) findViewById(R.id.menuListLayout);
	        // Old rows are cleared so a redraw, such as after a delete, replaces the list instead
	        // of adding to it.
	        container.removeAllViews();
	        for (int i = 0; i < cameraNames.size(); i++) 
	        {
	            final View view1 = (View) currentActivity.getLayoutInflater().inflate(R.layout.list_row, null);
	            // The row at index i shows the name for the key at menuItems.get(i).
	            String key = (String) menuItems.get(i);
	            NKTextView temp = (NKTextView) view1.findViewById(R.id.menuNameTextView);
	            String cName = (String) cameraNames.get(key);
	            
	            temp.setText(cName);
	            
	            // The last row hides its bottomView.
	            if (menuItems.size() - 1 == i) 
	            {
	                View bottomView = view1.findViewById(R.id.bottomView);
	                bottomView.setVisibility(View.INVISIBLE);
	            }
	            
	            Drawable d;  
	            if(editMode)
	            	d = currentActivity.getResources().getDrawable(R.drawable.delete_icon);
	            else
	            	d = currentActivity.getResources().getDrawable(R.drawable.connect_icon);
	        	
	        	ImageView accessoryImageView = (ImageView)view1.findViewById(R.id.accessoryImageView);
	        	
	        	accessoryImageView.setImageDrawable(d);
	        	 
	            // Rows respond to taps only outside edit mode.
	            view1.setClickable(!editMode);
	            
	        	// Each listener receives this activity, the mode and the row index, which is how
	        	// it finds the camera in menuItems and cameraNames.
	        	view1.setOnClickListener( new VideoLinkClickListener(this, editMode, i));
	        	
        		view1.findViewById(R.id.accessoryImageView).setOnClickListener( new UrlActionClickListener(this, editMode, i));
	            
	            container.addView(view1);
	        }
        }
	}

	// Removes the camera from the stored list and redraws the list in edit mode
	void removeCamera(String cameraKey)
	{
		// The list is read fresh from preferences rather than from menuItems.
		SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(this);
		String cameraList = pref.getString("CameraList", "");
		SharedPreferences.Editor editor = pref.edit();
		try
		{
			// A blank preference makes new JSONObject throw. The catch then skips the write and
			// the redraw, so the screen stays as it was.
			JSONObject obj = new JSONObject(cameraList);
			// A missing key is not an error. The unchanged JSON is written back and the list is
			// still redrawn.
			if(obj.has(cameraKey))
			{
				obj.remove(cameraKey);
			}
			editor.remove("CameraList");
			editor.putString("CameraList", obj.toString());
			// apply updates the in-memory preferences at once, so the showCameraList call on the
			// next line already reads the new list.
			editor.apply();
			showCameraList(true);
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}
	}

    @Override
	public void onResume() {
    	super.onResume();
    	// The list is rebuilt on every resume, which picks up cameras saved on other screens.
    	showDisconnectAlert();
    	if(CameraDetails.showSavedNotice)
    	{
			// The static flag is cleared before the alert, so the notice shows once per save.
			CameraDetails.showSavedNotice = false;
			AppUtils.showAlertDialog(this, getResources().getString(R.string.NOTICE_CONFIGURATION_SAVED), false);
    	}
    	
    	// A screen is reported only for "preference" and "cameraList". Any other type sends
    	// nothing.
    	if(StringUtils.equalsIgnoreCaseNullSafe(screenType, "preference"))
    		Analytics.sendScreen("MY_PREFERENCES_SCREEN");
    	else if(StringUtils.equalsIgnoreCaseNullSafe(screenType, "cameraList"))
    		Analytics.sendScreen("IP_CAMERA_LIST_SCREEN");
    }

	@Override
	public void onPause() {
		super.onPause();
	}
}
