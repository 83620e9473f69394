/*
 * Receives callbacks from the scene's summary list: selecting an entry prunes and redraws the
 * entries, and reopens the device row when the selected device is the highlighted one.
 */
package com.solroza.almondplus.scenes;

import com.solroza.almondplus.rules.RuleEntry;
import com.solroza.almondplus.rules.RuleListView;
import com.solroza.almondplus.util.ParseUtils;
import com.solroza.almondplus.util.StringUtils;

final class TriggerChangeListener extends RuleListView
{
	final SceneEditFragment fragment;


	TriggerChangeListener(SceneEditFragment scene)
	{
		this.fragment = scene;
	}

	@Override
	public void onRuleChanged(RuleEntry changedEntry, int oldIndex, int newIndex)
	{

	}

	@Override
	public void onRuleSelected(int deviceId, String category)
	{
		fragment.refreshTriggers();

        // selectedTrigger holds a device id as text; "time" and blank values never match.
        if (!fragment.selectedTrigger.equalsIgnoreCase("time") && (!StringUtils.isBlank(fragment.selectedTrigger)&& ParseUtils.toInt(fragment.selectedTrigger) == deviceId)) {
            fragment.addDeviceTrigger(String.valueOf(deviceId));
        }
	}
}
