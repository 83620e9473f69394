/*
 * A RuleListView whose rule-changed and rule-selected callbacks are empty; ScenesFragment uses it
 * only to draw each rule's summary inside a list row.
 */
package com.solroza.almondplus.scenes;

import com.solroza.almondplus.rules.RuleEntry;
import com.solroza.almondplus.rules.RuleListView;

final class SceneItemCallback extends RuleListView {
    final ScenesFragment f;

    SceneItemCallback(ScenesFragment scenesfragment) {
        f = scenesfragment;
    }

    @Override
    public void onRuleChanged(RuleEntry ruleEntry, int i, int j) {
    }

    @Override
    public void onRuleSelected(int i, String ruleName) {
    }

}
