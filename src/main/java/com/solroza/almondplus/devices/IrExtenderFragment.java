/*
 * Screen for editing one row of an IR device. It resolves the device state from the row's column
 * number and decodes that row's two hex characters of the code-8 value into an LED bit array. It
 * then lists eight read-only option rows. The enable switch, through LedSwitchListener, swaps that
 * list for an edit view with dropdown pickers, a text input and six LED toggle buttons. The
 * listeners change ledBits and selectedTag on this fragment and send requests through sendRequest.
 * notify closes the screen on a returned response or toasts a failure.
 */
package com.solroza.almondplus.devices;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentTabHost;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Switch;

import com.solroza.almondplus.AlmondPlusActivity;
import com.solroza.almondplus.R;
import com.solroza.almondplus.request.CloudRequest;
import com.solroza.almondplus.customObjects.customizedUIComponents.NKButton;
import com.solroza.almondplus.customObjects.customizedUIComponents.NKTextView;
import com.solroza.almondplus.devicedata.DeviceDisplayHelper;
import com.solroza.almondplus.devicedata.ElementRow;
import com.solroza.almondplus.devices.info.DeviceResponseProcessor;
import com.solroza.almondplus.devices.info.DeviceState;
import com.solroza.almondplus.rules.ScheduleTimeView;
import com.solroza.almondplus.util.AppUtils;
import com.solroza.almondplus.util.Logger;
import com.solroza.almondplus.util.ParseUtils;
import com.solroza.almondplus.util.StringUtils;

import java.util.List;

public final class IrExtenderFragment extends DeviceSettingsFragment {

    /**
     * Set in onAttach. Every listener reads resources and inflaters through it, so it is null
     * before the fragment is attached.
     */
    public Context context2;
    View rootView;

    Switch enableSwitch;
    NKTextView valueText;

    LinearLayout inputLayout;
    LinearLayout ledButtonLayout;
    LinearLayout listLayout;
    LinearLayout optionListLayout;
    RelativeLayout ledPanel;

    /**
     * State of the device for item.colNo, resolved in onCreateView. Every value lookup on this
     * screen reads from it.
     */
    DeviceState device2;
    int backgroundColorRes;


    /**
     * Tag of the last tapped option row, set by OptionSelectListener and reset to null on each
     * view creation.
     */
    String selectedTag = null;

    /**
     * Row being edited. rowNo chooses the LED slot in the code-8 string, the label code (rowNo)
     * and the option-list code (rowNo + 7).
     */
    ElementRow item;
    ImageView applyButton;

    /**
     * Binary digits of the row's LED byte, most significant first. Button id i maps to index 7 -
     * i, so the six buttons use indices 7 down to 2.
     */
    char[] ledBits;
    private FragmentTabHost tabHost;

    public IrExtenderFragment() {
    }

    /**
     * Keeps the row directly. With the no-arg constructor this stays null, and onCreateView reads
     * the row from the arguments instead.
     */
    public IrExtenderFragment(ElementRow elementRow) {
        item = elementRow;
    }

    @Override
    public final void onAttach(Activity activity) {
        super.onAttach(activity);
        context2 = activity;
    }

    @Override
    public final void onResume() {
        Logger.d("checkF", "came into onResume of DeviceAddHelpFrag");
        super.onResume();
        // Hides the activity's tab bar while this screen shows. The hosting activity must be an
        // AlmondPlusActivity for this cast to succeed.
        tabHost = ((AlmondPlusActivity) getActivity()).tabHost;
        tabHost.setVisibility(View.GONE);
    }

