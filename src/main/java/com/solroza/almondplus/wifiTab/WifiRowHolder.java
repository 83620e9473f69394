/*
 * Holds the views of one Wi-Fi list row so that handlers can reach them through the row view's
 * tag; PasswordVisibilityListener reads wepField and passwordIcon from it. The fields are
 * package-private and assigned from outside, so a field read before it is assigned is null.
 */
package com.solroza.almondplus.wifiTab;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.solroza.almondplus.customObjects.customizedUIComponents.NKEditText;

final class WifiRowHolder {

    TextView titleView, subtitleView;
    View rootView;
    Switch securitySwitch, hiddenSwitch;
    NKEditText passwordField, wepField;
    LinearLayout wpaLayout, unsecureLayout, wepLayout, passwordLayout, hiddenLayout;
    ImageView securityIcon,passwordIcon;

}
