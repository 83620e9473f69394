/*
 * Fixed, ordered table of integer keys to integer values, filled once in the constructor. Several
 * keys share the same value.
 */
package com.solroza.almondplus.util;

import java.util.LinkedHashMap;

final class ActionIconMap extends LinkedHashMap<Integer, Integer>{

	ActionIconMap(){
		
		put(2131232368,2130837983);
        put(2131232886,2130837959);
        put(2131232786,2130837966);
        put(2131231999,2130837984);
        put(2131233133,2130837984);
        
        put(2131232015,2130837984);
        put(2131232749,2130837984);
        put(2131233027,2130837984);
        put(2131232713,2130837984);
	}
	
}
