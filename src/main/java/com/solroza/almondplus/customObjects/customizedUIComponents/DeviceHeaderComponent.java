/*
 * A LinearLayout that inflates the device header layout and shows one device row. The row has
 * either an icon or a text label with a styled two-character tail, a name, a status line, and
 * optional connection-type and link badges. bindDevice fills the row from an ElementRecord, sets
 * the shared enabled flag that setStatus then reads, and wires the action-area and row click
 * listeners. showState and clear set the icon, name and status directly without a record. The
 * static helpers onDeviceClicked and activateScene receive the component as an argument, using its
 * context and resources for toasts, lookups and icon changes.
 */
package com.solroza.almondplus.customObjects.customizedUIComponents;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solroza.almondplus.R;
import com.solroza.almondplus.cloud.SendRequestTask;
import com.solroza.almondplus.request.CloudRequest;
import com.solroza.almondplus.customObjects.callbacks.CommandListener;
import com.solroza.almondplus.customObjects.callbacks.DeviceUpdateListener;
import com.solroza.almondplus.dashboard.Dashboard;
import com.solroza.almondplus.devicedata.DeviceInfo;
import com.solroza.almondplus.devicedata.ElementRecord;
import com.solroza.almondplus.devices.client.ClientInfo;
import com.solroza.almondplus.scenes.SceneRequest;
import com.solroza.almondplus.rules.ScheduleConfig;
import com.solroza.almondplus.sdk.AlmondPlusSDK;
import com.solroza.almondplus.util.AppUtils;
import com.solroza.almondplus.util.Logger;
import com.solroza.almondplus.util.ParseUtils;
import com.solroza.almondplus.util.StringUtils;

/**
 * Header row for a device, showing its icon (or value text), name and status.
 */
@SuppressLint("NewApi")
public class DeviceHeaderComponent extends LinearLayout {

    public LinearLayout container;
    private final ImageView iconImage;
    private final TextView titleText;
    private final TextView nameText;
    private final TextView statusText;
    public RelativeLayout itemLayout;
    public RelativeLayout detailsLayout;
    public LinearLayout actionLayout;

    public ImageView statusIcon;
    public ImageView typeIcon;
    public RelativeLayout typeLayout;

    /**
     * bindDevice sets this to false and showState sets it to true, marking whether the row shows a
     * bound record or a fixed state.
     */
    public boolean activated = false;
    /**
     * Read by setStatus to choose upper-case status text; bindDevice resets it to true before its
     * index-2 check.
     */
    public boolean enabled = true;

    public View rootView;

    /**
     * Kept for the resource lookups in clear, setStatus and the static helpers.
     */
    final Context context;

    public DeviceHeaderComponent(Context context) {
        this(context, null);
    }

    public DeviceHeaderComponent(Context context, AttributeSet attrs) {
        super(context, attrs);

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // attachToRoot is true, so the layout's views become children of this view and the
        // findViewById calls below resolve against it.
        rootView = inflater.inflate(R.layout.device_header, this, true);

        container = (LinearLayout) findViewById(com.solroza.almondplus.R.id.leftwrapper);
        iconImage = (ImageView) findViewById(com.solroza.almondplus.R.id.imgDevice);
        titleText = (TextView) findViewById(com.solroza.almondplus.R.id.imgDeviceText);
        nameText = (TextView) findViewById(com.solroza.almondplus.R.id.deviceName);
        statusText = (TextView) findViewById(com.solroza.almondplus.R.id.deviceValue);
        itemLayout = (RelativeLayout) findViewById(R.id.row_layout);
        detailsLayout = (RelativeLayout) findViewById(R.id.detailsContainer);
        actionLayout = (LinearLayout) findViewById(R.id.detailsLayout);
        statusIcon = (ImageView) findViewById(R.id.statusIcon);
        typeIcon = (ImageView) findViewById(R.id.zigbeeIcon);
        typeLayout = (RelativeLayout) findViewById(2131690270);

        this.context = context;
    }

    /**
     * Resets to the default icon and the not-available text; with no record, setStatus adds no
     * schedule suffix and shows that text unchanged.
     */
    public final void clear() {
        setIcon(com.solroza.almondplus.R.drawable.def);
        setStatus(null, context.getResources().getString(com.solroza.almondplus.R.string.device_notavailable), false);
    }

    /**
     * Record from the latest bindDevice; showState and clear leave it as it was.
     */
    ElementRecord device;

    CommandListener commandListener;

