/*
 * Screen for editing the home-security entry delay, exit delay and siren timeout, opened either
 * from settings ("From" is "settings") or as a setup wizard step. saveDelayValue compares each
 * picked value with CurrentAlmond.routerSummary and sends a SettingCommand only when the value
 * changed. Replies arrive through notify(), which posts runnables that chain the next save, switch
 * to the siren layout or navigate away. screenName selects the layout that refreshDelayViews()
 * shows, and the picker callbacks write picked values into entryDelay, exitDelay and sirenTimeout
 * for the next save.
 */
package com.solroza.almondplus.security;

import android.os.Bundle;
import android.support.v4.app.FragmentTabHost;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.solroza.almondplus.AlmondPlusActivity;
import com.solroza.almondplus.BaseFragment;
import com.solroza.almondplus.R;
import com.solroza.almondplus.cloud.SendRequestTask;
import com.solroza.almondplus.container.ContainerFragment;
import com.solroza.almondplus.customObjects.customizedUIComponents.NKTextView;
import com.solroza.almondplus.devices.adding.AddingDeviceFragment;
import com.solroza.almondplus.almondproperties.AlmondProperties;
import com.solroza.almondplus.almondproperties.AlmondPropertiesResponse;
import com.solroza.almondplus.almondproperties.SettingCommand;
import com.solroza.almondplus.request.CloudRequest;
import com.solroza.almondplus.request.CurrentAlmond;
import com.solroza.almondplus.util.Analytics;
import com.solroza.almondplus.util.Logger;
import com.solroza.almondplus.util.StringUtils;
import com.solroza.almondplus.wifiTab.advancedProperties.AdvancedPropertiesFragment;

public final class ExitEntryDelayFragment extends BaseFragment {
	/**
	 * "EntryExitDelay" shows the two delay rows; every other value, in practice "SirenTimer",
	 * shows the siren row.
	 */
	String screenName = "EntryExitDelay";
	/**
	 * Written by ValuePickedCallback with the tag of the last edited value view.
	 */
	String lastTag;
	/**
	 * Compared with "settings" ignoring case; any other value selects the wizard flow.
	 */
	String from = "";

	View rootView;
	/**
	 * Holds the device's stored values; every save compares against it to decide whether a command
	 * is needed.
	 */
	AlmondProperties almondSettings;
	private LinearLayout exitList;
	private LinearLayout entryList;
	private LinearLayout sirenList;
	/**
	 * Working values edited by the pickers. refreshDelayViews overwrites them from almondSettings
	 * and uses 3 when the stored value is 0.
	 */
	int entryDelay = 3;
	int exitDelay = 3;
	int sirenTimeout = 3;

	private FragmentTabHost tabHost;
	private NKTextView titleView;
	private NKTextView entryValueView;
	private NKTextView exitValueView;
	private NKTextView sirenValueView;
	NKTextView entryLabel;
	NKTextView exitLabel;
	private RelativeLayout delayLayout;
	private RelativeLayout sirenLayout;

	private LinearLayout headerLayout;
	private ImageView backButton;

