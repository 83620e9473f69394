package com.solroza.almondplus.cloud;

import com.solroza.almondplus.devicedata.ElementRow;
import com.solroza.almondplus.request.CloudRequest;

/**
 * Told by SendRequestTask of each request it sends for the listener, with the row that the request
 * changes, so that the reply can be matched to both by the request's mobile internal index.
 */
public interface CloudResponseListener {
    void onResponse(CloudRequest request, ElementRow row);
}
