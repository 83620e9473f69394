/*
 * Lets the user pick a bandwidth period for one client. onCreateView reads the client, the current
 * selection and where the user came from out of the arguments. It then hides the activity's tab
 * bar and wires listeners onto an options list and a calendar. setupOptions fills the list, and
 * shows the calendar in range mode only when the current selection is "Date Range". navigate saves
 * the chosen value and its display text in default shared preferences under the client's MAC, then
 * swaps the parent ContainerFragment to the user or device detail page, or to SensorFragment.
 * notify acts only on command 30008 with a non-null request.
 */
package com.solroza.almondplus.history;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.FragmentTabHost;
import android.view.InflateException;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.solroza.almondplus.AlmondPlusActivity;
import com.solroza.almondplus.BaseFragment;
import com.solroza.almondplus.container.ContainerFragment;
import com.solroza.almondplus.customObjects.customizedUIComponents.NKTextView;
import com.solroza.almondplus.devices.DeviceDetailFragment;
import com.solroza.almondplus.devices.SensorFragment;
import com.solroza.almondplus.devices.client.ClientInfo;
import com.solroza.almondplus.request.CloudRequest;
import com.solroza.almondplus.request.CurrentAlmond;
import com.solroza.almondplus.userdetail.UserDetailFragment;
import com.solroza.almondplus.util.Analytics;
import com.solroza.almondplus.util.AppUtils;
import com.solroza.almondplus.util.Logger;
import com.solroza.almondplus.util.StringUtils;
import com.squareup.timessquare.CalendarPickerView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashSet;
import java.util.Objects;
import java.util.Set;

public final class BandwidthSelectionFragment extends BaseFragment {
    /**
     * The one command code this fragment answers to, shared by every instance and returned from
     * getCodes.
     */
    private static final int[] requestCodes = {30008};
    CalendarPickerView calendarPicker;
    ListView optionsList;
    /**
     * value is the current option, taken from the "selected" argument; selectedDate and
     * selectedValue are not read from the arguments here and are only forwarded by navigate, so
     * they stay null unless a listener assigns them.
     */
    String value;
    String selectedValue;
    RelativeLayout layout;
    String selectedDate;
    FragmentTabHost tabHost;
    public Context activity;
    View rootView;
    int position;
    ClientInfo wifiClient;
    String displayText;
    boolean isFromUser;
    int color;
    boolean clientFlag;
    /**
     * Picks between a plain range calendar and one seeded through SelectedDateRange; false by
     * default, which takes the seeded path.
     */
    boolean useRangeMode = false;

    /**
     * When navigateToClientHistory is true, only the position goes to a new SensorFragment.
     * Otherwise the selection fields are bundled, saved and handed to a detail page. In every
     * branch the parent fragment must be a ContainerFragment, or the cast throws.
     */
    public final void navigate(boolean navigateToClientHistory) {
        if (messageToast != null) {
            messageToast.cancel();
        }
        Bundle args = new Bundle();
        args.putInt("position", this.position);
        if (navigateToClientHistory) {
            SensorFragment device = new SensorFragment();
            device.setArguments(args);
            ((ContainerFragment) this.getParentFragment()).switchFragment(device, true);
        } else {
            args.putString("selectedDate", this.selectedDate);
            args.putString("selectedValue", this.selectedValue);
            args.putString("selected", this.value);
            args.putString("displayText", this.displayText);
            args.putBoolean("isFromUser", this.isFromUser);
            SharedPreferences historySharedPreference = PreferenceManager.getDefaultSharedPreferences(this.getActivity());
            SharedPreferences.Editor editor = historySharedPreference.edit();
            // The value and display text are stored as a string set, so their order is not kept,
            // and if both strings are equal the set holds one entry. The key is the client's MAC,
            // so each client keeps one saved selection, overwritten on every navigate.
            ArrayList<String> elements = new ArrayList<>();
            elements.add(this.value);
            elements.add(this.displayText);
            Set<String> set = new HashSet<>();
            set.addAll(elements);
            // wifiClient must be set, which onCreateView does; a null client here throws before
            // anything is saved.
            editor.putStringSet(this.wifiClient.mac, set);
            editor.apply();
            // A user-origin page gets the current group filter and the id of UserDetailFragment's
            // static selectedClient, which must already be set. A device-origin page gets the
            // client's id, its state as DeviceSuperType, and the colour.
            if (this.isFromUser) {
                args.putString("userName", CurrentAlmond.groupFilter);
                args.putInt("currentClientID", UserDetailFragment.selectedClient.id);
                UserDetailFragment userDetailFragment = new UserDetailFragment();
                userDetailFragment.setArguments(args);
                ((ContainerFragment) this.getParentFragment()).switchFragment(userDetailFragment, true);
            } else {
                args.putInt("DeviceID", this.wifiClient.id);
                args.putInt("DeviceSuperType", this.wifiClient.state);
                args.putInt("Color", this.color);
                DeviceDetailFragment deviceDetailFragment = new DeviceDetailFragment();
                deviceDetailFragment.setArguments(args);
                ((ContainerFragment) this.getParentFragment()).switchFragment(deviceDetailFragment, true);
            }
        }
    }

