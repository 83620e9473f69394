/*
 * Callback receiving a device row when that row has changed.
 */
package com.solroza.almondplus.customObjects.callbacks;

import com.solroza.almondplus.devicedata.ElementRow;

public interface DeviceUpdateListener {
  void onDeviceChanged(ElementRow device);
}
