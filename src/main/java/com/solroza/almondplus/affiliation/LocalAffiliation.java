/*
 * Screen for connecting to an Almond over the local network with an IP, login and password. The
 * "from" extra sets the mode. From Login or Affiliation the form starts empty and a random number
 * serves as the MAC. Otherwise the selected stored Almond fills the form and the current Almond's
 * MAC is used. The first done tap tests the connection through AlmondSocketManager while showing a
 * progress dialog. LocalAffiliationResultRunnable applies the result on the UI thread, setting
 * connected and almondMac. The next done tap saves the MAC, reconnects and opens the dashboard.
 */
package com.solroza.almondplus.affiliation;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.solroza.almondplus.AlmondPlusActivity;
import com.solroza.almondplus.BaseActivity;
import com.solroza.almondplus.MainActivity;
import com.solroza.almondplus.R;
import com.solroza.almondplus.cloud.CloudLogin;
import com.solroza.almondplus.cloud.signUp.TermsOfUse;
import com.solroza.almondplus.connection.ConnectionManager;
import com.solroza.almondplus.customObjects.customizedUIComponents.NKButton;
import com.solroza.almondplus.customObjects.customizedUIComponents.NKEditText;
import com.solroza.almondplus.dashboard.Dashboard;
import com.solroza.almondplus.helpScreens.HelpCenterFragment;
import com.solroza.almondplus.progress.AlmondProgressDialog;
import com.solroza.almondplus.request.CurrentAlmond;
import com.solroza.almondplus.request.CloudRequest;
import com.solroza.almondplus.sdk.AlmondPlusSDK;
import com.solroza.almondplus.sdk.LocalAlmondStore;
import com.solroza.almondplus.util.Analytics;
import com.solroza.almondplus.util.Logger;
import com.solroza.almondplus.util.StringUtils;
import com.solroza.almondplus.websocket.AlmondSocketManager;
import com.solroza.almondplus.websocket.ResponseListener;

import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

public class LocalAffiliation extends BaseActivity implements ResponseListener {


    /**
     * Progress dialog for the running connection test. The result runnable dismisses it.
     */
    AlmondProgressDialog progressDialog3;
    /**
     * Set true by the result runnable after a successful test and reset to false on every resume.
     * It decides whether onDone tests or commits.
     */
    boolean connected = false;
    String fromSource;
    /**
     * The MAC used for the test. A successful result replaces it with the reported value, and
     * onDone saves it to preferences.
     */
    String almondMac;
    /**
     * Config sent to the test: either a new object or the one from getSelectedAlmond, with _ip,
     * _login and _password overwritten.
     */
    JSONObject almondConfig;
    /**
     * True when opened from Login or Affiliation. The form is then not loaded from the store, and
     * a random MAC is used.
     */
    private boolean isPrefilled = false;

    @Override
    public final int[] getCodes() {
        // Registers for no cloud request codes, and notify below does nothing.
        return null;
    }

    public void onAddCloudLink(View v) {
        Intent remoteAffIntent;
        // From Login the next step is the terms-of-use screen; otherwise it is remote affiliation.
        // Either way this screen finishes, so back from there does not land here.
        if (StringUtils.equalsIgnoreCaseNullSafe(fromSource, "Login")) {
            remoteAffIntent = new Intent(this, TermsOfUse.class);
        } else
            remoteAffIntent = new Intent(this, CloudAffiliation.class);
        remoteAffIntent.putExtra("isFromLocalAffiliation", true);
        this.startActivity(remoteAffIntent);
        finish();
    }

