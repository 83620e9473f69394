/*
 * Carries one boolean flag as a response value.
 */
package com.solroza.almondplus.websocket;

public final class BooleanValue extends ResponseValue {
    public boolean flag;

    public BooleanValue(boolean falg) {
        this.flag = falg;
    }
}
