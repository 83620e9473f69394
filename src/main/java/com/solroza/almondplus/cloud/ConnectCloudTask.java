/*
 * Opens the TLS socket to the cloud server on a background thread and hands it to CloudConnection
 * on the UI thread. connectSocket first checks the network. It then connects to
 * SdkConfig.serverHost on port 1028 and checks the session against the wildcard host through
 * CloudHostnameVerifier. A socket is returned only after it passes that check and accepts
 * keep-alive. onPostExecute acts only when ConnectionManager.connectionType is 0. With a socket it
 * logs in; with null it chooses between resetting the status, setting it to 4 and retrying the
 * connection.
 */
package com.solroza.almondplus.cloud;

import android.annotation.SuppressLint;
import android.os.AsyncTask;

import com.solroza.almondplus.connection.ConnectionManager;
import com.solroza.almondplus.sdk.SdkConfig;
import com.solroza.almondplus.util.Logger;

import java.util.ArrayList;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLHandshakeException;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

import org.apache.http.message.BasicNameValuePair;

@SuppressLint("NewApi")
public final class ConnectCloudTask extends AsyncTask<Void, SSLSocket, SSLSocket> {

    @Override
    protected final SSLSocket doInBackground(final Void... params) {
        return connectSocket();
    }

    @Override
    protected final void onCancelled(final SSLSocket result) {
        super.onCancelled(result);
        Logger.debug("ABC", "In onCancelled  of ConnectTO cloud with connection status " + ConnectionManager.status);

    }


    @Override
    protected final void onPostExecute(final SSLSocket result) {
        super.onPostExecute(result);
        Logger.debug("ABC", "In post Execute of ConnectTO cloud with connection status " + ConnectionManager.status);
        if (ConnectionManager.connectionType == 0) {

            if (result != null) {
                // The socket is handed to login before the status is set to 1.
                connection.login(result);
                ConnectionManager.setConnectionStatus(1, false);
                Logger.debug("ABC", "TCP SSL Connection established with the cloud");
            } else {
                // If the status is 3 or 6 when no socket comes back, it is reset to 0 and no retry
                // is made.
                if (3 == ConnectionManager.status || 6 == ConnectionManager.status) {
                    Logger.debug("ABC", "Change Connection status from Disconnecting to noConnection");
                    if (ConnectionManager.connectionType == 0)
                        ConnectionManager.setConnectionStatus(0, false);

                } else if (!isConnectAllowed) {
                    ConnectionManager.setConnectionStatus(4, false);
                } else {
                    CloudConnection.retryConnect();
                }

            }
        }
    }

    /**
     * Written in doInBackground and read in onPostExecute; it is reset to true at the start of
     * each connect attempt.
     */
    private boolean isConnectAllowed = true;
    private final String TAG = "ConnectToClound";
    private CloudConnection connection;

    public ConnectCloudTask(final CloudConnection connection) {
        this.connection = connection;
    }

    private SSLSocket connectSocket() {

        Logger.info("ABC", "Inside the CloudConnectionTask");
        isConnectAllowed = true;
        SSLSocket socket = null;
        if (!connection.isNetworkAvailable()) {
            isConnectAllowed = false;
            Logger.info("ABC", "returning null from connectTocloud");
            return null;
        } else {
            Logger.info("ABC", "After checking is online");
        }

        boolean verified = false;
        ArrayList<BasicNameValuePair> tags = new ArrayList<BasicNameValuePair>();
        try {
            tags.add(new BasicNameValuePair("Start of SSL processing: ", "" + System.currentTimeMillis()));
            // Passing nulls to init uses the default key managers, trust managers and random
            // source, so the server certificate chain is checked against the platform trust store.
            SSLContext sc = SSLContext.getInstance("TLS");
            sc.init(null, null, null);

            tags.add(new BasicNameValuePair("SSL context initialized:", "" + System.currentTimeMillis()));

            SSLSocketFactory factory = sc.getSocketFactory();
            Logger.debug("ABC", "Inside the CloudConnectionTask: getSocket Factory from: " + SdkConfig.serverHost);
            socket = (SSLSocket) factory.createSocket(SdkConfig.serverHost, 1028);
            // getSession runs the handshake if it has not happened yet. If the handshake fails, it
            // returns an invalid session, which the verifier check below rejects.
            SSLSession s = socket.getSession();
            Logger.debug("ABC", "Inside the CloudConnectionTask: getSession: " + socket + s);

            Logger.trace("SSL", "Trying to  verify");
            // The session is verified against SdkConfig.wildcardHost, not serverHost. A failure
            // throws a handshake exception that the catch below absorbs, leaving verified false.
            if (!verifier.verify(SdkConfig.wildcardHost, s)) {
                Logger.debug(TAG, "Inside the CloudConnectionTask: hv verification error: " + s);
                throw new javax.net.ssl.SSLHandshakeException("Expected solroza.com, found " +
                        s.getPeerPrincipal());
            }
            Logger.trace("SSL", "Verfication is successfull");
            verified = true;
            Logger.info("ABC", "Inside the CloudConnectionTask: url setup: ");
            tags.add(new BasicNameValuePair("url setup: ", "" + System.currentTimeMillis()));

            // The timing tags are joined one per line and logged as a single entry.
            String  temp = "";
            for(BasicNameValuePair s1 : tags)  {
                temp += s1.toString()+"\n";
            }
            Logger.info(TAG,temp);

        } catch (Exception e) {
            Logger.debug(TAG, e.toString());
            if (e instanceof SSLHandshakeException) {
                Logger.debug("ABC", "Please check the internet connection. If the internet is working, then there is some problem with the cloud server certificate. Please try again later");

            }
        }

        if (verified) {
            try {
                // A socket that rejects keep-alive is returned as null, which onPostExecute treats
                // like any other failure.
                socket.setKeepAlive(true);
            } catch (Exception e) {
                Logger.debug(TAG, "Socket did not accept keep alive request. It probably means the socket is dead." + e.toString());
                socket = null;
            }
        } else {
            if (socket != null) {
                try {
                    socket.close();
                } catch (Exception e) {
                    Logger.debug(TAG, e.toString());
                }
            }
            socket = null;
        }
        return socket;

    }

    /**
     * Created with this task as its argument; connectSocket calls it after the handshake.
     */
    HostnameVerifier verifier = new CloudHostnameVerifier(this);


}
