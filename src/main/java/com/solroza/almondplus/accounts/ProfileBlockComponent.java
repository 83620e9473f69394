/*
 * A vertical LinearLayout showing one profile entry (first name, last name, address, country or
 * zip code) with a label, up to three inputs and an edit link. bindField fills in the label,
 * hints, tags and starting values and attaches ProfileEditClickListener to the link. makeTextMap
 * maps each input to its JSON key in fieldKeyMap. isUnchanged, buildUpdateRequest and
 * refreshEditState use that map, with the static Accounts.profileData as the cache of current
 * values. onUpdateResult applies a server reply: on success it copies the returned values into the
 * cache and the inputs, and on failure it restores the inputs from the cache.
 */
package com.solroza.almondplus.accounts;

import android.content.Context;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solroza.almondplus.R;
import com.solroza.almondplus.customObjects.customizedUIComponents.NKEditText;
import com.solroza.almondplus.customObjects.customizedUIComponents.NKTextView;
import com.solroza.almondplus.sdk.SdkConfig;
import com.solroza.almondplus.util.AppUtils;
import com.solroza.almondplus.util.Logger;
import com.solroza.almondplus.util.ParseUtils;
import com.solroza.almondplus.util.StringUtils;

import java.util.HashMap;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public final class ProfileBlockComponent extends LinearLayout {
    // keys used to construct an update profile request
    private final String addressKey = "Address";
    final Accounts accounts;
    /**
     * Maps each EditText to its profile JSON key, for example the primary input to "AddressLine1".
     * makeTextMap fills it, and entries are added but never removed.
     */
    final HashMap fieldKeyMap = new HashMap();
    /**
     * ProfileEditClickListener sets this to the map's key set when the link is clicked. The
     * failure branch of onUpdateResult iterates it, so a click must have happened first.
     */
    Set editFields;
    private TextView editLink;

    // text boxes
    private EditText primaryInput, addressLine2Input, addressLine3Input;

    public ProfileBlockComponent(Accounts accounts) {
        super(accounts);
        this.accounts = accounts;

        LayoutInflater inflater = (LayoutInflater) this.accounts.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.profile_block, this, true);
        setOrientation(LinearLayout.VERTICAL);
    }

    /**
     * key should be one of the five names in the switches below; any other key leaves the label
     * and hint untouched. value1 and value2 are used only for the address key.
     */
    public final void bindField(String key, String value0, String value1, String value2) {
        TextView label = (TextView) this.findViewById(R.id.accounts_text);

        switch (key) {
            case "FirstName":
                label.setText(accounts.getResources().getString(R.string.txt_first_name));
                break;
            case "LastName":
                label.setText(accounts.getResources().getString(R.string.txt_last_name));
                break;
            case "Address":
                label.setText(accounts.getResources().getString(R.string.txt_address));
                break;
            case "Country":
                label.setText(accounts.getResources().getString(R.string.txt_country));
                break;
            case "ZipCode":
                label.setText(accounts.getResources().getString(R.string.txt_zip_code));
                break;
        }
        // find controls
        editLink = (NKTextView) this.findViewById(R.id.edit_link);
        primaryInput = (NKEditText) this.findViewById(R.id.text0);
        addressLine2Input = (NKEditText) this.findViewById(R.id.text1);
        addressLine3Input = (NKEditText) this.findViewById(R.id.text2);
        // pre-bind settings
        editLink.setTag(key);
        editLink.setOnClickListener(new ProfileEditClickListener(this));

        SpannableString cSS = ViewHelper.toLinkText(this.accounts.getResources().getString(R.string.txt_save));

        // Tags come out as, for example, "FirstName1", and for the extra address lines "Address2"
        // and "Address3".
        primaryInput.setTag(key + "1");

        switch (key) {
            case "FirstName":
                primaryInput.setHint(R.string.txt_first_name_insight);
                break;
            case "LastName":
                primaryInput.setHint(R.string.txt_last_name_insight);
                break;
            case "Address":
                primaryInput.setHint(R.string.txt_address_line_1_insight);
                break;
            case "Country":
                primaryInput.setHint(R.string.txt_country_insight);
                break;
            case "ZipCode":
                primaryInput.setHint(R.string.txt_zip_code_insight);
                break;
        }

        // Only a non-blank value makes the input visible and switches the link to the save label.
        if (!StringUtils.isBlank(value0)) {
            primaryInput.setVisibility(View.VISIBLE);
            editLink.setText(cSS);
            primaryInput.setText(value0);
        }

        // For the address, a non-blank value in any of the three lines sets the link to the save
        // label.
        if (StringUtils.equalsIgnoreCaseNullSafe(key, this.addressKey)) {
            setupAddressLine(addressLine2Input, key + 2, value1);
            setupAddressLine(addressLine3Input, key + 3, value2);
            if (!StringUtils.isBlank(value0) || !StringUtils.isBlank(value1) || !StringUtils.isBlank(value2)) {
                editLink.setText(cSS);
            }
        }

        // Moves each cursor to the end of its text so editing continues after what is already
        // there.
        primaryInput.setSelection(primaryInput.getText().length());
        addressLine2Input.setSelection(addressLine2Input.getText().length());
        addressLine3Input.setSelection(addressLine3Input.getText().length());
    }

    /**
     * Both extra address lines get the same line-2 hint.
     */
    private static void setupAddressLine(EditText input, String key, String value) {
        input.setTag(key);
        input.setHint(R.string.txt_address_line_2_insight);
        if (!StringUtils.isBlank(value)) {
            input.setVisibility(View.VISIBLE);
            input.setText(value);
        }
    }

    /**
     * message is expected to hold the saved values under the same JSON keys that makeTextMap
     * assigns. A null result would throw when unboxed.
     */
    public final void onUpdateResult(String key, Boolean result, JSONObject message) {
        if (result) {
            this.editLink.setAlpha(ParseUtils.toFloat(this.accounts.getResources().getString(R.string.alpha_change_for_editlink_profile_block)));
            AppUtils.showToast("Profile updated successfully", this.accounts);
            HashMap map = this.makeTextMap(key);
            Set keys = map.keySet();
            for (Object key1 : keys) {
                try {
                    // optString returns "" for a missing key, so a key absent from the reply
                    // clears both the cached value and the input.
                    Accounts.profileData.put((String) map.get(key1), message.optString((String) map.get(key1)));
                } catch (JSONException e) {
                    Logger.d("ProfileBlockComponent", "Could not update the updateprofileobject " + e);
                }
                EditText text = (EditText) key1;
                text.setText(message.optString((String) map.get(key1)));
            }
            this.refreshEditState(keys, this.editLink);
        } else {
            AppUtils.showToast(this.accounts.getResources().getString(R.string.txt_there_was_a_problem_updating_yr_profile), this.accounts);
            // Restores exactly the inputs the last click was editing, using the values still held
            // in the cache.
            for (Object key1 : this.editFields) {
                EditText text = (EditText) key1;
                text.setText(Accounts.profileData.optString((String) this.fieldKeyMap.get(key1)));
            }
            this.refreshEditState(this.editFields, this.editLink);
        }
    }

    /**
     * Returns the instance's own map, not a copy. Repeated calls with the same key just put the
     * same entries again.
     */
    final HashMap makeTextMap(String key) {
        Logger.d("ProfileBlockComponent", "In makeTextMap");
        if (StringUtils.equalsIgnoreCaseNullSafe(key, this.addressKey)) {
            this.fieldKeyMap.put(primaryInput, "AddressLine1");
            this.fieldKeyMap.put(addressLine2Input, "AddressLine2");
            this.fieldKeyMap.put(addressLine3Input, "AddressLine3");
        } else {
            this.fieldKeyMap.put(primaryInput, key);
        }

        return this.fieldKeyMap;
    }

    /**
     * Returns true only when every input matches its cached value, ignoring case. For example,
     * "Main St" against "main st" counts as unchanged. An empty set also returns true.
     */
    static boolean isUnchanged(Set keys, HashMap map) {
        int count = 0;
        for (Object key : keys) {
            EditText text = (EditText) key;
            String currentText = text.getText().toString();
            String cachedText = Accounts.profileData.optString((String) map.get(key));
            if (StringUtils.equalsIgnoreCaseNullSafe(currentText, cachedText))
                count++;
        }
        return count == keys.size();
    }

    /**
     * Adds one property per input, keyed by the mapped JSON name. If building fails partway, the
     * partly filled object is returned.
     */
    static JSONObject buildUpdateRequest(Set keys, HashMap map) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("CommandType", "UpdateUserProfileRequest");
            jsonObject.put("Android", SdkConfig.serverUrl);
            for (Object key : keys) {
                EditText text = (EditText) key;
                jsonObject.put((String) map.get(key), text.getText().toString());
            }
        } catch (Exception e) {
            Logger.d("ProfileBlockComponent", "could not create the json for sending update user profile request. " + e);
        }
        return jsonObject;
    }

    /**
     * Makes every input unfocusable, hides the blank ones and shows the rest. It then sets the
     * link to the add label when all inputs are blank, or to the save label otherwise. An empty
     * set also gives the add label, because 0 == 0.
     */
    void refreshEditState(Set keys, TextView textView) {
        for (Object key : keys) {
            EditText text = (EditText) key;
            text.setFocusable(false);
            if (StringUtils.isBlank(text.getText().toString())) {
                text.setVisibility(View.GONE);
            } else {
                text.setVisibility(View.VISIBLE);
            }
        }
        int emptyCount = 0;

        for (Object key : keys) {
            String currentText = ((EditText) key).getText().toString();
            if (StringUtils.isBlank(currentText)) {
                emptyCount++;
            }
        }
        SpannableString cSS;
        if (emptyCount == keys.size()) {
            cSS = ViewHelper.toLinkText(this.accounts.getResources().getString(R.string.txt_add));
            textView.setText(cSS);
        } else {
            cSS = ViewHelper.toLinkText(this.accounts.getResources().getString(R.string.txt_save));
            textView.setText(cSS);
        }
    }
}
