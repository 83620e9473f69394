/*
 * Timeout task that startTimer posts on the fragment's main-looper handler. When it fires, it
 * reads timerRunning, sensorName and hueOption to choose the next step. Each branch hands control
 * back to the fragment.
 */
package com.solroza.almondplus.devices.adding;

import com.solroza.almondplus.AlmondPlusActivity;
import com.solroza.almondplus.progress.AlmondProgressDialog;
import com.solroza.almondplus.util.StringUtils;

final class PollTimeoutRunnable implements Runnable {
   private final DeviceSetupFragment fragment;

   PollTimeoutRunnable(DeviceSetupFragment deviceSetupFragment) {
      fragment = deviceSetupFragment;
   }

   @Override
   public final void run() {
      // In Hue modes, a blank hueOption goes back through openNextScreen, while a chosen bridge
      // moves on through showAddedScreen.
      if (fragment.timerRunning && fragment.sensorName.contains("Hue") && StringUtils.isBlank(fragment.hueOption)) {
         fragment.openNextScreen();
      } else if (fragment.timerRunning && fragment.sensorName.contains("Hue") && !StringUtils.isBlank(fragment.hueOption)) {
         fragment.showAddedScreen();
      } else if (fragment.sensorName.equals("Nest") && !StringUtils.isBlank(fragment.hueOption)) {
         AlmondProgressDialog.dismissProgress(AlmondPlusActivity.progressDialog);
         fragment.populateList();
      } else {
         // Other sensors send the picked type, or "Others" when nothing was picked.
         if (fragment.timerRunning)
            fragment.addDevice();
      }
   }
}
