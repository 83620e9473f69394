/*
 * Runs the account settings screen: it loads the user's profile and almonds, then lets the user
 * edit profile fields, rename almonds, invite or remove shared users, unlink almonds, change the
 * password and delete the account. onCreate asks AccountTask for command 263, and addAlmondRow
 * builds one tagged row per AlmondInfo. Taps on a row first resolve the row and its AlmondInfo
 * through getGrandParent and setAlmondAndWrapper, then open a dialog from showAlertBox whose type
 * code picks the listener. Cloud replies reach onCloudResponse and are forwarded by command type
 * to one of three handlers. The click methods leave their state in fields (currentAlmond,
 * currentAlmondRow, currentView, secondaryEmail, newAlmondName) that the listeners and handlers
 * read back through getters, so each of those fields must be set before its dialog opens.
 */
package com.solroza.almondplus.cloud;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.text.SpannableString;
import android.text.method.PasswordTransformationMethod;
import android.text.style.UnderlineSpan;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.solroza.almondplus.AlmondPlusActivity;
import com.solroza.almondplus.BaseActivity;
import com.solroza.almondplus.R;
import com.solroza.almondplus.sdk.b.SdkState;
import com.solroza.almondplus.sdk.c.AccountInfo;
import com.solroza.almondplus.sdk.c.AlmondInfo;
import com.solroza.almondplus.sdk.c.CloudMessage;
import com.solroza.almondplus.sdk.g.Logger;
import com.solroza.almondplus.sdk.g.StringUtil;
import com.solroza.almondplus.util.ActivityUtil;
import com.solroza.almondplus.utility.NKEditText;

import java.util.List;
import java.util.regex.Pattern;

/**
 * Activity for the account screen; it keeps the selected almond, its row view and the profile edit
 * widgets as fields so that listeners created elsewhere can reach them through this instance.
 */
public class Accounts extends BaseActivity {

    /**
     * AlmondInfo of the row being acted on, read from that row's tag by setAlmondAndWrapper or
     * getSharedCount; addSharedEmail appends to its shared list.
     */
    protected AlmondInfo currentAlmond;
        /**
         * Command types returned by getHandledCommands. Each code here is routed by
         * onCloudResponse: 258, 260 and 264 go to almondHandler, 252 to profileHandler, and the
         * rest match sharedCommands.
         */
        private static final int[] commands =
                new int[] { 258, 264, 270, 260, 252, 254, 64, 266, 268, 256, 262 };
        /**
         * Name editor inside the row being renamed, looked up by onNameChange and later made
         * clickable or unclickable by onNameChange and startListner.
         */
        EditText almondNameField = null;
        /**
         * Holds the dialog most recently built by dialogBox; each call replaces it with a new one.
         */
        ProgressDialog progressDialog = null;
        /**
         * Signed-in user's email from the default shared preferences (key "email", "" when
         * missing); addAlmondRow compares owner emails with it to choose the owned or the shared
         * layout.
         */
        String userEmail;
        /**
         * Spare account_row inflated once in onCreate; addSharedEmails edits it when an almond has
         * no shared emails.
         */
        View accountRowTemplate;
        /**
         * Carries the field type and new value(s) into AccountTask for command 261; editAll uses
         * type 0 for zip, 1 for address (with address2 and address3), 2 for country, 3 for first
         * name and 4 for last name.
         */
        ProfileData profileData = new ProfileData(this);

        String logTag = "Accounts";

        /**
         * True while the profile block is hidden; showProfile flips it on every call.
         */
        boolean profileCollapsed = true;

        // Within profile the editable fields
        EditText zipField, addressField1, addressField2, addressField3, countryField, fnameField, lnameField;
        String values[] = new String[3];
        // The text to enable edit, save, remove or done
        TextView zipEditButton, countryEditButton, lnameEditButton, fnameEditButton, addressEditButton;

        // Profile and Password
        TextView passwordEditButton, passwordHeader;
        /**
         * Profile and password widgets found by showProfile when the profile block expands.
         */
        ImageView tickButton, crossButton;

        EditText passwordField;

        /**
         * Saved profile values; typed text is compared with these to decide whether an update must
         * be sent or the edit just closed.
         */
        AccountInfo accountInfo;

        /**
         * Set to this in onCreate, before any row is built, because inflating, toasts and keyboard
         * hiding go through it.
         */
        Activity activity;
        /**
         * currentAlmondRow is the account row chosen by setAlmondAndWrapper, or null when the view
         * given there was not an account row; currentView is the last clicked view recorded by
         * setCurrentView.
         */
        View currentAlmondRow, currentView;
        /**
         * getScrollLayout returns this when set and otherwise looks up R.id.accounts_scroll each
         * time.
         */
        private LinearLayout scrollLayout;
        /**
         * Receives profile replies (command 252) from onCloudResponse.
         */
        Handler profileHandler = new ProfileHandler(this);
        /**
         * Receives replies whose code is in sharedCommands.
         */
        Handler sharedHandler = new SharedHandler(this);

        /**
         * Codes routed to sharedHandler; containsCode searches this array linearly.
         */
        int sharedCommands[] = new int[] { 262, 64, 268, 270, 256, 254, 266 };

        /**
         * False until enableEdit is called; resetEditField reads it to choose between keeping the
         * typed text and restoring the old value.
         */
        boolean editMode = false;

        /**
         * Receives almond replies (commands 258, 260 and 264).
         */
        Handler almondHandler = new AlmondHandler(this);
        private String storedEmail;
        /**
         * Email of the shared user picked for removal in onRemove; clearSecondaryEmail resets it
         * to null.
         */
        private String secondaryEmail;
        /**
         * Name typed into the row editor, captured when onNameChange finishes an edit.
         */
        String newAlmondName;

        // Checks the strength of the password entered
        public static int checkPasswordStrength(String newPassword,
                        String confirmPassword) {
                // Returns a code rather than a message: 0 when the new password is empty, 1 when
                // the two entries differ, 2 when they match but are too short, 3 when acceptable.
                if (StringUtil.isEmpty(newPassword)) {
                        return 0;
                } else {
                        if (!StringUtil.areEqual(newPassword,
                                        confirmPassword)) {
                                return 1;
                        } else {
                                // Length is counted after trimming, so "abc12 " typed twice has
                                // length 5 and yields 2, while "abcdef" typed twice yields 3.
                                if (newPassword.trim().length() < 6) {
                                        return 2;
                                } else {
                                        return 3;
                                }
                        }
                }
        }

