/*
 * Activity that shows either the signed-in user's profile or the Almonds tied to the account,
 * picked by the "Screen" intent extra in onCreate. Cloud replies arrive in notify. It sends codes
 * 85 and 64 to small runnables on the UI thread and every other listed code to AccountsHandler.
 * That handler calls back into loadProfile, addProfile2, addAlmondViews, splitAlmondsByOwnership
 * and the dialog helpers here. The profile JSON lives in the static profileData, which the handler
 * also reads, and a single ProgressDialog field hosts whichever form DialogBoxHandler last built.
 */
package com.solroza.almondplus.accounts;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solroza.almondplus.AlmondPlusActivity;
import com.solroza.almondplus.BaseActivity;
import com.solroza.almondplus.R;
import com.solroza.almondplus.cloud.CloudCommandRouter;
import com.solroza.almondplus.cloud.SendRequestTask;
import com.solroza.almondplus.connection.ConnectionManager;
import com.solroza.almondplus.dashboard.Dashboard;
import com.solroza.almondplus.model.Almond;
import com.solroza.almondplus.progress.AlmondProgressDialog;
import com.solroza.almondplus.request.CloudRequest;
import com.solroza.almondplus.request.CommandRequest;
import com.solroza.almondplus.sdk.AlmondPlusSDK;
import com.solroza.almondplus.sdk.SdkConfig;
import com.solroza.almondplus.util.AppUtils;
import com.solroza.almondplus.util.Logger;
import com.solroza.almondplus.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class Accounts extends BaseActivity {

    String email;
    /**
     * Application-context ResponseMessages built in onCreate; every dialog opened through
     * showDialog receives this same instance.
     */
    ResponseMessages cloudRequest;
    private final String logTag = "Accounts";

    /* Profile */
    static JSONObject profileData = new JSONObject();

    /**
     * Progress dialog of a running request; onPause and the handler's reply cases dismiss it
     * whenever it is set.
     */
    protected AlmondProgressDialog pendingTask;

    /*ProgressDialog*/
    ProgressDialog progressDialog2 = null;

    // command types this screen listens for
    private final static int commandTypes[] = {
            11101,
            11102,
            11103,
            164,
            11105,
            11104,
            11106,
            11108,
            11109,
            11107,
            64,
            85

    };

    /**
     * Linear scan used by notify to decide whether a code goes to the handler; an empty array
     * yields false.
     */
    private static boolean findInArray(final int array[], final int key) {
        Logger.d("Accounts", "Accounts --------------findInArray");
        for (int anArray : array) {
            if (key == anArray) {
                return true;
            }
        }
        return false;
    }

    private boolean dialogEnabled = true;
    @SuppressLint("HandlerLeak")
    Handler messageHandler = new AccountsHandler(this);
    DialogBoxHandler alertBox;
    private LinearLayout profileLayout;
    AlertBoxParameter profileHelper;

    /**
     * Set by the first showDialog call and never reset here, so only later calls check whether
     * progressDialog2 is already on screen.
     */
    private boolean alertShown = false;

    /**
     * Opens one form dialog at a time: the first call always goes through, and later calls return
     * without effect while progressDialog2 is showing. The shared cloudRequest field, not a
     * parameter, is handed to the dialog builder.
     */
    public final void showDialog(int requestId, String requestType, String title,
                          String layoutMessage, String buttonLabel, int layoutId,
                          String extraData, Almond almond) {
        if (!alertShown) {
            alertShown = true;
        } else {
            // progressDialog2 is non-null here because alertShown only turns true on a call that
            // then creates it in showAlertBox.
            if (progressDialog2.isShowing()) {
                return;
            }
        }
        showAlertBox(requestType, cloudRequest, layoutId, layoutMessage,
                requestId, extraData, buttonLabel, title, almond);
    }

    private void showAlertBox(String requestType, ResponseMessages cloudRequest,
                              int layoutId, String layoutMessage, int requestId,
                              String extraData, String buttonLabel, String title, Almond almond) {
        Logger.d("Accounts", "Accountss --------------showAlertBox");
        // Each call replaces alertBox, and the handler's 11109 case later updates whichever
        // DialogBoxHandler is current.
        alertBox = new DialogBoxHandler(almond, requestType, cloudRequest, this, layoutId,
                layoutMessage, buttonLabel, title);
        alertBox.setMode(requestId);
        // The form view is inflated against scroll_view as its parent and then becomes the whole
        // content of the ProgressDialog.
        final View layout = alertBox.createView(extraData,
                (ViewGroup) findViewById(R.id.scroll_view));
        Logger.d("Accounts", "Accounts -------------dialogBox(View layout)");
        progressDialog2 = new ProgressDialog(this);
        // Shown first, then reworked: the window flags and custom content set below apply to the
        // dialog already on screen.
        progressDialog2.show();
        if (progressDialog2.getWindow() != null) {
            // Clearing these two flags lets text fields in the custom layout take focus and raise
            // the soft keyboard inside the dialog window.
            progressDialog2.getWindow().clearFlags(
                    WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM
                            | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        }
        progressDialog2.setContentView(layout);
        progressDialog2.setCancelable(true);
        // A second show happens only when the activity is not finishing, the dialog is not showing
        // and AlmondPlusSDK.offline is set.
        if (!isFinishing() && !progressDialog2.isShowing() && AlmondPlusSDK.offline) {
            progressDialog2.show();
        }

    }

    /**
     * Closes the current form dialog if one was ever created; the handler calls it when a request
     * that used the form completes.
     */
    public final void showDisconnectAlert() {
        if (progressDialog2 != null)
            progressDialog2.dismiss();
    }

    public void onDeleteAccount(View view) {
        Logger.d("Accounts", "Accounts ------------ onDeleteAccount");
        // Because && binds tighter than ||, this returns early when the connection status is not
        // 1, or when the app is not in restricted mode and at least one Almond is listed; for
        // example status 1, unrestricted mode and two Almonds gives the Account_delete_txt toast
        // and no dialog.
        if (!Dashboard.isModeRestricted() && !CloudCommandRouter.almondList.isEmpty()
                || ConnectionManager.status != 1) {

            if (ConnectionManager.status != 1) {
                AppUtils.showToast("Network Down", currentActivity);
            } else {
                AppUtils.showToast(getResources().getString(R.string.Account_delete_txt),
                        currentActivity);
            }
            return;
        }

        // 1253 becomes the DialogBoxHandler mode, and the stored email goes in as extraData for
        // the delete form.
        showDialog(1253,
                "DeleteAccountRequest",
                getResources().getString(R.string.dc_txt),
                getResources().getString(R.string.pass_title2),
                getResources().getString(R.string.delete), R.layout.delete_alert_dialog,
                email, null);

    }

    public void changePassword(View view) {
        // Returns early unless the connection status is 1 and Dashboard reports restricted mode; a
        // network problem is reported first, otherwise the local_no_account_txt message is shown.
        if (!(Dashboard.isModeRestricted())
                || ConnectionManager.status != 1) {
            if (ConnectionManager.status != 1) {
                AppUtils.showToast("Network Down", currentActivity);
            } else {
                AppUtils.showToast(getResources().getString(R.string.local_no_account_txt),
                        currentActivity);
            }
            return;
        }
        // Opens the password form with mode 1251 and an empty layout message, passing the email as
        // extraData.
        showDialog(1251,
                "ChangePasswordRequest",
                getResources().getString(R.string.password_dialog_title),
                "", getResources().getString(R.string.pchange),
                R.layout.password_alert_dialog, email, null);
    }

    /**
     * Builds one ProfileBlockComponent per present profile key from
     * AccountsResponseParser.profileJson. When that is null it asks the cloud for the profile with
     * command 1110, provided checkConnection2 returns true. The handler's 11107 case calls this
     * method again, so the rows are built then if profileJson has been set by that time.
     */
    final void loadProfile() {
        int count = 0;
        if (AccountsResponseParser.profileJson != null) {
            // Assigns the parser's object reference to the static field, so addProfile2's name
            // writes and the handler work on the same JSONObject.
            Accounts.profileData = AccountsResponseParser.profileJson;
            final JSONObject upr = Accounts.profileData;
            profileLayout = (LinearLayout) findViewById(R.id.profile_layout);

            // get reference to the profile fields container
            LinearLayout profileData = (LinearLayout) findViewById(R.id.tl_profile);

            // Fixed display order; indexes 2 to 4 are the three address lines that are merged into
            // one Address block below.
            String addrInfo[] = {"FirstName", "LastName", "AddressLine1", "AddressLine2", "AddressLine3", "ZipCode", "Country"};

            for (int i = 0; i < addrInfo.length; i++) {
                String key = addrInfo[i];
                Logger.d("tracer6", "in while loop with key " + key);
                // Keys absent from the profile get no row at all.
                if (!upr.has(key)) {
                    continue;
                }
                ProfileBlockComponent profileComp = new ProfileBlockComponent(this);
                profileComp.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                profileComp.setBackgroundColor(getResources().getColor(R.color.MainBackgroundColor));
                profileComp.setFocusable(true);

                // count tracks how many address keys are present, and only the third one builds
                // the merged block; with AddressLine1 and AddressLine2 present but AddressLine3
                // absent, count reaches 2 and no Address row is added. Inside the block, optString
                // turns any missing line into an empty string.
                if (StringUtils.equalsIgnoreCaseNullSafe(key, "AddressLine1") || StringUtils.equalsIgnoreCaseNullSafe(key, "AddressLine2") || StringUtils.equalsIgnoreCaseNullSafe(key, "AddressLine3")) {
                    count++;
                    if (count < 3) continue;

                    profileComp.bindField("Address", upr.optString(addrInfo[2]), upr.optString(addrInfo[3]), upr.optString(addrInfo[4]));
                    // Row tags are the key followed by the digit 3, such as "FirstName3" or
                    // "Address3"; AccountsHandler finds rows by the same pattern when an update
                    // reply arrives.
                    profileComp.setTag("Address" + 3);
                } else {
                    profileComp.bindField(key, upr.optString(key), null, null);
                    profileComp.setTag(key + 3);
                }
                profileData.addView(profileComp);
            }

            // The static field is named through the class because the local LinearLayout called
            // profileData shadows it in this method.
            addProfile2(Accounts.profileData);

        } else {
            if (checkConnection2()) {
                // Nothing is rendered on this path; the page fills in only when loadProfile runs
                // again with profileJson set.
                JSONObject common_upr_request = createProfileRequest("UserProfileRequest");
                CloudRequest cloudRequest = new CommandRequest(1110, common_upr_request);
                SendRequestTask mTask = new SendRequestTask();
                mTask.execute(cloudRequest);
            }
        }

    }

    /**
     * Turns blank first and last names into "" in the static profileData, then fills the header.
     * It shows a fallback string when both names are blank, otherwise first name, space, last
     * name, so "Ann" with a blank last name shows "Ann ". Both email views get the stored email,
     * so email must be read before this runs, as onCreate does.
     */
    void addProfile2(final JSONObject upr) {
        Logger.d("tracer2", "Accounts --------------addProfile(UserProfile upr)");
        String firstName = upr.optString("FirstName");
        String lastName = upr.optString("LastName");

        findViewById(R.id.inflate_email_id).setVisibility(View.VISIBLE);
        TextView tv_first = (TextView) findViewById(R.id.name);

        try {
            String fname = (StringUtils.isBlank(firstName)) ? "" : firstName;
            String lname = (StringUtils.isBlank(lastName)) ? "" : lastName;
            Accounts.profileData.put("FirstName", fname);
            Accounts.profileData.put("LastName", lname);
        } catch (JSONException jse) {
            Logger.d(logTag, "Coldn't update hte update profile object " + jse);
        }

        if (StringUtils.isBlank(firstName) && StringUtils.isBlank(lastName)) {
            tv_first.setText(getResources().getString(R.string.manage_your_almond_account));
        } else {
            tv_first.setText(profileData.optString("FirstName") + " " + profileData.optString("LastName"));
        }

        TextView tv_last;
        TextView tv_title;
        tv_last = (TextView) findViewById(R.id.email);
        tv_title = (TextView) findViewById(R.id.text);
        tv_title.setText(email);
        tv_last.setText(email);
    }

    /**
     * Expands the profile section: hides inflate_profile2 and the arrow and shows profile_layout;
     * onCreate also calls it with a null view.
     */
    public void showProfile(View view) {
        Logger.d("Accounts", "Accounts ------------showProfile(View v)");
        findViewById(R.id.inflate_profile2).setVisibility(View.GONE);
        profileLayout = (LinearLayout) findViewById(R.id.profile_layout);
        profileLayout.setVisibility(View.VISIBLE);
        ((ImageView) findViewById(R.id.iv_arrow)).setVisibility(View.GONE);
    }

    /**
     * Sets up the header, back button and arrow, then branches on the "Screen" extra. "Accounts"
     * in any letter case loads and expands the profile. Any other value, including a missing
     * extra, shows the Almond list when CloudCommandRouter.almondList is set.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        Logger.d("Accounts", "Accounts ------------onCreate(Bundle savedInstanceState)");
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to run before setContentView, otherwise Android throws when the
        // feature is requested.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.accounts);
        ImageView mImageView = (ImageView) findViewById(R.id.imageview);
        mImageView.setVisibility(View.VISIBLE);
        mImageView.setOnClickListener(new BackClickListener(this));
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        cloudRequest = new ResponseMessages(getApplicationContext());

        profileLayout = (LinearLayout) findViewById(R.id.profile_layout);
        Logger.e(logTag, " USERID : " + pref.getString("UserID", "") +
                " Email id " + pref.getString("email", ""));

        Intent intent = getIntent();
        String screen = intent.getStringExtra("Screen");

        ImageView iv = (ImageView) findViewById(R.id.iv_arrow);


        Bitmap arrow = BitmapFactory.decodeResource(getResources(), R.drawable.list_icon);
        // The list icon, rotated by 90 degrees, serves as the arrow image.
        Bitmap arrow2 = ViewHelper.rotateBitmap(arrow, 90.0F);
        iv.setImageBitmap(arrow2);

        // Set before any request starts, because the handler and the runnables show toasts and
        // hide the keyboard through currentActivity.
        currentActivity = this;

        TextView heading = (TextView) findViewById(R.id.header_name);
        if (StringUtils.equalsIgnoreCaseNullSafe(screen, "Accounts")) {
            heading.setText(getResources().getString(R.string.ac_title));
        } else {
            heading.setText(getResources().getString(R.string.networkScan_txt));
        }
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        email = sp.getString("email", "");
        // profileHelper receives error payloads in the handler's 11109 case and supplies the
        // arguments used to reopen the form dialog.
        profileHelper = new AlertBoxParameter(this);

        if (StringUtils.equalsIgnoreCaseNullSafe(screen, "Accounts")) {
            loadProfile();
            showProfile(null);
        } else if (CloudCommandRouter.almondList != null) {
            Logger.d(logTag, " almond List is not null and size " + CloudCommandRouter.almondList.size());
            findViewById(R.id.definite_look_no_almonds_setup).setVisibility(View.GONE);

            List<Almond> primaryAlmonds = new ArrayList<Almond>();
            List<Almond> secondaryAlmonds = new ArrayList<Almond>();
            // Primary lists are added before secondary ones, so all "P" entries appear above all
            // "S" entries in almond_layout.
            splitAlmondsByOwnership(primaryAlmonds, secondaryAlmonds);
            Logger.d(logTag, " primary list size is " + primaryAlmonds.size());
            Logger.d(logTag, " secondary list size is " + secondaryAlmonds.size());
            addAlmondViews(primaryAlmonds);
            addAlmondViews(secondaryAlmonds);

        } else Logger.d(logTag, "Yes the almond List is null");

    }

    /**
     * Builds the request JSON with the given CommandType and the SDK server URL under the key
     * "Android"; if a put fails, the exception is logged and the possibly partial object is still
     * returned.
     */
    private static JSONObject createProfileRequest(String commadType) {
        JSONObject command = new JSONObject();

        try {
            command.put("CommandType", commadType);
            command.put("Android", SdkConfig.serverUrl);

        } catch (Exception e) {
            Logger.d("Accounts", "Not able to create json object for user profile request " + e);
        }
        return command;
    }

    @Override
    protected void onPause() {
        Logger.d("Accounts", "Accounts ------------onPause()");
        super.onPause();
        // Dismissed on pause so a running request's progress dialog does not stay attached to a
        // window going to the background.
        if (pendingTask != null) {
            pendingTask.dismiss();
        }
    }

    @Override
    protected void onResume() {
        Logger.d("Accounts", "Accounts ------------onResume");
        super.onResume();
        // Reconnects with argument 0 each time the screen comes back to the foreground.
        ConnectionManager.connect(0);
    }

    @Override
    protected void onStop() {
        Logger.d("Accounts", "Accounts ------------ onStop()");
        super.onStop();
    }

    /**
     * Tells the base class which command codes to forward to notify; the array itself is returned,
     * not a copy.
     */
    @Override
    public final int[] getCodes() {
        Logger.d("Accounts", "Accounts -------------getCommands()");
        return commandTypes;
    }

    /**
     * Codes 85 and 64 are matched before the array check, so they run their runnables on the UI
     * thread and never reach the handler. Any other listed code goes to messageHandler, and
     * unlisted codes are dropped once the base class has seen them. The Message is built up front
     * but only sent in the last branch.
     */
    @Override
    public final void notify(int what, CloudRequest cloudRequest) {
        Logger.d("Accounts", "Accounts ------------onDataAvailable");
        super.notify(what, cloudRequest);
        Message message = new Message();
        message.arg1 = what;
        message.obj = cloudRequest;
        Logger.d("Accounts", "Came to data availabe with command Type=" + what);

        if (what == 85) {
            runOnUiThread(new AddAlmondRunnable(this, cloudRequest));
        } else if (what == 64) {
            runOnUiThread(new ErrorDialogRunnable(this, cloudRequest));
        } else if (findInArray(commandTypes, what)) {
            messageHandler.sendMessage(message);
        }
    }

    /**
     * Returns false with a toast when the device has no network. Otherwise it stores the result of
     * ConnectionManager.connect(0) in the inherited isPaused field and returns it, so loadProfile
     * sends its request only on true.
     */
    public final boolean checkConnection2() {
        Logger.d("Accounts", "Accounts -------------- checkConnection() ");

        if (AppUtils.isNetworkConnected(this)) {
            isPaused = ConnectionManager.connect(0);
        } else {
            AppUtils.showToast(getResources().getString(R.string.networkNotAvailable), this);
            return false;
        }

        return isPaused;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        Logger.d("Accounts", "Accounts ------------onOptionsItemSelected");
        switch (item.getItemId()) {
            case android.R.id.home:
                Logger.d("Accounts", "Accounts ------------onOptionsItemSelected____case android.R.id.home:");
                // CLEAR_TOP together with SINGLE_TOP returns to an existing AlmondPlusActivity on
                // the stack and finishes the activities above it, instead of stacking a new one.
                Intent intent = new Intent(this, AlmondPlusActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Appends one AccountView per Almond to almond_layout, tagged with its MAC so findAlmondView
     * and the handler can locate it later; a null list adds nothing.
     */
    void addAlmondViews(List<Almond> almondList) {
        LinearLayout parent = (LinearLayout) findViewById(R.id.almond_layout);
        if (almondList != null) {
            for (final Almond almond : almondList) {
                AccountView child = new AccountView(this, email);
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

                // 10 dp left, right and bottom with a zero top margin leaves the gap between cards
                // only below each one.
                int leftMargin = (int) AppUtils.dpToPx(10.0F, this);
                int topMargin = 0;
                int rightMargin = (int) AppUtils.dpToPx(10.0F, this);
                int bottomMargin = (int) AppUtils.dpToPx(10.0F, this);

                layoutParams.setMargins(leftMargin, topMargin, rightMargin, bottomMargin);

                child.setTag(almond.getMac());
                child.setLayoutParams(layoutParams);
                child.bindAccount(almond);
                parent.addView(child);
            }
        }
    }

    /**
     * Sorts the shared list by ownership, ignoring case: "P" goes to the first list and "S" to the
     * second. Null entries, any other ownership value and null target lists are skipped. It also
     * shows the no-Almonds placeholder when the shared list is null or empty and hides it
     * otherwise.
     */
    void splitAlmondsByOwnership(List<Almond> primaryAlmonds, List<Almond> secondaryAlmonds) {
        // populate list depending on the ownership
        if (CloudCommandRouter.almondList != null)
            for (Almond a : (List<Almond>) CloudCommandRouter.almondList) {
                if (a == null) {
                    Logger.d(logTag, "yes the almomd is null");
                    continue;
                }
                Logger.d(logTag, "Almond ownership is " + a.ownership);
                if (StringUtils.equalsIgnoreCaseNullSafe(a.ownership, "P")) {
                    if (primaryAlmonds != null) {
                        primaryAlmonds.add(a);
                    }
                } else if (StringUtils.equalsIgnoreCaseNullSafe(a.ownership, "S")) {
                    if (secondaryAlmonds != null) {
                        secondaryAlmonds.add(a);
                    }
                }
            }

        if (CloudCommandRouter.almondList != null && CloudCommandRouter.almondList.size() != 0) {
            findViewById(R.id.definite_look_no_almonds_setup).setVisibility(View.GONE);
        } else {
            findViewById(R.id.definite_look_no_almonds_setup).setVisibility(View.VISIBLE);
        }
    }

    /**
     * Returns null when no child of almond_layout carries this MAC as its tag.
     */
    AccountView findAlmondView(String almondMac) {
        AccountView view = (AccountView) findViewById(R.id.almond_layout).findViewWithTag(almondMac);
        return view;
    }

    /**
     * Expects a non-null Almond; does nothing when that Almond has no card on screen.
     */
    public final void refreshAlmond(Almond a, Boolean editable) {
        AccountView view = findAlmondView(a.getMac());
        if (view != null) view.onNameChangeResult(a, editable);
    }
}
