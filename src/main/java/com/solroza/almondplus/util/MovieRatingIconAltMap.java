/*
 * Maps movie rating labels to the alternate string resources, in the same key order as
 * MovieRatingIconMap; exposed as AppUtils.movieRatingIconsAlt.
 */
package com.solroza.almondplus.util;

import com.solroza.almondplus.R;

import java.util.LinkedHashMap;

final class MovieRatingIconAltMap extends LinkedHashMap {

    MovieRatingIconAltMap() {
        put("NC-17", R.string.nc17_alt);

        put("R", R.string.r_alt);

        put("PG-13", R.string.pg13_alt);

        put("PG", R.string.pg_alt);

        put("G", R.string.g_alt);

        put("U", R.string.u_alt);
    }
}
