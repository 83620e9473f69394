/*
 * Writes a trace log of the requested host name, then checks the TLS session with the platform's
 * default verifier. The check runs against SdkConfig.wildcardHost and not against the name passed
 * in.
 */
package com.solroza.almondplus.cloud;

import com.solroza.almondplus.sdk.SdkConfig;
import com.solroza.almondplus.util.Logger;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

final class CloudHostnameVerifier implements HostnameVerifier {

    final ConnectCloudTask task;

    CloudHostnameVerifier(final ConnectCloudTask task) {
        this.task = task;
    }

    @Override
    public boolean verify(final String hostname, final SSLSession session) {
        Logger.trace("SSL", "Verifying the host name  =>>>> " + hostname);
        // The result depends only on the session and the configured wildcard host.
        return HttpsURLConnection.getDefaultHostnameVerifier().verify(SdkConfig.wildcardHost, session);
    }
}
