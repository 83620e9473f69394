/*
 * Handles the Next button of SecurityPinFragment according to its current screenName. On
 * "SecurityPin" it validates a four-character PIN and, if the PIN differs from the stored one,
 * sends it encrypted with fresh nonces and shows a progress dialog; PinSaveResultRunnable handles
 * the reply. On "DuressPin" it validates the PIN, stores it locally and opens the AddPin screen.
 * On "SafeWord" it accepts letters only and sends a profile update, and on "SaveCMSNumber" it
 * opens a success screen. Click and result share state only through the fragment's fields.
 */
package com.solroza.almondplus.security;

import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.solroza.almondplus.AlmondPlusActivity;
import com.solroza.almondplus.R;
import com.solroza.almondplus.wifiTab.advancedProperties.AdvancedRouterFeatures;
import com.solroza.almondplus.cloud.SendRequestTask;
import com.solroza.almondplus.container.ContainerFragment;
import com.solroza.almondplus.devices.adding.AddingDeviceFragment;
import com.solroza.almondplus.almondproperties.SettingCommand;
import com.solroza.almondplus.util.AppUtils;
import com.solroza.almondplus.util.StringUtils;

import java.util.Random;
import java.util.regex.Pattern;

final class PinNextClickListener implements View.OnClickListener {

    final SecurityPinFragment fragment;

