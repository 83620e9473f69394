package com.solroza.almondplus.customObjects.customizedUIComponents;

import java.util.HashMap;

/**
 * The comparison operators a rule value can carry, each with its place 0 to 4 in the cycle that
 * a tap on the operator label steps through.
 */
final class UnitOptionsMap extends HashMap {

    UnitOptionsMap() {
        put("=", 0);
        put(">", 1);
        put("<", 2);
        put(">=", 3);
        put("<=", 4);
    }
}
