/*
 * Shows the almond's scenes (CurrentAlmond.pendingItems) or rules (CurrentAlmond.alerts) in one
 * screen, switching on isRule, and can narrow either list to one device when opened from a device
 * page. onCreateView reads the mode and device from the arguments and sets the static instance.
 * onActivityCreated then builds the list unless CurrentAlmond.loading is set. Cloud notifications
 * arrive through notify and are posted to the UI thread. Scenes are bound through a
 * RuleListAdapter of items, while rules are turned into inflated row views held by an
 * ItemViewAdapter. Editors are opened by handing a filled Bundle to the parent ContainerFragment.
 */
package com.solroza.almondplus.scenes;

import android.app.AlertDialog;
import android.content.res.Resources;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.support.v4.app.FragmentTabHost;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Switch;
import android.widget.TextView;

import com.solroza.almondplus.AlmondPlusActivity;
import com.solroza.almondplus.BaseFragment;
import com.solroza.almondplus.R;
import com.solroza.almondplus.connection.ConnectionManager;
import com.solroza.almondplus.container.ContainerFragment;
import com.solroza.almondplus.customObjects.customizedUIComponents.NKButton;
import com.solroza.almondplus.customObjects.customizedUIComponents.NKTextView;
import com.solroza.almondplus.dashboard.Dashboard;
import com.solroza.almondplus.devicedata.DeviceDisplayHelper;
import com.solroza.almondplus.devices.DeviceNode;
import com.solroza.almondplus.devices.client.ClientInfo;
import com.solroza.almondplus.devices.client.ClientResponseProcessor;
import com.solroza.almondplus.devicedata.DeviceInfo;
import com.solroza.almondplus.devices.info.DeviceResponseProcessor;
import com.solroza.almondplus.devices.info.DeviceState;
import com.solroza.almondplus.helpScreens.HelpCenterFragment;
import com.solroza.almondplus.request.CloudRequest;
import com.solroza.almondplus.request.CurrentAlmond;
import com.solroza.almondplus.rules.HelperUtils;
import com.solroza.almondplus.rules.RuleEditFragment;
import com.solroza.almondplus.rules.RuleEntry;
import com.solroza.almondplus.rules.RuleListFragment;
import com.solroza.almondplus.rules.ScheduleConfig;
import com.solroza.almondplus.sdk.AlmondPlusSDK;
import com.solroza.almondplus.util.Analytics;
import com.solroza.almondplus.util.AppUtils;
import com.solroza.almondplus.util.Logger;
import com.solroza.almondplus.util.ParseUtils;
import com.solroza.almondplus.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

public final class ScenesFragment extends BaseFragment implements AdapterView.OnItemClickListener {
    /**
     * Returned by getCodes; notify reacts to 300010 only in scene mode and to 7003 only in rule
     * mode.
     */
    private static final int[] codes = new int[] {
            300010,
            7003
    };
    int deviceId;
    /**
     * A value of 2 makes device lookups go through ClientResponseProcessor.findClientById; any
     * other value uses DeviceResponseProcessor.getOrCreateDevice without creating.
     */
    int deviceSuperType;
    /**
     * Filled in onCreateView from the "sceneNames" asset, split on commas.
     */
    public List sceneNames;
    /**
     * Taken from the "position" argument and applied with setSelection after each list build.
     */
    public int scrollPosition;
    /**
     * When set, the lists are filtered to deviceId, and the tab host and add-scene scroll view are
     * hidden.
     */
    boolean isFromDevice = false;
    boolean isRule = false;
    FragmentTabHost tabHost;
    /**
     * Set in onCreateView and again in onResume; styleButtons reads resources through it, so it
     * must be set before that method runs.
     */
    static ScenesFragment instance;
    View rootView;

