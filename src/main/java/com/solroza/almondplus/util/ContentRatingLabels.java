/*
 * Fixed map from content rating names to code strings "0" through "5", iterated in insertion
 * order; exposed as AppUtils.contentRatingLabels.
 */
package com.solroza.almondplus.util;

import java.util.LinkedHashMap;

final class ContentRatingLabels extends LinkedHashMap {

    ContentRatingLabels() {
        put("Unknown Category", "0");

        put("General Audiences", "1");

        put("Parental Guidance Suggested", "2");

        put("Parents Strongly Cautioned", "3");

        put("Adults Only", "4");

        put("Restricted", "5");
    }
}
