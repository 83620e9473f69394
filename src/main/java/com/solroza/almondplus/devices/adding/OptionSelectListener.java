/*
 * Stores the tapped item's text as selectedOption, which addDevice and showAddedScreen use later,
 * and redraws the list.
 */
package com.solroza.almondplus.devices.adding;

import android.view.View;
import android.widget.AdapterView;

final class OptionSelectListener implements AdapterView.OnItemClickListener {
   private final DeviceSetupFragment fragment;

   OptionSelectListener(DeviceSetupFragment deviceSetupFragment) {
      fragment = deviceSetupFragment;
   }

   @Override
   public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
      fragment.selectedOption = parent.getItemAtPosition(position).toString();
      fragment.refreshAdapter();
   }
}