        // True when every value is blank
        public static boolean allBlank(String[] values) {
                // Stops with false at the first non-empty value; only when the loop finds none
                // does it reach true, so an empty array also yields true.
                boolean returner = false;
                for (String singleValue : values) {
                        if (!StringUtil
                                        .isEmpty(singleValue)) {
                                return returner;
                        }
                }
                returner = true;
                return returner;
        }

        // Ends the edit of a profile field: keeps the typed value when editing
        // is allowed, otherwise restores the old one
        static String resetEditField(Accounts accounts, EditText field,
                        TextView editButton, String value) {
                // With edit mode on, the typed text becomes the new value and the field is locked;
                // otherwise a "sorry" toast appears and the field gets the old value back.
                if (accounts.editMode) {
                        // The dimmed alpha is stored as text in the button_alpha resource and
                        // parsed as a float; the same parse dims buttons throughout this class.
                        editButton.setAlpha(Float.parseFloat(accounts.getResources()
                                        .getString(R.dimen.button_alpha)));
                        field.setFocusable(false);
                        value = field.getText().toString();
                } else {
                        String sorry = accounts.getResources().getString(R.string.sorry);
                        Toast.makeText(accounts.activity, sorry, Toast.LENGTH_LONG).show();
                        field.setText(value);
                }
                // An empty result hides the field and relabels the button "add", and a non-empty
                // one relabels it "edit"; the caller receives the value so it can store it.
                if (StringUtil.isEmpty(value)) {
                        field.setVisibility(View.GONE);
                        field.setText("");
                        editButton.setText(accounts.getUnderlinedText(R.string.add));
                } else {
                        editButton.setText(accounts.getUnderlinedText(R.string.edit));
                }
                return value;
        }

        /**
         * Static entry to the private showAlertBox, always with the alert_box layout.
         */
        static void showDefaultAlertBox(Accounts accounts, int alertBoxType,
                        String title, String explainationText, String buttonText) {
                accounts.showAlertBox(alertBoxType, title, explainationText,
                                buttonText, R.layout.alert_box);
        }

        static boolean isValidEmail(String email) {
                Pattern pattern = Pattern.compile("^[_A-Za-z0-9-\\+]+(\\.[_A-Za-z0-9-]+)*@[A-Za-z0-9-]+(\\.[A-Za-z0-9]+)*(\\.[A-Za-z]{2,})$");
                return !StringUtil.isEmpty(email)
                                && pattern.matcher(email.trim()).matches();
        }

        /**
         * Returns the stored row only if it is an account row layout; a missing row or one with
         * another id gives null.
         */
        public final View getSelectedAlmondView() {
                Logger.e(logTag, "Called getCurrentSelectedAlmond..");

                if (currentAlmondRow == null) {
                        Logger.d(logTag,
                                        "Current almond is null by getCurrentSelectedAlmond");
                        return null;
                }

                if (currentAlmondRow.getId() != R.id.accounts_rowLayout) {
                        Logger.d(logTag, "its Not an almond");
                        return null;
                }
                Logger.e(logTag, "its an almond");

                return currentAlmondRow;

        }

        /**
         * Linear search; true on the first equal code, false for an empty array.
         */
        private static boolean containsCode(int[] commands2, int commandType) {
                for (int testCode : commands2) {
                        if (commandType == testCode) {
                                return true;
                        }
                }
                return false;
        }

        /**
         * Builds one dialog for several account actions: it fills the shared header, explanation
         * and button text, lets alertBoxType decide how the input box looks and which listener the
         * OK button gets, always gives the cancel button a CancelListener, and shows the result
         * through dialogBox. An unknown type is only logged, so the box still appears with no OK
         * listener set here.
         */
        private void showAlertBox(int alertBoxType, String title,
                        String explainationText, String buttonText,
                        int alertBoxViewLayout) {
                LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                View errorRelatedView = inflater.inflate(alertBoxViewLayout,
                                (ViewGroup) findViewById(R.id.dialog));

                // Set the header of the dialogBox
                ((TextView) errorRelatedView.findViewById(R.id.header))
                                .setText(title);
                // The same edit_text box is reused as email, password or hidden input depending on
                // the type.
                EditText nameBox = (EditText) errorRelatedView
                                .findViewById(R.id.edit_text);
                TextView explainationTextView = (TextView) errorRelatedView
                                .findViewById(R.id.explaination);
                TextView error = (TextView) errorRelatedView
                                .findViewById(R.id.error_text);

                TextView okButton = (TextView) errorRelatedView
                                .findViewById(R.id.ok);
                okButton.setText(buttonText);

                TextView crossButton = (TextView) errorRelatedView
                                .findViewById(R.id.cancle);

                explainationTextView.setText(explainationText);

                switch (alertBoxType) {

                // Invite by email
                case 255:
                    // The cast requires the edit_text in the given layout to be an NKEditText; any
                    // other EditText would throw here.
                    nameBox.setHint("Email ID");  
                    ((NKEditText)nameBox).setEmailMode();
                    // The listener gets the input box and the error text view, so it can report a
                    // bad address inside the dialog.
                    okButton.setOnClickListener(new EmailInviteListener(this,nameBox,error));
                    break;

                // Remove a shared almond
                case 267:
                    // Only a confirmation is needed, so the input box is hidden; the listener
                    // still receives it.
                    nameBox.setVisibility(View.GONE);
                    okButton.setOnClickListener(new RemoveAlmondListener(this,nameBox));
                    break;

                // Remove a secondary user
                case 265:
                    nameBox.setVisibility(View.GONE);
                    okButton.setOnClickListener(new RemoveSecondaryListener(this,nameBox));
                    break;

                // Password change
                case 251:
                    // These two extra fields exist only in the password_change layout, which
                    // changePassword passes for this type.
                    final EditText oldPassword = (EditText) errorRelatedView
                                    .findViewById(R.id.edit_text1);
                    final EditText confirmPassword = (EditText) errorRelatedView
                                    .findViewById(R.id.edit_text2);
                    // All three password boxes mask their input.
                    nameBox.setTransformationMethod(PasswordTransformationMethod
                                    .getInstance());
                    oldPassword
                                    .setTransformationMethod(PasswordTransformationMethod
                                                    .getInstance());
                    confirmPassword
                                    .setTransformationMethod(PasswordTransformationMethod
                                                    .getInstance());
                    // The listener receives the three password boxes and the error view.
                    okButton.setOnClickListener(new PasswordChangeListener(this,oldPassword,confirmPassword,error,nameBox));
                    break;

                // Unlink almond
                case 269:
                    nameBox.setHint("Password");
                    nameBox.setTransformationMethod(PasswordTransformationMethod
                                    .getInstance());
                    // Unlinking asks for the account password, typed masked into the reused input
                    // box.
                    okButton.setOnClickListener(new UnlinkListener(this,nameBox));
                    break;

                // Delete account
                case 253:
                    nameBox.setTransformationMethod(PasswordTransformationMethod
                                    .getInstance());
                    nameBox.setHint("Password");
                    // Deleting the account also asks for the password in the masked box.
                    okButton.setOnClickListener(new DeleteAccountListener(this,nameBox));
                    break;

                default:
                        Logger.d(logTag,
                                        "Alert Box called with wrong type");
                        break;
                }

                // Every type, known or not, gets the same cancel handling.
                crossButton.setOnClickListener(new CancelListener(this));

                dialogBox(errorRelatedView);
        }

