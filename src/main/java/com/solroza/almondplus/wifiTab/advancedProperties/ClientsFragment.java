/*
 * Builds a list of the current Almond's clients for either the Static IP page or the Port
 * Forwarding page, chosen by the "pageType" argument. onCreateView reads the clients from
 * CurrentAlmond.clientsById and adds one row per client through createClientRow, and each row gets
 * a ClientRowClickListener. Other listeners in the package read the context and pageType fields.
 * While the screen is shown, the activity's tab host is hidden in onResume and its back button in
 * onActivityCreated; cancel pops the back stack.
 */
package com.solroza.almondplus.wifiTab.advancedProperties;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentTabHost;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.solroza.almondplus.AlmondPlusActivity;
import com.solroza.almondplus.BaseFragment;
import com.solroza.almondplus.R;
import com.solroza.almondplus.customObjects.customizedUIComponents.NKTextView;
import com.solroza.almondplus.devices.DeviceDetailFragment;
import com.solroza.almondplus.devices.client.ClientInfo;
import com.solroza.almondplus.request.CurrentAlmond;
import com.solroza.almondplus.request.NameCountParser;
import com.solroza.almondplus.util.ParseUtils;
import com.solroza.almondplus.util.StringUtils;

public final class ClientsFragment extends BaseFragment {

    /**
     * Set in onAttach and read by ClientRowClickListener for its toasts.
     */
    Context context;
    /**
     * A value that matches neither page leaves the title unchanged. It also adds no rows even when
     * clients exist, because neither branch inside the loop runs.
     */
    String pageType = "";
    private View rootView;
    private FragmentTabHost tabHost;

    @Override
    public final void onAttach(Activity activity) {
        super.onAttach(activity);
        this.context = activity;
    }

    @Override
    public final void onResume() {
        super.onResume();

        // The cast assumes the host activity is AlmondPlusActivity. The tab host is hidden on
        // every resume, not only the first.
        tabHost = ((AlmondPlusActivity) getActivity()).tabHost;
        tabHost.setVisibility(View.GONE);
    }

