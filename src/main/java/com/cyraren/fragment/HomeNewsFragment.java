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
 * 中国网事：新闻列表（布局 zgws_home_fragment）
 */
public class HomeNewsFragment extends Fragment {

	protected ListView listView;
	protected final List<String> items = new ArrayList<String>();
	protected ArrayAdapter<String> adapter;

	public HomeNewsFragment() {
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.zgws_home_fragment, container, false);
		listView = (ListView) view.findViewById(R.id.listView);
		adapter = new ArrayAdapter<String>(inflater.getContext(),
				android.R.layout.simple_list_item_1, items);
		listView.setAdapter(adapter);
		return view;
	}
}
