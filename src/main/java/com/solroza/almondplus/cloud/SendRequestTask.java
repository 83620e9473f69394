package com.solroza.almondplus.cloud;

import android.os.AsyncTask;

import com.solroza.almondplus.devicedata.ElementRow;
import com.solroza.almondplus.request.CloudRequest;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * Sends requests on the current connection, off the UI thread. Each request gets a new mobile
 * internal index (its priority), by which its reply is matched; a listener is told of the request
 * and its row before it is sent.
 */
public class SendRequestTask extends AsyncTask<CloudRequest, Void, Boolean> {

    private static final AtomicInteger nextIndex = new AtomicInteger(1);

    private final CloudResponseListener listener;
    private final ElementRow row;

    public SendRequestTask() {
        this(null, null);
    }

    public SendRequestTask(CloudResponseListener listener, ElementRow row) {
        this.listener = listener;
        this.row = row;
    }

    @Override
    protected Boolean doInBackground(CloudRequest... requests) {
        boolean sent = true;
        for (CloudRequest request : requests) {
            if (request == null) {
                continue;
            }
            request.priority = nextIndex.getAndIncrement();
            if (listener != null) {
                listener.onResponse(request, row);
            }
            sent &= SocketRequestWriter.sendCommand(request);
        }
        return sent;
    }
}
