/*
 * Serializable help topic holding ordered HelpScreen pages and a screen count read from JSON.
 */
package com.solroza.almondplus.helpScreens;

import java.io.Serializable;
import java.util.List;

public class HelpSection implements Serializable{
    public String title;
    public List screens;
    public int screenCount;
}
