/*
 * Places a phone call for the number chosen in the call dialog, dialing only the part of the text
 * that follows a closing parenthesis.
 */
package com.solroza.almondplus.helpScreens;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.support.v4.app.ActivityCompat;

import com.solroza.almondplus.util.Logger;

final class CallConfirmListener implements DialogInterface.OnClickListener {
    final CallClickListener clickListener;
    final String number;

    CallConfirmListener(CallClickListener clickListener, String number) {
        this.clickListener = clickListener;
        this.number = number;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        Intent intent = new Intent(Intent.ACTION_CALL);
        // the number follows the closing parenthesis
        int index = number.indexOf(')');

        Logger.d("in call Intent", "number " + number.substring(index + 1));
        // Dialing starts two characters past the ')', so one separator is skipped. For "Sales)
        // 123" the ')' is at index 5, the log shows " 123" from index 6, and the URI is "tel:123"
        // from index 7.
        intent.setData(Uri.parse("tel:" + (number.substring(index + 2))));
        // The call starts only when CALL_PHONE is already granted; otherwise confirming does
        // nothing, and no permission request is made here.
        if (ActivityCompat.checkSelfPermission(clickListener.helpActivity.activity, Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED) {
            clickListener.helpActivity.startActivity(intent);
        }

    }
}
