/*
 * Pairs an integer index with a name as a single response value.
 */
package com.solroza.almondplus.websocket;

public final class IndexedName extends ResponseValue {
    public int index;
    public String name;

    public IndexedName(int index, String name) {
        this.index = index;
        this.name = name;
    }
}
