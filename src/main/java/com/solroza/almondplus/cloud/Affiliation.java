/*
 * Lets the user link an Almond through the cloud by entering an affiliation code. The code is
 * checked by isCodeValid, then sent by submitAffiliationCode as an AffiliationRequest through
 * SignUpTask, which shows a progress message. The reply comes back to handleResponse under request
 * code 26 and opens either the failure screen or the success screen with the response attached. A
 * link on the screen switches to LocalAffiliation for a local connection instead.
 */
package com.solroza.almondplus.cloud;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.solroza.almondplus.AlmondPlusActivity;
import com.solroza.almondplus.BaseActivity;
import com.solroza.almondplus.LocalAffiliation;
import com.solroza.almondplus.R;
import com.solroza.almondplus.common.Analytics;
import com.solroza.almondplus.sdk.state.SdkState;
import com.solroza.almondplus.sdk.message.AffiliationRequest;
import com.solroza.almondplus.sdk.message.AffiliationResponse;
import com.solroza.almondplus.sdk.message.CloudMessage;
import com.solroza.almondplus.sdk.util.Logger;
import com.solroza.almondplus.sdk.util.StringUtil;

public class Affiliation extends BaseActivity {
    /**
     * The only cloud response code this screen handles; handleResponse tests for the same value.
     */
    private final static int[] requestCodes = new int[]{
            26
    };

    @Override
    public final int[] getRequestCodes() {
        return requestCodes;
    }

    /**
     * "Affiliation" as source makes LocalAffiliation run as a first link rather than an edit.
     */
    public void onAddLocal(final View v) {
        Intent intent = new Intent(context, LocalAffiliation.class);
        intent.putExtra("from", "Affiliation");
        startActivity(intent);
    }

    /**
     * Opens the main screen as a new activity instead of popping the back stack.
     */
    public void onBack(final View v) {
        Intent intent = new Intent(Affiliation.this, AlmondPlusActivity.class);
        startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getActionBar().hide();

        setContentView(R.layout.affiliation_activity);
        TextView addLocal = (TextView) findViewById(R.id.addLocalAlmond);
        String value = getResources().getString(R.string.addLocalAlmondHtml);
        addLocal.setText(Html.fromHtml(value));
        registerInputField(R.id.txtAffiliationCode);
        findViewById(R.id.back).setOnClickListener(new BackClickListener(this));

    }

    /**
     * Responses with any other code are ignored; for code 26 the message is cast to
     * AffiliationResponse.
     */
    @Override
    public final void handleResponse(int responseCode, CloudMessage cloudMsg) {

        if (responseCode == 26) {
            AffiliationResponse affResponse = (AffiliationResponse) cloudMsg;
            // No "from" extra is sent, so AffiliationFailure keeps its default cloud error texts.
            if (!affResponse.isSuccessful()) {
                Intent intent = new Intent(Affiliation.this, AffiliationFailure.class);
                startActivity(intent);
            } else {
                Logger.e("Affiliation", "Calling AffiliationSuccess");
                Intent intent = new Intent(Affiliation.this, AffiliationSuccess.class);
                // AffiliationSuccess reads the response back under this exact key in onResume, so
                // both strings must match.
                intent.putExtra("com.solroza.almondplus.cloud.Affiliation.response", affResponse);
                startActivity(intent);
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * Resets the SDK connection state to 0 each time this screen returns to the front.
     */
    @Override
    protected void onResume() {
        super.onResume();
        SdkState.setConnectionState(0);
    }

    /**
     * Hides any earlier error first so a stale message does not stay up while the new code is
     * sent; the code is trimmed before going into the request.
     */
    @Override
    protected final void submitAffiliationCode() {
        TextView errorCode = (TextView) findViewById(R.id.errorCode);
        errorCode.setVisibility(View.GONE);

        AffiliationRequest req = new AffiliationRequest();
        String aff_code = ((EditText) findViewById(R.id.txtAffiliationCode)).getEditableText().toString().trim();
        req.setCode(aff_code);
        new SignUpTask(this, getResources().getString(R.string.linking_almond_progress)).execute(req);
        Analytics.logEvent("Affiliation");

    }

    /**
     * An empty code shows the "code required" message and returns false; otherwise returns true
     * with no further check.
     */
    @Override
    protected final boolean isCodeValid() {
        boolean isValid = true;
        String code = ((EditText) findViewById(R.id.txtAffiliationCode)).getText().toString();
        if (StringUtil.isEmpty(code)) {
            TextView errorCode = (TextView) findViewById(R.id.errorCode);
            errorCode.setVisibility(View.VISIBLE);
            errorCode.setText(getResources().getString(R.string.codeRequired));
            isValid = false;
        }
        return isValid;
    }

}