    public void onBack(View v) {
        // super.onBackPressed bypasses this class's override, which itself calls onBack, so the
        // two do not loop. From Affiliation the screen is also finished explicitly.
        super.onBackPressed();
        if (StringUtils.equalsIgnoreCaseNullSafe(fromSource, "Affiliation")) {
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        onBack(null);
    }

    @Override
    public final void onMessage(final int responseCode, final String mac) {
        // Posting with runOnUiThread keeps the view changes in the result runnable on the UI
        // thread, whichever thread calls this. mac carries the MAC reported by the test.
        runOnUiThread(new LocalAffiliationResultRunnable(this, responseCode, mac));
    }

    @Override
    public final void onConnectionStatusChanged(int connectionStatus) {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        Logger.e("Local Affiliation", "Here on create");
        setContentView(R.layout.local_affiliation);

        if (HelpCenterFragment.checkFirstVisit("help_localconnection", this) == 0) {
            HelpCenterFragment.openHelpTopic(this, "Quick Tips", getResources().getString(R.string.sdk_tip_local_connection));
        }
        fromSource = getIntent().getStringExtra("from");
        ImageView backbtn = (ImageView) findViewById(R.id.back);

        if (StringUtils.equalsIgnoreCaseNullSafe(fromSource, "Login")) {
            Analytics.sendScreen("Add Local Connection from Login Screen");
            backbtn.setBackground(getResources().getDrawable(R.drawable.back_blue));

        }
        isPrefilled = StringUtils.equalsIgnoreCaseNullSafe(fromSource, "Login") || StringUtils.equalsIgnoreCaseNullSafe(fromSource, "Affiliation");

        final NKEditText ip = (NKEditText) findViewById(R.id.almondip);
        final NKEditText password = (NKEditText) findViewById(R.id.almondpassword);
        final NKEditText login = (NKEditText) findViewById(R.id.almondlogin);

        final NKButton nextbtn = (NKButton) findViewById(R.id.doneBtn);

        Drawable almondNotMatchedDoneButtonDrawable = nextbtn.getBackground();
        almondNotMatchedDoneButtonDrawable.setColorFilter(getResources().getColor(R.color.btn_bg_color_rd), PorterDuff.Mode.MULTIPLY);
        final ImageView showHidepwdbtn = (ImageView) findViewById(R.id.password_show_hide_button);
        showHidepwdbtn.setImageDrawable(getResources().getDrawable(R.drawable.remote_registration_reveal_nm));
        TextView almondname = (TextView) findViewById(R.id.almondname);
        // Outside Login mode, the fields are editable only when Dashboard.isModeRestricted()
        // returns true.
        if (!StringUtils.equalsIgnoreCaseNullSafe(fromSource, "Login")) {
            ip.setEnabled(Dashboard.isModeRestricted());
            password.setEnabled(Dashboard.isModeRestricted());
            login.setEnabled(Dashboard.isModeRestricted());
        }

        // Editing an existing connection shows Done and the delete option and loads the saved IP,
        // password and login. Keys missing from the stored entry give empty strings, and with no
        // entry the fields stay empty.
        if (!isPrefilled) {
            ((TextView) findViewById(R.id.help_text)).setText(getResources().getString(R.string.local_aff_help_text));
            final Button doneBtn = (Button) findViewById(R.id.doneBtn);
            doneBtn.setText(getResources().getString(R.string.Done));
            findViewById(R.id.hr_view).setVisibility(View.VISIBLE);
            findViewById(R.id.deleteAlmond).setVisibility(View.VISIBLE);
            almondname.setText(CurrentAlmond.almondName);
            JSONObject loginFields = LocalAlmondStore.getSelectedAlmond();
            if (loginFields != null) {
                ip.setText(loginFields.optString("_ip"));
                Logger.e("checkPassword", "password from local almond is ****");
                password.setText(loginFields.optString("_password"));

                login.setText(loginFields.optString("_login"));
            }
        }
        ip.setOnFocusChangeListener(new IpFocusListener(this, ip));
        password.setOnFocusChangeListener(new PasswordFocusListener(this, password));
        login.setOnFocusChangeListener(new LoginFocusListener(this, login));

        // The eye button switches the password field between masked and plain text.
        showHidepwdbtn.setOnClickListener(new PasswordVisibilityListener(this, password, showHidepwdbtn));
        bindEditorAction(R.id.almondpassword);
    }


    public void showHelpScreen(View v) {
        HelpCenterFragment.openHelpTopic(this, "Quick Tips", getResources().getString(R.string.sdk_tip_local_connection));
    }


    @Override
    public final void notify(int method, CloudRequest request) {
    }

    @Override
    public void onDone(View v) {
        // After a successful test, this call commits the connection. Before that, it runs the
        // test.
        if (connected) {
            final SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(AlmondPlusSDK.getAppContext());
            // Stores almondMac under AlmondMAC in the default shared preferences. After a
            // successful test it holds the MAC the test reported.
            sharedPref.edit().putString("AlmondMAC", almondMac).apply();
            ConnectionManager.reconnect(1);
            Logger.e("LocalAffiliation", "Connect Again");

            // If the dashboard was never opened, a new one starts. Otherwise the existing one is
            // brought to the front with REORDER_TO_FRONT. In both cases the activity from
            // AlmondPlusActivity.getAppContext() is finished if present, and so are this screen
            // and the login screen.
            if (!MainActivity.dashboardOpened) {
                Logger.d("LocalAffiliation", "calling Dashboard");
                Intent i = new Intent(currentActivity, Dashboard.class);
                startActivity(i);
                AlmondPlusActivity o = (AlmondPlusActivity) AlmondPlusActivity.getAppContext();
                if (o != null)
                    o.finish();
            } else {
                Logger.d("LocalAff", "Re arranging stack and calling dashboard");
                Intent nextIntent = new Intent(getApplicationContext(), Dashboard.class);
                nextIntent.addFlags(
                        Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                startActivity(nextIntent);
                AlmondPlusActivity o = (AlmondPlusActivity) AlmondPlusActivity.getAppContext();
                if (o != null)
                    o.finish();

            }
            finish();
            if (CloudLogin.appContext != null) ((Activity) CloudLogin.appContext).finish();

        } else {
            final String ip = ((NKEditText) findViewById(R.id.almondip)).getText().toString().trim();
            final String password = ((NKEditText) findViewById(R.id.almondpassword)).getText().toString().trim();
            final String login = ((NKEditText) findViewById(R.id.almondlogin)).getText().toString().trim();
            // With no known MAC in prefilled mode, a random int in decimal text is used, for
            // example "-1402387". A successful test replaces it.
            almondMac = isPrefilled ? "" + new Random().nextInt() : CurrentAlmond.getCurrentMac();
            JSONObject obj = LocalAlmondStore.getSelectedAlmond();
            // Prefilled mode always starts from an empty config. Otherwise the selected stored
            // config is used, or an empty one if there is none.
            almondConfig = isPrefilled ? new JSONObject() : (obj == null ? new JSONObject() : obj);

            Logger.e("LocalAffiliation", "IP " + ip);
            Logger.e("LocalAffiliation", "Password  ****");
            Logger.e("LocalAffiliation", "login " + login);
            Logger.e("LocalAffiliation", "NAME  " + (isPrefilled ? "" : CurrentAlmond.almondName));
            Logger.e("LocalAffiliation", "MAC " + almondMac);

            try {
                almondConfig.put("_ip", ip);
                almondConfig.put("_login", login);
                almondConfig.put("_password", password);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            // The test gets this activity as its listener. The dialog's timeout callback opens the
            // local failure screen.
            AlmondSocketManager.testConnection(almondConfig, this);
            progressDialog3 = AlmondProgressDialog.showProgress(this, getResources().getString(R.string.progress_wait_msg), new LocalAffiliationCallback(this), progressDialog3, 0);
            Logger.e("LocalAffiliation", "AlmondPlusConstants IP " + almondMac + "_ip");
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        Logger.e("Local Affiliation", "HEre on Resume");
        // Every resume drops the connected flag, so after returning from any screen a new test
        // must pass before done commits.
        connected = false;
    }
}
