package com.solroza.almondplus.cloud;

import com.solroza.almondplus.devicedata.ElementRow;
import com.solroza.almondplus.request.CloudRequest;

/**
 * A request that waits for its reply, with the row that it changes.
 */
public final class CommandResponsePair {
    public final CloudRequest command;
    public final ElementRow response;

    public CommandResponsePair(CloudRequest command, ElementRow response) {
        this.command = command;
        this.response = response;
    }
}