    PinNextClickListener(final SecurityPinFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(final View view) {
        // Hides the soft keyboard before any toast or screen change.
        AppUtils.hideKeyboard(fragment.getActivity());
        // The PIN text is read once for the PIN branches; the safe word branch reads
        // cmsNumberInput instead.
        String saveData = fragment.pinInput.getText().toString();
        if (StringUtils.equalsIgnoreCaseNullSafe(fragment.screenName, "SecurityPin")) {
            // A true statusFlag means validation failed; only the first failing check shows a
            // toast.
            boolean statusFlag = false;
            if (StringUtils.isBlank(saveData)) {
                statusFlag = true;
                Toast.makeText(fragment.context, fragment.getResources().getString(R.string.pin_blank), Toast.LENGTH_SHORT).show();
            } else if (saveData.length() != 4) {
                statusFlag = true;
                Toast.makeText(fragment.context, fragment.getResources().getString(R.string.pin_not_4_digit), Toast.LENGTH_SHORT).show();
            } else if (StringUtils.equalsIgnoreCaseNullSafe(fragment.screenName, "DuressPin") && StringUtils.equalsIgnoreCaseNullSafe(saveData, fragment.almondInfo.screenPin)) {
                statusFlag = true;
                Toast.makeText(fragment.context, fragment.getResources().getString(R.string.NotDuressPin), Toast.LENGTH_SHORT).show();
            }
            if (!statusFlag) {
                if (!StringUtils.equalsIgnoreCaseNullSafe(fragment.almondInfo.screenPin, saveData))//Dont send the request if entered PIN is same as earlier one
                {
                    // Kept so PinSaveResultRunnable can copy it into almondInfo.screenPin once the
                    // matching reply arrives.
                    fragment.newPin = saveData;
                    if (StringUtils.equalsIgnoreCaseNullSafe(fragment.screenName, "SecurityPin")) {
                        // This value goes into SettingCommand and is later compared with
                        // response.mobileInternalIndex; a reply with any other value is ignored.
                        fragment.randomNonce = (new Random()).nextInt();
                        // A second, separate nonce keys the encryption and is sent with the
                        // encrypted PIN in the command.
                        String nonce = String.valueOf(AppUtils.generateRandomId());
                        String encryptedPin = AdvancedRouterFeatures.encryptPassword(fragment.newPin, nonce);
                        SettingCommand command = new SettingCommand("ScreenPIN", encryptedPin, nonce, null, fragment.randomNonce);
                        new SendRequestTask().execute(command);
                    } else if (StringUtils.equalsIgnoreCaseNullSafe(fragment.screenName, "SafeWord")) {
                        new SendRequestTask().execute(new UserProfileUpdateRequest("SafeWord", fragment.newPin));
                    }
                    // The dialog stays up until a result runnable dismisses it.
                    AlmondPlusActivity.showProgressDialog(fragment.getResources().getString(R.string.wait_lable), null, 0);
                } else {
                    // An unchanged PIN sends nothing and moves straight to the duress screen.
                    fragment.screenName = "DuressPin";
                    fragment.refreshView();
                }
            }
        } else if (StringUtils.equalsIgnoreCaseNullSafe(fragment.screenName, "DuressPin")) {
            // The duress PIN gets the same blank and length checks as the master PIN.
            boolean statusFlag = false;
            if (StringUtils.isBlank(saveData)) {
                statusFlag = true;
                Toast.makeText(fragment.context, fragment.getResources().getString(R.string.pin_blank), Toast.LENGTH_SHORT).show();
            } else if (saveData.length() != 4) {
                statusFlag = true;
                Toast.makeText(fragment.context, fragment.getResources().getString(R.string.pin_not_4_digit), Toast.LENGTH_SHORT).show();
            } else if (StringUtils.equalsIgnoreCaseNullSafe(fragment.screenName, "DuressPin") && StringUtils.equalsIgnoreCaseNullSafe(saveData, fragment.almondInfo.screenPin)) {
                statusFlag = true;
                Toast.makeText(fragment.context, fragment.getResources().getString(R.string.NotDuressPin), Toast.LENGTH_SHORT).show();
            }
            if (!statusFlag) {
                // The duress PIN is only stored in almondInfo here; no request is sent.
                fragment.almondInfo.pinValue = saveData;
                // showScreen replaces this fragment with the access list opened on "AddPin".
                fragment.showScreen("AddPin");
            }
        } else if (StringUtils.equalsIgnoreCaseNullSafe(fragment.screenName, "SafeWord")) {
            // On this screen the safe word is typed into cmsNumberInput.
            if (StringUtils.isBlank(fragment.cmsNumberInput.getText().toString())) {
                Toast.makeText(fragment.context, fragment.getResources().getString(R.string.safe_word_blank), Toast.LENGTH_SHORT).show();
            } else if (StringUtils.equalsIgnoreCaseNullSafe(fragment.savedSafeWord, fragment.cmsNumberInput.getText().toString())) {
                fragment.screenName = "SaveCMSNumber";
                fragment.refreshView();
            } else {
                fragment.typedSafeWord = fragment.cmsNumberInput.getText().toString();
                // Accepts one or more ASCII letters only; "blue sky" or "abc1" get the
                // number_not_correct toast.
                Pattern p = Pattern.compile("[a-zA-Z]+");
                if (!p.matcher(fragment.typedSafeWord).matches()) {
                    Toast.makeText(fragment.context, fragment.getResources().getString(R.string.number_not_correct), Toast.LENGTH_SHORT).show();
                } else {
                    if (StringUtils.equalsIgnoreCaseNullSafe(fragment.screenName, "SecurityPin")) {
                        fragment.randomNonce = (new Random()).nextInt();
                        String nonce = String.valueOf(AppUtils.generateRandomId());
                        String encryptedPin = AdvancedRouterFeatures.encryptPassword(fragment.typedSafeWord, nonce);
                        SettingCommand command = new SettingCommand("ScreenPIN", encryptedPin, nonce, null, fragment.randomNonce);
                        new SendRequestTask().execute(command);
                    } else if (StringUtils.equalsIgnoreCaseNullSafe(fragment.screenName, "SafeWord")) {
                        // Sends the safe word as the profile key "SafeWord";
                        // SecurityPinFragment.notify receives the answer.
                        new SendRequestTask().execute(new UserProfileUpdateRequest("SafeWord", fragment.typedSafeWord));
                    }
                    AlmondPlusActivity.showProgressDialog(fragment.getResources().getString(R.string.wait_lable), null, 0);
                }
            }
        } else if (StringUtils.equalsIgnoreCaseNullSafe(fragment.screenName, "SaveCMSNumber")) {
            // Replaces this fragment in the parent ContainerFragment with AddingDeviceFragment,
            // whose ScreenType argument is "HomeSecuritySuccess".
            AddingDeviceFragment bypassFragment = new AddingDeviceFragment();
            final Bundle bundle = new Bundle();
            bundle.putString("ScreenType", "HomeSecuritySuccess");
            bypassFragment.setArguments(bundle);
            ((ContainerFragment) fragment.getParentFragment()).switchFragment(bypassFragment, false);
        }
    }

}
