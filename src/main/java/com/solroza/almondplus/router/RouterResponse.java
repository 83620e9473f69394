/*
 * Base type for router command responses. getType reports the status code set through setStatus,
 * and a parent link lets the processor carry a RouterInfo from one response to the next.
 */
package com.solroza.almondplus.router;

import com.solroza.almondplus.request.CloudRequest;

public class RouterResponse extends CloudRequest {
    private RouterResponse parent;
    private int status;

    public final RouterResponse getParent() {
        return parent;
    }

    @Override
    public final int getType() {
        return status;
    }

    public final void setParent(RouterResponse parentResponse) {
        parent = parentResponse;
    }

    public final void setStatus(int statusCode) {
        status = statusCode;
    }
}
