/*
 * Activity that shows the details of one mesh node, master or slave, taken from the SlaveInfo in
 * the Intent extra "SlaveDetails". While visible it is registered through
 * AlmondPlusSDK.dispatchCommand for the codes in commandTypes. For a slave it sends
 * SlaveDetailsMobile and shows a loading dialog; notify merges the reply into slaveDetails and
 * posts refresh tasks to the UI thread. populateDetails rebuilds every detail row from
 * slaveDetails each time it runs. A remove request goes through removeSlave's confirmation dialog,
 * and the remove replies end the screen by finishing it and sending Rai2DownMobile.
 */
package com.solroza.almondplus.wifiTab.mesh;

import android.app.Activity;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.solroza.almondplus.R;
import com.solroza.almondplus.cloud.CloudListener;
import com.solroza.almondplus.cloud.SendRequestTask;
import com.solroza.almondplus.connection.ConnectionStatusListener;
import com.solroza.almondplus.customObjects.customizedUIComponents.ActionDialog;
import com.solroza.almondplus.customObjects.customizedUIComponents.NKTextView;
import com.solroza.almondplus.mesh.MeshResponse;
import com.solroza.almondplus.mesh.SlaveCommand;
import com.solroza.almondplus.mesh.SlaveInfo;
import com.solroza.almondplus.progress.AlmondProgressDialog;
import com.solroza.almondplus.request.CloudRequest;
import com.solroza.almondplus.request.CurrentAlmond;
import com.solroza.almondplus.sdk.AlmondPlusSDK;
import com.solroza.almondplus.util.Analytics;
import com.solroza.almondplus.util.Logger;
import com.solroza.almondplus.util.ParseUtils;
import com.solroza.almondplus.websocket.AlmondSocketManager;

public class AlmondStatus extends Activity implements ConnectionStatusListener, CloudListener {

    /**
     * Codes handed out by getCodes; notify treats 85 on its own and casts the response of every
     * other operation to MeshResponse.
     */
    int[] commandTypes = {1064, 85};
    /**
     * Loading dialog opened in onResume for a slave; it is dismissed on any notification other
     * than 85 and in onDestroy.
     */
    AlmondProgressDialog dialog;
    Activity activity;
    /**
     * When true, a ConnectionLost response does not post the disconnect dialog.
     */
    boolean popupShown;

    /**
     * The remove_slave view; a click starts removal through RemoveSlaveClickListener, and it is
     * hidden for the master.
     */
    NKTextView locationView;
    /**
     * Value text of the Location row, set again on every populateDetails pass because the rows are
     * re-inflated.
     */
    NKTextView locationValue;
    Resources resources;
    /**
     * Node on display; a slaveUniqueName of "MASTER" marks the master. SlaveDetailsMobile replies
     * may replace or patch it.
     */
    SlaveInfo slaveDetails;


    /**
     * Finishes without calling super and sends Rai2DownMobile with no node name, the same step
     * taken after a node is removed.
     */
    @Override
    public void onBackPressed() {

        activity.finish();
        new SendRequestTask().execute(new SlaveCommand("Rai2DownMobile", null, null));
    }

    /**
     * onResume dereferences slaveDetails with no null check, so the Intent must carry a SlaveInfo
     * under "SlaveDetails" before the activity is shown.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.fragment_almond_status);
        LinearLayout linear = (LinearLayout) findViewById(R.id.back_button);
        activity = this;
        resources = activity.getResources();
        linear.setOnClickListener(new BackButtonListener(this));
        locationView = (NKTextView)findViewById(R.id.remove_slave);
        locationView.setOnClickListener(new RemoveSlaveClickListener(this));
        ((ImageView)findViewById(R.id.headerAlmondImage)).setColorFilter(activity.getResources().getColor(R.color.main_color));
        slaveDetails = (SlaveInfo) getIntent().getSerializableExtra("SlaveDetails");
    }

    /**
     * Undoes onResume: offline goes back to false and dispatchCommand is called with null where
     * onResume passes "add".
     */
    @Override
    protected void onPause() {
        super.onPause();
        Logger.e("ForegroundCheck", "AlmondStatus : on Pause " + AlmondPlusSDK.offline);
        AlmondPlusSDK.offline = false;
        Logger.d("AlmondStatus", "onPause");
        AlmondPlusSDK.dispatchCommand(0, this, null, true);
    }

