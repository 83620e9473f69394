/*
 * Shows a sequence of help screens for adding a device, read from a bundled JSON asset that is
 * keyed first by sensor name and then by an option such as "Initial" or "Error". onCreateView
 * takes the sensor name, option and starting screen from the arguments, loads the matching screen
 * array and renders the current screen. PrimaryButtonListener and SecondaryButtonListener share
 * this fragment's package-private fields (screenIndex, option, screenArray, the buttons). They
 * move through the flow by calling showScreen, loadScreens, openDeviceScreen or cancel. Each time
 * showScreen renders a screen it advances screenIndex, so afterwards the index points one past the
 * screen on display.
 */
package com.solroza.almondplus.devices.adding;

import android.app.Activity;
import android.content.Context;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.support.v4.app.FragmentTabHost;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.solroza.almondplus.AlmondPlusActivity;
import com.solroza.almondplus.BaseFragment;
import com.solroza.almondplus.R;
import com.solroza.almondplus.customObjects.customizedUIComponents.NKButton;
import com.solroza.almondplus.customObjects.customizedUIComponents.NKTextView;
import com.solroza.almondplus.devicedata.IndexLoader;
import com.solroza.almondplus.helpScreens.ScreenSlidePageFragment;
import com.solroza.almondplus.util.AppUtils;
import com.solroza.almondplus.util.Logger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Class Name : DeviceAddHelpFragment Description : Shows the help screens,
 * read from the device help JSON, that guide the user through adding a device.
 */

public final class DeviceAddHelpFragment extends BaseFragment {

   /**
    * Screens for the current sensor and option. It is null when the asset has no entry for that
    * pair, and in that case loadScreens has already removed the fragment.
    */
   JSONArray screenArray;
   Context context;
   String sensorName;
   /**
    * Index of the next screen to render. After the last of N screens has been shown it equals N,
    * and the listeners compare it with the array length to detect the end of the flow.
    */
   int screenIndex = 0;
   NKButton primaryButton, secondaryButton;
   /**
    * Key of the screen set inside the sensor's JSON entry. The argument value replaces it when
    * arguments exist, and the secondary button listener switches it to "Error".
    */
   String option = "Initial";
    View rootView;
   private FragmentTabHost tabHost;

   @Override
   public void onAttach(Activity activity) {
      super.onAttach(activity);

      this.context = activity;
   }

   @Override
   public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
       rootView = inflater.inflate(R.layout.screen_slide_page, container, false);


      // The index is zeroed here and is then overwritten by the "screenNumber" argument when
      // arguments exist; getInt yields 0 if that key is missing.
      if (screenIndex > 0) {
         Logger.d("Check screenNow", "Screen numbers is : " + screenIndex);
         screenIndex = 0;
      }


      Bundle bundle = this.getArguments();

      // Without arguments the sensor name stays null and the option stays "Initial".
      if (bundle != null) {
         sensorName = bundle.getString("sensorName");
         option = bundle.getString("option");
         screenIndex = bundle.getInt("screenNumber");
      }
      loadScreens();
      // When nothing matched, loadScreens has already called cancel, so the bare view is returned
      // with no buttons wired.
      if (screenArray == null) {
         return rootView;
      }

      primaryButton = (NKButton) rootView.findViewById(R.id.btn_screen1_continue);
      primaryButton.setOnClickListener(new PrimaryButtonListener(this));

      secondaryButton = (NKButton) rootView.findViewById(R.id.btn_screen1_notnow);


      // Sensor names containing this substring get a green tint on both buttons and green
      // secondary text. Every other sensor name gets a blue tint.
      if(sensorName.contains("Hue")){
         secondaryButton.getBackground().setColorFilter(getResources().getColor(R.color.green_almond),
                 PorterDuff.Mode.MULTIPLY);

         primaryButton.getBackground().setColorFilter(getResources().getColor(R.color.green_almond),
                 PorterDuff.Mode.MULTIPLY);

         secondaryButton.setTextColor(getResources().getColor(R.color.green_almond));

      }
      else{
         secondaryButton.getBackground().setColorFilter(getResources().getColor(R.color.blue_ok),
                 PorterDuff.Mode.MULTIPLY);
         primaryButton.getBackground().setColorFilter(getResources().getColor(R.color.blue_ok),
                 PorterDuff.Mode.MULTIPLY);
      }
      secondaryButton.setOnClickListener(new SecondaryButtonListener(this));

      // Renders the screen at screenIndex, which is the argument's starting screen or 0, and then
      // advances the index.
      showScreen();


