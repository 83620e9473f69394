/*
 * Parses a cloud IoT scan reply into a ScanResult, stores it as CurrentAlmond.cloudState and then
 * dispatches a status request. All the work happens in the constructor. Each reported device is
 * matched by MAC against CurrentAlmond.clientsById, and its port and rule arrays are split into
 * low and high sets by collectPorts and collectPortNumbers. Feature code strings are attached
 * before the device is filed as classified or unclassified. The constructor also reads and
 * rewrites the shared CurrentAlmond.selectedRouter and switching fields, and it drops devices that
 * are absent from clientsById when it runs.
 */
package com.solroza.almondplus.iotscan;

import com.solroza.almondplus.cloud.request.CloudStatusRequest;
import com.solroza.almondplus.devices.client.ClientInfo;
import com.solroza.almondplus.request.CurrentAlmond;
import com.solroza.almondplus.sdk.AlmondPlusSDK;
import com.solroza.almondplus.util.Logger;
import com.solroza.almondplus.util.StringUtils;

import java.util.ArrayList;
import java.util.TreeSet;

import org.json.JSONArray;
import org.json.JSONObject;

public final class IotScanResponse extends com.solroza.almondplus.request.CloudRequest {
    public IotScanResponse(JSONObject obj) {
        // This stays null when obj is null; cloudState is then set to null, and the status
        // dispatch below still runs.
        ScanResult scanResult = null;
        if (obj != null) {
            scanResult = new ScanResult();
            // A non-empty Reason marks the reply as an error and skips all parsing; a missing
            // Reason reads as empty and counts as success.
            if (obj.optString("Reason").isEmpty()) {
                scanResult.hasError = false;
                scanResult.count = obj.optInt("Count", 0);
                scanResult.almondMac = obj.optString("AlmondMAC");
                // This appends three zeros to the text of the seconds value, so ScanTime 42
                // becomes "42000" and a missing ScanTime gives "0000".
                scanResult.scanTime = obj.optLong("ScanTime") + "000";

                String selectedRouter = scanResult.scanTime;

                // The scan time text is compared case-insensitively with the stored
                // selectedRouter. Switching is cleared when nothing was stored or when the two
                // differ, and it is kept when they match. The new value is then stored in every
                // case.
                if (CurrentAlmond.selectedRouter == null || CurrentAlmond.selectedRouter.isEmpty()) {
                    if (CurrentAlmond.switching) {
                        CurrentAlmond.switching = false;
                    }
                } else {
                    if (!StringUtils.equalsIgnoreCaseNullSafe(selectedRouter, CurrentAlmond.selectedRouter)) {
                        if (CurrentAlmond.switching) {
                            CurrentAlmond.switching = false;
                        }
                    }
                }
                CurrentAlmond.selectedRouter = selectedRouter;


                // All three lists are created before parsing, so they are non-null even when
                // Devices is missing or empty.
                scanResult.devices = new ArrayList();
                scanResult.unclassifiedDevices = new ArrayList();
                scanResult.excludedDevices = new ArrayList();
                JSONArray devicesArr = obj.optJSONArray("Devices");
                if (devicesArr != null && devicesArr.length() > 0) {
                    for (int i = 0; i < devicesArr.length(); i++) {
                        JSONObject device = devicesArr.optJSONObject(i);
                        // Entries whose MAC matches no known client are skipped, so Count can
                        // differ from the number of listed devices.
                        ClientInfo clientInfo = findDeviceByMac(device.optString("MAC"));
                        if (clientInfo != null) {
                            ScanDevice scanDevice = new ScanDevice();
                            scanDevice.excluded = false;
                            scanDevice.fallback = false;
                            scanDevice.device = clientInfo;
                            // Every collection starts empty, so readers need no null checks even
                            // when the matching arrays are absent.
                            scanDevice.features = new ArrayList();
                            scanDevice.openPorts = new TreeSet();
                            scanDevice.highPorts = new TreeSet();
                            scanDevice.upnpHighPorts = new TreeSet();
                            scanDevice.upnpLowPorts = new TreeSet();
                            scanDevice.forwardRules = new TreeSet();

                            // Flags equal to 1 append fixed feature code strings, in the order of
                            // the checks below.
                            if (device.optInt("Telnet", 0) == 1) {
                                scanDevice.features.add("1");
                            }

                            if (device.optInt("Http", 0) == 1) {
                                scanDevice.features.add("3");
                            }

                            if (device.optInt("Ssh", 0) == 1) {
                                scanDevice.features.add("8");
                            }

                            // Ports is split at 1024. Values up to 1024 go to openPorts and, if
                            // there are any, add code "2"; higher values go to highPorts with no
                            // code. For example, [22, 8080] gives openPorts {"22"} and highPorts
                            // {"8080"}.
                            if (device.optJSONArray("Ports") != null && device.optJSONArray("Ports").length() > 0) {
                                Logger.e("checkPort", "ports are " + device.optJSONArray("Ports").toString());
                                TreeSet ports = collectPortNumbers(device.optJSONArray("Ports"), true);
                                scanDevice.openPorts = ports;
                                if (ports.size() > 0) {
                                    scanDevice.features.add("2");
                                }
                                scanDevice.highPorts = collectPortNumbers(device.optJSONArray("Ports"), false);
                            }

                            // Any non-empty ForwardRules array adds code "4", and the Ports text
                            // of every rule is kept.
                            if (device.optJSONArray("ForwardRules") != null && device.optJSONArray("ForwardRules").length() > 0) {
                                scanDevice.features.add("4");
                                scanDevice.forwardRules = collectPorts(device.optJSONArray("ForwardRules"), false, false);
                            }

                            // UPnP rules are split by the start of their range: those above 1024
                            // go to upnpHighPorts with code "5", and those up to 1024 go to
                            // upnpLowPorts with code "7".
                            if (device.optJSONArray("UpnpRules") != null && device.optJSONArray("UpnpRules").length() > 0) {
                                TreeSet rules = collectPorts(device.optJSONArray("UpnpRules"), true, false);
                                scanDevice.upnpHighPorts = rules;
                                if (rules.size() > 0) {
                                    scanDevice.features.add("5");
                                }
                                TreeSet rulesLow = collectPorts(device.optJSONArray("UpnpRules"), true, true);
                                scanDevice.upnpLowPorts = rulesLow;
                                if (rulesLow.size() > 0) {
                                    scanDevice.features.add("7");
                                }
                            }
                            // A known device with no feature code goes to unclassifiedDevices
                            // instead of devices.
                            if (scanDevice.features.size() == 0) {
                                scanDevice.unclassified = true;
                                scanResult.unclassifiedDevices.add(scanDevice);
                            } else {
                                scanDevice.unclassified = false;
                                scanResult.devices.add(scanDevice);
                            }
                        }

                    }
                }

                // When nothing was classified, a single entry with fallback set and no client is
                // added, so devices is never empty on the success path.
                if (scanResult.devices.size() == 0) {
                    ScanDevice scanDevice = new ScanDevice();

                    scanDevice.excluded = false;
                    scanDevice.unclassified = false;
                    scanDevice.fallback = true;
                    scanResult.devices.add(scanDevice);
                }
                // Excluded MACs produce entries only for known clients, and those entries carry no
                // port or feature data.
                JSONArray excludedMAC = obj.optJSONArray("ExcludedMAC");
                if (excludedMAC != null && excludedMAC.length() > 0) {
                    for (int i = 0; i < excludedMAC.length(); i++) {
                        ClientInfo clientInfo = findDeviceByMac(excludedMAC.optString(i));
                        if (clientInfo != null) {
                            ScanDevice scanDevice = new ScanDevice();
                            scanDevice.excluded = true;
                            scanDevice.unclassified = false;
                            scanDevice.fallback = false;
                            scanDevice.device = clientInfo;
                            scanResult.excludedDevices.add(scanDevice);
                        }
                    }
                }
            } else {
                scanResult.hasError = true;
            }
        }
        // The result is stored before the dispatch, so the shared state is already updated when
        // the command is sent.
        CurrentAlmond.cloudState = scanResult;

        AlmondPlusSDK.dispatchCommand(1013, new CloudStatusRequest(), "TRIGGER", false);
    }

