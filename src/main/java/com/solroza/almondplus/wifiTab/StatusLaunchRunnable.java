package com.solroza.almondplus.wifiTab;

import android.content.Intent;

import com.solroza.almondplus.AlmondPlusActivity;
import com.solroza.almondplus.progress.AlmondProgressDialog;
import com.solroza.almondplus.wifiTab.mesh.Mesh_Refactor;

/**
 * The almond has agreed to add a mesh unit (Rai2UpMobile): the add wizard opens.
 */
final class StatusLaunchRunnable implements Runnable {
    final RouterFragment fragment;

    StatusLaunchRunnable(RouterFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void run() {
        AlmondProgressDialog.dismissProgress(AlmondPlusActivity.progressDialog);
        fragment.startActivity(new Intent(fragment.getActivity(), Mesh_Refactor.class));
    }
}
