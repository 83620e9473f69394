package com.solroza.almondplus.websocket;

import com.solroza.almondplus.request.CloudRequest;

/**
 * A single value handed to the listeners as a reply.
 */
public abstract class ResponseValue extends CloudRequest {
    @Override
    public int getType() {
        return 0;
    }
}
