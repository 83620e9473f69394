/*
 * Handles the button under the Nest code entry. In submit mode it checks the typed code and starts
 * the add request. In the other mode it goes straight to the added-device screen.
 */
package com.solroza.almondplus.devices.adding;

import android.view.View;
import android.widget.Toast;

import com.solroza.almondplus.AlmondPlusActivity;
import com.solroza.almondplus.R;
import com.solroza.almondplus.customObjects.customizedUIComponents.NKEditText;
import com.solroza.almondplus.util.AppUtils;

final class CodeEntryClickListener implements View.OnClickListener {
   private final DeviceSetupFragment fragment;
   private final Boolean isSubmitMode;
   private final NKEditText optionEdit;

   CodeEntryClickListener(DeviceSetupFragment deviceSetupFragment, Boolean isSubmit, NKEditText optionEdit) {
      fragment = deviceSetupFragment;
      isSubmitMode = isSubmit;
      this.optionEdit = optionEdit;
   }

   @Override
   public final void onClick(View v) {
      // createButtonListener passes true only for the code-entry Submit button; the next buttons
      // on the Nest list and the no-bridge screen pass false.
      if (isSubmitMode) {
         // Stored before any check, so a rejected code still replaces hueOption.
         fragment.hueOption = optionEdit.getText().toString();
         if (!fragment.hueOption.equals("")) {
            // The code must be exactly eight characters: "abcd1234" passes, while "abc" or
            // "abcdefghi" get the toast. An empty field gets the same toast from the outer check.
            if (fragment.hueOption.length() == 8) {
               AppUtils.hideKeyboard(fragment.getActivity());
               fragment.addDevice();
               // addDevice sends first; notify dismisses this 6000 ms dialog when an add reply
               // arrives.
               AlmondPlusActivity.showProgressDialog(fragment.getString(R.string.progress_title), null, 6000);
            } else {
               Toast.makeText(fragment.context, "Please enter 8 Letter code", Toast.LENGTH_SHORT).show();
            }
         } else {
            Toast.makeText(fragment.context, "Please enter 8 Letter code", Toast.LENGTH_SHORT).show();
         }
      } else {
         fragment.showAddedScreen();
      }
   }
}
