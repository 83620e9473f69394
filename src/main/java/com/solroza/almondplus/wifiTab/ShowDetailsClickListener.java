/*
 * Opens the details pane for one Wi-Fi band. It hides the main layout, shows the details layout,
 * sets the header texts and fills the details ListView with seven label/value rows through
 * WifiItemAdapter. Band codes are turned into display strings twice, once for the title and once
 * for the band row of the list. Each click reads the captured WifiNetwork's fields at that moment
 * and sets a new adapter.
 */
package com.solroza.almondplus.wifiTab;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.solroza.almondplus.R;
import com.solroza.almondplus.router.WifiNetwork;
import com.solroza.almondplus.util.StringUtils;

import java.util.ArrayList;

final class ShowDetailsClickListener implements View.OnClickListener {
    final WifiListView owner;
    final WifiNetwork settings;

    ShowDetailsClickListener(WifiListView owner, WifiNetwork settings) {
        this.owner = owner;
        this.settings = settings;
    }

    @Override
    public final void onClick(View view) {
        final WifiListView listView = owner;
        final WifiNetwork wifiData = settings;

        // Both layouts are found in the owner's root view, so the pane swap is just a change of
        // visibility.
        LinearLayout mainLayout = (LinearLayout) listView.rootView.findViewById(R.id.wifi_linear_main);
        mainLayout.setVisibility(View.GONE);
        LinearLayout datalayout = (LinearLayout) listView.rootView.findViewById(R.id.wifi_linear_details);
        datalayout.setVisibility(View.VISIBLE);
        TextView backButton = (TextView) listView.rootView.findViewById(R.id.generic_bar_back);
        TextView title = (TextView) listView.rootView.findViewById(R.id.wifi_edit_name);

        // Both names start as the raw band code and stay that way when no branch below matches,
        // e.g. a band "6G" is shown as "6G".
        String wifiBandName = wifiData.band;
        String wifiDetailName = wifiData.band;

        // Handling for Guest Networks and setting the name of the Wifi Band
        if (wifiData.band.contains("Guest")) {
            // contains("Guest") is case-sensitive while the comparisons ignore case, so "guest5g"
            // takes the else branch and keeps its raw code.
            if (StringUtils.equalsIgnoreCaseNullSafe(wifiData.band, "Guest5G"))
                wifiBandName = listView.resources.getString(R.string.wifi_guest_name_5G);
            else if (StringUtils.equalsIgnoreCaseNullSafe(wifiData.band, "Guest2G"))
                wifiBandName = listView.resources.getString(R.string.wifi_guest_name_2G);
        } else {
            if (StringUtils.equalsIgnoreCaseNullSafe(wifiData.band, "5G"))
                wifiBandName = listView.resources.getString(R.string.wifi_band_5G);
            else if (StringUtils.equalsIgnoreCaseNullSafe(wifiData.band, "2G"))
                wifiBandName = listView.resources.getString(R.string.wifi_band_2G);

        }

        // Handling for Guest Networks and setting the Detail name of the Wifi Band
        if (wifiData.band.contains("Guest")) {
            // Guest bands reuse the plain 5G/2G detail strings, so Guest5G and 5G show the same
            // band text in the list.
            if (StringUtils.equalsIgnoreCaseNullSafe(wifiData.band, "Guest5G"))
                wifiDetailName = listView.resources.getString(R.string.wifi_band_detail_5G);
            else if (StringUtils.equalsIgnoreCaseNullSafe(wifiData.band, "Guest2G"))
                wifiDetailName = listView.resources.getString(R.string.wifi_band_detail_2G);
        } else {
            if (StringUtils.equalsIgnoreCaseNullSafe(wifiData.band, "5G"))
                wifiDetailName = listView.resources.getString(R.string.wifi_band_detail_5G);
            else if (StringUtils.equalsIgnoreCaseNullSafe(wifiData.band, "2G"))
                wifiDetailName = listView.resources.getString(R.string.wifi_band_detail_2G);
        }


        title.setText(wifiBandName);
        // While the details pane is open, the back bar shows the basic-information label.
        backButton.setText(listView.context.getResources().getString(R.string.basic_information));

        ListView detailList = (ListView) listView.rootView.findViewById(R.id.wifi_details_list);
        ArrayList<NamedValue> list = new ArrayList<>();

        // Rows appear in the order they are added: name, band, channel, MAC, security, password,
        // hidden.
        list.add(new NamedValue(listView, listView.resources.getString(R.string.wireless_name), wifiData.ssid));
        list.add(new NamedValue(listView, listView.resources.getString(R.string.key_name), wifiDetailName));
        // Concatenating with an empty string turns the channel into text, e.g. 6 becomes "6".
        list.add(new NamedValue(listView, listView.resources.getString(R.string.wireless_channel), wifiData.channel + ""));
        list.add(new NamedValue(listView, listView.resources.getString(R.string.wireless_mac), wifiData.mac));
        list.add(new NamedValue(listView, listView.resources.getString(R.string.wireless_security), wifiData.securityType));
        // The stored password is listed as is in the details rows.
        list.add(new NamedValue(listView, listView.resources.getString(R.string.wireless_password), wifiData.password));
        list.add(new NamedValue(listView, listView.resources.getString(R.string.wireless_hidden), wifiData.hidden));

        WifiItemAdapter detailAdapter = new WifiItemAdapter(listView.context, list);
        detailList.setAdapter(detailAdapter);

    }
}
