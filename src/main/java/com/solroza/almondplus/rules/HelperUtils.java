/*
 * Static helpers for the rule code. They filter thermostat option rows by mode, look up device
 * summaries, and build the default list of rule sources from the shared CurrentAlmond device and
 * client maps. They also format comparison labels as HTML, split a text asset into a list, and
 * show the keyboard after a delay. buildDefaultOptions reads CurrentAlmond state at call time, so
 * its result reflects whatever devices and clients are loaded at that moment.
 */
package com.solroza.almondplus.rules;

import android.content.Context;
import android.os.Handler;
import android.text.Html;
import android.text.Spanned;
import android.util.SparseArray;
import android.widget.EditText;

import com.solroza.almondplus.devicedata.ElementRow;
import com.solroza.almondplus.devices.client.ClientInfo;
import com.solroza.almondplus.devices.info.DeviceState;
import com.solroza.almondplus.devices.info.DeviceSummary;
import com.solroza.almondplus.request.CurrentAlmond;
import com.solroza.almondplus.util.StringUtils;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class HelperUtils {

    /**
     * Rewrites each list in options in place and returns the same SparseArray. For "heat" or
     * "cool" it drops rows 5 and 6, for "heat-cool" it drops row 3, and for any other mode it
     * drops rows 3, 5 and 6. Example: mode "Heat" with rows 1 to 6 keeps 1, 2, 3 and 4.
     * currentMode must not be null, because equalsIgnoreCase is called on it.
     */
    public static SparseArray filterThermostatModes(String currentMode, SparseArray options) {
        for (int i = 0; i < options.size(); i++) {
            int key = options.keyAt(i);
            // Unchecked cast, so every value in options must be a List of ElementRow or the loop
            // fails with ClassCastException.
            List<ElementRow> elementRows = (List<ElementRow>) options.get(key);
            List<ElementRow> updatedElementRows = new ArrayList<>();
            if (currentMode.equalsIgnoreCase("heat") || currentMode.equalsIgnoreCase("cool")) {
                for (ElementRow row : elementRows) {
                    if (row.rowNo == 5 || row.rowNo == 6)
                        continue;
                    updatedElementRows.add(row);
                }
            } else if (currentMode.equalsIgnoreCase("heat-cool")) {
                for (ElementRow row : elementRows) {
                    if (row.rowNo == 3)
                        continue;
                    updatedElementRows.add(row);
                }
            } else {
                for (ElementRow row : elementRows) {
                    if (row.rowNo == 3 || row.rowNo == 5 || row.rowNo == 6)
                        continue;
                    updatedElementRows.add(row);
                }
            }
            // Replacing the value of a key that already exists leaves the size and key order
            // unchanged, so the index loop over keyAt stays valid.
            options.put(key, updatedElementRows);
        }
        return options;
    }

    /**
     * Matches on the summary's status, not its index field, and returns the first hit. Returns
     * null when deviceState is null or nothing matches. states must be non-null whenever
     * deviceState is.
     */
    public static DeviceSummary findOptionById(int index, DeviceState deviceState) {
        if (deviceState != null) {
            for (DeviceSummary summary : deviceState.states) {
                if (summary.getStatus() == index) {
                    return summary;
                }
            }
        }
        return null;
    }

    /**
     * A blank value returns false without reading list; otherwise list must be non-null. Null
     * items in the list never match.
     */
    public static boolean containsIgnoreCase(final String value, final List<String> list) {
        if (!StringUtils.isBlank(value)) {
            for (String item : list) {
                if (value.equalsIgnoreCase(item)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Builds the entries in this order: Mode, Weather, the entries in devicesById, network
     * devices, and Almond Control. The ids and statuses here are the ones RuleResponseProcessor
     * writes into rule entries.
     */
    public static List buildDefaultOptions() {

        // Raw list whose elements are all DeviceState, both the built groups and the ones copied
        // from devicesById.
        List devices = new ArrayList();

        //Mode
        DeviceState deviceState = new DeviceState();
        deviceState.type = 0;
        deviceState.id = 0;
        deviceState.vendor = "Mode";
        deviceState.name = "Mode";
        List<DeviceSummary> summaryList = new ArrayList<>();
        DeviceSummary summary = new DeviceSummary();
        // Mode has a single summary with status 1, which is the index RuleResponseProcessor gives
        // mode entries under device id 0.
        summary.setStatus(1);
        summary.setLocation("Mode");
        summary.setIndex(0);
        summary.setName("home");
        summaryList.add(summary);
        deviceState.states = summaryList;
        devices.add(deviceState);

//Weather
        deviceState = new DeviceState();
        deviceState.type = 502;
        deviceState.id = 502;
        deviceState.vendor = "Weather";
        deviceState.name = "Weather";
        summaryList = new ArrayList<>();
        // Statuses 1 to 5 line up with the weather trigger indexes: 1 SunRiseTime, 2
        // WeatherCondition, 3 Temperature, 4 Humidity, 5 Pressure.
        DeviceSummary sunRiseTime = new DeviceSummary();
        sunRiseTime.setStatus(1);
        sunRiseTime.setLocation("Almond Reboot");
        sunRiseTime.setName("SunRiseTime");
        DeviceSummary weatherCondition = new DeviceSummary();
        weatherCondition.setStatus(2);
        weatherCondition.setLocation("Almond Reboot");
        weatherCondition.setName("chancerain");
        DeviceSummary temperature = new DeviceSummary();
        temperature.setStatus(3);
        temperature.setLocation("Almond Reboot");
        temperature.setName("40");
        DeviceSummary humidity = new DeviceSummary();
        humidity.setStatus(4);
        humidity.setLocation("Almond Reboot");
        humidity.setName("69");
        DeviceSummary pressure = new DeviceSummary();
        pressure.setStatus(5);
        pressure.setLocation("Almond Reboot");
        pressure.setName("56");
        summaryList.add(sunRiseTime);
        summaryList.add(weatherCondition);
        summaryList.add(temperature);
        summaryList.add(humidity);
        summaryList.add(pressure);
        deviceState.states = summaryList;
        devices.add(deviceState);

//Devices
        if (CurrentAlmond.devicesById != null && CurrentAlmond.devicesById.size() > 0) {
            for (int i = 0; i < CurrentAlmond.devicesById.size(); i++) {
                int key = CurrentAlmond.devicesById.keyAt(i);
                DeviceState deviceState1 = (DeviceState) CurrentAlmond.devicesById.get(key);
                devices.add(deviceState1);
            }
        }
//Network clients
        if (CurrentAlmond.clientsById != null && CurrentAlmond.clientsById.size() != 0) {
            deviceState = new DeviceState();
            deviceState.type = 500;
            deviceState.id = -1;
            deviceState.vendor = "WifiClient";
            deviceState.name = "Network devices";
            summaryList = new ArrayList<>();
            for (int i = 0; i < CurrentAlmond.clientsById.size(); i++) {
                int key = CurrentAlmond.clientsById.keyAt(i);
                ClientInfo deviceInfo = (ClientInfo) CurrentAlmond.clientsById.get(key);
                if (deviceInfo.usePresence) {
                    DeviceSummary deviceSummary = new DeviceSummary();
                    deviceSummary.setStatus(deviceInfo.id);
                    deviceSummary.setLocation(deviceInfo.name);
                    deviceSummary.setIndex(0);
                    deviceSummary.setName("ClientJoined");
                    summaryList.add(deviceSummary);
                }
            }
            deviceState.states = summaryList;
            devices.add(deviceState);
        }
//Reboot
        deviceState = new DeviceState();
        // Id 501 matches the deviceId given to NetworkResult actions, and status 1 is the reboot
        // entry.
        deviceState.type = 501;
        deviceState.id = 501;
        deviceState.vendor = "Almond Reboot";
        deviceState.name = "Almond Control";
        summaryList = new ArrayList<>();
        DeviceSummary reboot = new DeviceSummary();
        reboot.setStatus(1);
        reboot.setLocation("Almond Reboot");
        reboot.setIndex(0);
        reboot.setName("reboot");
        summaryList.add(reboot);
        deviceState.states = summaryList;
        devices.add(deviceState);

        return devices;
    }

    /**
     * Only "<" and "<=" are turned into entities, so Html.fromHtml does not read them as tags;
     * other symbols pass unchanged. label and value must be non-null.
     */
    public static Spanned buildSpannedLabel(String symbol, String label, String value) {
        Spanned returnable;

        if (symbol != null) {
            if (symbol.equalsIgnoreCase("<"))
                symbol = "&lt;";
            else if (symbol.equalsIgnoreCase("<="))
                symbol = "&lt;=";
            // The value stays on the label's line only when the label is under 4 characters and,
            // for labels of 2 or 3 characters, the value is at most 2 characters. Example: "a"
            // with "1000" stays on one line, while "ab" with "100" gets a line break.
            if ((label.length() < 4) && (label.length() != 3 || value.length() <= 2)
                    && (label.length() != 2 || value.length() <= 2))
                returnable = Html.fromHtml(symbol + "<br/>" + "<small>" + label + "</small>" + "<small>" + value + "</small>");
            else
                returnable = Html.fromHtml(symbol + "<br/>" + "<small>" + label + "</small>" + "<br/>" + "<small>" + value + "</small>");


        } else {
            // Same line-break rule as above, without the symbol line.
            if ((label.length() < 4) && (label.length() != 3 || value.length() <= 2)
                    && (label.length() != 2 || value.length() <= 2))
                returnable = Html.fromHtml("<small>" + label + "</small>" + "<small>" + value + "</small>");
            else
                returnable = Html.fromHtml("<small>" + label + "</small>" + "<br/>" + "<small>" + value + "</small>");

        }
        return returnable;
    }

    /**
     * Reads the whole asset as UTF-8 and splits it with String.split, so filterStr is a regular
     * expression. Example: "a,b,c" split on "," gives [a, b, c]. On IOException it returns an
     * empty ArrayList; on success it returns a fixed-size Arrays.asList view.
     */
    public static List readAssetList(Context context, String filePathInAssets, String filterStr) {
        String json = null;
        List countries = new ArrayList();
        try {
            InputStream is = context.getAssets().open(filePathInAssets);

            int size = is.available();

            byte[] buffer = new byte[size];

            is.read(buffer);

            is.close();

            json = new String(buffer, "UTF-8");


        } catch (IOException ex) {
            ex.printStackTrace();
        }
        if (json != null) {
            countries = Arrays.asList(json.split(filterStr));
        }
        return countries;
    }


    /**
     * new Handler() binds to the calling thread's Looper, so this must be called from a thread
     * that has one, such as the main thread. The ShowKeyboardTask for editText runs 100 ms later.
     */
    public static void showKeyboardDelayed(EditText editText) {
        new Handler().postDelayed(new ShowKeyboardTask(editText), 100);
    }

}
