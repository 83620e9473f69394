/*
 * Toggles whether a row's password field shows its text. The row view's tag must hold its
 * WifiRowHolder. Each click flips wepField between plain and masked input, puts the cursor after
 * the last character and swaps passwordIcon's drawable to match.
 */
package com.solroza.almondplus.wifiTab;

import android.graphics.drawable.Drawable;
import android.text.InputType;
import android.view.View;
import android.widget.ImageView;

import com.solroza.almondplus.R;
import com.solroza.almondplus.customObjects.customizedUIComponents.NKEditText;

final class PasswordVisibilityListener implements View.OnClickListener {
    final WifiListView owner;
    final View passwordRow;

    PasswordVisibilityListener(final WifiListView wifiListView,
                               final View passwordRow) {
        this.owner = wifiListView;
        this.passwordRow = passwordRow;
    }

    @Override
    public void onClick(View v) {
        WifiRowHolder rowHolder = (WifiRowHolder) passwordRow.getTag();
        NKEditText editText = rowHolder.wepField;
        ImageView imageView = rowHolder.passwordIcon;
        // Only an input type exactly equal to TYPE_CLASS_TEXT counts as visible and becomes
        // masked. Any other value, including text with extra flags, takes the else branch and
        // becomes plain text.
        if (editText.getInputType() == InputType.TYPE_CLASS_TEXT) {
            editText.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);
            // Setting the input type can move the cursor, so it is placed back at the end to let
            // typing continue there.
            editText.setSelection(editText.getText().length());
            Drawable drawable = owner.resources.getDrawable(R.drawable.wifi_password_visible);
            imageView.setImageDrawable(drawable);
        } else {
            editText.setInputType(InputType.TYPE_CLASS_TEXT);
            editText.setSelection(editText.getText().length());
            Drawable drawable = owner.resources.getDrawable(R.drawable.wifi_password_invisible);
            imageView.setImageDrawable(drawable);
        }
    }
}
