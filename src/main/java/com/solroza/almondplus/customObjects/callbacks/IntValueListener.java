/*
 * Callback receiving one integer value, declared as an index change.
 */
package com.solroza.almondplus.customObjects.callbacks;

public interface IntValueListener {
  void onIndexChanged(int value);
}
