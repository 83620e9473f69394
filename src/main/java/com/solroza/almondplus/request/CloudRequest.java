/*
 * Base of the request objects. getType gives each subclass's numeric type, and toJson and
 * toRequestString return null unless a subclass overrides them, as RouterRequest does.
 */
package com.solroza.almondplus.request;

import java.io.Serializable;

import org.json.JSONObject;

public abstract class CloudRequest implements Serializable {

    public boolean hasResponse = false;
    public boolean failed = false;
    public JSONObject extras = null;
    public String commandName;
    public String label;
    public int priority;

    public abstract int getType();

    public void onPrepared() {

    }

    public String toRequestString() {
        return null;
    }

    public JSONObject toJson() {
        return null;
    }
}
