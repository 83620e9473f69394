/*
 * Fixed table from six rating category labels to integer values. As a LinkedHashMap, it iterates
 * in the order of the put calls.
 */
package com.solroza.almondplus.util;

import java.util.LinkedHashMap;

final class RatingIconMap extends LinkedHashMap<String, Integer>{
	
	RatingIconMap() {
        put("Unknown Category",		2130838271);
        put("Adults Only",          2130837605);
        put("Restricted",     			2130838158);
        put("Parents Strongly Cautioned",	2130838130);
        put("Parental Guidance Suggested",	2130838129);
        put("General Audiences",				2130837829);
    }
}
