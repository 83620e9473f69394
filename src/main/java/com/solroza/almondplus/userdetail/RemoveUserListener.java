/*
 * Click handler that asks the cloud to remove the user being edited, sending the ids of the
 * devices cached for that user, then shows a progress message.
 */
package com.solroza.almondplus.userdetail;

import android.view.View;

import com.solroza.almondplus.AlmondPlusActivity;
import com.solroza.almondplus.cloud.SendRequestTask;
import com.solroza.almondplus.devices.client.ClientInfo;
import com.solroza.almondplus.devices.user.UserRequest;
import com.solroza.almondplus.request.CloudRequest;
import com.solroza.almondplus.request.CurrentAlmond;

import java.util.ArrayList;

import org.json.JSONArray;

final class RemoveUserListener implements View.OnClickListener {
    final NewUserFragment owner;

    RemoveUserListener(NewUserFragment fragment) {
        this.owner = fragment;
    }

    @Override
    public final void onClick(View v) {
        // When the fragment has no user name or the cache holds no entry for it, nothing is sent
        // and no progress is shown.
        if (owner.userName != null && CurrentAlmond.cache.get(this.owner.userName) != null) {
            ArrayList<Integer> devices = (ArrayList<Integer>) CurrentAlmond.cache.get(this.owner.userName);
            JSONArray oldDevices = new JSONArray();
            // Cached ids whose device is missing from CurrentAlmond.clientsById are skipped; for
            // cached ids 3 and 7 with only 3 known, the request carries [3].
            for (int index : devices) {
                ClientInfo device = (ClientInfo) CurrentAlmond.clientsById.get(index);
                if (device != null) {
                    oldDevices.put(device.id);
                }
            }
            UserRequest request = new UserRequest("RemoveUser", this.owner.userName, null, oldDevices, null);
            new SendRequestTask().execute(new CloudRequest[]{request});
            AlmondPlusActivity.showProgressDialog(this.owner.getContext().getString(2131232813), null, 0);
        }
    }
}