    @Override
    public final void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The toolbar is only hidden while an activity is attached.
        if (getActivity() != null) {
            getActivity().findViewById(R.id.app_toolbar).setVisibility(View.GONE);
        }
    }


    @Override
    public final void cancel() {
        getFragmentManager().popBackStack();
    }

    @Override
    public final View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.fragment_update_ir_device, container, false);

        // A fragment recreated by the system takes its row back from the arguments.
        if (item == null) {
            // Requires arguments holding the row under this key; with null arguments this line
            // throws.
            item = (ElementRow) getArguments().getSerializable("GenericIndexValue");
        }

        device2 = DeviceResponseProcessor.getOrCreateDevice(item.colNo, false);
        rootView.setBackgroundColor(getResources().getColor(R.color.white));
        backgroundColorRes = R.color.white;

        rootView.findViewById(R.id.cancelButton).setOnClickListener(new BackClickListener3(this));

        String ledValue;
        String str = DeviceDisplayHelper.getValueByCode(device2, 8);
        // ledNo is zero-based, so row 1 reads characters 0-1 of the code-8 string and row 3 reads
        // characters 4-5.
        int ledNo = (item.rowNo - 1);
        Logger.e("checkled", "value from dvk for led is " + str);

        // Row 7 (ledNo 6) and a blank value both use the default "20", which toBinary turns into
        // "00100000".
        if (ledNo == 6 || StringUtils.isBlank(str)) {
            ledValue = "20";
        } else {

            // The string must hold at least ledNo * 2 + 2 characters, otherwise substring throws.
            ledValue = str.substring(ledNo * 2, ledNo * 2 + 2);
        }

        Logger.e("checkled", "ledValue from device no  " + (item.rowNo - 1) + " is " + ledValue + " and binary is " + toBinary(ledValue));
        // Two hex digits become eight bit characters, which buildLedButtons and LedToggleListener
        // index.
        ledBits = toBinary(ledValue).toCharArray();
        selectedTag = null;

        valueText = (NKTextView) rootView.findViewById(R.id.value);
        inputLayout = (LinearLayout) rootView.findViewById(R.id.inputLayout);
        enableSwitch = (Switch) rootView.findViewById(R.id.enableSwitch);
        ledButtonLayout = (LinearLayout) rootView.findViewById(R.id.ledButtonLayout);
        ledPanel = (RelativeLayout) rootView.findViewById(R.id.ledPanel);
        applyButton = (ImageView) rootView.findViewById(R.id.applyButton);
        listLayout = (LinearLayout) rootView.findViewById(R.id.listLayout);
        optionListLayout = (LinearLayout) rootView.findViewById(R.id.optionListLayout);

        // The listener is attached before setChecked(false), so a switch inflated as checked runs
        // the listener's unchecked branch right here.
        enableSwitch.setOnCheckedChangeListener(new LedSwitchListener(this));

        enableSwitch.setChecked(false);
        valueText.setText(DeviceDisplayHelper.getValueByCode(device2, item.rowNo));

        buildOptionList();

        rootView.findViewById(R.id.deviceInfo).setOnClickListener(new HelpClickListener(this));

        return rootView;
    }

    /**
     * Left-pads the binary form of i with zeros to four digits. For example, 5 gives "101" and
     * then "0101"; values above 15 are not cut down.
     */
    private static String string(int i) {
        String str = Integer.toBinaryString(i);
        while (str.length() < 4) str = "0" + str;
        return str;
    }

    // Expands every hex digit into four binary digits.
    private static String toBinary(String value) {
        // Example: "2A" gives "0010" + "1010" = "00101010". A non-hex character makes parseInt
        // throw NumberFormatException.
        String result = "";

        for (int i = 0; i < value.length(); i++) {
            String singleChar = "" + value.charAt(i);
            int a = Integer.parseInt(singleChar, 16);
            String binaryforA = string(a);
            result += binaryforA;
        }
        return result;
    }

    /**
     * Shows the read-only view by hiding listLayout and rebuilding optionListLayout with eight
     * rows. The rows follow the list that parseDays returns for code rowNo + 7, which needs at
     * least eight entries. Each row's tag is the zero-based LED number followed by the 1-based
     * slot; row 3, slot 5 gives "25". OptionSelectListener sends that tag as its value.
     */
    public final void buildOptionList() {
        String[] results = this.context2.getResources().getStringArray(R.array.ir_device_options);
        this.listLayout.setVisibility(8);
        this.optionListLayout.setVisibility(0);
        this.optionListLayout.removeAllViews();
        int requiredIndex = this.item.rowNo + 7;
        String str = DeviceDisplayHelper.getValueByCode(this.device2, requiredIndex);
        Logger.e("checkLog", "str is " + str);
        List values = ScheduleTimeView.parseDays(str, true);
        int i = 1;
        while (i <= 8) {
            View layoutBase = ((LayoutInflater) this.context2.getSystemService("layout_inflater")).inflate(R.layout.rule_item, null);
            String tag = String.valueOf(this.item.rowNo - 1) + String.valueOf(i);
            layoutBase.setTag(tag);
            NKTextView value = (NKTextView) layoutBase.findViewById(R.id.rule_value);
            // Values below 0 or above 25 show label 0, matching the picker's fallback. Labels are
            // cut to 15 characters.
            value.setText(ParseUtils.truncate(results[(((Integer) values.get(i - 1)).intValue() >= 0 && ((Integer) values.get(i - 1)).intValue() <= 25) ? ((Integer) values.get(i - 1)).intValue() : 0], 15));
            ImageView iconView = (ImageView) layoutBase.findViewById(R.id.add_remove);
            iconView.setImageDrawable(this.context2.getResources().getDrawable(R.drawable.add));
            iconView.setTag("false");
            ((RelativeLayout) layoutBase.findViewById(R.id.ar_rule)).setBackgroundColor(getResources().getColor(R.color.gray));
            ((LinearLayout) layoutBase.findViewById(R.id.rule_stat)).setVisibility(8);
            layoutBase.setOnClickListener(new OptionSelectListener(this));
            this.optionListLayout.addView(layoutBase);
            i++;
        }
    }

    /**
     * Keeps the state in the button tag as "true" or "false", which LedToggleListener reads to
     * flip it. Only the background differs between states; the text stays white in both.
     */
    public final void setLedState(NKButton button, boolean on) {

        button.setTag(on ? "true" : "false");
        int backgroundId = on ? R.drawable.btn_on_wifi : R.drawable.btn_off_wifi;
        button.setBackground(this.context2.getResources().getDrawable(backgroundId));
        getResources().getColor(R.color.white);
        button.setTextColor(getResources().getColor(R.color.white));
    }


    /**
     * Rebuilds six buttons labeled 1-6 whose ids 0-5 double as bit positions. It also rebinds the
     * apply button to LedSaveClickListener on every call.
     */
    public final void buildLedButtons() {
        this.ledButtonLayout.setVisibility(0);
        this.ledPanel.setVisibility(0);
        this.ledButtonLayout.removeAllViews();
        for (int i = 0; i < 6; i++) {
            NKButton ledBtnTmp = new NKButton(this.context2, null);
            ledBtnTmp.setId(i);
            // 47 dp converted to pixels. The margins set below are raw pixels.
            int buttonDimension = (int) AppUtils.dpToPx(47.0f, this.context2);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(buttonDimension, buttonDimension);
            params.setMargins(15, 0, 5, 0);
            ledBtnTmp.setLayoutParams(params);
            boolean z;
            ledBtnTmp.setText("" + (i + 1));
            ledBtnTmp.setTextColor(this.context2.getResources().getColor(R.color.white));
            ledBtnTmp.setFont("AvenirLTStd-Roman.otf");
            ledBtnTmp.setTextSize(14.0f);
            // For example, i = 0 reads ledBits[7], the lowest bit, and i = 5 reads ledBits[2].
            // Indices 0 and 1 get no button.
            char c = this.ledBits[(8 - i) - 1];
            Logger.e("checkled", "while setting led " + i + " with value " + c);
            // Any character other than '0' counts as on.
            if (StringUtils.equalsIgnoreCaseNullSafe(String.valueOf(c), "0")) {
                z = false;
            } else {
                z = true;
            }
            setLedState(ledBtnTmp, z);
            // Row 7 buttons get no click listener, so they only display the bits.
            if (this.item.rowNo == 7) {
                ledBtnTmp.setOnClickListener(null);
            } else {
                ledBtnTmp.setOnClickListener(new LedToggleListener(this));
            }
            this.ledButtonLayout.addView(ledBtnTmp);
        }
        this.applyButton.setOnClickListener(new LedSaveClickListener(this));
    }

    @Override
    public final void notify(int i, CloudRequest command) {
        Logger.e("IRExtenderFragment", "came into onDataAvailable and commandType is " + i);

        if (command != null) {
            // A null result from removePendingResponse leaves the screen unchanged.
            if (removePendingResponse(command) != null) {
                // With a response set, the screen closes. Otherwise the save_unsuccessful toast is
                // posted to the UI thread.
                if (command.hasResponse) {
                    getFragmentManager().popBackStack();
                } else {
                    this.getActivity().runOnUiThread(new ToastRunnable2(this));
                }
            }
        } else {
            Logger.e("IRExtenderFragment", "commandObject is null");
        }
    }

    @Override
    public final int[] getCodes() {
        return new int[]{300011};
    }


}
