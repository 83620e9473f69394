/*
 * Plain mutable holder for grid size and counts, plus an insertion-ordered raw property map.
 */
package com.solroza.almondplus.mesh;

import java.util.LinkedHashMap;
import java.util.Map;

public final class GridLayout {
    public int width;
    public int height;
    public int columnCount;
    public int rowCount;
    public Map properties = new LinkedHashMap<>();
}
