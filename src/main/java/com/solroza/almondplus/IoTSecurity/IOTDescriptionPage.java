/*
 * Activity that shows the latest device scan summary and a sectioned list of scanned devices, and
 * lets the user start a new scan. onCreate reads the scan result from CurrentAlmond.cloudState,
 * and refreshView picks the header state from the shared CurrentAlmond.switching flag, which
 * ScanClickListener sets before it sends a scan request. populateList colors each device and
 * rebuilds the list, and ItemClickListener opens IOTDetailPage for a tapped device. Cloud
 * notifications and connection changes are posted to the UI thread through runOnUiThread as
 * RefreshDataRunnable, SaveFailedRunnable or ShowProgressRunnable. onResume passes this page to
 * AlmondPlusSDK.dispatchCommand with "add", and onPause passes it with null.
 */
package com.solroza.almondplus.IoTSecurity;

import android.app.Activity;
import android.content.Context;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import com.solroza.almondplus.R;
import com.solroza.almondplus.cloud.CloudListener;
import com.solroza.almondplus.connection.ConnectionStatusListener;
import com.solroza.almondplus.customObjects.customizedUIComponents.NKTextView;
import com.solroza.almondplus.iotscan.ScanDevice;
import com.solroza.almondplus.iotscan.ScanResult;
import com.solroza.almondplus.progress.AlmondProgressDialog;
import com.solroza.almondplus.request.CloudRequest;
import com.solroza.almondplus.request.CurrentAlmond;
import com.solroza.almondplus.sdk.AlmondPlusSDK;
import com.solroza.almondplus.util.Analytics;
import com.solroza.almondplus.util.AppUtils;
import com.solroza.almondplus.util.Logger;
import com.solroza.almondplus.util.TimeUtils;

import java.util.ArrayList;
import java.util.List;

public class IOTDescriptionPage extends Activity implements ConnectionStatusListener, CloudListener {

    /**
     * Cloud message codes this page listens for, returned by getCodes; notify branches only on
     * 30008 and 300011, so a 7012 message reaches it but changes nothing.
     */
    private static final int[] messageTypes = {30008, 300011, 7012};

    @Override
    public final int[] getCodes() {
        return messageTypes;
    }

    Context context;
    /**
     * Read once in onCreate; refreshView and populateList use this stored reference and never
     * re-read CurrentAlmond.cloudState.
     */
    private ScanResult scanResults;
    private NKTextView summaryText;
    private NKTextView dateText;
    private NKTextView progressText;
    private NKTextView scanButton;
    private Toast toast;
    ListView resultsList;
    AlmondProgressDialog progressDialog;

    // Lets the scan button listener switch the page into its scanning state.
    static void refreshWhileScanning(IOTDescriptionPage page) {
        page.refreshView(true);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(2130903177);
        scanResults = CurrentAlmond.cloudState;
        summaryText = (NKTextView) findViewById(R.id.summary_text);
        dateText = (NKTextView) findViewById(R.id.date_text);
        progressText = (NKTextView) findViewById(R.id.progress_text);
        scanButton = (NKTextView) findViewById(R.id.scan_button);
        resultsList = (ListView) findViewById(R.id.resultsList);
        resultsList.setDivider(null);
        resultsList.setDividerHeight(0);
        // refreshView runs only after every view above is looked up, since both of its branches
        // write to them; false lets a finished scan fill the list.
        refreshView(false);
        final ImageView goHome = (ImageView) findViewById(R.id.goHome);
        goHome.setOnClickListener(new BackClickListener(this));
        // Tints the button by multiplying its existing background with a resource color rather
        // than replacing the drawable.
        scanButton.getBackground().setColorFilter(getResources().getColor(2131558591), PorterDuff.Mode.MULTIPLY);
        scanButton.setOnClickListener(new ScanClickListener(this));
    }

