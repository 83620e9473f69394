/*
 * Applies a local connection test result on the UI thread. The progress dialog is dismissed first.
 * A response code of 0 opens the local failure screen. Any other code restyles the owner into its
 * success state and records the reported MAC with connected set, so the next done tap commits.
 */
package com.solroza.almondplus.affiliation;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.ScrollView;
import android.widget.TextView;

import com.solroza.almondplus.R;
import com.solroza.almondplus.progress.AlmondProgressDialog;
import com.solroza.almondplus.util.Logger;

final class LocalAffiliationResultRunnable implements Runnable {
    final int code;
    final LocalAffiliation owner;
    final String message;

    LocalAffiliationResultRunnable(LocalAffiliation owner, int responseCode, String mac) {
        this.owner = owner;
        code = responseCode;
        message = mac;
    }

    @Override
    public final void run() {
        AlmondProgressDialog.dismissProgress(owner.progressDialog3);
        // Only 0 counts as failure. connected and almondMac stay unchanged, so the next done tap
        // tests again.
        if (code == 0) {
            Intent failureIntent = new Intent(owner.currentActivity, AffiliationFailure.class);
            failureIntent.putExtra("from", "Local");
            owner.startActivity(failureIntent);
        } else {
            Logger.e("LocalAffiliation", "AlmondPlusConstants IP " + owner.almondMac + "_ip");
            // The success styling hides the progress bar and applies the primary color to the
            // background and the done button text. It replaces the heading and help text, grays
            // the cloud link views, and hides the cloud link holder and back button.
            owner.findViewById(R.id.indeterminantBar).setVisibility(View.GONE);
            int color = owner.getResources().getColor(R.color.primary_color_nm);
            ScrollView sv = (ScrollView) owner.findViewById(R.id.scrollView);
            sv.setBackgroundColor(color);


            TextView heading = ((TextView) owner.findViewById(R.id.status_heading));
            ((TextView) owner.findViewById(2131690442)).setText(owner.getResources().getString(R.string.remote_aff_success_almond_name));
            heading.setText(owner.getResources().getString(R.string.remote_aff_done_status));
            ((TextView) owner.findViewById(R.id.help_text)).setText(owner.getResources().getString(R.string.remote_aff_done_help_text));
            Button doneBtn = ((Button) owner.findViewById(R.id.doneBtn));
            doneBtn.setTextColor(color);
            doneBtn.setText(owner.getResources().getString(R.string.remote_aff_done_btn));
            owner.findViewById(R.id.addcloudbtn).setBackgroundColor(owner.getResources().getColor(R.color.bg_color_gray));
            owner.findViewById(2131690291).setBackgroundColor(owner.getResources().getColor(R.color.bg_color_gray));
            owner.findViewById(2131690443).setVisibility(View.GONE);
            owner.findViewById(2131690444).setVisibility(View.GONE);
            owner.findViewById(R.id.addcloudBtnHolder).setVisibility(View.GONE);
            owner.findViewById(R.id.back).setVisibility(View.GONE);

            // onDone's next call reads these, so it saves the reported MAC and not the one used
            // for the test.
            owner.almondMac = message;
            owner.connected = true;

        }
    }
}
