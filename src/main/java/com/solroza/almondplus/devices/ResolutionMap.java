/*
 * Maps the camera resolution labels shown in the option list to the codes that
 * CommandItemClickListener sends for element 131.
 */
package com.solroza.almondplus.devices;

import java.util.LinkedHashMap;

final class ResolutionMap extends LinkedHashMap {
    ResolutionMap(DeviceEditFragment deviceeditfragment) {
        super();
        this.fragment = deviceeditfragment;

        put("VGA (640*480)", "1");
        put("QVGA (320*240)", "2");

    }

    private final DeviceEditFragment fragment;
}