    /**
     * While CurrentAlmond.switching is true, the button and the animated progress text show and
     * the date and summary are hidden, but the list is still refilled from the previous result
     * unless that result is missing or failed, or the caller passes true, as refreshWhileScanning
     * does. Otherwise an error result shows an error summary with the date hidden, and a good one
     * shows the device count, the scan time and the list. A null result leaves the header texts
     * untouched.
     */
    private void refreshView(boolean isScanning) {
        boolean isSwitching = CurrentAlmond.switching;

        if (isSwitching) {
            scanButton.setText(getResources().getString(2131232867));
            progressText.setVisibility(View.VISIBLE);
            progressText.setAnimation(AnimationUtils.loadAnimation(context, 2130968588));
            dateText.setVisibility(View.GONE);
            summaryText.setVisibility(View.GONE);
            // The empty branch leaves the list as it was in these three cases.
            if (scanResults == null || scanResults.hasError || isScanning) {
            } else {
                populateList();
            }
        } else {
            scanButton.setText(getResources().getString(2131232865));
            progressText.setVisibility(View.GONE);
            if (scanResults != null) {
                boolean hasScanError = scanResults.hasError;
                if (hasScanError) {
                    // INVISIBLE keeps the date's space in the layout, unlike the GONE used in the
                    // scanning branch.
                    dateText.setVisibility(View.INVISIBLE);
                    summaryText.setText(getResources().getString(2131231110) + getResources().getString(2131232291));
                } else {
                    dateText.setVisibility(View.VISIBLE);
                    summaryText.setVisibility(View.VISIBLE);
                    // Example: a count of 5 shows as "5" followed by the suffix string.
                    summaryText.setText(scanResults.count + getResources().getString(2131232291));
                    // This date pattern has no comma, unlike the pattern used for the list footer.
                    String scanDate = TimeUtils.formatDate(context, scanResults.scanTime, "MM/dd/yyyy HH:mm");
                    dateText.setText(getResources().getString(2131232348) + scanDate);
                    populateList();
                }
            }
        }
    }

    /**
     * Does nothing when scanResults is null. The list has three sections, each opened by a
     * placeholder header row and followed by that section's devices. For example, 2 devices, no
     * unclassified and 1 excluded give the adapter 6 items: header, device, device, header,
     * header, excluded device.
     */
    public final void populateList() {
        boolean isScanResults = scanResults != null &&
                scanResults.devices != null && scanResults.devices.size() > 0;

        if (isScanResults) {
            for (ScanDevice iterator : scanResults.devices) {
                // Fallback devices keep their count. Every other device in devices gets one of two
                // colors written into count, which IOTDetailPage later paints as its header
                // background.
                boolean isExcluded = !iterator.fallback;
                if (isExcluded) {
                    // Any one of the feature codes 1, 3, 7 or 8 selects the first color. For
                    // example, features [2, 7] match through 7, while [2, 5] get the second color.
                    boolean isHighPortsPresent = (iterator.features.contains("1") || iterator.features.contains("3")
                            || iterator.features.contains("7") || iterator.features.contains("8"));
                    if (isHighPortsPresent) {
                        iterator.count = getResources().getColor(2131558592);
                    } else {
                        iterator.count = getResources().getColor(2131558642);
                    }
                }
            }
        }
        if (scanResults != null) {
            List<ScanDevice> list = new ArrayList<>();

            ScanDevice header = new ScanDevice();
            header.placeholder = true;
            header.name = context.getResources().getString(2131233180);
            list.add(header);
            if (scanResults != null && scanResults.devices != null && scanResults.devices.size() > 0)
                list.addAll(scanResults.devices);
            header = new ScanDevice();
            header.placeholder = true;
            header.name = context.getResources().getString(2131232231);
            list.add(header);
            if (scanResults != null && scanResults.unclassifiedDevices != null && scanResults.unclassifiedDevices.size() > 0)
                list.addAll(scanResults.unclassifiedDevices);
            header = new ScanDevice();
            header.placeholder = true;
            header.name = context.getResources().getString(2131232124);
            list.add(header);
            if (scanResults != null && scanResults.excludedDevices != null && scanResults.excludedDevices.size() > 0)
                list.addAll(scanResults.excludedDevices);

            String footer = "( " + TimeUtils.formatDate(context, scanResults.scanTime, "MM/dd/yyyy, HH:mm") + " )";
            // The footer string is passed only when the adapter is created; later calls reuse that
            // adapter and replace only its rows.
            if (resultsList.getAdapter() == null)
                resultsList.setAdapter(new SecurityItemAdapter(this, list, footer));
            else {
                SecurityItemAdapter adapter = (SecurityItemAdapter) resultsList.getAdapter();
                adapter.clear();
                adapter.addAll(list);
                adapter.notifyDataSetChanged();
            }
            // A new listener replaces the previous one on each rebuild.
            resultsList.setOnItemClickListener(new ItemClickListener(this));
        }
    }

