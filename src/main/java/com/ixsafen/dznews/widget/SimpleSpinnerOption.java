/*
 * A name and value pair for spinner rows. Both start as empty strings, not null.
 */
package com.ixsafen.dznews.widget;

public class SimpleSpinnerOption {
	private String mName = "";
	private Object mValue = "";
	
	public String getName() {
		return mName;
	}
	public Object getValue() {
		return mValue;
	}
	public void setName(String name) {
		mName = name;
	}
	public void setValue(Object value) {
		mValue = value;
	}
}
