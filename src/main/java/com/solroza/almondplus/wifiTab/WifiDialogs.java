/*
 * Fragment that shows WiFi band rows with on/off toggles and listens for cloud codes 7008 and
 * 1050. onActivityCreated loads the band list from the application and draws the rows. notify
 * hands all view work to the UI thread through small Runnable classes: WifiStatusRunnable for
 * 1050, and for 7008 a progress layout, a share chooser, an information dialog or a redraw through
 * handleResponse and refreshBands. The static sharePending and shareBand fields carry a pending
 * share across to ShareWifiRunnable. The static instance field refers to the fragment that most
 * recently ran onActivityCreated.
 */
package com.solroza.almondplus.wifiTab;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentTabHost;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solroza.almondplus.AlmondPlusActivity;
import com.solroza.almondplus.BaseFragment;
import com.solroza.almondplus.cloud.CloudListener;
import com.solroza.almondplus.customObjects.customizedUIComponents.ActionDialog;
import com.solroza.almondplus.progress.AlmondProgressDialog;
import com.solroza.almondplus.request.CloudRequest;
import com.solroza.almondplus.request.CurrentAlmond;
import com.solroza.almondplus.request.NameCountParser;
import com.solroza.almondplus.router.RouterInfo;
import com.solroza.almondplus.router.RouterResponse;
import com.solroza.almondplus.router.WifiNetwork;
import com.solroza.almondplus.sdk.AlmondPlusSDK;
import com.solroza.almondplus.util.AppUtils;
import com.solroza.almondplus.util.Logger;
import com.solroza.almondplus.util.StringUtils;

import java.util.Iterator;
import java.util.List;
import java.util.StringTokenizer;

public final class WifiDialogs extends BaseFragment implements CloudListener {

   Handler handler;
   /**
    * Cloud command codes this listener registers for, returned by getCodes; notify handles the
    * same two values.
    */
   private static final int[] commandIds = new int[]{7008, 1050};
   /**
    * When true, the next type 7 router response goes to ShareWifiRunnable instead of causing a
    * redraw. That runnable sets it back to false and empties shareBand.
    */
   public static boolean sharePending = false;
   public static String shareBand;
   TextView titleView;
   ImageView backButton;
   View rootView;
   LinearLayout bandContainer;
   FragmentTabHost tabHost;
   Context context;
   /**
    * List of WifiNetwork entries drawn by refreshBands. It is first taken from the application
    * object and later replaced by the wireless settings of a type 7 response.
    */
   List almonds;
   ProgressDialog progressDialog;
   private static WifiDialogs instance;
   WifiListView helper;

   public WifiDialogs() {
      // Each fragment builds its own handler, bound to this instance.
      this.handler = new WirelessHandler(this);
   }

   // Copies the 2G network's SSID, password and security onto the last 5G network.
   static void copy2GSettingsTo5G(WifiDialogs fragment) {
      WifiNetwork network5G = null;
      WifiNetwork network2G = null;
      Iterator iterator = fragment.almonds.iterator();

      // Band names are compared without regard to case. If several entries share a band, the last
      // one found is used.
      while(iterator.hasNext()) {
         WifiNetwork wifiNetwork = (WifiNetwork)iterator.next();
         if(StringUtils.equalsIgnoreCaseNullSafe(wifiNetwork.band, "2G")) {
            network2G = wifiNetwork;
         } else if(StringUtils.equalsIgnoreCaseNullSafe(wifiNetwork.band, "5G")) {
            network5G = wifiNetwork;
         }
      }

      // Nothing changes unless both a 2G and a 5G entry exist.
      if(network2G != null && network5G != null) {
         network5G.ssid = network2G.ssid;
         network5G.password = network2G.password;
         network5G.security = network2G.security;
      }
   }

   @Override
   public int[] getCodes() {
      return commandIds;
   }

   @Override
   public void cancel() {
      // When the title shows the string that the secondary panel uses, back swaps the panels (0 is
      // visible, 4 is invisible) and restores the main title instead of leaving. Otherwise the
      // fragment pops the back stack.
      if(StringUtils.equalsIgnoreCaseNullSafe(this.titleView.getText().toString(), getResources().getString(2131231650))) {
         this.rootView.findViewById(2131690892).setVisibility(0);
         this.rootView.findViewById(2131690896).setVisibility(4);
         this.titleView.setText(getResources().getString(2131231374));
      } else {
         android.support.v4.app.FragmentManager manager = getFragmentManager();
         Logger.d("WirelessSettingsActivity", "manager " + manager);
         // The object from getFragmentManager() may be null; the keyboard is hidden either way.
         if(manager != null) {
            manager.popBackStack();
         }

         AppUtils.hideKeyboard(getActivity());
      }

   }

