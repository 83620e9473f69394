/*
 * Task that WifiDialogs.notify posts to the UI thread. It hands a cloud response to
 * handleResponse, then calls refreshBands to redraw the band rows from the current list.
 */
package com.solroza.almondplus.wifiTab;

import com.solroza.almondplus.request.CloudRequest;

final class RefreshRunnable2 implements Runnable {
   final WifiDialogs fragment;
   final CloudRequest request;

   RefreshRunnable2(WifiDialogs fragment, CloudRequest request) {
      this.fragment = fragment;
      this.request = request;
   }

   @Override
   public void run() {
      this.fragment.handleResponse(this.request);
      this.fragment.refreshBands();
   }
}
