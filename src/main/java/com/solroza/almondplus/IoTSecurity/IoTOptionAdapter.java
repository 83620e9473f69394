/*
 * Builds each row of a list of IoT check results for one scanned device, where every list item is
 * a check key string. Each row reuses the history-item layout with only its l4 section visible. It
 * takes the title and icon tint from the JSON that AppUtils.getIoTVulnerabilityData returns for
 * the key. For keys 2, 4, 5, 6 and 7 it also adds a subtitle listing the matching port set from
 * the ScanDevice.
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
import com.solroza.almondplus.devicedata.IndexLoader;
import com.solroza.almondplus.history.HistoryItemHolder;
import com.solroza.almondplus.iotscan.ScanDevice;
import com.solroza.almondplus.util.AppUtils;
import com.solroza.almondplus.util.StringUtils;

import java.util.List;

import org.json.JSONObject;

public final class IoTOptionAdapter extends ArrayAdapter<String> {
    public List<String> items = null;
    Context context;
    ScanDevice device;
    final IOTDetailPage page;

    public IoTOptionAdapter(IOTDetailPage iotDetailPage, Context context, List<String> items, ScanDevice device) {
        super(context, R.layout.fragment_history_item, items);
        page = iotDetailPage;
        this.context = context;
        this.items = items;
        this.device = device;
    }

    @SuppressLint("NewApi")
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // The context must be an Activity or this cast fails; a fresh row is inflated on every
        // call, so convertView is never reused.
        LayoutInflater inflater = ((Activity) context).getLayoutInflater();
        View itemView = inflater.inflate(R.layout.fragment_history_item, null);

        HistoryItemHolder historyItemHolder = new HistoryItemHolder();
        historyItemHolder.layout = (LinearLayout) itemView.findViewById(R.id.layout_root);
        historyItemHolder.layout.setTag(position);
        itemView.setTag(historyItemHolder);
        String item = getItem(position);

        historyItemHolder.layout.findViewById(R.id.layout_IoT).setVisibility(View.GONE);
        LinearLayout layoutl4 = (LinearLayout) historyItemHolder.layout.findViewById(R.id.l4_layout);
        layoutl4.setVisibility(View.VISIBLE);
        historyItemHolder.layout.findViewById(R.id.ll_placeholdermessage).setVisibility(View.GONE);
        ImageView typeImg = (ImageView) historyItemHolder.layout.findViewById(R.id.img_icon);
        NKTextView mainMessage = (NKTextView) historyItemHolder.layout.findViewById(R.id.tv_title);
        NKTextView subMsg = (NKTextView) historyItemHolder.layout.findViewById(R.id.tv_subtitle);
        JSONObject data = AppUtils.getIoTVulnerabilityData(item, context);
        // The JSON's title field is passed to IndexLoader.getLabel, which supplies the text shown.
        mainMessage.setText(IndexLoader.getLabel(context, data.optString("title")));

        subMsg.setVisibility(View.VISIBLE);
        // Each key maps to one port set: 2 to openPorts, 4 to forwardRules, 5 to upnpHighPorts, 6
        // to highPorts and 7 to upnpLowPorts. A subtitle appears only when that set is non-null
        // and non-empty, so key 2 with an empty openPorts, or key 3, hides it.
        if (StringUtils.equalsIgnoreCaseNullSafe(item, "2") && device.openPorts != null && device.openPorts.size() > 0) {
            subMsg.setText(context.getResources().getString(R.string.Iot_ports) + IOTDetailPage.joinSet(device.openPorts));
        } else if (StringUtils.equalsIgnoreCaseNullSafe(item, "4") && device.forwardRules != null && device.forwardRules.size() > 0) {
            subMsg.setText(context.getResources().getString(R.string.Iot_ports) + IOTDetailPage.joinSet(device.forwardRules));
        } else if (StringUtils.equalsIgnoreCaseNullSafe(item, "5") && device.upnpHighPorts != null && device.upnpHighPorts.size() > 0) {
            subMsg.setText(context.getResources().getString(R.string.Iot_ports) + IOTDetailPage.joinSet(device.upnpHighPorts));
        } else if (StringUtils.equalsIgnoreCaseNullSafe(item, "6") && device.highPorts != null && device.highPorts.size() > 0) {
            subMsg.setText(context.getResources().getString(R.string.Iot_ports) + IOTDetailPage.joinSet(device.highPorts));
        } else if (StringUtils.equalsIgnoreCaseNullSafe(item, "7") && device.upnpLowPorts != null && device.upnpLowPorts.size() > 0) {
            subMsg.setText(context.getResources().getString(R.string.Iot_ports) + IOTDetailPage.joinSet(device.upnpLowPorts));
        } else {
            subMsg.setVisibility(View.GONE);
        }
        typeImg.setImageDrawable(context.getResources().getDrawable(R.drawable.iot_details_exclamation));
        Context context = this.context;
        // The color field names a color resource and defaults to "red" when the key is absent. If
        // the name is blank, or getIdentifier finds no such resource and returns 0, c stays 0 and
        // the icon is tinted with that value.
        String color = data.optString("color", "red");
        int c = 0;
        if (!(StringUtils.isBlank(color)) && (c = context.getResources().getIdentifier(color, "color", context.getPackageName())) > 0) {
            c = context.getResources().getColor(c);
        }
        typeImg.setColorFilter(c);

        return itemView;
    }
}
