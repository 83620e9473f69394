/*
 * Maps device type names to drawable resource ids in insertion order, exposed as
 * AppUtils.deviceIconMap. Keys differ in case from one another, so lookups must match exactly, and
 * several types share the same icon.
 */
package com.solroza.almondplus.util;

import com.solroza.almondplus.R;

import java.util.LinkedHashMap;

final class DeviceIconMap extends LinkedHashMap {

    DeviceIconMap() {
        put("DoorSensor", R.drawable.sensor_door_open);

        put("MotionSensor", R.drawable.sensor_motion_active);

        put("ShockSensor", R.drawable.sensor_vibration_open);

        put("MultiSensor", R.drawable.sensor_motion_active);

        put("FloodSensor", R.drawable.sensor_water_open);

        put("smokedetector", R.drawable.fire_icon);

        put("Alarm", R.drawable.alert_icon);

        put("lightsensor", R.drawable.light_icon);

        put("moisturesensor", R.drawable.sensor_water_open);

        put("temperaturesensor", R.drawable.sensor_temperature);

        put("energy_reader", R.drawable.energy_icon);

        // MultiSensor is put again with the same icon; re-putting an existing key in a
        // LinkedHashMap keeps its first position.
        put("MultiSensor", R.drawable.sensor_motion_active);

        put("siren", R.drawable.alert_icon);

        put("binaryswitch", R.drawable.switch_off);

        put("MultiSwitch", R.drawable.sensor_motion_close);

        put("thermostat", R.drawable.sensor_temperature_active);

        put("setpointthermostat", R.drawable.sensor_temperature_active);

        put("zw_acir_ext", R.drawable.sensor_temperature_active);

        put("multilevelswitch", R.drawable.bulb_off);

        put("rollershutter", R.drawable.shutter);

        put("multi_sound_siren", R.drawable.alert_icon);

        put("warningDevice", R.drawable.alert_siren);

        put("keyfob", R.drawable.panic_button);

        put("StandardCIE", R.drawable.switch_off);

        put("BinaryPowerSwitch", R.drawable.socket_normal);

        put("Others", R.drawable.bulb_off);
    }
}