	/**
	 * The loop lets an unchanged entry delay fall through to the exit delay without recursion.
	 * Example: stored entry 3 and exit 5, picked entry 3 and exit 10: the tag becomes exitValue,
	 * 10 differs from 5, and ExitDelay is sent with "10". If the exit delay is also unchanged,
	 * nothing is sent; the wizard moves to the siren layout, and the settings flow returns to the
	 * list.
	 */
	static void saveDelayValue(final ExitEntryDelayFragment fragment,
			String tag,
			int delay) {

		String command;
		while (true) {
			Logger.d("ExitEntry", "tag : " + tag + " value : " + delay + " entry : " + fragment.almondSettings.entryDelay + " exit : " + fragment.almondSettings.exitDelay);
			if (StringUtils.equalsIgnoreCaseNullSafe(tag, "entryValue")) {
				if (fragment.almondSettings.entryDelay == delay) {
					// entry delay unchanged, go on with the exit delay
					tag = "exitValue";
					delay = fragment.exitDelay;
					continue;
				}
				command = "EntryDelay";
			} else if (StringUtils.equalsIgnoreCaseNullSafe(tag, "exitValue")) {
				if (fragment.almondSettings.exitDelay == delay) {
					if (!StringUtils.equalsIgnoreCaseNullSafe(fragment.from, "settings")) {
						fragment.screenName = "SirenTimer";
						fragment.refreshDelayViews();
					} else {
						fragment.showHomeSecurityList();
					}
					return;
				}
				command = "ExitDelay";
			} else if (StringUtils.equalsIgnoreCaseNullSafe(tag, "sirenValue")) {
				// An unchanged siren value sends nothing: the wizard opens DIY device setup, and
				// the settings flow returns to the HomeSecurity list.
				if (fragment.almondSettings.sirenTimeout == delay) {
					if (!StringUtils.equalsIgnoreCaseNullSafe(fragment.from, "settings")) {
						AddingDeviceFragment addingDeviceFragment = new AddingDeviceFragment();
						Bundle bundle = new Bundle();
						bundle.putString("ScreenType", "DIYSetup");
						addingDeviceFragment.setArguments(bundle);
						((ContainerFragment) fragment.getParentFragment()).switchFragment(addingDeviceFragment, false);
					} else {
						fragment.showHomeSecurityList();
					}
					return;
				}
				command = "SirenTimeout";
			} else {
				command = null;
			}
			break;
		}
		// The progress dialog is opened before sending; each response runnable closes it.
		AlmondPlusActivity.showProgressDialog("Saving ...", null, 0);
		// The delay is sent as a decimal string, so 30 becomes "30".
		SettingCommand settingCommand = new SettingCommand(command, String.valueOf(delay), null);
		SendRequestTask sendRequestTask = new SendRequestTask();
		sendRequestTask.execute(settingCommand);
	}

	/**
	 * Replaces this screen in the parent ContainerFragment with an AdvancedPropertiesFragment
	 * showing the "HomeSecurity" list. Both cancel() and saveDelayValue use it for the settings
	 * flow.
	 */
	final void showHomeSecurityList() {
		AdvancedPropertiesFragment gwSettingFragment = new AdvancedPropertiesFragment();
		Bundle bundle = new Bundle();
		bundle.putString("listName", "HomeSecurity");
		gwSettingFragment.setArguments(bundle);
		ContainerFragment containerFragment = (ContainerFragment) getParentFragment();
		containerFragment.switchFragment(gwSettingFragment, false);
	}

	@Override
	public final int[] getCodes() {
		// command codes this screen listens for
		int[] k = new int[] {1050, 300011};
		return k;
	}

