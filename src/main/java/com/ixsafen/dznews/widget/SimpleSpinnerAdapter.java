/*
 * ArrayAdapter whose items are SimpleSpinnerOption objects. getItem gives the option's name, so
 * the rows show names, while getOption and getItemValue give back the option itself or its value.
 */
package com.ixsafen.dznews.widget;

import android.content.Context;
import android.widget.ArrayAdapter;

import java.util.List;

public class SimpleSpinnerAdapter extends ArrayAdapter<Object> {

	public SimpleSpinnerAdapter(Context context, int resource) {
		super(context, resource);
	}

	public SimpleSpinnerAdapter(Context context, int resource,
			int textViewResourceId) {
		super(context, resource, textViewResourceId);
	}

	public SimpleSpinnerAdapter(Context context, int resource,
			int textViewResourceId, List<Object> objects) {
		super(context, resource, textViewResourceId, objects);
	}

	public SimpleSpinnerAdapter(Context context, int resource,
			int textViewResourceId, Object[] objects) {
		super(context, resource, textViewResourceId, objects);
	}

	public SimpleSpinnerAdapter(Context context, int resource,
			List<Object> objects) {
		super(context, resource, objects);
	}

	public SimpleSpinnerAdapter(Context context, int resource, Object[] objects) {
		super(context, resource, objects);
	}

	/**
	 * Every stored item must be a SimpleSpinnerOption, or this cast throws when a row is drawn.
	 */
	@Override
	public Object getItem(int position) {
		return ((SimpleSpinnerOption)super.getItem(position)).getName();
	}
	
	/**
	 * A negative position, as reported when nothing is selected, returns null instead of indexing
	 * the list.
	 */
	public Object getItemValue(int position) {
		if ( position < 0 ) {
			return null;
		}
		else {
			return ((SimpleSpinnerOption)super.getItem(position)).getValue();
		}
	}

	/**
	 * Same guard, but it returns the whole option.
	 */
	public SimpleSpinnerOption getOption(int position) {
		if ( position < 0 ) {
			return null;
		}
		return (SimpleSpinnerOption)super.getItem(position);
		
	}
	
}
