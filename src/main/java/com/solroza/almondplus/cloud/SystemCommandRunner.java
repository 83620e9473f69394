package com.solroza.almondplus.cloud;

import com.solroza.almondplus.sdk.AlmondPlusSDK;

import java.util.LinkedList;

/**
 * Runs the diagnostic commands on an AL3 almond, which takes them without a login: the runner
 * starts at once and keeps each command's output as DiagnosticsRunner does.
 */
public final class SystemCommandRunner {

    public SystemCommandRunner(String ip, LinkedList commands) {
        new DiagnosticsRunner(AlmondPlusSDK.getAppContext(), ip, "", "", "AL3", commands).sendNextCommand();
    }
}
