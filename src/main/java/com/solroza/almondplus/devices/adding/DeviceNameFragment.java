/*
 * Lets the user name a newly added device and sends that name as a "SetName" request. The request
 * is sent either by the save button or by a one-minute timer that saves the typed or default name
 * on its own. onCreateView builds a header and two rows: an editable name row, and a location row
 * that moves on to the next setup step with the typed name. It also starts the timer.
 * SaveNameClickListener, NameTimeoutRunnable and ConfirmNameClickListener read and write this
 * fragment's package-private fields. The reply comes through notify, which stops the timer and
 * replaces this fragment with the device-ready or connectivity-lost screen. timerRunning and
 * timerHandler are shared so that each path that leaves the screen can cancel the pending save.
 */
package com.solroza.almondplus.devices.adding;

import android.app.Activity;
import android.content.Context;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.FragmentTabHost;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.solroza.almondplus.AlmondPlusActivity;
import com.solroza.almondplus.BaseFragment;
import com.solroza.almondplus.R;
import com.solroza.almondplus.connection.ConnectionManager;
import com.solroza.almondplus.container.ContainerFragment;
import com.solroza.almondplus.customObjects.customizedUIComponents.DeviceHeaderComponent;
import com.solroza.almondplus.customObjects.customizedUIComponents.NKButton;
import com.solroza.almondplus.customObjects.customizedUIComponents.NKEditText;
import com.solroza.almondplus.customObjects.customizedUIComponents.NKTextView;
import com.solroza.almondplus.devices.bridge.DeviceResult;
import com.solroza.almondplus.progress.AlmondProgressDialog;
import com.solroza.almondplus.request.CloudRequest;
import com.solroza.almondplus.util.AppUtils;
import com.solroza.almondplus.util.Logger;
import com.solroza.almondplus.util.StringUtils;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Class Name : DeviceNameFragment 
 * 
 * Description : Lets the user name a newly added device. The name is saved
 * when the user taps save, or automatically once the timer runs out.
 * 
 */
public final class DeviceNameFragment extends BaseFragment {

	/**
	 * Result codes returned by getCodes. notify treats 502 like a lost connection and any other
	 * code as a possible SetName reply.
	 */
	private static final int[] acceptedResultCodes = { 1002, 502 };

	LinearLayout contentLayout;
	View rootView;
	/**
	 * Device result passed in the arguments. Its name is the default name, and its location is the
	 * device id sent with SetName.
	 */
	DeviceResult commandObject = null;


	Context activityContext;
	LayoutInflater inflater;

	private DeviceHeaderComponent headerComponent;
	/**
	 * defaultName is the result's own name, used when the field is blank. deviceName is the name
	 * shown in the header and field and later sent.
	 */
	String defaultName, deviceId, sensorName, deviceName;

	private FragmentTabHost tabHost;

	private Handler timerHandler = null;
	private Runnable timeoutTask = null;
	/**
	 * True from scheduling until stopTimer runs. The timeout task checks it, so a stopped timer
	 * sends nothing.
	 */
	boolean timerRunning = false;

