/*
 * Posts the parameter map as a URL-encoded form on a new thread, reads whatever body comes back
 * and turns it into a BaseMessage typed with the given code, which is then dispatched. send only
 * starts the thread; post does the blocking work and catches every exception, so each send
 * dispatches exactly once, with either the parsed reply or a failure message.
 */
package com.solroza.almondplus.cloud;

import android.content.Context;

import com.solroza.almondplus.parser.ResponseParser;
import com.solroza.almondplus.request.BaseMessage;
import com.solroza.almondplus.sdk.AlmondPlusSDK;
import com.solroza.almondplus.util.Logger;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

/**
 * Posts a form to one of the web services (sign-up, resend activation link) off the UI thread. The
 * XML reply is read as the cloud's reply of the given code and handed to the listeners of that
 * code; a failed post is handed on as an unsuccessful reply with the error as its reason.
 */
public final class CloudRequestSender {

    final Context context;
    final String url;
    final Map<String, String> params;
    final int code;

    public CloudRequestSender(Context context, String url, Map<String, String> params, int code) {
        this.context = context;
        this.url = url;
        this.params = params;
        this.code = code;
    }

    /**
     * The map built here holds the single key emailID, so the form body is just emailID= followed
     * by the encoded address.
     */
    public CloudRequestSender(Context context, String url, String email, int code) {
        this(context, url, new HashMap<String, String>(), code);
        params.put("emailID", email);
    }

    public void send() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // post() runs on this worker thread and never throws, so the dispatch with code
                // always happens.
                AlmondPlusSDK.dispatchCommand(code, post(), "TRIGGER", true);
            }
        }).start();
    }

    final BaseMessage post() {
        try {
            StringBuilder form = new StringBuilder();
            for (Map.Entry<String, String> entry : params.entrySet()) {
                // '&' goes only between pairs: two entries give a=1&b=2, and an empty map posts an
                // empty body; pair order follows the HashMap's iteration.
                if (form.length() > 0) form.append('&');
                form.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(String.valueOf(entry.getValue()), "UTF-8"));
            }
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            try {
                connection.setRequestMethod("POST");
                connection.setDoOutput(true);
                // A connect or read taking longer than 20 seconds throws and ends in the catch
                // below.
                connection.setConnectTimeout(20000);
                connection.setReadTimeout(20000);
                connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(form.toString().getBytes("UTF-8"));
                }
                // Codes of 400 and above are read from the error stream so the server's error body
                // still reaches the parser; a null stream is covered by the loop's null check and
                // leaves the body empty.
                try (InputStream in = connection.getResponseCode() < 400 ? connection.getInputStream() : connection.getErrorStream()) {
                    byte[] buffer = new byte[4096];
                    for (int n; in != null && (n = in.read(buffer)) > 0; ) {
                        body.write(buffer, 0, n);
                    }
                }
            } finally {
                // Disconnecting in finally releases the connection even when the write or read
                // throws; the exception still reaches the outer catch.
                connection.disconnect();
            }
            ResponseParser parser = new ResponseParser(body.toByteArray(), code);
            // Either result gets its type set to code so that the listeners of that code receive
            // it.
            BaseMessage reply = parser.getAlmondResponse() != null ? parser.getAlmondResponse() : parser.createResponse();
            reply.setType(code);
            return reply;
        } catch (Exception e) {
            Logger.e("CloudRequestSender", url + " failed: " + e);
            BaseMessage failure = new BaseMessage();
            failure.setType(code);
            failure.setSuccess(false);
            failure.setReason(e.getMessage());
            return failure;
        }
    }
}
