/*
 * Supplies the sliding tab layout with one pull-to-refresh page per channel, and the page type
 * depends on the channel's showModuleType. A page is filled from data stored by DataDao when it
 * exists. A server request is made when nothing is stored or the stored copy is over ten minutes
 * old. Each request carries an HttpTarget holding a request code (1005 first page, 1006 next page,
 * 1011 border data) and its refresh view. httpClientSuccess stores first-page and border results
 * and rebuilds the page through initNews, or appends the next page through addNews. The
 * NewsChannel is kept as the refresh view's tag, and the callbacks use it to learn which channel
 * and adapter to update.
 */
package com.ixsafen.dznews.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.solrania.ShareSdk.R;
import com.ixsafen.dznews.dao.DataDao;
import com.ixsafen.dznews.pojo.JsonResult;
import com.ixsafen.dznews.pojo.NewsChannel;
import com.ixsafen.dznews.utils.DateUtils;
import com.ixsafen.dznews.utils.DeviceInfo;
import com.ixsafen.dznews.utils.HttpUtils;
import com.ixsafen.dznews.utils.JsonUtils;
import com.ixsafen.dznews.utils.ResourcesUtils;
import com.ixsafen.dznews.widget.MyPullToRefreshScrollView;
import com.ixsafen.dznews.widget.SimpleSlideTabLayout;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SimpleSlideAdapter extends SimpleSlideTabLayout.BaseAdapter
		implements HttpUtils.HttpClientHandler, PullToRefreshBase.OnRefreshListener2<View> {

	/**
	 * target is the request code that httpClientSuccess switches on; refreshView is the page whose
	 * refresh indicator is stopped and whose adapter is updated.
	 */
	class HttpTarget {
		public int target;
		public PullToRefreshBase refreshView;
	}
	
	private Context context;

	public SimpleSlideAdapter(Context context) {
		this.context = context;
	}

	private final int LOAD = 10000;

	/**
	 * Only types 10002 and 13002 are paged. The response's "list" array is handed to the wrapped
	 * adapter's addData.
	 */
	private void addNews(PullToRefreshListView refreshView, String news) {
		if (null == refreshView || TextUtils.isEmpty(news))
			return;
		NewsChannel channel = (NewsChannel) refreshView.getTag();
		if(channel != null) {
			// The cast expects the list view to have wrapped its adapter in a
			// HeaderViewListAdapter, which ListView does when headers or footers are present;
			// getWrappedAdapter then returns the real adapter.
			HeaderViewListAdapter headerAdapter = (HeaderViewListAdapter) refreshView.getRefreshableView().getAdapter();
			if(headerAdapter != null) {
				if("10002".equals(channel.getShowModuleType())) {
					NewsListAdapter newsListAdapter = (NewsListAdapter) headerAdapter.getWrappedAdapter();
					List<Map> list = (List<Map>) JsonUtils.jsonToObject(news, HashMap.class).get("list");
					newsListAdapter.addData(list);
				} else if("13002".equals(channel.getShowModuleType())) {
					SmellAdapter smellAdapter = (SmellAdapter) headerAdapter.getWrappedAdapter();
					List<Map> list = (List<Map>) JsonUtils.jsonToObject(news, HashMap.class).get("list");
					smellAdapter.addData(list);
				}
			}
		}
	}

	/**
	 * The expected JSON shape depends on the type: 70001 and 19001/19002 receive an array, while
	 * 10002 and 13002 receive an object with "index" and "list". The first call creates the
	 * adapter, and later calls update that adapter in place.
	 */
	private void initNews(PullToRefreshBase refreshView, String news) {
		if (null == refreshView || TextUtils.isEmpty(news))
			return;

		NewsChannel channel = (NewsChannel) refreshView.getTag();
		if(channel != null) {
			if("70001".equals(channel.getShowModuleType())) {
				MyPullToRefreshScrollView myRefreshView = (MyPullToRefreshScrollView) refreshView;
				// The index page allows only pull-down, while the list types below use BOTH so
				// that pull-up can load further pages.
				myRefreshView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
				List channels = JsonUtils.jsonToObject(news, ArrayList.class);
				if(myRefreshView.getAdapter() == null) {
					myRefreshView.setAdapter(new NewsIndexAdapter(context, channel, channels));
				} else {
					NewsIndexAdapter indexAdapter = (NewsIndexAdapter) myRefreshView.getAdapter();
					indexAdapter.updateData(channels);
				}
			} else if("10002".equals(channel.getShowModuleType())) {
				PullToRefreshListView myRefreshView = (PullToRefreshListView) refreshView;
				HeaderViewListAdapter headerAdapter = (HeaderViewListAdapter) myRefreshView.getRefreshableView().getAdapter();
				
				myRefreshView.setMode(PullToRefreshBase.Mode.BOTH);
				
				Map model = JsonUtils.jsonToObject(news, HashMap.class);
				List channels = (List) model.get("index");
				List<Map> list = (List<Map>) model.get("list");
				if(headerAdapter == null) {
					myRefreshView.setAdapter(new NewsListAdapter(context, channel, channels, list));
				} else {
					NewsListAdapter newsListAdapter = (NewsListAdapter) headerAdapter.getWrappedAdapter();
					newsListAdapter.updateData(channels, list);
				}
			} else if("13002".equals(channel.getShowModuleType())) {
				PullToRefreshListView myRefreshView = (PullToRefreshListView) refreshView;
				HeaderViewListAdapter headerAdapter = (HeaderViewListAdapter) myRefreshView
						.getRefreshableView().getAdapter();
				myRefreshView.setMode(PullToRefreshBase.Mode.BOTH);
				
				Map model = JsonUtils.jsonToObject(news, HashMap.class);
				if(headerAdapter == null) {
					myRefreshView.setAdapter(new SmellAdapter(context, channel, (List) model.get("index"), (List<Map>) model.get("list")));
				} else {
					SmellAdapter smellAdapter = (SmellAdapter) headerAdapter.getWrappedAdapter();
					smellAdapter.updateData((List) model.get("index"), (List<Map>) model.get("list"));
				}
			} else if("19001".equals(channel.getShowModuleType()) 
					|| "19002".equals(channel.getShowModuleType())) {
				PullToRefreshListView myRefreshView = (PullToRefreshListView) refreshView;
				HeaderViewListAdapter headerAdapter = (HeaderViewListAdapter) myRefreshView
						.getRefreshableView().getAdapter();
				List channels = JsonUtils.jsonToObject(news, ArrayList.class);
				if(headerAdapter == null) {
					myRefreshView.setAdapter(new NewsColumnLv2Adapter(context, channel, channels));
				} else {
					NewsColumnLv2Adapter lv2Adapter = (NewsColumnLv2Adapter) headerAdapter.getWrappedAdapter();
					lv2Adapter.updateData(channels);
				}
			}
		}
	}

	/**
	 * Turns the tab's raw map into a NewsChannel by serializing it to JSON and parsing it back.
	 */
	public NewsChannel getChannel(int position) {
		Map map = (Map) getTabItemData(position);
		String json = JsonUtils.toJson(map);
		return JsonUtils.jsonToObject(json, NewsChannel.class);
	}

	@Override
	public View getTabItemContentView(int position) {
		Map map = (Map) getTabItemData(position);
		String json = JsonUtils.toJson(map);

		NewsChannel channel = JsonUtils.jsonToObject(json, NewsChannel.class);

		PullToRefreshBase refreshView = null;
		// Type 70001 gets a scroll-view page; every other type gets a list-view page.
		if("70001".equals(channel.getShowModuleType())) {
			refreshView = (PullToRefreshBase)LayoutInflater.from(context).inflate(R.layout.pull_refresh_scrollview, null);
		} else {
			refreshView = (PullToRefreshListView) LayoutInflater.from(context).inflate(R.layout.pull_refresh_listview, null);
			((PullToRefreshListView)refreshView).setShowIndicator(false);
		}
		// requestNews and initNews read the channel from this tag, so it must be set before either
		// one is called below.
		refreshView.setTag(channel);
		refreshView.setOnRefreshListener(this);

		refreshView.setOnPullEventListener(new PullToRefreshBase.OnPullEventListener<ListView>() {
			@Override
			public void onPullEvent(PullToRefreshBase<ListView> refreshView, PullToRefreshBase.State state,
									PullToRefreshBase.Mode direction) {
				// Stops the parent, such as the tab pager, from taking over the touch stream while
				// a pull is in progress.
				refreshView.getParent().requestDisallowInterceptTouchEvent(true);
				NewsChannel channel = (NewsChannel) refreshView.getTag();

				// Border channels and news channels keep separate refresh times, so the label
				// reads from the store that matches the type.
				long freshTime = 0;
				if("19001".equals(channel.getShowModuleType())
						|| "19002".equals(channel.getShowModuleType())) {
					freshTime = DataDao.getInstance().findBoderFreshTime(context,
							DeviceInfo.areaCode, channel.getLinkedDataId());
				} else {
					freshTime = DataDao.getInstance().findNewsFreshTime(context,
							DeviceInfo.areaCode, channel.getLinkedDataId());
				}

				ILoadingLayout loadingLayout = refreshView.getLoadingLayoutProxy();
				loadingLayout.setLastUpdatedLabel(DateUtils.calFreshTime(freshTime));
			}
		});

		String news = null;
		if("19001".equals(channel.getShowModuleType())
				|| "19002".equals(channel.getShowModuleType())) {
			news = JsonUtils.toJson(DataDao.getInstance().findBorder(context,
					DeviceInfo.areaCode, channel.getLinkedDataId()));
		} else {
			news = DataDao.getInstance().findNews(context,
					DeviceInfo.areaCode, channel.getLinkedDataId());
		}
		
		// With nothing stored, the page stays empty until the request answers; otherwise the
		// stored data is shown first and a refresh is made only if it is stale.
		if(TextUtils.isEmpty(news)) {
			requestNews(refreshView);
		} else {
			initNews(refreshView, news);
			//距离上次刷新时间是否大于10分钟 大于需要下载网络数据
			long freshTime = 0;
			if("19001".equals(channel.getShowModuleType())
					|| "19002".equals(channel.getShowModuleType())) {
				freshTime = DataDao.getInstance().findBoderFreshTime(context,
						DeviceInfo.areaCode, channel.getLinkedDataId());
			} else {
				freshTime = DataDao.getInstance().findNewsFreshTime(context,
						DeviceInfo.areaCode, channel.getLinkedDataId());
			}
			
			// 10*60*1000 = 600000 ms. A refresh stored 9 minutes ago (540000 ms) does not trigger
			// a request, but one stored 11 minutes ago does.
			if (new Date().getTime() - freshTime > 10 * 60 * 1000) {
				requestNews(refreshView);
			}
		}
		
		return refreshView;
	}

	@Override
	public String getTabItemTitle(int position) {
		Map map = (Map) getTabItemData(position);
		// The tab title is read directly from the tab map's "title" entry.
		return (String) map.get("title");
	}

	@Override
	public <T> void httpClientError(T httpTarget, HttpUtils.HttpClientResult result) {
		// On failure only the refresh animation is stopped; the data already shown stays.
		HttpTarget target = (HttpTarget) httpTarget;
		if (target.refreshView != null)
			target.refreshView.onRefreshComplete();
	}

	@Override
	public <T> void httpClientSuccess(T httpTarget, HttpUtils.HttpClientResult result) {
		JsonResult jsonResult = JsonUtils.jsonToObject(result.getBody(), JsonResult.class);
		HttpTarget target = (HttpTarget) httpTarget;
		if (target.refreshView != null) {
			// The indicator is stopped before the body is checked, so it ends even when the server
			// reports failure.
			target.refreshView.onRefreshComplete();
		}

		// A response that cannot be parsed or reports failure is neither stored nor shown.
		if (null == jsonResult || jsonResult.notSuccess())
			return;

		NewsChannel channel = (NewsChannel) target.refreshView.getTag();
		String news = null;
		switch (target.target) {
		// A first page is saved before binding, so the next time this tab is built it opens from
		// the saved copy.
		case 1005:
			news = JsonUtils.toJson(jsonResult.getData());
			DataDao.getInstance().insertNews(context, DeviceInfo.areaCode,
					channel.getLinkedDataId(), news);
			initNews(target.refreshView, news);
			break;
		case 1006:
			news = JsonUtils.toJson(jsonResult.getData());
			// Next pages are only appended, not saved. This cast holds because only the list-view
			// types send code 1006.
			addNews((PullToRefreshListView)target.refreshView, news);
			break;
		case 1011:
			news = JsonUtils.toJson(jsonResult.getData());
			DataDao.getInstance().insertBorder(context, DeviceInfo.areaCode,
					channel.getLinkedDataId(), news);
			initNews(target.refreshView, news);
			break;
		default:
			break;
		}
	}

	@Override
	public <T> void httpDownLoadProgressUpdate(T httpTarget, long currentInByte, long totalInByte) {
	}

	/**
	 * Requests the page after the wrapped adapter's current one: with curPage 1 the post sends
	 * pageNo 2. Any other adapter falls back to 1, but only types 10002 and 13002 post a request
	 * at all.
	 */
	public void loadMoreNews(PullToRefreshListView refreshView) {
		HeaderViewListAdapter headerAdapter = (HeaderViewListAdapter) refreshView
				.getRefreshableView().getAdapter();
		if (null != headerAdapter) {
			int pageNu = 1;
			
			ListAdapter wrappedAdapter = headerAdapter.getWrappedAdapter();
			if(wrappedAdapter instanceof NewsListAdapter) {
				pageNu = ((NewsListAdapter)wrappedAdapter).getCurPage();
			} else if(wrappedAdapter instanceof SmellAdapter) {
				pageNu = ((SmellAdapter)wrappedAdapter).getCurPage();
			} else {
				pageNu = 1;
			}
			NewsChannel channel = (NewsChannel) refreshView.getTag();
			if (null != channel) {

				HttpTarget target = new HttpTarget();
				target.refreshView = refreshView;
				target.target = 1006;

				if("10002".equals(channel.getShowModuleType())) {
					String url = ResourcesUtils.getDataApiUrl(context, R.string.config_url_newsList);
					HttpUtils.httpPost(target, this, url,
							"mid", channel.getLinkedDataId(),
							"pageNo", pageNu + 1);
				} else if("13002".equals(channel.getShowModuleType())) {
					String url = ResourcesUtils.getDataApiUrl(context, R.string.config_url_getImageList);
					HttpUtils.httpPost(target, this, url,
							"mid", channel.getLinkedDataId(),
							"pageNo", pageNu + 1);
				}
			}
		}
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<View> refreshView) {
		requestNews(refreshView);
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<View> refreshView) {
		// Casting through Object is needed because PullToRefreshBase<View> cannot be cast directly
		// to PullToRefreshListView.
		loadMoreNews((PullToRefreshListView) (Object) refreshView);
	}

	/**
	 * Asks for the first page: list types post only "mid" with no pageNo, and the index type posts
	 * no parameters.
	 */
	public void requestNews(PullToRefreshBase refreshView) {
		
		NewsChannel channel = (NewsChannel) refreshView.getTag();

		HttpTarget target = new HttpTarget();
		target.refreshView = refreshView;
		target.target = 1005;
		

		// Without a channel or a linked data id, no request is sent.
		if(null == channel || TextUtils.isEmpty(channel.getLinkedDataId())) {
			return;
		}
		if ("70001".equals(channel.getShowModuleType())) {
			String url = ResourcesUtils.getDataApiUrl(context, R.string.config_url_index);
			HttpUtils.httpPost(target, this, url);
		} else if("10002".equals(channel.getShowModuleType())) {
			String url = ResourcesUtils.getDataApiUrl(context, R.string.config_url_newsList);
			HttpUtils.httpPost(target, this, url, "mid",
					channel.getLinkedDataId());
		} else if ("13002".equals(channel.getShowModuleType())) {
			String url = ResourcesUtils.getDataApiUrl(context, R.string.config_url_getImageList);
			HttpUtils.httpPost(target, this, url, "mid",
					channel.getLinkedDataId());
		} else if ("19001".equals(channel.getShowModuleType())
				|| "19002".equals(channel.getShowModuleType())) {
			// Border types replace the target so their response is stored with insertBorder under
			// code 1011; they send "id" and needImg = 1 instead of "mid".
			target = new HttpTarget();
			target.refreshView = refreshView;
			target.target = 1011;
			String url = ResourcesUtils.getDataApiUrl(context, R.string.config_url_border);
			HttpUtils.httpPost(target, this, url, "id",
					channel.getLinkedDataId(), "needImg", 1);
		}
	}

}
