/*
 * Draws one equal-width tab per adapter item and rebuilds all of them whenever the adapter reports
 * a change. A click first selects the tab visually, then informs the listener. The selected index
 * is kept in a field, so it survives a rebuild.
 */
package com.cyraren.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.TextView;

/**
 * 横向标签栏：适配器中的每一项显示为一个等宽的标签，点击标签时通知监听器
 */
public class TabTVNavigation extends LinearLayout {

	public interface OnTabClickListener {
		void onTabClick(int position);
	}

	private ListAdapter adapter;
	private OnTabClickListener onTabClickListener;
	private int currentTab = 0;

	public TabTVNavigation(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setAdapter(ListAdapter adapter) {
		this.adapter = adapter;
		// Tabs are built only on a change notification, so nothing shows until the adapter calls
		// notifyDataSetChanged.
		adapter.registerDataSetObserver(new DataSetObserver() {
			@Override
			public void onChanged() {
				buildTabs();
			}
		});
	}

	public void setOnTabClickListener(OnTabClickListener listener) {
		this.onTabClickListener = listener;
	}

	/**
	 * 选中标签（只改变显示，不通知监听器）
	 */
	public void setCurrentTab(int position) {
		// An index outside the current children selects none, but it is kept and applied after the
		// next rebuild.
		currentTab = position;
		for (int i = 0; i < getChildCount(); i++) {
			TextView tab = (TextView) getChildAt(i);
			tab.setSelected(i == currentTab);
			tab.setTextColor(i == currentTab ? Color.RED : Color.DKGRAY);
		}
	}

	private void buildTabs() {
		removeAllViews();
		for (int i = 0; i < adapter.getCount(); i++) {
			final int position = i;
			View tab = adapter.getView(i, null, this);
			tab.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					setCurrentTab(position);
					onTabClickListener.onTabClick(position);
				}
			});
			// Zero width with weight 1 splits the bar evenly; with three tabs each gets a third of
			// the width.
			addView(tab, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1f));
		}
		// Reapplies the stored selection to the newly built children.
		setCurrentTab(currentTab);
	}
}
