/*
 * Runnable posted by CloudConnection.retryConnect that starts a new ConnectCloudTask on the shared
 * instance each run, since an AsyncTask can execute only once.
 */
package com.solroza.almondplus.cloud;

import com.solroza.almondplus.util.Logger;

final class RetryConnectTask implements Runnable {
    @Override
    public final void run() {
        Logger.d("SDK", "Retry in progress...");
        new ConnectCloudTask(CloudConnection.instance).execute(new Void[0]);
    }
}
