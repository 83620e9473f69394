/*
 * Shows the detail screen for the user named by CurrentAlmond.groupFilter: a UserDetailComponent
 * summary stacked above a NetworkAdapter view. onCreateView reads period and client arguments and
 * falls back to the sensor list through cancel when the user has no cached entries or is a special
 * group. onResume repeats that check, wires the buttons and calls populateDetails. Subscriptions
 * made through AlmondPlusSDK.dispatchCommand in onResume and populateDetails are undone in
 * onPause. Cloud notifications for code 30008 are handed to DataAvailableRunnable on the UI
 * thread.
 */
package com.solroza.almondplus.userdetail;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentTabHost;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.solroza.almondplus.AlmondPlusActivity;
import com.solroza.almondplus.R;
import com.solroza.almondplus.cloud.CloudListener;
import com.solroza.almondplus.container.ContainerFragment;
import com.solroza.almondplus.customObjects.customizedUIComponents.NKButton;
import com.solroza.almondplus.devices.DeviceSettingsFragment;
import com.solroza.almondplus.devices.SensorFragment;
import com.solroza.almondplus.devices.client.ClientInfo;
import com.solroza.almondplus.history.DateHelper;
import com.solroza.almondplus.request.CloudRequest;
import com.solroza.almondplus.request.CurrentAlmond;
import com.solroza.almondplus.sdk.AlmondPlusSDK;
import com.solroza.almondplus.util.AppUtils;
import com.solroza.almondplus.util.Logger;
import com.solroza.almondplus.util.StringUtils;

import java.util.ArrayList;

