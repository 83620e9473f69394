/*
 * Click handler for the eye icon beside the local password field. It toggles the field between
 * plain and masked text and swaps the icon to match. Only an input type exactly equal to
 * TYPE_CLASS_TEXT counts as plain text. Any other value, flags included, switches to plain text on
 * the tap.
 */
package com.solroza.almondplus.affiliation;

import android.text.InputType;
import android.view.View;
import android.widget.ImageView;

import com.solroza.almondplus.R;
import com.solroza.almondplus.customObjects.customizedUIComponents.NKEditText;

final class PasswordVisibilityListener implements View.OnClickListener {
    final LocalAffiliation owner;
    final NKEditText text;
    final ImageView image;

    PasswordVisibilityListener(LocalAffiliation owner, NKEditText text, ImageView image) {
        this.owner = owner;
        this.text = text;
        this.image = image;
    }

    @Override
    public final void onClick(View v) {
        if (text.getInputType() == InputType.TYPE_CLASS_TEXT) {
            text.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            // While masked, the reveal icon shows, the same icon LocalAffiliation.onCreate sets at
            // start.
            image.setImageDrawable(owner.getResources().getDrawable(R.drawable.remote_registration_reveal_nm));
        } else {
            text.setInputType(InputType.TYPE_CLASS_TEXT);
            image.setImageDrawable(owner.getResources().getDrawable(R.drawable.remote_registration_hide_nm));
        }
    }
}
