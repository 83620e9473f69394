/*
 * Task posted to the UI thread when a 7008 notification carries no data. It makes the fragment's
 * progress layout visible (0 is View.VISIBLE).
 */
package com.solroza.almondplus.wifiTab;

import android.widget.RelativeLayout;

final class ShowLayoutRunnable implements Runnable {
   final WifiDialogs fragment;

   ShowLayoutRunnable(WifiDialogs fragment) {
      this.fragment = fragment;
   }

   @Override
   public void run() {
      RelativeLayout progressLayout = (RelativeLayout)this.fragment.getView().findViewById(2131690895);
      progressLayout.setVisibility(0);
   }
}
