/*
 * Task posted to the UI thread for a 7008 response from an AL3 almond that has no reply. It shows
 * the WiFi dialog, passing the request's command name as the comma-separated list and a resource
 * string as the format.
 */
package com.solroza.almondplus.wifiTab;

import com.solroza.almondplus.request.CloudRequest;

final class ShowMessageRunnable implements Runnable {
   final WifiDialogs fragment;
   final CloudRequest request;

   ShowMessageRunnable(WifiDialogs fragment, CloudRequest request) {
      this.fragment = fragment;
      this.request = request;
   }

   @Override
   public void run() {
      WifiDialogs.showWifiDialog(this.request.commandName, this.fragment.getActivity(), this.fragment.getActivity().getResources().getString(2131233111));
   }
}