	@Override
	public final View onCreateView(final LayoutInflater inflater,
			final ViewGroup container,
			final Bundle savedInstanceState) {

		rootView = inflater.inflate(R.layout.exit_entry_delay, null);
		// Takes the reference that routerSummary holds at creation time; later saves compare
		// against this object.
		almondSettings = CurrentAlmond.routerSummary;
		Bundle bundle = getArguments();
		if (bundle != null) {
			// screenName falls back to "EntryExitDelay" when the key is absent. from is assigned
			// only when arguments exist, so without arguments it stays "".
			screenName = bundle.getString("ScreenName", "EntryExitDelay");
			from = bundle.getString("From");
		} else {
			screenName = "EntryExitDelay";
		}
		// The host activity must be an AlmondPlusActivity or the cast throws.
		tabHost = ((AlmondPlusActivity) getActivity()).tabHost;
		// The tab bar is hidden here and again in onResume() and onPause().
		tabHost.setVisibility(View.GONE);

		headerLayout = (LinearLayout) rootView.findViewById(R.id.edit_header_layout_id);
		headerLayout.findViewById(R.id.AddNewAccessImageView).setVisibility(View.GONE);
		titleView = (NKTextView) headerLayout.findViewById(R.id.layoutTitle);
		backButton = (ImageView) headerLayout.findViewById(R.id.DoneImageView);

		delayLayout = (RelativeLayout) rootView.findViewById(R.id.exit_entry_delay_layout);
		sirenLayout = (RelativeLayout) rootView.findViewById(R.id.siren_timer_layout);

		entryLabel = (NKTextView) rootView.findViewById(R.id.entry_delay_time);
		exitLabel = (NKTextView) rootView.findViewById(R.id.exit_delay_time);

		// The title text works as the Done/Next button, and its label follows the flow.
		if (StringUtils.equalsIgnoreCaseNullSafe(from, "settings")) {
			titleView.setText(getResources().getString(R.string.btn_done));
		} else {
			titleView.setText(getResources().getString(R.string.btn_next));
		}
		titleView.setTextColor(getResources().getColor(R.color.blue));
		titleView.setOnClickListener(new EntryExitNextClickListener(this));
		backButton.setColorFilter(getResources().getColor(R.color.theme_blue));
		backButton.setOnClickListener(new BackClickListener(this));

		// This must run after the layout and label fields are looked up, because refreshDelayViews
		// uses them.
		refreshDelayViews();
		return rootView;
	}

	@Override
	public final void onResume() {
		super.onResume();
		tabHost.setVisibility(View.GONE);
		if (StringUtils.equalsIgnoreCaseNullSafe(screenName, "EntryExitDelay")) {
			Analytics.sendScreen("HS_ENTRY_EXIT_DELAY_SCREEN");
		} else if (StringUtils.equalsIgnoreCaseNullSafe(screenName, "SirenTimer")) {
			Analytics.sendScreen("HS_SIREN_TIMEOUT_SCREEN");
		}
	}

	@Override
	public final void onPause() {
		super.onPause();
		tabHost.setVisibility(View.GONE);
	}

	/**
	 * Values are re-read from almondSettings on every call, so switching layouts discards unsaved
	 * picks. For example, going back from the siren layout resets entryDelay and exitDelay to the
	 * stored values.
	 */
	final void refreshDelayViews() {
		if (StringUtils.equalsIgnoreCaseNullSafe(screenName, "EntryExitDelay")) {
			sirenLayout.setVisibility(View.GONE);
			delayLayout.setVisibility(View.VISIBLE);
			entryValueView = (NKTextView) rootView.findViewById(R.id.entry_value);
			entryList = (LinearLayout) rootView.findViewById(R.id.entry_dynamic_id);
			exitValueView = (NKTextView) rootView.findViewById(R.id.exit_value);
			exitList = (LinearLayout) rootView.findViewById(R.id.exit_dynamic_id);

			// A stored 0 is shown as 3. Saving then compares 3 against 0 and sends EntryDelay "3".
			entryDelay = almondSettings.entryDelay != 0 ? almondSettings.entryDelay : 3;
			entryValueView.setText(String.valueOf(entryDelay));
			entryLabel.setText(String.format(getResources().getString(R.string.entry_delay_tip), String.valueOf(entryDelay)));

			exitDelay = almondSettings.exitDelay != 0 ? almondSettings.exitDelay : 3;
			exitValueView.setText(String.valueOf(exitDelay));
			exitLabel.setText(String.format(getResources().getString(R.string.exit_delay_tip), String.valueOf(exitDelay)));

			LinearLayout entryLayout = (LinearLayout) rootView.findViewById(R.id.delay_value_name_layout);
			entryValueView.setTag("entryValue");
			// Both rows use the same picker title; the tag set on each value view tells
			// ValuePickedCallback which field to update.
			entryLayout.setOnClickListener(createPickerListener(entryValueView, entryList, rootView.findViewById(R.id.entry_dynamic_id_list_separator), getResources().getString(R.string.entry_title)));

			LinearLayout exitLayout = (LinearLayout) rootView.findViewById(R.id.exit_delay_value_name_layout);
			exitValueView.setTag("exitValue");
			exitLayout.setOnClickListener(createPickerListener(exitValueView, exitList, rootView.findViewById(R.id.exit_dynamic_id_list_separator), getResources().getString(R.string.entry_title)));
		} else {
			sirenLayout.setVisibility(View.VISIBLE);
			delayLayout.setVisibility(View.GONE);
			// The siren layout reuses the ids of the delay rows, so these lookups are scoped to
			// sirenLayout to get its own views.
			sirenValueView = (NKTextView) sirenLayout.findViewById(R.id.entry_value);
			sirenList = (LinearLayout) sirenLayout.findViewById(R.id.entry_dynamic_id);

			sirenTimeout = almondSettings.sirenTimeout != 0 ? almondSettings.sirenTimeout : 3;
			sirenValueView.setText(String.valueOf(almondSettings.sirenTimeout != 0 ? almondSettings.sirenTimeout : 3));

			LinearLayout sirenLayout2 = (LinearLayout) sirenLayout.findViewById(R.id.delay_value_name_layout);
			sirenValueView.setTag("sirenValue");
			sirenLayout2.setOnClickListener(createPickerListener(sirenValueView, sirenList, sirenLayout.findViewById(R.id.entry_dynamic_id_list_separator), getResources().getString(R.string.entry_title)));
		}
	}

