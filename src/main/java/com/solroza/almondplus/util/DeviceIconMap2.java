/*
 * Fixed, ordered table mapping five device type strings to integer values. Lookups use exact,
 * case-sensitive string keys.
 */
package com.solroza.almondplus.util;

import java.util.LinkedHashMap;

final class DeviceIconMap2 extends LinkedHashMap<String, Integer>{
	
    DeviceIconMap2() {
        put("DoorSensor", 	2130838187);
        put("MotionSensor", 	2130838193);
        put("PeanutPlug", 	2130838134);
        put("WaterSensor",  	2130838190);
        put("AlmondClick", 	2130837609);
    }
}
