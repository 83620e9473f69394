/*
 * Click handler for the go-to-settings button on the info screen. It calls openNextScreen, which
 * stops the timer before it leaves.
 */
package com.solroza.almondplus.devices.adding;

import android.view.View;

final class NextScreenClickListener implements View.OnClickListener {
   private final DeviceSetupFragment fragment;

   NextScreenClickListener(DeviceSetupFragment deviceSetupFragment) {
      fragment = deviceSetupFragment;
   }

   @Override
   public final void onClick(View v) {
      fragment.openNextScreen();
   }
}