        public final String getNewAlmondName() {
                return newAlmondName;
        }

        /**
         * Falls back to a fresh lookup whenever the field is null.
         */
        public final LinearLayout getScrollLayout() {
                if (scrollLayout == null) {
                        return ((LinearLayout) findViewById(R.id.accounts_scroll));
                } else {
                        return scrollLayout;
                }
        }

        protected final String getStoredEmail() {
                return storedEmail;
        }

        protected final void setStoredEmail(String email) {
                Logger.e(logTag, "Setting email as" + email);
                storedEmail = email;
        }

        /**
         * The underline span covers the whole string; it gives the "add", "edit" and "remove"
         * labels their link look.
         */
        public final SpannableString getUnderlinedText(int textViewId) {
                String changeText = getResources().getString(
                                textViewId);
                SpannableString content = new SpannableString(changeText);
                content.setSpan(new UnderlineSpan(), 0, content.length(), 0);
                return content;
        }

        /**
         * Returns a new bitmap turned by angle degrees through a Matrix with filtering on; the
         * arrow icon is drawn at 90 when collapsed and 270 when expanded, so its width and height
         * swap.
         */
        private static Bitmap rotateBitmap(Bitmap source, float angle) {
                Matrix matrix = new Matrix();
                matrix.postRotate(angle);
                return Bitmap.createBitmap(source, 0, 0, source.getWidth(),
                                source.getHeight(), matrix, true);
        }

        /**
         * The parent class sees every reply first; the reply is then wrapped in a Message with
         * arg1 set to the command type and obj set to the CloudMessage, and queued to the handler
         * that owns that code. A code matching none of the three groups is not forwarded.
         */
        @Override
        public final void onCloudResponse(int cmdType, CloudMessage statusObj) {
                super.onCloudResponse(cmdType,
                                statusObj);
                final Message msg = new Message();
                msg.arg1 = cmdType;
                msg.obj = statusObj;
                Logger.e("Accounts", "command Type="
                                + cmdType);
                if (cmdType == 264
                                || cmdType == 258
                                || cmdType == 260) {
                        almondHandler.sendMessage(msg);

                } else if (cmdType == 252) {
                        profileHandler.sendMessage(msg);
                } else if (containsCode(sharedCommands, cmdType)) {
                        sharedHandler.sendMessage(msg);
                }

        }
        
        /**
         * Reports the flag set by enableEdit.
         */
        public final boolean isEditEnabled() {
            return editMode;
    }
        
        public final String getEmail() {
                return userEmail;
        }

        public final View getCurrentView() {
                return currentView;
        }

        /**
         * Reads the AlmondInfo tagged on the row and also makes it the currentAlmond as a side
         * effect. Returns 0 when its shared list is null and Integer.MIN_VALUE for a null view, so
         * callers can tell "no view" from "no shared users".
         */
        public final int getSharedCount(View almondView) {
                if (almondView != null) {
                        final AlmondInfo currentAlmondFunc = (AlmondInfo) almondView
                                        .getTag();
                currentAlmond = currentAlmondFunc;
                        if (currentAlmondFunc.getSharedEmails() == null) {
                                return 0;
                        }

                        else {
                                return currentAlmondFunc.getSharedEmails().size();
                        }
                } else {
                        Logger.d(logTag, "View gone null again");
                        return Integer.MIN_VALUE;
                }
        }

        /**
         * Walks two levels up from a button to the view that holds it; null if the view or either
         * parent is missing. onRemove calls it twice to climb four levels from an email row.
         */
        private View getGrandParent(View currentLevelView) {
                if (currentLevelView != null
                                && currentLevelView.getParent() != null
                                && currentLevelView.getParent().getParent() != null) {
                        View grandParent = (View) ((View) currentLevelView
                                        .getParent()).getParent();
                        Logger.e(
                                        logTag,
                                        " the class odf the parent is "
                                                        + grandParent.getClass()
                                                        + " is my father null? "
                                                        + grandParent
                                                                        .getParent());
                        return grandParent;
                } else {
                        Logger.d(logTag,
                                        "Returning null from Grand Parent");
                        return null;
                }
        }

        /**
         * Finds the header text inside a row; the row must be non-null.
         */
        public static TextView getHeaderView(View currentAlmond){
                return (TextView)(currentAlmond.findViewById(R.id.header));
                }

        // Inflates a layout and adds it to the given parent
        public final View inflateInto(LinearLayout superLayout, LinearLayout.LayoutParams lp,
                        int layoutId) {
                // Inflated without a parent and then given lp explicitly, so the caller's params
                // replace any from the XML root; the view is added after the existing children.
                LayoutInflater layoutInflater = activity.getLayoutInflater();
                View layouts = layoutInflater.inflate(layoutId, null);
                layouts.setLayoutParams(lp);
                superLayout.addView(layouts);
                return layouts;
        }

        /**
         * Opens the password dialog (type 251) with the password_change layout and no explanation
         * text.
         */
        public void changePassword(View view) {

                String explainationText = "";
                String position = getResources()
                                .getString(
                                                R.string.change);
                String header = getResources().getString(
                                R.string.changePass);

                showAlertBox(251, header,
                                explainationText, position,
                                R.layout.password_change);
        }

