/*
 * One serializable help page with title, description, image resource id, and background color hex
 * without the leading hash.
 */
package com.solroza.almondplus.helpScreens;

import java.io.Serializable;

public final class HelpScreen implements Serializable {
    public String title;
    public String subtitle;
    public String description;
    public int imageRes;
    public String colorHex;
}
