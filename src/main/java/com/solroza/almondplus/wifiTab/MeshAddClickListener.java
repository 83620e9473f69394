/*
 * Click handler for the add button of the mesh list. It acts only when
 * Dashboard.isModeRestricted() returns true and the clicked view's tag is exactly "*?add*";
 * otherwise it shows the mode-change toast or does nothing. On a matching click it either resets
 * the fragment or sends a Rai2UpMobile slave command and shows a progress dialog, depending on the
 * connection type.
 */
package com.solroza.almondplus.wifiTab;

import android.view.View;

import com.solroza.almondplus.AlmondPlusActivity;
import com.solroza.almondplus.R;
import com.solroza.almondplus.cloud.SendRequestTask;
import com.solroza.almondplus.connection.ConnectionManager;
import com.solroza.almondplus.dashboard.Dashboard;
import com.solroza.almondplus.request.CloudRequest;
import com.solroza.almondplus.mesh.SlaveCommand;
import com.solroza.almondplus.util.AppUtils;
import com.solroza.almondplus.util.Logger;

/*
Button click listener for add button in mesh list
 */
final class MeshAddClickListener implements View.OnClickListener {
    final RouterSummaryAdapter owner;

    MeshAddClickListener(RouterSummaryAdapter parent) {
        owner = parent;
    }

    @Override
    public final void onClick(View view) {

        //Check for restricted mode
        if (!Dashboard.isModeRestricted()) {
            AppUtils.showToast(owner.fragment.getResources().getString(R.string.toast_mode_change_not_allow), owner.fragment.getActivity());

        } else {
            // toString is called on the tag here, so the clicked view must carry a non-null tag.
            Logger.debug("mesh_on_click", "in onClick" + view.getTag().toString() + "boolean " + view.getTag().toString().isEmpty());


            if (view.getTag().toString().equals("*?add*")) {
                Logger.debug("mesh_on_click", "in IF");
                // With connectionType 1 nothing is sent; the fragment's resetAndNotify runs
                // instead.
                if (ConnectionManager.connectionType == 1) {
                    owner.fragment.resetAndNotify();
                } else {
                    new SendRequestTask().
                            execute(new CloudRequest[]{new SlaveCommand("Rai2UpMobile", null
                                    , null)});
                    // The dialog is shown after the request is handed to SendRequestTask, with no
                    // timeout listener and a timeout of 0.
                    AlmondPlusActivity.showProgressDialog(owner.fragment.getString(R.string.operation_in_progress_text), null, 0);

                }
            }
        }
    }

}
