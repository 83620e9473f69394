package com.solroza.almondplus.cloud;

import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;

import java.util.Map;

/**
 * One diagnostics page request to the almond's web server: a form post of the command's
 * parameters, or a plain get for the almond command of an AP2 almond, whose URL holds the command.
 */
final class DiagnosticsRequest extends StringRequest {

    private final Map params;

    DiagnosticsRequest(DiagnosticsRunner runner, String url, Response.Listener listener,
                       Response.ErrorListener errorListener, Map params, boolean isAlmondCommand) {
        super(isAlmondCommand && runner.version.contains("AP2") ? Method.GET : Method.POST, url, listener, errorListener);
        this.params = params;
    }

    @Override
    protected Map<String, String> getParams() {
        return params;
    }
}
