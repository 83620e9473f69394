/*
 * Placeholder container fragment that hands off to Dashboard once a unit is selected. On each
 * resume, a non-null CurrentAlmond name that differs from the add_plugin_action_label text
 * finishes the host activity, starting Dashboard first unless MainActivity.dashboardOpened is set.
 * Otherwise the fragment shows the no-connection layout when ConnectionManager.status is not 1, or
 * the no_almond_layout when connected but no usable name exists.
 */
package com.solroza.almondplus.dashboard;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.solroza.almondplus.MainActivity;
import com.solroza.almondplus.R;
import com.solroza.almondplus.connection.ConnectionManager;
import com.solroza.almondplus.container.ContainerFragment;
import com.solroza.almondplus.request.CurrentAlmond;
import com.solroza.almondplus.util.Logger;
import com.solroza.almondplus.util.StringUtils;

public class DummyDashFragment extends ContainerFragment {


    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Logger.e("DummyDash", "in on create");
        View rootView = super.onCreateView(inflater, container, savedInstanceState);

        return rootView;
    }

    @Override
    public final void onResume() {
        super.onResume();
        Logger.e("DummyDash", "in on Resume");
        if (CurrentAlmond.almondName != null
                && !StringUtils.equalsIgnoreCaseNullSafe(CurrentAlmond.almondName, getResources().getString(R.string.add_plugin_action_label))) {
            Intent in = new Intent(getActivity(), Dashboard.class);
            // REORDER_TO_FRONT brings an existing Dashboard to the front instead of stacking a new
            // one.
            in.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            if (!MainActivity.dashboardOpened)
                startActivity(in);
            // The host activity is finished even when dashboardOpened stops Dashboard from being
            // started.
            getActivity().finish();
        } else if (getActivity() != null) {
            // These layouts are only made visible here and are never hidden again in this
            // fragment.
            if (ConnectionManager.status != 1)
                getActivity().findViewById(R.id.no_connection_layout).setVisibility(View.VISIBLE);
            else if (CurrentAlmond.almondName == null || StringUtils.equalsIgnoreCaseNullSafe(CurrentAlmond.almondName, getResources().getString(R.string.add_plugin_action_label)))
                getActivity().findViewById(R.id.no_almond_layout).setVisibility(View.VISIBLE);
        }
    }
}
