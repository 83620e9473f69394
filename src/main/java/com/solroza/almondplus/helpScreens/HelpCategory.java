/*
 * Serializable help category built by loadHelpItems: name, icon and color resource ids, and its
 * HelpSection list.
 */
package com.solroza.almondplus.helpScreens;

import java.io.Serializable;
import java.util.List;

public final class HelpCategory implements Serializable {
    public int colorRes;
    public int iconRes;
    public String name;
    public List sections;
}
