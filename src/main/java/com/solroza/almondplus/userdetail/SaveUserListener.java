/*
 * Click handler that saves the user form: it reads the two name fields and the selected devices,
 * stores any chosen photo path, then either closes early or sends an AddUser or UpdateUser
 * request. The early close happens when an existing user keeps a taken name and the same device
 * set, in which case only a change of the kid flag produces requests. Otherwise the fragment's
 * userName and pendingName are set before the request goes out, and a progress dialog is shown.
 */
package com.solroza.almondplus.userdetail;

import android.content.SharedPreferences;
import android.view.View;

import com.solroza.almondplus.AlmondPlusActivity;
import com.solroza.almondplus.R;
import com.solroza.almondplus.cloud.SendRequestTask;
import com.solroza.almondplus.customObjects.customizedUIComponents.NKEditText;
import com.solroza.almondplus.devices.client.ClientInfo;
import com.solroza.almondplus.devices.user.UserRequest;
import com.solroza.almondplus.request.CloudRequest;
import com.solroza.almondplus.util.AppUtils;
import com.solroza.almondplus.util.Logger;
import com.solroza.almondplus.util.StringUtils;

import org.json.JSONArray;

final class SaveUserListener implements View.OnClickListener {
    final NewUserFragment owner;

    SaveUserListener(NewUserFragment fragment) {
        this.owner = fragment;
    }

    @Override
    public final void onClick(View v) {
        AppUtils.hideKeyboard(this.owner.getActivity());
        String newUsername = ((NKEditText) this.owner.rootView.findViewById(R.id.user_name_value)).getText().toString();
        String newPersonalName = ((NKEditText) this.owner.rootView.findViewById(R.id.user_last_name_value)).getText().toString();
        JSONArray newDevices = new JSONArray();
        // Collects the ids of every non-null device in clientsById, walking it by index with
        // keyAt.
        for (int i = 0; i < this.owner.clientsById.size(); i++) {
            ClientInfo DeviceInfo = (ClientInfo) this.owner.clientsById.get(this.owner.clientsById.keyAt(i));
            if (DeviceInfo != null) {
                newDevices.put(DeviceInfo.id);
            }
        }
        // Everything below runs only when isEntryRefused returns false for the entered values.
        if (!NewUserFragment.isEntryRefused(this.owner, newUsername, newPersonalName, newDevices)) {
            // The photo path is stored under "name" or "name|personal name"; entering "Ann" and
            // "Lee" stores it under "Ann|Lee".
            if (!StringUtils.isBlank(this.owner.photoPath)) {
                SharedPreferences.Editor edit = this.owner.prefs.edit();
                String str;
                if (StringUtils.isBlank(newPersonalName)) {
                    str = newUsername;
                } else {
                    str = newUsername + "|" + newPersonalName;
                }
                edit.putString(str, this.owner.photoPath);
                Logger.d("NewUserFragment", "putting img path to pref for " + newUsername + "|" + newPersonalName + " and path is " + this.owner.photoPath);
                edit.apply();
            }
            // The kid flag counts as changed when isKid differs from (oldStatus == 0); for
            // oldStatus 0 and isKid false, kid requests follow.
            int oldStatus = UserUtil.getStatusValue("Kids", this.owner.clientsById);
            Logger.d("NewUserFragment", " add user " + this.owner.addUser + " isExistingName " + NewUserFragment.isClientNameTaken(newUsername, newPersonalName) + " isSameList " + NewUserFragment.hasSameClients(this.owner, newDevices));

            if (!this.owner.addUser && NewUserFragment.isClientNameTaken(newUsername, newPersonalName) && NewUserFragment.hasSameClients(owner, newDevices)) {
                Logger.d("NewUserFragment", "iskid value for user " + this.owner.userName + " is " + this.owner.isKid + " and new val is " + (oldStatus == 0));
                if (this.owner.isKid != (oldStatus == 0)) {
                    NewUserFragment.sendKidRequests(this.owner, NewUserFragment.toIdList(newDevices));
                }
                this.owner.cancel();
                return;
            }
            JSONArray oldDevices = null;
            UserRequest request;
            String action;
            String oldName;
            if (this.owner.addUser) {
                action = "AddUser";
                // For a new user the stored name joins both fields with "|", or is the first field
                // alone when the second is blank.
                this.owner.userName = !StringUtils.isBlank(newPersonalName) ? newUsername + "|" + newPersonalName : newUsername;
                this.owner.pendingName = this.owner.userName;
                oldName = null;
            } else {
                // For an update, userName stays the fragment's existing name, the newly entered
                // name goes in the second name argument, and the previous devices come from
                // currentClients.
                action = "UpdateUser";
                if (StringUtils.isBlank(newPersonalName)) {
                    oldName = newUsername;
                } else {
                    oldName = newUsername + "|" + newPersonalName;
                }
                this.owner.pendingName = oldName;
                oldDevices = NewUserFragment.currentClients(owner);
            }
            request = new UserRequest(action, this.owner.userName, oldName, newDevices, oldDevices);
            // awaitUpdate runs before the request is sent, and only when the kid flag differs from
            // the stored status.
            if (this.owner.isKid != (oldStatus == 0)) {
                NewUserFragment.awaitUpdate(this.owner);
            }
            new SendRequestTask().execute(new CloudRequest[]{request});
            AlmondPlusActivity.showProgressDialog(this.owner.getContext().getString(R.string.loader_message), null, 0);
        }
    }
}
