/*
 * Login screen for cloud accounts that also serves two other modes, chosen in onCreate from intent
 * extras: resending a sign-up link and logging out from all devices. isAllowed checks the email
 * and password fields, and onReconnect builds an EmailLogin, a LogoutAllRequest or a resend
 * request according to pageType and done. Results come back through notify: type 1234 picks the
 * next screen and finishes this one, and every type is then posted to the handler. pageType, done
 * and the static currentActivity and appContext are the state these steps share.
 */
package com.solroza.almondplus.cloud;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.solroza.almondplus.AlmondPlusActivity;
import com.solroza.almondplus.BaseActivity;
import com.solroza.almondplus.MainActivity;
import com.solroza.almondplus.R;
import com.solroza.almondplus.affiliation.LocalAffiliation;
import com.solroza.almondplus.cloud.request.EmailLogin;
import com.solroza.almondplus.cloud.request.LogoutAllRequest;
import com.solroza.almondplus.cloud.signUp.TermsOfUse;
import com.solroza.almondplus.connection.ConnectionManager;
import com.solroza.almondplus.customObjects.customizedUIComponents.NKTextView;
import com.solroza.almondplus.dashboard.Dashboard;
import com.solroza.almondplus.progress.AlmondProgressDialog;
import com.solroza.almondplus.request.CloudRequest;
import com.solroza.almondplus.request.CurrentAlmond;
import com.solroza.almondplus.request.StatusRequest;
import com.solroza.almondplus.subscription.Subscription_Plans;
import com.solroza.almondplus.util.Analytics;
import com.solroza.almondplus.util.AppUtils;
import com.solroza.almondplus.util.Logger;
import com.solroza.almondplus.util.StringUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;

@SuppressLint("NewApi")
public class CloudLogin extends BaseActivity {

    public static String TAG= "CloudLogin";
    /**
     * The codes this screen declares it handles; 1234 is also special-cased in notify before being
     * posted like the rest.
     */
    private static final int[] handledCodes = new int[]{1, 4, 11, 284, 30004, 172, 1234};
    private final Handler handler = new com.solroza.almondplus.cloud.CloudLoginHandler(this);
    // 1 = login, 2 = log out from all devices, 3 = resend activation link
    private int pageType = 1;
    /**
     * Static so that code in notify, such as the intent to the subscription plans screen, has a
     * Context; it is set in onCreate.
     */
    public static Context appContext;
    /**
     * Set by onDone and cleared by onResendLink; onReconnect reads it to choose between resending
     * the link and sending credentials, and to decide whether to save the email.
     */
    public boolean done = false;
    Uri intentUri;


    @Override
    public final int[] getCodes() {
        return CloudLogin.handledCodes;
    }

