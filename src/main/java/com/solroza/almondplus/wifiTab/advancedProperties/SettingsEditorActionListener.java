/*
 * Validates a field when the keyboard's Done action fires on an AdvancedPropertiesFragment2 page.
 * The field is saved through saveSetting only when it passes and differs from the loaded value in
 * mAlmondProperties. The page type picks the rules: the diagnostic and DNS pages check an address
 * field and a second field, the local web interface page checks the admin password, and the screen
 * lock page checks the PIN and the timeout. Passwords and PINs go through encryptValue with a
 * fresh random id, which saveSetting also receives. Failing input only shows a message and saves
 * nothing.
 */
package com.solroza.almondplus.wifiTab.advancedProperties;

import android.util.Patterns;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.solroza.almondplus.R;
import com.solroza.almondplus.customObjects.customizedUIComponents.ActionDialog;
import com.solroza.almondplus.customObjects.customizedUIComponents.NKEditText;
import com.solroza.almondplus.request.CurrentAlmond;
import com.solroza.almondplus.request.NameCountParser;
import com.solroza.almondplus.util.AppUtils;
import com.solroza.almondplus.util.Logger;
import com.solroza.almondplus.util.ParseUtils;
import com.solroza.almondplus.util.StringUtils;

import java.net.InetAddress;

final class SettingsEditorActionListener implements TextView.OnEditorActionListener {

    final AdvancedPropertiesFragment2 fragment;

    SettingsEditorActionListener(AdvancedPropertiesFragment2 fragment) {
        this.fragment = fragment;
    }

    @Override
    public final boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            NKEditText editText = (NKEditText) v;
            // Hides the cursor once editing ends, whether or not the value is saved.
            editText.setCursorVisible(false);
            String text = editText.getText().toString();

            // Both pages use the etValue and noOfAttempt fields but map them to different
            // settings.
            if (StringUtils.equalsIgnoreCaseNullSafe(fragment.mPageType, fragment.mDiagnosticPage) || StringUtils.equalsIgnoreCaseNullSafe(fragment.mPageType, fragment.mDnsPage)) {
                if (editText.getId() == R.id.etValue) {
                    try {
                        // Host names are accepted as well as literal addresses. Names and IPv4
                        // literals are checked by pattern, so no lookup runs here; IPv6 literals are
                        // parsed by getByName. Emptiness is checked on its own below.
                        if (text.contains(":"))
                            InetAddress.getByName(text);
                        else if (!Patterns.DOMAIN_NAME.matcher(text).matches())
                            throw new Exception();
                        if (text.isEmpty())
                            throw new Exception();

                    } catch (Exception ex) {
                        fragment.showMessage(fragment.getResources().getString(R.string.msg_enter_valid_ip_address));
                        // Stops here, so an address that fails the checks never reaches the save.
                        return false;
                    }

                    // The IP field is compared with the loaded value; equal text sends no save.
                    if (!text.equals(fragment.mAlmondProperties.checkInternetIp)) {
                        fragment.saveSetting("CheckInternetIP", text, null);
                    }

                }
                if (editText.getId() == R.id.noOfAttempt) {
                    if (text.isEmpty()) {
                        fragment.showMessage(fragment.getResources().getString(R.string.msg_enter_valid_domain));
                    } else if (StringUtils.equalsIgnoreCaseNullSafe(fragment.mPageType, fragment.mDiagnosticPage)) {

                        // The URL field is compared with the loaded value; equal text sends no
                        // save.
                        if (!text.equals(fragment.mAlmondProperties.checkInternetUrl)) {
                            fragment.saveSetting("CheckInternetURL", text, null);
                        }

                    } else if (StringUtils.equalsIgnoreCaseNullSafe(fragment.mPageType, fragment.mDnsPage)) {

                        String[] dnsValues = fragment.mAlmondProperties.dns.split(",", 2);

                        // With no comma in dns, nothing is saved and no message is shown.
                        if (dnsValues.length == 2) {
                            if (!text.equals(dnsValues[1])) {
                                fragment.saveSetting("DNS", dnsValues[0] + "," + text, null);
                            }

                        }
                    }

                }


            }