        /**
         * When ActivityUtil returns a network dialog it is shown and false is returned; otherwise
         * the result of SdkState.isConnected(0) is stored in connected and returned. Every cloud
         * request here is sent only on a true result.
         */
        private boolean checkConnection() {
                networkDialog = ActivityUtil.getNetworkDialog(this);
                if (networkDialog == null) {
                        connected = SdkState
                                        .isConnected(0);
                        if (connected) {
                                return true;

                        }
                } else {
                        networkDialog.show();
                }

                return false;
        }

        /**
         * A null view counts as tagged and gives true; otherwise the result is whether a tag is
         * set.
         */
        public final boolean isTagged(View view) {
                if (view == null) {
                        return true;
                }
                if (view.getTag() != null) {
                        return true;
                } else {
                        Logger.e(logTag, " its nt  null");
                        return false;
                }
        }

        public void dialogBox(View view) {
                // A new dialog is built on every call, and it is shown before setContentView so
                // that its window exists when its flags are cleared and the custom view is
                // attached.
                progressDialog = new ProgressDialog(this);
                progressDialog.show();
                progressDialog.getWindow().clearFlags(131080);
                progressDialog.setContentView(view);
                progressDialog.setCancelable(true);
                // Shows again only while the activity is not finishing and the dialog is not
                // already visible.
                if (!isFinishing() && !progressDialog.isShowing()) {
                        progressDialog.show();
                }
        }

        // The edit buttons that make the profile fields editable
        public void editAll(View currentView) {

                setCurrentView(currentView);

                boolean enableEdit = true;
                TextView editButton = (TextView) currentView;
                String changeText = getResources().getString(
                                R.string.done);
                // A "done" label means the user is finishing an edit, so enableEdit becomes false
                // and updateField is called with true.
                if (editButton.getText().equals(changeText)) {
                        enableEdit = false;
                }

                switch (currentView.getId()) {

                // The last argument is the profileData field type for the server update.
                case R.id.fnameEditBtn:
                        updateField(fnameField, editButton,
                                        accountInfo.firstName, !enableEdit,
                                        3);
                        break;

                case R.id.lnameEditBtn:
                        updateField(lnameField, editButton,
                                        accountInfo.lastName, !enableEdit,
                                        4);
                        break;

                // The address spans three fields, so it is handled inline instead of through
                // updateField.
                case R.id.addressEditBtn:
                        if (!enableEdit) {
                                String address1 = addressField1.getText()
                                                .toString();
                                String address2 = addressField2.getText()
                                                .toString();
                                String address3 = addressField3.getText()
                                                .toString();

                                ActivityUtil
                                                .hideKeyboard(activity);
                                // The update is skipped only when all three fields equal the saved
                                // address parts; a null saved part makes equals false, so that
                                // case is treated as changed.
                                if (address1.equals(accountInfo.address1)
                                                && address2
                                                                .equals(accountInfo.address2)
                                                && address3
                                                                .equals(accountInfo.address3)) {
                                        addressEditButton
                                                        .setAlpha(Float
                                                                        .parseFloat(getResources()
                                                                                        .getString(
                                                                                                        R.dimen.button_alpha)));

                                        // With all three parts empty the fields are cleared and
                                        // hidden and the button offers "add"; otherwise they are
                                        // only hidden and the button reads "edit".
                                        if (StringUtil
                                                        .isEmpty(address3)
                                                        && StringUtil
                                                                        .isEmpty(address2)
                                                        && StringUtil
                                                                        .isEmpty(address1)) {
                                                editButton.setText(getUnderlinedText(R.string.add));
                                                addressField1.setText("");
                                                addressField2.setText("");
                                                addressField3.setText("");
                                                addressField1
                                                                .setVisibility(View.GONE);
                                                addressField2
                                                                .setVisibility(View.GONE);
                                                addressField3
                                                                .setVisibility(View.GONE);

                                        } else {
                                                addressEditButton
                                                                .setAlpha(Float
                                                                                .parseFloat(getResources()
                                                                                                .getString(
                                                                                                                R.dimen.button_alpha)));
                                                editButton.setText(getUnderlinedText(R.string.edit));

                                                addressField1
                                                                .setVisibility(View.GONE);
                                                addressField2
                                                                .setVisibility(View.GONE);
                                                addressField3
                                                                .setVisibility(View.GONE);
                                        }
                                } else {
                                        // The loading message is shown before the connection
                                        // check; when connected, all three parts go out as field
                                        // type 1 with command 261 and the method returns.
                                        showLoading(getResources()
                                                        .getString(
                                                                        R.string.updatingProfile));
                                        if (checkConnection()) {
                                                profileData.fieldType = 1;
                                                profileData.value = address1;
                                                profileData.address2 = address2;
                                                profileData.address3 = address3;
                                                AccountTask accountTask = new AccountTask(
                                                                this);
                                                accountTask.execute(261);
                                                return;
                                        }
                                }

                        } else {
                                // Opening the address edit shows and focuses all three fields and
                                // switches the label to "done" at full alpha.
                                makeMeFocusable(addressField1);
                                makeMeFocusable(addressField2);
                                makeMeFocusable(addressField3);
                                String changeText2 = getResources()
                                                .getString(
                                                                R.string.done);
                                editButton.setText(changeText2);
                                currentView.setAlpha(1);
                        }

                        break;

                case R.id.zipEditBtn:
                        updateField(zipField, editButton,
                                        accountInfo.zipCode, !enableEdit,
                                        0);
                        break;

                case R.id.countryEditBtn:
                        updateField(countryField, editButton,
                                        accountInfo.country,
                                        !enableEdit,
                                        2);

                        break;

                // Buttons other than the five profile ones only reach this log.
                default:
                        Logger.e(logTag,
                                        " Jordan you clicked something but u dint handel it");
                }

        }

        private static TextView getEmailView(View currentAlmond) {
                return (TextView) currentAlmond.findViewById(R.id.email);
        }

