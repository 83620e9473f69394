/*
 * Shows four feature icons whose colors summarize one flag across the clients in
 * CurrentAlmond.clientsById: green when the non-null clients all have it on, red when they all
 * have it off, grey when they differ. loadDeviceStates computes the four states, and updateIcons
 * draws them and stores each in its icon's tag, where TabClickListener reads it on a click. On
 * command 30008, notify posts UsageResetPopupRunnable to the UI thread, which refreshes the icons
 * and may open the data usage reset popup.
 */
package com.solroza.almondplus.wifiTab;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentTabHost;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.solroza.almondplus.AlmondPlusActivity;
import com.solroza.almondplus.BaseFragment;
import com.solroza.almondplus.R;
import com.solroza.almondplus.cloud.CloudListener;
import com.solroza.almondplus.devices.client.ClientCommand;
import com.solroza.almondplus.devices.client.ClientInfo;
import com.solroza.almondplus.request.CloudRequest;
import com.solroza.almondplus.request.CurrentAlmond;

public final class WifiTabFragment extends BaseFragment implements CloudListener {
    /**
     * State codes: 0 means on for all clients, 1 off for all, 2 mixed. They are set by
     * loadDeviceStates, read by updateIcons, and are 0 until first loaded.
     */
    private int webHistoryState, dataUsageState, iotScannerState, iotSecurityState;
    /**
     * Stored in onAttach so that handlers in this package can reach the activity; TabClickListener
     * and UsageResetPopupRunnable use it for resources, dialogs and toasts.
     */
    Context activity;
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;
    }
    // UI components
    private ImageView  webHistoryIcon, dataUsageIcon, iotScannerIcon, iotSecurityIcon;
    private FragmentTabHost tabHost;

    @Override
    public int[] getCodes() {
        // notify acts only on this same code.
        return new int[]{30008};
    }

    @Override
    public void refreshView() {
        // States must be recomputed before the icons are drawn, or updateIcons shows stale values.
        loadDeviceStates();
        updateIcons();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // inflate the root view
        View rootView = inflater.inflate(R.layout.amplus_fragment_internet_settings, container, false);

        webHistoryIcon = (ImageView) rootView.findViewById(R.id.webHistoryIcon);
        dataUsageIcon = (ImageView) rootView.findViewById(R.id.dataUsageIcon);
        iotScannerIcon = (ImageView) rootView.findViewById(R.id.iotScannerIcon);
        iotSecurityIcon = (ImageView) rootView.findViewById(R.id.iotSecurityIcon);
        View refreshButton = rootView.findViewById(R.id.refresh);
        refreshButton.setOnClickListener(new RefreshClickListener(this));
        // Reset so that a popup request from an earlier view does not carry over.
        usageResetPending = false;
        // The icons must be found before updateIcons, which dereferences each of them.
        loadDeviceStates();
        updateIcons();
        // Listeners are attached after updateIcons, so each icon's tag already holds an Integer
        // the first time it can be clicked.
        webHistoryIcon.setOnClickListener(createClickListener("webHistory"));
        dataUsageIcon.setOnClickListener(createClickListener("DataUsage"));
        iotScannerIcon.setOnClickListener(createClickListener("iotScanner"));
        iotSecurityIcon.setOnClickListener(createClickListener("iotSecurity"));
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Skips the lookup while detached; once attached, the activity's layout must contain
        // localizationImage.
        if (this.getActivity() != null) {
            View imageView = this.getActivity().findViewById(R.id.localizationImage);
            imageView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The cast requires the host activity to be AlmondPlusActivity. The tab host is hidden
        // each time this fragment resumes.
        tabHost = ((AlmondPlusActivity) getActivity()).tabHost;
        tabHost.setVisibility(View.GONE);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Set by TabClickListener after a DataUsage change, then read and cleared by
     * UsageResetPopupRunnable.
     */
    boolean usageResetPending = false;

    void updateIcons() {

        setStateIcon(webHistoryState,webHistoryIcon);
        setStateIcon(dataUsageState,dataUsageIcon);
        setStateIcon(iotScannerState,iotScannerIcon);
        setStateIcon(iotSecurityState,iotSecurityIcon);
    }

    private View.OnClickListener createClickListener(final String key) {
        return new TabClickListener(this, key);
    }

    private void setStateIcon(int state, ImageView icon) {
        // The tag is set before any drawable, so a state outside 0 to 2 is still recorded while
        // the image stays as it was.
        icon.setTag(state);
        if (state == 0) {
            icon.setImageDrawable(getResources().getDrawable(R.drawable.green_circle));
        } else if (state == 1) {
            icon.setImageDrawable(getResources().getDrawable(R.drawable.red_circle));
        } else if (state == 2) {
            icon.setImageDrawable(getResources().getDrawable(R.drawable.grey_circle));

        }
    }

    final void loadDeviceStates() {
        // The states are seeded from the entry at index 0; if that entry is null, all four keep
        // their previous values.
        ClientInfo info = (ClientInfo) CurrentAlmond.clientsById.get(CurrentAlmond.clientsById.keyAt(0));
        if (info != null) {
            webHistoryState = (info.smEnable) ? 0 : 1;
            dataUsageState = (info.bwEnable) ? 0 : 1;
            iotScannerState = (info.iotEnable) ? 0 : 1;
            iotSecurityState = (info.dnsEnable) ? 0 : 1;

            // Example: smEnable true, true, false gives 0, 0, then 1≠0, so webHistoryState
            // becomes 2. Once 2, it never changes back.
            for (int i = 1; i < CurrentAlmond.clientsById.size(); i++) {
                info = (ClientInfo) CurrentAlmond.clientsById.get(CurrentAlmond.clientsById.keyAt(i));
                if (info == null) {
                    continue;
                }

                int state = info.smEnable ? 0 : 1;
                if (webHistoryState != 2 && state != webHistoryState) {
                    webHistoryState = 2;
                }

                state = info.bwEnable ? 0 : 1;
                if (dataUsageState != 2 && state != dataUsageState) {
                    dataUsageState = 2;
                }

                state = info.iotEnable ? 0 : 1;
                if (iotScannerState != 2 && state != iotScannerState) {
                    iotScannerState = 2;
                }

                state = info.dnsEnable ? 0 : 1;
                if (iotSecurityState != 2 && state != iotSecurityState) {
                    iotSecurityState = 2;
                }
            }
        }
    }

    @Override
    public void notify(int command, CloudRequest response) {
        ClientCommand cmd = new ClientCommand();

        if (command == 30008) {
            (getActivity()).runOnUiThread(new UsageResetPopupRunnable(this, cmd));
        }
    }
}
