/*
 * Runs on the UI thread when a type 7 router response arrives while a share is pending. It takes
 * the first network whose band equals WifiDialogs.shareBand and whose password is not "*", and
 * opens the system share chooser with its SSID, password and band as plain text. It then clears
 * both static share fields.
 */
package com.solroza.almondplus.wifiTab;

import android.content.Intent;

import com.solroza.almondplus.router.RouterInfo;
import com.solroza.almondplus.router.RouterResponse;
import com.solroza.almondplus.router.WifiNetwork;
import com.solroza.almondplus.util.Logger;

import java.util.Iterator;

final class ShareWifiRunnable implements Runnable {
   final WifiDialogs fragment;
   final RouterResponse response;

   ShareWifiRunnable(WifiDialogs fragment, RouterResponse response) {
      this.fragment = fragment;
      this.response = response;
   }

   @Override
   public void run() {
      Logger.d("WirelessSettingsActivity", "converting to generic router cmnd");
      // The response's parent is cast to RouterInfo. When it is null, nothing is shared and both
      // share fields stay as they were.
      RouterInfo routerInfo = (RouterInfo)this.response.getParent();
      if(routerInfo != null) {
         Iterator localIterator = routerInfo.wirelessSettings.iterator();

         while(localIterator.hasNext()) {
            WifiNetwork wifiNetwork = (WifiNetwork)localIterator.next();
            // A network whose password is "*" is never shared. The break stops the search at the
            // first match, so only one chooser opens.
            if(wifiNetwork.band.equals(WifiDialogs.shareBand) && !wifiNetwork.password.equals("*")) {
               Intent sharingIntent = new Intent("android.intent.action.SEND");
               sharingIntent.setType("text/plain");
               String toShare = "WiFi : " + wifiNetwork.ssid + " \nPassword : " + wifiNetwork.password + " \nBand : " + wifiNetwork.band;
               sharingIntent.putExtra("android.intent.extra.TEXT", toShare);
               this.fragment.context.startActivity(Intent.createChooser(sharingIntent, "Share using"));
               break;
            }
         }

         // The share fields are reset whether or not a network matched, so a later type 7 response
         // is redrawn instead of shared.
         WifiDialogs.sharePending = false;
         WifiDialogs.shareBand = "";
      }
   }
}
