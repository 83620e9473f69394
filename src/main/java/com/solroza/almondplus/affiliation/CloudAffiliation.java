/*
 * Screen where the user enters an affiliation code to link an Almond remotely. isAllowed rejects a
 * blank code, and onReconnect sends an AffiliationRequest through a background task with a
 * progress message. Replies reach notify by request code. On 1026 with success, this screen closes
 * and the success screen opens with the response. On 1023 without success, the failure screen
 * opens on top.
 */
package com.solroza.almondplus.affiliation;

import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;

import com.solroza.almondplus.BaseActivity;
import com.solroza.almondplus.R;
import com.solroza.almondplus.cloud.ActionBackgroundTask;
import com.solroza.almondplus.connection.ConnectionManager;
import com.solroza.almondplus.customObjects.customizedUIComponents.NKButton;
import com.solroza.almondplus.helpScreens.HelpCenterFragment;
import com.solroza.almondplus.request.CloudRequest;
import com.solroza.almondplus.util.Analytics;
import com.solroza.almondplus.util.Logger;
import com.solroza.almondplus.util.StringUtils;

public class CloudAffiliation extends BaseActivity {
    /**
     * These are the request codes this screen registers for through getCodes. They match the two
     * branches in notify.
     */
    private static final int[] requestCodes = {1026, 1023};

    @Override
    public final int[] getCodes() {
        return requestCodes;
    }

    /**
     * Opens local affiliation with from=Affiliation. There, this makes the form start empty and
     * makes back also finish that screen.
     */
    public void onAddLocal(View view) {
        Intent localConnectionIntent = new Intent(currentActivity, LocalAffiliation.class);
        localConnectionIntent.putExtra("from", "Affiliation");
        startActivity(localConnectionIntent);
    }

    public void onBack(View v) {
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.cloud_affiliation);
        // Opens the remote-connection tip only when checkFirstVisit returns 0.
        if (HelpCenterFragment.checkFirstVisit("help_cloudaffiliation", this) == 0) {
            HelpCenterFragment.openHelpTopic(this, "Quick Tips", getResources().getString(R.string.remote_connection_tip));
        }
        bindEditorAction(R.id.txtAffiliationCode);
        View backBtn = findViewById(R.id.back);
        backBtn.setOnClickListener(new BackClickListener(this));
        final NKButton linkRemoteBtn = (NKButton) findViewById(R.id.LinkRemote);
        Drawable linkRemoteButtonDrawable = linkRemoteBtn.getBackground();
        // Multiplies the green button color into the link button's background drawable.
        linkRemoteButtonDrawable.setColorFilter(getResources().getColor(R.color.btn_color_green_nm), PorterDuff.Mode.MULTIPLY);
    }


    public void showHelpScreen(View v) {
        HelpCenterFragment.openHelpTopic(this, "Quick Tips", "Link Almond");
    }


    @Override
    public final void notify(int method, CloudRequest request) {
        AffiliationResponse response = (AffiliationResponse) request;
        // Both codes arrive as an AffiliationResponse. On success this screen finishes before the
        // success screen starts, so back from there does not return to code entry.
        if (method == 1026) {
            if (response.getSuccess()) {
                finish();
                Logger.e("Affiliation", "Calling AffiliationSuccess");
                Intent intent = new Intent(this, CloudAffiliationSuccess.class);
                intent.putExtra("com.solroza.almondplus.cloud.Affiliation.response", response);

                startActivity(intent);
            }
        } else if (method == 1023) {
            // On a failed 1023, this screen stays open under the failure screen, so retry or back
            // there returns here with the code still typed.
            if (!response.getSuccess()) {
                Logger.e("Affiliation", "Calling Affiliationfail");
                Intent intent = new Intent(this, AffiliationFailure.class);
                startActivity(intent);
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        ConnectionManager.connect(0);
    }

    @Override
    protected final void onReconnect() {
        // Clears any earlier validation message before sending. The code is trimmed, so
        // surrounding spaces are not sent.
        findViewById(R.id.code_msg).setVisibility(View.GONE);

        AffiliationRequest request = new AffiliationRequest();
        String code = ((EditText) findViewById(R.id.txtAffiliationCode)).getEditableText().toString().trim();
        request.setCode(code);

        new ActionBackgroundTask(this, getResources().getString(R.string.progress_wait_msg)).execute(request);
        Analytics.sendScreen("Affiliation");
    }

    @Override
    protected final boolean isAllowed() {
        // A blank code returns false and shows the invalid-code message. A non-blank code returns
        // true but does not hide a message shown earlier; onReconnect does that.
        final EditText txtBox = (EditText) findViewById(R.id.txtAffiliationCode);
        boolean result = true;
        if (StringUtils.isBlank(txtBox.getText().toString())) {
            result = false;
            TextView msg = (TextView) findViewById(R.id.code_msg);
            msg.setVisibility(View.VISIBLE);
            msg.setText(getResources().getString(R.string.invalidAffiliateText));
        }
        return result;
    }


}