    // Asks for confirmation before removing the given rule.
    static void showDeleteRuleDialog(ScenesFragment fragment, ScheduleConfig rule) {
        AlertDialog.Builder builder = new AlertDialog.Builder(fragment.getActivity());
        Resources resources = fragment.getActivity().getResources();
        // The rule's label is appended straight after the title text, with no separator added
        // here.
        builder.setTitle(resources.getString(R.string.title_delete_rule) + rule.label);
        builder.setMessage(resources.getString(R.string.msg_delete_rule));
        // Deletion happens only through this button; the listener sends the remove command and
        // reloads the rules.
        builder.setPositiveButton(resources.getString(R.string.button_delete), new RemoveRuleDialogListener(fragment, rule, resources));
        builder.setNegativeButton(resources.getString(R.string.button_cancel).toUpperCase(), new CancelDialogListener(fragment));
        builder.show();
    }

    @Override
    public void cancel() {
        // The back stack is popped first; super.cancel runs only when there was nothing to pop,
        // and nothing happens when there is no fragment manager.
        if (getFragmentManager() != null && !getFragmentManager().popBackStackImmediate()) {
            super.cancel();
        }
    }

    /**
     * True when at least one entry's deviceId matches a default option and either that option's
     * device type is marked as a trigger or the entry itself is. An entry whose device has no
     * matching option never counts, even if its own isCustomEvent is set. An empty entry list gives
     * false.
     */
    public static boolean isDeviceTriggered(ScheduleConfig scene) {
        boolean flag = false;
        // The checks run on a copy, so the caller's rule is never touched.
        ScheduleConfig rule = scene.copy();
        int i = 0;
        // Walks primaryItems by index until the end; flag is only ever set to true, so later
        // entries cannot undo an earlier match.
        do {
            if (i >= rule.primaryItems.size()) {
                break;
            }
            RuleEntry ruleEntry = (RuleEntry) rule.primaryItems.get(i);
            // The default options are rebuilt for every entry, and each option whose id equals the
            // entry's deviceId is checked.
            for (DeviceState deviceInfo : (List<DeviceState>) HelperUtils.buildDefaultOptions()) {
                if (deviceInfo.id == ruleEntry.deviceId) {
                    // The device template is looked up by the option's type, not by its id.
                    DeviceInfo templateData = (DeviceInfo) AlmondPlusSDK.devicesById.get(deviceInfo.type);
                    if (templateData.isTrigger) {
                        flag = true;
                    } else if (ruleEntry.isCustomEvent) {
                        flag = true;
                    }
                }
            }
            i++;
        } while (true);
        return flag;
    }

