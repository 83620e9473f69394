/*
 * Runs a list of diagnostic commands against a device's local web interface, one command at a
 * time, and appends each output to a private app file. Each command takes two Volley requests. The
 * first is a setup request with isAlmondCommand false. DiagnosticsResponseListener then sends the
 * command request itself. After the command response, or after a failure, commandIndex advances
 * and sendNextCommand starts the next command. Substrings of the version string choose which URLs
 * are used.
 */
package com.solroza.almondplus.cloud;

import android.content.Context;

import com.solroza.almondplus.request.CurrentAlmond;
import com.solroza.almondplus.sdk.RequestQueueManager;
import com.solroza.almondplus.util.Logger;
import com.solroza.almondplus.util.StringUtils;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;

public final class DiagnosticsRunner {

    private LinkedList commands;
    private Context context;
    private String host;
    String user;
    String password;
    String version;
    String TAG = "DiagnosticsReq";
    /**
     * Position of the next command in commands. Both listeners advance it, and only
     * sendNextCommand reads it.
     */
    int commandIndex = 0;
    String fallbackHost;
    String urlPrefix;

    public DiagnosticsRunner(Context context, String host, String user, String password, String version, LinkedList commands) {
        this.context = context;
        this.host = host.trim();
        this.user = user.trim();
        this.password = password.trim();
        this.commands = commands;
        this.commandIndex = 0;
        this.version = version.trim();
        Logger.info(TAG, "in constructor : " + this.host + " params : " + commands.toString());
    }

    public void sendNextCommand() {
        // Stops once the index reaches the list size; an empty list sends nothing.
        if (commandIndex < commands.size()) {
            String s = (String) commands.get(commandIndex);
            Map<String, String> params = new HashMap<>();
            params.put("page", "sysCMD");
            params.put("command", s);
            Logger.verbose(TAG, "sending 1st request " + s);
            sendRequest(false, params);
        }
    }

    void sendRequest(boolean isAlmondCommand, Map params) {
        if (version != null) {
            Logger.info(TAG, "version : " + version);
            String commandURL = "";
            if (!StringUtils.isBlank(version)) {
                if (version.contains("AL2") || version.contains("A1A")) {
                    if (isAlmondCommand) {
                        commandURL = "http://" + host + "/adm/system_command.asp";
                    } else {
                        commandURL = "http://" + host + "/goform/SystemCommand";
                    }
                } else if (version.contains("AL3")) {
                    if (isAlmondCommand) {
                        commandURL = "http://" + host + "/advanced/system_command.shtml";
                    } else {
                        commandURL = "http://" + host + "/cgi-bin/adm.cgi";
                    }
                } else if (version.contains("AP2") && (!isAlmondCommand || !StringUtils.isBlank(urlPrefix))) {

                    if (isAlmondCommand) {
                        commandURL = "http://" + host.trim() + urlPrefix.trim() + "/admin/command?" + params.get("command");
                    } else {
                        commandURL = "http://" + host + "/cgi-bin/luci?username=" + user + "&password=" + password;
                    }
                }
            }

            // With a blank URL nothing is queued. Without a request no listener runs, so the
            // command chain stops here.
            if (!StringUtils.isBlank(commandURL)) {
                // the password is masked in the log
                Logger.info(TAG, "in send request, url : " + commandURL.replace("&password=" + password, "&password=***"));
                DiagnosticsRequest request = new DiagnosticsRequest(this, commandURL, new DiagnosticsResponseListener(this, params, isAlmondCommand), new DiagnosticsErrorListener(this, isAlmondCommand, params), params, isAlmondCommand);
                RequestQueueManager.getInstance().add(request);
            }
        }
    }

    void writeLog(String log, Map params) {
        // One file per current almond MAC, opened in append mode, so each entry (the params, then
        // the output) is added after the earlier ones; write failures are only printed.
        String filename = CurrentAlmond.almondMac + "_logs";
        String string = params.toString() + " : \n" + log;
        Logger.info(TAG, "final string : " + string);

        try (FileOutputStream outputStream = context.openFileOutput(filename, Context.MODE_APPEND)) {
            outputStream.write(string.getBytes());
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }


}
