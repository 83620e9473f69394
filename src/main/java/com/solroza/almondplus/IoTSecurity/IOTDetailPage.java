/*
 * Activity that shows one scanned device: its name, icon and status, an IoT toggle, an action
 * button and a list of its vulnerability codes. onCreate reads the ScanDevice that
 * ItemClickListener stored under "ResultsObject", fills the header through bindDevice and then
 * picks one of three body layouts. User changes reach the cloud through sendAction, which builds a
 * preference request and shows a progress dialog before sending it. learnmore opens LearnMoreIoT
 * with the same code list the adapter shows. Cloud notifications and connection changes are posted
 * to the UI thread as runnables, and onResume and onPause set and clear AlmondPlusSDK.offline.
 */
package com.solroza.almondplus.IoTSecurity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.Toast;

import com.solroza.almondplus.R;
import com.solroza.almondplus.cloud.CloudListener;
import com.solroza.almondplus.cloud.SendRequestTask;
import com.solroza.almondplus.connection.ConnectionStatusListener;
import com.solroza.almondplus.customObjects.customizedUIComponents.NKTextView;
import com.solroza.almondplus.devicedata.DeviceDisplayHelper;
import com.solroza.almondplus.devicedata.ElementRow;
import com.solroza.almondplus.devices.NetworkAdapter;
import com.solroza.almondplus.devices.DeviceRequestFactory;
import com.solroza.almondplus.iotscan.ScanDevice;
import com.solroza.almondplus.progress.AlmondProgressDialog;
import com.solroza.almondplus.request.CloudRequest;
import com.solroza.almondplus.request.CurrentAlmond;
import com.solroza.almondplus.sdk.AlmondPlusSDK;
import com.solroza.almondplus.util.Analytics;
import com.solroza.almondplus.util.AppUtils;
import com.solroza.almondplus.util.DeviceIcons;
import com.solroza.almondplus.util.Logger;
import com.solroza.almondplus.util.StringUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeSet;

public class IOTDetailPage extends Activity implements ConnectionStatusListener, CloudListener {

    /**
     * Same codes as IOTDescriptionPage; notify branches only on 30008 and 300011.
     */
    private static final int[] messageTypes = {30008, 300011, 7012};
    boolean loading = false;
    /**
     * Set in onCreate from the intent extra; bindDevice, sendAction and learnmore all read it.
     */
    public ScanDevice result;
    NKTextView nameText, statusText, hintText, actionButton;
    ImageView typeIcon, backButton;
    LinearLayout iconLayout, emptyLayout, toggleLayout;
    Switch enableSwitch;
    RelativeLayout headerLayout;
    public Context context;
    ListView vulnerabilityList;
    AlmondProgressDialog progressDialog;

