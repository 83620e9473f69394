/*
 * Screen for creating or editing a scene. onCreateView reads the scene and device context from the
 * arguments, resets the scene's secondary items and schedule, and wires the back, delete and save
 * buttons. loadTriggerButtons then adds one button per device usable in a scene and opens the
 * first device's row. Tapping a button rebuilds that row through addDeviceTrigger; edits there
 * reach scene.primaryItems through DeviceTriggerHandler, after which refreshTriggers prunes
 * null-valued entries and redraws the summary list. Save and delete replies come back through
 * notify under request code 300011 and finish on the UI thread.
 */
package com.solroza.almondplus.scenes;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentTabHost;
import android.view.InflateException;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.solroza.almondplus.AlmondPlusActivity;
import com.solroza.almondplus.BaseFragment;
import com.solroza.almondplus.R;
import com.solroza.almondplus.customObjects.customizedUIComponents.NKButton;
import com.solroza.almondplus.customObjects.customizedUIComponents.NKTextView;
import com.solroza.almondplus.devicedata.DeviceDisplayHelper;
import com.solroza.almondplus.devicedata.DeviceInfo;
import com.solroza.almondplus.devices.info.DeviceState;
import com.solroza.almondplus.request.AlmondResponse;
import com.solroza.almondplus.request.CloudRequest;
import com.solroza.almondplus.rules.HelperUtils;
import com.solroza.almondplus.rules.RuleEntry;
import com.solroza.almondplus.rules.ScheduleConfig;
import com.solroza.almondplus.rules.TimeSchedule;
import com.solroza.almondplus.sdk.AlmondPlusSDK;
import com.solroza.almondplus.util.AppUtils;
import com.solroza.almondplus.util.Logger;
import com.solroza.almondplus.util.ParseUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

@SuppressLint("NewApi")
public final class SceneEditFragment extends BaseFragment {


	static int openCount = 0;
	Context context ;
	public int position;
	/**
	 * The only code getCodes reports; notify acts only on replies with this code.
	 */
	private static final int[] requestCodes = new int[]{ 300011 };
	NKTextView summaryView;
	ImageButton deleteButton;
	View rootView;
	FragmentTabHost tabHost;
	/**
	 * Static, so it is shared by every instance; DeviceTriggerHandler sets it and refreshTriggers
	 * resets it when it redraws despite having dropped incomplete entries.
	 */
	public static boolean needsRefresh = false;
	LinearLayout ruleContainer;
	LinearLayout ruleListContainer;
	String fromDevicePage;
	int deviceId, deviceSuperType;
    int pendingIndex = 0;
    /**
     * The scene-name dialog opened by the save button; null until the first save attempt.
     */
    ProgressDialog progressDialog = null;
	/**
	 * Count of device buttons added by loadTriggerButtons; each button's view id is its position,
	 * 0 up to triggerIndex - 1.
	 */
	int triggerIndex = 0;
    LinearLayout triggerContainer;
    /**
     * Set by the delete handler so SaveResultRunnable reports a successful reply as a deletion.
     */
    public boolean sceneDeleted = false;
    ScheduleConfig scene = new ScheduleConfig();
	Serializable sceneData = null;
    /**
     * Tag (device id as text) of the highlighted device button; empty until a button is
     * highlighted.
     */
    String selectedTrigger = "";
    boolean isFromDevice = false;

	public SceneEditFragment(){
		scene = new ScheduleConfig();
	}

	/**
	 * Rebuilds the summary of the scene's entries inside condition_info_list from scratch;
	 * TriggerChangeListener receives the new view's selection callbacks.
	 */
	private void refreshRulesList() {
		ruleListContainer = (LinearLayout) ruleContainer.findViewById(R.id.condition_info_list);
		ruleListContainer.removeAllViews();

		TriggerChangeListener ruleListView = new TriggerChangeListener(this);
		View view = ruleListView.createRuleListView(scene, context, true, true);
		ruleListContainer.addView(view);
	}


