/*
 * Base for activities that turn connection status codes and cloud notifications into progress
 * dialogs, toasts and a move to CloudLogin. Status reaches onConnectionStatus in two ways:
 * onResume replays ConnectionManager.status, and onConnectionStatusChanged passes it through the
 * UI thread. handleStatusMessage maps Handler messages in a similar way. isPaused, set in onPause,
 * decides whether status 1 calls the onReconnect hook or only dismisses the dialog.
 */
package com.solroza.almondplus;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.multidex.MultiDex;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.solroza.almondplus.cloud.CloudListener;
import com.solroza.almondplus.cloud.CloudLogin;
import com.solroza.almondplus.cloud.request.CloudStatusRequest;
import com.solroza.almondplus.connection.ConnectionManager;
import com.solroza.almondplus.connection.ConnectionStatusListener;
import com.solroza.almondplus.progress.AlmondProgressDialog;
import com.solroza.almondplus.progress.TimeoutListener;
import com.solroza.almondplus.request.CloudRequest;
import com.solroza.almondplus.request.CurrentAlmond;
import com.solroza.almondplus.sdk.AlmondPlusSDK;
import com.solroza.almondplus.util.AppUtils;
import com.solroza.almondplus.util.Logger;

public abstract class BaseActivity extends Activity implements ConnectionStatusListener, CloudListener {

    public Activity currentActivity;
    protected Toast toast;
    /**
     * Starts true and is set true again in onPause; while it is true, status 1 and message 103 do
     * not call onReconnect.
     */
    public boolean isPaused = true;
    public AlmondProgressDialog progressDialog;
    protected TimeoutListener connectionListener = new ToastCallback(this);

    /**
     * The view with id i must be an EditText, or the cast throws ClassCastException.
     */
    protected final void bindEditorAction(int i) {
        ((EditText) findViewById(i)).setOnEditorActionListener(new EditorActionListener(this));
    }

    @Override
    public int[] getCodes() {
        return null;
    }

    /**
     * Statuses 2 and 3 show a progress dialog and 0 dismisses it. Statuses 4 and 6 dismiss it and
     * show the lost-cloud toast. Status 1 calls onReconnect unless the activity is paused. Any
     * other value is only logged.
     */
    public final void onConnectionStatus( int i) {
        Logger.e("Base Activity", "Connection Status is " + i);
        if (i == 2)
            showProgress(getResources().getString(R.string.connecting));

        else if (i == 0)
            AlmondProgressDialog.dismissProgress(progressDialog);

        else if (i == 3)
            showProgress(getResources().getString(R.string.disconnecting));

        else if (i == 4) {
            showDisconnectAlert();
        } else if (i == 6) {
            showDisconnectAlert();
        } else if (i == 1) {
            Logger.e("Base Activity", "Connection Status is Comming here " + i + " Conn" + String.valueOf(isPaused));
            if (!isPaused) {
                onReconnect();
            } else {
                AlmondProgressDialog.dismissProgress(progressDialog);
            }
        }
    }

    private void showDisconnectAlert() {
        AlmondProgressDialog.dismissProgress(progressDialog);
        AppUtils.showToast(
                (getResources().getString(R.string.lost_cloud_disconnect)), this);

    }

    /**
     * Only what 0 and 103 are acted on. For what 0, obj must be an Integer status: 4 toasts the
     * lost-cloud text, 3 and 0 toast the plain disconnected text, both on currentActivity, and 2
     * shows progress.
     */
    public final void handleStatusMessage(Message message) {
        Logger.e(" BaseActivity", "In Handler Message");
        if (message.what == 0) {
            int i = (Integer) message.obj;
            Logger.e("BaseActivity", "status =" + i);
            if (i == 3 || i == 4 || i == 0) {
                AlmondProgressDialog.dismissProgress(progressDialog);
                AppUtils.showToast(
                        i == 4 ? (currentActivity.getResources().getString(R.string.lost_cloud_disconnect)) :
                                (currentActivity.getResources().getString(R.string.disconnected))
                        , currentActivity);
            } else if (i == 2)
                showProgress(getResources().getString(R.string.connecting));
        } else if (message.what == 103 && !isPaused) {
            onReconnect();
        }
    }

    public final void showProgress(String message) {
        progressDialog = AlmondProgressDialog.showProgress(this, message, null, progressDialog, 0);
    }

    @Override
    public void onConnectionStatusChanged(int status) {
        // runOnUiThread runs the PositionRunnable at once when already on the UI thread and posts
        // it there otherwise, so status may be reported from any thread.
        runOnUiThread(new PositionRunnable(this, status));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MultiDex.install(this);
        currentActivity = this;

    }

    @Override
    public void notify(int what, CloudRequest request) {
        // Code 1 carries a CloudStatusRequest and stops while getActive() is true. Otherwise it
        // falls through with 30007 to dismiss progress and open CloudLogin.
        switch (what) {
            case 30003:
                Logger.e("checkDynamicAdd", "came here " + CurrentAlmond.almondMac);
                runOnUiThread(new ShowToastRunnable(this));
                break;
            case 1:
            case 30007:
                if (what != 30007)
                    if (((CloudStatusRequest) request).getActive())
                        break;
                AlmondProgressDialog.dismissProgress(progressDialog);
                startActivity(new Intent(this, CloudLogin.class));
                break;
            case 30006:
                Logger.e("BaseActivity", "onDataAvailable, NON_CLOUD_DEVICE_LIST_UPDATED");
                AlmondProgressDialog.dismissProgress(progressDialog);
                break;
        }
    }

    /**
     * Needs a network connection and isAllowed(). The boolean from ConnectionManager.connect(0) is
     * stored in isPaused, and a true result also calls onReconnect.
     */
    public void onDone( View view) {
        AppUtils.hideKeyboard(this);
        if (AppUtils.isNetworkConnected(this)) {
            if (isAllowed()) {
                this.isPaused = ConnectionManager.connect(0);
                if (this.isPaused) {
                    onReconnect();
                }
            }
        } else {
            AppUtils.showToast(getResources().getString(R.string.lost_cloud_disconnect), this);
        }
    }

    protected boolean isAllowed() {
        return true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        this.isPaused = true;
        // Paired with the "add" dispatch in onResume, which differs only in that argument.
        AlmondPlusSDK.dispatchCommand(0, this, null, true);
        Logger.e("BaseActivity", "Here on Pause");
        AlmondProgressDialog.dismissProgress(progressDialog);
        AppUtils.cancelToast(toast);
        Logger.e("ForegroundCheck", "BaseActivity : on pause " + AlmondPlusSDK.offline);
        AlmondPlusSDK.offline = false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        Logger.e("ForegroundCheck", "BaseActivity : on resume " + AlmondPlusSDK.offline);
        AlmondPlusSDK.offline = true;
        AlmondPlusSDK.dispatchCommand(0, this, "add", true);
        // Replays the current status so the dialog and toasts match it when the activity returns
        // to the foreground.
        onConnectionStatus(ConnectionManager.status);
    }

    /**
     * Hook called for status 1 and message 103 while not paused, and from onDone; it does nothing
     * here.
     */
    protected void onReconnect() {
    }

}
