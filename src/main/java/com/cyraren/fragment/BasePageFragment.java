/*
 * Shows a tab bar above a ViewPager and keeps them in step. Tapping a tab moves the pager to the
 * same index. addData installs the pages and tab titles, then selects the tab from the
 * ARG_CURRENT_TAB argument in both views. onCreateView must have run before addData, since addData
 * uses the views it looks up.
 */
package com.cyraren.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cyraren.activity.R;
import com.cyraren.adapter.TVItemTabAdapter;
import com.cyraren.entity.TVItemTabEntity;
import com.cyraren.view.TabTVNavigation;

import java.util.List;

/**
 * 顶部标签栏 + ViewPager 的页面（布局 zgws_fragment_activity）。
 * 子类在 onActivityCreated 中调用 addData 填入页面和标签；参数 ARG_CURRENT_TAB 为打开时选中的标签。
 */
public class BasePageFragment extends Fragment {

	/**
	 * Argument key for the first selected tab index; when the key is missing the index reads as 0.
	 */
	public static final String ARG_CURRENT_TAB = "currentTab";

	protected ViewPager viewPager;
	protected TVItemTabAdapter tabAdapter;
	protected TabTVNavigation tabTVNavigation;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.zgws_fragment_activity, container, false);
		viewPager = (ViewPager) view.findViewById(R.id.viewPager);
		tabTVNavigation = (TabTVNavigation) view.findViewById(R.id.tabTVNavigation);
		tabAdapter = new TVItemTabAdapter(inflater.getContext());
		tabTVNavigation.setAdapter(tabAdapter);
		// No page-change listener is set here, so swiping the pager does not change which tab is
		// shown as selected.
		tabTVNavigation.setOnTabClickListener(new TabTVNavigation.OnTabClickListener() {
			@Override
			public void onTabClick(int position) {
				viewPager.setCurrentItem(position);
			}
		});
		return view;
	}

	/**
	 * fragments and tabs must line up by index, because tab i moves the pager to page i.
	 */
	protected void addData(final List<Fragment> fragments, List<TVItemTabEntity> tabs) {
		// support-v4 r7 没有 getChildFragmentManager，页面放在 Activity 的 FragmentManager 中
		viewPager.setAdapter(new FragmentPagerAdapter(getFragmentManager()) {
			@Override
			public Fragment getItem(int position) {
				return fragments.get(position);
			}

			@Override
			public int getCount() {
				return fragments.size();
			}
		});
		// Setting the data rebuilds the tab views through the adapter observer, so setCurrentTab
		// below has children to colour.
		tabAdapter.setData(tabs);
		// getArguments must not be null here. For example, type "1" from the activity gives
		// current 1: the pager jumps to the second page without scrolling and the second tab is
		// selected.
		int current = getArguments().getInt(ARG_CURRENT_TAB);
		viewPager.setCurrentItem(current, false);
		tabTVNavigation.setCurrentTab(current);
	}
}
