/*
 * Device button handler: highlights the tapped button, records its tag as the selected device and
 * opens that device's trigger row.
 */
package com.solroza.almondplus.scenes;

import android.view.View;

final class TriggerClickListener implements View.OnClickListener
{
    final SceneEditFragment fragment;

    TriggerClickListener(SceneEditFragment scene)
    {
        this.fragment = scene;
    }


    @Override
    public final void onClick(View v) {
        fragment.highlightSelectedTrigger(fragment.triggerContainer, v.getId(), v.getTag().toString(), fragment.triggerIndex);
        v.getContentDescription().toString();
        (fragment).addDeviceTrigger((String) v.getTag());
    }
}