        /**
         * The editMode parameter hides the field of the same name and here means "finish the
         * edit". Text longer than 64 characters after trimming is cleared and a hint asks for at
         * most 64, with nothing sent; text that differs from the saved value is sent with command
         * 261; unchanged text just dims the button and locks the field. For example, a
         * 70-character first name is cleared and the button stays "done".
         */
        private void updateField(EditText fieldName, TextView editButton,
                        String fieldToCompare, boolean editMode, int constant) {
                if (editMode) {

                        ActivityUtil.hideKeyboard(activity);
                        Resources res = getResources();

                        // Checking again to see that character limit is kept
                        // intact
                        if (fieldName.getText() != null
                                        && fieldName.getText().toString()
                                                        .trim().length() > 64) {
                                String string1 = res
                                                .getString(R.string.pleaseEnter);
                                String editTextHintNew = string1
                                                + 64
                                                + res.getString(R.string.characters);
                                fieldName.setHint(editTextHintNew);
                                fieldName.setText("");
                        } else if (!fieldName.getText().toString()
                                        .equals(fieldToCompare)) {
                                showLoading(getResources()
                                                .getString(
                                                                R.string.updatingProfile));

                                if (checkConnection()) {

                                        profileData.fieldType = constant;
                                        profileData.value = fieldName.getText()
                                                        .toString();
                                        AccountTask accountTask = new AccountTask(
                                                        this);
                                        accountTask.execute(261);
                                }
                        }

                        else {
                                editButton
                                                .setAlpha(Float
                                                                .parseFloat(getResources()
                                                                                .getString(
                                                                                                R.dimen.button_alpha)));
                                fieldName.setFocusable(false);
                                fieldName.clearFocus();
                                // An empty saved value hides the field and offers "add".
                                if (StringUtil.isEmpty(fieldToCompare)) {
                                        fieldName.setVisibility(View.GONE);
                                        editButton.setText(getUnderlinedText(R.string.add));
                                } else {
                                        editButton
                                                        .setText(getUnderlinedText(R.string.edit));
                                }
                        }
                } else {
                        // Opening an edit shows the field, gives it focus and switches the label
                        // to "done".
                        editButton.setAlpha(1);
                        makeMeFocusable(fieldName);
                        String changeText2 = getResources().getString(
                                        R.string.done);
                        editButton.setText(changeText2);
                }

        }

        // Getting all the handled commands
        @Override
        public final int[] getHandledCommands() {
                // Callers receive this shared static array itself.
                return Accounts.commands;
        }

        public final String getSecondaryEmail() {
                return secondaryEmail;
        }