    @Override
    public final int[] getCodes() {
        return messageTypes;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(2130903178);
        Intent intent = getIntent();
        context = this;
        // ItemClickListener sends only entries that have a device and are neither headers nor
        // fallbacks.
        result = (ScanDevice) intent.getSerializableExtra("ResultsObject");
        actionButton = (NKTextView) findViewById(R.id.toggle_button);
        iconLayout = (LinearLayout) findViewById(R.id.icon_layout);
        headerLayout = (RelativeLayout) findViewById(R.id.relativeLayout);
        backButton = (ImageView) findViewById(R.id.goHome);
        nameText = (NKTextView) findViewById(R.id.nameText);
        typeIcon = (ImageView) findViewById(R.id.typeIcon);
        statusText = (NKTextView) findViewById(R.id.statusText);
        toggleLayout = (LinearLayout) findViewById(R.id.toggle);
        enableSwitch = (Switch) toggleLayout.findViewById(R.id.toggleSwitch);
        vulnerabilityList = (ListView) findViewById(R.id.vulnerabiltyList);
        emptyLayout = (LinearLayout) findViewById(R.id.emptyLayout);
        vulnerabilityList.setDivider(null);
        vulnerabilityList.setDividerHeight(0);
        hintText = (NKTextView) findViewById(R.id.hint_text);
        // bindDevice reads result.device fields without null checks, so it runs only when both
        // result and result.device are present.
        boolean isResultAvailable = result != null && result.device != null;
        if (isResultAvailable)
            bindDevice();

        enableSwitch.setOnCheckedChangeListener(new IoTToggleListener(this));
        actionButton.setOnClickListener(new ScheduleClickListener(this));
        // There are three body layouts. Excluded devices hide all three views. Unclassified
        // devices with no high ports show the empty layout. Every other device shows the hint and
        // the vulnerability list.
        if (result.excluded) {
            vulnerabilityList.setVisibility(View.GONE);
            hintText.setVisibility(View.GONE);
            emptyLayout.setVisibility(View.GONE);
        } else {
            boolean isEmptyDevice = result.unclassified && (result.highPorts == null || result.highPorts.isEmpty());
            if (isEmptyDevice) {
                hintText.setVisibility(View.GONE);
                vulnerabilityList.setVisibility(View.GONE);
                emptyLayout.setVisibility(View.VISIBLE);
            } else {
                emptyLayout.setVisibility(View.GONE);
                vulnerabilityList.setVisibility(View.VISIBLE);
                hintText.setVisibility(View.VISIBLE);
                hintText.setText(Html.fromHtml(getResources().getString(2131231487)));
                // Example: an unclassified device with high ports lists the single code 6, and a
                // classified device with null features lists nothing; otherwise the device's own
                // feature codes are used. learnmore applies the same rule.
                List<String> features = null;
                if (result.unclassified) {
                    features = new ArrayList<>();
                    features.add("6");
                } else if (result.features == null) {
                    features = new ArrayList<>();
                } else {
                    features = result.features;
                }
                if (vulnerabilityList.getAdapter() == null)
                    vulnerabilityList.setAdapter(new IoTOptionAdapter(this, this, features, result));
                else {
                    IoTOptionAdapter adapter = (IoTOptionAdapter) vulnerabilityList.getAdapter();
                    adapter.clear();
                    adapter.addAll(result.features);
                    adapter.notifyDataSetChanged();
                }
            }
        }

        backButton.setOnClickListener(new BackClickListener2(this));
    }

    private Toast toast;

    /**
     * The code array passed here follows the choice made in onCreate, so the explanation page
     * covers the same codes the list shows.
     */
    public void learnmore(View v) {
        Intent in = new Intent(this, LearnMoreIoT.class);
        // Null features send an empty array unless the device is unclassified. FromDNS false makes
        // LearnMoreIoT build one row per code.
        in.putExtra("VulnarablityDetails", result.unclassified ? new String[]{"6"} : result.features == null ? new String[0] : result.features.toArray(new String[result.features.size()]));
        in.putExtra("FromDNS", false);
        startActivity(in);

    }

    /**
     * DeviceDisplayHelper builds a row from enable and the device, and DeviceRequestFactory turns
     * that row, the key and the previous value into a request. A progress dialog is then shown and
     * the request is sent on a SendRequestTask. If the device or the built row is null, nothing is
     * sent and no dialog appears.
     */
    public final void sendAction(int enable, String key, String oldValue) {
        if (result.device != null) {

            ElementRow clientRow = DeviceDisplayHelper.buildItemForDevice(enable, result.device);
            if (clientRow != null) {
                CloudRequest request = DeviceRequestFactory.buildClientPreferenceRequest(clientRow, key, oldValue);
                progressDialog = AlmondProgressDialog.showProgress(context, getResources().getString(2131233126), null, progressDialog, 0);
                new SendRequestTask(null, null).execute(request);
            }
        }
    }

    @Override
    public final void onConnectionStatusChanged(int connectionStatus) {
        // ProgressRunnable handles the status on the UI thread.
        runOnUiThread(new ProgressRunnable(this, connectionStatus));
    }

