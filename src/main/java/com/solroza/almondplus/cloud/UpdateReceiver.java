/*
 * Broadcast receiver that, while AlmondPlusSDK.offline is set, checks the active network and, once
 * a network is connected or connecting, asks ConnectionManager to connect with the saved preferred
 * connection type.
 */
package com.solroza.almondplus.cloud;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import com.solroza.almondplus.connection.ConnectionManager;
import com.solroza.almondplus.sdk.AlmondPlusSDK;

public class UpdateReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        Log.i("ForegroundCheck", "UpdateReciever : "+ AlmondPlusSDK.offline);

        if(AlmondPlusSDK.offline) {
            ConnectivityManager conMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo networkInfo = conMgr.getActiveNetworkInfo();
            // A null active network counts as not connected, so no connection is attempted.
            boolean isConnected = networkInfo != null &&
                    networkInfo.isConnectedOrConnecting();
            if (isConnected) {
                Log.i("ForegroundCheck", "connected true");
                // connectPreferred starts a connection only when the status is not 1, 2, 3 or 6.
                ConnectionManager.connectPreferred();
            } else {
                Log.i("ForegroundCheck", "not connected false");
            }
        }
    }
}
