package com.solroza.almondplus.wifiTab;

import android.os.Handler;
import android.os.Message;

import com.solroza.almondplus.dashboard.Dashboard;
import com.solroza.almondplus.firmware.FirmwareVersionCommand;
import com.solroza.almondplus.request.CurrentAlmond;
import com.solroza.almondplus.request.NameCountParser;

/**
 * Takes the latest firmware version that FirmwareDownloadTask fetched (30005). When it is newer
 * than the router's own, CurrentAlmond.connected marks the update as available, which the menu
 * and its firmware tile read, and the menu is rebuilt.
 */
final class FirmwareCompareHandler extends Handler {
    final RouterFragment fragment;

    FirmwareCompareHandler(RouterFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void handleMessage(Message msg) {
        String latest = ((FirmwareVersionCommand) msg.obj).version;
        // A failed download sends nothing; a text with spaces is no version.
        if (RouterFragment.routerData == null || latest == null || latest.isEmpty() || latest.contains(" ")) {
            return;
        }
        // The version file may hold the whole firmware name or only its suffix.
        NameCountParser parser = new NameCountParser(latest);
        String latestSuffix = parser.suffix.isEmpty() ? latest : parser.suffix;
        fragment.latestFirmware = latest;
        CurrentAlmond.connected = !Dashboard.isOlderVersion(RouterFragment.routerData.firmwareVersion, latestSuffix);
        fragment.populateMenu(false);
    }
}
