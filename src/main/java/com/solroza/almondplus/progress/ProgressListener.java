/*
 * Callback pair in which onCancel takes nothing and onResult receives a Cancellable.
 */
package com.solroza.almondplus.progress;

public interface ProgressListener {

    void onCancel();

    void onResult(Cancellable cancellable);
}