    /**
     * Builds the scene list in R.id.list and hides the rule list. Items come from the device's
     * matching rules or from all pending items, and the existing adapter is reused when there is
     * one.
     */
    final void loadScenes() {

        Logger.e("ScenesFragment", "IN the Beginning");
        if (rootView != null) {
            ListView listView = (ListView) rootView.findViewById(R.id.list);
            listView.setVisibility(View.VISIBLE);
            rootView.findViewById(R.id.sceneList).setVisibility(View.GONE);
            // Restyles the toggle buttons and re-attaches their listeners, which also resets the
            // add icon for the current mode.
            styleButtons();
            if (isFromDevice) {

                List scenesList = null;
                Logger.d("ACV", "Yes from devices");

                // A null device leaves scenesList null, which takes the empty branch below.
                DeviceNode device = deviceSuperType == 2 ? ClientResponseProcessor.findClientById(deviceId) : DeviceResponseProcessor.getOrCreateDevice(deviceId, false);
                if (device != null) {
                    // The true argument selects scene matching; loadRules passes false for rules.
                    scenesList = DeviceDisplayHelper.findMatchingRules(true, device.id);
                }

                if (scenesList != null && !scenesList.isEmpty()) {
                    updateAddIcon(true);
                    Logger.d("ACV", "the sceneList size is " + scenesList.size());
                    rootView.findViewById(R.id.emptyListview1).setVisibility(View.GONE);
                    listView.setVisibility(View.VISIBLE);
                    Logger.e("ACV", "Current Almonf list size is  " + CurrentAlmond.pendingItems.size());


                    // Reusing the adapter with clear, addAll and notifyDataSetChanged keeps the
                    // same ListView binding across reloads.
                    if (listView.getAdapter() == null)
                        listView.setAdapter(new RuleListAdapter(this, getActivity(), scenesList));
                    else {

                        Logger.e("ScenesFragment", "Scenes IN ELSE  is " + CurrentAlmond.pendingItems.size());
                        RuleListAdapter temp = (RuleListAdapter) listView.getAdapter();
                        temp.clear();
                        temp.addAll(scenesList);
                        temp.notifyDataSetChanged();
                    }
                    listView.setOnItemClickListener(this);
                } else {
                    // Unlike the non-device empty case, this branch leaves the empty view's title
                    // and message texts unchanged.
                    rootView.findViewById(R.id.emptyListview1).setVisibility(View.VISIBLE);

                    listView.setVisibility(View.GONE);
                    updateAddIcon(false);


                }
            } else {

                // A null or empty pending list shows the empty view with scene-specific texts.
                if (CurrentAlmond.pendingItems != null && !CurrentAlmond.pendingItems.isEmpty()) {

                    rootView.findViewById(R.id.emptyListview1).setVisibility(View.GONE);
                    listView.setVisibility(View.VISIBLE);

                    Logger.e("ScenesFragment", "Scenes List is " + CurrentAlmond.pendingItems.size());

                    // The adapter gets its own copy, so its clear() does not empty
                    // CurrentAlmond.pendingItems.
                    ArrayList templist = new ArrayList<>(CurrentAlmond.pendingItems);
                    if (listView.getAdapter() == null)

                    {

                        listView.setAdapter(new RuleListAdapter(this, getActivity(), templist));
                    } else {

                        Logger.e("ScenesFragment", "Scenes IN ELSE  is " + CurrentAlmond.pendingItems.size());
                        RuleListAdapter temp = (RuleListAdapter) listView.getAdapter();
                        temp.clear();
                        // Also copied here, for the same reason as above.
                        temp.addAll(new ArrayList(CurrentAlmond.pendingItems));
                        temp.notifyDataSetChanged();
                    }
                    listView.setOnItemClickListener(this);
                } else {
                    rootView.findViewById(R.id.emptyListview1).setVisibility(View.VISIBLE);
                    NKTextView name = (NKTextView) rootView.findViewById(R.id.emptyTitleTextView);

                    NKTextView emptyListview1 = (NKTextView) rootView.findViewById(R.id.emptyMessageTextView);

                    emptyListview1.setText(getString(R.string.msg_display_add_new_scene));
                    name.setText(getString(R.string.txt_no_scene));
                    listView.setVisibility(View.GONE);
                }
            }

            // Applied even when the list was just hidden by the empty case.
            listView.setSelection(scrollPosition);
        }

    }

    @Override
    public int[] getCodes() {
        return codes;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logger.e("NAV", "ScenesFragment onCreate");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The layout holds both lists; the load methods show one and hide the other.
        rootView = inflater.inflate(R.layout.fragment_scenes, container, false);
        // Set before styleButtons below, which reads resources through instance.
        instance = this;

        rootView.findViewById(R.id.addNewSceneButton).setOnClickListener(new AddButtonClickListener(this));
        sceneNames = HelperUtils.readAssetList(getActivity().getApplicationContext(), "sceneNames", ",");
        Bundle bundle = getArguments();

        // Without arguments, every field keeps its default (0 or false), giving the full scene
        // list.
        if (bundle != null) {

            deviceId = bundle.getInt("DeviceID");
            deviceSuperType = bundle.getInt("DeviceSuperType");
            scrollPosition = bundle.getInt("position");
            isFromDevice = bundle.getBoolean("isFromDevice");
            isRule = bundle.getBoolean("isRule");

        }
        if (isFromDevice == true) {

            // tabHost is assigned only here, so onResume and onPause touch it only under the same
            // isFromDevice check.
            tabHost = ((AlmondPlusActivity) getActivity()).tabHost;
            tabHost.setVisibility(View.GONE);


        }

        if (isFromDevice) {
            rootView.findViewById(R.id.addSceneScrollview).setVisibility(View.GONE);
        } else {
            rootView.findViewById(R.id.addSceneScrollview).setVisibility(View.VISIBLE);
            // The add-scene scroll view and its toggle buttons appear only when not opened from a
            // device.
            styleButtons();
        }
        return rootView;

    }

