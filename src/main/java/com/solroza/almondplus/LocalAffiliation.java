/*
 * Lets the user enter the IP, login and password of a local Almond, either as a first link when
 * arriving from the login or cloud-code screens, or as an edit of the saved link otherwise.
 * onCreate chooses between these modes from the "from" extra and pre-fills the fields in edit
 * mode. onDone packs the fields into a settings JSON and passes it to AlmondLinker with this
 * activity as listener. Link results arrive through onMessage and are handled on the UI thread by
 * LinkResultRunnable. A progress dialog stays up meanwhile, and LinkCancelListener is its cancel
 * action.
 */
package com.solroza.almondplus;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.solroza.almondplus.dialog.DialogFactory;
import com.solroza.almondplus.common.AlmondDefaults;
import com.solroza.almondplus.common.Analytics;
import com.solroza.almondplus.cloud.Affiliation;
import com.solroza.almondplus.cloud.AffiliationFailure;
import com.solroza.almondplus.cloud.SignUp;
import com.solroza.almondplus.link.AlmondLinker;
import com.solroza.almondplus.link.LinkListener;
import com.solroza.almondplus.sdk.AlmondPlusSDK;
import com.solroza.almondplus.sdk.SdkSettings;
import com.solroza.almondplus.sdk.state.SdkState;
import com.solroza.almondplus.sdk.message.CloudMessage;
import com.solroza.almondplus.sdk.util.Logger;
import com.solroza.almondplus.sdk.util.StringUtil;

import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

public class LocalAffiliation extends BaseActivity implements LinkListener {

    /**
     * True when opened from "Login" or "Affiliation"; set in onCreate and read again in onDone to
     * pick a fresh settings object and a random MAC.
     */
    private boolean cloudFlow = false;

    /**
     * source holds the "from" extra; mac is set by onDone's link branch and written to preferences
     * by its connect-again branch.
     */
    String source,
            mac;
    /**
     * Settings passed to AlmondLinker; kept in a field so it outlives onDone while the link runs.
     */
    JSONObject almondSettings;
    DialogFactory progressDialog;

    /**
     * Switches onDone from linking to reconnecting with the stored MAC; onResume resets it to
     * false each time the screen returns.
     */
    boolean connectAgain = false;

    /**
     * Returns no request codes, and handleResponse ignores every cloud response here.
     */
    @Override
    public final int[] getRequestCodes() {
        return null;
    }

    // Opens the failure screen for a local link
    static void showAffiliationFailure(LocalAffiliation affiliation) {
        Intent intent = new Intent(affiliation.context, AffiliationFailure.class);
        // The "Local" extra makes AffiliationFailure replace its cloud error texts with the
        // local-link ones.
        intent.putExtra("from", "Local");
        affiliation.startActivity(intent);
    }

    /**
     * From the login screen the cloud option leads to sign-up; from anywhere else it leads to
     * affiliation-code entry.
     */
    public void onAddCloudLink(final View v) {
        Class<?> nextActivity = Affiliation.class;
        if (StringUtil.isEqual(source, "Login"))
            nextActivity = SignUp.class;

        Intent intent = new Intent(LocalAffiliation.this, nextActivity);
        startActivity(intent);
    }

    public void onBack(final View v) {
        super.onBackPressed();
    }

    /**
     * Posts the result to the UI thread so LinkResultRunnable can update views and dialogs
     * whatever thread the linker reports from.
     */
    @Override
    public final void onMessage(int notificationType, String message) {

        runOnUiThread(new LinkResultRunnable(this, notificationType, message));
    }

