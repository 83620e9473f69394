/*
 * Fragment for naming a scene: a search box filters a list of suggested names, tapping a
 * suggestion copies it into the box, and the save button sends the scene through SceneRequest. It
 * registers for response code 300011, and notify posts SceneSaveRunnable for that code, which
 * closes the screen. Cancel rebuilds a SceneEditFragment from the scene, position and device
 * arguments held here. The activity's tab host is hidden while this view is built and shown again
 * on pause.
 */
package com.solroza.almondplus.scenes;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentTabHost;
import android.text.TextWatcher;
import android.view.InflateException;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.solroza.almondplus.AlmondPlusActivity;
import com.solroza.almondplus.BaseFragment;
import com.solroza.almondplus.R;
import com.solroza.almondplus.container.ContainerFragment;
import com.solroza.almondplus.customObjects.customizedUIComponents.NKButton;
import com.solroza.almondplus.customObjects.customizedUIComponents.NKEditText;
import com.solroza.almondplus.request.AlmondResponse;
import com.solroza.almondplus.request.CloudRequest;
import com.solroza.almondplus.rules.ScheduleConfig;
import com.solroza.almondplus.util.Logger;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public final class RuleEditFragment extends BaseFragment {
    /**
     * Device values read from the arguments in onCreateView and handed back unchanged by cancel.
     */
    int deviceId;
    int deviceSuperType;
    /**
     * Set in onAttach; SaveSceneClickListener and SceneSaveRunnable use it for their toasts and
     * resources.
     */
    Context context;
    View rootView;
    NKEditText searchBox;
    public int position;
    FragmentTabHost tabHost;
    Serializable scene = null;
    ListView listView;
    ArrayAdapter adapter;
    /**
     * Names the search filters and the save check matches against; only the two-argument
     * constructor sets it, and both paths need it set.
     */
    List allItems;
    /**
     * Current filter result; the adapter holds its own copy, so the two lists are never the same
     * object.
     */
    List filteredItems = new ArrayList();
    TextWatcher searchWatcher = new SearchTextWatcher(RuleEditFragment.this);
    boolean fromDevice = false;
    /**
     * The scene being named: save writes the box text into its label, and cancel hands it on.
     */
    ScheduleConfig sceneItem;
    /**
     * getCodes returns this array, and notify acts only on the code it holds.
     */
    private static final int[] HANDLED_IDS = {300011};

    @Override
    public final int[] getCodes() {
        return HANDLED_IDS;
    }

    public RuleEditFragment() {
    }

    public RuleEditFragment(ScheduleConfig sceneItem, List allItems) {
        this.allItems = allItems;
        this.sceneItem = sceneItem;
    }

    @Override
    public final void notify(int code, CloudRequest data) {
        Logger.e("SDK", "On data available: " + code);
        // removePendingResponse runs on the calling thread; the UI updates are posted to the UI thread through
        // SceneSaveRunnable.
        if (data != null && code == 300011) {
            // The cast assumes data arriving with this code is an AlmondResponse.
            AlmondResponse response = (AlmondResponse) data;
            removePendingResponse(response);
            getActivity().runOnUiThread(new SceneSaveRunnable(this, response));
        }
    }

    @Override
    public final void cancel() {
        Logger.e("SDK", "in go back");
        // The bundle keys match those onCreateView reads, plus the scene and position, so the
        // SceneEditFragment gets the same context back.
        Bundle settingsBundle = new Bundle();
        settingsBundle.putSerializable("scene", sceneItem);
        settingsBundle.putInt("position", position);
        settingsBundle.putInt("DeviceID", deviceId);
        settingsBundle.putInt("DeviceSuperType", deviceSuperType);
        settingsBundle.putBoolean("isFromDevice", fromDevice);
        SceneEditFragment fragment = new SceneEditFragment();
        fragment.setArguments(settingsBundle);
        ContainerFragment container = ((ContainerFragment) getParentFragment());
        // The cast requires the parent fragment to be a ContainerFragment.
        container.switchFragment(fragment, false);
    }

    @Override
    public final void onActivityCreated(Bundle bundle) {
        super.onActivityCreated(bundle);
        if (getActivity() != null) {
            getActivity().findViewById(R.id.RelativeLayoutSensors).setVisibility(View.GONE);
        }
        Logger.e("NAV", "RulesFragmment ON activitycreated");
    }

    @Override
    public final void onAttach(Activity paramActivity) {
        super.onAttach(paramActivity);
        Logger.e("NAV", "WifiClient Activity onAttach");
        this.context = paramActivity;
    }

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        Logger.e("NAV", "RulesFragment onCreate");
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // A view kept from an earlier call is taken off its old parent before a new one is
        // inflated.
        if (rootView != null) {
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
        }
        try {
            rootView = inflater.inflate(2130903244, container, false);
        } catch (InflateException e) {
            Logger.d("error", "occurred in RuleEditFragment in onCreateView");
        }

        Bundle settingsBundle = getArguments();
        // With no arguments the device fields keep their defaults of 0 and false.
        if (settingsBundle != null) {
            deviceId = settingsBundle.getInt("DeviceID");
            deviceSuperType = settingsBundle.getInt("DeviceSuperType");
            fromDevice = settingsBundle.getBoolean("isFromDevice");
        }
        tabHost = ((AlmondPlusActivity) getActivity()).tabHost;
        // Shown again in onPause; the cast requires the host activity to be an AlmondPlusActivity.
        tabHost.setVisibility(View.GONE);

        listView = (ListView) rootView.findViewById(R.id.suggestion_list);
        String[] names = {"Good Morning", "Bedroom Lights Off",
                "Going On Vacation", "Good Night", "Close Garage Door",
                "Open Garage", "All Backyard Lights On",
                "Cooling The House", "Basement Lights Off",
                "Decorations On", "Turn On Kitchen Lights"};
        // The eleven fixed names fill the list before any typing; once the text changes,
        // SearchTextWatcher rebuilds it from allItems instead.
        for (int index = 0; index < names.length; index++) {
            String name = names[index];
            filteredItems.add(name);
        }
        // The adapter gets a copy, so clearing it in SearchTextWatcher leaves filteredItems alone.
        adapter = new ArrayAdapter(getActivity(), 2130903269, android.R.id.text1, new ArrayList<String>(filteredItems));
        listView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        listView.setOnItemClickListener(new SuggestionItemClickListener(this));

        searchBox = (NKEditText) rootView.findViewById(R.id.scene_editor_search);
        searchBox.requestFocus();
        searchBox.addTextChangedListener(searchWatcher);

        NKButton cancelBtn = (NKButton) rootView.findViewById(R.id.scene_editor_cancel);
        cancelBtn.setOnClickListener(new CancelClickListener(this));

        rootView.findViewById(R.id.scene_editor_save).setOnClickListener(new SaveSceneClickListener(this));

        return rootView;
    }

    @Override
    public final void onDestroyView() {
        super.onDestroyView();
        // This removes every child of the parent, not only rootView.
        if (rootView != null) {
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeAllViews();
            }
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
        Logger.d("RulesEditFragment Activity", "onResume");
    }

}
