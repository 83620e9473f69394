package com.solroza.almondplus.accounts;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.EditText;

/**
 * View helpers shared by the account cards and the profile block.
 */
final class ViewHelper {

    /**
     * The result is sized to fit the whole rotated image, so a 90 degree turn swaps the sides.
     */
    static Bitmap rotateBitmap(Bitmap source, float angle) {
        Matrix matrix = new Matrix();
        matrix.postRotate(angle);
        return Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix, true);
    }

    /**
     * Underlines the whole text, which gives the link look of the add, edit, save and remove texts.
     */
    static SpannableString toLinkText(String text) {
        SpannableString content = new SpannableString(text);
        content.setSpan(new UnderlineSpan(), 0, content.length(), 0);
        return content;
    }

    /**
     * Returns the account card that holds the view, or null when the view is on no card. The card's
     * tag is its almond's MAC.
     */
    static View findContainer(View view) {
        ViewParent parent = view.getParent();
        while (parent != null && !(parent instanceof AccountView)) {
            parent = parent.getParent();
        }
        return (View) parent;
    }

    /**
     * Visibility is set first because a view that is gone cannot take focus.
     */
    static void enableEditing(EditText editText) {
        editText.setVisibility(View.VISIBLE);
        editText.setFocusable(true);
        editText.setFocusableInTouchMode(true);
        editText.requestFocus();
    }

    /**
     * A view that is already detached is left as it is.
     */
    static void removeAccountView(View view) {
        if (view.getParent() != null) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
    }
}
