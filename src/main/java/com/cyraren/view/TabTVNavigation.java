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
	private final DataSetObserver observer = new DataSetObserver() {
		@Override
		public void onChanged() {
			buildTabs();
		}

		@Override
		public void onInvalidated() {
			buildTabs();
		}
	};
	private OnTabClickListener onTabClickListener;
	private int currentTab = 0;
	private final int selectedTextColor = Color.rgb(0xd3, 0x2f, 0x2f);
	private final int normalTextColor = Color.rgb(0x33, 0x33, 0x33);

	public TabTVNavigation(Context context) {
		super(context);
		setOrientation(HORIZONTAL);
	}

	public TabTVNavigation(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(HORIZONTAL);
	}

	public void setAdapter(ListAdapter adapter) {
		if (this.adapter != null) {
			this.adapter.unregisterDataSetObserver(observer);
		}
		this.adapter = adapter;
		if (adapter != null) {
			adapter.registerDataSetObserver(observer);
		}
		buildTabs();
	}

	public void setOnTabClickListener(OnTabClickListener listener) {
		this.onTabClickListener = listener;
	}

	/**
	 * 选中标签（只改变显示，不通知监听器）
	 */
	public void setCurrentTab(int position) {
		if (position < 0 || position >= getChildCount()) {
			return;
		}
		currentTab = position;
		updateTabs();
	}

	private void buildTabs() {
		removeAllViews();
		int count = adapter == null ? 0 : adapter.getCount();
		for (int i = 0; i < count; i++) {
			View tab = adapter.getView(i, null, this);
			final int position = i;
			tab.setClickable(true);
			tab.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					setCurrentTab(position);
					if (onTabClickListener != null) {
						onTabClickListener.onTabClick(position);
					}
				}
			});
			addView(tab, new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1f));
		}
		if (currentTab >= count) {
			currentTab = 0;
		}
		updateTabs();
	}

	private void updateTabs() {
		for (int i = 0; i < getChildCount(); i++) {
			View tab = getChildAt(i);
			boolean selected = i == currentTab;
			tab.setSelected(selected);
			if (tab instanceof TextView) {
				((TextView) tab).setTextColor(selected ? selectedTextColor : normalTextColor);
			}
		}
	}
}