      return rootView;
   }

   /**
    * Replaces this help flow with AddingDeviceFragment in the parent container, passing the screen
    * type and sensor name as arguments. The parent must be a ContainerFragment for the cast to
    * succeed.
    */
   void openDeviceScreen (String screenType, String sensorName) {
      Logger.d("addDeviceFragment","from device add help fragment");
      AddingDeviceFragment rf = new AddingDeviceFragment();

      Bundle b = new Bundle();
      b.putSerializable("ScreenType", screenType);
      b.putSerializable("sensorName", sensorName);
      rf.setArguments(b);

      com.solroza.almondplus.container.ContainerFragment c = (com.solroza.almondplus.container.ContainerFragment) getParentFragment();
      c.switchFragment(rf, false);
   }


    public void cancel() {
       Logger.d("checkF", "came into goback of DeviceAddHelpFrag");
       // The wizard's steps replace each other off the back stack, so the pop alone would leave this view over the list.
       getFragmentManager().beginTransaction().remove(this).commit();
       getFragmentManager().popBackStack();
    }

   /**
    * Looks up sensorName and then option in the asset. A missing sensor entry or a missing option
    * leaves screenArray null and removes this fragment through cancel.
    */
   void loadScreens() {
      String jsonString = AppUtils.readAssetFile("SolrozaDevicesHelpJson", context);

      JSONObject jsonObject = null;
      try {
         jsonObject = new JSONObject(jsonString);
      } catch (JSONException e) {
         e.printStackTrace();
      }

      JSONObject sensorScreens = jsonObject.optJSONObject(sensorName);
      screenArray = sensorScreens == null ? null : sensorScreens.optJSONArray(option);

      if (screenArray == null) {
         cancel();
         return;
      }
      Logger.d("checkHelp", "sensor name is " + sensorName + " and screens array is " + screenArray.toString());
   }


   void showScreen() {

      Logger.d("scrennNumber", "Screen number is " + screenIndex + " screenArray : " + screenArray.toString());

       // optJSONObject returns null for an index out of range. So once screenIndex equals the
       // length, nothing is redrawn and the index is not advanced.
       JSONObject screenObject = screenArray.optJSONObject(screenIndex);
       if (screenObject != null) {

           NKTextView textView = (NKTextView) rootView.findViewById(R.id.txt_screen1_desctext);

           String descriptionText = IndexLoader.getLabel(context, screenObject.optString("Description"));

           String button1Text = IndexLoader.getLabel(context, screenObject.optString("Button1Text"));

           textView.setText(Html.fromHtml(descriptionText));
           primaryButton.setText(button1Text);

           // The second button appears only when the screen's "Button2" flag is true; otherwise it
           // is hidden entirely with GONE.
           if (screenObject.optBoolean("Button2")) {

               String button2Text = IndexLoader.getLabel(context, screenObject.optString("ButtonText2"));
               secondaryButton.setVisibility(View.VISIBLE);

               // For this one sensor name the second label is parsed as HTML; for every other
               // sensor it is set as plain text.
               if (sensorName.equals("Nest")) {
                   secondaryButton.setText(Html.fromHtml(button2Text));
               } else {
                   secondaryButton.setText(button2Text);
               }
           } else {
               secondaryButton.setVisibility(View.GONE);

           }

           ImageView image = (ImageView) rootView.findViewById(R.id.image_help_instuction);

           // Finds the drawable whose name is stored under "Image". getIdentifier returns 0 when
           // no drawable has that name.
           int res = context.getResources().getIdentifier(screenObject.optString("Image"), "drawable", context.getPackageName());

           // The target size passed for sampling is the image view's current width and height.
           image.setImageBitmap(ScreenSlidePageFragment.decodeSampledBitmap(context.getResources(), res, image.getWidth(), image.getHeight()));


           if(sensorName.contains("Hue")){
              image.setBackgroundColor(context.getResources().getColor(R.color.green_light));
           }
           else if(sensorName.equals("Nest")){
              image.setBackgroundColor(context.getResources().getColor(R.color.red_light));
           }
           else {
              image.setBackgroundColor(context.getResources().getColor(R.color.blue_light));
           }
           // Example: with 3 screens, rendering index 2 raises the index to 3, equal to the
           // length, which the primary listener reads as the last screen showing.
           if (screenIndex < screenArray.length()) {
               screenIndex++;
           }
       }
   }

   @Override
   public void onResume() {
      Logger.d("checkF", "came into onResume of DeviceAddHelpFrag");
      super.onResume();
      // Hides the activity's tab bar while this help flow is on screen. The hosting activity must
      // be AlmondPlusActivity.
      tabHost = ((AlmondPlusActivity) getActivity()).tabHost;

      tabHost.setVisibility(View.GONE);


   }

   @Override
   public void onActivityCreated(Bundle savedInstanceState) {
      super.onActivityCreated(savedInstanceState);

      // Hides the shared progress overlay once the activity is available.
      if (getActivity() != null)
         getActivity().findViewById(R.id.progress_bar_container).setVisibility(View.GONE);
   }

}
