/*
 * Back-button handler that calls WifiDialogs.cancel, which either swaps the panels back or pops
 * the back stack.
 */
package com.solroza.almondplus.wifiTab;

import android.view.View;

final class WirelessClickListener implements View.OnClickListener {
   final WifiDialogs fragment;

   WirelessClickListener(WifiDialogs fragment) {
      this.fragment = fragment;
   }

   @Override
   public void onClick(View v) {
      this.fragment.cancel();
   }
}
