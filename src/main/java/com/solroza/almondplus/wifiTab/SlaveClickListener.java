package com.solroza.almondplus.wifiTab;

import android.content.Intent;
import android.view.View;

import com.solroza.almondplus.mesh.SlaveInfo;
import com.solroza.almondplus.wifiTab.mesh.AlmondStatus;

/**
 * A mesh tile opens the status page of the almond that the tile carries as its tag.
 */
final class SlaveClickListener implements View.OnClickListener {
    final RouterFragment fragment;

    SlaveClickListener(RouterFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        Intent intent = new Intent(fragment.getActivity(), AlmondStatus.class);
        intent.putExtra("SlaveDetails", (SlaveInfo) view.getTag());
        fragment.startActivity(intent);
    }
}
