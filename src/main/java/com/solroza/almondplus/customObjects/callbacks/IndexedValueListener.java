/*
 * Callback receiving an integer index paired with a string value.
 */
package com.solroza.almondplus.customObjects.callbacks;

public interface IndexedValueListener {
  void onIndexValue(int index, String value);
}
