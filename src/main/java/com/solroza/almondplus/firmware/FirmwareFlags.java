/*
 * Holds two mutable static fields, a flag and a counter, shared process-wide.
 */
package com.solroza.almondplus.firmware;

import com.solroza.almondplus.router.RouterResponse;

public final class FirmwareFlags extends RouterResponse {
    public static boolean updating = false;
    public static int retryCount = 0;
}
