/*
 * Saves the emergency contact form when its header title is clicked. It copies every input into
 * the fragment's fields and builds a map of the non-blank values, trimmed. It then sends that map
 * as a UserProfileUpdateRequest through SendRequestTask with a progress dialog up, and the reply
 * arrives in EmergencyContactFragment.notify. When no text value is filled in, nothing is sent and
 * the flow goes straight to the security PIN screen.
 */
package com.solroza.almondplus.security;

import android.os.Bundle;
import android.view.View;

import com.solroza.almondplus.AlmondPlusActivity;
import com.solroza.almondplus.cloud.SendRequestTask;
import com.solroza.almondplus.container.ContainerFragment;
import com.solroza.almondplus.request.CloudRequest;
import com.solroza.almondplus.util.AppUtils;
import com.solroza.almondplus.util.StringUtils;

import java.util.HashMap;

final class SaveContactClickListener implements View.OnClickListener {
    final EmergencyContactFragment owner;

    SaveContactClickListener(EmergencyContactFragment localcontrols_contactform) {
        this.owner = localcontrols_contactform;
    }

    @Override
    public final void onClick(View view) {
        // Keys are the same names the form reads from the profile JSON in onCreateView.
        HashMap hashmap = new HashMap();
        owner.firstName = owner.firstNameField.getText().toString();
        owner.primaryNo = owner.primaryNumberField.getText().toString();
        owner.secondaryName = owner.secondaryNameField.getText().toString();
        owner.secondaryNo = owner.secondaryNumberField.getText().toString();
        owner.addressLine1 = owner.addressLine1Field.getText().toString();
        owner.zipCode = owner.zipCodeField.getText().toString();
        owner.city = owner.cityField.getText().toString();
        owner.state = owner.stateField.getText().toString();
        owner.description = owner.descriptionField.getText().toString();

        // Blank values are left out rather than sent empty, so a field the user clears is not part
        // of the request. Example: if only the zip field holds " 12345 ", the map is
        // {ZipCode=12345} before CallPolice is added.
        if (!StringUtils.isBlank(owner.firstName)) {
            hashmap.put("FirstName", owner.firstName.trim());
        }
        // lastName comes from the loaded profile, so a profile with a non-blank last name always
        // makes the map non-empty and the send path is taken.
        if (!StringUtils.isBlank(owner.lastName)) {
            hashmap.put("LastName", owner.lastName.trim());
        }
        if (!StringUtils.isBlank(owner.addressLine1)) {
            hashmap.put("AddressLine1", owner.addressLine1.trim());
        }
        if (!StringUtils.isBlank(owner.zipCode)) {
            hashmap.put("ZipCode", owner.zipCode.trim());
        }
        if (!StringUtils.isBlank(owner.primaryNo)) {
            hashmap.put("PrimaryNo", owner.primaryNo.trim());
        }
        if (!StringUtils.isBlank(owner.secondaryName)) {
            hashmap.put("SecondaryName", owner.secondaryName.trim());
        }
        if (!StringUtils.isBlank(owner.secondaryNo)) {
            hashmap.put("SecondaryNo", owner.secondaryNo.trim());
        }
        if (!StringUtils.isBlank(owner.state)) {
            hashmap.put("State", owner.state.trim());
        }
        if (!StringUtils.isBlank(owner.description)) {
            hashmap.put("Description", owner.description.trim());
        }
        if (!StringUtils.isBlank(owner.city)) {
            hashmap.put("City", owner.city.trim());
        }
        // CallPolice is added only after this check, so the switch alone never causes a request to
        // be sent.
        if (!hashmap.isEmpty()) {
            String s;
            HashMap hashmap1;
            // Sent as the text "1" or "0", which onCreateView parses back into the switch state.
            if (owner.callPolice) {
                s = "1";
            } else {
                s = "0";
            }
            hashmap.put("CallPolice", s);
            hashmap1 = hashmap;
            // The progress dialog stays up until ShowResultRunnable dismisses it when the cloud
            // reply arrives.
            AlmondPlusActivity.showProgressDialog(owner.getResources().getString(2131231237), null, 0);
            (new SendRequestTask()).execute(new CloudRequest[]{
                    new UserProfileUpdateRequest(hashmap1.keySet(), hashmap1)
            });
            return;
        } else {
            // Same destination as a successful save: the keyboard is hidden and a
            // SecurityPinFragment replaces this form in the parent container.
            AppUtils.hideKeyboard(owner.getActivity());
            SecurityPinFragment securitypinfragment = new SecurityPinFragment();
            Bundle bundle = new Bundle();
            bundle.putString("ScreenName", "SecurityPin");
            securitypinfragment.setArguments(bundle);
            ((ContainerFragment) owner.getParentFragment()).switchFragment(securitypinfragment, false);
            return;
        }
    }
}
