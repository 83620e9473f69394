/*
 * Checks in the background whether a host answers within two seconds. On the UI thread it then
 * reports the result to AlmondPlusSDK.dispatchCommand as a SensorLogResponse whose index is 0 when
 * the host is reachable and 1 otherwise.
 */
package com.solroza.almondplus.cloud.request;

import android.os.AsyncTask;

import com.solroza.almondplus.devices.SensorLogResponse;
import com.solroza.almondplus.sdk.AlmondPlusSDK;
import com.solroza.almondplus.util.Logger;

import java.io.IOException;
import java.net.InetAddress;

public final class PingTask extends AsyncTask {
	private String host;
	private boolean triggered =false;
	public PingTask(String host) {
		this.host=host;
		triggered = true;
	}

	@Override
	protected final Object doInBackground(Object... params) {
		return pingHost();
	}

	@Override
	protected final void onPostExecute(Object result) {

		Boolean isReachable = (Boolean) result;
		Logger.e("pingforconnection", "came into postExecute"+isReachable);
		SensorLogResponse logResponse = new SensorLogResponse();
		logResponse.index = isReachable ? 0:1;
		// The constructor sets triggered, which selects code 503; code 504 is taken only when the
		// flag is false.
		if(triggered){
			AlmondPlusSDK.dispatchCommand(503, logResponse, "TRIGGER", true);
		}else{
			AlmondPlusSDK.dispatchCommand(504, logResponse, "TRIGGER", true);
		}

	}

	/**
	 * A null host or any IOException, such as an unresolvable name, yields false, so onPostExecute
	 * never unboxes null.
	 */
	private Boolean pingHost() {
		Logger.e("pingforconnection", "came into do in background" +host);
		Boolean isReachable= false;
		if (host != null) {
			try {
				InetAddress socketAddress = InetAddress.getByName(host);
				isReachable = socketAddress.isReachable(2000);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return isReachable;
	}
}