    /**
     * Fills the icon or label, name and status from the record, then replaces both click
     * listeners, so a rebind drops listeners left by an earlier bind.
     */
    public final void bindDevice(ElementRecord deviceRecord, DeviceUpdateListener simpleActionListener, CommandListener commandListener, boolean rulePresent, boolean isRemoveEntry) {

        activated = false;

        this.device = deviceRecord;
        this.commandListener = commandListener;

        // A zero icon resource means the value is shown as text in place of the image; if the
        // label or either view is null, neither icon nor text is changed.
        if (deviceRecord.binding.value.iconRes == 0) {
            CharSequence label = deviceRecord.binding.value.appLabel;

            if (iconImage != null && titleText != null && label != null) {
                iconImage.setVisibility(View.GONE);
                // Labels longer than 4 characters use 32sp, otherwise 38sp, so "72°F" (4
                // characters) is drawn at 38sp.
                titleText.setTextSize(TypedValue.COMPLEX_UNIT_SP, (label.length() > 4) ? 32f : 38f);
                Spannable spannable = new SpannableString(label);
                UnitSpan superscriptSpan = new UnitSpan();
                // From 3 characters up, the last two get the UnitSpan, e.g. "72°F" styles "°F";
                // shorter labels get no span.
                if (label.length() >= 3) {
                    spannable.setSpan(superscriptSpan, label.length() - 2, label.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                titleText.setText(spannable);
                titleText.setVisibility(View.VISIBLE);
            }
        } else {
            setIcon(deviceRecord.binding.value.iconRes);
        }
        setName(deviceRecord.label);

        enabled = true;
        // For index-2 records, enabled stays true only when the label equals Inactive or blocked,
        // ignoring case; this must run before setStatus, which reads it.
        if (deviceRecord.index == 2) {
            if (!StringUtils.equalsIgnoreCaseNullSafe(deviceRecord.binding.value.appLabel, "Inactive") && !StringUtils.equalsIgnoreCaseNullSafe(deviceRecord.binding.value.appLabel, "blocked")) {
                enabled = false;
            }
        }

        setStatus(deviceRecord, deviceRecord.binding.value.appLabel, rulePresent);

        // If simple action is not supported do not add click listener to the
        // icon layout.
        if (deviceRecord.binding.value.toggleValue == null || StringUtils.isBlank(deviceRecord.binding.value.toggleValue) || simpleActionListener == null) {
            // Setting null also removes a listener left on this view by a previous bind.
            actionLayout.setOnClickListener(null);
        } else {
            actionLayout.setOnClickListener(new DeviceActionClickListener(this, deviceRecord, simpleActionListener));
        }

        // Removal entries get no row click; the others hand the record and the current command
        // listener to DeviceClickListener.
        if (!isRemoveEntry) {
            itemLayout.setOnClickListener(new DeviceClickListener(this, deviceRecord, commandListener));
        } else {
            itemLayout.setOnClickListener(null);
        }

    }

    /**
     * Shows a fixed icon, name and status with no record, so no schedule suffix is added; the
     * status case follows the enabled value left by the last bind.
     */
    public final void showState(int icon, String name, String status) {
        activated = true;

        setIcon(icon);
        setName(name);
        setStatus(null, status, false);
    }

    /**
     * Resource id 1 selects the rules drawable and any other value is loaded as a drawable id; the
     * label text is hidden so only the icon shows.
     */
    private void setIcon(int resourceId) {
        if (iconImage != null && titleText != null) {
            titleText.setVisibility(View.GONE);
            iconImage.setImageDrawable(resourceId == 1 ? getResources().getDrawable(R.drawable.rules) : getResources().getDrawable(resourceId));
            iconImage.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Shows the connection badge: extraB picks the wifi over the wired artwork and isEnabled picks
     * the plain over the _r drawables; taps go to DeviceDetailClickListener with the same flag and
     * client.
     */
    public final void updateTypeIcon(Resources resources, boolean isEnabled, boolean extraB, final ClientInfo clientInfo) {

        typeIcon.setVisibility(View.VISIBLE);
        typeLayout.setVisibility(View.VISIBLE);
        typeLayout.setClickable(true);
        if (isEnabled) {

            Drawable drawable = (extraB) ? resources.getDrawable(R.drawable.wifi) : resources.getDrawable(R.drawable.ic_wired);
            typeIcon.setImageDrawable(drawable);

        } else {

            Drawable drawable = (extraB) ? resources.getDrawable(R.drawable.wifi_r) : resources.getDrawable(R.drawable.ic_wired_r);
            typeIcon.setImageDrawable(drawable);

        }
        typeLayout.setOnClickListener(new DeviceDetailClickListener(this, isEnabled, clientInfo, resources));
    }

    /**
     * When enable is true, linkType must be non-null because equalsIgnoreCase is called on it;
     * when enable is false it is not read and the mesh layout is hidden.
     */
    public final void updateLinkIcon(Resources resources, boolean enable, String linkType) {
        RelativeLayout meshlayout = (RelativeLayout) detailsLayout.findViewById(R.id.mesh_layout);
        int resId = 0;
        if (enable) {
            meshlayout.setVisibility(View.VISIBLE);

            // Echo, wireless, wired and block (ignoring case) each map to one drawable; any other
            // type leaves resId at 0.
            if (linkType.equalsIgnoreCase("echo")) {
                resId = R.drawable.device_meshnetwork;
            } else if (linkType.equalsIgnoreCase("wireless")) {
                resId = R.drawable.zwave_status;
            } else if (linkType.equalsIgnoreCase("wired")) {
                resId = R.drawable.zigbee_status;
            } else if (StringUtils.equalsIgnoreCaseNullSafe(linkType, "block")) {
                resId = R.drawable.wan_status;
            }
            ImageView meshImage = ((ImageView) meshlayout.findViewById(R.id.statusIconImage));

            // A zero resId sets a null drawable, which clears an image set by an earlier call.
            meshImage.setImageDrawable(resId != 0 ? resources.getDrawable(resId) : null);

            // Only wired gets the brown tint; clearing it in the other cases removes a tint left
            // by an earlier wired call.
            if (linkType.equalsIgnoreCase("wired")) {
                meshImage.setColorFilter(resources.getColor(R.color.brown_blocked));
            } else {
                meshImage.clearColorFilter();
            }

        } else {
            meshlayout.setVisibility(View.GONE);
        }
    }

    private void setName(CharSequence name) {
        if (nameText != null) {
            nameText.setText(name);
        }
    }

    /**
     * A null schedule removes the action-area click; otherwise DevicePermissionClickListener
     * handles it, replacing whatever bindDevice set.
     */
    public final void setClickListener(ScheduleConfig scheduleInfo) {
        if (scheduleInfo == null) {
            actionLayout.setOnClickListener(null);
        } else {
            actionLayout.setOnClickListener(new DevicePermissionClickListener(this, scheduleInfo));
        }
    }

    /**
     * Does nothing when the text view or status is null.
     */
    private void setStatus(ElementRecord deviceRecord, CharSequence status, boolean rulePresent) {
        if (statusText != null && status != null) {

            if (deviceRecord != null) {
                if (deviceRecord.index == 2) {
                    // Index-2 records with a rule get ", SCHEDULED" appended, unless the status is
                    // the not-available string; e.g. "Active" becomes "Active, SCHEDULED" (17
                    // characters), and longer results are cut to 18 by ParseUtils.truncate.
                    if (!status.equals(context.getResources().getString(R.string.device_notavailable)) && rulePresent) {

                        Logger.d("clientSchedule", "size : " + deviceRecord.extraB);

                        status = ParseUtils.truncate((status + ", " + "SCHEDULED").toString(), 18);
                    }
                }
            }

            // The not-available string is shown as is; other text is upper-cased in the device
            // locale when enabled, e.g. "Active" → "ACTIVE", and keeps its case otherwise.
            statusText.setText(status.equals(this.context.getResources().getString(R.string.device_notavailable)) ? status : enabled ? status.toString().toUpperCase(this.getResources().getConfiguration().locale) : status.toString());
        }
    }

    /**
     * The device type is looked up by the record's sortPos.
     */
    static void onDeviceClicked(DeviceHeaderComponent component, ElementRecord deviceRecord, CommandListener listener) {
        Logger.e("DeviceHeaderComponent", "super type is " + deviceRecord.index);
        // The type lookup may return null, and then the security branch is skipped.
        DeviceInfo typeInfo = (DeviceInfo) AlmondPlusSDK.devicesById.get(deviceRecord.sortPos);
        // Security sensors of a security almond only open while the mode is restricted; otherwise a
        // message is shown.
        if (deviceRecord.index == 1 && Dashboard.isSecurityAlmond() && typeInfo != null && typeInfo.isSecuritySensor) {
            // Both a listener and restricted mode are needed, so a missing listener also leads to
            // the message.
            if (listener != null && Dashboard.isModeRestricted()) {
                listener.onAction(deviceRecord.binding, String.valueOf(deviceRecord.index), null);
            } else {
                AppUtils.showToast(component.getResources().getString(2131231720), component.context);
            }
        } else if (listener != null) {
            // Outside the security case the record's binding is passed with its index as the
            // command and a null value; with no listener the click does nothing.
            listener.onAction(deviceRecord.binding, String.valueOf(deviceRecord.index), null);
        }
    }

    /**
     * An already active scene only shows a toast; otherwise the icon is reset to the default and
     * an ActivateScene SceneRequest is sent through SendRequestTask.
     */
    static void activateScene(DeviceHeaderComponent component, ScheduleConfig scene) {
        if (scene.active) {
            AppUtils.showToast(component.context.getResources().getString(2131232876), component.context);
        } else {
            component.setIcon(R.drawable.def);
            if (!scene.active) {
                new SendRequestTask()
                        .execute(new CloudRequest[]{new SceneRequest(scene, "ActivateScene")});
            }
        }
    }

}
