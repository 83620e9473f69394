/*
 * Carries a version string in a request whose type, 30005, matches the code FirmwareDownloadTask
 * dispatches it under.
 */
package com.solroza.almondplus.firmware;

import com.solroza.almondplus.request.CloudRequest;

public final class FirmwareVersionCommand extends CloudRequest {
    public String version;

    public FirmwareVersionCommand(String version) {
        this.version = version;
    }

    public FirmwareVersionCommand() {

    }

    @Override
    public final int getType() {
        return 30005;
    }
}