	private View.OnClickListener createPickerListener(NKTextView text,
			LinearLayout dynamicLayout,
			View separator,
			String title) {
		return new ValuePickerClickListener(this, dynamicLayout, separator, text, title);
	}

	@Override
	public final void notify(final int code, final CloudRequest response) {
		super.notify(code, response);
		if (code == 1050) {
			AlmondPropertiesResponse action = (AlmondPropertiesResponse) response;
			Logger.d("ExitEntry", "response : " + action.action);
			if (response.hasResponse) {
				if (StringUtils.equalsIgnoreCaseNullSafe(from, "settings")) {
					getActivity().runOnUiThread(new EntryDelayResponseRunnable(this, action));
				} else {
					if (StringUtils.equalsIgnoreCaseNullSafe(action.action, "EntryDelay")) {
						getActivity().runOnUiThread(new ExitValueSaveRunnable(this));
					} else if (StringUtils.equalsIgnoreCaseNullSafe(action.action, "ExitDelay")) {
						getActivity().runOnUiThread(new SirenTimerResetRunnable(this));
					} else if (StringUtils.equalsIgnoreCaseNullSafe(action.action, "SirenTimeout")) {
						getActivity().runOnUiThread(new DiySetupOpenRunnable(this));
					}
				}
			} else {
				getActivity().runOnUiThread(new ToastOfflineRunnable(this));
			}
		} else if (code == 300011) {
			// Replies with code 300011 go to OfflineReasonRunnable, which toasts only the offline
			// label.
			getActivity().runOnUiThread(new OfflineReasonRunnable(this, response));
		}
	}

	@Override
	public final void cancel() {
		if (StringUtils.equalsIgnoreCaseNullSafe(from, "settings")) {
			showHomeSecurityList();
		} else {
			if (StringUtils.equalsIgnoreCaseNullSafe(screenName, "SirenTimer")) {
				screenName = "EntryExitDelay";
				refreshDelayViews();
			} else {
				HomeSecurityFragment homeSecurityFragment = new HomeSecurityFragment();
				Bundle bundle = new Bundle();
				bundle.putString("layoutName", "SelectArmedLocations");
				homeSecurityFragment.setArguments(bundle);
				ContainerFragment containerFragment = (ContainerFragment) getParentFragment();
				containerFragment.switchFragment(homeSecurityFragment, false);
			}
		}
	}

	@Override
	public final void onActivityCreated(Bundle bundle) {
		super.onActivityCreated(bundle);
		// The view is hidden only when getActivity() is non-null.
		if (getActivity() != null) {
			getActivity().findViewById(2131689661).setVisibility(View.GONE);
		}
	}

}
