/*
 * Shows the user's rules as a list of inflated rows: either every rule, or only those tied to one
 * device or client named in the fragment arguments. onCreateView reads the arguments and wires the
 * help and add buttons. onActivityCreated may open a first-visit tip and then calls displayRules,
 * which rebuilds all rows and reuses the list adapter when one exists. Each row gets its own
 * listeners for the switch, the row body and the delete icon, and openRuleEditor pushes
 * RuleEditFragment into the parent container. Replies for request code 7003 arrive through notify
 * and are handled on the UI thread by SaveRuleRunnable.
 */
package com.solroza.almondplus.rules;

import android.app.AlertDialog;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.FragmentTabHost;
import android.view.InflateException;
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
import com.solroza.almondplus.container.ContainerFragment;
import com.solroza.almondplus.customObjects.customizedUIComponents.NKTextView;
import com.solroza.almondplus.dashboard.Dashboard;
import com.solroza.almondplus.devices.DeviceNode;
import com.solroza.almondplus.devices.client.ClientInfo;
import com.solroza.almondplus.devices.client.ClientResponseProcessor;
import com.solroza.almondplus.devices.info.DeviceResponseProcessor;
import com.solroza.almondplus.devices.info.DeviceState;
import com.solroza.almondplus.devicedata.DeviceDisplayHelper;
import com.solroza.almondplus.helpScreens.HelpCenterFragment;
import com.solroza.almondplus.request.CloudRequest;
import com.solroza.almondplus.request.CurrentAlmond;
import com.solroza.almondplus.util.AppUtils;
import com.solroza.almondplus.util.Logger;
import com.solroza.almondplus.util.ParseUtils;
import com.solroza.almondplus.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * a fragment displays a list of rules created by user
 * a unique id is assigned to each rule to update and delete
 */

public final class RuleListFragment extends BaseFragment implements AdapterView.OnItemClickListener {
    /**
     * Request codes returned by getCodes; notify acts only on 7003.
     */
    private static final int[] requestIds = {7003};
    /**
     * Device or client whose rules are shown when fromDevice is set; super type 2 selects a client
     * lookup, and any other value selects a device lookup.
     */
    int deviceId;
    int deviceSuperType;
    /**
     * Copies of deviceId and deviceSuperType taken at the end of onCreateView.
     */
    int savedDeviceId;
    int savedDeviceSuperType;
    /**
     * True when opened from a device page. It filters the rules to that device and lets onResume
     * overwrite the action bar attribute text.
     */
    boolean fromDevice;
    FragmentTabHost tabHost;
    View rootView;
    /**
     * Row selected after each rebuild, taken from the "position" argument.
     */
    public int scrollPosition;
    /**
     * Set to a status word by RuleSwitchListener whenever a rule is toggled.
     */
    String statusText;


    /**
     * Set in onResume and returned by getInstance; it is null until some instance has resumed.
     */
    static RuleListFragment instance;

    // asks the user to confirm deleting the given rule
    static void showDeleteDialog(RuleListFragment fragment, ScheduleConfig rule) {
        AlertDialog.Builder builder = new AlertDialog.Builder(fragment.getActivity());
        Resources resources = fragment.getActivity().getResources();
        // The title is a string resource with the rule's label appended directly after it.
        builder.setTitle(resources.getString(2131231958) + rule.label);
        builder.setMessage(resources.getString(2131231959));
        // The positive button hands the fragment, the rule and the resources to
        // DeleteRuleClickListener. The negative button's label is upper-cased and its click goes
        // to CancelDialogClickListener.
        builder.setPositiveButton(resources.getString(2131231376), new DeleteRuleClickListener(fragment, rule, resources));
        builder.setNegativeButton(resources.getString(2131231110).toUpperCase(), new CancelDialogClickListener(fragment));
        builder.show();
    }

    @Override
    public void cancel() {
        Logger.e("SDK", "in go back");
        getFragmentManager().popBackStack();
    }

    public static RuleListFragment getInstance() {
        return instance;
    }

