/*
 * Screen for building or editing one automation rule: triggers go into the rule's primaryItems or
 * its time schedule, and actions go into secondaryItems. onCreateView loads the rule from the
 * arguments and fills in missing parts. applyTabState then fills a row of option buttons for the
 * current tab and opens an editor for the first one. Pickers and list callbacks change the rule
 * and call refreshRules, which drops entries without a value and refreshes the title, empty state
 * and rule list.
 */
package com.solroza.almondplus.rules;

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
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.solroza.almondplus.AlmondPlusActivity;
import com.solroza.almondplus.BaseFragment;
import com.solroza.almondplus.R;
import com.solroza.almondplus.customObjects.customizedUIComponents.NKButton;
import com.solroza.almondplus.customObjects.customizedUIComponents.NKTextView;
import com.solroza.almondplus.devicedata.DeviceDisplayHelper;
import com.solroza.almondplus.devicedata.DeviceInfo;
import com.solroza.almondplus.devices.info.DeviceState;
import com.solroza.almondplus.devices.info.DeviceSummary;
import com.solroza.almondplus.request.AlmondResponse;
import com.solroza.almondplus.request.CloudRequest;
import com.solroza.almondplus.scenes.SceneItems;
import com.solroza.almondplus.sdk.AlmondPlusSDK;
import com.solroza.almondplus.util.AppUtils;
import com.solroza.almondplus.util.Logger;
import com.solroza.almondplus.util.ParseUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

@SuppressLint("NewApi")
public final class RuleEditFragment extends BaseFragment {
    /**
     * The only event code this fragment asks for through getCodes, and the only one notify acts
     * on.
     */
    private static final int[] dataEventTypes = new int[] { 300011 };
	/**
	 * Set by TriggerPicker when it sees a trigger without a value. refreshRules clears it and
	 * rebuilds the list once, even though entries were dropped, as long as the rule is not empty.
	 * It is static, so every instance shares it.
	 */
	public static boolean needsRefresh = false;
	/**
	 * The rule being edited. onCreateView replaces it with the argument rule or a new one, and
	 * fills in null lists and a null schedule.
	 */
	ScheduleConfig rule;
	Serializable savedRule;
	public int position;
	/**
	 * isTriggerTab decides which tab's buttons and editor are shown; click handlers and
	 * RuleEditCallbacks compare against it.
	 */
	public boolean isEditRule,isTriggerTab = true;
	Context context;
	Activity activity;
	int deviceId;
	int deviceSuperType;
	View rootView;
	LinearLayout listLayout;
	LinearLayout rootContainer;
	/**
	 * selectedTrigger and selectedAction hold the tag of the highlighted button, either "time" or
	 * a device id, and start empty.
	 */
	String selectedTrigger;
	String selectedAction;
	boolean isFromDevice;
	NKTextView titleView;
	/**
	 * triggerCount is the highest trigger button id, because device buttons are numbered from 1
	 * after Time at 0. actionCount is the number of action buttons, numbered from 0.
	 */
	int triggerCount;
	int actionCount;
	String pendingText;
	ProgressDialog progressDialog;
    FragmentTabHost tabHost;
    static int sessionCount = 0;

    public RuleEditFragment() {
		super();
		this.actionCount = 0;
        this.progressDialog = null;
        this.triggerCount = 0;
        this.isTriggerTab = true;
        this.rule = new ScheduleConfig();
		this.selectedAction = "";
        this.savedRule = null;
        this.selectedTrigger = "";
        this.isFromDevice = false;
        this.pendingText = "";
    }

	@Override
	public void notify(final int eventType, final CloudRequest request) {
        Logger.e("SDK","On data available: "+eventType);
		// A null request or any other code is dropped. removePendingResponse runs on the calling thread
		// before the result is posted to the UI thread.
		if(request != null && eventType == 300011) {
			AlmondResponse response = (AlmondResponse)request;
			this.removePendingResponse(response);
			getActivity().runOnUiThread(new RuleSaveResultRunnable(this, response));
		}
	}

	@Override
	public int[] getCodes() {
		return dataEventTypes;
	}

