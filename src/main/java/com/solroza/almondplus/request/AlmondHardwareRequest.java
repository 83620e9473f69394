package com.solroza.almondplus.request;

/**
 * Tells the listeners (code 502) that the activity's connection state changed, so that screens
 * showing the almond's hardware state redraw.
 */
public final class AlmondHardwareRequest extends CloudRequest {
    @Override
    public int getType() {
        return 502;
    }
}