   @Override
   public void onActivityCreated(Bundle savedInstanceState) {
      super.onActivityCreated(savedInstanceState);
      Logger.e("NAV", "WirelessActivity ON activitycreated");
      // The application object is cast to AlmondPlusSDK; any other application class makes the
      // cast throw.
      AlmondPlusSDK application = (AlmondPlusSDK)getActivity().getApplication();
      this.almonds = application.almonds;
      instance = this;
      AlmondPlusActivity.fragmentIndex = 3;
      // onCreateView runs before onActivityCreated in the fragment lifecycle, so rootView and
      // bandContainer are already set when the rows are bound.
      this.refreshBands();
   }

   @Override
   public void onAttach(Activity activity) {
      super.onAttach(activity);
      Logger.e("NAV", "WirelessActivity onAttach");
      // Stores the activity as the context that refreshBands passes to WifiListView and that
      // ShareWifiRunnable uses to start the chooser.
      this.context = activity;
   }

   @Override
   public void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      Logger.e("NAV", "WirelessActivity onCreate");
   }

   @Override
   public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
      setHasOptionsMenu(true);
      Logger.e("NAV", "WirelessActivity onCreateView");
      this.tabHost = ((AlmondPlusActivity)getActivity()).tabHost;
      // Hides the activity's tab host (8 is View.GONE); onPause and onResume hide it again.
      this.tabHost.setVisibility(8);
      this.rootView = inflater.inflate(2130903299, (ViewGroup)null);
      this.titleView = (TextView)this.rootView.findViewById(2131690711);
      this.titleView.setText(getResources().getString(2131231374));
      this.backButton = (ImageView)this.rootView.findViewById(2131689848);
      this.backButton.setOnClickListener(new WirelessClickListener(this));
      this.bandContainer = (LinearLayout)this.rootView.findViewById(2131690893);
      return this.rootView;
   }

   @Override
   public void notify(int command, CloudRequest data) {
      Logger.e("WirelessSettingsActivity", "On data available: " + command + data);
      switch(command) {
      case 1050:
         // Each branch posts its work with runOnUiThread, so notify itself touches no views.
         getActivity().runOnUiThread(new WifiStatusRunnable(this, data));
         break;
      case 7008:
         if(data == null) {
            getActivity().runOnUiThread(new ShowLayoutRunnable(this));
         } else {
            RouterResponse routerResponse = (RouterResponse)data;
            // Only type 7 responses are handled. If firmwareVersion is null and no share is
            // pending, the response is dropped and the progress dialog stays open.
            if(routerResponse.getType() == 7) {
               if(sharePending) {
                  getActivity().runOnUiThread(new ShareWifiRunnable(this, routerResponse));
               } else if(CurrentAlmond.firmwareVersion != null) {
                  NameCountParser parser = new NameCountParser(CurrentAlmond.firmwareVersion);
                  AlmondProgressDialog.dismissProgress(AlmondPlusActivity.progressDialog);
                  // A response counts as AL3 by the name that NameCountParser takes from the
                  // firmware string. The dialog is shown only when such a response has no reply
                  // and its command name is present; every other case is redrawn.
                  if(parser.name.equals("AL3") && !data.hasResponse && data.commandName != null) {
                     getActivity().runOnUiThread(new ShowMessageRunnable(this, data));
                  } else {
                     getActivity().runOnUiThread(new RefreshRunnable2(this, data));
                  }
               }
            }
         }
      }

   }

   /**
    * Splits the message on commas and adds a fixed resource suffix to each token, joining the
    * tokens with ", ". It then appends one closing string if the message contains a comma and
    * another if it does not. For example, "A,B" gives "A x, B x " followed by the first closing
    * string. An empty message gives only the second closing string. The result is the only
    * argument to String.format with dialogMessage as the format, shown as HTML in an ActionDialog
    * with one button.
    */
   public static void showWifiDialog(String message, Activity currentActivity, String dialogMessage) {
      String wifiListMsg = "";
      Resources objResource = currentActivity.getResources();
      StringTokenizer objTokenizer = new StringTokenizer(message, ",");

      while(objTokenizer.hasMoreTokens()) {
         String finalString = objTokenizer.nextToken();
         wifiListMsg = wifiListMsg + finalString + " " + objResource.getString(2131231422);
         if(objTokenizer.hasMoreTokens()) {
            wifiListMsg = wifiListMsg + ", ";
         } else {
            wifiListMsg = wifiListMsg + " ";
         }
      }

      if(message.contains(",")) {
         wifiListMsg = wifiListMsg + objResource.getString(2131231706);
      } else {
         wifiListMsg = wifiListMsg + objResource.getString(2131232313);
      }

      String dialogText = String.format(dialogMessage, new Object[]{wifiListMsg});
      ActionDialog objActionDialog = new ActionDialog(currentActivity);
      objActionDialog.setIcon(0);
      objActionDialog.setHtmlMessage(dialogText);
      objActionDialog.setActionButton(objResource.getString(2131231172), false, null);
      objActionDialog.show();
   }

   @Override
   public boolean onOptionsItemSelected(MenuItem item) {
      boolean isHandled = true;
      switch(item.getItemId()) {
      // The action-bar home item pops the back stack and hides the keyboard, without going through
      // cancel.
      case android.R.id.home:
         getFragmentManager().popBackStack();
         AppUtils.hideKeyboard(getActivity());
         break;
      default:
         isHandled = super.onOptionsItemSelected(item);
      }

      return isHandled;
   }

   @Override
   public void onPause() {
      super.onPause();
      Logger.d("Wireless Activity", "pause");
      if(getActivity() != null) {
         // Hides an activity-level view (8 is View.GONE) only while the fragment is attached.
         getActivity().findViewById(2131689661).setVisibility(8);
      }

      this.tabHost.setVisibility(8);
   }

   @Override
   public void onResume() {
      super.onResume();
      if(getActivity() != null) {
         getActivity().findViewById(2131689661).setVisibility(8);
      }

      this.tabHost.setVisibility(8);
      Logger.d("Wireless Activity", "onResume");
   }

   /**
    * For a type 7 response, casts it to RouterInfo, dismisses the shared progress dialog, takes
    * its wireless settings as the new list and redraws. Any other type does nothing.
    */
   final void handleResponse(CloudRequest data) {
      RouterResponse response = (RouterResponse)data;
      switch(response.getType()) {
      case 7:
         RouterInfo name = (RouterInfo)data;
         AlmondProgressDialog.dismissProgress(AlmondPlusActivity.progressDialog);
         this.almonds = name.wirelessSettings;
         this.refreshBands();
      default:
      }
   }

   final void refreshBands() {
      // Builds a new WifiListView on every call, even when the list is null. Rows are only shown
      // or updated and never hidden, so a band missing from a newer list keeps its earlier row. A
      // band name other than the four matched here is ignored.
      this.helper = new WifiListView(this.context, this.rootView, this.almonds);
      if(this.almonds != null) {
         Iterator iterator = this.almonds.iterator();

         while(iterator.hasNext()) {
            WifiNetwork wifiNetwork = (WifiNetwork)iterator.next();
            if(StringUtils.equalsIgnoreCaseNullSafe(wifiNetwork.band, "2G")) {
               this.bindBandRow(wifiNetwork, 2131690878, 2131690879);
            } else if(StringUtils.equalsIgnoreCaseNullSafe(wifiNetwork.band, "5G")) {
               this.bindBandRow(wifiNetwork, 2131690881, 2131690882);
            } else if(StringUtils.equalsIgnoreCaseNullSafe(wifiNetwork.band, "Guest2G")) {
               this.bindBandRow(wifiNetwork, 2131690884, 2131690885);
            } else if(StringUtils.equalsIgnoreCaseNullSafe(wifiNetwork.band, "Guest5G")) {
               this.bindBandRow(wifiNetwork, 2131690887, 2131690888);
            }
         }
      }

   }

   /**
    * Shows the band's section and sets its toggle image and background by the enabled state,
    * tagging the image "enable" or "disable". enabled is unboxed, so it must not be null. Each
    * redraw attaches a new WirelessToggleClickListener in place of the previous one.
    */
   private void bindBandRow(WifiNetwork band, int section, int imageId) {
      RelativeLayout section1 = (RelativeLayout)this.bandContainer.findViewById(section);
      section1.setVisibility(0);
      ImageView imageView = (ImageView)section1.findViewById(imageId);
      if(band.enabled.booleanValue()) {
         imageView.setBackgroundResource(2130837675);
         imageView.setImageDrawable(getResources().getDrawable(2130838313));
         imageView.setTag("enable");
      } else {
         imageView.setBackgroundResource(2130837674);
         imageView.setImageDrawable(getResources().getDrawable(2130838300));
         imageView.setTag("disable");
      }

      imageView.setOnClickListener(new WirelessToggleClickListener(this, imageView, band));
   }

}
