/*
 * Preference data with a label under message type 114; it produces no request string.
 */
package com.solroza.almondplus.notification.request;

import android.util.SparseArray;

import com.solroza.almondplus.request.BaseMessage;

public final class PreferenceSnapshot extends BaseMessage {
	public String commandType = null;
	public String label;
	public SparseArray preferences = null;
	
	@Override
	public final int getType() {
		return 114;
	}
	@Override
	public final String toRequestString() {
		return null;
	}

}
