/*
 * Handles a successful Volley response for one step of a DiagnosticsRunner. A setup response sends
 * the command request with the same params. A command response writes its output to the log, then
 * advances commandIndex and starts the next command.
 */
package com.solroza.almondplus.cloud;

import com.android.volley.Response;
import com.solroza.almondplus.util.Logger;

import java.util.Map;
import java.util.regex.Pattern;

final class DiagnosticsResponseListener implements Response.Listener {
    final Map params;
    final boolean isAlmondCommand;
    final DiagnosticsRunner owner;

    DiagnosticsResponseListener(DiagnosticsRunner diagnosticsRunner, Map map, boolean isAlmondCommand) {
        owner = diagnosticsRunner;
        params = map;
        this.isAlmondCommand = isAlmondCommand;
    }

    @Override
    public final void onResponse(Object obj) {
        String string = (String) obj;
        Logger.info(owner.TAG, params.toString() + " on response : " + string);
        if (!isAlmondCommand) {
            owner.sendRequest(true, params);
        } else {
            if (owner.version.contains("AP2")) {
                owner.writeLog(string, params);
            } else {
                // For non-AP2 versions, the logged text is the second piece left after splitting
                // on textarea tags. With fewer than two pieces nothing is written, but the runner
                // still moves on.
                String[] stringArr = (Pattern.compile("<.*textarea.*>")).split(string);
                if (stringArr != null && stringArr.length >= 2) {
                    owner.writeLog(stringArr[1], params);
                }
            }
            owner.commandIndex++;
            owner.sendNextCommand();
        }
    }
}
