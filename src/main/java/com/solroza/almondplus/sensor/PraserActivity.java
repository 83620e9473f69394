/*
 * An empty Activity subclass with no members or lifecycle overrides.
 */
package com.solroza.almondplus.sensor;

import android.app.Activity;

public class PraserActivity extends Activity {

}
