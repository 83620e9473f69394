/*
 * On click, shows the app-wide progress dialog with the updating text, then sends a RestoreRequest
 * for "Devices". The request runs on the shared thread-pool executor, so it can run alongside
 * other AsyncTasks instead of queueing behind them on the serial executor.
 */
package com.solroza.almondplus.devices;

import android.os.AsyncTask;
import android.view.View;

import com.solroza.almondplus.AlmondPlusActivity;
import com.solroza.almondplus.R;
import com.solroza.almondplus.cloud.SendRequestTask;
import com.solroza.almondplus.request.CloudRequest;

final class RefreshClickListener implements View.OnClickListener {
    final NetworkAdapter adapter;

    RefreshClickListener(NetworkAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public final void onClick(View view) {
        AlmondPlusActivity.showProgressDialog(this.adapter.context.getResources().getString(R.string
                .updating), null, 0);
        new SendRequestTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
                new CloudRequest[]{new RestoreRequest("Devices")});

    }
}