	/**
	 * Sensor names that have their own icon in AppUtils.deviceStatusIconMap. Any other name falls
	 * back to the generic device_iconset2_10 drawable.
	 */
	ArrayList supportedSensors = new ArrayList<String>(
			Arrays.asList("PeanutPlug", "AlmondClick", "DoorSensor",
					"WaterSensor", "MotionSensor"));

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.activityContext = activity;
	}

	@Override
	public int[] getCodes() {
		return acceptedResultCodes;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		this.inflater = inflater;
		rootView = inflater.inflate(R.layout.device_type_add_parent, container,
				false);

		Bundle arguments = this.getArguments();

		// Everything below needs arguments carrying a "commandObject". Without arguments no view
		// is built and null is returned.
		if (arguments != null) {

			rootView.findViewById(R.id.message_feed).setVisibility(View.GONE);

			sensorName = arguments.getString("sensorName");
			commandObject = (DeviceResult) arguments
					.getSerializable("commandObject");
			defaultName = commandObject.getName();
			// Uses the "deviceName" argument when present and falls back to the result's own name
			// when that key is missing.
			deviceName = arguments.getString("deviceName",
					commandObject.getName());
			deviceId = commandObject.getLocation();

			headerComponent = (DeviceHeaderComponent) rootView
					.findViewById(R.id.device_header_compent);
			contentLayout = (LinearLayout) rootView
					.findViewById(R.id.device_type_add_content_layout);

			NKButton saveButton = (NKButton) rootView
					.findViewById(R.id.btn_screen1_continue);
			saveButton.getBackground().setColorFilter(
					getResources().getColor(
							R.color.blue_ok),
					PorterDuff.Mode.MULTIPLY);
			saveButton.setOnClickListener(new SaveNameClickListener(this));

			int icon = R.drawable.device_iconset2_10;


			if (supportedSensors.contains(sensorName)) {

				// The map value is cast and unboxed to a resource id; only names in
				// supportedSensors are looked up.
				icon = (int) AppUtils.deviceStatusIconMap.get(sensorName);

			}

			headerComponent.showState(icon, deviceName, "Ready");
			headerComponent.statusIcon.setVisibility(View.GONE);

			rootView.findViewById(R.id.device_header_compent)
					.setBackgroundColor(
							getResources().getColor(
									R.color.blue_ok));

			// First row: an editable field prefilled with deviceName. The save button and the
			// timer read it back through field_value_edit_text.
			View contentView = this.inflater.inflate(
					R.layout.layout_devlist_item, null);
			contentLayout.addView(contentView);
			LinearLayout contentLayout = (LinearLayout) contentView
					.findViewById(R.id.list_item_content);
			View ruleCellLayout = this.inflater.inflate(
					R.layout.layout_devlist_item_content, null);
			contentLayout.addView(ruleCellLayout);
			NKEditText txtCellTitle = (NKEditText) ruleCellLayout
					.findViewById(R.id.field_value_edit_text);
			txtCellTitle.setVisibility(View.VISIBLE);
			txtCellTitle.setText(deviceName);

			ImageView imgCellIcon = (ImageView) ruleCellLayout
					.findViewById(R.id.cellIcon);

			imgCellIcon.setVisibility(View.VISIBLE);

			int defaultIcon = R.drawable.device_iconset2_10;

			if (supportedSensors.contains(sensorName)) {

				defaultIcon = (int) AppUtils.deviceStatusIconMap.get(sensorName);

			}

			imgCellIcon.setImageDrawable(activityContext.getResources()
					.getDrawable(defaultIcon));
			imgCellIcon.setColorFilter(getResources().getColor(
					R.color.blue_start));

			// Second row: the location label with the device id as its value.
			View contentView1 = this.inflater.inflate(
					R.layout.layout_devlist_item, null);
			this.contentLayout.addView(contentView1);
			LinearLayout contentLayout1 = (LinearLayout) contentView1
					.findViewById(R.id.list_item_content);
			View ruleCellLayout1 = this.inflater.inflate(
					R.layout.layout_devlist_item_content, null);
			contentLayout1.addView(ruleCellLayout1);

			NKTextView txtCellTitle1 = (NKTextView) ruleCellLayout1
					.findViewById(R.id.field_value_text_view);
			txtCellTitle1.setVisibility(View.VISIBLE);
			txtCellTitle1.setText(R.string.devlist_list_label_dev_loc1);

			NKTextView txtCellValue1 = (NKTextView) ruleCellLayout1
					.findViewById(R.id.field_value_state_text_view);
			txtCellValue1.setVisibility(View.VISIBLE);
			txtCellValue1.setText(deviceId);

			ImageView imgCellIcon1 = (ImageView) ruleCellLayout1
					.findViewById(2131690222);
			imgCellIcon1.setVisibility(View.VISIBLE);

			// Tapping the location row moves on without saving and hands the name field over so
			// its current text is carried forward.
			ruleCellLayout1.setOnClickListener(new ConfirmNameClickListener(
					this, txtCellTitle));

			// saves the name on its own if the user does nothing for a minute
			timerHandler = new Handler(Looper.getMainLooper());
			timeoutTask = new NameTimeoutRunnable(this);

			com.solroza.almondplus.util.Logger.d("Timer",
					"In start timer");

			// The flag is set before posting, so the task, run after 60000 ms on the main thread,
			// finds it true unless stopTimer ran in between.
			timerRunning = true;
			timerHandler.postDelayed(timeoutTask, 60000);

			return rootView;
		}

		return null;
	}

	@Override
	public void onResume() {
		super.onResume();
		tabHost = ((com.solroza.almondplus.AlmondPlusActivity) getActivity()).tabHost;

		tabHost.setVisibility(View.GONE);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		if (getActivity() != null)
			getActivity().findViewById(R.id.progress_bar_container)
					.setVisibility(View.GONE);
	}

	/**
	 * Handles a cloud reply; a null request is ignored. The session progress dialog is dismissed
	 * first in every non-null case.
	 */
	@Override
	public void notify(int command, CloudRequest req) {


		if (req != null) {
			com.solroza.almondplus.progress.AlmondProgressDialog.dismissProgress(sessionHandle);

			// Code 502 or a connection status other than 1 leads to the connectivity-lost screen;
			// otherwise the request is treated as a DeviceResult.
			if (command != 502 && ConnectionManager.status == 1) {

				DeviceResult svar = (DeviceResult) req;
				// Only a "SetName" reply, matched case-insensitively, moves the flow on; replies
				// for other commands are ignored here.
				if (StringUtils.equalsIgnoreCaseNullSafe(
						svar.getCommandType(),
						"SetName")) {

					if (AlmondPlusActivity.progressDialog != null)
						AlmondProgressDialog.dismissProgress(
								AlmondPlusActivity.progressDialog);

					// After a failed save the toast is posted to the UI thread, and the flow still
					// continues to the ready screen.
					if (!svar.success) {
						getActivity().runOnUiThread(
								new SaveFailedToast(this, svar));
					}
					// Stopping here keeps the timer from sending a second SetName after this reply
					// has arrived.
					stopTimer();

					AddingDeviceFragment rf = new AddingDeviceFragment();
					Bundle b = new Bundle();
					b.putString("ScreenType", "DeviceReadyToUse");
					// "Add" when there is no sensor name, "AddSolroza" otherwise.
					b.putSerializable("ScreenOperation",
							StringUtils.isBlank(sensorName) ? "Add"
									: "AddSolroza");
					b.putSerializable("sensorName", sensorName);
					rf.setArguments(b);

					com.solroza.almondplus.container.ContainerFragment c = (com.solroza.almondplus.container.ContainerFragment) getParentFragment();
					c.switchFragment(rf, false);
				}

			} else {
				AddingDeviceFragment rf = new AddingDeviceFragment();

				Bundle b = new Bundle();
				b.putString("ScreenType", "ConnectivityLost");
				rf.setArguments(b);

				ContainerFragment c = (ContainerFragment) getParentFragment();
				c.switchFragment(rf, false);
			}
		}
	}

	/**
	 * Cancelling does nothing on this screen.
	 */
	@Override
	public void cancel() {

	}

	/**
	 * Stops timer
	 */
	void stopTimer() {
		// removeCallbacksAndMessages(null) drops every pending task on this handler; the only one
		// posted is the timeout task. Clearing timerRunning also makes a run that has already
		// started skip its work.
		Logger.d("Timer",
				"In stop timer");
		timerRunning = false;
		timerHandler.removeCallbacksAndMessages(null);
	}

}
