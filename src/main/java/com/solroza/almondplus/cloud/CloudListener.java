/*
 * Callback contract: notify receives a code and request; getCodes lists codes.
 */
package com.solroza.almondplus.cloud;

import com.solroza.almondplus.request.CloudRequest;

public interface CloudListener {
	
	void notify(int addNotesSuccess, CloudRequest cloudRequest);

	int[] getCodes();

}