    /**
     * With isUpnp false, the Ports text of every entry is kept and lowPorts is ignored. With
     * isUpnp true, lowPorts true keeps only ranges starting at or below 1024, and false keeps the
     * rest.
     */
    private static TreeSet collectPorts(JSONArray portsArr, boolean isUpnp, boolean lowPorts) {
        TreeSet portsSet = new TreeSet();
        for (int i = 0; i < portsArr.length(); i++) {
            JSONObject port = portsArr.optJSONObject(i);
            if (isUpnp) {
                String str = port.optString("Ports");
                if (lowPorts) {
                    if (isWellKnownPort(str)) {
                        portsSet.add(toPortRange(str));
                    }
                } else {
                    if (!isWellKnownPort(str)) {
                        portsSet.add(toPortRange(str));
                    }
                }
            } else {
                portsSet.add(toPortRange(port.optString("Ports")));
            }
        }
        return portsSet;
    }

    private static boolean isWellKnownPort(String str) {
        // A range such as "1000:2000" is judged by its start, so it counts as well-known (1000 <=
        // 1024); empty or non-numeric text throws NumberFormatException out of the constructor.
        int port = str.contains(":") ? Integer.valueOf(str.substring(0, str.indexOf(":"))) : Integer.valueOf(str);
        return port <= 1024;
    }

    private static String toPortRange(String str) {
        // "80:90" becomes "80 to 90", and a single port is returned unchanged.
        return str.contains(":") ? str.replace(":", " to ") : str;
    }

    /**
     * Entries that are not numbers read as 0 and so land in the low set. The set holds strings and
     * sorts them as text, so "100" comes before "22".
     */
    private static TreeSet collectPortNumbers(JSONArray portsArr, boolean isLow) {
        TreeSet portsSet = new TreeSet();
        for (int i = 0; i < portsArr.length(); i++) {
            int port = portsArr.optInt(i, 0);
            if (isLow) {
                if (port <= 1024) {
                    portsSet.add(String.valueOf(port));
                }
            } else {
                if (port > 1024) {
                    portsSet.add(String.valueOf(port));
                }
            }
        }
        return portsSet;
    }

    /**
     * Linear scan with a case-insensitive MAC match where the first match wins; returns null when
     * clientsById is null or empty.
     */
    private static ClientInfo findDeviceByMac(String mac) {
        if (CurrentAlmond.clientsById != null && CurrentAlmond.clientsById.size() > 0) {
            // Entries are walked by index position and each one is fetched by its key.
            for (int j = 0; j < CurrentAlmond.clientsById.size(); j++) {
                int key = CurrentAlmond.clientsById.keyAt(j);
                ClientInfo deviceInfo = (ClientInfo) CurrentAlmond.clientsById.get(key);
                if (StringUtils.equalsIgnoreCaseNullSafe(deviceInfo.mac, mac)) {
                    return deviceInfo;
                }
            }

        }
        return null;
    }

    /**
     * This is the same command number that IotScanRequest uses and that the constructor
     * dispatches.
     */
    @Override
    public final int getType() {
        return 1013;
    }
}
