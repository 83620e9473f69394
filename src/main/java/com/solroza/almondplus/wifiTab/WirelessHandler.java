/*
 * Handler that each WifiDialogs instance creates. For every message, it reads msg.obj as a
 * PushRequest and dismisses the shared progress dialog from AlmondPlusActivity.
 */
package com.solroza.almondplus.wifiTab;

import android.os.Handler;
import android.os.Message;

import com.solroza.almondplus.AlmondPlusActivity;
import com.solroza.almondplus.progress.AlmondProgressDialog;
import com.solroza.almondplus.request.PushRequest;

final class WirelessHandler extends Handler {
   final WifiDialogs fragment;

   WirelessHandler(WifiDialogs fragment) {
      super();
      this.fragment = fragment;
   }

   @Override
   public void handleMessage(Message msg) {
      // msg.obj must be a PushRequest; an object of another type makes the cast throw a
      // ClassCastException.
      PushRequest pushRequest = (PushRequest)msg.obj;
      AlmondProgressDialog.dismissProgress(AlmondPlusActivity.progressDialog);
      if(!pushRequest.getEnabled()) {
      }

   }
}