    @Override
    public final void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (getActivity() != null) {
            // The back button is looked up in the activity's view tree, not in this fragment's
            // layout.
            getActivity().findViewById(R.id.backButton).setVisibility(View.GONE);
        }
    }

    @Override
    public final void cancel() {
        getFragmentManager().popBackStack();
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.fragment_list_12, container, false);

        rootView.findViewById(R.id.cancelView).setOnClickListener(new ClientsBackClickListener(this));

        Bundle bundle = getArguments();
        if (bundle != null) {
            // Bundle.getString returns null when the key is missing. The null-safe comparisons
            // below then match neither page.
            pageType = bundle.getString("pageType");
        }

        rootView.findViewById(R.id.checkedView).setVisibility(View.GONE);
        LinearLayout rowsLayout = (LinearLayout) rootView.findViewById(R.id.checkListLayout);
        rootView.findViewById(R.id.progressLayout).setVisibility(View.GONE);
        rowsLayout.setVisibility(View.VISIBLE);

        // Starts the list empty, so only the rows added below appear in it.
        rowsLayout.removeAllViews();

        NKTextView tv = (NKTextView) rootView.findViewById(R.id.title);
        NKTextView pullCount = (NKTextView) rootView.findViewById(R.id.pull_count_header);
        NKTextView noclients = (NKTextView) rootView.findViewById(R.id.noClients);

        pullCount.setText("CLIENTS");
        View clientsView;

        if (StringUtils.equalsIgnoreCaseNullSafe(pageType, "Static IP")) {
            tv.setText(getResources().getString(R.string.def_static_ip));

        }
        else if (StringUtils.equalsIgnoreCaseNullSafe(pageType, "Port Forwarding")) {
            tv.setText(getResources().getString(R.string.port_forwarding));

        }
        NameCountParser checkIfAL3Parser = new NameCountParser(CurrentAlmond.firmwareVersion);


        // Rows are built only when there is at least one client and the "staticCloud" feature is
        // not enabled for the firmware name parsed by NameCountParser. Otherwise the "No Clients"
        // text is shown, even if clients exist.
        if (CurrentAlmond.clientsById != null && CurrentAlmond.clientsById.size() > 0 && !DeviceDetailFragment.isFeatureEnabled(checkIfAL3Parser.name, "staticCloud")) {
            noclients.setVisibility(View.INVISIBLE);
            clientsView = rootView.findViewById(R.id.listClients);
            clientsView.setVisibility(View.VISIBLE);

            // Rows follow the key order of clientsById, read through keyAt. The loop index becomes
            // the row index that createClientRow uses to find the last row.
            for (int i = 0; i < CurrentAlmond.clientsById.size(); i++) {

                ClientInfo info = (ClientInfo) CurrentAlmond.clientsById.get(CurrentAlmond.clientsById.keyAt(i));
                if (StringUtils.equalsIgnoreCaseNullSafe(pageType, "Static IP")) {

                    // A client shows "Static IP" and passes true as the row flag only when its
                    // staticIp is set. All other clients show "Dynamic IP" and pass false.
                    String status = "Dynamic IP";
                    boolean isEnabled = false;
                    if (info.staticIp == true) {
                        status = "Static IP";
                        isEnabled = true;
                    }

                    rowsLayout.addView(createClientRow(i, info.name, status, info.id, isEnabled));
                }
                else if (StringUtils.equalsIgnoreCaseNullSafe(pageType, "Port Forwarding")) {

                    String status = "Disabled";

                    // A blank portForward value counts as disabled.
                    if (!StringUtils.isBlank(info.portForward)) {
                        status = "Enabled";
                    }

                    // The row's status comes from portForward, but the flag handed to the click
                    // listener is still the client's staticIp. The listener uses that flag to
                    // block port forwarding setup.
                    rowsLayout.addView(createClientRow(i, info.name, status, info.id, info.staticIp));
                }

            }

        }
        else {

            noclients.setVisibility(View.VISIBLE);
            noclients.setText("No Clients");
            noclients.setTextSize(18);
            clientsView = rootView.findViewById(R.id.listClients);
            clientsView.setVisibility(View.GONE);

        }

        return rootView;
    }

    /**
     * Inflates one row with the name passed through ParseUtils.truncate with a limit of 15 and the
     * status text in the settings_status view. It then attaches a click listener that carries the
     * device id and the static flag.
     */
    private View createClientRow(int index, String name, String value, int deviceId, boolean isStatic) {
        // getContext is cast to Activity to get its inflater. Inflating with a null parent drops
        // the layout attributes of the row's root element until the row is added to rowsLayout.
        View convertView = ((Activity) getContext()).getLayoutInflater().inflate(R.layout.droplist_row2, null);

        RowHolder holder = new RowHolder();
        holder.rowLayout = (LinearLayout) convertView.findViewById(R.id.dropListRow);
        // The row index is stored as the tag of the row layout, and the holder as the tag of the
        // inflated root.
        holder.rowLayout.setTag(index);
        convertView.setTag(holder);

        holder.rowLayout.findViewById(R.id.icon).setVisibility(View.GONE);
        NKTextView text = (NKTextView) holder.rowLayout.findViewById(R.id.scene_name);

        //change text view to settings stat value
        NKTextView valueView = (NKTextView) holder.rowLayout.findViewById(R.id.settings_status);
        valueView.setVisibility(View.VISIBLE);

        text.setText(ParseUtils.truncate(name, 15));
        valueView.setText(value);


        holder.rowLayout.setOnClickListener(new ClientRowClickListener(this, isStatic, deviceId));


        // The separator is hidden on the row whose index equals the client count minus one; with 3
        // clients, that is index 2.
        if (index == CurrentAlmond.clientsById.size() - 1) {
            holder.rowLayout.findViewById(R.id.separator).setVisibility(View.INVISIBLE);
        }

        return convertView;
    }
}