public final class UserDetailFragment
    extends DeviceSettingsFragment implements CloudListener
{

  /**
   * Inflated only on the first onCreateView. Later calls reuse it, and populateDetails refills its
   * container.
   */
  private View contentView;
  private FragmentTabHost tabHost;
  private LinearLayout container2;
  /**
   * Reloaded from groupFilter in both onCreateView and onResume, so it always follows the current
   * filter rather than the arguments.
   */
  protected String userName = "";
  /**
   * List position passed back to SensorFragment on cancel and forwarded to NewUserFragment.
   */
  int position3;
  private String selectedDate;
  private String selectedValue3;
  private String selected;
  private String displayText;
  /**
   * Static, so it is shared by every instance. It is replaced by the matched client's id, and it
   * keeps its old value when the arguments are absent.
   */
  public static int currentClientId;
  private UserDetailComponent summaryView;
  private NetworkAdapter iotDetail;
  protected LayoutInflater inflater3;
  public static ClientInfo selectedClient;
  /**
   * Set in onAttach. populateDetails, inflater3 and DataAvailableRunnable all depend on it.
   */
  Context context4;

  @Override
  public void onAttach(Activity activity)
  {
    super.onAttach(activity);
    context4 = activity;

  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, final Bundle savedInstanceState)
  {
    this.setHasOptionsMenu(true);
    Bundle args = this.getArguments();

    if (args != null) {
      position3 = args.getInt("position");
      // Defaults apply per missing key: the date resolved for today, a value of 7, and Last Week
      // labels. If there is no bundle at all, these fields stay null.
      selectedDate = args.getString("selectedDate", DateHelper.resolveRelativeDate("today"));
      selectedValue3 = args.getString("selectedValue", "7");
      selected = args.getString("selected", "Last Week");
      displayText = args.getString("displayText", "Last Week");
      currentClientId = args.getInt("currentClientID", 0);
    }

    userName = CurrentAlmond.groupFilter;
    Logger.d("UserDetailFragment", "in oncreate of user detail fragment, user name is " + userName);
    // A missing or empty cached list, or the names All, + or orphanClients in any letter case,
    // leaves nothing to show. Returning null then means no view is created.
    if (CurrentAlmond.cache.get(userName) == null || ((ArrayList) CurrentAlmond.cache.get(userName)).size() == 0 || StringUtils.equalsIgnoreCaseNullSafe(userName, "All") || StringUtils.equalsIgnoreCaseNullSafe(userName, "+") || StringUtils.equalsIgnoreCaseNullSafe(userName, "orphanClients")) {
      cancel();
      return null;
    }

    // When no client matches, currentClientId keeps the value it already had.
    selectedClient = UserUtil.getCurrentClient(userName, currentClientId);

    if (selectedClient != null) {
      currentClientId = selectedClient.id;
    }

    if (contentView == null) {
      contentView = inflater.inflate(R.layout.activity_userdetail, null);
      container2 = (LinearLayout) contentView.findViewById(R.id.userContainer);
      inflater3 = ((Activity) context4).getLayoutInflater();
    }

    // The cast assumes the host activity is AlmondPlusActivity. The tab bar is hidden again in
    // onResume and onPause.
    tabHost = ((AlmondPlusActivity) getActivity()).tabHost;
    tabHost.setVisibility(View.GONE);

    return contentView;


  }

  @Override
  public void onActivityCreated(Bundle savedInstanceState)
  {
    super.onActivityCreated(savedInstanceState);
    AlmondPlusActivity.fragmentIndex = 9;
    if (getActivity() != null) {
      getActivity().findViewById(R.id.addScene1).setVisibility(View.GONE);

    }


  }

  /**
   * Hides the keyboard and then swaps the parent container to a SensorFragment at position3. It is
   * reached from the back button, from failed user checks, and from notifications that arrive with
   * no activity.
   */
  @Override
  public void cancel()
  {
    Logger.d("UserDetailFragment", "in go back, going back to device fragment");
    AppUtils.hideKeyboard(getActivity());
    Bundle args = new Bundle();
    args.putInt("position", position3);
    SensorFragment fragment = new SensorFragment();

    fragment.setArguments(args);
    ContainerFragment parent = (ContainerFragment) getParentFragment();
    parent.switchFragment(fragment, true);


  }

  @Override
  public void onResume()
  {

    super.onResume();

    userName = CurrentAlmond.groupFilter;
    Logger.d("UserDetailFragment", "onResume for userName " + userName);
    // Unlike onCreateView, a null cache skips the check altogether.
    if (CurrentAlmond.cache != null && (CurrentAlmond.cache.get(userName) == null || ((ArrayList) CurrentAlmond.cache.get(userName)).size() == 0 || StringUtils.equalsIgnoreCaseNullSafe(userName, "All") || StringUtils.equalsIgnoreCaseNullSafe(userName, "+") || StringUtils.equalsIgnoreCaseNullSafe(userName, "orphanClients"))) {
      cancel();
    } else {

      // Subscribes this fragment to cloud notifications for the codes in getCodes.
      AlmondPlusSDK.dispatchCommand(0, this, "add", false);
      Logger.d("UserDetailFragment", "came into setStatusBar method");
      ((NKButton) contentView.findViewById(R.id.backButton)).setOnClickListener(new BackClickListener2(this));
      ((NKButton) contentView.findViewById(R.id.addUserButton)).setOnClickListener(new AddUserClickListener(this));
      tabHost.setVisibility(View.GONE);
      // Runs on every resume, so the components are rebuilt each time the screen returns.
      populateDetails();
    }


  }

  @Override
  protected View createItemView()
  {
    // inflater3 is set only during the first onCreateView, so this must not run before it.
    return inflater3.inflate(R.layout.standard_device_heading, null);
  }

  @Override
  public void onPause()
  {
    super.onPause();
    if (tabHost != null) {
      tabHost.setVisibility(View.GONE);
    }
    // Counterpart of the dispatchCommand calls in onResume and populateDetails.
    AlmondPlusSDK.dispatchCommand(0, this, "Remove", false);
    AlmondPlusSDK.dispatchCommand(0, summaryView, "false", false);
    AlmondPlusSDK.dispatchCommand(0, iotDetail, "false", false);
  }

  /**
   * Rebuilds the two stacked views for userName using the period arguments read in onCreateView.
   */
  void populateDetails()
  {
    Logger.d("UserDetailFragment", "Username is " + userName);
    // Clearing first keeps repeated calls from stacking components. Each call replaces summaryView
    // and iotDetail with new instances, which listen in place of the ones they replace.
    AlmondPlusSDK.dispatchCommand(0, summaryView, "false", false);
    AlmondPlusSDK.dispatchCommand(0, iotDetail, "false", false);
    container2.removeAllViews();
    summaryView = new UserDetailComponent(context4, false, context4.getResources().getColor(R.color.background_end_color), userName, null);
    summaryView.updateStatusImages();
    container2.addView(summaryView);
    // The parent cast assumes a ContainerFragment host, as in cancel.
    iotDetail = new NetworkAdapter(context4, userName, true, 0, (ContainerFragment) getParentFragment(), 0);
    iotDetail.setPeriodArgs(selectedDate, selectedValue3, displayText, selected);
    iotDetail.loadDevice();
    // The components subscribe only after they are built and loaded, and both are unsubscribed
    // again at the start of the next call.
    AlmondPlusSDK.dispatchCommand(0, summaryView, "add", false);
    AlmondPlusSDK.dispatchCommand(0, iotDetail, "add", false);
    iotDetail.refreshDataUsage();
    Logger.d("UserDetailFragment", "in userIoTDetail adding..");
    container2.addView(iotDetail);
  }

  @Override
  public int[] getCodes()
  {
    // The only code subscribed to, which is why DataAvailableRunnable tests for 30008.
    return new int[]{30008};
  }

  @Override
  public void notify(int commandType, CloudRequest request)
  {
    Logger.d("UserDetailFragment", " came to OnData Available IN USERDETAIL Fragment");
    // A notification can arrive while detached. With no activity there is no UI thread to post to,
    // so the fragment backs out directly.
    if (getActivity() == null) {
      cancel();
      return;
    }
    // Passed to the UI thread because populateDetails changes views.
    getActivity().runOnUiThread(new DataAvailableRunnable(this, commandType));
  }
}
