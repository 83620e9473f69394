package com.solroza.almondplus;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.SparseArray;
import android.view.View;
import android.widget.Toast;

import com.solroza.almondplus.cloud.CloudListener;
import com.solroza.almondplus.cloud.CloudResponseListener;
import com.solroza.almondplus.cloud.CommandResponsePair;
import com.solroza.almondplus.cloud.SendRequestTask;
import com.solroza.almondplus.devicedata.ElementRow;
import com.solroza.almondplus.progress.AlmondProgressDialog;
import com.solroza.almondplus.progress.Cancellable;
import com.solroza.almondplus.progress.ProgressListener;
import com.solroza.almondplus.request.CloudRequest;
import com.solroza.almondplus.sdk.AlmondPlusSDK;
import com.solroza.almondplus.util.AppUtils;
import com.solroza.almondplus.util.Logger;

public class BaseFragment extends Fragment implements CloudResponseListener, CloudListener, Cancellable {

    public int requestCounter = 0;

    protected Toast backToast = null;
    public Toast messageToast = null;
    ProgressListener listener = null;

    public AlmondProgressDialog sessionHandle;
    private SparseArray pendingRequests;

    @Override
    public final void onResponse(CloudRequest request, ElementRow row) {
        if (this.pendingRequests == null) {
            this.pendingRequests = new SparseArray();
        }
        this.pendingRequests.put(request.priority, new CommandResponsePair(request, row));
    }

    /**
     * Removes and returns the pair stored for the request's priority. Returns null for a null
     * request or when none is stored. Expects pendingRequests to be non-null, as after onResume() or
     * a response.
     */
    public final CommandResponsePair removePendingResponse(CloudRequest request) {
        if (request == null)
            return null;
        CommandResponsePair response = (CommandResponsePair) pendingRequests.get(request.priority);
        if (response == null)
            return null;
        pendingRequests.delete(request.priority);
        return response;
    }

    @Override
    public int[] getCodes() {
        return null;
    }

    @Override
    public void notify(int what, CloudRequest request) {
    }

    @Override
    public void cancel() {
        if (!MainActivity.dashboardOpened) {
            if (backToast == null) {
                backToast = Toast.makeText(getContext(), R.string.back_toast,
                        Toast.LENGTH_SHORT);
                backToast.show();
            } else {
                getActivity().finish();
                if (!MainActivity.dashboardOpened)
                    System.exit(0);
            }
        } else
            getActivity().finish();
    }

    public final boolean hasNoPendingRequests() {
        return pendingRequests == null || pendingRequests.size() == 0;
    }

    @Override
    public void onActivityCreated(Bundle bundle) {
        super.onActivityCreated(bundle);

        if (getActivity() != null)
            getActivity().findViewById(android.R.id.tabhost).setVisibility(View.VISIBLE);

        listener = (ProgressListener) getActivity();
        listener.onResult(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (listener != null) {
            listener.onCancel();
        }
        AlmondProgressDialog.dismissProgress(sessionHandle);
    }

    public void onSessionReady() {
    }

    /**
     * The action bar's home button goes back the same way as the back key.
     */
    public void onHomePressed() {
        cancel();
    }

    /**
     * Redraws the fragment from the current almond's data. Fragments that show such data override
     * it.
     */
    public void refreshView() {
    }

    @Override
    public void onPause() {
        super.onPause();
        // Clears the static currentFragment and drops stored pairs. onResume() sets both again.
        AlmondPlusActivity.currentFragment = null;
        Logger.e("BaseFragment ", "Here on Pause");
        AlmondProgressDialog.dismissProgress(sessionHandle);
        AppUtils.cancelToast(messageToast);

        AlmondPlusSDK.dispatchCommand(0, this, null, false);

        pendingRequests = null;
    }

    @Override
    public void onResume() {
        super.onResume();
        AlmondPlusActivity.currentFragment = this;

        if (getActivity() != null && ((AlmondPlusActivity) getActivity()).tabHost != null) {
            ((AlmondPlusActivity) getActivity()).tabHost.setVisibility(View.VISIBLE);
        }
        Logger.e("BaseFragment ", "Here on Resume");
        AlmondPlusSDK.dispatchCommand(0, this, "add", false);

        // Starts an empty map on every onResume(), discarding pairs stored before.
        pendingRequests = new SparseArray();
    }

    /**
     * Sets the command name on the request and sends it asynchronously.
     *
     * @param request    The request to be sent.
     * @param bridgeName The command name to set on the request.
     * @param object     The row passed along to the sending task.
     */
    public final void sendRequest(CloudRequest request, String bridgeName, ElementRow object) {
        // A null request is ignored. Otherwise commandName is overwritten before each send.
        if (request != null) {
            request.commandName = bridgeName;
            new SendRequestTask(this, object).execute(request);
        }
    }
}
