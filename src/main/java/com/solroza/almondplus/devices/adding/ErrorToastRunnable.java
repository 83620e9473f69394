package com.solroza.almondplus.devices.adding;

import android.widget.Toast;

import com.solroza.almondplus.devices.bridge.DeviceResult;
import com.solroza.almondplus.util.StringUtils;

/**
 * Shows the server's reason for a failed request, or a fixed fallback when the reason is blank.
 * notify() posts it to the UI thread.
 */
final class ErrorToastRunnable implements Runnable {
   private final DeviceSetupFragment fragment;
   private final DeviceResult entry;

   ErrorToastRunnable(DeviceSetupFragment deviceSetupFragment, DeviceResult cloudCommand) {
      fragment = deviceSetupFragment;
      entry = cloudCommand;
   }

   @Override
   public final void run() {
      String errorMessage;
      if (StringUtils.isBlank(entry.getReason())) {
         errorMessage = "Sorry! could not save ";
      } else {
         errorMessage = entry.getReason();
      }
      Toast.makeText(fragment.context, errorMessage, Toast.LENGTH_SHORT).show();
   }
}
