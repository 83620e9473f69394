package com.solroza.almondplus.wifiTab;

import android.os.Handler;
import android.os.Message;

import com.solroza.almondplus.AlmondPlusActivity;
import com.solroza.almondplus.progress.AlmondProgressDialog;
import com.solroza.almondplus.request.PushRequest;

/**
 * Takes the generic command reply (204) of a router request: the progress dialog closes, and a
 * failed reply shows the status text.
 */
final class RouterDataHandler extends Handler {
    final RouterFragment fragment;

    RouterDataHandler(RouterFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void handleMessage(Message msg) {
        PushRequest reply = (PushRequest) msg.obj;
        AlmondProgressDialog.dismissProgress(AlmondPlusActivity.progressDialog);
        if (!Boolean.TRUE.equals(reply.getEnabled())) {
            fragment.showStatusMessage(false);
        }
    }
}
