/*
 * Signals a send-logs result; success is static, so all instances share the latest value.
 */
package com.solroza.almondplus.router;

public final class SendLogsResponse extends RouterResponse {
    public static boolean success;
}