	/**
	 * Walks view ids 0 through triggerIndex, colouring the selected button white and the rest
	 * black, and records deviceId as selectedTrigger. Callers pass the button count, so the last
	 * id finds no view and the null checks skip it. With three buttons and selectedTriggerId 1,
	 * buttons 0 and 2 turn black and 1 turns white.
	 */
	void highlightSelectedTrigger(LinearLayout layout, int selectedTriggerId, String deviceId, int triggerIndex) {

		for (int i = 0; i <= triggerIndex; i++) {

			View child = layout.findViewById(i);
			Button btn = (Button) child;
			if (child != null && child.getId() != selectedTriggerId) {
				btn.setTextColor(getResources().getColor(R.color.black));
			}

			if (child != null && child.getId() == selectedTriggerId) {

				btn.setTextColor(getResources().getColor(R.color.white));
				selectedTrigger = deviceId;

			}
		}

	}

    /**
     * Replaces scene.primaryItems with a new list holding only entries with a value, then updates
     * title and empty state. The summary is redrawn when nothing was dropped, or when something
     * was dropped and needsRefresh is set. Example: entries A="on" and B=null with needsRefresh
     * false keep A but leave the summary as it was.
     */
    public final void refreshTriggers() {
        boolean foundIncompleteTrigger = false;
        List<RuleEntry> triggers = new ArrayList<>();
        if (scene.primaryItems != null) {
            for (RuleEntry rule : scene.primaryItems){
                if (rule.value != null) {
	                Logger.e("SceneEditFrag", " Rule trigger index id is " + rule.index);
	                Logger.e("SceneEditFrag", " Rule trigger device id is " + rule.deviceId);
	                Logger.e("SceneEditFrag", " Rule trigger value is " + rule.value);
                    triggers.add(rule);
                }else{
                    foundIncompleteTrigger = true;
	                Logger.d("TEMP","in else trigger value nulltrue");
                }
            }
        }

        scene.primaryItems = triggers;
        updateTitle();
        boolean isNoTriggers = showEmptyState(rootView);
        if (isNoTriggers == false && foundIncompleteTrigger == false) {
            refreshRulesList();
        }else if (isNoTriggers == false && needsRefresh) {
	        needsRefresh = false;
	        refreshRulesList();
        }
    }

	/**
	 * Add title while the scene has no entries, report title otherwise.
	 */
	private void updateTitle() {
        String heading;
        if (scene.primaryItems.size() == 0){
            heading = getResources().getString(R.string.add_title);
        }else{
            heading = getResources().getString(R.string.report_screen_title);
        }
        summaryView.setText(heading);
	}

	@Override
	public final int[] getCodes() {
		return requestCodes;
	}


	/**
	 * Used by the back button and by SaveResultRunnable after every save or delete reply.
	 */
	@Override
	public final void cancel() {
		Logger.e("SDK", "in go back");
		AppUtils.hideKeyboard(getActivity());
        getFragmentManager().popBackStack();

	}

	/**
	 * Shows either the no-triggers text or the summary list, and returns true when the scene has
	 * no entries so callers skip the redraw.
	 */
	private boolean showEmptyState(View view) {
		if (scene.primaryItems.size() == 0) {
			view.findViewById(R.id.no_triggers_text).setVisibility(View.VISIBLE);
			view.findViewById(R.id.condition_info_list).setVisibility(View.GONE);
			return true;
		} else {

			view.findViewById(R.id.condition_info_list).setVisibility(View.VISIBLE);
			view.findViewById(R.id.no_triggers_text).setVisibility(View.GONE);
			return false;
		}
	}

