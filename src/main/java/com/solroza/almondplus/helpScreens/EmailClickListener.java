/*
 * Opens an email chooser for reporting an issue, after sending an analytics event. The body begins
 * with blank lines for the user's own text and ends with a footer giving the user's saved address
 * and the device's OS release and model.
 */
package com.solroza.almondplus.helpScreens;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.preference.PreferenceManager;
import android.view.View;

import com.solroza.almondplus.util.Analytics;
import com.solroza.almondplus.util.Logger;

final class EmailClickListener implements View.OnClickListener {
    final SpecificHelp helpActivity;

    EmailClickListener(SpecificHelp helpActivity) {
        this.helpActivity = helpActivity;
    }

    @Override
    public void onClick(View v) {
        Analytics.sendEvent("HELP_ACTION", "Email", "Email");
        Logger.d("specHelp", "in send mail");
        String version = Build.VERSION.RELEASE;
        String model = Build.MODEL;
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(helpActivity.getApplicationContext());
        // Reads the address saved under the "email" key in the default shared preferences; when
        // the key is unset, the "sent from" line is left empty.
        String emailAddr = prefs.getString("email", "");
        String message = "\n\n\n\n\n\n\n\n\n" + "-------------------------" + "\n message sent from: " + emailAddr + "\n MOBILE VERSION is " + version + "\n MODEL is " + model;
        String subject = "Reporting issue";
        Intent email = new Intent(Intent.ACTION_SEND);
        email.putExtra(Intent.EXTRA_EMAIL, new String[]{"support@company.example"});
        email.putExtra(Intent.EXTRA_SUBJECT, subject);
        email.putExtra(Intent.EXTRA_TEXT, message);
        // The message/rfc822 type limits the chooser to apps that handle email, and createChooser
        // makes the user pick one each time.
        email.setType("message/rfc822");
        helpActivity.startActivity(Intent.createChooser(email, "Choose an Email client :"));

    }
}
