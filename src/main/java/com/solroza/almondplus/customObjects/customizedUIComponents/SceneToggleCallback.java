/*
 * Responds to a SceneButton's index change in one of two ways, fixed by the activate flag at
 * construction. When activating, the toggle disables the other buttons around the given position
 * for this scene id; otherwise the button's count is cleared.
 */
package com.solroza.almondplus.customObjects.customizedUIComponents;

import com.solroza.almondplus.customObjects.callbacks.IntValueListener;

final class SceneToggleCallback implements IntValueListener {
    final SceneToggleButton toggle;
    final boolean activate;
    final String sceneId;
    final SceneButton button;

    SceneToggleCallback(SceneToggleButton toggle, boolean activate, String sceneId, SceneButton button) {
        this.toggle = toggle;
        this.activate = activate;
        this.sceneId = sceneId;
        this.button = button;
    }

    @Override
    public final void onIndexChanged(int pos) {
        if (activate) {
            SceneToggleButton.disableOtherButtons(toggle, pos, sceneId);
        } else {
            // The position is ignored in this branch, and only this one button is affected.
            button.setCount(null);
        }
    }
}
