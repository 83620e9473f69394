/*
 * Submit handler for the list screens. It needs a selection, then either sends the remove request
 * or stops the timer and moves on through showAddedScreen.
 */
package com.solroza.almondplus.devices.adding;

import android.view.View;
import android.widget.Toast;

import com.solroza.almondplus.util.StringUtils;

final class OptionConfirmClickListener implements View.OnClickListener {
   private final DeviceSetupFragment fragment;

   OptionConfirmClickListener(DeviceSetupFragment deviceSetupFragment) {
      fragment = deviceSetupFragment;
   }

   @Override
   public final void onClick(View v) {
      if (!StringUtils.isBlank(fragment.selectedOption)) {
         // RemoveHue sends RemoveIPDevice first; notify calls showAddedScreen once the reply
         // arrives.
         if (fragment.sensorName.equals("RemoveHue")) {
            fragment.addDevice();
         } else {
            fragment.stopTimer();
            fragment.showAddedScreen();
         }
      } else {
         // With nothing picked, selectedOption stays empty and the screen stays as it is.
         Toast.makeText(fragment.context, "Please select an option", Toast.LENGTH_SHORT).show();
      }
   }
}
