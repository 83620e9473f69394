package com.solroza.almondplus.cloud;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.solroza.almondplus.util.Logger;

import java.util.Map;

final class DiagnosticsErrorListener implements Response.ErrorListener {
    final boolean isAlmondCommand;
    final Map params;
    final DiagnosticsRunner owner;

    DiagnosticsErrorListener(DiagnosticsRunner diagnosticsRunner, boolean isAlmondCommand, Map map) {
        owner = diagnosticsRunner;
        this.isAlmondCommand = isAlmondCommand;
        params = map;
    }

    @Override
    public final void onErrorResponse(VolleyError error) {
        Logger.info(owner.TAG, "error : " + error.getLocalizedMessage());
        // AL3 goes on with the command page even when the first request failed
        if (!isAlmondCommand && owner.version.contains("AL3")) {
            owner.sendRequest(true, params);
        } else {
            // any other failed request ends this command, and the next one is sent
            owner.commandIndex++;
            owner.sendNextCommand();
        }
    }
}