    /**
     * Attaches the rule and scene toggle listeners, refreshes the add icon, and swaps the two
     * buttons' backgrounds and text colours. In rule mode, sbutton gets sceneactivenew with white
     * text and rbutton gets scene_active_drawable with grey text; scene mode does the reverse. A
     * MULTIPLY filter with white leaves the drawable colours unchanged.
     */
    private void styleButtons() {
        NKButton srule1 = (NKButton) rootView.findViewById(R.id.sbutton);
        NKButton rule = (NKButton) rootView.findViewById(R.id.rbutton);
        rule.setOnClickListener(new RuleSaveClickListener(this));
        srule1.setOnClickListener(new SceneModeClickListener(this));
        // Passing true still hides the icon when the current mode's list is empty.
        updateAddIcon(true);
        if (isRule) {
            srule1.setBackground(instance.getResources().getDrawable(R.drawable.sceneactivenew));
            srule1.getBackground().setColorFilter(instance.getResources().getColor(R.color.white), PorterDuff.Mode.MULTIPLY);
            rule.setBackground(instance.getResources().getDrawable(R.drawable.scene_active_drawable));
            rule.getBackground().setColorFilter(instance.getResources().getColor(R.color.white), PorterDuff.Mode.MULTIPLY);
            rule.setTextColor(instance.getResources().getColor(R.color.nkgrey));
            srule1.setTextColor(instance.getResources().getColor(R.color.white));
        } else {
            srule1.setBackground(instance.getResources().getDrawable(R.drawable.scene_active_drawable));
            srule1.getBackground().setColorFilter(instance.getResources().getColor(R.color.white), PorterDuff.Mode.MULTIPLY);
            srule1.setTextColor(instance.getResources().getColor(R.color.nkgrey));
            rule.setBackground(instance.getResources().getDrawable(R.drawable.sceneactivenew));
            rule.getBackground().setColorFilter(instance.getResources().getColor(R.color.white), PorterDuff.Mode.MULTIPLY);
            rule.setTextColor(instance.getResources().getColor(R.color.white));
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {

        super.onActivityCreated(savedInstanceState);
        Logger.e("NAV", "SceneFragmment ON activitycreated");


        // The quick-tips help opens only for logged-in users, and only when checkFirstVisit
        // returns 0 for the mode's key.
        if (AppUtils.isUserLoggedIn()) {

            if (isRule) {
                if (HelpCenterFragment.checkFirstVisit("help_rules", getActivity()) == 0) {
                    HelpCenterFragment.openHelpTopic(getActivity(), "Quick Tips", "Rules");
                }
            } else {
                if (HelpCenterFragment.checkFirstVisit("help_scenes", getActivity()) == 0) {
                    HelpCenterFragment.openHelpTopic(getActivity(), "Quick Tips", "Scenes");
                }
            }
        }
        // While CurrentAlmond.loading is true no list is built here, and the add-new button is
        // hidden instead.
        if (!CurrentAlmond.loading) {
            if (isRule) {
                loadRules();
            } else {
                loadScenes();
            }
        } else {
            if (rootView != null) {

                rootView.findViewById(R.id.addNewSceneButton).setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onResume() {

        super.onResume();
        // Reclaims the static instance, which another ScenesFragment may have replaced.
        instance = this;

        // True when the almond name is null or equals the default almond title, ignoring case.
        boolean needUpdateSatus = CurrentAlmond.almondName == null || StringUtils.equalsIgnoreCaseNullSafe(CurrentAlmond.almondName, getResources().getString(R.string.title_almond));

        // From a device page the action bar is set to the almond-detail title, then its text is
        // replaced with the Rules or Scenes title.
        if (isFromDevice == true) {
            AppUtils.setActionBar(getActivity(), getString(R.string.title_almond_detail));
            TextView title = (TextView) getActivity().findViewById(R.id.actionBar).findViewById(R.id.actionbarTitleTextView);
            if (isRule == true) {
                title.setText(getString(R.string.title_rules));
            } else {
                title.setText(getString(R.string.title_scenes));
            }

        } else {
            AppUtils.setActionBar(getActivity(), getString(R.string.title_scenes));

        }
        Logger.d("ConnectionStatus", "status : " + ConnectionManager.status + " activity : " + getActivity().getLocalClassName());
        // With status 1 the network spinner shows only when needUpdateSatus is set; any other
        // status hides the empty view and shows the offline text.
        if (ConnectionManager.status == 1) {

            if ((needUpdateSatus)) {
                getActivity().findViewById(R.id.networkLoading).setVisibility(View.VISIBLE);

            }
        } else {
            rootView.findViewById(R.id.emptyListview1).setVisibility(View.GONE);
            getActivity().findViewById(R.id.offlineTextView).setVisibility(View.VISIBLE);
        }
        // The scene spinner is only ever made invisible here, never made visible.
        if (CurrentAlmond.loading || needUpdateSatus) {

            getActivity().findViewById(R.id.sceneLoading).setVisibility(View.INVISIBLE);
        }

        Analytics.sendScreen("Scenes");
        if (isFromDevice == true) {
            // Hidden again because resuming may have brought the tab host back.
            tabHost.setVisibility(View.GONE);


        }
    }

    @Override
    public void notify(int i, CloudRequest cloudrequest) {
        Logger.e("SDK", " SCEneS On data available: " + i);
        if (i == 300010 && !isRule) {
            getActivity().runOnUiThread(new RefreshRunnable(this));
            return;
        }
        if (i == 7003 && isRule) {
            getActivity().runOnUiThread(new SyncRunnable(this));
        }
    }

    // Drops invalid entries and entries whose device is gone; custom and mode events are kept.
    public static void removeUnusedEntries(List entries) {
        List removed = new ArrayList<>();
        for (RuleEntry entry : (List<RuleEntry>) entries) {
            // Entries that are custom events or have deviceId 0 are always kept.
            if (!entry.isCustomEvent && entry.deviceId != 0) {
                if (!entry.valid) {
                    removed.add(entry);
                    continue;
                }
                // A valid entry is removed only when it is neither a custom nor a mode event and
                // RuleListFragment.hasDevice reports that its device is gone.
                if (!entry.isCustomEvent && !entry.isModeEvent && !RuleListFragment.hasDevice(entry.deviceId)) {
                    removed.add(entry);
                }
            }
        }
        // Removal is deferred until after the loop, because removing during the for-each would
        // throw ConcurrentModificationException.
        entries.removeAll(removed);
    }

    /**
     * Builds the rule list in R.id.sceneList. Each rule becomes a fully inflated row with a name,
     * an active switch, an edit area, a delete icon and a summary view, and the rows are then
     * bound through an ItemViewAdapter.
     */
    final void loadRules() {

        rootView.findViewById(R.id.sceneList).setVisibility(View.VISIBLE);
        rootView.findViewById(R.id.list).setVisibility(View.GONE);
        styleButtons();

        // Nothing is built while CurrentAlmond.loading is set, although the list visibility and
        // buttons above have already changed.
        if (rootView != null && !CurrentAlmond.loading) {
            ListView listView = (ListView) rootView.findViewById(R.id.sceneList);
            List rulesList = null;

            if (!isFromDevice) {

                // Outside a device page the adapter shows every alert rule.
                rulesList = CurrentAlmond.alerts;

            } else {

                DeviceNode device = deviceSuperType == 2 ? ClientResponseProcessor.findClientById(deviceId) : DeviceResponseProcessor.getOrCreateDevice(deviceId, false);
                // An unknown device leaves the screen through cancel() instead of showing an empty
                // list.
                if (device == null) {
                    // An unknown device leaves the screen instead of showing an empty rule list.
                    cancel();
                    return;
                } else {

                    // Clients are matched by their MAC text, other devices by numeric id.
                    if (deviceSuperType == 2) {
                        rulesList = DeviceDisplayHelper.findRulesByText(((ClientInfo) device).mac);
                    } else {
                        rulesList = DeviceDisplayHelper.findMatchingRules(false, device.id);
                    }


                }
            }

            if (rulesList != null && !rulesList.isEmpty()) {
                updateAddIcon(true);
                rootView.findViewById(R.id.emptyListview1).setVisibility(View.GONE);
                listView.setVisibility(View.VISIBLE);
                LinearLayout ll;
                View view;


                List viewList = new ArrayList<>();
                for (int i = 0; i < rulesList.size(); i++) {

                    final ScheduleConfig scene = (ScheduleConfig) rulesList.get(i);
                    final int position = i;

                    // The copy feeds the name, the switch and the edit listener, while the
                    // original rule goes to the delete listener and the summary view.
                    final ScheduleConfig scheduleConfig = scene.copy();
                    view = getActivity().getLayoutInflater().inflate(R.layout.item_rule_view, null, false);

                    // Labels are cut to 20 characters for display.
                    String ruleName = ParseUtils.truncate(scheduleConfig.label, 20);
                    NKTextView ruleNameTextView = (NKTextView) view.findViewById(R.id.deviceNameTextView);
                    ruleNameTextView.setText(ruleName);
                    ll = (LinearLayout) view.findViewById(R.id.listView);
                    Switch ruleEnableSwitch = (Switch) view.findViewById(R.id.ruleActiveSwitch);

                    if (scheduleConfig.active) {
                        ruleEnableSwitch.setChecked(true);
                    } else {
                        ruleEnableSwitch.setChecked(false);
                    }

                    // The switch starts from the rule's active flag; the listener receives the
                    // copy so it can change that flag.
                    ruleEnableSwitch.setOnCheckedChangeListener(new RuleActiveChangeListener(this, ruleEnableSwitch, scheduleConfig));

                    // Tapping the row's body opens the editor for this rule at its list index.
                    ll.setOnClickListener(new EditRuleClickListener(this, scheduleConfig, position));
                    ImageView deleteImageView = (ImageView) view.findViewById(R.id.deleteImageView);
                    deleteImageView.setOnClickListener(new DeleteRuleClickListener(this, scene));
                    LinearLayout sceneLL = (LinearLayout) view.findViewById(R.id.listView1);
                    // The summary is drawn by a SceneItemCallback, whose empty callbacks ignore
                    // any changes or selections.
                    sceneLL.addView(new SceneItemCallback(this).createRuleListView(scene, getActivity().getApplicationContext(), false, false));


                    viewList.add(view);

                }
                // Reuses the adapter when one exists, as loadScenes does, replacing its rows in
                // place.
                if (listView.getAdapter() == null)

                {


                    listView.setAdapter(new ItemViewAdapter(getActivity(), new ArrayList(viewList)));
                } else {


                    ItemViewAdapter temp = (ItemViewAdapter) listView.getAdapter();
                    temp.clear();
                    temp.addAll(new ArrayList(viewList));
                    temp.notifyDataSetChanged();
                }
                listView.setOnItemClickListener(this);
                listView.setSelection(this.scrollPosition);
            } else {
                // The empty state shows rule-specific texts and hides the add icon.
                updateAddIcon(false);
                rootView.findViewById(R.id.emptyListview1).setVisibility(View.VISIBLE);
                NKTextView name = (NKTextView) rootView.findViewById(R.id.emptyTitleTextView);

                NKTextView emptyListview1 = (NKTextView) rootView.findViewById(R.id.emptyMessageTextView);

                emptyListview1.setText(getString(R.string.msg_display_add_new_rule_dummy));
                name.setText(getString(R.string.txt_no_rules));
                listView.setVisibility(View.GONE);
            }

        }
    }

    /**
     * The icon shows only when isVisible is true and the current mode's list is non-null and
     * non-empty. For example, in rule mode with an empty alerts list it stays hidden even when
     * called with true.
     */
    private void updateAddIcon(boolean isVisible) {
        ImageView addIcon = (ImageView) rootView.findViewById(R.id.addIcon);
        if (isVisible && ((isRule == true && CurrentAlmond.alerts != null && CurrentAlmond.alerts.size() > 0) ||
                (isRule == false && CurrentAlmond.pendingItems != null && CurrentAlmond.pendingItems.size() > 0))) {
            addIcon.setVisibility(View.VISIBLE);
        } else {
            addIcon.setVisibility(View.GONE);
        }

        // A fresh listener is attached on every call, whether or not the icon is visible.
        addIcon.setOnClickListener(new AddRuleClickListener(this));

    }


    @Override
    public void onItemClick(AdapterView adapterview, View view, int i, long l) {


    }

    /**
     * Returns the last fragment that ran onCreateView or onResume, or null before any has.
     */
    public static ScenesFragment getInstance() {
        return instance;
    }

    /**
     * Opens the scene editor when isModeRestricted() is true, otherwise it shows a not-connected
     * toast. The scene, position and source tag are added only for an existing scene, while the
     * device context is always passed. The editor replaces this screen through the parent
     * ContainerFragment.
     */
    public void openSceneEditor(ScheduleConfig scene, int position, String from) {
        if (Dashboard.isModeRestricted()) {
            SceneEditFragment sceneEditFragment = new SceneEditFragment();
            Bundle bundle = new Bundle();
            if (scene != null) {
                bundle.putSerializable("scene", scene);
                bundle.putInt("position", position);
                bundle.putString("FromDevicePage", from);

            }
            bundle.putInt("DeviceID", deviceId);
            bundle.putInt("DeviceSuperType", deviceSuperType);
            bundle.putBoolean("isFromDevice", isFromDevice);

            sceneEditFragment.setArguments(bundle);
            ((ContainerFragment) getParentFragment()).switchFragment(sceneEditFragment, true);
        } else {
            AppUtils.showToast(getResources().getString(R.string.msg_almond_not_connected_scene), getContext());

        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Restores the almond name, cut to 20 characters, as the action bar title that onResume
        // replaced.
        TextView almondName = (TextView) getActivity().findViewById(R.id.actionBar).findViewById(R.id.actionbarTitleTextView);
        almondName.setText(ParseUtils.truncate(CurrentAlmond.almondName, 20));
        if (isFromDevice == true) {
            tabHost.setVisibility(View.GONE);
        }
    }

    /**
     * Works like openSceneEditor but for rules. It also passes an editRule flag, which is set only
     * when a rule is given, so a null rule opens a blank editor.
     */
    public void openRuleEditor(ScheduleConfig rule, int position, boolean isExisting, String from) {

        Logger.d("ACV", "int opne new rule " + deviceId + deviceSuperType);
        if (Dashboard.isModeRestricted()) {
            RuleEditFragment ruleEditFragment = new RuleEditFragment();
            Bundle bundle = new Bundle();
            Logger.d("InruleEditing", "opne new rule with isFromdevice " + isFromDevice);
            if (rule != null) {
                bundle.putSerializable("rule", rule);
                bundle.putInt("position", position);
                bundle.putBoolean("editRule", isExisting);
                bundle.putString("FromDevicePage", from);
            }
            bundle.putInt("DeviceID", deviceId);
            bundle.putInt("DeviceSuperType", deviceSuperType);
            bundle.putBoolean("isFromDevice", isFromDevice);

            ruleEditFragment.setArguments(bundle);
            ((ContainerFragment) getParentFragment()).switchFragment(ruleEditFragment, true);
        } else {
            AppUtils.showToast(getResources().getString(R.string.msg_almond_not_connected_rule), getContext());

        }
    }

}
