/*
 * Shows the user's saved items in two swipeable tabs, for articles and pictures. It builds a fixed
 * list of channel descriptors, gives it to a collection adapter, and attaches that adapter to the
 * tab layout. The back button closes the screen, and the analytics agent marks the start and end
 * of each visible period.
 */
package com.ixsafen.dznews.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.solrania.ShareSdk.R;
import com.ixsafen.dznews.adapter.CollectSlideAdapter;
import com.ixsafen.dznews.pojo.NewsChannel;
import com.ixsafen.dznews.widget.SimpleSlideTabLayout;

import java.util.ArrayList;
import java.util.List;

import org.xinhua.analytics.analytics.AnalyticsAgent;

public class NewsCollectActivity extends Activity implements View.OnClickListener {

	private SimpleSlideTabLayout tabContainer;
	private TextView title;
	private View backBtn;
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.backBtn:
			finish();
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dz_news_collect);
		
		
		tabContainer = (SimpleSlideTabLayout) findViewById(R.id.tabContainer);
		backBtn = findViewById(R.id.backBtn);
		title = (TextView) findViewById(R.id.title);
		backBtn.setOnClickListener(this);
		title.setText("我的收藏");
		
		// The tab list is built locally and its order is the tab order; each entry's show-module
		// type is passed to the adapter unchanged.
		List<NewsChannel> tabItemDatas = new ArrayList<NewsChannel>();
		
		NewsChannel item1 = new NewsChannel();
		item1.setTitle("文章");
		item1.setShowModuleType("10002");
		tabItemDatas.add(item1);
		
		NewsChannel item2 = new NewsChannel();
		item2.setTitle("图片");
		item2.setShowModuleType("13002");
		tabItemDatas.add(item2);
		
		// The data is set on the adapter before the adapter is attached to the layout.
		CollectSlideAdapter collectAdapter = new CollectSlideAdapter(this);
		collectAdapter.setTabItemDatas(tabItemDatas);
		
		tabContainer.setAdapter(collectAdapter);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		AnalyticsAgent.onPageEnd(this, "NewsCollectActivity");
		AnalyticsAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		AnalyticsAgent.onPageStart(this, "NewsCollectActivity");
		AnalyticsAgent.onResume(this); 
	}
}
