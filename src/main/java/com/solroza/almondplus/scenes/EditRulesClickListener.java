/*
 * Opens the rule editor from the scene-name dialog: closes that dialog, builds a RuleEditFragment
 * for the same scene and name list, passes the device id, super type and from-device flag as
 * arguments, and swaps it in through the parent ContainerFragment.
 */
package com.solroza.almondplus.scenes;

import android.os.Bundle;
import android.view.View;

import com.solroza.almondplus.container.ContainerFragment;
import com.solroza.almondplus.rules.ScheduleConfig;

import java.util.List;

final class EditRulesClickListener implements View.OnClickListener {
    final SceneEditFragment fragment;
    final ScheduleConfig scene;
    /**
     * Scene names read from the sceneNames asset, handed on unchanged.
     */
    final List triggers;


    EditRulesClickListener(SceneEditFragment fragment, ScheduleConfig scene, List triggers) {
        this.fragment = fragment;
        this.scene = scene;
        this.triggers = triggers;
    }

    @Override
    public final void onClick(View v) {
        fragment.progressDialog.dismiss();
        RuleEditFragment ruleEditFragment = new RuleEditFragment(scene, triggers);
        Bundle bundle = new Bundle();
        bundle.putInt("DeviceID", fragment.deviceId);
        bundle.putInt("DeviceSuperType", fragment.deviceSuperType);
        bundle.putBoolean("isFromDevice",fragment.isFromDevice);
        ruleEditFragment.setArguments(bundle);
        ((ContainerFragment) fragment.getParentFragment()).switchFragment(ruleEditFragment, false);
    }
}
