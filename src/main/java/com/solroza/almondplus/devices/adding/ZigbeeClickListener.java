/*
 * Handles the Zigbee button on the no-bridge screen. It stops the timer and opens
 * AddingDeviceFragment at InitialZigbee for HueBulb.
 */
package com.solroza.almondplus.devices.adding;

import android.os.Bundle;
import android.view.View;

import com.solroza.almondplus.container.ContainerFragment;

final class ZigbeeClickListener implements View.OnClickListener {
   private final DeviceSetupFragment fragment;

   ZigbeeClickListener(DeviceSetupFragment deviceSetupFragment) {
      fragment = deviceSetupFragment;
   }

   @Override
   public final void onClick(View v) {
      fragment.stopTimer();
      // This local shadows the field, so the parent lookup below must use this.fragment to reach
      // the setup fragment.
      AddingDeviceFragment fragment = new AddingDeviceFragment();
      Bundle args = new Bundle();
      args.putString("ScreenType", "InitialZigbee");
      args.putSerializable("sensorName", "HueBulb");
      fragment.setArguments(args);
      ContainerFragment containerFragment = (ContainerFragment) this.fragment.getParentFragment();
      containerFragment.switchFragment(fragment, false);
   }
}
