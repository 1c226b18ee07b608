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

import java.util.ArrayList;
import java.util.List;

/**
 * 顶部标签栏 + ViewPager 的页面（布局 zgws_fragment_activity）。
 * 子类在 onActivityCreated 中调用 addData 填入页面和标签。
 * 参数 ARG_CURRENT_TAB（int）为打开时选中的标签。
 */
public class BasePageFragment extends Fragment {

	public static final String ARG_CURRENT_TAB = "currentTab";

	protected ViewPager viewPager;
	protected TVItemTabAdapter tabAdapter;
	protected TabTVNavigation tabTVNavigation;
	protected PageAdapter pageAdapter;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.zgws_fragment_activity, container, false);
		viewPager = (ViewPager) view.findViewById(R.id.viewPager);
		tabTVNavigation = (TabTVNavigation) view.findViewById(R.id.tabTVNavigation);

		tabAdapter = new TVItemTabAdapter(inflater.getContext());
		tabTVNavigation.setAdapter(tabAdapter);
		tabTVNavigation.setOnTabClickListener(new TabTVNavigation.OnTabClickListener() {
			@Override
			public void onTabClick(int position) {
				viewPager.setCurrentItem(position);
			}
		});
		viewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				tabTVNavigation.setCurrentTab(position);
			}
		});
		return view;
	}

	/**
	 * 填入页面和对应的标签，并选中参数 ARG_CURRENT_TAB 指定的标签
	 */
	protected void addData(List<Fragment> fragments, List<TVItemTabEntity> tabs) {
		pageAdapter = new PageAdapter(getFragmentManager(), fragments);
		viewPager.setAdapter(pageAdapter);
		tabAdapter.setData(tabs);

		int current = 0;
		Bundle args = getArguments();
		if (args != null) {
			current = args.getInt(ARG_CURRENT_TAB, 0);
		}
		if (current < 0 || current >= pageAdapter.getCount()) {
			current = 0;
		}
		viewPager.setCurrentItem(current, false);
		tabTVNavigation.setCurrentTab(current);
	}

	/**
	 * 页面适配器（support-v4 r7 没有 getChildFragmentManager，页面放在 Activity 的 FragmentManager 中）
	 */
	protected static class PageAdapter extends FragmentPagerAdapter {

		private final List<Fragment> fragments = new ArrayList<Fragment>();

		public PageAdapter(FragmentManager fm, List<Fragment> fragments) {
			super(fm);
			if (fragments != null) {
				this.fragments.addAll(fragments);
			}
		}

		@Override
		public Fragment getItem(int position) {
			return fragments.get(position);
		}

		@Override
		public int getCount() {
			return fragments.size();
		}
	}
}
