/*
 * Builds the rows of a list of scanned IoT devices, choosing one of three sections of the shared
 * history-item layout for each row. Placeholder items show a message row. The rest show a device
 * row whose icon, tint, title and description depend on the excluded, unclassified, fallback and
 * device fields, and for fully classified devices on the feature keys. With two or more features,
 * buildSummary counts them and the row is marked vulnerable when that text contains "vulner". A
 * single feature is judged by its color from AppUtils.getIoTVulnerabilityData.
 */
package com.solroza.almondplus.IoTSecurity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.solroza.almondplus.R;
import com.solroza.almondplus.customObjects.customizedUIComponents.NKTextView;
import com.solroza.almondplus.history.HistoryItemHolder;
import com.solroza.almondplus.iotscan.ScanDevice;
import com.solroza.almondplus.util.AppUtils;
import com.solroza.almondplus.util.DeviceIcons;
import com.solroza.almondplus.util.Logger;
import com.solroza.almondplus.util.StringUtils;

import java.util.List;

import org.json.JSONObject;

public final class SecurityItemAdapter extends ArrayAdapter<ScanDevice> {
    public List<ScanDevice> items = null;
    Context context;
    /**
     * Subtitle text for placeholder rows whose name lacks "Excluded".
     */
    String label;

    public SecurityItemAdapter(Context context, List<ScanDevice> items, String label) {
        super(context, R.layout.fragment_history_item, items);
        this.context = context;
        this.items = items;
        this.label = label;
    }

    @SuppressLint("NewApi")
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Requires an Activity context; a fresh row is inflated per call and convertView is
        // ignored.
        LayoutInflater inflater = ((Activity) context).getLayoutInflater();
        View itemView = inflater.inflate(R.layout.fragment_history_item, null);

        HistoryItemHolder historyItemHolder = new HistoryItemHolder();
        historyItemHolder.layout = (LinearLayout) itemView.findViewById(R.id.layout_root);
        historyItemHolder.layout.setTag(position);

        itemView.setTag(historyItemHolder);
        ScanDevice item = getItem(position);

