/*
 * A fixed list of the 17 command type names that match the non-default cases of MeshResponse's
 * switch, kept in insertion order. MeshResponse holds one instance as its static commandTypes
 * list.
 */
package com.solroza.almondplus.mesh;

import java.util.ArrayList;

final class MeshCommandNames extends ArrayList {

    /**
     * Each construction fills a fresh list. Being a plain ArrayList, it can still be changed by
     * callers afterwards.
     */
    MeshCommandNames() {
        add("CheckForAddableWiredSlaveMobile");
        add("CheckForAddableWirelessSlaveMobile");
        add("DynamicAddWiredSlaveMobile");
        add("DynamicAddWirelessSlaveMobile");
        add("BlinkLedMobile");
        add("SetSlaveNameMobile");
        add("SlaveDetailsMobile");
        add("Rai2UpMobile");
        add("RemoveSlaveMobile");
        add("ForceRemoveSlaveMobile");
        add("AlmondLocationChangeResponse");
        add("ConnectionLost");
        add("AddWiredSlaveMobile");
        add("AddWirelessSlaveMobile");
        add("ReadyToAddAsSlave");
        add("DynamicReadyToAddAsWiredSlaveMobile");
        add("DynamicReadyToAddAsWirelessSlaveMobile");

    }
}
