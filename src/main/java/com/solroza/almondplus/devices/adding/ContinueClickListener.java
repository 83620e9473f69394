/*
 * Click handler for the Nest connect link that forwards straight to openNextScreen and leaves the
 * setup screen.
 */
package com.solroza.almondplus.devices.adding;

import android.view.View;

final class ContinueClickListener implements View.OnClickListener {
   private final DeviceSetupFragment fragment;

   ContinueClickListener(DeviceSetupFragment deviceSetupFragment) {
      fragment = deviceSetupFragment;
   }

   @Override
   public final void onClick(View v) {
      fragment.openNextScreen();
   }
}