    @Override
    public final void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Guards against a detached fragment before hiding a view that lives in the activity's
        // layout rather than in this fragment's own view.
        if (this.getActivity() != null) {
            this.getActivity().findViewById(2131689661).setVisibility(View.GONE);
        }
    }

    @Override
    public final void onAttach(Activity activity) {
        super.onAttach(activity);
        // Caches the attaching activity as a Context for as long as the fragment lives.
        this.activity = activity;
    }

    @Override
    public final int[] getCodes() {
        return requestCodes;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A rootView kept from an earlier creation is detached from its old parent first, so the
        // view is never added to two parents.
        if (this.rootView != null) {
            ViewGroup parent = (ViewGroup) this.rootView.getParent();
            if (parent != null)
                parent.removeView(this.rootView);
        }
        try {
            // If inflation throws, the exception is only logged and rootView keeps its previous
            // value, which is null on the first creation.
            rootView = inflater.inflate(2130903107, container, false);
        } catch (InflateException e) {
            Logger.d("error", "occurred in HistoryViewComponent in onCreateView");
        }
        // Arguments are required: a missing bundle or a missing WifiClient entry makes the reads
        // below throw, since wifiClient.bwEnable is dereferenced at once.
        Bundle args = this.getArguments();
        layout = (RelativeLayout) this.rootView.findViewById(2131689895);
        this.position = args.getInt("Position");
        this.wifiClient = (ClientInfo) args.getSerializable("WifiClient");
        this.value = args.getString("selected");
        this.displayText = args.getString("displayText");
        this.isFromUser = args.getBoolean("isFromUser");
        this.clientFlag = wifiClient.bwEnable;
        this.color = args.getInt("Color");
        // The tab bar belongs to the host activity, which must be an AlmondPlusActivity; it is
        // hidden here and again in onPause() and onResume().
        this.tabHost = ((AlmondPlusActivity) this.getActivity()).tabHost;
        // Tab bar hidden once the host's tab host has been fetched.
        this.tabHost.setVisibility(View.GONE);
        // Each listener receives this fragment so it can read and change the fields above.
        // setupOptions must run after layout, calendarPicker and optionsList are found, because it
        // uses all three.
        this.rootView.findViewById(2131689801).setOnClickListener(new DialogButtonClickListener(this));
        calendarPicker = (CalendarPickerView) this.rootView.findViewById(2131690007);
        optionsList = (ListView) this.rootView.findViewById(2131690006);
        NKTextView done = (NKTextView) rootView.findViewById(2131690005);
        done.setOnClickListener(new DateRangeClickListener(this));
        optionsList.setDivider(null);
        optionsList.setDividerHeight(0);
        setupOptions();
        optionsList.setOnItemClickListener(new PeriodItemClickListener(this));
        return this.rootView;
    }

    /**
     * Rebuilds the options from the keys of AppUtils.deviceTypeLabelMap with the current value
     * passed to the adapter, then shows or hides the calendar according to that value.
     */
    public final void setupOptions() {
        ArrayList contentRating = new ArrayList<>(Arrays.asList(AppUtils.deviceTypeLabelMap.keySet().toArray(new String[AppUtils.deviceTypeLabelMap.size()])));
        HistorySearchFragment historySearch = new HistorySearchFragment();
        IconListAdapter adapter = new IconListAdapter(Objects.requireNonNull(historySearch), getActivity(), contentRating, value, "bandwidth");
        optionsList.setAdapter(adapter);
        // Only "Date Range", compared ignoring case and null-safe, shows the calendar; any other
        // value, including null, hides it and uses the other background colour.
        if (StringUtils.equalsIgnoreCaseNullSafe(value, "Date Range")) {
            layout.setBackgroundColor(getResources().getColor(2131558635));
            calendarPicker.setVisibility(View.VISIBLE);
            // Selectable range: from 30 days back up to tomorrow
            Calendar nextYear = Calendar.getInstance();
            nextYear.add(Calendar.DAY_OF_MONTH, 1);
            Calendar lastYear = Calendar.getInstance();
            lastYear.add(Calendar.DAY_OF_MONTH, -30);
            // With useRangeMode false, the picker is also seeded through SelectedDateRange built
            // with a "dd MMM yyyy" format. If that setup throws, the picker is set up again over
            // the same window in range mode, with no preselected dates.
            if (useRangeMode) {
                calendarPicker.init(lastYear.getTime(), nextYear.getTime()).inMode(CalendarPickerView.SelectionMode.RANGE);
            } else {
                SimpleDateFormat format = new SimpleDateFormat("dd MMM yyyy");
                try {
                    SelectedDateRange listener = new SelectedDateRange(this, format);
                    calendarPicker.init(lastYear.getTime(), nextYear.getTime())
                            .inMode(CalendarPickerView.SelectionMode.RANGE)
                            .withSelectedDates(listener);
                } catch (Exception ex) {
                    calendarPicker.init(lastYear.getTime(), nextYear.getTime())
                            .inMode(CalendarPickerView.SelectionMode.RANGE);
                }
            }
        } else {
            layout.setBackgroundColor(getResources().getColor(2131558520));
            calendarPicker.setVisibility(View.GONE);
        }
    }

    @Override
    public final void notify(int cmd, CloudRequest request) {
        Logger.e("SDK", "onDataAvailable in bandwidthselection Page");
        if (request != null && cmd == 30008) {
            getActivity().runOnUiThread(new ClientReloadRunnable(this));
        }
    }

    @Override
    public final void cancel() {
        // Pops the back stack directly instead of going through navigate, so no selection is
        // saved.
        this.getFragmentManager().popBackStack();
    }

    @Override
    public final void onPause() {
        super.onPause();
        this.tabHost.setVisibility(View.GONE);
    }

    @Override
    public final void onResume() {
        super.onResume();
        this.tabHost.setVisibility(View.GONE);
        // Reports the screen name to analytics each time the page resumes.
        Analytics.sendScreen("Bandwidth Period Selection Page");
    }
}