        if (item.placeholder) {
            historyItemHolder.layout.findViewById(R.id.layout_IoT).setVisibility(View.GONE);
            historyItemHolder.layout.findViewById(R.id.l4_layout).setVisibility(View.GONE);
            historyItemHolder.layout.findViewById(R.id.ll_placeholdermessage).setVisibility(View.VISIBLE);
            NKTextView mainMessage = (NKTextView) historyItemHolder.layout.findViewById(R.id.ll_placeholdermessage).findViewById(R.id.tv_mainMessage);
            NKTextView subMessage = (NKTextView) historyItemHolder.layout.findViewById(R.id.ll_placeholdermessage).findViewById(R.id.tv_subMessage);
            mainMessage.setText(item.name);
            // The check is case-sensitive and needs a non-null placeholder name.
            if (item.name.contains("Excluded")) {
                subMessage.setVisibility(View.GONE);
            } else {
                subMessage.setVisibility(View.VISIBLE);
                subMessage.setText(label);
            }
        } else {
            LinearLayout layoutI = (LinearLayout) historyItemHolder.layout.findViewById(R.id.layout_IoT);
            layoutI.setVisibility(View.VISIBLE);
            historyItemHolder.layout.findViewById(R.id.ll_placeholdermessage).setVisibility(View.GONE);
            historyItemHolder.layout.findViewById(R.id.l4_layout).setVisibility(View.GONE);
            ImageView typeImg = (ImageView) historyItemHolder.layout.findViewById(R.id.img_IoTType);
            NKTextView tv_vulnerabilityTitle = (NKTextView) historyItemHolder.layout.findViewById(R.id.tv_vulnerabilityTitle);
            NKTextView tv_vulnDescription = (NKTextView) historyItemHolder.layout.findViewById(R.id.tv_vulnerabilityDescription);
            ImageView imageView = (ImageView) historyItemHolder.layout.findViewById(R.id.img_dot);

            // Any item that is excluded, unclassified, has no device or is a fallback takes this
            // first branch. Only a non-null, fully classified, non-fallback device reaches the
            // feature-based branch below.
            if (item.excluded || item.unclassified || item.device == null || item.fallback) {
                // Here, a fallback item that is neither excluded nor unclassified goes to the
                // secured display. Every other item shows the device itself, but only when device
                // is non-null; with no device, nothing beyond the section visibility is set.
                if (item.excluded || item.unclassified || !item.fallback) {
                    if (item.device != null) {
                        imageView.setVisibility(View.VISIBLE);
                        // IoT type icon integration
                        int deviceIcon = DeviceIcons.getDeviceIcon(item.device.type);
                        Logger.d("checkIcon","type icon of client " + item.device.mac + " is " + item.device.type);
                        try {
                            // If the icon id from DeviceIcons cannot be loaded, the catch logs it
                            // and uses the default device drawable instead.
                            typeImg.setImageDrawable(context.getResources().getDrawable(deviceIcon));
                        } catch (Exception e) {
                            Logger.d("Exception", "exception occured while fetching type icon for " + item.device.type);
                            typeImg.setImageDrawable(context.getResources().getDrawable(R.drawable.cloud_default_device));
                        }

                        if (item.unclassified) {
                            tv_vulnDescription.setVisibility(View.VISIBLE);
                            // An unclassified device gets an orange tint and a description chosen
                            // by highPorts: a null or empty set gives the no-vulnerability text,
                            // and any entry gives the open-ports text.
                            int description = (item.highPorts == null || item.highPorts.size() <= 0) ? R.string.iot_no_vulnerability_found : R.string.Iot_open_ports;
                            tv_vulnDescription.setText(context.getResources().getString(description));
                            typeImg.setColorFilter(context.getResources().getColor(R.color.orange2));
                        } else {
                            tv_vulnDescription.setVisibility(View.GONE);
                            typeImg.setColorFilter(context.getResources().getColor(R.color.iot_device_default));
                        }
                        tv_vulnerabilityTitle.setText(item.device.name);
                    }
                } else {
                    // Reached only for a fallback item that is neither excluded nor unclassified,
                    // with or without a device; it shows the secured icon and no device name.
                    imageView.setVisibility(View.GONE);
                    tv_vulnDescription.setVisibility(View.GONE);
                    typeImg.setImageDrawable(context.getResources().getDrawable(R.drawable.iot_item_secured));
                    tv_vulnerabilityTitle.setText(context.getResources().getString(R.string.iot_no_vulnerability_found));
                }
            } else {
                tv_vulnDescription.setVisibility(View.VISIBLE);
                imageView.setVisibility(View.VISIBLE);
                int deviceIcon = DeviceIcons.getDeviceIcon(item.device.type);
                try {
                    typeImg.setImageDrawable(context.getResources().getDrawable(deviceIcon));
                } catch (Exception e) {
                    Logger.d("Exception", "exception occured while fetching type icon for " + item.device.type);
                    typeImg.setImageDrawable(context.getResources().getDrawable(R.drawable.cloud_default_device));
                }
                // Feature lists of two or more entries are summarised, and red or green depends on
                // whether that summary text, built from string resources, contains "vulner". A
                // null or empty list matches neither branch, so the title and description stay as
                // inflated.
                if (item.features != null && item.features.size() > 1) {
                    String result = buildSummary(item.features);
                    String heading = result.contains("vulner") ? context.getResources().getString(R.string.Iot_is_vulnerable) : context.getResources().getString(R.string.Iot_is_behaving);
                    int color = result.contains("vulner") ? R.color.red_old : R.color.device_green ;
                    tv_vulnerabilityTitle.setText(item.device.name + heading);
                    tv_vulnDescription.setText(result);
                    typeImg.setColorFilter(context.getResources().getColor(color));
                } else if (item.features != null && item.features.size() == 1) {
                    // A single feature is looked up directly: only a color field equal to "red",
                    // ignoring case, marks the device vulnerable, and any other or missing color
                    // counts as behaving.
                    JSONObject data = AppUtils.getIoTVulnerabilityData((String) item.features.get(0), context);
                    if (StringUtils.equalsIgnoreCaseNullSafe(data.optString("color"), "red")) {
                        tv_vulnerabilityTitle.setText(item.device.name + context.getResources().getString(R.string.Iot_is_vulnerable));
                        typeImg.setColorFilter(context.getResources().getColor(R.color.red_old));
                        tv_vulnDescription.setText(context.getResources().getString(R.string.vulnerable_word));
                    } else {
                        tv_vulnerabilityTitle.setText(item.device.name + context.getResources().getString(R.string.Iot_is_behaving));
                        typeImg.setColorFilter(context.getResources().getColor(R.color.device_green));
                        tv_vulnDescription.setText(context.getResources().getString(R.string.check_results_in_logs));
                    }
                }
            }
        }
        return itemView;
    }

    /**
     * Returns an issue part and an observation part joined by a comma. Keys 1, 3, 7 and 8,
     * compared case-insensitively, count as issues, and every other key counts as an observation.
     * For example ["1","3","2"] gives red 2 and counter 1, so the text is "2" plus
     * security_issues, then ", ", then check_results_in_logs.
     */
    private String buildSummary(List<String> features) {
        int counter = 0;
        int red = 0;
        for (String feature : features) {
            if (StringUtils.equalsIgnoreCaseNullSafe(feature, "1") || StringUtils.equalsIgnoreCaseNullSafe(feature, "3") || StringUtils.equalsIgnoreCaseNullSafe(feature, "7") || StringUtils.equalsIgnoreCaseNullSafe(feature, "8")) {
                ++red;
            } else ++counter;
        }
        String result = "";
        if (red == 1) {
            result = result.concat(context.getResources().getString(R.string.vulnerable_word));
        } else if (red > 1) {
            // The count is prefixed directly to the resource text, so any space between them must
            // come from the string resource.
            result = result.concat(red + context.getResources().getString(R.string.security_issues));
        }
        // The separator is added only between a non-empty issue part and an observation part.
        result = result.concat(result.isEmpty() || counter == 0 ? "" : ", ");
        // With no issues, as in ["2","4"], no separator is added and the result is just "2" plus
        // more_other_observations.
        if (counter == 1) {
            result = result.concat(context.getResources().getString(R.string.check_results_in_logs));
        } else if (counter > 1) {
            result = result.concat(counter + context.getResources().getString(R.string.more_other_observations));
        }
        Logger.e("checkResult", "result = " + result);
        return result;
    }

}