            // The password field is handled only on the local web interface page. This equals call
            // is not null-safe, so mPageType must be set.
            if (editText.getId() == R.id.password && fragment.mPageType.equals(fragment.mLocalWebInterfacePage)) {

                // Lengths from 4 to 32 pass. Anything else shows the length message filled with
                // the setting name and the 32 maximum.
                if (text.length() < 4 || text.length() > 32) {
                    fragment.showMessage(String.format(fragment.getResources().getString(R.string.settings_values_max_length), "WebAdminPassword", 32));
                } else if (text.matches(".*[?%\".'/#].*") || text.contains("\\")) {

                    // Reached when the text holds any of ? % " . ' / # or a backslash. The dialog
                    // explains the character rule, and nothing is saved.
                    ActionDialog dialog2 = new ActionDialog(fragment.getActivity());
                    dialog2.setIcon(0);
                    dialog2.setHtmlMessage(fragment.getResources().getString(R.string.msg_password_characters_restriction));
                    dialog2.show();

                } else {
                    // A new random id is drawn for each save attempt. The same id goes both to
                    // encryptValue and to saveSetting.
                    String RID = String.valueOf(AppUtils.generateRandomId());

                    // The plain text, before encryption, is compared with the loaded
                    // webAdminPassword.
                    if (!text.equals(fragment.mAlmondProperties.webAdminPassword)) {
                        fragment.saveSetting("WebAdminPassword", AdvancedPropertiesFragment2.encryptValue(text, RID), RID);
                    }
                }

            }

            if (fragment.mPageType.equals(fragment.mScreenLockPage)) {
                // PIN length rules depend on the firmware name parsed from the version: AL2 and
                // A1A take 4 to 8 characters, AP2 takes 1 to 9 and AL3 exactly 4. Any other name
                // is accepted at any length. With a null firmware version the PIN is neither
                // checked nor saved.
                if (editText.getId() == R.id.password && CurrentAlmond.firmwareVersion != null) {

                    boolean flag = true;
                    NameCountParser parser = new NameCountParser(CurrentAlmond.firmwareVersion);
                    Logger.d("checkPin", "version : " + parser.name);
                    if (parser.name.equals("AL2") || parser.name.equals("A1A")) {
                        if (text.length() < 4 || text.length() > 8) {
                            flag = false;
                            fragment.showMessage(String.format(fragment.getResources().getString(R.string.settings_values_lesser_or_greater), "ScreenPIN", 4, 8));
                        }

                    } else if (parser.name.equals("AP2")) {
                        if (text.length() <= 0 || text.length() > 9) {
                            flag = false;
                            fragment.showMessage(String.format(fragment.getResources().getString(R.string.settings_values_lesser_or_greater), "ScreenPIN", 1, 9));
                        }
                    } else if (parser.name.equals("AL3")) {
                        if (text.length() != 4) {
                            flag = false;
                            fragment.showMessage(fragment.getResources().getString(R.string.msg_enter_4digit_pin));
                        }

                    }
                    if (flag) {

                        String RID = String.valueOf(AppUtils.generateRandomId());

                        if (!text.equals(fragment.mAlmondProperties.screenPin)) {
                            fragment.saveSetting("ScreenPIN", AdvancedPropertiesFragment2.encryptValue(text, RID), RID);
                        }
                    }


                }
                // On the screen lock page, the field with the noOfAttempt id holds the screen
                // timeout.
                if (editText.getId() == R.id.noOfAttempt) {

                    // The timeout must parse to a number from 10 to 999999. For example, "5" shows
                    // the timeout message, while "30" is saved if it differs from the loaded
                    // screenTimeout.
                    int number = ParseUtils.toInt(text);
                    if (number < 10 || number > 999999) {
                        fragment.showMessage(fragment.getResources().getString(R.string.msg_screen_timeout_value));
                    } else if (!text.equals(fragment.mAlmondProperties.screenTimeout)) {
                        fragment.saveSetting("ScreenTimeout", text, null);
                    }

                }
            }
        }

        // Every path returns false, so the default handling of the action also runs.
        return false;
    }
}
