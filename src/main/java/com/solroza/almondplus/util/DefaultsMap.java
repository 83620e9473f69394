package com.solroza.almondplus.util;

import java.util.HashMap;

final class DefaultsMap extends HashMap {

	/**
	 * Maps the comparison operators shown in rule rows to the conditions sent in rule commands.
	 */
	DefaultsMap(){
		put("=", "eq");
		put(">", "gt");
		put("<", "lt");
		put(">=", "ge");
		put("<=", "le");
	}
}
