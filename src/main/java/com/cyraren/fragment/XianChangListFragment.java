package com.cyraren.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.cyraren.activity.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 我在现场：现场报道列表（布局 zgws_xianchang_list_layout）
 */
public class XianChangListFragment extends Fragment {

	protected ListView listView;
	protected final List<String> items = new ArrayList<String>();
	protected ArrayAdapter<String> adapter;

	public XianChangListFragment() {
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.zgws_xianchang_list_layout, container, false);
		listView = (ListView) view.findViewById(R.id.listView);
		adapter = new ArrayAdapter<String>(inflater.getContext(),
				android.R.layout.simple_list_item_1, items);
		listView.setAdapter(adapter);
		return view;
	}
}
