/*
 * Toggles a SceneButton between enabled and disabled, using its container's tag as the current
 * state. A tag of "false" (any case) enables the button, notifies the action listener with the
 * view id, and reports the button's tag. Any other tag, including null, disables it and reports
 * null at index 0.
 */
package com.solroza.almondplus.customObjects.customizedUIComponents;

import android.view.View;

import com.solroza.almondplus.util.Logger;
import com.solroza.almondplus.util.StringUtils;

final class SceneToggleClickListener implements View.OnClickListener {
    final SceneButton button;

    SceneToggleClickListener(SceneButton button) {
        this.button = button;
    }

    @Override
    public final void onClick(View v) {

        // The tag is logged on every click, whichever branch follows.
        Logger.error("SceneButton", "onClick Off Button TAg value " + button.container.getTag());

        if (StringUtils.equalsIgnoreCaseNullSafe((String) button.container.getTag(), "false")) {

            button.enable();
            button.actionListener.onIndexChanged(button.getId());
            button.listener.onIndexValue(0, (String) button.button.getTag());

        } else {

            button.disable();
            button.listener.onIndexValue(0, null);

        }
    }
}
