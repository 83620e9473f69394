/*
 * Maps content rating labels to drawable ids; LinkedHashMap keeps the insertion order, U first and
 * G last, for iteration.
 */
package com.solroza.almondplus.util;

import com.solroza.almondplus.R;

import java.util.LinkedHashMap;

final class RatingIcons extends LinkedHashMap{

	RatingIcons() {
		super();
		put("U", R.drawable.rating_u);
		put("NC-17", R.drawable.rating_nc17);
		put("R", R.drawable.rating_r);
		put("PG-13", R.drawable.rating_pg13);
		put("PG", R.drawable.rating_pg);
		put("G", R.drawable.rating_g);
	}
}
