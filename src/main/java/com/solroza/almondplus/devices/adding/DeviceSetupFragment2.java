/*
 * Fragment that lists location names for a device and stores the chosen one on the DeviceResult
 * passed in, under a 60-second timeout. onCreateView reads the command and names from its
 * arguments, builds a LocationList, draws it through setupList and posts a TimerRunnable on the
 * main looper. A tapped row sets the command's location and redraws. The info icon opens a dialog
 * for typing a custom name, and a valid entry sets the location too. Timeout, the cancel icon, a
 * confirmed entry and missing arguments all end in cancel(), which hands the arguments on to
 * DeviceNameFragment.
 */
package com.solroza.almondplus.devices.adding;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.FragmentTabHost;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.solroza.almondplus.AlmondPlusActivity;
import com.solroza.almondplus.BaseFragment;
import com.solroza.almondplus.R;
import com.solroza.almondplus.container.ContainerFragment;
import com.solroza.almondplus.devices.bridge.DeviceResult;
import com.solroza.almondplus.util.AppUtils;
import com.solroza.almondplus.util.Logger;
import com.solroza.almondplus.util.ParseUtils;

import java.util.List;

@SuppressWarnings({"unchecked", "rawtypes", "unused"})
public final class DeviceSetupFragment2 extends BaseFragment {

    private FragmentTabHost tabHost;
    Context context;
    /**
     * Timeout timer implementation
     */
    private Handler handler = null;
    private Runnable timerRunnable = null;
    // TimerRunnable checks this flag, so a timeout that fires after cancel() has cleared it does
    // nothing.
    boolean timerRunning = false;
    /**
     * DeviceResult from previous step
     */
    DeviceResult command = null;
    private String sensorName;
    private String deviceName;
    View rootView;
    ListView listView;
    // The same list the adapter shows, so a clicked row position maps straight to its entry here.
    List locations;
    // Set by ManualEntryClickListener when the custom-name dialog opens; null until then.
    ProgressDialog progressDialog = null;

    @Override
    public final void onAttach(Activity activity) {
        super.onAttach(activity);
        context = activity;
    }

    // Stops the timeout, hides the keyboard and swaps this fragment for DeviceNameFragment in the
    // parent ContainerFragment.
    @Override
    public final void cancel() {
        Logger.d("Timer", "In stop timer");
        timerRunning = false;
        // handler is still null when cancel() runs from onCreateView without arguments, before any
        // timer was created.
        if (handler != null)
            handler.removeCallbacksAndMessages(null);
        AppUtils.hideKeyboard(getActivity());
        DeviceNameFragment configFragment = new DeviceNameFragment();
        Bundle bundle = new Bundle();
        // These keys mirror those onCreateView reads, and command carries any location chosen on
        // this screen.
        bundle.putSerializable("commandObject", command);
        bundle.putSerializable("sensorName", sensorName);
        bundle.putString("deviceName", deviceName);
        configFragment.setArguments(bundle);
        ((ContainerFragment) getParentFragment()).switchFragment(configFragment, false);
    }

    @Override
    public final void onResume() {
        super.onResume();
        // Hides the activity's tab bar on every resume; this fragment does not show it again.
        tabHost = ((AlmondPlusActivity) getActivity()).tabHost;
        tabHost.setVisibility(View.GONE);
    }

    @Override
    public final void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Guarded because getActivity() returns null when the fragment is not attached.
        if (getActivity() != null)
            getActivity().findViewById(R.id.appTopTitleText).setVisibility(View.GONE);

    }

    @Override
    public final View onCreateView(LayoutInflater inflater,
                        ViewGroup container, Bundle savedInstanceState) {

        View view = null;

        rootView = inflater.inflate(R.layout.profiles_list, container, false);

        Bundle bundle = getArguments();

        // Without arguments the fragment leaves at once through cancel() and returns a null view,
        // so no list and no timer are set up.
        if (bundle == null) {

            cancel();

        } else {

            command = (DeviceResult) bundle.getSerializable("commandObject");
            sensorName = bundle.getString("sensorName");


            // Falls back to the command's own name when no deviceName argument is given; command
            // must be non-null at this point.
            deviceName = bundle.getString("deviceName", command.getName());

            Resources resources = context.getResources();

            // The names come from string resources, so they follow the app's current language.
            locations = new LocationList(this, resources);


            setupList();

            // The main looper runs TimerRunnable on the UI thread, where cancel() can switch
            // fragments.
            handler = new Handler(Looper.getMainLooper());

            timerRunnable = new TimerRunnable(this);

            Logger.d("Timer", "In start timer");

            timerRunning = true;

            // 60000 ms is 60 seconds; if timerRunning is still true then, TimerRunnable calls
            // cancel().
            handler.postDelayed(timerRunnable, 60000);

            view = rootView;

        }

        return view;

    }

    // Rebuilds the header, both icons and a new adapter on every call; LocationClickListener calls
    // it after each pick so the tick moves to the chosen row.
    final void setupList() {

        String options = ParseUtils.truncate(getResources().getString(R.string.profile_options), 20);

        TextView labelTextView = (TextView) rootView.findViewById(R.id.customLabel);

        labelTextView.setText(options);

        ImageView cancelImageView = (ImageView) rootView.findViewById(R.id.canceltimer);

        cancelImageView.setVisibility(View.VISIBLE);

        cancelImageView.setOnClickListener(new StopTimerClickListener(this));

        ImageView infoImageView = (ImageView) rootView.findViewById(R.id.profilesinfo);

        infoImageView.setVisibility(View.VISIBLE);

        infoImageView.setOnClickListener(new ManualEntryClickListener(this));


        listView = (ListView) rootView.findViewById(R.id.optionsList);

        listView.setVisibility(View.VISIBLE);

        listView.setDivider(null);

        rootView.findViewById(R.id.locationtitle).setVisibility(View.VISIBLE);

        rootView.findViewById(R.id.locationsubtitle).setVisibility(View.VISIBLE);

        // A new adapter is created each time rather than notifying the old one; it reads command's
        // location to place the tick.
        LocationAdapter adapter = new LocationAdapter(this, context, locations);

        listView.setAdapter(adapter);

        listView.setOnItemClickListener(new LocationClickListener(this));
    }
}
