/*
 * Runs HTTP calls to the selected almond in the background and turns their answers into results. A
 * first run with isNest false posts the login URL and keeps the cookie and path from the reply. On
 * a non-blank body it calls NestRequests.sendRequest again with isNest true. That second run posts
 * the Nest admin command with Basic credentials and the stored cookie, and its body is mapped to a
 * DeviceResult dispatched as type 1002.
 */
package com.solroza.almondplus.devices.bridge;

import android.os.AsyncTask;

import com.solroza.almondplus.sdk.AlmondPlusSDK;
import com.solroza.almondplus.util.Logger;
import com.solroza.almondplus.util.StringUtils;

import java.io.IOException;

import org.apache.commons.codec.binary.Base64;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

final class NestRequestTask extends AsyncTask {
    private boolean isNest;
    private String command;
    private String device;

    NestRequestTask(boolean isNest, String command, String dev) {
        this.isNest = isNest;
        this.command = command;
        this.device = dev;
    }

    @Override
    protected final Object doInBackground(Object[] urls) {
        // Only the first argument is used; NestRequests.sendRequest passes a single URL.
        return fetchUrl((String) urls[0]);
    }

    @Override
    protected final void onPostExecute(Object result) {

        String result1 = (String) result;

        // A null or blank body, including the null returned on an IO error or a missing entity,
        // ends the chain with no result dispatched.
        if (!StringUtils.isBlank(result1)) {
            if (!isNest) {
                NestRequests.sendRequest(true, command, device);
            } else {

                DeviceResult response = new DeviceResult();

                // Command names match ignoring case; any other command dispatches a result with no
                // command type and success false.
                if (StringUtils.equalsIgnoreCaseNullSafe(command, "CHECK")) {
                    response.commandType = "CheckNestExist";
                    response.success = StringUtils.equalsIgnoreCaseNullSafe(result1.trim(), "true");

                    Logger.e(NestRequests.logTag, "check resp : " + response.success);

                } else if (StringUtils.equalsIgnoreCaseNullSafe(command, "add")) {
                    response.commandType = "AddIPDevice";
                    // Fails only when the body lacks the confirmation text and equals one of the
                    // two known error messages exactly; any other body, including an unknown
                    // error, counts as success.
                    response.success = !result1.contains("Now you can control your Nest device(s) from Almond") && (StringUtils.equalsIgnoreCaseNullSafe(result1, "Something went wrong. Please check your internet connection.") || StringUtils.equalsIgnoreCaseNullSafe(result1, "The authorization code you entered is incorrect.")) ? false : true;
                } else if (StringUtils.equalsIgnoreCaseNullSafe(command, "REMOVE")) {
                    response.commandType = "RemoveIPDevice";
                    response.success = StringUtils.equalsIgnoreCaseNullSafe(result1, "Removed");
                }

                AlmondPlusSDK.dispatchCommand(1002, response, "TRIGGER", false);
            }
        }
    }

    // Posts to the given URL and returns the response body; the login request
    // also stores the session cookie and path from the third response header.
    private String fetchUrl(String... urls) {

        HttpClient client = new DefaultHttpClient();
        HttpPost post = new HttpPost(urls[0]);

        try {

            if (isNest) {
                String credentials = NestRequests.username + ":" + NestRequests.password;
                String base64EncodedCredentials = new String(Base64.encodeBase64(credentials.getBytes()));

                post.setHeader("Authorization", "Basic " + base64EncodedCredentials);
                post.setHeader("Content-Type", "application/json");
                // Credentials and cookie come from the static fields that sendRequest and the
                // earlier login run filled in.
                post.setHeader("Cookie", NestRequests.cookie + "; selectedTab=%23tabs-3");
            }

            HttpResponse response = client.execute(post);

            HttpEntity entity = response.getEntity();
            if (entity != null) {

                String result = EntityUtils.toString(entity);
                Logger.e(NestRequests.logTag, "result : " + result);

                if (!isNest) {
                    String header = response.getAllHeaders()[2].getValue();

                    String[] items = header.split(";");

                    // A header that splits into three parts, such as a; path=/p; b, gives cookie a
                    // and cookiePath /p;b; any other shape keeps the previous values.
                    if (items.length == 3) {
                        NestRequests.cookie = items[0].trim();
                        NestRequests.cookiePath = items[1].replace("path=", "").trim() + ";" + items[2].trim();
                    }
                }

                return result;
            }

        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // The client is shut down on every path, after the body has been read into a string.
            client.getConnectionManager().shutdown();
        }

        return null;
    }
}