    @Override
    public final void onConnectionStatusChanged(int status) {
        // The status goes to handleProgress on the UI thread because handleProgress shows and
        // dismisses dialogs and toasts.
        runOnUiThread(new ShowProgressRunnable(this, status));
    }

    /**
     * Codes 2 and 3 show the progress dialog with two different messages, and 0 and 1 dismiss it.
     * Codes 4 and 6 dismiss it and also show a toast when AlmondPlusSDK.offline is true, a flag
     * that onResume sets and onPause clears. Any other code does nothing.
     */
    public final void handleProgress(int status) {
        if (status == 2) {
            // The returned dialog is kept so that the next show or dismiss acts on the same
            // object.
            progressDialog = AlmondProgressDialog.showProgress(context, getResources().getString(2131230923),
                    null,
                    progressDialog, 0);
        } else if (status == 0) {
            AlmondProgressDialog.dismissProgress(progressDialog);
        } else if (status == 4) {
            AlmondProgressDialog.dismissProgress(progressDialog);
            if (AlmondPlusSDK.offline) {
                AppUtils.showToast(getResources().getString(2131231118), this);
            }
        } else if (status == 3) {
            progressDialog = AlmondProgressDialog.showProgress(context, getResources().getString(2131231316),
                    null,
                    progressDialog, 0);
        } else if (status == 1) {
            AlmondProgressDialog.dismissProgress(progressDialog);
        } else if (status == 6) {
            AlmondProgressDialog.dismissProgress(progressDialog);
            if (AlmondPlusSDK.offline) {
                AppUtils.showToast(getResources().getString(2131231118), this);
            }
        }
    }

    @Override
    public final void notify(int index, CloudRequest request) {
        // A null request is ignored. For 300011, a request without a response shows a save-failure
        // toast; for 30008, the progress dialog is dismissed and the list rebuilt.
        if (request != null) {
            if (index == 300011) {
                boolean isResponded = request.hasResponse;
                if (!isResponded)
                    runOnUiThread(new SaveFailedRunnable(this));
            } else if (index == 30008)
                runOnUiThread(new RefreshDataRunnable(this));

        }
    }

    @Override
    public void onPause() {
        super.onPause();
        Logger.e("ForegroundCheck", "IOTDescriptionPage : on Pause " + AlmondPlusSDK.offline);
        // The flag is cleared before the toast is cancelled and before the page is passed to
        // dispatchCommand with null, the reverse of onResume's steps.
        AlmondPlusSDK.offline = false;
        AppUtils.cancelToast(toast);
        AlmondPlusSDK.dispatchCommand(0, this, null, true);
    }

    @Override
    public void onResume() {
        super.onResume();
        Logger.e("ForegroundCheck", "IOTDescriptionPage : on resume " + AlmondPlusSDK.offline);
        // Set true while this page is in front; handleProgress reads it to decide whether to show
        // a toast.
        AlmondPlusSDK.offline = true;
        Analytics.sendScreen("IoT Scan Results Page");
        AlmondPlusSDK.dispatchCommand(0, this, "add", true);
    }
}
