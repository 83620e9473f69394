/*
 * Handles clicks on a profile block's edit link and switches the block between showing and
 * editing. While Dashboard is not restricted and the almond list is non-empty, a click only shows
 * a toast. Otherwise the link's current text decides what happens. If it equals the done string,
 * the click validates the inputs and then either sends an update request or, when nothing changed,
 * restores the display state. Any other text enables editing and changes the link to done.
 */
package com.solroza.almondplus.accounts;

import android.content.res.Resources;
import android.graphics.Paint;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.solroza.almondplus.R;
import com.solroza.almondplus.cloud.CloudCommandRouter;
import com.solroza.almondplus.cloud.SendRequestTask;
import com.solroza.almondplus.dashboard.Dashboard;
import com.solroza.almondplus.request.CommandRequest;
import com.solroza.almondplus.util.AppUtils;
import com.solroza.almondplus.util.Logger;
import com.solroza.almondplus.util.ParseUtils;
import com.solroza.almondplus.util.StringUtils;

import java.util.HashMap;

import org.json.JSONObject;

final class ProfileEditClickListener implements View.OnClickListener {
    final ProfileBlockComponent profileBlock;

    ProfileEditClickListener(ProfileBlockComponent component) {
        this.profileBlock = component;
    }

    @Override
    public final void onClick(View v) {
        if (!Dashboard.isModeRestricted() && CloudCommandRouter.almondList != null && CloudCommandRouter.almondList.size() > 0) {
            AppUtils.showToast(this.profileBlock.getResources().getString(R.string.drop_down_menu_message), this.profileBlock.accounts);
        } else {
            boolean saveFormat = false;
            TextView lnkTxt = (TextView) v;
            CharSequence text = lnkTxt.getText();
            // The link's current text is the only record of whether the block is being edited.
            if (text.equals(this.profileBlock.accounts.getResources().getString(R.string.txt_done))) {
                saveFormat = true;
            }
            String key = v.getTag().toString();
            HashMap map = this.profileBlock.makeTextMap(key);
            // Storing the key set on the block lets onUpdateResult's failure branch restore these
            // same inputs.
            profileBlock.editFields = map.keySet();
            if(!saveFormat){
                lnkTxt.setAlpha(1.0f);

                for (EditText editText_ : (Iterable<EditText>) this.profileBlock.editFields) {
                    ViewHelper.enableEditing(editText_);
                }
                lnkTxt.setPaintFlags(lnkTxt.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
                lnkTxt.setText(this.profileBlock.accounts.getResources().getString(R.string.txt_done));

            }else {

                AppUtils.hideKeyboard(this.profileBlock.accounts);

                for (Object anEditFields : profileBlock.editFields) {
                    EditText editFieldText = (EditText) anEditFields;
                    Resources res = profileBlock.accounts.getResources();
                    boolean validationErrorShown = false;
                    // An input longer than 64 characters after trimming is cleared and its hint
                    // shows the limit. The method then returns at that first field: later fields
                    // go unchecked, nothing is sent and the link stays on done.
                    if (editFieldText.getText() != null && editFieldText.getText().toString().trim().length() > 64) {
                        editFieldText.setHint(res.getString(R.string.txt_accepts) + "64" + res.getString(R.string.txt_characters));
                        editFieldText.setText("");
                        validationErrorShown = true;
                    }
                    if (validationErrorShown) {
                        return;
                    }

                    String value = editFieldText.getText().toString();
                    // The zip code must be one or more letters or digits: "12345" passes, while
                    // "123 45" and an empty value both fail with a toast.
                    if (StringUtils.equalsIgnoreCaseNullSafe(key, "ZipCode") && !value.matches("[A-Za-z0-9]+")) {
                        AppUtils.showToast(profileBlock.accounts.getResources().getString(R.string.zip_code_alphanumeric), profileBlock.accounts);
                        return;
                    }
                }


                // A request is sent only when some value differs from the cache. When nothing
                // changed, the link is dimmed and the inputs are locked without any request.
                if (!ProfileBlockComponent.isUnchanged(this.profileBlock.editFields, map)) {
                    if (profileBlock.accounts.checkConnection2()) {
                        try {
                            // Create a empty request object
                            CommandRequest request = new CommandRequest(1110, null);
                            // Construct the json for updating profile for the corresponding field
                            JSONObject jsonObject = profileBlock.buildUpdateRequest(profileBlock.editFields, profileBlock.fieldKeyMap);
                            // Assign the json to the request object
                            request.setJson(jsonObject);
                            // After sending, the link text and input state are left as they are
                            // here.
                            Logger.d("ProfileBlockComponent", "sending json " + jsonObject.toString());
                            new SendRequestTask().execute(request);
                        } catch (Exception e) {
                            Logger.d("ProfileBlockComponent", "Could not construct the Json while sending request " + e);
                        }
                    }
                } else {
                    lnkTxt.setAlpha(ParseUtils.toFloat(profileBlock.accounts.getResources().getString(R.string.alpha_change_for_editlink_profile_block)));
                    profileBlock.refreshEditState(profileBlock.editFields, lnkTxt);
                }
            }
        }
    }
}
