/*
 * Places one element and one of its value options at a row and column with flags; neither
 * constructor sets id.
 */
package com.solroza.almondplus.devicedata;

import java.io.Serializable;

public final class ElementRow implements Serializable {

	public Element element;
	public ValueOption value;
	public int rowNo;
	public int colNo;
	public int flags;
	public String id;


	public ElementRow(Element element, ValueOption value, int rowNo, int colNo, int flags) {
		this.element = element;
		this.value = value;
		this.rowNo = rowNo;
		this.colNo = colNo;
		this.flags = flags;
	}

	public ElementRow() {
	}

}
