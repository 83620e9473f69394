/*
 * Plain mutable holder for padding and four edge values as ints.
 */
package com.solroza.almondplus.mesh;

public final class Bounds {
    public int padding;
    public int bottom;
    public int right;
    public int top;
    public int left;
}
