/*
 * A single scene or rule tile made of an icon button, a label and an optional count badge. The two
 * constructors bind different click behaviour: the count constructor attaches CountClickListener
 * to the toggle area and the icon, and the AttributeSet constructor attaches ToggleClickListener.
 * Its state is kept as colour plus a string tag on toggleLayout: "false" when disabled (gray),
 * "true" when enabled (blue) or counted (yellow). bindDevice and bindDeviceWithState fill the tile
 * from a DeviceInfo and store the device id as the icon's tag.
 */
package com.solroza.almondplus.utility;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solroza.almondplus.R;
import com.solroza.almondplus.sdk.util.Logger;
import com.solroza.almondplus.sdk.util.StringUtil;
import com.solroza.almondplus.sensor.model.DeviceInfo;

public class SceneButton extends LinearLayout {
    /**
     * Set to true only by the count constructor.
     */
    public boolean enabled;
    public NKTextView countView;
    public ImageButton toggleButton;
    public LinearLayout toggleLayout;
    public TextView toggleText;
    public ValueChangeListener listener;
    public ToggleListener longClickListener;
    private final String tag = "SceneButton";

    /**
     * A count of 0 hides the badge at first; any other count shows it, though its number is set
     * later by setCount.
     */
    public SceneButton(final Context context, int count) {
        super(context, null);
        final LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        layoutInflater.inflate(R.layout.scene_single_button, this, true);
        this.setOrientation(LinearLayout.VERTICAL);

        this.toggleLayout = (LinearLayout) findViewById(R.id.layoutToggle);
        this.toggleButton = (ImageButton) findViewById(R.id.btnToggle);
        this.toggleText = (TextView) findViewById(R.id.txtToggle);

        enabled = true;
        countView = (NKTextView) findViewById(R.id.count);
        if (count == 0) {
            findViewById(R.id.buttonCount).setVisibility(GONE);
        } else {
            findViewById(R.id.buttonCount).setVisibility(VISIBLE);
        }
        bindCountClick(toggleLayout);
        bindCountClick(toggleButton);
    }

    public SceneButton(final Context context, final AttributeSet attrs) {
        super(context, attrs);

        final LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        layoutInflater.inflate(R.layout.scene_single_button, this, true);
        this.setOrientation(LinearLayout.VERTICAL);

        //bind the different elements
        this.toggleLayout = (LinearLayout) findViewById(R.id.layoutToggle);
        this.toggleButton = (ImageButton) findViewById(R.id.btnToggle);
        this.toggleText = (TextView) findViewById(R.id.txtToggle);

        //bind a click event on these elements
        bindToggleClick(toggleLayout);
        bindToggleClick(toggleButton);
    }

    private void bindToggleClick(View view) {
        ToggleClickListener toggleClickListener = new ToggleClickListener(this);
        view.setOnClickListener(toggleClickListener);
    }

    private void bindCountClick(View view) {
        CountClickListener countClickListener = new CountClickListener(this);
        view.setOnClickListener(countClickListener);
    }

    public final void setDisabled() {

        //disable the toggle layout and set the text color
        this.toggleLayout.setBackgroundColor(getResources().getColor(R.color.darkest_gray));
        this.toggleLayout.setTag("false");
        this.toggleText.setTextColor(getResources().getColor(R.color.darkest_gray));
    }

    public final void enable() {
        Logger.debug("SceneButton", "enable ");
        //enable the toggle layout and set the text color
        this.toggleLayout.setBackgroundColor(getResources().getColor(R.color.rule_blue));
        this.toggleLayout.setTag("true");
        this.toggleText.setTextColor(getResources().getColor(R.color.rule_blue));
    }

    /**
     * A non-null countValue is shown as given. A null one increments the number already shown, so
     * a badge of "2" becomes "3", and an empty badge becomes "1".
     */
    public final void setCount(Integer countValue) {
        //enable the toggle layout and set the text color
        this.toggleLayout.setBackgroundColor(getResources().getColor(R.color.yellow));
        this.toggleLayout.setTag("true");
        this.toggleText.setTextColor(getResources().getColor(R.color.yellow));
        String currentCount = this.countView.getText().toString();
        int count = StringUtil.isEmpty(currentCount) ? 1 : Integer.parseInt(currentCount) + 1;
        this.findViewById(R.id.buttonCount).setVisibility(VISIBLE);
        this.countView.setText(countValue != null ? countValue.toString() : String.valueOf(count));
    }

    /**
     * Splits the label at single spaces onto two lines. "LIVING ROOM" becomes "LIVING\nROOM", and
     * "FRONT DOOR LOCK" becomes "FRONT DOOR\nLOCK". Any other word count keeps only the first
     * word, so "LAMP" gives "LAMP\n" and four words give "A\n".
     */
    public static String formatLabel(String text) {
        String[] words = text.split(" ");
        return words.length == 2 ? words[0] + '\n' + words[1] : (words.length == 3 ? words[0] + " " + words[1] + '\n' + words[2] : words[0] + '\n');
    }

    public final void bindDevice(DeviceInfo device) {
        //set the icon
        this.toggleButton.setBackground(getResources().getDrawable(device.iconResource));

        //set the tag, which we will use to determine the id of this device
        this.toggleButton.setTag(device.id);


        //set the name of the toggle
        this.toggleText.setText(formatLabel(device.name.toUpperCase()));
        // A device with no count is shown disabled with the badge hidden; otherwise the tile turns
        // yellow and shows device.count.
        if (device.count == 0) {
            setDisabled();
            findViewById(R.id.buttonCount).setVisibility(GONE);
        } else {
            setCount(device.count);
        }
    }

    public final void setListener(ValueChangeListener listener) {
        this.listener = listener;
    }

    public final void setLongClickListener(ToggleListener listener) {
        this.longClickListener = listener;
    }

    /**
     * Only the device whose id matches deviceId is switched to the enabled state; for any other
     * device the state is left unchanged.
     */
    public final void bindDeviceWithState(DeviceInfo device, String deviceId) {
        //set the icon
        this.toggleButton.setBackground(getResources().getDrawable(device.iconResource));

        //set the tag, which we will use to determine the id of this device
        this.toggleButton.setTag(device.id);

        //set the name of the toggle
        this.toggleText.setText(formatLabel(device.name.toUpperCase()));
        if (StringUtil.isEqual(device.id, deviceId)) {
            enable();
        }
    }
}
