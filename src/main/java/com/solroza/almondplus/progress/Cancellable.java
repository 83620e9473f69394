/*
 * Callback contract with one no-argument method, cancel.
 */
package com.solroza.almondplus.progress;

public interface Cancellable {

    public void cancel();
}