    public void onBack(View view) {
        // Reconnects with type 1, which ConnectionManager treats as a local connection since only
        // 0 means cloud, before closing the screen.
        ConnectionManager.reconnect(1);
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {


        super.onCreate(savedInstanceState);
        setContentView(R.layout.activitycloudlogin);

        Intent i = getIntent();
        // A data URI on the launching intent is kept so that notify can forward it to the
        // subscription plans screen once the almond list result arrives.
        if (i != null) {
            intentUri = i.getData();
        }


        currentActivity = this;
        appContext = this;
        getActionBar().hide();

        String intentSignUp = getIntent().getStringExtra("intentSignUp");
        TextView clickToSignUpTV = (TextView) findViewById(R.id.clickToSignUpTV);
        clickToSignUpTV.setText(Html.fromHtml(getResources().getString(R.string.click_to_signup)));

        // Mode is picked from extras in priority order: a non-blank intentSignUp email gives the
        // resend-link mode (pageType 3), else a non-blank logoutAll gives the log-out-all mode
        // (pageType 2), else plain login with the email extra prefilled.
        if (!StringUtils.isBlank(intentSignUp)) {
            renderUi(39, intentSignUp);
        } else if (!StringUtils.isBlank(getIntent().getStringExtra("logoutAll"))) {
            renderUi(40, null);
        }
        else {
            pageType = 1;
            Logger.e("Login", "Came here in login clean");
            String recievedUsername = getIntent().getStringExtra("email");
            if (!StringUtils.isBlank(recievedUsername)) {
                TextView userNameTV = (TextView) findViewById(R.id.username);
                userNameTV.setText(recievedUsername);
            }
        }
        Logger.e("Login", "On Create" + pageType);
        // The back arrow shows, and the sign-up link hides, only when the "from" extra equals
        // AlmondPlusActivity, ignoring case.
        findViewById(R.id.backimg).setVisibility((StringUtils.equalsIgnoreCaseNullSafe(getIntent().getStringExtra("from"), "AlmondPlusActivity")) ? View.VISIBLE : View.INVISIBLE);
        findViewById(R.id.clickToSignUplayoutId).setVisibility((StringUtils.equalsIgnoreCaseNullSafe(getIntent().getStringExtra("from"), "AlmondPlusActivity")) ? View.INVISIBLE : View.VISIBLE);

        bindEditorAction(R.id.userPassword);

    }

    @Override
    public final void notify(int type, CloudRequest obj) {
        Logger.e(TAG, "onDataAvailable - Login Screen" + type + MainActivity.dashboardOpened);

        // Type 1234 carries a StatusRequest whose flag says whether an almond list was found; this
        // branch picks the next screen, finishes the login screen, and then still falls through to
        // post the message like every other type.
        if (type == 1234) {
            Logger.d("jdoe", "entered CLoud Login Almond Lsit response");
            // Forwarding the saved data URI happens before, and independently of, the screen
            // chosen below.
            if (intentUri != null) {
                Intent intent = new Intent(appContext, Subscription_Plans.class);
                intent.setData(intentUri);
                startActivity(intent);
            }

            StatusRequest statusRequest = (StatusRequest) obj;
            Boolean isAlmondListFound = statusRequest.flag;

            SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(currentActivity);
            // The screen preference defaults to "Dashboard"; any other stored value selects an
            // AlmondPlusActivity tab instead.
            String defaultSelectionScrren = sharedPreferences.getString("Dashboard", "Dashboard");

            // Navigation happens only while MainActivity.dashboardOpened is false; if the
            // dashboard is already open, nothing is started here, but the activity still finishes.
            if (isAlmondListFound && !MainActivity.dashboardOpened) {
                if (StringUtils.equalsIgnoreCaseNullSafe(defaultSelectionScrren, "Dashboard")) {

                    // With a null firmware version this branch opens no screen.
                    // checkUpdateRequired is called before CurrentAlmond.loading is read, and
                    // loading then decides between the AlmondPlusActivity update path and the
                    // dashboard.
                    if (CurrentAlmond.firmwareVersion != null) {
                        MainActivity.checkUpdateRequired(CurrentAlmond.firmwareVersion);
                        if (CurrentAlmond.loading) {
                            Logger.d("Check3", "dyes, the update is available");
                            MainActivity.dashboardOpened = false;
                            openAlmondPlus(isAlmondListFound, CurrentAlmond.loading);
                        } else {
                            Logger.d("Check3", "dno, the update is not available");
                            // Any running AlmondPlusActivity is finished before the dashboard is
                            // shown.
                            Activity almondPlusActivity = (Activity) AlmondPlusActivity.getAppContext();
                            if (almondPlusActivity != null) {
                                almondPlusActivity.finish();
                            }
                            Logger.d("Check3", "dc calling dashboard dfd=" + MainActivity.dashboardOpened);
                            Logger.d("Check3", "dcalling dashboard.");
                            Logger.d("Check3", "in startDashboard");

                            // If the flag is already set, the existing Dashboard is brought to the
                            // front; otherwise a new one is started with RECONNECT and the flag is
                            // set first.
                            if (MainActivity.dashboardOpened) {
                                Logger.d("Check3", "calling Dashboard rearrange stack");
                                Intent dashboardScreen = new Intent(getApplicationContext(), Dashboard.class);
                                dashboardScreen.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                                startActivity(dashboardScreen);
                            } else {
                                Logger.d("Check3", "calling Dashboard ");
                                MainActivity.dashboardOpened = true;
                                final Intent notif = new Intent(currentActivity, Dashboard.class);
                                notif.putExtra("RECONNECT", true);
                                startActivity(notif);
                            }
                            MainActivity.dashboardOpened = true;
                        }
                    }
                } else {
                    // Example: the preference "Devices" selects tab 1, and any other value that is
                    // not Dashboard selects tab 2.
                    Dashboard.selectedTab = (StringUtils.equalsIgnoreCaseNullSafe(defaultSelectionScrren, "Devices") ? 1 : 2);
                    openAlmondPlus(isAlmondListFound, CurrentAlmond.loading);
                }
            } else if (!MainActivity.dashboardOpened) {
                // With no almond list, AlmondPlusActivity opens on tab 1 without the update extra.
                Dashboard.selectedTab = 1;
                openAlmondPlus(false, false);
            }

            Logger.e("Check3", "closing cloud Login");
            finish();
        }

        Message msg = new Message();
        // Message.obj is null by default, so a null request simply leaves it unset.
        if (obj != null) {
            msg.obj = obj;
        }
        msg.what = type;

        handler.sendMessage(msg);
    }

    /**
     * Starts AlmondPlusActivity with CLEAR_TOP, CLEAR_TASK and the RECONNECT extra. The
     * AlmondUpdate extra is added only when both arguments are true, and its value is
     * CurrentAlmond.loading at the moment of the call.
     */
    private void openAlmondPlus(boolean isAlmondListFound, boolean isUpdateRequired) {
        Intent almondPlusScreen = new Intent(currentActivity, AlmondPlusActivity.class);
        almondPlusScreen.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        almondPlusScreen.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        almondPlusScreen.putExtra("RECONNECT", true);
        if (isAlmondListFound && isUpdateRequired) {
            almondPlusScreen.putExtra("AlmondUpdate", CurrentAlmond.loading);
        }
        startActivity(almondPlusScreen);
    }

    @Override
    public void onDone(View view) {
        // Set before delegating, so that onReconnect treats the next submit as credentials even on
        // the resend-link page and saves the email.
        done = true;
        super.onDone(view);
    }

    public void onForgotPassword(View view) {

        Intent intent = new Intent(currentActivity, ResetPassword.class);

        // The current username text, even if empty or invalid, is passed on so the reset screen
        // can prefill it.
        CharSequence charSequence = ((TextView) findViewById(R.id.username)).getText();
        if (charSequence != null) {
            intent.putExtra("email", charSequence.toString());
        }

        startActivity(intent);
    }

    @Override
    protected void onPause() {
        super.onPause();
        Logger.e(TAG, "OnPause DeRegister Listeners");

    }

    public void onResendLink(View view) {

        done = false;

        // In login mode the resend control opens LocalAffiliation. In the other modes it switches
        // to the resend-link mode and requests a cloud connection when a network is present.
        if (pageType == 1) {
            final Intent intent = new Intent(currentActivity, LocalAffiliation.class);
            intent.putExtra("from", "Login");
            startActivity(intent);

        } else {
            pageType = 3;
            if (AppUtils.isNetworkConnected(this)) {
                // connect(0) returns true only if the cloud link already has status 1, and in that
                // case the resend is sent at once; otherwise connect has begun connecting and
                // nothing is sent from here.
                isPaused = ConnectionManager.connect(0);

                if (isPaused) {
                    onReconnect();
                }
            } else {
                final String text = getResources().getString(R.string.noInternetFound);
                AppUtils.showToast(text, this);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        Logger.e(TAG, "OnResume Register Listeners");

    }

    public void onSignUp(View view) {
        final Intent cloudLoginSignUpScreen = new Intent(currentActivity, TermsOfUse.class);
        startActivity(cloudLoginSignUpScreen);
    }

    /**
     * Applies one UI state chosen by an integer code, using value as an email or message text
     * where a case needs it, and always returns false. Codes 39 and 40 switch the page mode, 35
     * and 36 return to login mode, and the other codes show progress, errors or toasts.
     */
    boolean renderUi(int data, String value) {
        final EditText passwordText = (EditText) findViewById(R.id.userPassword);

        final TextView tnCLabelTV = (TextView) findViewById(R.id.lableTxTId);
        final TextView touchTV = (TextView) findViewById(R.id.touchTV);

        final Resources resources = getResources();
        Logger.e(TAG, " Render UI " + data);
        switch (data) {
            case 0:
            case 4:
                AlmondProgressDialog.dismissProgress(progressDialog);
                Logger.e(TAG, "RenderUI Status of Connection " + data + " pageType =" + pageType);

                showDisconnectAlert();

                // Code 4 shows the no-internet text, and code 0 the socket-disconnected text.
                final String toastMessage = (data == 4) ? currentActivity.getResources().getString(R.string.noInternetFound) : currentActivity.getResources().getString(R.string.websocketdisconnected);
                AppUtils.showToast(toastMessage, currentActivity);

                break;
            case 2:
                Logger.e(TAG, "Connection In Progress");
                showProgress(resources.getString(R.string.connectionprogress));

                break;
            case 3:
                AlmondProgressDialog.dismissProgress(progressDialog);
                toast = Toast.makeText(CloudLogin.this, getResources().getString(R.string.loginfailed), Toast.LENGTH_LONG);
                toast.show();
                break;

            case 39:
                // Resend-link mode hides the password row and fills the email field from value.
                pageType = 3;
                tnCLabelTV.setText(resources.getString(R.string.emailid_already_affiliated));
                NKTextView headerTV = (NKTextView) findViewById(R.id.loginTV);
                headerTV.setText(resources.getString(R.string.loginHeader));
                NKTextView signUpTV = (NKTextView) findViewById(R.id.clickToSignUpTV);
                signUpTV.setText(Html.fromHtml(resources.getString(R.string.already_signup)));

                findViewById(R.id.passwordLayout).setVisibility(View.GONE);
                touchTV.setText(Html.fromHtml(resources.getString(R.string.resend_signup_link_touchTV)));
                ((LinearLayout.LayoutParams) tnCLabelTV.getLayoutParams()).topMargin = (int) AppUtils.dpToPx(15.0F, this);

                TextView email2 = (TextView) findViewById(R.id.username);
                email2.setText(value);

                int signUpColor = getResources().getColor(R.color.emailalreadyverifiedlbgcolor);
                RelativeLayout headerLayout = (RelativeLayout) findViewById(R.id.signuplayout);
                headerLayout.setBackgroundColor(signUpColor);

                Button loginButton = (Button) findViewById(R.id.loginButton);
                loginButton.setTextColor(signUpColor);
                findViewById(R.id.address_link).setVisibility(View.GONE);
                break;

            case 41:
                Logger.e(TAG, "RenderUI Login Failed");
                AlmondProgressDialog.dismissProgress(progressDialog);
                showMessage(resources.getString(R.string.internal_server_error), false);

                // The password is cleared after a server error, so the next submit needs it typed
                // again.
                passwordText.setText("");

                break;
            case 38:

                tnCLabelTV.setText("Oops");
                touchTV.setText(value);


                break;
            case 37:

                touchTV.setText(resources.getString(R.string.emailVerification_Not_Done));
                break;
            case 40:

                // Log-out-all mode disables the email field and fills it from the "email"
                // preference that onReconnect saves after a login, or leaves it empty if that
                // preference was never saved.
                pageType = 2;
                tnCLabelTV.setText(resources.getString(R.string.logOutFromAllDevices));

                TextView logOutAll = (EditText) findViewById(R.id.username);
                logOutAll.setEnabled(false);
                findViewById(R.id.address_link).setVisibility(View.GONE);
                findViewById(R.id.loginTV).setVisibility(View.GONE);
                findViewById(R.id.clickToSignUpTV).setVisibility(View.GONE);


                Button logOutButton = (Button) findViewById(R.id.loginButton);
                logOutButton.setText(resources.getString(R.string.logOutFromAllDevices));
                logOutButton.setEms(5);

                touchTV.setText(resources.getString(R.string.usernamepassword_onlogout_message));

                final SharedPreferences sharedCloudPreference = PreferenceManager.getDefaultSharedPreferences(this.getApplicationContext());
                final String isValue = sharedCloudPreference.getString("email", "");
                TextView email3 = (TextView) findViewById(R.id.username);
                email3.setText(isValue);


                break;
            case 35: {
                Logger.e(TAG, "Logout All Success");

                passwordText.setText("");
                passwordText.setFocusable(true);
                touchTV.setText(resources.getString(R.string.usernamepassword_message));
                Button loginButton1 = (Button) findViewById(R.id.loginButton);
                loginButton1.setText(resources.getString(R.string.login_btnTV));

                pageType = 1;
                Message message = new Message();

                // Returning to login mode is completed by LogoutHandler after a 100 ms delay,
                // posted from a new handler instance.
                LogoutHandler logoutHandler = new LogoutHandler(this);
                logoutHandler.sendMessageDelayed(message, 100);

                break;
            }
            case 36: {
                pageType = 1;
                Message message = new Message();

                // Uses the same 100 ms deferral through LoginPageHandler, without resetting the
                // fields first.
                LoginPageHandler loginPageHandler = new LoginPageHandler(this);
                loginPageHandler.sendMessageDelayed(message, 100);

                break;
            }
            case 33:
                // value is shown in the password message slot.
                showMessage(value, false);

                break;
            case 42:
                Logger.e(TAG, "RenderUI Login Failed");
                AlmondProgressDialog.dismissProgress(progressDialog);
                String passwordErrorMessage = resources.getString(R.string.passwordinvalid);
                showMessage(passwordErrorMessage, false);
                passwordText.setText("");
                break;
            case 30:
                // Hides both field error labels; isAllowed uses this code once the input passes.
                showDisconnectAlert();
                break;

            default:
                break;
        }
        return false;
    }

    /**
     * Sends the request for the current mode. The resend-link mode sends the saved email with code
     * 11 unless done is set. Otherwise credentials are sent as an EmailLogin, or in mode 2 as a
     * LogoutAllRequest, which the assignment shows is a subtype of EmailLogin.
     */
    @Override
    protected final void onReconnect() {

        final Resources resources = getResources();
        String progressMessage = resources.getString(R.string.loginprogress);

        EmailLogin cloudReq = new EmailLogin();
        if (pageType == 3 && !done) {
            Map<String, String> dataMap = new HashMap<>();
            dataMap.put("emailID", AppUtils.getSavedEmail(appContext));

            showProgress(getResources().getString(R.string.pleasewait));

            CloudRequestSender emailAuthenticationRequestSender = new CloudRequestSender(this, "https://utils.homehub.example/ResendActivationLink", dataMap, 11);

            emailAuthenticationRequestSender.send();
        } else {
            if (pageType == 2) {

                progressMessage = resources.getString(R.string.sign_up_progress);
                cloudReq = new LogoutAllRequest();
            }

            TextView emailTV = (TextView) findViewById(R.id.username);
            cloudReq.setEmail(emailTV.getText().toString());

            TextView passwordTV = (TextView) findViewById(R.id.userPassword);


            String password = passwordTV.getText().toString();
            // The password must have more than 5 characters: "abc12" (5) shows the
            // invalid-password message and sends nothing, while "abc123" (6) is sent.
            if (password.length() > 5) {
                cloudReq.setPassword(passwordTV.getText().toString());
                ActionBackgroundTask actionBackgroundTask = new ActionBackgroundTask(this, progressMessage);
                actionBackgroundTask.execute(new CloudRequest[]{cloudReq});

                Logger.e("Login", "page type  " + pageType);
                // The email is stored as soon as the task starts, for a page-1 login or a done
                // submit; log-out-all mode reads this stored value back.
                if (pageType == 1 || done == true) {
                    Logger.e("Login", "page type login");
                    SharedPreferences sharedCloudPreference = PreferenceManager.getDefaultSharedPreferences(this.getApplicationContext());
                    final SharedPreferences.Editor editor = sharedCloudPreference.edit();
                    editor.putString("email", cloudReq.getEmail());
                    editor.apply();
                    Analytics.sendScreen("Login");
                }
            } else {
                String passwordLengthMessage = getResources().getString(R.string.passwordinvalid);
                showMessage(passwordLengthMessage, false);
            }

        }

    }

    /**
     * Checks the form in order: a blank username, a username that fails the email pattern, then a
     * blank password. The first failure shows its message and returns false; when all checks pass,
     * renderUi(30) hides both error labels and the method returns true.
     */
    @Override
    protected final boolean isAllowed() {
        boolean dataEntered = false;

        Logger.e(TAG, "Login Button Pressed.");
        TextView userNameEditTV = (TextView) findViewById(R.id.username);
        String username = userNameEditTV.getText().toString();


        TextView passwordEditTV = (TextView) findViewById(R.id.userPassword);
        String password = passwordEditTV.getText().toString();

        Pattern emailPattern = Pattern.compile("^[_A-Za-z0-9-\\+]+(\\.[_A-Za-z0-9-]+)*@[A-Za-z0-9-]+(\\.[A-Za-z0-9]+)*(\\.[A-Za-z]{2,})$");
        String repmsg;
        boolean LoginUIRequirement;
        if (StringUtils.isBlank(username)) {
            LoginUIRequirement = true;
            repmsg = getResources().getString(R.string.usernameempty);
            showMessage(repmsg, LoginUIRequirement);
            dataEntered = false;
        } else if (!emailPattern.matcher(username.trim()).matches()) {
            LoginUIRequirement = true;
            repmsg = getResources().getString(R.string.invalidusername);
            showMessage(repmsg, LoginUIRequirement);
            dataEntered = false;
        } else if (StringUtils.isBlank(password)) {
            String passwordEmptyMessage = getResources().getString(R.string.passwordempty);
            showMessage(passwordEmptyMessage, false);
            dataEntered = false;
        } else {
            dataEntered = true;
        }


        if (dataEntered == true) {
            renderUi(30, null);
            return true;
        }
        return false;
    }

    /**
     * Shows the message under one field only: flag true uses the username label, false the
     * password label, and the other label is hidden.
     */
    private void showMessage(String message, boolean flag) {
        TextView usernameErrorMessageTV = (TextView) findViewById(R.id.enterYourEmailTVId);
        TextView passwordErrorMessageTV = (TextView) findViewById(R.id.checkYouPasswordTv);

        if (flag) {

            passwordErrorMessageTV.setVisibility(View.GONE);
            usernameErrorMessageTV.setVisibility(View.VISIBLE);
            usernameErrorMessageTV.setText(message);

        } else {
            usernameErrorMessageTV.setVisibility(View.GONE);
            passwordErrorMessageTV.setVisibility(View.VISIBLE);
            passwordErrorMessageTV.setText(message);

        }
    }

    private void showDisconnectAlert() {

        TextView usernameErrorMessageTV = (TextView) findViewById(R.id.enterYourEmailTVId);
        TextView passwordErrorMessageTV = (TextView) findViewById(R.id.checkYouPasswordTv);

        usernameErrorMessageTV.setVisibility(View.GONE);
        passwordErrorMessageTV.setVisibility(View.GONE);
    }


}
