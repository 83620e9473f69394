/*
 * Runs the device-adding setup screen. The fragment arguments (commandObject, sensorName,
 * hueOption) select a mode: add a Hue bridge, pick a bridge for HueBulb/RefreshHue/RemoveHue,
 * enter a Nest code or list Nest devices, or pick a generic device type. onCreateView and
 * populateList lay out the title, list and buttons for that mode. The listener classes in this
 * package call back into openNextScreen, showAddedScreen, addDevice, cancel and stopTimer, and
 * read or write package fields such as selectedOption and hueOption. Cloud replies arrive in
 * notify, which swaps the next fragment into the parent ContainerFragment. A main-looper Handler
 * runs PollTimeoutRunnable after a per-mode delay; stopTimer and timerRunning keep that timeout
 * from acting once the screen has moved on.
 */
package com.solroza.almondplus.devices.adding;

import android.app.Activity;
import android.content.Context;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.FragmentTabHost;
import android.text.Html;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solroza.almondplus.AlmondPlusActivity;
import com.solroza.almondplus.BaseFragment;
import com.solroza.almondplus.R;
import com.solroza.almondplus.cloud.SendRequestTask;
import com.solroza.almondplus.connection.ConnectionManager;
import com.solroza.almondplus.container.ContainerFragment;
import com.solroza.almondplus.customObjects.customizedUIComponents.NKButton;
import com.solroza.almondplus.customObjects.customizedUIComponents.NKEditText;
import com.solroza.almondplus.customObjects.customizedUIComponents.NKTextView;
import com.solroza.almondplus.devices.bridge.AddDeviceRequest;
import com.solroza.almondplus.devices.bridge.DeviceResult;
import com.solroza.almondplus.devices.bridge.HueAddDeviceRequest;
import com.solroza.almondplus.devices.bridge.NestRequests;
import com.solroza.almondplus.devices.info.DeviceState;
import com.solroza.almondplus.devices.info.DeviceSummary;
import com.solroza.almondplus.progress.AlmondProgressDialog;
import com.solroza.almondplus.request.CloudRequest;
import com.solroza.almondplus.request.CurrentAlmond;
import com.solroza.almondplus.util.AppUtils;
import com.solroza.almondplus.util.Logger;
import com.solroza.almondplus.util.StringUtils;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class DeviceSetupFragment extends BaseFragment {

   /**
    * getCodes returns these; notify treats commandType 502 as the connectivity-lost path rather
    * than as a device reply.
    */
   private static final int[] requestCodes = {1002, 502};
   /**
    * Static, so it is shared by every instance and outlives the screen. Each getHueBridgeIds scan
    * adds or overwrites bridge-id to user-name pairs, and this class removes none.
    */
   public static Map<String, String> bridgeUserNames = new LinkedHashMap<>();
   /**
    * Filled by getNestDevices with device name to type (57 or 58); a later device with the same
    * name overwrites the earlier entry.
    */
   public static Map<String, Integer> deviceTypes = new LinkedHashMap<>();
   NKButton primaryButton, secondaryButton, tertiaryButton;
   TextView titleView;
   NKTextView messageView;
   View rootView;
   LinearLayout footerLayout, buttonBar;
   RelativeLayout infoLayout;
   Context context;
   DeviceResult commandObject;
   ListView listView;
   /**
    * Raw list handed to DeviceListAdapter by refreshAdapter; each mode in populateList or
    * showNoBridgeState replaces it before the adapter is rebuilt.
    */
   List displayedItems = new ArrayList();
   /**
    * selectedOption starts empty and is set by OptionSelectListener. hueOption comes from the
    * arguments and is overwritten by code entry and by findBridgeDevices.
    */
   String sensorName, selectedOption = "", hueOption;
   /**
    * handler and timeoutTask stay null until onCreateView has arguments to work with; stopTimer
    * guards for that, but startTimer does not.
    */
   Handler handler = null;
   Runnable timeoutTask = null;
   boolean timerRunning = false;
   private FragmentTabHost tabHost;

   @Override
   public final void onAttach(Activity activity) {
      super.onAttach(activity);
      // Kept for the Toasts shown by the listeners and for the list adapter.
      context = activity;
   }

   @Override
   public final int[] getCodes() {
      return requestCodes;
   }

   @Override
   public final void onActivityCreated(Bundle savedInstanceState) {
      super.onActivityCreated(savedInstanceState);
      // Hides the activity's add button while this screen is up; the result of findViewById is
      // used without a null check, so the activity layout must contain btnAdd.
      if (getActivity() != null) {
         View addButton = getActivity().findViewById(R.id.btnAdd);
         addButton.setVisibility(View.GONE);
      }
   }

   @Override
   public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

      // Inflate the layout for this fragment
      this.rootView = inflater.inflate(R.layout.device_name_setup_layout, container, false);
      Bundle bundle = this.getArguments();
      // With no arguments there is no mode. cancel then runs with sensorName still null, skips
      // both named branches and falls through to openNextScreen, and no view is returned.
      if (bundle == null) {
         this.cancel();
         return null;
      } else {
         // sensorName must be present in the arguments, because every branch below calls methods
         // on it.
         commandObject = (DeviceResult) bundle.getSerializable("commandObject");
         sensorName = bundle.getString("sensorName");
         hueOption = bundle.getString("hueOption");

         // The handler is tied to the main looper so the timeout runs on the UI thread. It must
         // exist before populateList, whose startTimer posts to it.
         handler = new Handler(Looper.getMainLooper());
         timeoutTask = new PollTimeoutRunnable(this);

         titleView = (TextView) rootView.findViewById(R.id.title_tv);
         primaryButton = (NKButton) rootView.findViewById(R.id.adding_device_allow_setup);
         messageView = (NKTextView) rootView.findViewById(R.id.adding_device_details);
         buttonBar = (LinearLayout) rootView.findViewById(R.id.button_panel);
         secondaryButton = (NKButton) buttonBar.findViewById(R.id.btn_negative);
         tertiaryButton = (NKButton) buttonBar.findViewById(R.id.btn_neutral);
         infoLayout = (RelativeLayout) rootView.findViewById(R.id.info_layout);

         footerLayout = (LinearLayout) rootView.findViewById(R.id.adding_device_controls);
         View sectionDivider = rootView.findViewById(R.id.section_divider);

         // The info screen is shown for noBridge, for hueHelp, and for any bridge-based Hue mode
         // when no bridge is known. For example, RemoveHue with zero bridge ids shows the
         // go-to-settings screen instead of an empty list.
         if (sensorName.equals("noBridge") || sensorName.equals("hueHelp") || (((sensorName.equals("HueBulb")) || (sensorName.equals("RefreshHue"))
            || (sensorName.equals("RemoveHue"))) && (getHueBridgeIds()).size() == 0)) {
            rootView.findViewById(R.id.subHeading).setVisibility(View.GONE);
            messageView.setVisibility(View.VISIBLE);
            footerLayout.setVisibility(View.VISIBLE);
            sectionDivider.setVisibility(View.VISIBLE);
            // Every case except hueHelp offers a button that leaves through openNextScreen.
            // hueHelp only shows the help text and hides the footer.
            if (!sensorName.equals("hueHelp")) {
               titleView.setText(getResources().getString(R.string.hue_heading));
               primaryButton.setText(getResources().getString(R.string.btn_go_to_hue_settings));
               primaryButton.getBackground().setColorFilter(getResources().getColor(R.color.almond_blue), PorterDuff.Mode.MULTIPLY);
               primaryButton.setOnClickListener(new NextScreenClickListener(this));
               messageView.setTextColor(getResources().getColor(R.color.almond_grey));
            } else {
               titleView.setText(getResources().getString(R.string.hue_help_text_title));
               messageView.setText(Html.fromHtml(getResources().getString(R.string.hue_help_text)));
               messageView.setTextColor(getResources().getColor(R.color.common_tabtext));
               footerLayout.setVisibility(View.INVISIBLE);
               sectionDivider.setVisibility(View.INVISIBLE);
            }
            infoLayout.setVisibility(View.VISIBLE);
         } else {
            footerLayout.setVisibility(View.VISIBLE);
            sectionDivider.setVisibility(View.VISIBLE);
            // Every other sensorName is laid out by populateList, which also starts the mode's
            // timer.
            populateList();
         }

         View helpTextView = rootView.findViewById(R.id.config_hint);
         // The hint is skipped only for Nest code entry with a blank hueOption. In that case
         // populateList has already given the same view a ContinueClickListener, and setting a
         // listener here would replace it.
         if (!(sensorName.equals("Nest") && StringUtils.isBlank(hueOption))) {
            helpTextView.setOnClickListener(new HelpClickListener(this));
         }

         return rootView;
      }
   }

   /**
    * Stops the timer first so a pending PollTimeoutRunnable cannot switch screens a second time.
    * The parent must be a ContainerFragment, because the cast is unchecked.
    */
   final void openNextScreen() {
      stopTimer();
      ManageDevicesFragment fragment = new ManageDevicesFragment();
      ContainerFragment containerFragment = (ContainerFragment) getParentFragment();
      containerFragment.switchFragment(fragment, false);
   }

   /**
    * Sets up the list and buttons for the current mode and always ends by rebuilding the adapter.
    * PollTimeoutRunnable also calls it again after Nest pairing, so it must handle being run a
    * second time.
    */
   final void populateList() {
      listView = (ListView) rootView.findViewById(R.id.discovered_devices_list);
      listView.setDivider(null);
      // contains("Hue") covers Hue, HueBulb, RefreshHue and RemoveHue; "hueHelp" does not match,
      // because its capital H is in "Help".
      if (sensorName.contains("Hue")) {
         if (sensorName.equals("Hue")) {
            // A blank hueOption means the user still has to pick from commandObject's Hue ids. A
            // set hueOption means a bridge was chosen earlier, so showNoBridgeState lists the
            // devices behind it.
            if (StringUtils.isBlank(hueOption)) {

               titleView.setText(getResources().getString(R.string.adding_hue));
               displayedItems = commandObject.getHueIds();
               this.setupActionButton();
               // 20 * 60 * 1000 = 1,200,000 ms, or 20 minutes. If the timer fires with hueOption
               // still blank, PollTimeoutRunnable returns through openNextScreen.
               this.startTimer(20 * 60 * 1000);
            } else {
               this.showNoBridgeState();
            }
         } else if ((sensorName.equals("HueBulb")) || (sensorName.equals("RefreshHue")) || (sensorName.equals("RemoveHue"))) {
            if (StringUtils.isBlank(hueOption)) {
               if (sensorName.equals("HueBulb")) {
                  titleView.setText(getResources().getString(R.string.adding_hue_bridge));
               } else if (sensorName.equals("RemoveHue")) {
                  titleView.setText(getResources().getString(R.string.remove_hue_heading_select_bridge));
               } else {
                  titleView.setText(getResources().getString(R.string.refresh_hue_heading));
               }

               // Each call rescans devicesById, so the list and the size check scan it twice.
               displayedItems = getHueBridgeIds();
               // More than seven bridges fixes the list at 835 px so the buttons below stay
               // reachable.
               if ((getHueBridgeIds()).size() > 7) {
                  this.setListHeight(835);
               }
               // 2 * 60 * 1000 = 120,000 ms, or 2 minutes, for picking a bridge.
               this.startTimer(2 * 60 * 1000);
               this.setupActionButton();
            } else {
               this.showNoBridgeState();
            }
         }
      } else if (sensorName.equals("Nest")) {
         buttonBar.setVisibility(View.VISIBLE);
         primaryButton.setVisibility(View.GONE);
         NKEditText optionEdit = (NKEditText) rootView.findViewById(R.id.nkPin);
         RelativeLayout connectNest = (RelativeLayout) rootView.findViewById(R.id.info_layout);

         secondaryButton.getBackground().setColorFilter(getResources().getColor(R.color.headerColor), PorterDuff.Mode.MULTIPLY);

         // A blank hueOption shows the code field with a Submit button that checks for an
         // eight-character code. Once a code is set, this branch lists the Nest devices instead.
         if (StringUtils.isBlank(hueOption)) {
            titleView.setText(getResources().getString(R.string.nest_option_title));
            listView.setVisibility(View.GONE);
            connectNest.setVisibility(View.VISIBLE);
            View connectLink = rootView.findViewById(R.id.config_hint);
            connectLink.setOnClickListener(new ContinueClickListener(this));
            optionEdit.setVisibility(View.VISIBLE);
            secondaryButton.setText(getResources().getString(R.string.btn_name_submit));
            secondaryButton.setOnClickListener(this.createButtonListener(true, optionEdit));

         } else {
            // This is the path taken after pairing, when PollTimeoutRunnable calls populateList
            // again. The keyboard left open by code entry is hidden here.
            AppUtils.hideKeyboard(getActivity());
            optionEdit.setVisibility(View.GONE);
            listView.setVisibility(View.VISIBLE);
            connectNest.setVisibility(View.GONE);
            titleView.setText(getResources().getString(R.string.adding_nest_select_title));
            secondaryButton.setText(getResources().getString(R.string.adding_secondary_button));
            displayedItems = getNestDevices();
            // More than nine Nest devices fixes the list at 865 px.
            if ((getNestDevices()).size() > 9) {
               this.setListHeight(865);
            }
            // With isSubmitMode false, the next button goes straight to showAddedScreen.
            secondaryButton.setOnClickListener(this.createButtonListener(false, null));
         }
      } else {
         // Generic sensors get one minute (60,000 ms). When that runs out, PollTimeoutRunnable's
         // last branch calls addDevice, which sends the picked type or "Others".
         this.startTimer(1 * 60 * 1000);
         titleView.setText(getResources().getString(R.string.adding_title));
         displayedItems = commandObject.getTypes();
         this.setupActionButton();
      }
      this.refreshAdapter();
   }

   /**
    * The height is in pixels, because LayoutParams takes raw values. It is applied only when more
    * than five items are shown; the callers already require more than seven or nine.
    */
   private void setListHeight(int height) {
      if (displayedItems.size() > 5) {
         LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, height);
         listView.setLayoutParams(params);
      }
   }

   /**
    * true reads and checks the code in optionEdit; false ignores optionEdit, so null is passed.
    */
   private View.OnClickListener createButtonListener(Boolean isSubmitMode, NKEditText optionEdit) {
      return new CodeEntryClickListener(this, isSubmitMode, optionEdit);
   }

   /**
    * Collects the names of devices of type 58 or 57 in devicesById key order and records each type
    * in deviceTypes. Two devices with the same name both appear in the list.
    */
   private static List getNestDevices() {
      SparseArray<DeviceState> clientsArray;
      List nestDevices = new ArrayList();
      clientsArray = CurrentAlmond.devicesById;

      for (int i = 0; i < clientsArray.size(); i++) {
         int d = clientsArray.keyAt(i);
         // get the object by the key.
         DeviceState result = clientsArray.get(d);
         int deviceType = result.type;
         if ((deviceType == 58) || (deviceType == 57)) {
            nestDevices.add(result.name);
            deviceTypes.put(result.name, deviceType);
         }
      }
      return nestDevices;
   }

   /**
    * Shared by the Hue, bridge-pick and generic modes. Submit is accepted only once a list item
    * has set selectedOption, and Hue modes also show the info panel.
    */
   private void setupActionButton() {
      buttonBar.setVisibility(View.VISIBLE);
      secondaryButton.setText(getResources().getString(R.string.btn_name_submit));
      primaryButton.setVisibility(View.GONE);
      if (sensorName.contains("Hue")) {
         infoLayout.setVisibility(View.VISIBLE);
         secondaryButton.getBackground().setColorFilter(getResources().getColor(R.color.categoryTitleColor), PorterDuff.Mode.MULTIPLY);
      } else {
         secondaryButton.getBackground().setColorFilter(getResources().getColor(R.color.yellow_color), PorterDuff.Mode.MULTIPLY);
      }
      secondaryButton.setOnClickListener(new OptionConfirmClickListener(this));
      listView.setOnItemClickListener(new OptionSelectListener(this));
   }

   /**
    * Builds the next AddingDeviceFragment from the mode. Blank-hueOption Hue modes map Hue to
    * AddingDevice, RefreshHue and HueBulb to Searching, and RemoveHue to DeviceRemoved. Hue with a
    * bridge already chosen, and Nest, both get DeviceReadyToUse.
    */
   final void showAddedScreen() {
      stopTimer();

      AddingDeviceFragment fragment = new AddingDeviceFragment();
      Bundle args = new Bundle();
      if (sensorName.contains("Hue")) {
         if (StringUtils.isBlank(hueOption)) {
            if (sensorName.equals("Hue")) {
               args.putString("ScreenType", "AddingDevice");
            } else if (sensorName.equals("RefreshHue")) {
               args.putString("ScreenType", "Searching");
            } else if (sensorName.equals("RemoveHue")) {
               args.putString("ScreenType", "DeviceRemoved");
            } else if (sensorName.equals("HueBulb")) {
               args.putString("ScreenType", "Searching");
            }
            // The pick made in this list is passed on under the "hueOption" key, so the next
            // screen reads it as its hueOption.
            args.putSerializable("hueOption", selectedOption);
         } else {
            args.putString("ScreenType", "DeviceReadyToUse");
         }
         args.putSerializable("sensorName", sensorName);
         fragment.setArguments(args);
         ContainerFragment containerFragment = (ContainerFragment) getParentFragment();
         containerFragment.switchFragment(fragment, false);
      } else if (sensorName.equals("Nest")) {
         args.putString("ScreenType", "DeviceReadyToUse");
         args.putSerializable("sensorName", sensorName);
         fragment.setArguments(args);
         ContainerFragment containerFragment = (ContainerFragment) getParentFragment();
         containerFragment.switchFragment(fragment, false);
      } else {
         // Generic sensors do not switch screens here: addDevice sends the type, and notify opens
         // DeviceNameFragment when the reply comes back.
         addDevice();
      }
   }

   /**
    * Shown when hueOption already names a bridge. HueBulb gets a final message. Other Hue modes
    * also get a Zigbee button that leaves through ZigbeeClickListener. The list then holds the
    * names of the devices found behind that bridge.
    */
   private void showNoBridgeState() {
      primaryButton.setVisibility(View.GONE);
      buttonBar.setVisibility(View.VISIBLE);
      secondaryButton.setText(getResources().getString(R.string.adding_secondary_button));
      secondaryButton.getBackground().setColorFilter(getResources().getColor(R.color.almond_blue), PorterDuff.Mode.MULTIPLY);
      secondaryButton.setOnClickListener(this.createButtonListener(false, null));
      if (sensorName.equals("HueBulb")) {
         messageView.setVisibility(View.VISIBLE);
         titleView.setText(getResources().getString(R.string.adding_no_hue_bridge_final_title));
         messageView.setText(getResources().getString(R.string.adding_no_hue_bridge_final_desc));
         messageView.setTextColor(getResources().getColor(R.color.common_tabtext));
      } else {
         tertiaryButton.setVisibility(View.VISIBLE);
         tertiaryButton.setText(getResources().getString(R.string.almond_zigbee_heading));
         tertiaryButton.getBackground().setColorFilter(getResources().getColor(R.color.almond_blue), PorterDuff.Mode.MULTIPLY);
         tertiaryButton.setTextColor(getResources().getColor(R.color.almond_blue));
         tertiaryButton.setOnClickListener(new ZigbeeClickListener(this));
         titleView.setText(getResources().getString(R.string.adding_no_hue_bridge_title));
         messageView.setVisibility(View.VISIBLE);
         messageView.setText(getResources().getString(R.string.adding_no_hue_bridge_desc));
         messageView.setTextColor(getResources().getColor(R.color.common_tabtext));
      }
      displayedItems = findBridgeDevices();
      // findBridgeDevices() rewrites hueOption, so it must run only once
      if (displayedItems.size() > 7) {
         this.setListHeight(650);
      }
   }

   /**
    * A new adapter is built on every call, including after each list tap, so the list redraws from
    * the current displayedItems.
    */
   final void refreshAdapter() {
      DeviceListAdapter adapter = new DeviceListAdapter(this, context, displayedItems);
      listView.setAdapter(adapter);
   }

   /**
    * Returns distinct bridge ids, formatted as colon-separated pairs, from clients of type 0x04 or
    * 0x30; empty when devicesById is null. The status codes that mark the id and user name entries
    * depend on the type.
    */
   private static List getHueBridgeIds() {
      SparseArray<DeviceState> clientsArray = CurrentAlmond.devicesById;
      List bridgeIds = new ArrayList();
      if (clientsArray == null)
         return bridgeIds;

      // Every client is scanned; only types 0x04 and 0x30 are read, and each contributes at most
      // its own id and user-name entries.
      for (int i = 0; i < clientsArray.size(); i++) {
         int d = clientsArray.keyAt(i);
         // get the object by the key.
         DeviceState result = clientsArray.get(d);
         int deviceType = result.type;
         if ((deviceType == 0x04) || (deviceType == 0x30)) {
            List<DeviceSummary> states = result.states;
            List bridgeIdName = new ArrayList();
            for (int j = 0; j < states.size(); j++) {
               DeviceSummary summary = states.get(j);
               // The status that marks a valid id depends on the type: 0x03 for type 0x04 and 0x01
               // for type 0x30.
               int successValue = 0;
               if (deviceType == 0x04) {
                  successValue = 0x03;
               } else {
                  successValue = 0x01;
               }
               if ((summary.getStatus() == successValue) && (summary.getLocation().equals("HUE_BRIDGE_ID"))) {
                  // Strips "fffe" and inserts a colon after every pair except the last:
                  // "001788fffe010203" becomes "001788010203" and then "00:17:88:01:02:03".
                  String bridgeId = summary.getName().replace("fffe", "").replaceAll("(..)(?!$)", "$1:");
                  bridgeIdName.add(bridgeId);
                  // Ids are kept distinct in the returned list, while bridgeIdName keeps one entry
                  // per matching state.
                  if (!bridgeIds.contains(bridgeId)) {
                     bridgeIds.add(bridgeId);
                  }
               }

               // User names are marked with status 0x05 for type 0x04 and 0x09 for type 0x30.
               int userNameVal = 0;
               if (deviceType == 0x04) {
                  userNameVal = 0x05;
               } else {
                  userNameVal = 0x09;
               }
               if ((summary.getStatus() == userNameVal) && (summary.getLocation().equals("USER_NAME"))) {
                  bridgeIdName.add(summary.getName());
               }
            }
            if (bridgeIdName.size() > 0) {
               // Only a client with exactly one id and one user name is mapped. If the first entry
               // looks like six hex pairs joined by ':' or '-', the order is [id, name]; otherwise
               // the entries are taken as [name, id] and swapped.
               if ((bridgeIdName.size() == 2) && (((String) bridgeIdName.get(0)).matches("^((([0-9A-Fa-f]{2}:){5})|(([0-9A-Fa-f]{2}-){5}))[0-9A-Fa-f]{2}$"))) {
                  bridgeUserNames.put((String) bridgeIdName.get(0), (String) bridgeIdName.get(1));
               } else if ((bridgeIdName.size() == 2) && !(((String) bridgeIdName.get(0)).matches("^((([0-9A-Fa-f]{2}:){5})|(([0-9A-Fa-f]{2}-){5}))[0-9A-Fa-f]{2}$"))) {
                  bridgeUserNames.put((String) bridgeIdName.get(1), (String) bridgeIdName.get(0));
               }
            }
         }
      }
      return bridgeIds;
   }

   /**
    * Reverses the formatting in getHueBridgeIds: "00:17:88:01:02:03" becomes "001788010203" and
    * then "001788fffe010203". hueOption must hold at least 12 characters once the colons are gone,
    * or substring throws.
    */
   private List findBridgeDevices() {
      SparseArray<DeviceState> clientsArray = CurrentAlmond.devicesById;
      List deviceNames = new ArrayList();
      hueOption = hueOption.replace(":", "");
      hueOption = hueOption.substring(0, 6) + "fffe" + hueOption.substring(6, 12);

      for (int i = 0; i < clientsArray.size(); i++) {
         int d = clientsArray.keyAt(i);
         // get the object by the key.
         DeviceState result = clientsArray.get(d);
         int deviceType = result.type;
         List<DeviceSummary> states = result.states;
         // Unlike getHueBridgeIds, this scans every device type. Type 0x04 uses status 0x03, and
         // every other type uses 0x01.
         for (int j = 0; j < states.size(); j++) {
            DeviceSummary summary = states.get(j);
            int successValue = 0;
            if (deviceType == 0x04) {
               successValue = 0x03;
            } else {
               successValue = 0x01;
            }
            if ((summary.getStatus() == successValue) && (summary.getLocation().equals("HUE_BRIDGE_ID") && (hueOption.equals(summary.getName())))) {
               // A device with several matching states is added once per match.
               deviceNames.add(result.name);
            }
         }
      }
      return deviceNames;
   }

   final void addDevice() {
      if (sensorName.equals("Nest") || sensorName.equals("RemoveHue")) {
         HueAddDeviceRequest nestRequest;
         if (sensorName.equals("Nest")) {
            // A firmware string containing "AP2", or a product type equal to "AP2" ignoring case,
            // sends the code through NestRequests instead of SendRequestTask.
            if ((!StringUtils.isBlank(CurrentAlmond.firmwareVersion) && CurrentAlmond.firmwareVersion.contains("AP2")) ||
               (StringUtils.equalsIgnoreCaseNullSafe(CurrentAlmond.productType, "AP2"))) {
               Logger.e("NestRequest", "key received");
               NestRequests.sendRequest(false, "add", hueOption);
               return;
            }

            // Here hueOption holds the eight-character code accepted by CodeEntryClickListener.
            nestRequest = new HueAddDeviceRequest("Nest", hueOption,
               null, "AddIPDevice");
         } else {
            // selectedOption is the bridge id picked in the RemoveHue list.
            nestRequest = new HueAddDeviceRequest("HueHub", selectedOption,
               null, "RemoveIPDevice");
         }
         new SendRequestTask().execute(nestRequest);

      } else {
         // The 5000 ms dialog is dismissed by notify when the AddedDeviceDefaultName reply
         // arrives.
         AlmondPlusActivity.showProgressDialog(getString(R.string.progress_adding), null, 5000);

         // A blank pick is sent as "Others", so the timeout path in PollTimeoutRunnable can still
         // send a request.
         if (StringUtils.isBlank(selectedOption)) {
            selectedOption = "Others";
         }
         AddDeviceRequest request = new AddDeviceRequest("SelectDevicetype", selectedOption, "");
         new SendRequestTask().execute(request);
      }
   }


   @Override
   public final void cancel() {
      if("hueHelp".equals(sensorName)){
         ManageDevicesFragment fragment = new ManageDevicesFragment();
         Bundle args = new Bundle();
         // Passes lowercase "hue", unlike the capitalised sensorName values used elsewhere in this
         // class.
         args.putSerializable("sensorName", "hue");
         fragment.setArguments(args);
         ContainerFragment containerFragment = (ContainerFragment) getParentFragment();
         containerFragment.switchFragment(fragment, false);
      }else if("Nest".equals(sensorName)) {
         // The Nest branch stops the timer before it switches screens; the hueHelp branch above
         // does not.
         stopTimer();
         AddingDeviceFragment fragment = new AddingDeviceFragment();
         Bundle args = new Bundle();
         args.putSerializable("ScreenType", "InitialZigbee");
         args.putSerializable("ScreenOperation", "AddSolroza");
         args.putSerializable("sensorName", sensorName);
         fragment.setArguments(args);
         ContainerFragment containerFragment = (ContainerFragment) getParentFragment();
         containerFragment.switchFragment(fragment, false);
      }else {
         // Every other mode, including a null sensorName, goes back through openNextScreen.
         this.openNextScreen();
      }
   }

   @Override
   public final void notify(int commandType, CloudRequest request) {
      if (request != null) {
         // Device replies are handled only when commandType is not 502 and
         // ConnectionManager.status is 1; otherwise the screen shows ConnectivityLost.
         if ((commandType != 502) && (ConnectionManager.status == 1)) {
            DeviceResult cloudCommand = (DeviceResult) request;
            String commandResultType = cloudCommand.getCommandType();

            // Only these three reply types are handled, compared ignoring case; any other reply
            // leaves the screen unchanged.
            if ((StringUtils.equalsIgnoreCaseNullSafe(commandResultType, "AddedDeviceDefaultName")) || (StringUtils.equalsIgnoreCaseNullSafe(commandResultType, "AddIPDevice"))
               || (StringUtils.equalsIgnoreCaseNullSafe(commandResultType, "RemoveIPDevice"))) {

               if (AlmondPlusActivity.progressDialog != null)
                  AlmondProgressDialog.dismissProgress(AlmondPlusActivity.progressDialog);

               if (!cloudCommand.success) {
                  if (sensorName.equals("Nest")) {
                     stopTimer();
                     AddingDeviceFragment fragment = new AddingDeviceFragment();
                     Bundle args = new Bundle();
                     args.putString("ScreenType", "PairingFailed");
                     args.putSerializable("sensorName", sensorName);
                     fragment.setArguments(args);
                     ContainerFragment containerFragment = (ContainerFragment) getParentFragment();
                     containerFragment.switchFragment(fragment, false);
                     return;
                  } else {
                     // After the toast is queued, execution carries on into the branches below,
                     // just as it does on success.
                     getActivity().runOnUiThread(new ErrorToastRunnable(this, cloudCommand));

                  }
               }
               if (sensorName.equals("Nest")) {
                  // Waits 15000 ms. PollTimeoutRunnable's Nest branch then closes this dialog and
                  // calls populateList, which lists Nest devices now that hueOption is set.
                  AlmondPlusActivity.showProgressDialog(getString(R.string.progress_pairing), null, 15000);
                  this.startTimer(15000);
               } else if (sensorName.equals("RemoveHue")) {
                  // RemoveHue keeps a blank hueOption, so showAddedScreen opens DeviceRemoved.
                  showAddedScreen();
               } else {
                  stopTimer();
                  stopTimer();
                  Bundle args = new Bundle();
                  // The reply itself becomes DeviceNameFragment's commandObject.
                  args.putSerializable("commandObject", cloudCommand);
                  args.putSerializable("sensorName", sensorName);
                  DeviceNameFragment fragment = new DeviceNameFragment();
                  fragment.setArguments(args);
                  ContainerFragment containerFragment = (ContainerFragment) getParentFragment();
                  containerFragment.switchFragment(fragment, false);
               }
            }
         } else {
            {
               AddingDeviceFragment fragment = new AddingDeviceFragment();
               Bundle args = new Bundle();
               stopTimer();
               args.putString("ScreenType", "ConnectivityLost");
               fragment.setArguments(args);
               ContainerFragment containerFragment = (ContainerFragment) getParentFragment();
               containerFragment.switchFragment(fragment, false);
            }
         }
      }
   }

   /**
    * Caches the activity's tab host and hides it; the unchecked cast requires the host activity to
    * be an AlmondPlusActivity.
    */
   public final void hideTabHost() {
      this.tabHost = ((AlmondPlusActivity) getActivity()).tabHost;
      tabHost.setVisibility(View.GONE);
   }

   private void startTimer(long timer) {
      Logger.d("Timer select", "In start timer");
      timerRunning = true;
      // Earlier posts are not cleared here, so two starts leave two pending runs until stopTimer
      // clears them.
      handler.postDelayed(timeoutTask, timer);
   }

   final void stopTimer() {
      Logger.d("Timer adding", "In stop timer");
      timerRunning = false;
      if (handler != null) {
         // A null token removes every pending callback and message on this handler. The null check
         // covers cancel running from onCreateView before the handler exists.
         handler.removeCallbacksAndMessages(null);
      }
   }
}
