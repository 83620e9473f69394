/*
 * Plain record of one stored notification, read by the notification screen to build list rows.
 * Unset strings are null, and timestamp, sequence and notificationId start at -1.
 */
package com.solroza.almondplus.notification;

public final class NotificationEntry {
    public String deviceType = null;
    public String attribute = null;
    public String value = null;
    public String extra = null;
    public int timestamp = -1;
    public boolean read = false;
    public String date = null;
    public int sequence = -1;
    public String index = null;
    public String sourceId = null;
    public String title = null;
    public String name = null;
    public int notificationId = -1;
    public int kind = 0;

    @Override
    public final String toString() {
        return title + ":" + sequence + ":" + index + ":" + sourceId;
    }
}
