/*
 * Carries one text string as a response value.
 */
package com.solroza.almondplus.websocket;

public final class StringValue extends ResponseValue {

    public String text;
    
    StringValue(String text) {
        this.text = text;
    }
}
