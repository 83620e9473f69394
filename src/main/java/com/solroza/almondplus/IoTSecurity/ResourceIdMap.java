/*
 * Maps each of eleven IoT check title string resources to its description string resource, all
 * filled in by the constructor. Because it is a LinkedHashMap, iteration follows the order the
 * pairs are put, from altadmin to encryption.
 */
package com.solroza.almondplus.IoTSecurity;

import com.solroza.almondplus.R;

import java.util.LinkedHashMap;

final class ResourceIdMap extends LinkedHashMap<Integer, Integer> {
    final LearnMoreIoT page;

    ResourceIdMap(LearnMoreIoT learnMore) {
        super();
        this.page = learnMore;
        this.put(R.string.iot_altadmin_title, R.string.iot_altadmin);
        this.put(R.string.iot_password_title, R.string.iot_password);
        this.put(R.string.iot_telnet_title, R.string.iot_telnet);
        this.put(R.string.iot_ftp_title, R.string.iot_ftp);
        this.put(R.string.iot_firmware_title, R.string.iot_firmware);
        this.put(R.string.iot_ssl_title, R.string.iot_ssl);
        this.put(R.string.iot_cgi_title, R.string.iot_cgi);
        this.put(R.string.iot_dualnatenabled_title, R.string.iot_dualnatenabled);
        this.put(R.string.iot_multicastrule_title, R.string.iot_multicastrule);
        this.put(R.string.iot_filters_title, R.string.iot_filters);
        this.put(R.string.iot_encryption_title, R.string.iot_encryption);
    }
}
