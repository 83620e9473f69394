/*
 * Fixed table of six integer keys to integer values, filled in the constructor and kept in
 * insertion order.
 */
package com.solroza.almondplus.util;

import java.util.LinkedHashMap;

final class ItemIconMap extends LinkedHashMap<Integer, Integer> {
	ItemIconMap(){		
		
		put(2131232745,2130837971);
		put(2131231674,2130837644);
		put(2131232099,2130837984);
		put(2131232995,2130837972);
		put(2131232057, 2130837604);
		put(2131231876, 2130838215);
		
	}
	
}