    @Override
    protected void onResume() {
        super.onResume();
        Logger.e("ForegroundCheck", "AlmondStatus : on resume " + AlmondPlusSDK.offline);
        // The offline flag is true only between onResume and onPause of this screen.
        AlmondPlusSDK.offline = true;
        Logger.d("AlmondStatus", "onResume");
        Analytics.sendScreen("AlmondStatus");
        AlmondPlusSDK.dispatchCommand(0, this, "add", true);
        // For a slave the rows are filled later from the SlaveDetailsMobile reply; until then only
        // the loading dialog shows.
        if (!slaveDetails.slaveUniqueName.equals("MASTER")) {
            new SendRequestTask().execute(new SlaveCommand("SlaveDetailsMobile", slaveDetails.slaveUniqueName, null));
            dialog = AlmondProgressDialog.showProgress(this, getString(R.string.loading), null, dialog, 0);
        } else {
            // Any role other than "SLAVE" sends populateDetails down the master branch, so the
            // master's rows are drawn at once with no request.
            slaveDetails.role = "Master";
            Logger.d("AlmondStatus","in master status");
            populateDetails();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Logger.d("AlmondStatus", "onDestroy");
        AlmondProgressDialog.dismissProgress(dialog);
        // The mesh socket is closed whenever this screen is destroyed, including after a
        // successful removal.
        AlmondSocketManager.closeMeshSocket();
    }

    /**
     * Builds one label/value row from add_edit_row; it is inflated with no parent, so the caller
     * adds it to the layout.
     */
    private View createRow(String label, String value) {
        View row = getLayoutInflater().inflate(R.layout.add_edit_row, null);
        NKTextView newLocation = (NKTextView) row.findViewById(R.id.c_title);
        NKTextView location = (NKTextView) row.findViewById(R.id.c_value);
        newLocation.setText(label);
        location.setText(value);
        return row;
    }

    /**
     * Clears location_popup and adds every row again, so repeated refreshes never duplicate rows.
     * Slave rows are built only when connectedVia is non-null and not "N/A"; otherwise only the
     * header name is set.
     */
    final void populateDetails() {
        if (slaveDetails == null) {
            Logger.d("AlmondStatus", "got null as slave details returning");
            return;
        }
           LinearLayout linear = (LinearLayout)findViewById(R.id.location_popup);
           linear.removeAllViews();

        NKTextView slaveLocation = (NKTextView) findViewById(R.id.slave_location);

        // The role must be exactly "SLAVE" for this branch; notify sets it so after every
        // successful reply.
        if (slaveDetails.role.equals("SLAVE")) {
            Analytics.sendScreen("Slave Details");
            // When CurrentAlmond.statusText is "*", the node's defaultName replaces its stored
            // name.
            slaveDetails.name = CurrentAlmond.statusText.equals("*")?
                    slaveDetails.defaultName : slaveDetails.name;
            slaveLocation.setText(slaveDetails.name);
            if (slaveDetails.connectedVia != null && !slaveDetails.connectedVia.equals("N/A")) {
                    View row = createRow("Location",slaveDetails.name);
                    // This status text sits in the activity layout, not in a row, so the signal
                    // and internet checks below both write to it.
                    NKTextView connectionStatus = (NKTextView) findViewById(R.id.c_value_2);
                    ImageView imageView = (ImageView) row.findViewById(R.id.slave_details_image);
                    locationValue = (NKTextView) row.findViewById(R.id.c_value);
                    imageView.setVisibility(View.VISIBLE);
                    imageView.setOnClickListener(new SlaveDetailsClickListener(this));
                    linear.addView(row);
                    linear.addView(createRow("Connected via", slaveDetails.connectedVia));
                    linear.addView(createRow("Interface",slaveDetails.interfaceType));
                    // A node that is not connected hides the edit image, so its location cannot be
                    // changed from here.
                    if (slaveDetails.connected) {
                        linear.addView(createRow("Connection Status",resources.getString(R.string.connected)));
                    } else {
                        imageView.setVisibility(View.INVISIBLE);
                        linear.addView(createRow("Connection Status",resources.getString(R.string.in_active)));
                    }
                    // Wired nodes get no Connection Strength row, and the signal image is hidden.
                    if (!slaveDetails.interfaceType.equalsIgnoreCase("Wired")) {
                        String message = "";
                        ImageView signalStrength = (ImageView) findViewById(R.id.slave_signal_strength);
                        ImageView signalIcon = (ImageView) findViewById(R.id.slave_connection_type);
                        String signalStr = slaveDetails.signalStrength;
                        // The strength is a dBm string. For example, "-45" is good, "-62" is
                        // average, "-78" is weak, and "-85" falls below -80 and gets the bar2
                        // image with the na text. "N/A" or an empty value hides the image and
                        // shows "N/A".
                        if ((!signalStr.equals("N/A") && !signalStr.isEmpty())) {
                            int signalInDbm = ParseUtils.toInt(signalStr);
                            if (signalInDbm >= -50) {
                                //good connection
                                signalStrength.setImageDrawable(resources.getDrawable(R.drawable.good_connection));
                                signalIcon.setImageDrawable(resources.getDrawable(R.drawable.wave_signal));
                                message = resources.getString(R.string.good);
                                connectionStatus.setText(getString(R.string.online));
                            } else if (signalInDbm >= -74 && signalInDbm < -50) {
                                //avg connection
                                signalStrength.setImageDrawable(resources.getDrawable(R.drawable.avg_connection));
                                signalIcon.setImageDrawable(resources.getDrawable(R.drawable.wave_signal));
                                message = resources.getString(R.string.avg);
                                connectionStatus.setText(getString(R.string.online));
                            } else if (signalInDbm >= -80 && signalInDbm < -74) {
                                //weak connection
                                signalStrength.setImageDrawable(resources.getDrawable(R.drawable.bad_connections));
                                signalIcon.setImageDrawable(resources.getDrawable(R.drawable.bad_connection));
                                message = resources.getString(R.string.bad);
                                connectionStatus.setText(getString(R.string.weak_signal));

                            } else {
                                signalStrength.setImageDrawable(resources.getDrawable(R.drawable.bar2));
                                signalIcon.setImageDrawable(resources.getDrawable(R.drawable.bad_connection));
                                message = resources.getString(R.string.na);
                                connectionStatus.setText(getString(R.string.weak_signal));
                            }
                        } else {
                            signalStrength.setVisibility(View.INVISIBLE);
                            message = "N/A";
                        }

                        linear.addView(createRow("Connection Strength", message));
                    } else {
                        findViewById(R.id.slave_signal_strength).setVisibility(View.INVISIBLE);
                    }

                    // This check runs after the signal check, so an offline node overrides the
                    // connection icon and status text set above with the bar1 image and "offline".
                    if(slaveDetails.internetConnected) {
                        linear.addView(createRow("Internet Status", resources.getString(R.string.online)));
                    } else {
                        imageView.setVisibility(View.INVISIBLE);
                        linear.addView(createRow("Internet Status", resources.getString(R.string.offline)));
                        ((ImageView)findViewById(R.id.slave_connection_type)).setImageDrawable(resources.getDrawable(R.drawable.bar1));
                        connectionStatus.setText(resources.getString(R.string.offline));
                    }

                    // The SSID rows show only when the values are non-null; notify copies them
                    // from the Intent's object onto every reply.
                    if (slaveDetails.ssid5Ghz != null) {
                        linear.addView(createRow("5 GHz SSID",slaveDetails.ssid5Ghz));

                    }

                    if (slaveDetails.ssid24Ghz != null) {
                        linear.addView(createRow("2.4 GHz SSID",slaveDetails.ssid24Ghz));
                    }
                }

        } else {
            Analytics.sendScreen("Master Details");
            Logger.d("AlmondStatus","in Master fill");
            // The master's name is CurrentAlmond.statusText, or almondName when statusText is "*";
            // the remove view, function layout and connection-type icon are hidden.
            slaveDetails.name = CurrentAlmond.statusText.equals("*") ? CurrentAlmond.almondName : CurrentAlmond.statusText;
            slaveLocation.setText(slaveDetails.name);
            locationView.setVisibility(View.GONE);
            findViewById(R.id.function_layout).setVisibility(View.GONE);
            findViewById(R.id.slave_connection_type).setVisibility(View.GONE);
            findViewById(R.id.mtv).setVisibility(View.VISIBLE);
            View row = createRow("Location",slaveDetails.name);
            ImageView imageView = (ImageView) row.findViewById(R.id.slave_details_image);
            locationValue = (NKTextView) row.findViewById(R.id.c_value);

            imageView.setVisibility(View.VISIBLE);
            imageView.setOnClickListener(new SlaveDetailsButtonClickListener(this));


            // With statusText "*" the edit image is hidden, so the master's location cannot be
            // edited.
            if (CurrentAlmond.statusText.equals("*")) {
                imageView.setVisibility(View.INVISIBLE);
            }
            linear.addView(row);
            // The master's connection rows are fixed text and do not come from slaveDetails.
            linear.addView(createRow("Connected via","Directly"));
            linear.addView(createRow("Interface",resources.getString(R.string.ethernet)));
            linear.addView(createRow("Connection Status",resources.getString(R.string.connected)));
            linear.addView(createRow("Internet Status",resources.getString(R.string.online)));

            if (slaveDetails.ssid5Ghz != null) {
                linear.addView(createRow("5 GHz SSID",slaveDetails.ssid5Ghz));
            }

            if (slaveDetails.ssid24Ghz != null) {
                linear.addView(createRow("2.4 GHz SSID",slaveDetails.ssid24Ghz));
            }
        }
    }

    /**
     * A non-null view means a normal remove, whose message contains the node's name. A null view,
     * passed by RemoveSlaveDelayedRunnable after RemoveSlaveMobile fails, selects the force-remove
     * wording. The view goes to the confirm listener, which uses it to choose the command.
     */
    public void removeSlave(View view) {

        // This local dialog hides the loading-dialog field of the same name.
        ActionDialog dialog = new ActionDialog(activity);
        String str = null;
        String yesButton = null;
        String noButton = null;
        if (view != null) {
            str = getString(R.string.remove_slave_msg) + " " + slaveDetails.name + " " + getString(R.string.remove_slave_msg1);
            yesButton = getString(R.string.remove_upper);
            noButton = getString(R.string.dialog_cancel);
        }
        else {
            str = getString(R.string.force_remove_slave_msg);
            yesButton = getString(R.string.force_remove_upper);
            noButton = resources.getString(R.string.cancel);
        }
        dialog.setActionButton(yesButton,false,new RemoveSlaveConfirmClickListener(this,view,dialog));
        dialog.setOptionButton(noButton,false,null);
        dialog.setHtmlMessage(str);
        dialog.show();

    }

    @Override
    public final void onConnectionStatusChanged(int flag) {
        Logger.d("AlmondStatus", "connection status" + flag);
        // Status changes are handled on the UI thread through StatusRefreshTask, with the flag
        // passed along.
        runOnUiThread(new StatusRefreshTask(this,flag));
    }

    @Override
    public final int[] getCodes() {
        return commandTypes;
    }

    @Override
    public final void notify(int operation, CloudRequest response) {
        Logger.d("AlmondStatus", "in dataAvailable command type " + operation);
        // Code 85 only refreshes the screen, and only when the master is on display.
        if (operation == 85) {
            if (slaveDetails != null && slaveDetails.slaveUniqueName.equals("MASTER")) {
                runOnUiThread(new ReloadStatusTask(this));
            }
        }
        else {
            // The loading dialog is dismissed before the command type is checked, so any mesh
            // reply closes it.
            AlmondProgressDialog.dismissProgress(dialog);
            MeshResponse meshResponse = (MeshResponse) response;
            if (meshResponse.commandType.equals("SlaveDetailsMobile") && meshResponse.success) {
                // Both paths keep the SSIDs from the Intent's object. When the reply's
                // connectedVia is "N/A", the current object stays and takes only the reply's
                // signal strength. Otherwise the reply becomes slaveDetails but keeps the earlier
                // non-null strength: a current "-60" survives a reply that carries a different
                // value.
                if (meshResponse.slaveDetails != null) {
                    meshResponse.slaveDetails.ssid5Ghz = slaveDetails.ssid5Ghz;
                    meshResponse.slaveDetails.ssid24Ghz = slaveDetails.ssid24Ghz;
                    // The reply's connectedVia is read with no null check.
                    if (meshResponse.slaveDetails.connectedVia.equals("N/A")) {
                        slaveDetails.signalStrength = meshResponse.slaveDetails.signalStrength;
                    } else {
                        if (slaveDetails.signalStrength != null) {
                            meshResponse.slaveDetails.signalStrength = slaveDetails.signalStrength;
                        }
                        slaveDetails = meshResponse.slaveDetails;
                    }
                    // Setting "SLAVE" here makes the refresh draw the slave branch, even when the
                    // Intent's object had another role.
                    slaveDetails.role = "SLAVE";
                    runOnUiThread(new ReloadStatusAltTask(this));
                }
            }
            else if (meshResponse.commandType.equals("RemoveSlaveMobile")) {
                AlmondProgressDialog.dismissProgress(dialog);
                // On success the activity finishes after posting the toast. On failure
                // RemoveSlaveRunnable reopens removeSlave(null) to offer force removal.
                if (meshResponse.success) {
                    runOnUiThread(new ShowMessageRunnable(this));
                    activity.finish();
                    new SendRequestTask().execute(new SlaveCommand("Rai2DownMobile", null, null));
                } else {
                    runOnUiThread(new RemoveSlaveRunnable(this));
                }
            }
            else if (meshResponse.commandType.equals("ForceRemoveSlaveMobile")) {
                AlmondProgressDialog.dismissProgress(dialog);
                // The screen closes whether or not the force remove succeeded; a failure posts a
                // connection-error task first.
                if (meshResponse.success) {
                    runOnUiThread(new ShowMessageRunnable(this));

                } else {
                    runOnUiThread(new ShowConnectionErrorTask(this));
                }
                activity.finish();
                new SendRequestTask().execute(new SlaveCommand("Rai2DownMobile", null, null));
            }
            else if (meshResponse.commandType.equals("ConnectionLost")) {
                Logger.d("AlmondStatus","Showing a popup");

                if (!popupShown) {
                    runOnUiThread(new DisconnectedDialogTask(this));
                }
            }
        }
    }
}
