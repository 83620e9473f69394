/*
 * Plain mutable record for one adapter row. A header uses only title, while an item also uses the
 * link, baseUrl, icon, color and seen fields.
 */
package com.solroza.almondplus.notification;

public final class NotificationItem {
    public String title;
    public long timestamp;
    public String note;
    public boolean isHeader;
    public int colorResId;
    public int iconResId;

    public String subtitle;
    public String deviceType;
    public String indexLabel = "";
    public int iconVariant;
    public boolean isSeen;
    public String link;
    public String baseUrl;
    public boolean highlighted = false;
    public int rank;
}