        /**
         * Builds one row per almond in the scroll layout with 10 dp margins on the sides and
         * bottom. The row is tagged with its AlmondInfo so later clicks can recover it through
         * setAlmondAndWrapper, and the title is tagged true to mark it collapsed for
         * showAlmondInfo.
         */
        public final void addAlmondRow(AlmondInfo currentAlmond) {

                LinearLayout.LayoutParams layoutParam = new LinearLayout.LayoutParams(
                                LinearLayout.LayoutParams.MATCH_PARENT,
                                LinearLayout.LayoutParams.WRAP_CONTENT);

                int dp10 = (int) ActivityUtil.dpToPx(10f,
                                this.activity);
                layoutParam.setMargins(dp10, 0, dp10, dp10);
                View accountsScroll = inflateInto(getScrollLayout(),
                                layoutParam, R.layout.account_row);

                if (accountsScroll == null) {
                        Logger.d(logTag,
                                        "The returned Layout is null");
                        return;
                }

                LinearLayout newLinearLayout = (LinearLayout) accountsScroll;

                TextView almondEmail = getEmailView(newLinearLayout);
                TextView almondName = (TextView) newLinearLayout
                                .findViewById(R.id.title);
                // Tagging must happen here; setAlmondAndWrapper and getSharedCount read the
                // AlmondInfo back from this tag.
                newLinearLayout.setTag(currentAlmond);

                // Making the buttons dim
                ((TextView) (newLinearLayout.findViewById(R.id.unlinkId)))
                                .setAlpha(Float
                                                .parseFloat(getResources()
                                                                .getString(
                                                                                R.dimen.button_alpha)));

                ((TextView) (newLinearLayout.findViewById(R.id.name_change_id)))
                                .setAlpha(Float
                                                .parseFloat(getResources()
                                                                .getString(
                                                                                R.dimen.button_alpha)));

                ((EditText) newLinearLayout.findViewById(R.id.almond_name))
                                .setText(currentAlmond.getName());

                almondName.setText(currentAlmond.getName());
                ImageView arrowIcon = (ImageView) newLinearLayout
                                .findViewById(R.id.arrow);
                Bitmap originalBitmap = BitmapFactory.decodeResource(
                                getResources(), R.drawable.arrow);
                arrowIcon.setImageBitmap(rotateBitmap(originalBitmap, 90));
                // True means collapsed; showAlmondInfo toggles it.
                almondName.setTag(true);

                // see if its owned by you or shared with you and inflate
                // accordingly

                if (currentAlmond.getOwnerEmail() != null
                                && !userEmail.equals(currentAlmond
                                                .getOwnerEmail())) {

                        newLinearLayout.setBackgroundColor(getResources()
                                        .getColor(
                                                        R.color.shared_router_back));
                        almondEmail.setText(currentAlmond.getOwnerEmail());
                        TextView headerText = getHeaderView(newLinearLayout);
                        headerText.setText("Shared with you by");

                        TextView accessEmailId = (TextView) newLinearLayout
                                        .findViewById(R.id.access_email_id);

                        accessEmailId
                                        .setText(getResources()
                                                        .getString(
                                                                        R.string.ownerEmail));

                        // On a shared almond the unlink button is relabelled "remove" and leaves
                        // the shared almond instead.
                        TextView removeButton = (TextView) newLinearLayout
                                        .findViewById(R.id.unlinkId);
                        removeButton
                                        .setText(getUnderlinedText(R.string.remove));

                        ((TextView) newLinearLayout.findViewById(R.id.unlinkId))
                                        .setOnClickListener(new RemoveSharedListener(this));

                        // Inflate a textview for the owner's email, but hide
                        // the cross button of it

                        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                                        LinearLayout.LayoutParams.MATCH_PARENT,
                                        LinearLayout.LayoutParams.WRAP_CONTENT);
                        // The owner is listed as a single email row whose remove button is hidden,
                        // and the invite controls are hidden, since only owners can invite.
                        View emailsLayout = inflateInto(
                                        (LinearLayout) newLinearLayout
                                                        .findViewById(R.id.shared_email_wrapper),
                                        lp, R.layout.shared_email_row);
                        ((TextView) emailsLayout
                                        .findViewById(R.id.secondary_email))
                                        .setText(currentAlmond.getOwnerEmail());
                        ((TextView) emailsLayout.findViewById(R.id.removeSecondary))
                                        .setVisibility(View.GONE);

                        newLinearLayout.findViewById(R.id.invite_line)
                                        .setVisibility(View.GONE);
                        newLinearLayout.findViewById(R.id.invite).setVisibility(
                                        View.GONE);

                } else {

                        int colorPrimary = R.color.own_router_back;
                        newLinearLayout.setBackgroundColor(getResources()
                                        .getColor(colorPrimary));

                        TextView headerText = getHeaderView(newLinearLayout);
                        headerText.setText(getResources().getString(
                                        R.string.ownAlmondMsg));
                        Button invite = (Button) newLinearLayout
                                        .findViewById(R.id.invite);
                        invite.setTextColor(getResources().getColor(
                                        R.color.own_router_back));
                        Resources res = getResources();
                        // The owned branch requires a non-null shared email list; for example, 2
                        // emails produce the resource text sharedWith + "2" + others.
                        almondEmail.setText(res
                                        .getString(R.string.sharedWith)
                                        + currentAlmond.getSharedEmails().size()
                                        + res.getString(R.string.others));

                        // With no shared users the access header and its divider are hidden.
                        if (currentAlmond.getSharedEmails().size() == 0) {
                                newLinearLayout.findViewById(
                                                R.id.access_email_id)
                                                .setVisibility(View.GONE);
                                newLinearLayout
                                                .findViewById(
                                                                R.id.line_after_name)
                                                .setVisibility(View.GONE);
                        }

                        addSharedEmails(
                                        currentAlmond,
                                        (LinearLayout) newLinearLayout
                                                        .findViewById(R.id.shared_email_wrapper));
                }
        }

        // Inflate a row for each shared email
        private void addSharedEmails(AlmondInfo currentAlmond,
                        LinearLayout accountRow) {

                // With no shared users only the spare accountRowTemplate is edited, not the row
                // passed in; that row's header was already hidden by addAlmondRow.
                if (currentAlmond.getSharedEmails().size() <= 0) {
                        View rowTemplate = getLayoutInflater() == null ? null
                                        : accountRowTemplate;

                        rowTemplate.findViewById(R.id.access_email_id)
                                        .setVisibility(View.INVISIBLE);

                } else {
                        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                                        LinearLayout.LayoutParams.MATCH_PARENT,
                                        LinearLayout.LayoutParams.WRAP_CONTENT);
                        // One shared_email_row per email, in list order, each with a dimmed remove
                        // button.
                        for (String emailValue : (List<String>) currentAlmond.getSharedEmails()) {

                                View emailsLayout = inflateInto(accountRow, lp,
                                                R.layout.shared_email_row);
                                ((TextView) emailsLayout
                                                .findViewById(R.id.secondary_email))
                                                .setText(emailValue);

                                (emailsLayout.findViewById(R.id.removeSecondary))
                                                .setAlpha(Float
                                                                .parseFloat(getResources()
                                                                                .getString(
                                                                                                R.dimen.button_alpha)));

                        }
                }
        }

        /**
         * Makes the view visible before requesting focus, since a hidden view cannot take focus.
         */
        public void makeMeFocusable(View view) {
                view.setVisibility(View.VISIBLE);
                view.setFocusable(true);
                view.setFocusableInTouchMode(true);
                view.requestFocus();

        }

        /**
         * Opens the delete-account dialog (type 253) asking for the password.
         */
        public void onDeleteAccount(View view) {
                String headerText = getResources()
                                .getString(
                                                R.string.deleteAccount);
                String explainationText = getResources().getString(
                                R.string.deleteMsg);
                String description = getResources().getString(
                                R.string.delete);

                showAlertBox(253,
                                headerText, explainationText, description,
                                R.layout.alert_box);
        }

        /**
         * The row is two levels above the invite button; if that view is not an account row,
         * setAlmondAndWrapper leaves currentAlmond unchanged and the message names the previously
         * selected almond.
         */
        public void onInviteMore(View view) {
                setCurrentView(view);
                setAlmondAndWrapper(getGrandParent(view));

                String headerText = getResources()
                                .getString(
                                                R.string.inviteByEmail);
                String explainationText = getResources()
                                .getString(
                                                R.string.inviteAlmondMsg)
                                + currentAlmond.getName();

                String position = getResources().getString(
                                R.string.invite);
                showAlertBox(255, headerText,
                                explainationText, position,
                                R.layout.alert_box);

        }

        /**
         * Works as a two-tap toggle: the first tap opens the row's name editor and sets the label
         * to "done", the second reads the typed name. An unchanged name restores the label and
         * locks the editor; an empty name or one over 64 characters shows the invalidName label;
         * any other name is sent with command 61, the almond MAC and the new name. For example
         * "Home" renamed to "Office" is sent, while "Home" left as is is not.
         */
        public void onNameChange(View view) {
                setAlmondAndWrapper(getGrandParent(view));

                String mymac = currentAlmond.getMac();
                Logger.e(logTag, "***************************on name change clicked got the mac =="
                        + mymac);

                almondNameField = (EditText) currentAlmondRow
                                .findViewById(R.id.almond_name);

                String almondName;
                boolean validNames;

                TextView nameChangeButton = (TextView) view;
                String headerText = getResources().getString(
                                R.string.done);
                // Any label other than "done", including invalidName, starts a new edit.
                if (!nameChangeButton.getText().equals(headerText)) {

                        makeMeFocusable(almondNameField);

                        nameChangeButton.setText(headerText);
                        view.setAlpha(1);
                        return;
                } else {
                        newAlmondName = almondNameField.getText().toString();
                        ActivityUtil
                                        .hideKeyboard(activity);
                        almondName = newAlmondName;
                        validNames = true;
                        if (almondName.equals(currentAlmond.getName())) {
                                validNames = false;
                        }
                }

                if (validNames) {

                        // Length here counts the untrimmed name, unlike the profile fields.
                        if (almondName.length() > 64
                                        || StringUtil.isEmpty(almondName)) {
                                ((TextView) view)
                                                .setText(getResources()
                                                                .getString(
                                                                                R.string.invalidName));
                                validNames = false;
                        }

                } else {

                        nameChangeButton.setText(getUnderlinedText(R.string.name_change));

                        nameChangeButton.setAlpha(Float.parseFloat(getResources()
                                        .getString(R.dimen.button_alpha)));

                        almondNameField.setFocusable(false);

                        return;
                }

                // The loading message is shown before the connection check, and the request goes
                // out only when connected.
                if (validNames) {

                        showLoading(getResources().getString(
                                        R.string.changingName));
                        if (checkConnection()) {

                                AccountTask accountTask = new AccountTask(this);
                                accountTask.execute(61, mymac,
                                                almondName);
                        }

                }
                // Runs after a send attempt or after an invalid name; the unchanged-name path has
                // already returned.
                ActivityUtil.hideKeyboard(activity);
                almondNameField.setClickable(true);
        }

        @Override
        public boolean onOptionsItemSelected(MenuItem item) {
                switch (item.getItemId()) {
                // Up navigation returns to AlmondPlusActivity; CLEAR_TOP with SINGLE_TOP reuses an
                // existing instance and drops the activities above it.
                case android.R.id.home:
                        Intent intent = new Intent(this,
                                        AlmondPlusActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                                        | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        startActivity(intent);
                        return true;
                default:
                        return super.onOptionsItemSelected(item);
                }
        }

        /**
         * The unlink button on a shared almond removes that almond (type 267) from the row two
         * levels up. Any other cross button sits in a shared email row: its parent holds the
         * email, which is kept in secondaryEmail for the listener, and the almond row is four
         * levels up (type 265).
         */
        public void onRemove(View crossButton) {

                Resources resource = getResources();
                String header = resource.getString(R.string.remove);
                String explainationText = resource.getString(R.string.removeMsg);

                if (crossButton.getId() == R.id.unlinkId) {

                        setAlmondAndWrapper(getGrandParent(crossButton));

                        showAlertBox(267,
                                        getResources().getString(
                                                        R.string.remove_almond),
                                        explainationText + currentAlmond.getName()
                                                        + " ?", header,
                                        R.layout.alert_box);

                }

                else {
                        View wrapperInline = (View) crossButton.getParent();
                        setCurrentView(crossButton);

                        TextView email = (TextView) wrapperInline
                                        .findViewById(R.id.secondary_email);
                        secondaryEmail = email.getText().toString();
                        setAlmondAndWrapper(getGrandParent(getGrandParent(crossButton)));

                        showAlertBox(265,
                                        resource.getString(R.string.removeSecondaryUser),
                                        explainationText + secondaryEmail
                                                        + " ?", header,
                                        R.layout.alert_box);
                }

        }

        /**
         * Does nothing for a null or detached view; otherwise the parent removes it.
         */
        public void removeLayout(View layoutView) {
                if (layoutView == null || layoutView.getParent() == null) {
                        Logger.d(logTag,
                                        "Removing null View, Not possible");
                        return;
                }

                ((ViewManager) layoutView.getParent()).removeView(layoutView);
        }

    /**
     * Resets the email chosen by onRemove.
     */
    public final void clearSecondaryEmail() {
            secondaryEmail = null;

    }

    /**
     * Requires currentAlmond to be set and its shared list to be non-null.
     */
    public final void addSharedEmail(String email) {
            currentAlmond.getSharedEmails().add(email);

    }
        // Just the alpha handler
        public static void setViewAlpha(View view, float alpha) {
                view.setAlpha(alpha);
        }

        /**
         * Expects a non-null view. Only a view with the account row id is accepted; on a mismatch
         * currentAlmondRow becomes null but currentAlmond keeps its previous value. The parameter
         * hides the field, hence this.currentAlmond.
         */
        public void setAlmondAndWrapper(View currentAlmond) {
                if (currentAlmond.getId() == R.id.accounts_rowLayout) {
                        currentAlmondRow = currentAlmond;
                        this.currentAlmond = (AlmondInfo) currentAlmondRow.getTag();
                        Logger.e(logTag, "Seems correct");
                } else {
                        Logger.d(logTag,
                                        "The current one is null");
                        currentAlmondRow = null;
                }
        }

        /**
         * A null view is logged but still stored.
         */
        public void setCurrentView(View currentView) {
                if (currentView == null) {
                        Logger.e(logTag, "Keeping View  null");
                }
                this.currentView = currentView;
        }

        /**
         * Toggles a row between collapsed and expanded, using the Boolean tag that addAlmondRow
         * put on the title (true means collapsed). Expanding shows the details wrapper, hides the
         * header and email, and turns the arrow to 270 at full alpha; collapsing reverses this
         * with the arrow at 90 and half alpha.
         */
        public void showAlmondInfo(View crossButton) {
                ImageView currentAlmond = (ImageView) crossButton;

                View almondLayout = getGrandParent(crossButton);
                View almondWrapper = almondLayout.findViewById(R.id.almond_wrapper);

                View header = almondLayout.findViewById(R.id.header);
                View email = almondLayout.findViewById(R.id.email);
                View almondTitle = almondLayout.findViewById(R.id.title);

                if ((Boolean) almondTitle.getTag()) {
                        almondWrapper.setVisibility(View.VISIBLE);

                        header.setVisibility(View.GONE);
                        email.setVisibility(View.GONE);
                        almondTitle.setTag(false);

                        ImageView arrowIcon = (ImageView) currentAlmond;
                        Bitmap originalBitmap = BitmapFactory.decodeResource(
                                        getResources(), R.drawable.arrow);
                        arrowIcon.setImageBitmap(rotateBitmap(originalBitmap, 270));
                        arrowIcon.setAlpha(1f);

                }

                else {
                        almondWrapper.setVisibility(View.GONE);

                        header.setVisibility(View.VISIBLE);
                        email.setVisibility(View.VISIBLE);
                        almondTitle.setTag(true);

                        ImageView arrowIcon = (ImageView) currentAlmond;
                        Bitmap originalBitmap = BitmapFactory.decodeResource(
                                        getResources(), R.drawable.arrow);
                        arrowIcon.setImageBitmap(rotateBitmap(originalBitmap, 90));
                        arrowIcon.setAlpha(0.5f);
                }
        }

        /**
         * Toggles the profile block. On each expand the profile widgets are looked up again
         * through bindViews, which editAll needs before it can run; the user header hides while
         * the block is open, and the arrow turns to 270 at full alpha, or back to 90 at 0.25
         * alpha.
         */
        public void showProfile(View profileImageView) {
                View header = findViewById(R.id.userHeader);

                LinearLayout profileBlock = (LinearLayout) findViewById(R.id.profileBlock);
                if (profileCollapsed) {

                        bindViews();

                        passwordEditButton = (TextView) findViewById(R.id.passEditBtn);
                        passwordHeader = (TextView) findViewById(R.id.passwordHeader);
                        passwordField = (EditText) findViewById(R.id.textPassword);
                        tickButton = (ImageView) findViewById(R.id.tick);
                        crossButton = (ImageView) findViewById(R.id.cross);

                        header.setVisibility(View.GONE);
                        profileBlock.setVisibility(View.VISIBLE);

                        profileCollapsed = false;

                        ImageView arrowIcon = (ImageView) profileImageView;
                        Bitmap originalBitmap = BitmapFactory.decodeResource(
                                        getResources(), R.drawable.arrow);
                        arrowIcon.setImageBitmap(rotateBitmap(originalBitmap, 270));
                        profileImageView.setAlpha(1);

                }

                else {
                        header.setVisibility(View.VISIBLE);
                        profileBlock.setVisibility(View.GONE);
                        profileCollapsed = true;

                        ImageView arrowIcon = (ImageView) profileImageView;
                        Bitmap originalBitmap = BitmapFactory.decodeResource(
                                        getResources(), R.drawable.arrow);
                        arrowIcon.setImageBitmap(rotateBitmap(originalBitmap, 90));
                        profileImageView.setAlpha(0.25f);
                }

        }

        /**
         * Acts only when the row's rename button shows the invalidName label: it turns it back to
         * "done" at full alpha and makes the editor last set by onNameChange unclickable.
         */
        public void startListner(View currentName) {

                setAlmondAndWrapper(getGrandParent(currentName));
                TextView nameChangeButton = (TextView) (currentAlmondRow
                                .findViewById(R.id.name_change_id));

                if (!nameChangeButton.getText().equals(
                                getResources().getString(
                                                R.string.invalidName))) {
                        return;
                }

                nameChangeButton.setText(getResources().getString(
                                R.string.done));
                nameChangeButton.setAlpha(1);
                almondNameField.setClickable(false);
        }

        /**
         * Opens the unlink dialog (type 269) for the row two levels above the button, naming the
         * almond in the message.
         */
        public void unlinkAlmond(View crossButton) {

                setAlmondAndWrapper(getGrandParent(crossButton));
                Logger.e(logTag,
                                "Unlinking the almond");

                String explainationText = getResources()
                                .getString(
                                                R.string.removeMsg)
                                + currentAlmond.getName()
                                + getResources().getString(
                                                R.string.fromYourAccount);
                String position = getResources().getString(
                                R.string.unlink);
                showAlertBox(269,
                                getResources()
                                                .getString(
                                                                R.string.unlink_almond),
                                explainationText, position,
                                R.layout.alert_box);

        }

        /**
         * Turns on the flag that resetEditField checks.
         */
        public final void enableEdit() {
                editMode= true;
        }

        /**
         * Looks up the five profile fields (the address has three parts) and their five edit
         * buttons; editAll and updateField depend on these.
         */
        public final void bindViews(){
                zipField = (EditText) (findViewById(R.id.zipEdit));
                addressField1 = (EditText) findViewById(R.id.addressEdit1);
                addressField2 = (EditText) findViewById(R.id.addressEdit2);
                addressField3 = (EditText) findViewById(R.id.addressEdit3);
                countryField = (EditText) findViewById(R.id.countryEdit);
                fnameField = (EditText) findViewById(R.id.fnameEdit);
                lnameField = (EditText) findViewById(R.id.lnameEdit);

                zipEditButton = (TextView) findViewById(R.id.zipEditBtn);
                countryEditButton = (TextView) findViewById(R.id.countryEditBtn);
                lnameEditButton = (TextView) findViewById(R.id.lnameEditBtn);
                fnameEditButton = (TextView) findViewById(R.id.fnameEditBtn);
                addressEditButton = (TextView) findViewById(R.id.addressEditBtn);}

        @Override
        protected void onCreate(Bundle savedInstanceState) {
                // The layout must be set before the arrow lookup, and activity and userEmail must
                // be set before any row is built, since addAlmondRow uses both.
                super.onCreate(savedInstanceState);
                getActionBar().setDisplayHomeAsUpEnabled(true);
                setContentView(R.layout.accounts_main);
                SharedPreferences preferences = PreferenceManager
                                .getDefaultSharedPreferences(getApplicationContext());
                Logger.e("Accounts", " USERID : "
                                + preferences.getString("UserID", "")
                                + " Email id "
                                + preferences.getString("email", ""));

                ImageView arrowIcon = (ImageView) findViewById(R.id.arrow);
                Bitmap originalBitmap = BitmapFactory.decodeResource(
                                getResources(), R.drawable.arrow);
                arrowIcon.setImageBitmap(rotateBitmap(originalBitmap, 90));
                activity = this;
                ActivityUtil.setActionBarTitle(this, getResources()
                                .getString(R.string.action_settings));
                userEmail = PreferenceManager.getDefaultSharedPreferences(
                                getApplicationContext()).getString("email", "");
                // Spare row used later by addSharedEmails.
                accountRowTemplate = getLayoutInflater().inflate(
                                R.layout.account_row,
                                (ViewGroup) findViewById(R.layout.accounts_main));
                // The loading message appears before the connection check; when connected, command
                // 263 requests the account data.
                showLoading(getResources().getString(R.string.loadingProfile));
                if (checkConnection()) {
                        AccountTask accountTask = new AccountTask(this);
                        accountTask.execute(263);
                }
        }

        @Override
        protected void onPause() {
                super.onPause();
                Logger.e(logTag, "On Pause being called");
                // Closes the inherited loading dialog when the screen goes to the background.
                loadingDialog.dismiss();
        }

        @Override
        protected void onResume() {
                super.onResume();
                // Queries the connection state again on return; the result is not kept here.
                SdkState.isConnected(0);
        }

        @Override
        protected void onStop() {
                super.onStop();
        }

}