    @Override
    public void onResume() {
        super.onResume();

        AppUtils.setActionBar(getActivity(), getString(R.string.select_rules));
        if (fromDevice) {
            TextView attr = (TextView) getActivity().findViewById(R.id.action_bar_essential).findViewById(R.id.Action_bar_attribute);
            attr.setText(getString(R.string.select_rules));
        }

        // bNameNull is true only when routerName is non-null and differs, ignoring case, from the
        // R.string.Almond text.
        boolean bNameNull = (CurrentAlmond.routerName != null)
                && !StringUtils.equalsIgnoreCaseNullSafe(CurrentAlmond.routerName, getResources().getString(R.string.Almond));
        // While data is loading, or when bNameNull is false, the refresh and add buttons are
        // hidden; rootView is null when inflation failed on a first creation.
        if (CurrentAlmond.loading || !bNameNull) {
            getActivity().findViewById(R.id.Refresh_btn).setVisibility(View.INVISIBLE);
            if (rootView != null)
                rootView.findViewById(R.id.add_btn_rules).setVisibility(View.GONE);
        }
        // Makes getInstance return the most recently resumed fragment.
        instance = this;
        tabHost.setVisibility(View.GONE);
        boolean isDefaultAlmond = false;
        // This test is the exact reverse of bNameNull: with no router name, or with the default
        // one, the drawer list is made visible.
        if (CurrentAlmond.routerName == null || StringUtils.equalsIgnoreCaseNullSafe(CurrentAlmond.routerName, getResources().getString(R.string.Almond))) {
            isDefaultAlmond = true;
        }
        if (isDefaultAlmond) {
            getActivity().findViewById(R.id.drawerList).setVisibility(View.VISIBLE);
        }

    }

    @Override
    public void onPause() {
        super.onPause();
        // Leaving the screen puts the router name back into the action bar attribute that onResume
        // may have replaced, shortened by ParseUtils.truncate with a limit of 12.
        TextView attr = (TextView) getActivity().findViewById(R.id.action_bar_essential).findViewById(R.id.Action_bar_attribute);
        attr.setText(ParseUtils.truncate(CurrentAlmond.routerName, 12));
        tabHost.setVisibility(View.GONE);
    }

    /**
     * Builds a fresh list from HelperUtils.buildDefaultOptions on each call and scans it for a
     * DeviceState with the same id; an empty list gives false.
     */
    public static boolean hasDevice(int id) {
        List<DeviceState> deviceList = HelperUtils.buildDefaultOptions();

        for (DeviceState obj : deviceList) {
            if (obj.id == id) {
                return true;
            }
        }
        return false;
    }

    /**
     * Removes entries in place whose target is gone. Custom-event entries are dropped when their
     * eventValue matches no client MAC, and entries that are neither mode nor custom events are
     * dropped when hasDevice rejects their deviceId; mode-event entries that are not custom events
     * are kept. Matches are gathered first and removed after the loop, because removing from the
     * list inside the for-each loop would throw ConcurrentModificationException.
     */
    public static void removeStaleRules(List<RuleEntry> entries) {
        List<RuleEntry> matches = new ArrayList<>();
        for (RuleEntry entry : entries) {
            if (entry.isCustomEvent) {
                ClientInfo node = findDeviceById(entry.eventValue);
                if (node == null) {
                    matches.add(entry);
                }
            } else if (!entry.isModeEvent && !entry.isCustomEvent) {
                boolean valid = hasDevice(entry.deviceId);
                if (!valid) {
                    matches.add(entry);
                }
            }
        }
        // removeAll drops every element equal to a collected match.
        entries.removeAll(matches);
    }

    /**
     * matches node.mac case-insensitively; null when clientsById is null or nothing matches.
     */
    public static ClientInfo findDeviceById(String id) {
        if (CurrentAlmond.clientsById != null) {
            // Keys are visited by position through keyAt, so the scan covers every client in index
            // order and returns the first MAC match.
            for (int i = 0; i < CurrentAlmond.clientsById.size(); i++) {
                // every value in clientsById is cast to ClientInfo, so it must hold only clients.
                ClientInfo node = (ClientInfo) CurrentAlmond.clientsById.get(CurrentAlmond.clientsById.keyAt(i));
                if (StringUtils.equalsIgnoreCaseNullSafe(node.mac, id)) {
                    return node;
                }
            }
        }
        return null;
    }

