/*
 * RuleListView subclass whose onRuleChanged and onRuleSelected do nothing, so calls to either
 * method through it are ignored.
 */
package com.solroza.almondplus.rules;

final class RuleEditorDefaults extends RuleListView {
    final RuleListFragment editor;

    RuleEditorDefaults(RuleListFragment editor) {
        this.editor = editor;
    }

    @Override
    public void onRuleChanged(RuleEntry item, int delay, int duration) {

    }

    @Override
    public void onRuleSelected(int ruleNo, String type) {

    }
}
