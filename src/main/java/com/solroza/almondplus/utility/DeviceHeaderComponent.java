/*
 * A header row that shows either a drawable icon or a temperature reading in the icon slot, plus a
 * device name and a value line. setHeader and setDevice are the entry points: a resource id of -1
 * selects the temperature text, and any other id selects a drawable. The two icon paths toggle the
 * visibility of iconView and iconText so that only one of them shows. The value line is
 * upper-cased unless it is the wait message.
 */
package com.solroza.almondplus.utility;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solroza.almondplus.R;
import com.solroza.almondplus.sdk.util.Logger;
import com.solroza.almondplus.sensor.model.DeviceInfo;
import com.solroza.almondplus.util.ActivityUtil;

/**
 * Header view showing a device icon (or temperature text), the device name and its value.
 */
public class DeviceHeaderComponent extends LinearLayout {
    private final ImageView iconView;
    private final TextView iconText;
    private final TextView nameView;
    private final TextView valueView;
    /**
     * Public so callers can reach the settings area and the left click area directly; both are
     * bound from the inflated layout in the constructor.
     */
    public LinearLayout settingsLayout;
    public LinearLayout leftWrapper;
    public ImageView settingsIcon;

    private final Context context;

    public DeviceHeaderComponent(final Context context) {
        this(context, null);
    }

    public DeviceHeaderComponent(final Context context, final AttributeSet attrs) {
        super(context, attrs);

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The views must be inflated into this layout before the findViewById lookups below, or
        // every lookup returns null.
        inflater.inflate(R.layout.device_header, this, true);

        this.iconView = (ImageView) this.findViewById(R.id.imgDevice);
        this.iconText = (TextView) this.findViewById(R.id.imgDeviceText);
        this.nameView = (TextView) this.findViewById(R.id.deviceName);
        this.valueView = (TextView) this.findViewById(R.id.deviceValue);
        this.settingsLayout = (LinearLayout) this.findViewById(R.id.settingsLayout);
        this.leftWrapper = (LinearLayout) this.findViewById(R.id.leftwrapper);
        this.settingsIcon = (ImageView) this.findViewById(R.id.imgSettings);
        this.context = context;
    }

    /**
     * A resourceId of -1 treats value as temperature text, so value is ignored for any other id;
     * primaryText goes to the name and secondaryText to the upper-cased value line.
     */
    public final void setHeader(String value, int resourceId, String primaryText, String secondaryText) {
        if (resourceId == -1) {
            setIconTemperature(value);
        } else {
            setIconResource(resourceId);
        }
        this.setName(primaryText);
        this.setValue(secondaryText);
    }


    /**
     * With a null device the icon falls back to the blank circle (resource 0) and the value is
     * cleared to an empty string, while the name is still set. A device whose iconResource is -1
     * has its name, not its value, parsed as the temperature.
     */
    public final void setDevice(DeviceInfo device, String name) {
        if (device == null) {
            setIconResource(0);
        } else {
            if (device.iconResource == -1) {
                setIconTemperature(device.name);
            } else {
                setIconResource(device.iconResource);
            }
        }
        this.setName(name);
        this.setValue(device == null ? "" : device.value);
    }

    public final void setIconResource(int resourceId) {
        if (this.iconView != null && iconText != null) {
            this.iconText.setVisibility(View.GONE);
            // Resource id 0 is the placeholder for "no icon" and maps to the blank circle drawable
            // instead of being looked up.
            this.iconView.setImageDrawable(resourceId == 0 ? this.getResources().getDrawable(R.drawable.blank_circle_icon) : this.getResources().getDrawable(resourceId));
            this.iconView.setVisibility(View.VISIBLE);

        }
    }

    /**
     * A null text leaves both icon views as they were.
     */
    private void setIconTemperature(CharSequence text) {

        if (this.iconView != null && iconText != null && text != null) {
            int iconTextVal = ActivityUtil.parseTemperature(text.toString());
            // For example, a parsed value of 72 gives "72°F".
            String iconTextGot = iconTextVal + "\u00b0F";
            this.iconView.setVisibility(GONE);
            // "72°F" has 4 characters and gets 38sp; "100°F" or "-10°F" has 5 and gets the smaller
            // 32sp so it fits the icon slot.
            if (iconTextGot.length() > 4) {
                this.iconText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 32);

            } else {
                this.iconText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 38);
            }

            Spannable WordtoSpan = new SpannableString(iconTextGot);
            DegreeSpan span = new DegreeSpan();

            Logger.debug("ICONTEXT", " here value of text is " + text + " icontext is " + iconTextVal);
            // style the trailing degree sign and unit
            if (iconTextGot.length() >= 3) {
                // The span covers the last two characters, which are the degree sign and "F".
                WordtoSpan.setSpan(span, iconTextGot.length() - 2, iconTextGot.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            this.iconText.setText(WordtoSpan);
            this.iconText.setVisibility(View.VISIBLE);


        }
    }

    private void setName(CharSequence text) {
        if (this.nameView != null) {
            this.nameView.setText(text);
        }
    }

    /**
     * A non-null listener is wrapped in HeaderClickListener together with this header; null clears
     * the click handler.
     */
    public final void setLeftClickListener(View.OnClickListener listener) {
        if (listener == null) {
            leftWrapper.setOnClickListener(null);
        } else {
            leftWrapper.setOnClickListener(new HeaderClickListener(this, listener));
        }
    }

    public final void setSettingsClickListener(View.OnClickListener listener) {
        // This looks up the same view as the settingsLayout field.
        findViewById(R.id.settingsLayout).setOnClickListener(listener);
    }

    /**
     * A null value is ignored and the previous text stays on screen.
     */
    public final void setValue(CharSequence value) {
        if (this.valueView != null && value != null) {
            // The wait message is compared by equals and shown as is; any other value is
            // upper-cased using the locale of the current configuration.
            CharSequence uppercaseValue = value.equals(this.context.getResources().getString(R.string.wait_msg))
                    ? value
                    : value.toString().toUpperCase(this.getResources().getConfiguration().locale);
            this.valueView.setText(uppercaseValue);
        }
    }

}