    /**
     * Rebuilds every row from the current rule source. It returns without changes while there is
     * no view or while data is loading.
     */
    void displayRules() {
        Logger.d("RuleListFragment", "in displayruels");
        if (rootView == null || CurrentAlmond.loading) {
            return;
        }
        final ListView list = (ListView) rootView.findViewById(R.id.list_rules);

        List<ScheduleConfig> rules;
        // Without a device filter the shared alerts list is shown as is. Otherwise the node is
        // looked up as a client for super type 2 and as a device for any other type, with
        // getOrCreateDevice called with false.
        if (!fromDevice) {
            rules = CurrentAlmond.alerts;
        } else {
            DeviceNode node;
            if (deviceSuperType == 2) {
                node = ClientResponseProcessor.findClientById(deviceId);
            } else {
                node = DeviceResponseProcessor.getOrCreateDevice(deviceId, false);
            }

            // If the device or client can no longer be found, the fragment closes itself instead
            // of listing anything.
            if (node == null) {
                cancel();
                return;
            }
            // A node whose state is not 2 is cast to DeviceState and its rules are matched by id;
            // state 2 is cast to ClientInfo and its rules are found by MAC text. Each cast needs
            // the node's class to agree with its state.
            if (node.state != 2) {
                rules = DeviceDisplayHelper.findMatchingRules(false, ((DeviceState) node).id);
            } else {
                rules = DeviceDisplayHelper.findRulesByText(((ClientInfo) node).mac);
            }
        }

        // A null or empty result shows the no-rules text and hides the list; the add button ends
        // up hidden in this branch and in the next one.
        if (rules == null || rules.isEmpty()) {
            rootView.findViewById(R.id.no_rules_textview).setVisibility(View.VISIBLE);
            rootView.findViewById(R.id.add_btn_rules).setVisibility(View.GONE);
            list.setVisibility(View.GONE);
            return;
        }
        rootView.findViewById(R.id.no_rules_textview).setVisibility(View.GONE);
        rootView.findViewById(R.id.add_btn_rules).setVisibility(View.GONE);
        list.setVisibility(View.VISIBLE);

        List<View> items = new ArrayList<View>();

        for (int i = 0; i < rules.size(); i++) {
            final ScheduleConfig ruleEntry = rules.get(i);
            // Each row works on a copy of the rule. The switch and edit listeners change only the
            // copy, while the delete icon and the summary view use the stored entry.
            final ScheduleConfig rule = ruleEntry.copy();

            final View myView = getActivity().getLayoutInflater().inflate(R.layout.rule_item, null, false);

            // The label is shortened by ParseUtils.truncate with a limit of 20.
            String temp = ParseUtils.truncate(rule.label, 20);
            final NKTextView deviceName = ((NKTextView) myView.findViewById(R.id.rule_name));
            deviceName.setText(temp);

            Switch toggle = (Switch) myView.findViewById(R.id.enable_rule_switch);
            // The switch is set to match rule.active before its listener is attached, so this
            // initial setChecked triggers no request.
            if (rule.active == true)
                toggle.setChecked(true);
            else
                toggle.setChecked(false);

            toggle.setOnCheckedChangeListener(new RuleSwitchListener(this, toggle, rule));

            final LinearLayout lLayout = (LinearLayout) myView.findViewById(R.id.rule_linear);
            lLayout.setOnClickListener(new RuleEditListener(this, rule, i));

            // delete rule
            final ImageView deleteRule = ((ImageView) myView.findViewById(R.id.rule_expand_del));
            deleteRule.setOnClickListener(new RuleSaveClickListener(this, ruleEntry));

            // summary of the rule
            RuleEditorDefaults mRuleEditorDefaults = new RuleEditorDefaults(this);
            // A new RuleEditorDefaults builds the summary view for the stored entry; the two false
            // flags are passed as given.
            View view = mRuleEditorDefaults.createRuleListView(ruleEntry, getActivity().getApplicationContext(), false, false);

            LinearLayout layout = (LinearLayout) myView.findViewById(R.id.summary);
            layout.addView(view);
            items.add(myView);
        }

        // The adapter is created once and then refilled in place, so the ListView keeps the same
        // adapter object across rebuilds; each fill receives a fresh copy of the row list.
        if (list.getAdapter() == null) {
            list.setAdapter(new RuleListAdapter(this, this.getActivity(), new ArrayList<View>(items)));
        } else {
            RuleListAdapter adapter = (RuleListAdapter) list.getAdapter();
            adapter.clear();
            adapter.addAll(new ArrayList<View>(items));
            adapter.notifyDataSetChanged();
        }

        list.setOnItemClickListener(this);
        // After every rebuild the list selects scrollPosition, which comes from the arguments.
        list.setSelection(scrollPosition);


    }

