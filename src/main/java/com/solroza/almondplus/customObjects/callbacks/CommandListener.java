/*
 * Callback taking a device row, a command string and a value.
 */
package com.solroza.almondplus.customObjects.callbacks;

import com.solroza.almondplus.devicedata.ElementRow;

public interface CommandListener {

    public void onAction(ElementRow device, String command, String value);

}