    /**
     * Status codes are ignored; only onMessage results move the flow on.
     */
    @Override
    public final void onCode(int statusCode) {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Logger.e("Local Affiliation", "HEre on create");

        getActionBar().hide();

        setContentView(R.layout.local_affiliation);

        source = getIntent().getStringExtra("from");

        ImageView back = (ImageView) findViewById(R.id.back);

        String value = getResources().getString(R.string.backToCloud);

        ScrollView sv = (ScrollView) findViewById(R.id.localScrollView);
        sv.setBackgroundColor(getResources().getColor(R.color.yellow));

        // From login, the back icon becomes a close icon and the bottom link becomes an underlined
        // sign-up link instead of the back-to-cloud text.
        if (StringUtil.isEqual(source, "Login")) {
            Analytics.logEvent("Add Local Connection from Login Screen");
            Resources res = getResources();
            Drawable drawable = res.getDrawable(R.drawable.close_icon);
            back.setBackground(drawable);
            value = "<u>" + getResources().getString(R.string.signUpBtn) + "</u>";
        } else {
            // With connection mode 1 the hint and the cloud link are hidden; their text is still
            // set below but stays invisible.
            if (SdkState.connectionMode == 1) {
                findViewById(R.id.msg).setVisibility(View.GONE);
                findViewById(R.id.addLocalAlmond).setVisibility(View.GONE);
            }
        }
        ((TextView) findViewById(R.id.addLocalAlmond)).setText(Html.fromHtml(value));

        cloudFlow = StringUtil.isEqual(source, "Login") || StringUtil.isEqual(source, "Affiliation");

        TextView almondIp = (TextView) findViewById(R.id.almondIp);
        TextView almondPass = (TextView) findViewById(R.id.almondPassword);
        TextView almondLogin = (TextView) findViewById(R.id.almondLogin);
        TextView almondName = (TextView) findViewById(R.id.almondName);

        // Edit mode: shows the name row, retitles the screen, labels the button SAVE and fills IP,
        // password and login from the stored settings, which stay empty when none are stored.
        if (!cloudFlow) {
            TextView title = (TextView) findViewById(R.id.title);
            title.setText(getResources().getString(R.string.editLocalLink));
            Button done = (Button) findViewById(R.id.done);
            done.setText(getResources().getString(R.string.SAVE));
            findViewById(R.id.almondNameLayout).setVisibility(View.VISIBLE);
            findViewById(R.id.almondNameLayoutLine).setVisibility(View.VISIBLE);

            almondName.setText(AlmondDefaults.almondName);

            JSONObject almondSettings = SdkSettings.getAlmondSettings();


            if (almondSettings != null) {
                almondIp.setText(almondSettings.optString("_ip"));
                almondPass.setText(almondSettings.optString("_password"));
                almondLogin.setText(almondSettings.optString("_login"));
            }
        }

        registerInputField(R.id.almondPassword);
    }

    @Override
    public final void handleResponse(int responseCode, CloudMessage cloudMsg) {
        // dont care about this call back
    }

    /**
     * Each press either reconnects with the saved MAC or starts a new link attempt from the
     * current field values, trimmed of surrounding spaces.
     */
    @Override
    public void onDone(final View v) {

        // Saves the MAC to the "AlmondMAC" preference and sets connection mode 1 before opening
        // the main screen.
        if (connectAgain) {

            PreferenceManager.getDefaultSharedPreferences(AlmondPlusSDK.getAppContext()).edit().putString("AlmondMAC", mac).commit();
            SdkState.setConnectionMode(1);
            Logger.e("LocalAffiliation", "Connect Again");
            startActivity(new Intent(context, AlmondPlusActivity.class));
        } else {

            String almondIP = ((TextView) findViewById(R.id.almondIp)).getText().toString().trim();
            String password = ((TextView) findViewById(R.id.almondPassword)).getText().toString().trim();
            String userName = ((TextView) findViewById(R.id.almondLogin)).getText().toString().trim();

            // A first link has no known MAC yet, so a random int string is used; in edit mode the
            // current Almond's MAC is kept.
            mac = cloudFlow ? String.valueOf(new Random().nextInt()) : AlmondDefaults.getAlmondMac();

            almondSettings = SdkSettings.getAlmondSettings();

            // Edit mode updates the stored settings object so its other keys survive; a first link
            // or a missing object gets a new one.
            if (cloudFlow || almondSettings == null) {
                almondSettings = new JSONObject();
            }

            Logger.e("LocalAffiliation", "IP " + almondIP);
            Logger.e("LocalAffiliation", "Password  " + "***");
            Logger.e("LocalAffiliation", "login " + userName);
            Logger.e("LocalAffiliation", "NAME  " + ((cloudFlow) ? "" : AlmondDefaults.almondName));
            Logger.e("LocalAffiliation", "MAC " + mac);

            try {
                almondSettings.put("_ip", almondIP);
                almondSettings.put("_login", userName);
                almondSettings.put("_password", password);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            // The result comes back asynchronously through onMessage or onCode.
            AlmondLinker.link(almondSettings, this);

            // The previous dialog is passed in so DialogFactory can reuse or replace it instead of
            // stacking another.
            progressDialog = DialogFactory.showProgress(this, getResources().getString(R.string.linking_almond_progress), new LinkCancelListener(this), progressDialog, 0);

            Logger.e("LocalAffiliation", "AlmondPlusConstants IP " + mac + "_ip");


        }
    }


    /**
     * Clears connectAgain so the next Done press starts a link again.
     */
    @Override
    protected void onResume() {
        super.onResume();
        Logger.e("Local Affiliation", "HEre on Resume");
        connectAgain = false;
    }


}
