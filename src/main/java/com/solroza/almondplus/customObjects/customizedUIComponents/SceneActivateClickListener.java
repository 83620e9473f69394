/*
 * Activates a SceneButton on tap. It notifies the button's action listener with the view id, then
 * reports the button's tag string at index 0.
 */
package com.solroza.almondplus.customObjects.customizedUIComponents;

import android.view.View;

final class SceneActivateClickListener implements View.OnClickListener {
    final SceneButton button;

    SceneActivateClickListener(SceneButton button) {
        this.button = button;
    }

    @Override
    public final void onClick(View v) {
        // activate
        button.actionListener.onIndexChanged(button.getId());
        // The tag is read at tap time, so whatever string was last stored on the button is the
        // value sent.
        button.listener.onIndexValue(0, (String) button.button.getTag());
    }
}
