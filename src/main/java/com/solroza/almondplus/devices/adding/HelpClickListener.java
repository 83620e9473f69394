/*
 * Click handler for the help hint. It calls the fragment's cancel, whose destination depends on
 * sensorName.
 */
package com.solroza.almondplus.devices.adding;

import android.view.View;

final class HelpClickListener implements View.OnClickListener {
   private final DeviceSetupFragment fragment;

   HelpClickListener(DeviceSetupFragment deviceSetupFragment) {
      fragment = deviceSetupFragment;
   }

   @Override
   public final void onClick(View v) {
      fragment.cancel();
   }
}