    /**
     * Callers must make sure result and result.device are not null.
     */
    public final void bindDevice() {
        nameText.setText(result.device.name);
        int resId = DeviceIcons.getDeviceIcon(result.device.type);
        // If loading the mapped icon throws, the exception is logged and a fixed default drawable
        // is shown instead.
        try {
            typeIcon.setImageDrawable(context.getResources().
                    getDrawable(resId));
        } catch (Exception e) {
            Logger.d("Exception", "exception occured while fetching type icon for " + result.device.type);
            typeIcon.setImageDrawable(context.getResources().
                    getDrawable(2130837916));
        }

        enableSwitch.setChecked(result.device.iotEnable);

        // count holds the color populateList assigned on the results page. Excluded and
        // unclassified entries take a color from NetworkAdapter.pickGroupColor instead. The icon
        // area and the header always share one color.
        if (result.excluded || result.unclassified) {
            int color = NetworkAdapter.pickGroupColor(result.device, getResources());
            iconLayout.setBackgroundColor(color);
            headerLayout.setBackgroundColor(color);
        } else {
            iconLayout.setBackgroundColor(result.count);
            headerLayout.setBackgroundColor(result.count);
        }
        // The action button is hidden only when all three of these hold: the device is classified,
        // the session id equals re, ap, WirelessSlave or WiredSlave ignoring case, and the
        // connection is wired or indirect. For example, a wired classified device under session id
        // AP hides it, while the same device under any other id, or on another connection, shows
        // it.
        boolean toshow = (result.device != null && result.unclassified) ||
                (!StringUtils.equalsIgnoreCaseNullSafe(CurrentAlmond.sessionId, "re") &&
                        !StringUtils.equalsIgnoreCaseNullSafe(CurrentAlmond.sessionId, "ap") &&
                        !StringUtils.equalsIgnoreCaseNullSafe(CurrentAlmond.sessionId, "WirelessSlave") &&
                        !StringUtils.equalsIgnoreCaseNullSafe(CurrentAlmond.sessionId, "WiredSlave")) ||
                (!StringUtils.equalsIgnoreCaseNullSafe(result.device.connection, "wired") &&
                        !StringUtils.equalsIgnoreCaseNullSafe(result.device.connection, "indirect"));

        if (toshow) {
            actionButton.setVisibility(View.VISIBLE);
            // State 1 picks the first text and color pair, and any other state the second; the
            // status line below uses the same test.
            if (result.device.state == 1) {
                actionButton.setText(getResources().getString(2131231666));
                actionButton.getBackground().setColorFilter(getResources().getColor(2131558605), PorterDuff.Mode.MULTIPLY);
            } else {
                actionButton.setText(getResources().getString(2131231759));
                actionButton.getBackground().setColorFilter(getResources().getColor(2131558496), PorterDuff.Mode.MULTIPLY);
            }
        } else {
            actionButton.setVisibility(View.GONE);
        }
        // Example: state 1 shows the first status string whatever active is; for any other state,
        // active true or false chooses between the other two strings.
        String status = (result.device.state == 1 ? getResources().getString(2131231760) : (result.device.active ? getResources().getString(2131230800) : getResources().getString(2131231017)));
        statusText.setText(status);
    }

    /**
     * Posts SaveFailedRunnable2 when a 300011 request has no response, and RefreshRunnable for
     * 30008, both to the UI thread; null requests and other codes are ignored.
     */
    @Override
    public final void notify(int command, final CloudRequest request) {
        Logger.e("check", "came to ondataavailable");
        if (request != null) {
            if (command == 300011) {
                if (request.hasResponse == false) {
                    runOnUiThread(new SaveFailedRunnable2(this));
                }
            } else if (command == 30008)
                runOnUiThread(new RefreshRunnable(this));
        }
    }

    /**
     * Joins the set's strings in TreeSet sorted order, separated by commas inside brackets; for
     * example {"b", "a"} gives "[a,b]". Every element must be a String, since the loop casts the
     * raw set.
     */
    public static String joinSet(TreeSet set) {
        String temp = "[";
        if (set != null && set.size() > 0) {
            for (String item : (TreeSet<String>) set) {
                // A length above 1 means at least one item already follows the opening bracket, so
                // a separator is needed.
                if (temp.length() > 1)
                    temp = temp.concat(",");
                temp = temp.concat(item);
            }
            temp = temp.concat("]");

        }
        return temp;
    }

    @Override
    public void onPause() {
        super.onPause();
        Logger.e("ForegroundCheck", "IOTDetailPage : on Pause " + AlmondPlusSDK.offline);
        // Cleared before the page is passed to dispatchCommand with null; onResume sets the flag
        // again and passes "add".
        AlmondPlusSDK.offline = false;
        AlmondPlusSDK.dispatchCommand(0, this, null, true);
        AppUtils.cancelToast(toast);
    }

    @Override
    public void onResume() {
        super.onResume();
        Logger.e("ForegroundCheck", "IOTDetailPage : on resume " + AlmondPlusSDK.offline);
        // Set true while this page is in front.
        AlmondPlusSDK.offline = true;
        Analytics.sendScreen("IoT Detail Page");
        AlmondPlusSDK.dispatchCommand(0, this, "add", true);
    }
}