    @Override
    public int[] getCodes() {
        // Returns the shared static array itself, so changing the returned array changes it for
        // every instance.
        return requestIds;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        Logger.d("helloooo", "on activity created of ruleListFragment");
        super.onActivityCreated(savedInstanceState);
        Logger.e("NAV", "RulesFragmment ON activitycreated");

        // For a logged-in user, a result of 0 from checkFirstVisit for "help_rules" opens the
        // Rules quick tip before the list is drawn.
        if (AppUtils.isUserLoggedIn()) {
            int isNewInstance = HelpCenterFragment.checkFirstVisit("help_rules", getActivity());
            Logger.d("RuleListFragment", "help flag " + isNewInstance);
            if (isNewInstance == 0) {
                HelpCenterFragment.openHelpTopic(getActivity(), "Quick Tips", "Rules");
            }
        }
        // Runs after onCreateView has set rootView, since displayRules returns early while
        // rootView is null.
        displayRules();
    }

    /**
     * Opens RuleEditFragment in the parent container only when Dashboard.isModeRestricted()
     * returns true; otherwise it shows the Not_allowed alert. With a null schedule, only the
     * device fields and isFromDevice go into the arguments, so the editor starts without a rule,
     * position, editRule flag or FromDevicePage. The parent fragment must be a ContainerFragment,
     * or the cast throws.
     */
    public final void openRuleEditor(ScheduleConfig schedule, int id, boolean editRule, String string) {
        Logger.d("ACV", "int opne new rule " + deviceId + deviceSuperType);
        if (Dashboard.isModeRestricted()) {
            RuleEditFragment ruleEditFr = new RuleEditFragment();
            Bundle bundle = new Bundle();
            Logger.d("InruleEditing", "opne new rule with isFromdevice " + fromDevice);
            if (schedule != null) {
                bundle.putSerializable("rule", schedule);
                bundle.putInt("position", id);
                bundle.putBoolean("editRule", editRule);
                bundle.putString("FromDevicePage", string);
            }
            bundle.putInt("DeviceID", deviceId);
            bundle.putInt("DeviceSuperType", deviceSuperType);
            bundle.putBoolean("isFromDevice", fromDevice);
            ruleEditFr.setArguments(bundle);
            ContainerFragment ruleContainer = (ContainerFragment) getParentFragment();
            ruleContainer.switchFragment(ruleEditFr, true);
        } else {
            AppUtils.showAlertDialog(getContext(), getResources().getString(R.string.Not_allowed), true);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logger.e("NAV", "ScenesFragment onCreate");

    }

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Logger.d("helloooo", "in on create view of ruleListFragment");
        // A rootView kept from an earlier creation is first detached from its old parent.
        if (rootView != null) {
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (null != parent) {
                parent.removeView(rootView);
            }
        }
        try {
            // An InflateException is only logged, and rootView then keeps its previous value,
            // which is null on a first creation.
            rootView = inflater.inflate(R.layout.activity_rules2, container, false);
        } catch (InflateException e) {
            Logger.d("error", "occurred");
        }

        Bundle bundData = getArguments();
        // Arguments are optional; without them the device fields keep their current values (0 and
        // false on a new instance), which lists all rules.
        if (bundData != null) {
            deviceId = bundData.getInt("DeviceID");
            deviceSuperType = bundData.getInt("DeviceSuperType");
            fromDevice = bundData.getBoolean("isFromDevice");
            // getInt gives 0 when "position" is absent.
            scrollPosition = (bundData != null) ? bundData.getInt("position") : 0;
        }
        savedDeviceId = deviceId;
        savedDeviceSuperType = deviceSuperType;
        (rootView.findViewById(R.id.select_device_rule_help_imgbtn)).setOnClickListener(new RuleHelpClickListener(this));
        (rootView.findViewById(R.id.add_btn_rules)).setOnClickListener(new AddRuleButtonListener(this));
        // The activity must be an AlmondPlusActivity. Its tab host is hidden while this list is
        // shown, and onResume and onPause hide it again.
        tabHost = ((AlmondPlusActivity) getActivity()).tabHost;
        tabHost.setVisibility(View.GONE);

        return rootView;
    }

    @Override
    public void notify(int commandId, CloudRequest data) {
        Logger.e("SDK", "onDataAvailable in ruleNewFrag");
        Logger.e("SDK", " Rules On data available: " + data.toJson().toString());
        // Only code 7003 is handled. The work is posted to the UI thread so that SaveRuleRunnable
        // can update views whichever thread called notify.
        if (commandId == 7003) {
            getActivity().runOnUiThread(new SaveRuleRunnable(this, data));
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears every child of rootView's parent, which detaches rootView so a later onCreateView
        // finds it without a parent.
        if (rootView != null) {
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeAllViews();
            }
        }
    }

    /**
     * Row taps are handled by the listeners set on each row's own views, so this list-level
     * callback does nothing.
     */
    @Override
    public void onItemClick(AdapterView<?> adapter, View v, int position, long id) {

    }

}
