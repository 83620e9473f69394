/*
 * Static helpers that fill the text views of a device list row (status text, navigation label,
 * header and footer) and show an info dialog with an OK button. Text colors depend on the row's
 * control style and on whether the entry is active (node state 2) or enabled. Each setter finds
 * its view inside convertView by id, so convertView must contain those ids.
 */
package com.solroza.almondplus.devices;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solroza.almondplus.R;
import com.solroza.almondplus.customObjects.customizedUIComponents.ActionDialog;
import com.solroza.almondplus.customObjects.customizedUIComponents.NKTextView;
import com.solroza.almondplus.dashboard.Dashboard;
import com.solroza.almondplus.util.StringUtils;

public final class DeviceTextHelper {
    public static void showInfoDialog(String message, Activity activity) {
        ActionDialog actionDialog = new ActionDialog(activity);
        actionDialog.setHtmlMessage(message);
        actionDialog.setActionButton(activity.getResources().getString(R.string.datausage_ok_button), false, null);
        actionDialog.show();
    }

    public static boolean isActiveEntry(DeviceNode currentNode) {
        return currentNode.state == 2;
    }

    public static void setStatusText(View convertView, String attribute_value, String control_style, boolean isActiveEntry, Context context, int color) {
        int textColor;
        TextView statusText = (TextView) convertView.findViewById(R.id.rel_statusText);
        // 0 is View.VISIBLE.
        statusText.setVisibility(0);
        statusText.setText(attribute_value);
        // The link style uses the active or inactive link color; the button style uses the button
        // text color and centers the parent.
        if (StringUtils.equalsIgnoreCaseNullSafe(control_style, "link")) {
            if (isActiveEntry) {
                textColor = R.color.bottom_link_active_color;
            } else {
                textColor = R.color.bottom_link_inactive_color;
            }
            statusText.setTextColor(context.getResources().getColor(textColor));
        } else if (StringUtils.equalsIgnoreCaseNullSafe(control_style, "button")) {
            statusText.setTextColor(context.getResources().getColor(R.color.bottom_button_inactive_text_color));
            // 17 is Gravity.CENTER; the parent is cast to LinearLayout, so any other parent type
            // throws ClassCastException.
            if (!(statusText == null || statusText.getParent() == null)) {
                ((LinearLayout) statusText.getParent()).setGravity(17);
            }
        }
        // -1 keeps the style color. Otherwise the value is first looked up as a color resource,
        // and if that lookup throws it is used as an ARGB color directly; for example, 0xFFFF0000
        // is not a resource id and falls back to red.
        if (color != -1) {
            try {
                statusText.setTextColor(context.getResources().getColor(color));
            } catch (Exception e) {
                statusText.setTextColor(color);
            }
        }
    }

    public static void setNavigationText(View convertView, String control_data_label, boolean isEnabled, Context context, boolean isActiveEntry, String control_style) {
        int textColor;
        // Both dimension values are truncated to whole pixels by the int cast.
        int horizontal = (int) context.getResources().getDimension(R.dimen.rule_listing_top_margin_paddingLeft);
        int vertical = (int) context.getResources().getDimension(R.dimen.rule_listing_top_margin_padding);
        TextView txtView = (TextView) convertView.findViewById(R.id.txt_label);
        txtView.setVisibility(0);
        if (StringUtils.equalsIgnoreCaseNullSafe(control_data_label, "orphanClients")) {
            control_data_label = context.getResources().getString(R.string.client_manager_tab_client_text);
        }
        if (StringUtils.equalsIgnoreCaseNullSafe(control_data_label, "When I'm away") && Dashboard.isSecurityAlmond()) {
            control_data_label = "When armed";
        }
        txtView.setText(control_data_label);
        // With the navigate style, enabled rows hide the arrow, while disabled rows show it and
        // get left and top padding of horizontal, right padding of vertical and bottom padding of
        // 0.
        if (StringUtils.equalsIgnoreCaseNullSafe(control_style, "navigate")) {
            txtView.setTextColor(context.getResources().getColor(R.color.alarm_list_time_text_color));
            if (isEnabled) {
                // 8 is View.GONE.
                convertView.findViewById(R.id.image_arrow).setVisibility(8);
            } else {
                txtView.setPadding(horizontal, horizontal, vertical, 0);
                convertView.findViewById(R.id.image_arrow).setVisibility(0);
            }
        } else {
            // Other styles always hide the arrow; disabled rows use the active or inactive link
            // color, and enabled rows use the time text color.
            if (!isEnabled) {
                if (isActiveEntry) {
                    textColor = R.color.bottom_link_active_color;
                } else {
                    textColor = R.color.bottom_link_inactive_color;
                }
            } else {
                textColor = R.color.alarm_list_time_text_color;
            }
            convertView.findViewById(R.id.image_arrow).setVisibility(8);
            txtView.setTextColor(context.getResources().getColor(textColor));
        }
    }

    public static void setHeaderText(View convertView, String control_data_header) {
        // A blank header leaves the view's visibility unchanged, so a reused row keeps the state
        // it had before.
        if (!StringUtils.isBlank(control_data_header)) {
            NKTextView header = (NKTextView) convertView.findViewById(R.id.txt_header);
            header.setVisibility(0);
            header.setText(control_data_header);
        }
    }

    public static void setFooterText(View convertView, String control_data_footer) {
        // Like the header, a blank footer leaves the view untouched.
        if (!StringUtils.isBlank(control_data_footer)) {
            NKTextView footer = (NKTextView) convertView.findViewById(R.id.txt_footer);
            footer.setVisibility(0);
            footer.setText(control_data_footer);
        }
    }
}
