/*
 * Fills SimpleSpinner widgets and picks their selected entry. One path turns a string-array
 * resource into SimpleSpinnerOption items. Both init overloads wrap the items in a
 * SimpleSpinnerAdapter whose row and drop-down layouts are looked up by name, then attach it to
 * the spinner. The selection helper scans that adapter's items for a matching value.
 */
package com.ixsafen.dznews.utils;

import android.content.Context;
import android.widget.Spinner;
import android.widget.SpinnerAdapter;

import com.ixsafen.dznews.widget.SimpleSpinner;
import com.ixsafen.dznews.widget.SimpleSpinnerAdapter;
import com.ixsafen.dznews.widget.SimpleSpinnerOption;

import java.util.ArrayList;
import java.util.List;

public class AdapterUtils {
	/**
	 * 设置Spinner选择的值
	 * 
	 * @param spinner
	 * @param value
	 */
	public static void setSpinnerSimpleSelectedValue(SimpleSpinner spinner,
			String value) {
		// A null value does nothing, so the spinner keeps its current selection.
		if (value != null) {
			SpinnerAdapter adapter = spinner.getAdapter();
			for (int i = 0; i < adapter.getCount(); i++) {
				// Matching goes through value.equals(item), so only an item equal to the string
				// counts. The first match wins, and if nothing matches the selection stays as it
				// was.
				if (value.equals(adapter.getItem(i))) {
					spinner.setSelection(i);
					return;
				}
			}
		}
	}

	/**
	 * 设置Spinner的Adapter
	 */
	public static Spinner spinnerSimpleInit(Context context,
			SimpleSpinner spinner, int sid) {
		String[] strArray = context.getResources().getStringArray(sid);
		List<Object> listItems = new ArrayList<Object>();
		for (String string : strArray) {
			SimpleSpinnerOption item = new SimpleSpinnerOption();
			// Each entry is either "name,value" or a bare name. For example, "Beijing,010" gives
			// name Beijing and value 010, while "Beijing" or "Beijing," uses Beijing for both.
			// Fields past the second comma are ignored.
			String[] itemArray = string.split(",");
			if (itemArray.length == 1) {
				item.setName(itemArray[0]);
				item.setValue(itemArray[0]);
			} else {
				item.setName(itemArray[0]);
				item.setValue(itemArray[1]);
			}
			listItems.add(item);
		}
		SimpleSpinnerAdapter adapter = new SimpleSpinnerAdapter(context,
				ResourcesUtils.getLayoutId(context,
						"simple_spinner_item"), listItems);
		adapter.setDropDownViewResource(ResourcesUtils.getLayoutId(context,
				"simple_spinner_dropdown_item"));
		spinner.setAdapter(adapter);
		return spinner;
	}

	/**
	 * 设置Spinner的Adapter
	 */
	public static Spinner spinnerSimpleInit(Context context,
			SimpleSpinner spinner, List<Object> listItems) {
		// Same adapter setup as the resource overload, but it takes ready-made items.
		SimpleSpinnerAdapter adapter = new SimpleSpinnerAdapter(context,
				ResourcesUtils.getLayoutId(context,
						"simple_spinner_item"), listItems);
		adapter.setDropDownViewResource(ResourcesUtils.getLayoutId(context,
				"simple_spinner_dropdown_item"));
		spinner.setAdapter(adapter);
		return spinner;
	}
}