    @Override
    public void onAttach(Activity activity)
    {
        super.onAttach(activity);
        Logger.e("NAV","WifiClient Activity onAttach");
        // The attaching activity is kept as the context for resources, buttons and pickers.
        this.context=activity;
    }
    @Override
	public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        Logger.e("NAV","RulesFragment onCreate");
    }

    @Override
	public void cancel()
    {
        getFragmentManager().popBackStack();
    }

	@Override
	public void onActivityCreated(Bundle savedInstanceState)
    {
		super.onActivityCreated(savedInstanceState);
        if(getActivity()!=null)
        {
            getActivity().findViewById(R.id.floating_button).setVisibility(View.GONE);
        }
        Logger.e("NAV","RulesFragmment ON activitycreated");
		// populateList reads rootContainer, so it runs here, after onCreateView has built the
		// view.
		populateList();

	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // A retained rootView is detached from its old parent first, because a view can have only
        // one parent.
        if(rootView != null) {
            ViewGroup parent = (ViewGroup)rootView.getParent();
            if (parent != null)
                parent.removeView(rootView);
        }
        // If inflation throws, the error is only logged and rootView keeps its earlier value,
        // which may be null.
        try {
            rootView = inflater.inflate(R.layout.activity_rule_edit, container, false);
        } catch (InflateException e) {

            Logger.d("error","occurred in RuleEditFragment in onCreateView");
        }
		activity = getActivity();
        tabHost=((AlmondPlusActivity)getActivity()).tabHost;
        // The activity's tabHost stays hidden while editing; onPause shows it and onResume hides
        // it again.
        tabHost.setVisibility(View.GONE);
        Bundle bundle = this.getArguments();
        // The arguments supply the rule to edit, its position, the edit flag and the device the
        // screen was opened from. Without arguments the constructor defaults stay.
        if(bundle != null) {
            this.savedRule = bundle.getSerializable("rule");
            this.position = bundle.getInt("position");
            this.isEditRule = bundle.getBoolean("editRule");
            this.deviceId = bundle.getInt("DeviceID");
            this.deviceSuperType =  bundle.getInt("DeviceSuperType");
            this.isFromDevice = bundle.getBoolean("isFromDevice");
            Logger.d("ACV","in rule edit create view"+deviceId+deviceSuperType);
        }
		if(savedRule == null) {
            rule = new ScheduleConfig();
        }else
            rule = (ScheduleConfig)savedRule;
		rootContainer = ((LinearLayout)rootView.findViewById(R.id.rule));
		NKTextView saveRuleTextView = ((NKTextView)rootView.findViewById(R.id.save_rule));
        // Rules of kind 0 get the possible-automation heading; every other kind gets the rule
        // heading.
        String ruleString = rule.kind == 0?getResources().getString(R.string.possible_automation):getResources().getString(R.string.rule);
        // Null lists and a null schedule are replaced here, so later size() and enabled reads
        // work.
        rule.primaryItems = rule.primaryItems == null?new ArrayList():rule.primaryItems;
        rule.secondaryItems = rule.secondaryItems == null?new ArrayList():rule.secondaryItems;
        rule.schedule = rule.schedule == null? new TimeSchedule(rule):rule.schedule;
        rule.readOnly = false;
		saveRuleTextView.setText(ruleString);
        this.updateEmptyState(rootView);
        NKTextView trigger = (NKTextView)rootView.findViewById(R.id.trigger);
        NKTextView action = (NKTextView)rootView.findViewById(R.id.action);
        ImageView imageView = (ImageView)rootView.findViewById(R.id.icon);
        titleView = (NKTextView)rootView.findViewById(R.id.title);
        // The screen always opens on the trigger tab. The handlers are wired crosswise: the action
        // view gets TriggerTabClickListener and the trigger view gets ActionTabClickListener.
        isTriggerTab= true;
        this.applyTabState(trigger, action, imageView, this.isTriggerTab, rootView);
        rootView.findViewById(R.id.action).setOnClickListener(new TriggerTabClickListener(this,action,trigger,imageView));
        rootView.findViewById(R.id.trigger).setOnClickListener(new ActionTabClickListener(this,trigger,action,imageView));
        rootView.findViewById(R.id.cancel).setOnClickListener(new CancelClickListener(this));
        rootView.findViewById(R.id.save).setOnClickListener(new SaveRuleClickListener(this));
		return rootView;
	}

    // Shows a hint and returns true while the rule has no trigger or no action.
    boolean isRuleIncomplete() {
        boolean incomplete = true;
        // A rule is complete with an enabled schedule or at least one trigger, plus at least one
        // action. For example, an enabled schedule with no actions still counts as incomplete.
        if ((this.rule.schedule != null && this.rule.schedule.enabled || this.rule.primaryItems != null && this.rule.primaryItems.size() != 0)
                && this.rule.secondaryItems != null && this.rule.secondaryItems.size() != 0) {
            // A complete rule of kind 0 is forced active; other kinds keep their own flag.
            this.rule.active = this.rule.kind != 0 ? this.rule.active : true;
            incomplete = false;
        } else {
            // The hint is one of two string resources, chosen by whether the trigger list is
            // empty.
            AppUtils.showToast(this.rule.primaryItems.size() == 0 ? getResources().getString(2131231833)
                    : getResources().getString(2131231241), this.context);
        }
        return incomplete;
    }

    /**
     * Redraws both tabs for the given mode and refills the button row. Both layouts are emptied
     * and both counters are reset to 0 before the buttons are numbered again.
     */
    void applyTabState(final NKTextView trigger,final NKTextView action, final ImageView imageView, final boolean isTriggerMode, final View root)
    {
        // colorBlue is the active teal in trigger mode and the inactive title color otherwise. The
        // icon swaps its filter and background between colorBlue and white.
        int colorBlue = isTriggerMode?getResources().getColor(R.color.secondary_teal):getResources().getColor(R.color.inactive_title_color);
        int colorWhite = getResources().getColor(R.color.white);
        if(isTriggerMode)
        {
            imageView.setColorFilter(colorBlue);
            imageView.setBackgroundColor(colorWhite);
        }else
        {
            imageView.setColorFilter(colorWhite);
            imageView.setBackgroundColor(colorBlue);
        }
        this.updateTitle(isTriggerMode);
        // Callers pass the tab being shown as the first text view, so it takes colorBlue while the
        // other turns white with teal text.
        trigger.setBackgroundColor(colorBlue);
        trigger.setTextColor(colorWhite);
        action.setBackgroundColor(colorWhite);
        action.setTextColor(getResources().getColor(R.color.custom_teal_color));
        final LinearLayout container = (LinearLayout)root.findViewById(R.id.rule).findViewById(R.id.list_view);
        final LinearLayout trigger_buttons = (LinearLayout)container.findViewById(R.id.triggerLayout);
        final LinearLayout action_buttons = (LinearLayout)container.findViewById(R.id.actionLayout);
        trigger_buttons.removeAllViews();
        action_buttons.removeAllViews();
        triggerCount = 0;
        actionCount = 0;
        NKButton dynamicButton;
        final List list = HelperUtils.buildDefaultOptions();
        // Both modes place their buttons in triggerLayout, which was already cleared above.
        LinearLayout linearLayout= (LinearLayout)((LinearLayout)((LinearLayout)root.findViewById(R.id.rule)).findViewById(R.id.list_view)).findViewById(R.id.triggerLayout);
        if(isTriggerMode)
        {
            linearLayout.removeAllViews();
            // The Time button takes id 0. It is highlighted and its editor is opened before any
            // device button is added.
            dynamicButton = this.createOptionButton("Time", "trigger", triggerCount, "time");
            dynamicButton.setOnClickListener(new TimeTriggerClickListener(this, (LinearLayout)linearLayout));
            linearLayout.addView(dynamicButton);
            highlightButtons(linearLayout,triggerCount,"time",triggerCount,false);
            showEditorFor("time", "trigger");
            // A device becomes a trigger button when its type has known info and it has states.
            // Its info must also list indexes, or it must be type 60 with a first state index
            // other than 0. Finally, it must not be excluded from rules and its info must mark it
            // as a trigger.
            for (Object aTrigger : list) {
                Object dev = (DeviceState) aTrigger;
                DeviceInfo deviceInfo = (DeviceInfo)AlmondPlusSDK.devicesById.get(((DeviceState) dev).type);
                if (deviceInfo != null && dev != null && ((DeviceState) dev).states != null && ((DeviceState) dev).states.size() != 0 && (((DeviceState) dev).type == 60 || deviceInfo.indexes != null && deviceInfo.indexes.size() != 0) && (!(((DeviceState) dev).type == 60) || ((DeviceSummary) ((DeviceState) dev).states.get(0)).getIndex() != 0) && SceneItems.doesNotContain(deviceInfo.excludeFrom, "rule") && deviceInfo.isTrigger) {
                    // The counter is raised before use, so device buttons get ids 1, 2 and so on
                    // after Time at 0.
                    ++triggerCount;
                    dynamicButton = this.createOptionButton(((DeviceState) dev).name, "trigger", triggerCount, "" + ((DeviceState) dev).id);
                    dynamicButton.setOnClickListener(new DeviceTriggerClickListener(this, linearLayout));
                    linearLayout.addView(dynamicButton);
                }
            }
        }else
        {
            linearLayout.removeAllViews();
            NKButton actionButton;
            for (Object aList : list) {
                boolean ignore = false;
                DeviceState dev = (DeviceState) aList;
                // Type 60 entries without a controllable device are skipped before the info
                // lookup.
                if (dev.type == 60 && !SceneItems.hasControllableDevice(dev)) {
                    continue;
                }
                DeviceInfo deviceInfo = (DeviceInfo)AlmondPlusSDK.devicesById.get(dev.type);
                if (deviceInfo != null && dev != null && dev.states != null && dev.states.size() != 0 && (dev.type == 60 || deviceInfo.indexes != null && deviceInfo.indexes.size() != 0) && (!(dev.type == 60) || ((DeviceSummary) dev.states.get(0)).getIndex() != 0)) {
                    if (dev.type == 60) {
                        ignore = !SceneItems.hasControllableDevice(dev);
                    } else if (deviceInfo.isActuator && SceneItems.doesNotContain(deviceInfo.excludeFrom, "rule")) {
                        if (dev.type == 57) {
                            ignore = "false".equals(DeviceDisplayHelper.getValueByCode(dev, 13)) && "false".equals(DeviceDisplayHelper.getValueByCode(dev, 12)) && "false".equals(DeviceDisplayHelper.getValueByCode(dev, 15));
                        }
                    } else {
                        continue;
                    }
                    if (ignore) {
                        continue;
                    }
                    actionButton = this.createOptionButton(dev.name, "action", actionCount, "" + dev.id);
                    actionButton.setOnClickListener(new ActionClickListener(this, linearLayout));
                    linearLayout.addView(actionButton);
                    // The id is taken before the increment, so actions run from 0 to actionCount -
                    // 1.
                    ++actionCount;
                }
            }
            // After filling, the button with id 0 is selected and its editor opened. If no action
            // qualified, nothing is selected and the editor area keeps its old content.
            final View firstAction = linearLayout.findViewById(0);
            if (firstAction != null && firstAction.getTag() != null && firstAction.getContentDescription() != null) {
                highlightButtons(linearLayout,firstAction.getId(),firstAction.getTag().toString(),actionCount,true);
                showEditorFor((String)firstAction.getTag(),firstAction.getContentDescription().toString());
            }
        }
    }

    /**
     * Builds one option button. The label is shortened by ParseUtils.truncate with limit 15, and
     * the id is the position that highlightButtons scans for. The tag ("time" or a device id) and
     * the content description ("trigger" or "action") are what click handlers pass to
     * showEditorFor.
     */
    private NKButton createOptionButton(final String c, final String value, final int position, final String tag) {
        final NKButton button = new NKButton(this.context, null);
        final LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(-2, -2);
        layoutParams.setMargins(5, 5, 5, 5);
        button.setLayoutParams(layoutParams);
        button.setText(ParseUtils.truncate(c, 15));
        button.setBackgroundColor(this.getResources().getColor(R.color.background_device_button_gray));
        button.setTextSize(15.0f);
        button.setTextColor(this.context.getResources().getColor(R.color.custom_teal_color));
        button.setFont("AvenirLTStd-Roman.otf");
        button.setContentDescription(value);
        button.setId(position);
        button.setTag(tag);
        return button;
    }
    /**
     * Rebuilds the rule list inside listView from the current rule, with a new RuleEditCallbacks
     * receiving its events. rootContainer must already be set.
     */
    private void populateList() {
        this.listLayout = (LinearLayout)this.rootContainer.findViewById(R.id.listView);
        this.listLayout.removeAllViews();
        final View ruleListView = new RuleEditCallbacks(this).createRuleListView(this.rule, this.context, true, false);
        this.listLayout.addView(ruleListView);
    }
	
	/**
	 * Scans ids 0 through n inclusive, resets every other button to teal and colors the one whose
	 * id is selectedItem. It also stores selectedText as the selected trigger or action. Ids with
	 * no view are skipped; for example, n = actionCount probes one id past the last action button.
	 */
	void highlightButtons(final LinearLayout linearLayout, final int selectedItem, final String selectedText, final int n, final boolean isAction) {
        for (int i = 0; i <= n; ++i) {
            final View viewById = linearLayout.findViewById(i);
            final Button btn = (Button)viewById;
            if (viewById != null && viewById.getId() != selectedItem) {
                btn.setTextColor(this.getResources().getColor(R.color.custom_teal_color));
            }
            if (viewById != null && viewById.getId() == selectedItem && !isAction) {
                btn.setTextColor(this.getResources().getColor(R.color.secondary_teal));
                this.selectedTrigger = selectedText;
            }
            else if (viewById != null && viewById.getId() == selectedItem && isAction) {
                btn.setTextColor(this.getResources().getColor(R.color.inactive_title_color));
                this.selectedAction = selectedText;
            }
        }
    }

    /**
     * Drops entries with a null value from both lists, then updates the title and empty state. The
     * list is rebuilt when the rule is not empty and nothing was dropped; if something was
     * dropped, it is rebuilt only when needsRefresh is set, which is then cleared. For example,
     * actions [A with a value, B without] leave [A], and the list is rebuilt only if needsRefresh
     * is true.
     */
    public final void refreshRules(final boolean isTrigger) {
        final ArrayList secondaryItems = new ArrayList();
        final boolean b = filterValidRules(false, secondaryItems, this.rule.secondaryItems);
        this.rule.secondaryItems = secondaryItems;
        final ArrayList list = new ArrayList();
        // The action-list result seeds this call, so hadEmptyEntry is true if either list held a
        // null value.
        final boolean hadEmptyEntry = filterValidRules(b, list, this.rule.primaryItems);
        this.rule.primaryItems = list;
        this.updateTitle(isTrigger);
        final boolean isEmpty = this.updateEmptyState((View)this.rootContainer);
        if (!isEmpty && !hadEmptyEntry) {
            Logger.d("TEMP", "in IF is rule empty" + hadEmptyEntry);
            this.populateList();
        }
        else {
            if (!isEmpty && RuleEditFragment.needsRefresh) {
                RuleEditFragment.needsRefresh = false;
                this.populateList();
            }
        }
    }
    
    // Copies the entries that have a value into list; returns true if any entry had none.
    private static boolean filterValidRules(final boolean b, final List list, final List list2) {
        // A true input stays true, and a null source list adds nothing and keeps the input result.
        boolean b2 = b;
        if (list2 != null) {
            final Iterator iterator = list2.iterator();
            while (iterator.hasNext()) {
                final RuleEntry ruleEntry = (RuleEntry)iterator.next();
                if (ruleEntry.value != null) {
                    list.add(ruleEntry);
                }
                else {
                    b2 = true;
                }
            }
        }
        return b2;
    }
    
    /**
     * Picks the heading. On the trigger tab it depends on whether any trigger or an enabled
     * schedule exists; on the action tab it depends on whether any action exists.
     */
    private void updateTitle(final boolean b) {
        String string;
        if (b) {
            if (this.rule.primaryItems.size() != 0 || this.rule.schedule.enabled) {
                string = this.getResources().getString(R.string.when_this_happens);
            }
            else {
                string = this.getResources().getString(R.string.select_if_this_then_that);
            }
        }
        else if (this.rule.secondaryItems.size() > 0) {
            string = this.getResources().getString(R.string.then_do_that);
        }
        else {
            string = this.getResources().getString(R.string.select_then_that);
        }
        this.titleView.setText((CharSequence)string);
    }
    
	 /**
	  * Returns true when there are no triggers, no actions and no enabled schedule, and then shows
	  * the empty placeholder instead of the list. Views are looked up under the given root.
	  */
	 private boolean updateEmptyState(View rootContainer) {
    	boolean b = false;
        if (this.rule.primaryItems.size() == 0 && this.rule.secondaryItems.size() == 0 && !this.rule.schedule.enabled) {
            b = true;
            rootContainer.findViewById(R.id.listView_empty).setVisibility(View.VISIBLE);
            rootContainer.findViewById(R.id.listView).setVisibility(View.GONE);
        }
        else {
            rootContainer.findViewById(R.id.listView).setVisibility(View.VISIBLE);
            rootContainer.findViewById(R.id.listView_empty).setVisibility(View.GONE);
        }
        return b;
    }
    
    /**
     * Replaces the editor area, actionLayout, with a picker; s is a button tag and s2 its content
     * description. Any s2 other than "trigger" or "action" leaves the area unchanged.
     */
    public final void showEditorFor(final String s, final String s2) {
        final LinearLayout linearLayout = (LinearLayout)((LinearLayout)this.rootView.findViewById(R.id.rule)).findViewById(R.id.list_view).findViewById(R.id.actionLayout);
        if (s2.equalsIgnoreCase("trigger")) {
            linearLayout.removeAllViews();
            View layout;
            TriggerPicker triggerPicker;
            if (s.equalsIgnoreCase("time")) {
                layout = this.getActivity().getLayoutInflater().inflate(R.layout.layout_trigger_time, (ViewGroup)null, false);
                triggerPicker = new TriggerPicker(this, this.context, layout, this.rule, "time", 100);
            }
            else {
                layout = this.getActivity().getLayoutInflater().inflate(R.layout.layout_trigger, (ViewGroup)null, false);
                // A tag other than "time" is parsed as a device id, so "12" opens the trigger
                // editor for device 12.
                triggerPicker = new TriggerPicker(this, this.context, layout, this.rule, "device", ParseUtils.toInt(s));
            }
            final View view = triggerPicker.createView();
            if (view != null) {
                linearLayout.addView(view);
            }
        }
        else if (s2.equalsIgnoreCase("action")) {
            final View layout2 = this.getActivity().getLayoutInflater().inflate(R.layout.layout_trigger, (ViewGroup)null, false);
            final int int1 = ParseUtils.toInt(s);
            linearLayout.removeAllViews();
            // Action editors reuse the device trigger layout; ActionPicker passes false to its
            // parent where TriggerPicker passes true.
            linearLayout.addView(new ActionPicker(this, this.context, layout2, this.rule, "device", int1).createView());
        }
    }
    
    @Override
    public final void onDestroyView() {
        super.onDestroyView();
        if (this.rootView != null) {
            final ViewGroup viewGroup = (ViewGroup)this.rootView.getParent();
            if (viewGroup != null) {
                // removeAllViews on the parent clears every child of that container, not only
                // rootView, so rootView can be attached again later.
                viewGroup.removeAllViews();
            }
        }
    }

    @Override
    public final void onPause() {
        super.onPause();
        // Hidden in onCreateView and onResume, the tab bar is shown again whenever this screen
        // pauses.
        this.tabHost.setVisibility(View.VISIBLE);
        Logger.d("RulesEditFragment Activity", "pause");
    }

    @Override
    public final void onResume() {
        super.onResume();
        this.tabHost.setVisibility(View.GONE);
        Logger.d("RulesEditFragment Activity", "onResume");
    }
}
