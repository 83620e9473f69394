/*
 * Flips one LED button on or off and writes the new state into ledBits at index 7 - id. Button id
 * 0 sets ledBits[7] and id 5 sets ledBits[2].
 */
package com.solroza.almondplus.devices;

import android.view.View;

import com.solroza.almondplus.customObjects.customizedUIComponents.NKButton;
import com.solroza.almondplus.util.StringUtils;

final class LedToggleListener implements View.OnClickListener {
    final IrExtenderFragment fragment;

    LedToggleListener(IrExtenderFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View v) {

        if (StringUtils.equalsIgnoreCaseNullSafe((String) v.getTag(), "false")) {
            this.fragment.setLedState((NKButton) v, true);
        } else {
            this.fragment.setLedState((NKButton) v, false);
        }
        // The tag is read after setLedState, so it holds the new state: "true" gives '1'.
        char c = StringUtils.equalsIgnoreCaseNullSafe((String) v.getTag(), "false") ? '0' : '1';
        this.fragment.ledBits[(8 - v.getId()) - 1] = c;
    }
}
