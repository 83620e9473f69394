/*
 * Handles a tap on a phone-number text view in the help screen. On devices with the telephony
 * feature it opens a dialog titled with the tapped text, whose "call" button hands that text to
 * CallConfirmListener and whose "cancel" button only dismisses.
 */
package com.solroza.almondplus.helpScreens;

import android.app.AlertDialog;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.TextView;

final class CallClickListener implements View.OnClickListener {
    final SpecificHelp helpActivity;

    CallClickListener(SpecificHelp helpActivity) {
        this.helpActivity = helpActivity;
    }

    @Override
    public void onClick(View v) {
        if (helpActivity.getPackageManager().hasSystemFeature(PackageManager.FEATURE_TELEPHONY)) {
            String number = ((TextView) v).getText().toString();
            AlertDialog.Builder builder = new AlertDialog.Builder(helpActivity.activity);
            // The tapped view must be a TextView, because its text serves both as the dialog title
            // and as the number string passed on.
            builder.setPositiveButton("cancel", new DismissListener(this)).setNegativeButton("call", new CallConfirmListener(this, number)).setTitle(((TextView) v).getText());
            builder.show();
        }
    }
}
