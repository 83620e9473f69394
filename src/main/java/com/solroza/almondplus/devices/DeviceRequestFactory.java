/*
 * Builds the cloud request for a value edited on an ElementRow. buildDeviceRequest chooses by the
 * element's command type and treats null as an index change: name and location edits become
 * RenameDeviceCommand, notification edits become a device preference update, and anything else
 * becomes a BaseCommand with a timeout of 1200. buildClientPreferenceRequest finds the client by
 * the row's column number and applies the value to a copy of it. It then returns a client
 * preference update or a ClientCommand, or null when no client matches.
 */
package com.solroza.almondplus.devices;

import com.solroza.almondplus.devicedata.DeviceDisplayHelper;
import com.solroza.almondplus.devicedata.ElementEventType;
import com.solroza.almondplus.devicedata.ElementRow;
import com.solroza.almondplus.devices.client.ClientCommand;
import com.solroza.almondplus.devices.client.ClientInfo;
import com.solroza.almondplus.devices.client.ClientResponseProcessor;
import com.solroza.almondplus.devices.info.RenameDeviceCommand;
import com.solroza.almondplus.notification.request.PreferenceRequest;
import com.solroza.almondplus.request.BaseCommand;
import com.solroza.almondplus.request.CloudRequest;
import com.solroza.almondplus.request.CurrentAlmond;
import com.solroza.almondplus.util.Logger;
import com.solroza.almondplus.util.ParseUtils;

public final class DeviceRequestFactory {
    public static CloudRequest buildDeviceRequest(ElementRow row, String newValue) {
        CloudRequest request = null;
        ElementEventType eventType = row.element.commandType == null ? ElementEventType.INDEX_CHANGE : row.element.commandType;
        switch (eventType) {
            case NAME_CHANGE:
                request = new RenameDeviceCommand(row, newValue, true);
                break;
            case LOCATION_CHANGE:
                request = new RenameDeviceCommand(row, newValue, false);
                break;
            case NOTIFICATION:
                Logger.e("CheckPref", " build notification request " + newValue);
                // The row's column number is sent as the id string.
                request = new PreferenceRequest("UpdateDevicePreference", CurrentAlmond.almondMac, String.valueOf(row.colNo), newValue);
                break;
            default:
                // Only for rows with flags 32 and rowNo 5, and values above 2000, the value is
                // rounded through integer division. For example, 3000 gives a = 1000000 / 3000 =
                // 333, and then 1000000 / 333 = 3003, so "3003" is sent.
                if (row.flags == 32 && row.rowNo == 5 && ParseUtils.toInt(newValue) > 2000) {
                    // quantise to a value expressible as 1000000 / n
                    int val = ParseUtils.toInt(newValue);
                    int a = 1000000 / val;
                    newValue = "" + 1000000 / a;
                    Logger.c("checkIndex", " val : " + val + " a : " + a + " b : " + newValue);
                }
                // The default case returns here, so the shared return below only serves the three
                // named cases.
                BaseCommand b = new BaseCommand(row, newValue);
                b.timeout = 1200;
                return b;
        }
        return request;
    }

    public static CloudRequest buildClientPreferenceRequest(ElementRow row, String newValue, String id) {
        CloudRequest request = null;
        ClientInfo c = ClientResponseProcessor.findClientById(row.colNo);
        if (c != null) {
            // The new value goes into the copy. The found client only has its location (its type
            // before the last change) cleared.
            ClientInfo clientInfo = new ClientInfo(c);
            c.location = null;
            DeviceDisplayHelper.applyAttributeValue(clientInfo, row.rowNo, newValue, false, id);
            // rowNo -3 sends only the new value as a preference update; any other row sends the
            // whole updated copy as a ClientCommand.
            if (row.rowNo == -3) {
                request = new PreferenceRequest("UpdateClientPreference", CurrentAlmond.almondMac, String.valueOf(row.colNo), newValue);
            } else {
                request = new ClientCommand(clientInfo, false);
            }
        }
        return request;
    }
}
