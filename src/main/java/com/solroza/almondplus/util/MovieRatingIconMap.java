/*
 * Maps movie rating labels to string resources, in insertion order from NC-17 down to U; exposed
 * as AppUtils.movieRatingIcons.
 */
package com.solroza.almondplus.util;

import com.solroza.almondplus.R;

import java.util.LinkedHashMap;

final class MovieRatingIconMap extends LinkedHashMap {

    MovieRatingIconMap() {
        put("NC-17", R.string.nc17);

        put("R", R.string.r);

        put("PG-13", R.string.pg13);

        put("PG", R.string.pg);

        put("G", R.string.g);

        put("U", R.string.u);
    }
}
