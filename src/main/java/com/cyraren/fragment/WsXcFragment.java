/*
 * Builds a two-tab pager once the host activity is created. Each tab pairs a title entity with a
 * child fragment. Page changes keep the tab navigation strip on the same index as the pager.
 */
package com.cyraren.fragment;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.widget.ImageButton;
import android.widget.TextView;

import com.cyraren.entity.TVItemTabEntity;

import java.util.ArrayList;

public class WsXcFragment extends BasePageFragment {

	private ImageButton leftBtn, rightBtn;
	private String columnId;
	private TextView tvTitle;
	private int count = 0;


	private void init() {

		// Selecting a page moves the tab strip to the same position; the scroll callbacks do
		// nothing.
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageSelected(int position) {
				tabAdapter.getItem(position).getTitle();
				count = tabAdapter.getCount();
				tabTVNavigation.setCurrentTab(position);
			}
		});

		ArrayList fragments = new ArrayList();
		ArrayList<TVItemTabEntity> tabEntities = new ArrayList<TVItemTabEntity>();

		// Fragments and entities are appended in lockstep, so position i in each list describes
		// the same tab.
		TVItemTabEntity tabEntity = new TVItemTabEntity();
		tabEntity.setTitle("中国网事");
		tabEntity.setId("0");
		fragments.add(new HomeNewsFragment());
		tabEntities.add(tabEntity);
		
		tabEntity = new TVItemTabEntity();
		tabEntity.setTitle("我在现场");
		tabEntity.setId("0");
		fragments.add(new XianChangListFragment());
		tabEntities.add(tabEntity);
		
		super.addData(fragments, tabEntities);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		init();
	}

}
