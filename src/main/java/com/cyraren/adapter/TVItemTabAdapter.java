/*
 * Supplies the tab bar's views: each entity becomes one newly inflated TextView showing its title.
 * setData swaps the list and notifies observers so that the bar rebuilds itself.
 */
package com.cyraren.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cyraren.activity.R;
import com.cyraren.entity.TVItemTabEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * 标签栏的数据：每个标签一个TextView（布局 zgws_tv_item_tab）
 */
public class TVItemTabAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private List<TVItemTabEntity> tabs = new ArrayList<TVItemTabEntity>();

	public TVItemTabAdapter(Context context) {
		inflater = LayoutInflater.from(context);
	}

	public void setData(List<TVItemTabEntity> data) {
		// The given list is kept, not copied. notifyDataSetChanged reaches the observer registered
		// by the tab bar, which removes and recreates every tab.
		tabs = data;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return tabs.size();
	}

	@Override
	public TVItemTabEntity getItem(int position) {
		return tabs.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// convertView is not reused; the tab bar's rebuild always passes null here, so a fresh
		// view per call is what it gets either way.
		TextView textView = (TextView) inflater.inflate(R.layout.zgws_tv_item_tab, parent, false);
		textView.setText(getItem(position).getTitle());
		return textView;
	}
}
