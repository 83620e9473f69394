package com.solroza.almondplus.firmware;

import android.os.AsyncTask;

import com.solroza.almondplus.sdk.AlmondPlusSDK;
import com.solroza.almondplus.util.Logger;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Fetches a version string from the URL passed to execute() and dispatches it as a
 * FirmwareVersionCommand.
 */
public final class FirmwareDownloadTask extends AsyncTask<String, Void, String> {

    private static String downloadWithFallback(String... params) {
        String result = null;
        // params comes from the execute() call: params[0] is the url.
        try {
            result = download(params[0]);
        } catch (IOException e) {
            // On any IOException this message is only logged and the result stays null, so
            // nothing is dispatched as a version string.
            Logger.e("DownloadSite", "Unable to retrieve web page. URL may be invalid.");
            result = null;
        }
        return result;
    }

    // Given a URL, establishes an HttpUrlConnection and retrieves
    // the web page content as a InputStream, which it returns as
    // a string.
    private static String download(String myurl) throws IOException {
        InputStream is = null;

        String passedInVersion;
        try {
            URL url = new URL(myurl);
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            // Reads may stall up to 10 s and connecting may take up to 15 s before an IOException
            // is raised.
            conn.setReadTimeout(10000 /* milliseconds */);
            conn.setConnectTimeout(15000 /* milliseconds */);
            conn.setRequestMethod("GET");
            conn.setDoInput(true);
            // Starts the query
            conn.connect();
            // The status code is only logged, but getInputStream throws IOException on error
            // statuses, which ends in the fallback handling.
            int response = conn.getResponseCode();
            Logger.info("DownloadSite", "The response is: " + response);
            is = conn.getInputStream();

            passedInVersion = readStream(is);

            // Every "\n" is removed, including inner ones, so "1.2\n" becomes "1.2"; "\r" is kept.
            if (passedInVersion.contains("\n")) {
                passedInVersion = passedInVersion.replace("\n", "");

            }

            // Makes sure that the InputStream is closed after the app is
            // finished using it.
        } finally {
            if (is != null) {
                is.close();
            }
        }
        return passedInVersion;
    }

    // Reads an InputStream and converts it to a String.
    private static String readStream(InputStream stream)
            throws IOException {
        Reader reader = new InputStreamReader(stream, "UTF-8");
        // Keeps at most 500 characters and stops early at a NUL character or end of stream;
        // anything beyond is never read.
        char[] rawBuffer = new char[500];
        int c = reader.read();
        int index = 0;

        while ((c != 0 && c != -1 && index < rawBuffer.length)) {
            rawBuffer[index] = (char) c;
            index++;
            c = reader.read();
        }

        return new String(rawBuffer, 0, index);
    }

    @Override
    protected final String doInBackground(String... urls) {
        return downloadWithFallback(urls);
    }

    // onPostExecute displays the results of the AsyncTask.
    @Override
    protected final void onPostExecute(String result) {

        // Runs on the UI thread after doInBackground, and sends 30005 with the string that came
        // back, unless the download failed.
        if (result == null) {
            return;
        }
        AlmondPlusSDK.dispatchCommand(30005, new FirmwareVersionCommand(result), "TRIGGER", true);

        Logger.e("FW-Version******", result);
    }
}
