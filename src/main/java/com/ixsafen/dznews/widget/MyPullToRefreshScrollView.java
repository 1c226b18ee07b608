/*
 * A pull-to-refresh scroll view that lays out every item of a ListAdapter inside the scroll view's
 * first child. It uses no view recycling and rebuilds all items whenever the adapter reports a
 * change.
 */
package com.ixsafen.dznews.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;

public class MyPullToRefreshScrollView extends PullToRefreshScrollView {
	private ListAdapter mListAdapter;

	public MyPullToRefreshScrollView(Context context) {
		super(context);
	}
	
	public MyPullToRefreshScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public MyPullToRefreshScrollView(Context context, PullToRefreshBase.Mode mode) {
		super(context, mode);
	}
	
	public MyPullToRefreshScrollView(Context context, PullToRefreshBase.Mode mode, PullToRefreshBase.AnimationStyle animStyle) {
		super(context,mode,animStyle);
	}
	
	public ListAdapter getAdapter(){
		return mListAdapter;
	}
	
	/**
	 * 初始化界面，为"PullToRefreshScrollView"布置"Adapter"
	 */
	public void initView(){
		// Expects the refreshable ScrollView to already hold a ViewGroup child. Each call clears
		// it and asks getView for a fresh view with null convertView and parent, so a null or
		// empty adapter leaves the container empty.
		ViewGroup parent = (ViewGroup) getRefreshableView().getChildAt(0);
		parent.removeAllViews();
		if (mListAdapter != null && !mListAdapter.isEmpty()) {
			for (int i = 0; i < mListAdapter.getCount(); i++) {
				View itemView = mListAdapter.getView(i, null, null);
				if (itemView != null) {
					parent.addView(itemView);
				}
			}
		}
	}
	
	/**
	 * 初始化"Adapter"，并重新初始化界面
	 */
	public void setAdapter(ListAdapter adapter){
		mListAdapter = adapter;
		if (mListAdapter != null) {
			// The observer reruns initView on each notifyDataSetChanged, so every change recreates
			// all item views.
			mListAdapter.registerDataSetObserver(new DataSetObserver() {
				@Override
				public void onChanged() {
					initView();
				}
			});
		}
		//初始化UI
		initView();
	}

}