    /**
     * Runs after onCreateView, so the summary can be drawn; also hides the activity's add-new
     * text.
     */
    @Override
    public final void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (getActivity() != null) {
            getActivity().findViewById(R.id.add_new_text).setVisibility(View.GONE);
        }
        Logger.e("NAV", "RulesFragmment ON activitycreated");
        refreshRulesList();

    }

	/**
	 * Stores the activity as context for the views and toasts built later; Android attaches a
	 * fragment before creating its view.
	 */
	@Override
	public final void onAttach(Activity activity) {
		super.onAttach(activity);
		Logger.e("NAV", "WifiClient Activity onAttach");
		context = activity;
	}

	/**
	 * Replaces whatever row is in trigger_content with a fresh DeviceTriggerHandler row for the
	 * given device id, so one device row shows at a time.
	 */
	public final void addDeviceTrigger(String deviceId) {

		LinearLayout outerLL = (LinearLayout) rootView.findViewById(R.id.added_triggers_info);
		LinearLayout outerScrollLayout = (LinearLayout) outerLL.findViewById(R.id.added_triggers_info_scroll);
		LinearLayout triggerContainer = (LinearLayout) outerScrollLayout.findViewById(R.id.trigger_content);
		triggerContainer.removeAllViews();

		int deviceIdNum = ParseUtils.toInt(deviceId);
		LayoutInflater inflater = getActivity().getLayoutInflater();

		View triggerRow = inflater.inflate(R.layout.rule_item_view, null, false);
		View newRuleView = new DeviceTriggerHandler(this, context, triggerRow, scene, "device", deviceIdNum).createView();
		if (newRuleView != null) {
			triggerContainer.addView(newRuleView);
		}

	}

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logger.e("NAV", "RulesFragment onCreate");

    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // A view kept from an earlier pass may still sit in its old parent; it is detached before
        // rootView is replaced by a fresh inflation.
        if (rootView != null) {
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null)
                parent.removeView(rootView);
        }
        try {
            rootView = inflater.inflate(R.layout.new_scene_creation, container, false);
        } catch (InflateException e) {
	        Logger.d("error", "occurred in RuleEditFragment in onCreateView");
        }
        // Without arguments every field keeps its default and scene falls back to a new
        // ScheduleConfig.
        Bundle bundle = this.getArguments();
        if (bundle != null) {
            sceneData = bundle.getSerializable("scene");
            position = bundle.getInt("position");
            fromDevicePage = bundle.getString("FromDevicePage");
            deviceId = bundle.getInt("DeviceID");
            deviceSuperType = bundle.getInt("DeviceSuperType");
	        isFromDevice = bundle.getBoolean("isFromDevice");

        }
        Logger.d("klo", "is from device on creat view " + isFromDevice);

        // The activity's tab bar stays hidden while the editor is shown; onPause shows it again
        // and onResume hides it.
        tabHost = ((AlmondPlusActivity) getActivity()).tabHost;
        tabHost.setVisibility(View.GONE);

        scene = sceneData == null ? new ScheduleConfig() : (ScheduleConfig) sceneData;

        NKTextView categoryName = (NKTextView) rootView.findViewById(R.id.category_info_scene);
        // Kind 0 is treated as a new scene: general category here, no delete icon, an empty name
        // field and an AddScene request on save.
        String category = scene.kind != 0 ? getResources().getString(R.string.menu_scene) : getResources().getString(R.string.general);
        categoryName.setText(category);

        rootView.findViewById(2131690654).setVisibility(View.GONE);
        rootView.findViewById(R.id.new_scene_add).setVisibility(View.GONE);

        NKTextView noTriggerText = (NKTextView) rootView.findViewById(R.id.no_triggers_text);
        noTriggerText.setText(getResources().getString(R.string.empty_add_title));

        // Primary entries survive from the argument scene; secondary items are always emptied and
        // the schedule replaced by a disabled one.
        scene.primaryItems = scene.primaryItems == null ? new ArrayList<>() : scene.primaryItems;
        scene.secondaryItems = new ArrayList<>();

        scene.schedule = new TimeSchedule(Objects.requireNonNull(this.scene));
        scene.schedule.enabled = false;

        scene.readOnly = true;
        showEmptyState(rootView);

        summaryView = (NKTextView) rootView.findViewById(R.id.scene_title);
        ruleContainer = (LinearLayout) rootView.findViewById(R.id.added_triggers_info);
        triggerContainer = (LinearLayout) rootView.findViewById(R.id.new_scene_triggers);
        deleteButton = (ImageButton) rootView.findViewById(R.id.right_eg_icon);
        deleteButton.setVisibility(scene.kind != 0 ? View.VISIBLE : View.GONE);
        deleteButton.setOnClickListener(new RemoveSceneClickListener(this));

        View backButton = rootView.findViewById(R.id.imgBtn_scene_new);
        backButton.setOnClickListener(new BackClickListener(this));

        View saveButton = rootView.findViewById(R.id.scene_save_btn);
        saveButton.setOnClickListener(new SaveSceneClickListener2(this));
        updateTitle();

        loadTriggerButtons();

        return rootView;

    }

	/**
	 * Only code 300011 replies are handled: the pending request is removed and SaveResultRunnable
	 * is posted to the UI thread to show the result.
	 */
	@Override
	public final void notify(int code, CloudRequest response) {
		Logger.e("SDK", "On data available: sceneedit" + code);

		if (response != null && code == 300011) {

			AlmondResponse update = (AlmondResponse) response;
			removePendingResponse(update);

            getActivity().runOnUiThread(new SaveResultRunnable(this, update));
		}
	}

	@Override
	public final void onDestroyView() {
		super.onDestroyView();
		if (rootView != null) {
			ViewGroup parent = (ViewGroup) rootView.getParent();
			if (parent != null)
				parent.removeAllViews();
		}
	}

	@Override
	public final void onPause() {
		super.onPause();
	  tabHost.setVisibility(View.VISIBLE);

	  Logger.d("RulesEditFragment Activity", "pause");

	}

	@Override
	public final void onResume() {
		super.onResume();
		tabHost.setVisibility(View.GONE);
		Logger.d("RulesEditFragment Activity", "onResume");
	}

	/**
	 * Builds one button per device from HelperUtils.buildDefaultOptions that passes the filters
	 * below, then highlights the first and opens its row. A device needs info in
	 * AlmondPlusSDK.devicesById, looked up by its type, and a state list; unless it is type 60,
	 * the info must also have indexes.
	 */
	private void loadTriggerButtons() {
		triggerIndex = 0;
        triggerContainer.removeAllViews();

        List<DeviceState> deviceStates = HelperUtils.buildDefaultOptions();
        if (deviceStates.size() > 0) {
            for (DeviceState device : deviceStates) {
                DeviceInfo deviceInfo = null;
                if (AlmondPlusSDK.devicesById.size() > 0) {
                    deviceInfo = (DeviceInfo) AlmondPlusSDK.devicesById.get(device.type);
                }
                if (deviceInfo != null && device != null && device.states != null) {
                    if (device.type == 60 || !(deviceInfo.indexes == null || deviceInfo.indexes.size() == 0)) {
                        // For type 60, a non-empty state list whose first state has index 0
                        // excludes the device.
                        if (device.type != 60 || !(device.states.size() > 0) || device.states.get(0).getIndex() != 0) {
                            if (device.type == 60) {
                                if (!SceneItems.hasControllableDevice(device)) {
                                    continue;
                                }
                            } else {
                                if (!SceneItems.isEnabledFor(device.type, "Scene")) {
                                    continue;
                                }
                                // Type 57 is left out when codes 13 and 12 both read "false" and
                                // code 15 is not "true".
                                if (device.type == 57) {
                                    boolean curTemp = "false".equals(DeviceDisplayHelper.getValueByCode(device, 13));
                                    boolean targetHeatTemp = "false".equals(DeviceDisplayHelper.getValueByCode(device, 12));
                                    boolean targetCoolTemp = "true".equals(DeviceDisplayHelper.getValueByCode(device, 15));
                                    if (curTemp && targetHeatTemp && !targetCoolTemp) {
                                        continue;
                                    }

                                }
                            }
                            String deviceName = device.name;
                            // The view id is the position among added buttons, which
                            // highlightSelectedTrigger relies on; the tag holds the device id as
                            // text.
                            int id = triggerIndex;
                            String deviceId = device.id + "";
                            NKButton triggerButton = new NKButton(context, null);
                            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                            layoutParams.setMargins(5, 5, 5, 5);
                            triggerButton.setLayoutParams(layoutParams);
                            triggerButton.setText(ParseUtils.truncate(deviceName, 15));
                            triggerButton.setBackgroundColor(getResources().getColor(R.color.dashboard_bg_disabled));
                            triggerButton.setTextSize(15);

                            triggerButton.setTextColor(context.getResources().getColor(R.color.black));
                            triggerButton.setFont("AvenirLTStd-Roman.otf");
                            triggerButton.setContentDescription("trigger");
                            triggerButton.setId(id);
                            triggerButton.setTag(deviceId);
                            triggerButton.setOnClickListener(new TriggerClickListener(this));

                            if (!(device.type == 60 && !SceneItems.hasControllableDevice(device))) {
                                triggerContainer.addView(triggerButton);
                                // triggerIndex advances only when a button is added, keeping ids
                                // contiguous from 0.
                                triggerIndex++;
                            }
                        }
                    }
                }
            }

            // Button 0 is the first device added; it is highlighted and its row opened so the
            // editor starts with a device selected.
            View child = triggerContainer.findViewById(0);
            // no button is added when none of the devices can be used in a scene
            if (child != null) {
                highlightSelectedTrigger(triggerContainer, child.getId(), child.getTag().toString(), triggerIndex);

                String deviceId = (String) child.getTag();
                String type = child.getContentDescription().toString();
                addDeviceTrigger(deviceId);
            }
        }
	}
}
