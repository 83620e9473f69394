/*
 * Callback that TimeoutHandler invokes after it dismisses an AlmondProgressDialog on timeout.
 */
package com.solroza.almondplus.progress;

public interface TimeoutListener {

    void onTimeout();
}
